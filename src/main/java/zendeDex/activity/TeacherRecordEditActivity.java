/*
 * Edits the teaching-experience text for TeacherApplyActivity: the incoming "record" extra fills
 * the editor, and saving returns the text as "record" with RESULT_OK.
 */
package zendeDex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import base.BaseActivity;

import com.jg.ted.R;

public class TeacherRecordEditActivity extends BaseActivity
{
	EditText recordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_record);
		// Swipe-back is turned off on this screen.
		setSwipeBackEnable(false);

		recordEdit = (EditText) findViewById(R.id.et_record);
		recordEdit.setText(getIntent().getStringExtra("record"));
	}

	public void SaveClick(View view)
	{
		Intent intent = new Intent();
		// The text is returned untrimmed, and an empty string still comes back as a result.
		intent.putExtra("record", recordEdit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
