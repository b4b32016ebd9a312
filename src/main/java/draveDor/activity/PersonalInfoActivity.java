/*
 * Shows the current user's profile, fetched from the account endpoint when the screen is created.
 * The user can edit the email, record, introduction and nickname through PersonalInfoEditActivity
 * and change the head image through the picture picker. Edit results come back through
 * onActivityResult, which puts the text into the matching view and then saves introduction and
 * nickname locally. For the head image, infoClick records the target view in pendingViewId.
 * OnResultPath then uploads the picked image, and on success shows and stores the new image URL.
 */
package draveDor.activity;

import draveDor.callBack.UpdateHeadImgCB;
import draveDor.model.PersonalInfo;
import draveDor.model.UpdateHeadImg;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.BasePictureActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import other.LoadingDialog;

import utils.AppLog;
import utils.DisplayImgUtils;
import utils.ImageUtils;

public class PersonalInfoActivity extends BasePictureActivity {
    TextView tvName,tvNickname,tvPhone,tvEmail,tvPosition,tvDuty,tvRecord,tvIntroduce,tvAllName;

    SimpleDraweeView ivHead;


    /**
     * The profile from the last successful load. It is null until that load finishes, which
     * infoClick checks before reading it.
     */
    private PersonalInfo personalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvPhone = (TextView) findViewById(R.id.tv_phone_num);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        tvDuty = (TextView) findViewById(R.id.tv_duty);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        ivHead = (SimpleDraweeView) findViewById(R.id.iv_head);
        tvAllName = (TextView) findViewById(R.id.tv_allname);

        loadUserInfo();

    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to choose
     * which view receives the edited text.
     */
    public static final int EMAIL_REQUEST = 334;
    public static final int RECORD_REQUEST = 335;
    public static final int INTRODUCE_REQUEST = 336;
    public static final int NICKNAME_REQUEST = 337;


    /**
     * Copies the loaded profile into the views and requires personalInfo to be non-null. The
     * ll_teacher_info block is shown only for user type 1.
     */
    public void initPersonalInfo() {
        DisplayImgUtils.displayFresco(ivHead, personalInfo.getHeadImage(), 0);
        tvName.setText(personalInfo.getUserName());
        tvNickname.setText(personalInfo.getNickname());
        tvPhone.setText(personalInfo.getPhoneNumber());
        tvEmail.setText(personalInfo.getEmailAddress());
        tvPosition.setText(personalInfo.getPositional());
        tvDuty.setText(personalInfo.getDuty());
        tvRecord.setText(personalInfo.getExperience());
        tvIntroduce.setText(personalInfo.getIntroduction());
        tvAllName.setText(personalInfo.getName());

        if (personalInfo.getUserType() == 1) {
            findViewById(R.id.ll_teacher_info).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_teacher_info).setVisibility(View.GONE);
        }
    }

    /**
     * Only the head image row works before the profile has loaded, because it does not read
     * personalInfo. Every other row needs the current value to prefill the edit screen. Each edit
     * row passes a title, the current value and nullable=true to PersonalInfoEditActivity.
     */
    public void infoClick(View view) {
        if (personalInfo == null && view.getId() != R.id.ll_headimage) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_email:
                Intent intent = new Intent(PersonalInfoActivity.this, PersonalInfoEditActivity.class);
                intent.putExtra("Activitytitle", "邮箱");
                intent.putExtra("editInfo", personalInfo.getEmailAddress());
                intent.putExtra("nullable", true);
                startActivityForResult(intent, EMAIL_REQUEST);
                break;
            case R.id.ll_record:
                Intent intent1 = new Intent(PersonalInfoActivity.this, PersonalInfoEditActivity.class);
                intent1.putExtra("Activitytitle", "履历");
                intent1.putExtra("editInfo", personalInfo.getExperience());
                intent1.putExtra("nullable", true);
                startActivityForResult(intent1, RECORD_REQUEST);
                break;
            case R.id.ll_introduce:
                Intent intent2 = new Intent(PersonalInfoActivity.this, PersonalInfoEditActivity.class);
                intent2.putExtra("Activitytitle", "个人介绍");
                intent2.putExtra("editInfo", personalInfo.getIntroduction());
                intent2.putExtra("nullable", true);
                startActivityForResult(intent2, INTRODUCE_REQUEST);
                break;
            case R.id.ll_headimage:
                // Records which view the picked image is for; OnResultPath reads it when the file
                // path arrives.
                pendingViewId = R.id.iv_head;
                showPicSlectDialog(true, 500, 500);
                break;
            case R.id.ll_nickname:
                Intent intent3 = new Intent(PersonalInfoActivity.this, PersonalInfoEditActivity.class);
                intent3.putExtra("Activitytitle", "昵称");
                intent3.putExtra("editInfo", personalInfo.getNickname());
                intent3.putExtra("nullable", true);
                startActivityForResult(intent3, NICKNAME_REQUEST);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == EMAIL_REQUEST) {
                tvEmail.setText(data.getExtras().getString("editInfo"));
            }
            if (requestCode == RECORD_REQUEST) {
                tvRecord.setText(data.getExtras().getString("editInfo"));
            }
            if (requestCode == INTRODUCE_REQUEST) {
                tvIntroduce.setText(data.getExtras().getString("editInfo"));
            }
            if (requestCode == NICKNAME_REQUEST) {
                tvNickname.setText(data.getStringExtra("editInfo"));
            }
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("introduction", tvIntroduce.getText().toString());
        contentValues.put("nickName", tvNickname.getText().toString());
        DataSupport.updateAll(UsersInfo.class, contentValues);
    }

    /**
     * Fetches the profile for the stored user id. Both success and failure close the loading
     * dialog. The views are filled only when the response is non-null and carries no error;
     * otherwise a toast is shown.
     */
    private void loadUserInfo() {
        // The dialog is cancelled in handleUserInfo and onFailure.
        LoadingDialog.show(this,"",true);
        OkHttpUtils.
                get()
                .tag(this)
                .addParams("userId", GetUserInfo.getUserId())
                .url("https://www.learning.example/api/account/GetUserInfo")
                .build()
                .execute(new Callback<PersonalInfo>() {
                    @Override
                    public PersonalInfo parseNetworkResponse(Response response) throws Exception {
                        PersonalInfo personalInfo = (PersonalInfo) OkHttpModel.getInstance().getModelfromResponse(false, response, new TypeToken<PersonalInfo>() {
                        }.getType(), false);
                        return personalInfo;
                    }

                    @Override
                    public void onFailure(int errorId, Call call, Exception e) {
                        LoadingDialog.cancel();
                        showToast("网络请求失败");
                    }

                    @Override
                    public void onSuccess(PersonalInfo response) {
                        handleUserInfo(response);
                    }

                    public void handleUserInfo(PersonalInfo response) {
                        LoadingDialog.cancel();
                        if (response != null && response.getError() == null) {
                            personalInfo=response;
                            initPersonalInfo();
                        } else {
                            showToast(R.string.net_not_good);

                        }
                    }
                });

    }

    /**
     * View id set by infoClick before the picture dialog opens. iv_head is the only id handled.
     */
    int pendingViewId;

    @Override
    public void OnResultPath(String path) {

        String url = "https://www.learning.example/api/";
        final int viewId = pendingViewId;

        switch (viewId) {
            case R.id.iv_head: {
                url += "account/UpdateUserHeadImg";
                break;
            }
        }


        OkHttpUtils.
                postBody()
                .tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("image", ImageUtils.compressImg(this, path)))
                .url(url)
                .build()
                .execute(new UpdateHeadImgCB() {
                    @Override
                    public void onFailure(int errorId, Call call, Exception e) {
                        AppLog.eError(errorId, e.getMessage());
                        showToast(R.string.net_error);
                    }
                    @Override
                    public void onSuccess(UpdateHeadImg response) {
                        handleHeadImg(response);
                    }

                    public void handleHeadImg(UpdateHeadImg response) {
                        // When the response has no error, the returned image URL is displayed and
                        // saved into the locally stored user record from GetUserInfo.
                        if (response != null && response.getError() == null) {
                            switch (viewId) {
                                case R.id.iv_head: {
                                    UpdateHeadImg ubi = response;
                                    DisplayImgUtils.displayFresco(ivHead, ubi.getHeadImage(), 0);
                                    UsersInfo usersInfo = GetUserInfo.getUserInfo();
                                    usersInfo.setHeadImage(ubi.getHeadImage());
                                    usersInfo.save();
                                    break;
                                }
                            }
                        }
                    }
                });

    }

}
