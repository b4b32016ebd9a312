/*
 * A static screen that only shows the gold rules layout, opened from the mall's help text.
 */
package draveDor.activity;

import android.os.Bundle;

import base.BaseActivity;

import com.jg.ted.R;

public class GoldRuleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gold_rule);

    }
}
