/*
 * Collects a receiver's name, phone and address, prefilled from the server's saved receive info,
 * and then runs a gold-coin exchange for one item. onCreate attaches one TextWatcher to all three
 * fields so the submit button is grey and unclickable until none is empty, starts getInfo, and
 * reads the item id and price from the intent. Submit checks the phone, posts the three fields,
 * and on any non-null reply opens showPayDialog. Confirming there posts the ShopId. On a non-zero
 * "output" it stores the returned balance locally and opens showNotice, whose button ends the
 * activity.
 */
package draveDor.activity;

import draveDor.model.MyReceiveInfo;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;
import com.jg.ted.sqlModel.UsersInfo;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import utils.TelNumMatch;

public class ReceiveAddressActivity extends BaseActivity {
    EditText nameInput;
    EditText phoneInput;
    EditText addressInput;
    Button submitButton;

    /**
     * Both come from intent extras at the end of onCreate and default to 0 when absent; payMoney
     * is only shown in the pay dialog and id is only sent as ShopId, so both are read only after a
     * click.
     */
    int payMoney;
    int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_address);
        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        addressInput = (EditText) findViewById(R.id.et_address);
        submitButton = (Button) findViewById(R.id.btn_submit);
        nameInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        // Caps the phone field at 11 characters and switches it to the phone keypad; format is
        // still checked separately on submit.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        addressInput.addTextChangedListener(textWatcher);
        // The request is asynchronous, so fields still empty are filled later, and each setText fires
        // textWatcher to re-enable the button.
        getInfo();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Enabling the button only checks that fields are non-empty, so the phone format
                // is checked here at click time; when it fails nothing is sent and only a toast
                // appears.
                if (TelNumMatch.isValidPhoneNumber(phoneInput.getText().toString())) {

                    // Sends the current text of all three fields as a JSON body. The reply body is
                    // not inspected: any non-null string opens the pay dialog, and a failure does
                    // nothing visible.
                    OkHttpUtils.postBody().requestBodyJson(OkHttpModel.getPostMap("Name",nameInput.getText().toString(),
                            "Phone",phoneInput.getText().toString(),"Address",addressInput.getText().toString()))
                            .url("https://www.shop-backend.example/api/Shop/UdpMyReceiveInfo")
                            .build().execute(new StringCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (response != null) {
                                showPayDialog();
                            }
                        }

                        @Override
                        public void onFailure(int code, Call call, Exception e) {
                        }
                    });
                } else {
                    showToast("请输入正确的手机号！");
                }
            }
        });
        // The watcher only runs on text changes, so the same empty-field rule is applied once here
        // to set the starting look and clickability of the button.
        if (nameInput.getText().toString().isEmpty() || addressInput.getText().toString().isEmpty() || phoneInput.getText().toString().isEmpty()) {
            submitButton.setBackgroundColor(Color.parseColor("#93999f"));
            submitButton.setClickable(false);
        } else {
            submitButton.setBackgroundColor(Color.parseColor("#e51c23"));
            submitButton.setClickable(true);

        }
        id = getIntent().getIntExtra("id",0);
        payMoney = getIntent().getIntExtra("payMoney",0);
    }
    /**
     * Shared by all three fields; afterTextChanged rechecks every field rather than the edited
     * one, so the button state is right whichever field changes, including the setText calls in
     * getInfo.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            if (nameInput.getText().toString().isEmpty() || addressInput.getText().toString().isEmpty() || phoneInput.getText().toString().isEmpty()) {
                submitButton.setBackgroundColor(Color.parseColor("#93999f"));
                submitButton.setClickable(false);
            } else {
                submitButton.setBackgroundColor(Color.parseColor("#e51c23"));
                submitButton.setClickable(true);

            }
        }
    };

    /**
     * Fetches the saved receive info, tagged with this activity, and parses it into MyReceiveInfo
     * through OkHttpModel. Only fields that are still empty are filled, so anything typed before
     * the reply arrives is kept; on failure the fields are left as they are.
     */
    public void getInfo() {
        OkHttpUtils.get().tag(this).url("https://www.shop-backend.example/api/Shop/GetMyReceiveInfo").build().execute(new okHttp.callback.Callback<MyReceiveInfo>() {
            @Override
            public MyReceiveInfo parseNetworkResponse(Response response) throws Exception {
                return (MyReceiveInfo) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<MyReceiveInfo>() {
                }.getType(), false);
            }

            @Override
            public void onSuccess(MyReceiveInfo response) {
                if (response != null) {
                    if (addressInput.getText().toString().isEmpty()) {
                        addressInput.setText(response.getAddress());
                    }
                    if (nameInput.getText().toString().isEmpty()) {
                        nameInput.setText(response.getName());
                    }
                    if (phoneInput.getText().toString().isEmpty()) {
                        phoneInput.setText(response.getPhone());
                    }

                }
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
            }
        });
    }


    /**
     * Opens a centred dialog that shows the price as payMoney followed by the coin label, e.g.
     * payMoney 300 gives "300金币". The cancel view only dismisses; the confirm view places the
     * exchange request.
     */
    public void showPayDialog() {
        final Dialog dialog = new Dialog(ReceiveAddressActivity.this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.item_sub_address, null);
        ((TextView) view.findViewById(R.id.tv_gold)).setText(payMoney + "金币");
        view.findViewById(R.id.tv_false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is sent as a string, e.g. id 7 becomes "7". The dialog stays open while
                // the request runs and is dismissed only on a successful exchange.
                OkHttpUtils.postBody().requestBodyJson(OkHttpModel.getPostMap("ShopId", id + ""))
                        .url("https://www.shop-backend.example/api/Shop/CreateExchangeRecord").build().execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            // If the reply is not valid JSON the parse error is printed,
                            // jsonObject stays null and the method returns without a toast.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonObject == null) {
                                return;
                            }
                            // optInt yields 0 when "output" is absent or not a number, so such a
                            // reply takes the failure path.
                            if (jsonObject.optInt("output") == 0) {
                                showToast("兑换失败！");
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("moneyCount", jsonObject.optInt("newMoney"));
                                // With no conditions, updateAll writes the new balance into every
                                // UsersInfo row; a missing "newMoney" stores 0.
                                DataSupport.updateAll(UsersInfo.class, values);
                                showToast("兑换成功！");
                                dialog.dismiss();
                                showNotice();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                    }
                });

            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.SignDialog_Animation);
        // Tapping outside closes the dialog without sending any request.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Tells the user the exchange went through; its button dismisses the dialog and finishes the
     * activity, while tapping outside only closes the dialog and leaves the activity open.
     */
    public void showNotice(){
        final Dialog dialog = new Dialog(ReceiveAddressActivity.this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.item_mall_notice, null);
        view.findViewById(R.id.tv_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.SignDialog_Animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
