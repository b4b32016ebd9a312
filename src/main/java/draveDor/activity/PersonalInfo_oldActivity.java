/*
 * Shows the logged-in user's profile, lets email and introduction be edited in place, and replaces
 * the head image. Network callbacks store their results in personalInfo or updateHeadImg and post
 * a code to handler, which updates the views: 0 head image saved, 1 failure toast, 3 fill the
 * fields, 4 leave edit mode. The image path runs from showDialog to the camera (result code 1) or
 * gallery (code 0), then onActivityResult, cropImage (code 2), handleCropResult, compression and
 * uploadHeadImg. photoPath carries the camera file across instance save and restore.
 */
package draveDor.activity;

import draveDor.callBack.PersonalInfoCB;
import draveDor.callBack.UpdateHeadImgCB;
import draveDor.model.PersonalInfo;
import draveDor.model.UpdateHeadImg;
import chat.utils.FileUtil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.ChapterHelper;

import dialog.dialog.listener.OnItemClickDialog;
import dialog.dialog.widget.ActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import other.LoadingDialog;
import other.PermissionsBaseActivity;

import utils.ActivityCollector;
import utils.ActivityUtils;
import utils.AppLog;
import utils.CheckIsNull;
import utils.DisplayImgUtils;
import utils.ImageUtils;
import utils.KeyboardHelper;
import utils.NumberUtils;
import utils.SystemBarTintManager;
import utils.ToastUtils;

import views.rippleViews.MRUtils;

public class PersonalInfo_oldActivity extends PermissionsBaseActivity implements View.OnClickListener {
    private String photoPath;
    private Context context;
    private RelativeLayout headLayout;
    private SimpleDraweeView headImg;//头像
    private ImageView headPhotoImg;
    private TextView name;//姓名
    private TextView userNameTxt;//用户
    private TextView phoneTxt;//电话号码
    private EditText emailEdit;//邮箱
    private EditText introEdit;//简介

    private PersonalInfo personalInfo;
    private UpdateHeadImg updateHeadImg;

    private TextView rightEditTxt;
    private TextView rightSaveTxt;
    private KeyboardHelper keyboardHelper;

    /**
     * Codes 0 and 3 read shared fields, so the sender must assign updateHeadImg or personalInfo
     * before posting them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://更新头像
                    // Writes the new head image into the local user record first, so the redisplay
                    // below reads it back through GetUserInfo rather than from the response.
                    UsersInfo users = GetUserInfo.getUserInfo();
                    users.setHeadImage(updateHeadImg.getHeadImage());
                    users.save();
                    DisplayImgUtils.displayFresco(headImg, GetUserInfo.getHeadImage(), 0);
                    //提示更新头像成功
                    ToastUtils.showRes(context,R.string.modify_head_success);
                    break;
                case 1://失败
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3://更新页面
                    // Reveals the edit button once personalInfo holds loaded data; the save branch
                    // of onClick compares against personalInfo.
                    rightEditTxt.setVisibility(View.VISIBLE);
                    //头像
                    DisplayImgUtils.displayFresco(headImg, personalInfo.getHeadImage(), 0);
                    //姓名
                    name.setText(CheckIsNull.checkString(GetUserInfo.getName()));
                    userNameTxt.setText(CheckIsNull.checkString(personalInfo.getUserName()));
                    phoneTxt.setText(CheckIsNull.checkString(personalInfo.getPhoneNumber()));
                    emailEdit.setText(CheckIsNull.checkString(personalInfo.getEmailAddress()));
                    introEdit.setText(CheckIsNull.checkString(personalInfo.getIntroduction()));

                    break;
                case 4:
                    // Returns to read-only mode: edit shown, save hidden, both fields disabled and
                    // greyed with R.color.bf.
                    rightEditTxt.setVisibility(View.VISIBLE);
                    rightSaveTxt.setVisibility(View.GONE);
                    emailEdit.setEnabled(false);
                    introEdit.setEnabled(false);
                    emailEdit.setTextColor(getResources().getColor(R.color.bf));
                    introEdit.setTextColor(getResources().getColor(R.color.bf));

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_old);
        // Registered here and removed again in onDestroy.
        ActivityCollector.addActivity(this);
        context = this;

        SystemBarTintManager.setTitleActivity((CardView) findViewById(R.id.all_default_title_card_layout), this, R.color.title_bg);
        findViewById(R.id.all_default_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        MRUtils.setTitleBtnMaterialRipple(findViewById(R.id.all_default_back_img), 0);
        ((TextView) findViewById(R.id.all_default_title_txt)).setText(ActivityUtils.getResString(this, R.string.personal_info));
        findViewById(R.id.all_default_right_img).setVisibility(View.GONE);//默认隐藏

        rightEditTxt = (TextView) findViewById(R.id.all_default_right_edit_txt);
        rightSaveTxt = (TextView) findViewById(R.id.all_default_right_save_txt);

        rightEditTxt.setOnClickListener(this);
        rightSaveTxt.setOnClickListener(this);
        keyboardHelper = new KeyboardHelper(this);

        initView();

        // Every callback path of loadUserInfo cancels this loading dialog.
        LoadingDialog.show(this, "", true);
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_personal_info_head_photo_img:
                showDialog();
                break;
            case R.id.all_default_right_edit_txt://编辑
                // Enters edit mode by swapping edit for save, enabling both fields in black, and
                // focusing email with the keyboard shown.
                rightEditTxt.setVisibility(View.GONE);
                rightSaveTxt.setVisibility(View.VISIBLE);

                emailEdit.requestFocus();
                keyboardHelper.showKeyboard(emailEdit);
                emailEdit.setEnabled(true);
                emailEdit.setTextColor(getResources().getColor(R.color.black));
                // Put the caret after the current email text.
                emailEdit.setSelection(emailEdit.getText().length());

                introEdit.setEnabled(true);
                introEdit.setTextColor(getResources().getColor(R.color.black));
                introEdit.setSelection(introEdit.getText().length());
                break;
            case R.id.all_default_right_save_txt://保存
                String emailTxt = emailEdit.getText().toString().trim();
                String introTxt = introEdit.getText().toString().trim();
                hide();
                if (emailTxt.equals(CheckIsNull.checkString(personalInfo.getEmailAddress())) && introTxt.equals(CheckIsNull.checkString(personalInfo.getIntroduction()))) {
                    //内容没变，取消
                    handler.sendEmptyMessage(4);
                    return;
                }
                // An empty email skips validation, so the address can be cleared.
                if (!TextUtils.isEmpty(emailTxt)) {//判断邮箱是否正确 如果为空则不需要判断
                    if (!NumberUtils.isValidEmail(emailTxt)) {
                        ToastUtils.showRes(context, R.string.email_not_exist);
                        return;
                    }
                }
                LoadingDialog.show(this, "", false);
                // Both fields are always sent together, even when only one changed.
                updateUserInfo(emailTxt, introTxt);
                break;
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // GET with the stored user id; PersonalInfoCB delivers the parsed PersonalInfo object to
        // onSuccess.
        OkHttpUtils.get().tag(this)
                .addParams("userId", GetUserInfo.getUserId())
                .url("https://www.edu.example/api/account/GetUserInfo")
                .build().execute(new PersonalInfoCB() {
            @Override
            public void onSuccess(Object o) {
                handleInfo((PersonalInfo) o);
            }

            @Override
            public void onFailure(int errCode, Call call, Exception e) {
                LoadingDialog.cancel();
                // When eIsDealErr reports the error as not yet handled, the generic network
                // failure toast is shown through code 1.
                if (!AppLog.eIsDealErr(context, errCode, e.getMessage())) {
                    handler.sendEmptyMessage(1);
                }
            }

            public void handleInfo(PersonalInfo info) {
                LoadingDialog.cancel();
                // A null result or one carrying an error both end in code 1; only an error-free
                // result replaces personalInfo.
                if (info != null) {
                    if (info.getError() == null) {
                        personalInfo = info;
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 修改用户信息
     */
    private void updateUserInfo(String emailTxt, String introTxt) {
        OkHttpUtils.postBody().tag(this).requestBodyJson(OkHttpModel.getPostMap(
                "emailAddress", emailTxt, "introduction", introTxt))
                .url("https://www.edu.example/api/account/UpdateUserInfo")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleUpdateResult((String) o);
                    }

                    @Override
                    public void onFailure(int errCode, Call call, Exception e) {
                        LoadingDialog.cancel();
                        AppLog.eError(errCode, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    public void handleUpdateResult(String s) {
                        LoadingDialog.cancel();
                        // An empty response body means success: the fields are locked, the profile
                        // is reloaded so personalInfo matches the server, and a toast is shown.
                        // Any other body is shown to the user as the error text.
                        if (TextUtils.isEmpty(s)) {//修改成功
                            handler.sendEmptyMessage(4);
                            loadUserInfo();
                            ToastUtils.showRes(context, R.string.update_success);
                        } else {//失败
                            ToastUtils.showString(context, s);
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty path is saved, so after restore photoPath is null when nothing was
        // stored.
        if (!TextUtils.isEmpty(photoPath)) {
            outState.putString("PhotoPath", photoPath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("PhotoPath");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Request codes are 0 for gallery, 1 for camera
        // and 2 for crop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2: //裁剪图片
                    if (data != null) {
                        handleCropResult(data);
                    }
                    break;
                case 1: //拍照获取图片
                    // The camera was given EXTRA_OUTPUT, so the photo is read from photoPath set
                    // in startCamera, not from data.
                    cropImage(Uri.fromFile(new File(photoPath)));
                    break;
                case 0:
                    if (data != null && data.getData() != null) {
                        cropImage(data.getData());
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 描述：上传头像
     */
    private void uploadHeadImg(String s) {
        // Sends the string produced by compressImg under the key "image"; the loading dialog shown
        // by handleCropResult is cancelled in both callbacks.
        OkHttpUtils.postBody().tag(this)
                .requestBodyJson(OkHttpModel.getPostMap("image", s))
                .url("https://www.edu.example/api/account/UpdateUserHeadImg")
                .build()
                .execute(new UpdateHeadImgCB() {
                    @Override
                    public void onSuccess(UpdateHeadImg o) {
                        handleHeadImgResult(o);
                    }

                    @Override
                    public void onFailure(int errCode, Call call, Exception e) {
                        LoadingDialog.cancel();
                        AppLog.eError(errCode, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    //处理头像上传结果
                    public void handleHeadImgResult(UpdateHeadImg img) {
                        LoadingDialog.cancel();
                        // updateHeadImg is assigned before code 0 is posted because the handler
                        // reads its head image.
                        if (img != null) {
                            if (img.getError() == null) {
                                updateHeadImg = img;
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard for both fields before the activity is left.
        hide();
        super.onBackPressed();
    }

    private void hide(){
        keyboardHelper.hiddenKeyboard(emailEdit);
        keyboardHelper.hiddenKeyboard(introEdit);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity and drops queued messages, so no handler case
        // touches views after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 初始化布局组件
     */
    private void initView() {
        headLayout = (RelativeLayout) findViewById(R.id.activity_personal_info_head_layout);
        //头像
        headImg = (SimpleDraweeView) findViewById(R.id.activity_personal_info_head_img);
        headPhotoImg = (ImageView) findViewById(R.id.activity_personal_info_head_photo_img);
        //姓名
        name = (TextView) findViewById(R.id.activity_personal_info_name_txt);
        userNameTxt = (TextView) findViewById(R.id.activity_personal_info_user_name_txt);
        phoneTxt = (TextView) findViewById(R.id.activity_personal_info_phone_txt);

        emailEdit = (EditText) findViewById(R.id.activity_personal_info_email_edit);
        introEdit = (EditText) findViewById(R.id.activity_personal_info_intro_edit);
        // Both fields start read-only; only the edit button enables them.
        emailEdit.setEnabled(false);
        introEdit.setEnabled(false);
        headLayout.setOnClickListener(this);
        headPhotoImg.setOnClickListener(this);
    }

    private void showDialog() {
        // Item order must match the switch in the listener: index 0 is camera, 1 is gallery.
        String[] items = new String[]{ActivityUtils.getResString(this, R.string.photo), ActivityUtils.getResString(this, R.string.photos)};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, items, null);
        dialog.isTitleShow(false).show();
        dialog.setOnItemClickDialog(new OnItemClickDialog() {
            @Override
            public void onItemClickDialog(AdapterView<?> parent, View view, int position, long id) {
                AppLog.e("dialog", position + "");
                switch (position) {
                    case 0://拍照
                        clickPhoto();
                        break;
                    case 1://相册
                        // Gallery picking is gated on storage permission with permission request
                        // code 3. Denial shows the authorize toast instead.
                        requestPermission(3, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                            @Override
                            public void run() {
                                Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(in, 0);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showRes(context, R.string.agree_authorize);
                            }
                        });
                        break;
                }
                // The sheet is dismissed after any item, including positions the switch does not
                // handle.
                dialog.dismiss();
            }
        });
    }

    //点击拍照
    public void clickPhoto() {
        // Permission request code 1 belongs to requestPermission and is separate from the
        // startActivityForResult codes.
        requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
            @Override
            public void run() {
                startCamera();
            }
        }, new Runnable() {
            @Override
            public void run() {
                ToastUtils.showRes(context, R.string.agree_authorize);
            }
        });
    }

    //打开系统照相机
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            //获取拍照保存的临时图片文件
            File tempImageFileUri = ImageUtils.getTempImagePathFile("lexi/imgCache");
            if (tempImageFileUri != null) {
                photoPath = tempImageFileUri.getAbsolutePath();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFileUri));
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            // Any failure here is only logged, and the camera is not started.
            e.printStackTrace();
        }
    }


    private void handleCropResult(Intent data) {
        // The crop result comes in one of two forms. A bitmap in the "data" extra is written to a
        // temp file; otherwise the returned URI is used, a file URI by its path and a content URI
        // through a temp copy. The bitmap form takes priority.
        Bundle extras = data.getExtras();
        Uri returnUri = data.getData();
        if (extras != null && extras.getParcelable("data") != null) {
            Bitmap bitMap = extras.getParcelable("data");

            // 裁剪后的图片文件路径
            File tempImageFileUri = ImageUtils.getTempImagePathFile("lexi/imgCache");
            // The bitmap is written as JPEG at quality 90 only when the temp file exists;
            // otherwise nothing is uploaded.
            if (tempImageFileUri.exists()) {//文件存在
                FileOutputStream outputStream = null;
                try {
                    AppLog.e("getImageToView", tempImageFileUri.getAbsolutePath());
                    outputStream = new FileOutputStream(tempImageFileUri);
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    // The bitmap is recycled right after compress, so it cannot be reused later in
                    // this method.
                    bitMap.recycle();
                    outputStream.flush();

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // photoPath now points at the written crop. It is compressed and uploaded behind a
                // non-cancelable loading dialog.
                photoPath = tempImageFileUri.getAbsolutePath();
                AppLog.e("onActivityResult", photoPath + "");
                LoadingDialog.show(this, "", false);
                final String realPath = ImageUtils.compressImg(this, photoPath);
                uploadHeadImg(realPath);
            }
        } else if (returnUri != null) {
            // FileUtil resolves the returned URI to a file path. An empty result leaves photoPath
            // unchanged and skips the upload.
            String path = FileUtil.getImageFilePath(this, returnUri);
            if (!TextUtils.isEmpty(path)) {
                photoPath = path;
                AppLog.e("onActivityResult", photoPath + "");
                LoadingDialog.show(this, "", false);
                final String realPath = ImageUtils.compressImg(this, photoPath);
                uploadHeadImg(realPath);
            }
        }
    }


    /**
     * 该方法为启动系统图片裁剪功能
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Asks for a 1:1 crop box scaled to 320×320. "return-data" requests the bitmap in the
        // "data" extra, which handleCropResult prefers over the URI.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);// 输出图片大小
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);

        // The output file is named by the current time in milliseconds under the picture path and
        // created ahead of time so it exists before being passed as EXTRA_OUTPUT.
        File tempImagePathFile = new File(ChapterHelper.getHelper().getPicturePath() + System.currentTimeMillis() + ".jpg");
        if (!tempImagePathFile.exists()) {
            try {
                tempImagePathFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImagePathFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 2);
    }

}
