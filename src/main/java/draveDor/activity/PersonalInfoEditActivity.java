/*
 * Lets the user edit one text field of the profile. The caller supplies the current text, the
 * screen title and whether empty input is allowed as intent extras. SaveClick picks the server
 * endpoint and JSON key from the exact title string and posts the text. On success it hands the
 * text back to the caller as the "editInfo" extra with RESULT_OK and closes.
 */
package draveDor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.jg.ted.R;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import other.LoadingDialog;

import utils.AppLog;

public class PersonalInfoEditActivity extends BaseActivity {
    EditText editText;
    TextView tv_title;
    String title;
    boolean nullable;//是否可以为空

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_record);
        setSwipeBackEnable(false);
        editText= (EditText) findViewById(R.id.et_record);
        tv_title= (TextView) findViewById(R.id.tv_title);
        String editInfo=getIntent().getStringExtra("editInfo");
        editText.setText(editInfo);
        title=getIntent().getStringExtra("Activitytitle");
        tv_title.setText(title);
        // When the caller omits the "nullable" extra, empty input is allowed.
        nullable= getIntent().getBooleanExtra("nullable",true);
    }
    public void SaveClick(View v){
        String url= "https://www.edu.example/api/";
        final String s=editText.getText().toString();
        // The trim is only used for the emptiness test, and the untrimmed text is what gets sent.
        // For example, "  " is rejected when nullable is false, but " a " is posted with its
        // spaces.
        if (!nullable&&TextUtils.isEmpty(s.trim())){
            showToast("内容不能为空！");
            return ;
        }

        LinkedHashMap<String, String> postMap=null;
        // A title of "用户名" sends no request at all. Each other matched title appends its own
        // endpoint path and builds a one-key map, and the key name differs per endpoint
        // ("EmailAddress", "Experience", "Introduction", "Nickname").
        if(!title.equals("用户名")){
            if (title.equals("邮箱")){
                url=url+"Teacher/UpdateUserEmail";
                // Only the email branch validates the format, and it does so before the map is
                // built, so a bad address never reaches the server.
                if(!isEmail(s)){
                    showToast("请输入正确的邮箱格式！");
                    return;
                }
                postMap= OkHttpModel.getPostMap("EmailAddress", s);
            }else if (title.equals("履历")) {
                url=url+"Teacher/UpdateUserExperience";
                postMap=OkHttpModel.getPostMap("Experience", s);
            } else if (title.equals("个人介绍")){
                url=url+"Teacher/UpdateUserIntroduction";
                postMap=OkHttpModel.getPostMap("Introduction", s);
            } else if (title.equals("昵称")){
                url=url+"Teacher/UpdateUserNickname";
                postMap=OkHttpModel.getPostMap("Nickname", s);
            }

             OkHttpUtils.postBody().tag(this).requestBodyJson(postMap)
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResult((String)o);
                        }

                        @Override
                        public void onFailure(int errCode, Call call, Exception e) {
                            LoadingDialog.cancel();
                            AppLog.eError(errCode, e.getMessage());
                            showToast(R.string.net_error);
                        }

                        // The response body is ignored, so any successful call returns the
                        // captured text s to the caller, not a value read back from the server.
                        public void handleResult(String o){
                            LoadingDialog.cancel();
                            //修改成功
                            showToast(R.string.update_success);
                            Intent intent=new Intent();
                            intent.putExtra("editInfo",s);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });

        }

    }


    /**
     * 验证邮箱
     */

    public  boolean isEmail(String string) {
        String regEx1 = "^[a-zA-Z0-9_+-]+(\\.[a-zA-Z0-9_+-]+)*@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx1);
        m = p.matcher(string);
        if (m.matches())
            return true;
        else
            return false;
    }


}
