package talroNix.activity;

import zendeDex.activity.WebActivity;

/**
 * Banner, notice, tool and questionnaire links: the "url" extra in the web view.
 */
public class MessageUrlActivity extends WebActivity {
}
