/*
 * Shows the teacher-application result layout and does nothing beyond inflating it.
 */
package zendeDex.activity;

import android.os.Bundle;

import base.BaseActivity;

import com.jg.ted.R;

public class TeacherApplyResultActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_apply_result);

	}
}
