package zendeDex.activity;

import android.os.Bundle;

import other.WebViewActivity;

import utils.IntentMsg;

/**
 * The "url" extra in the web view under the "title" extra.
 */
public class WebActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IntentMsg msg = new IntentMsg();
        msg.Url = getIntent().getStringExtra("url");
        msg.Title = getIntent().getStringExtra("title");
        getIntent().putExtra("IntentMsg", msg);
        super.onCreate(savedInstanceState);
    }
}
