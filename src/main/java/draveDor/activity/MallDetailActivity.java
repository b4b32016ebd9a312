/*
 * Shows one gift's image, title, description and price from the intent extras sent by the mall
 * list, and decides whether the gift can be exchanged. The pay button is enabled only when the
 * stored gold balance covers payMoney and inventoryNum is positive. Otherwise it turns grey, shows
 * the reason and cannot be clicked. A tap passes id and payMoney on to ReceiveAddressActivity.
 */
package draveDor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.jg.ted.R;
import com.jg.ted.utils.GetUserInfo;

public class MallDetailActivity extends BaseActivity implements View.OnClickListener {

    Button payButton;
    ImageView coverImage;
    TextView tv_title;
    TextView tv_gold;
    TextView detailText;

    int userMoney;

    int id;
    int payMoney;
    String title;
    String desc;
    String img;
    int inventoryNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);

        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_gold = (TextView) findViewById(R.id.tv_gold);
        detailText = (TextView) findViewById(R.id.tv_detail);

        // Missing int extras default to 0, so an absent payMoney lets the price check pass and an
        // absent inventoryNum blocks the exchange.
        id = getIntent().getIntExtra("id", 0);
        payMoney = getIntent().getIntExtra("payMoney", 0);
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        img = getIntent().getStringExtra("img");
        inventoryNum = getIntent().getIntExtra("inventoryNum", 0);

        userMoney = GetUserInfo.getUserMoney();

        // Balance is checked before stock, so a user short of gold sees that message even when
        // stock is also 0. For example, balance 50 against price 100 gives the not-enough-gold
        // text.
        if (userMoney < payMoney) {
            payButton.setBackgroundColor(Color.parseColor("#93999f"));
            payButton.setText("金币不足");
            // This comes after setOnClickListener, which would otherwise make the view clickable
            // again.
            payButton.setClickable(false);
        } else if (inventoryNum <= 0) {
            payButton.setBackgroundColor(Color.parseColor("#93999f"));
            payButton.setText("库存不足，无法兑换");
            payButton.setClickable(false);
        } else {
            payButton.setBackgroundColor(Color.parseColor("#e51c23"));
            payButton.setText("立即兑换");
            payButton.setClickable(true);
        }

        Glide.with(this).load(img).into(coverImage);
        tv_title.setText(title);
        detailText.setText(desc);
        tv_gold.setText(Html.fromHtml("<b><tt>" + payMoney + "</tt></b> 金币"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
               startActivity(new Intent(this, ReceiveAddressActivity.class).putExtra("id", id).putExtra("payMoney", payMoney));
                break;
        }
    }
}
