/*
 * Collects a teacher application. It loads any existing audit record into the form, lets the
 * teaching-experience text be edited in TeacherRecordEditActivity, and posts the form. info is the
 * one TeacherInfo shared by every step: the GET replaces it, the editor result writes its
 * experience, and applyNow copies the four edit fields into it before checking them. A reply of
 * "1" ends the screen with RESULT_OK and the Joinstate it was started with.
 */
package zendeDex.activity;

import zendeDex.model.TeacherInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class TeacherApplyActivity extends BaseActivity
{
	EditText nameEdit;
	EditText positionEdit;
	EditText dutyEdit;
	EditText schoolEdit;
	TextView recordText;
	/**
	 * Starts empty, so editing and submitting still work if the audit fetch fails or returns null.
	 */
	TeacherInfo info;
	/**
	 * The Joinstate extra, 0 when absent, is passed back unchanged in the success result.
	 */
	int joinState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_apply);

		// 初始化
		nameEdit = (EditText) findViewById(R.id.et_surname);
		schoolEdit = (EditText) findViewById(R.id.et_school);
		positionEdit = (EditText) findViewById(R.id.et_position);
		dutyEdit = (EditText) findViewById(R.id.et_duty);
		recordText = (TextView) findViewById(R.id.tv_record);

		// 获取名师审核信息
		info = new TeacherInfo();
		joinState = getIntent().getIntExtra("Joinstate", 0);
		// States 0, 1 and 2 each load the audit info; any other value skips the load and leaves
		// the form blank.
		switch (joinState)
		{
		case 0:// 尚未申请，即可申请
			loadAuditInfo();
			break;
		case 1:// 申请成功
			loadAuditInfo();
			break;
		case 2:// 申请失败，再次申请
			loadAuditInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取名师审核信息
	 */
	void loadAuditInfo()
	{
		// Parsing runs in parseNetworkResponse, then onSuccess hands the TeacherInfo to
		// showAuditInfo; a null model keeps the empty info.
		OkHttpUtils.get().url("https://www.edu-portal.example/api/Teacher/GetAuditInfo").build().execute(new Callback()
		{
			public TeacherInfo parseAuditInfo(Response response) throws Exception
			{
				return (TeacherInfo) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<TeacherInfo>()
				{
				}.getType(), false);
			}

			@Override
			public Object parseNetworkResponse(Response response) throws Exception
			{
				return parseAuditInfo(response);
			}

			@Override
			public void onSuccess(Object object)
			{
				showAuditInfo((TeacherInfo) object);
			}

			public void showAuditInfo(TeacherInfo teacherInfo)
			{
				if (teacherInfo != null)
				{
					info = teacherInfo;
					initView();
				}
			}

			@Override
			public void onFailure(int requestCode, Call call, Exception e)
			{
				showToast(e.getMessage());
			}
		});
	}

	/**
	 * 初始化视图
	 */
	void initView()
	{
		// All five views are overwritten, so anything typed before the load returned is replaced.
		nameEdit.setText(info.getName());
		positionEdit.setText(info.getPositional());
		dutyEdit.setText(info.getDuty());
		schoolEdit.setText(info.getSchoolname());
		recordText.setText(info.getExperience());
	}

	/**
	 * 编辑执教经历
	 */
	public void editRecord(View view)
	{
		Intent intent = new Intent(this, TeacherRecordEditActivity.class);
		intent.putExtra("record", info.getExperience());
		// Request code 3 brings the edited text back through onActivityResult.
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Only RESULT_OK with code 3 is handled; the editor's "record" extra replaces the
		// experience, so a cancelled edit keeps the old text.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case 3:// 执教经历编辑
			{
				Bundle bundle = intent.getExtras();
				String record = bundle.getString("record");
				info.setExperience(record);
				recordText.setText(info.getExperience());
			}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 立即申请
	 */
	public void applyNow(View view)
	{
		// Name, position, duty and school are trimmed, so whitespace-only input counts as empty;
		// experience comes from info, not from a view.
		info.setName(nameEdit.getText().toString().trim());
		info.setPositional(positionEdit.getText().toString().trim());
		info.setDuty(dutyEdit.getText().toString().trim());
		info.setSchoolname(schoolEdit.getText().toString().trim());
		// All five values must be non-empty, or the user is asked to complete the required fields.
		if (!TextUtils.isEmpty(info.getName()) && !TextUtils.isEmpty(info.getPositional()) && !TextUtils.isEmpty(info.getDuty()) && !TextUtils.isEmpty(info.getExperience())
				&& !TextUtils.isEmpty(info.getSchoolname()))
		{
			// The four photo fields are sent as empty strings.
			OkHttpUtils
					.postBody()
					.tag(this)
					.requestBodyJson(
							OkHttpModel.getPostMap(
									"duty", info.getDuty(),
									"experience", info.getExperience(),
									"idCardBehindPhoto", "",
									"idCardFrontPhoto", "",
									"identificationPhoto", "",
									"positional", info.getPositional(),
									"name", info.getName(),
									"schoolname", info.getSchoolname(),
									"teacherCertificationPhoto", ""
							)
					)
					.url("https://www.edu-portal.example/api/Teacher/CreateOrUpdateAudit")
					.build()
					.execute(new StringCallback()
					{
						@Override
						public void onSuccess(Object object)
						{
							handleApplyResult((String) object);
						}

						public void handleApplyResult(String result)
						{
							// Only the exact reply "1" counts as success; any other reply shows a
							// retry toast and keeps the form open.
							if (result.equals("1"))
							{
								Intent intent = new Intent();
								intent.putExtra("Joinstate", joinState);
								TeacherApplyActivity.this.setResult(RESULT_OK, intent);
								finish();
							} else
								showToast("申请失败，请重试");
						}

						@Override
						public void onFailure(int requestCode, Call call, Exception e)
						{
							showToast(e.getMessage());
						}
					});
		} else
			showToast("请完善必填信息");
	}

}
