/*
 * Lets the user compose a paid question for a chosen answerer. The answerer's name, avatar, price
 * and ids come from the launching intent or from the picker screen's result. They are kept in
 * fields that the submit step reads later. Each attached picture becomes a tile in a row and is
 * uploaded on a background thread; the tile's overlay label tracks progress and its tag holds the
 * resulting URL. Tapping the pay area checks the input and opens a bottom sheet that fetches the
 * coin balance. Confirming checks that every upload has finished, joins the URLs and posts the
 * question; on success it saves the new balance and opens the question's detail screen.
 */
package belreTra.activity;

import draveDor.activity.MyGoldActivity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BasePictureActivity;

import com.bumptech.glide.Glide;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;
import com.jg.ted.utils.GetUserInfo;

import download.TransmissionManager;

import fj.edittextcount.lib.FJEditTextCount;

import java.io.File;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.DensityUtil;
import utils.ImageUtils;

public class AskQuestionToBigV extends BasePictureActivity implements OnClickListener {
    /**
     * Request code used when opening the detail screen after a question is created.
     */
    public static final int ASK_Q = 500;
    /**
     * Request code for the answerer picker; onActivityResult applies a result only when it carries
     * this code.
     */
    public static int DV_INFOR = 411;
    EditText titleInput;
    /**
     * Price in coins. It is 0 when no extra is given, and the pay label is only rewritten when it
     * is above 0.
     */
    int payMoney;
    FJEditTextCount detailInput;
    ImageView picSelectView;
    LinearLayout picContainer;
    LinearLayout chooseBigVLayout;
    LinearLayout introduceLayout;
    TextView bigVNameView;
    String bigVName;
    String bigVHeadUrl;
    RelativeLayout payLayout;
    TextView payTextView;
    CheckBox activityOpenBox;
    ImageView bigVHeadImage;
    int answerTeacherId;
    /**
     * Sent as the IsPrivate field: 0 while the open checkbox is checked, 1 when unchecked. The
     * default 0 matches the box starting checked.
     */
    int isPrivate;
    private PopupWindow popupWindow;
    /**
     * User id of the selected answerer, compared with the current user's id to block asking
     * oneself.
     */
    String userId;
    RelativeLayout rootLayout;
    int entrance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);
        // Missing int extras fall back to 0 and missing strings to null, which is why the name and
        // avatar below are guarded.
        entrance = getIntent().getIntExtra("entrance",0);
        payMoney  = getIntent().getIntExtra("PayMoney",0);
        answerTeacherId = getIntent().getIntExtra("AnswerTeacherId",0);
        userId = getIntent().getStringExtra("userId");
        bigVHeadUrl = getIntent().getStringExtra("DvHead");
        bigVName = getIntent().getStringExtra("DvName");
        rootLayout = (RelativeLayout)findViewById(R.id.rl_main);
        picContainer = (LinearLayout)findViewById(R.id.ll_viewGroup);
        chooseBigVLayout = (LinearLayout)findViewById(R.id.ll_choose_bigv);
        chooseBigVLayout.setOnClickListener(this);
        picSelectView = (ImageView)findViewById(R.id.iv_pic_select);
        titleInput = (EditText)findViewById(R.id.et_title);
        detailInput = (FJEditTextCount)findViewById(R.id.et_question_detail);
        payLayout = (RelativeLayout)findViewById(R.id.rl_pay);
        payLayout.setOnClickListener(this);
        payTextView = (TextView)findViewById(R.id.tv_pay);
        bigVNameView = (TextView)findViewById(R.id.tv_bigv_name);
        introduceLayout = (LinearLayout)findViewById(R.id.ll_introduce);
        introduceLayout.setOnClickListener(this);
        //设置大V的昵称
        if (bigVName != null) {
            bigVNameView.setText(bigVName);
        }
        activityOpenBox = (CheckBox)findViewById(R.id.cb_activity_open);
        bigVHeadImage = (ImageView)findViewById(R.id.iv_bigv_head);
        if (bigVHeadUrl != null) {
            ImageUtils.loadHeadImage(bigVHeadImage,bigVHeadUrl);
        }
        //设置支付金额
        payTextView = (TextView)findViewById(R.id.tv_pay);
        // For example, payMoney 20 gives "支付20金币提问"; with no price extra the layout's own text
        // stays.
        if (payMoney>0) {
            payTextView.setText("支付"+payMoney+"金币提问");
        }
        // Checked before the listener is attached, so no callback fires here and isPrivate keeps
        // its default 0.
        activityOpenBox.setChecked(true);
        activityOpenBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isChecked()) {
                    isPrivate = 0;
                } else {
                    isPrivate = 1;
                }
            }
        });


        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the title turns the pay bar red with white text. This is not
                // reverted here if the title is later emptied; the pay click still checks the
                // title itself.
                payLayout.setBackgroundColor(Color.parseColor("#e51c23"));
                payTextView.setTextColor(getResources().getColor(R.color.white));
                payTextView.setTextColor(getResources().getColor(R.color.white));
            }
        });

        picSelectView.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker is applied; a cancel keeps the earlier
        // answerer. Name, avatar, price and ids are all replaced together so the submit step sends
        // a consistent set.
        if (requestCode == DV_INFOR&&resultCode==RESULT_OK) {
            bigVName = data.getStringExtra("DvName");
            bigVHeadUrl = data.getStringExtra("DvHead");
            payMoney = data.getIntExtra("PayMoney",0);
            bigVNameView.setText(bigVName);
            payTextView.setText("支付"+payMoney+"金币提问");
            ImageUtils.loadHeadImage(bigVHeadImage,bigVHeadUrl);
            answerTeacherId = data.getIntExtra("AnswerTeacherId",0);
            userId = data.getStringExtra("userId");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pic_select://选择图片
                showPicSlectDialog(false,500,500);
                break;
            case R.id.ll_choose_bigv://选择大V
                // Passes the locally stored coin balance and entrance 1; the choice comes back
                // through onActivityResult under DV_INFOR.
                startActivityForResult(new Intent(this,ChooseBigVActivity.class).putExtra("userMoney",GetUserInfo.getUserMoney()).putExtra("entrance",1),DV_INFOR);
                break;
            case R.id.ll_introduce://显示提问说明对话框
                showalertDialog();
                break;
            case R.id.rl_pay://支付按钮
                //不能向自己提问
                if (GetUserInfo.getUserId().equals(userId)) {
                    showToast("不能向自己提问！");
                    finish();
                    break;
                }
                // The title is checked before the answerer, and an empty name label counts as no
                // answerer chosen.
                if (!TextUtils.isEmpty(titleInput.getText())) {
                    if(bigVNameView.getText().equals("")){
                        showToast("请指定大V后再进行提问！");
                    }else{
                        showBottomDialog();
                    }
                }else {
                    showToast("请输入标题后在进行提问！");
                }

                break;
            case R.id.ll_close:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Adds a tile for the picked image and starts its upload at once; the same overlay tap handler
     * also serves as the retry.
     */
    @Override
    public void OnResultPath(String path) {
        //设置添加图片的布局
        final View view = LayoutInflater.from(this).inflate(R.layout.item_homework_uploadpic, null);
        final TextView uploadTextView = (TextView) view.findViewById(R.id.tv_idcard_fm);
        uploadTextView.setText("");
        uploadTextView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        // Inserting at childCount - 1 keeps the row's last child at the end, after every tile. The
        // submit loop relies on this and skips that last child.
        picContainer.addView(view, picContainer.getChildCount() - 1, layoutParams);

        uploadTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The overlay text doubles as upload state: "" for a new tile, "上传中" while
                // running, "上传失败" after an error. Taps during an upload are ignored, and any other
                // tap starts a fresh upload.
                if (!uploadTextView.getText().toString().equals("上传中")) {
                    uploadTextView.setVisibility(View.VISIBLE);
                    uploadTextView.setText("上传中");
                    uploadTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_homework);
                    // The preview is loaded from the local path immediately, independent of the
                    // upload outcome.
                    Glide.with(AskQuestionToBigV.this).load(path).into(imageView);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(path);
                            // The key prefixes the current time in milliseconds to the file name,
                            // e.g. 12345 and photo.jpg give "12345photo.jpg", so repeated uploads
                            // of one file get distinct keys.
                            String objectKey = System.currentTimeMillis() + file.getName();
                            try {
                                // A blocking network call, which is why it runs off the main
                                // thread.
                                TransmissionManager.getBosClient().putObject("spzxpublic", objectKey, file);
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The overlay stays visible with the failure text, so
                                        // submit refuses until the tile is retried by tapping or
                                        // deleted.
                                        uploadTextView.setText("上传失败");
                                    }
                                });
                                return;
                            }
                            String url = "http://bj.bcebos.com/v1/spzxpublic/" + objectKey;
                            // The URL is stored as the tile's tag before the overlay is hidden, so
                            // a hidden overlay means the tile has a URL for submit to read.
                            view.setTag(url);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadTextView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }).start();
                }

            }
        });

        // The label is still "" here, so this click starts the first upload without user action.
        uploadTextView.performClick();
        view.findViewById(R.id.iv_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Removing the tile also drops its URL from the submitted list, since submit reads
                // tags from the remaining children.
                picContainer.removeView(view);

            }
        });
    }

    /**
     * Builds the payment sheet. The balance shown comes from an asynchronous request, while the
     * confirm button is labelled from the locally stored balance at the moment the sheet opens.
     */
    public void showBottomDialog(){

        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_pay_small, null);
        //设置支付金额
        final TextView moneyCountView = (TextView)contentView.findViewById(R.id.tv_pay);
        moneyCountView.setText(payMoney+"");
        //设置余额
        final TextView restMoneyView = (TextView)contentView.findViewById(R.id.tv_rest);
        LinearLayout closelayout = (LinearLayout) contentView.findViewById(R.id.ll_close);
        closelayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        //联网请求获取余额
        OkHttpUtils
                .get()
                .tag(this)
                .url("https://www.app-server.example/api/Account/GetMyCurrMoneyCount")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // A reply that fails to parse shows a toast and leaves the balance text
                        // empty; a missing newMoney reads as 0 through optInt.
                        String obj = (String) result;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("获取金币失败");
                        }

                        if (jsonObject != null) {
                            //设置余额
                            restMoneyView.setText(jsonObject.optInt("newMoney")+"");
                            //更新本地用户存储金币
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("moneyCount",jsonObject.optInt("newMoney"));
                            // updateAll with no condition writes the balance into every stored
                            // UsersInfo row.
                            DataSupport.updateAll(UsersInfo.class,updateValues);
                        }
                    }

                    @Override
                    public void onFailure(int requestId, Call call, Exception e) {
                    }
                });
        bottomDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // The sheet is 16dp narrower than the screen and sits 8dp above the bottom edge. The cast
        // assumes setContentView has already given contentView margin layout params.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this,16);
        layoutParams.bottomMargin = DensityUtil.dip2px(this,8);
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

        closelayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        final Button confirmPayButton = (Button) contentView.findViewById(R.id.btn_confirm_pay);
        // Uses the locally stored balance, not the fetched one; e.g. a stored 10 against a price
        // of 20 gives the insufficient label and a grey button.
        if (GetUserInfo.getUserMoney()<payMoney) {
            confirmPayButton.setText("金币余额不足，去赚金币>");
            confirmPayButton.setBackgroundColor(Color.parseColor("#93999f"));
        } else {
            confirmPayButton.setText("确认支付");

        }
        confirmPayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch is chosen by the button's label text, so both strings must stay
                // identical to those set above.
                if (!confirmPayButton.getText().equals("金币余额不足，去赚金币>")) {
                    String ImageUrlsString = "";
                    String detailString = detailInput.getText().toString();
                    // Walks every tile but the trailing child. Any tile whose overlay is still
                    // visible (uploading or failed) aborts the submit with a matching toast.
                    for (int i = 0;i<picContainer.getChildCount()-1;i++) {
                        View view1 = picContainer.getChildAt(i);
                        if (view1.findViewById(R.id.tv_idcard_fm).getVisibility()!=View.GONE) {
                            if (((TextView) view1.findViewById(R.id.tv_idcard_fm)).getText().toString().equals("上传失败")){
                                showToast("请重新上传图片或删除失败图片");
                            }else{
                                showToast("请等待图片上传完成");
                            }
                            return;
                        }
                        // Commas go after all but the last tile; with two tiles and the trailing
                        // child, tags u0 and u1 give "u0,u1". With no tiles the string stays "".
                        if (i<picContainer.getChildCount()-2) {
                            ImageUrlsString+=(String)picContainer.getChildAt(i).getTag()+",";
                        }else{
                            ImageUrlsString+=(String)picContainer.getChildAt(i).getTag();
                        }
                    }
                    OkHttpUtils
                            .postBody()
                            .tag(this)
                            .requestBodyJson(OkHttpModel.getPostMap("AnswerTeacherId",answerTeacherId + "", "Desc", detailString, "Imgs", ImageUrlsString,"IsPrivate", isPrivate + "", "PayMoney", payMoney + "", "Title", titleInput.getText().toString()))
                            .url("https://www.app-server.example/api/UserQuestion/UserQuestionSubmit")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    String obj = (String) result;
                                    JSONObject payResultObject = null;
                                    try {
                                        payResultObject = new JSONObject(obj);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Success requires a questionId in the reply. A parsed reply
                                    // without it shows a failure toast, and an unparseable reply
                                    // shows nothing.
                                    if (payResultObject != null && payResultObject.has("questionId")) {
                                        showToast("提问成功！");

                                        //用户存储金币更新
                                        ContentValues updateValues = new ContentValues();
                                        // Stores the balance returned after payment in every
                                        // UsersInfo row, like the balance fetch does.
                                        updateValues.put("moneyCount",payResultObject.optInt("newMoney"));
                                        DataSupport.updateAll(UsersInfo.class,updateValues);

                                        Intent intent = new Intent(AskQuestionToBigV.this,QuestionDetailActivity.class).putExtra("id",payResultObject.optInt("questionId"));
                                        // The detail screen is started with the new question's id,
                                        // and this screen then finishes, so the question cannot be
                                        // resubmitted from it.
                                        startActivityForResult(intent,ASK_Q);
                                        finish();
                                    } else if (payResultObject != null) {
                                        showToast("提问失败");
                                    }
                                }

                                @Override
                                public void onFailure(int requestId, Call call, Exception e) {
                                    showToast("网络连接失败");
                                }
                            });
                } else {
                    // The insufficient-balance label sends the user to the coin screen instead of
                    // posting.
                    Intent intent = new Intent(AskQuestionToBigV.this, MyGoldActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the question-rules dialog centered, 16dp narrower than the screen. It closes through
     * the confirm area or a tap outside.
     */
    public void showalertDialog() {

        final Dialog alertDialog = new Dialog(this, R.style.BottomDialog);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.item_ask_know, null);
        LinearLayout sureLayout = (LinearLayout)contentView.findViewById(R.id.ll_sure);
        sureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this,16);
        contentView.setLayoutParams(layoutParams);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        alertDialog.show();
        // Enabled after show so a tap outside the content also dismisses the dialog.
        alertDialog.setCanceledOnTouchOutside(true);
    }

}
