/*
 * Shows the activity_teacher_apply_result layout and does nothing else: it sets up no intent data,
 * listeners or requests.
 */
package zendeDex.activity;

import android.os.Bundle;

import base.BaseActivity;

import com.jg.ted.R;

public class CreateQuestionActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_apply_result);
    }
}
