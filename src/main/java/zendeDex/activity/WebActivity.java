package zendeDex.activity;

import other.WebViewActivity;

/**
 * The "url" extra in the web view under the "title" extra.
 */
public class WebActivity extends WebViewActivity {
}
