/*
 * Shows the recharge layout; onCreate only sets the content view, with no listeners or requests.
 */
package draveDor.activity;

import android.os.Bundle;

import base.BaseActivity;

import com.jg.ted.R;

public class RechargeMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
    }
}
