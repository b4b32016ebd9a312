package talroNix.activity;

import other.WebViewActivity;

/**
 * Banner, notice, tool and questionnaire links: the "url" extra in the web view.
 */
public class MessageUrlActivity extends WebViewActivity {
}
