/*
 * Shows the user's exchange records in a CommonListView that fetches them itself from the shop's
 * exchange-record endpoint with fixed request parameters. The callback parses each response into a
 * list of ExchangeRecord, appends it to records and reports its size through onDateSize; clearDate
 * empties records when the list view asks for it. MoneyAdapter renders records directly, one row
 * per record with its item name, date and amount paid.
 */
package draveDor.activity;

import draveDor.model.ExchangeRecord;

import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;

import base.BaseActivity;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;
import customView.CommonListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okHttp.OkHttpModel;

import okhttp3.Call;
import okhttp3.Response;

public class ExchangeRecordActivity extends BaseActivity {

    /**
     * Shared by the request callback and the adapter; the adapter's count is always this list's
     * size.
     */
    List<ExchangeRecord> records= new ArrayList<>();
    CommonListView recordListView;
    MoneyAdapter moneyAdapter;
    /**
     * Only read once to build the request map, so the request starts with page 0.
     */
    int page=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        moneyAdapter=new MoneyAdapter();
        recordListView=(CommonListView)findViewById(R.id.cl_record);
        recordListView.setAdapter(new MoneyAdapter());
        recordListView.setSwipeAble(false);
        // Image that the list view shows when there are no records.
        recordListView.setIv_nodata(R.drawable.no_exchange);
        // Request parameters: the page from the field, pageSize 10 and type "true", all sent as
        // strings.
        Map<String,String> map=new HashMap<String, String>();
        map.put("page",""+page);
        map.put("pageSize","10");
        map.put("type","true");
        recordListView.setDatePushAble(true,"https://api.example/api/Shop/MyExchangeRecord",map,true,new okHttp.callback.Callback<List<ExchangeRecord>>(){
            @Override
            public List<ExchangeRecord> parseNetworkResponse(Response response) throws Exception {

                List<ExchangeRecord > list=(List<ExchangeRecord>) OkHttpModel.getInstance().getModelfromResponse(true,response,new
                        TypeToken<List<ExchangeRecord>>(){}.getType(),true);

                return list;
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {

            }

            @Override
            public void onSuccess(List<ExchangeRecord> objects) {
                // A null result is reported as zero items, so the list view handles it like an
                // empty page.
                if(objects==null){
                    onDateSize(0);
                    return;
                }
                records.addAll(objects);
                onDateSize(objects.size());
            }

            @Override
            public void clearDate() {
                records.clear();
            }
        } );
    }

    public class MoneyAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_transaction_info);
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            ExchangeRecord record = records.get(position);
            holder.setText(R.id.tv_task_name, record.getShopName());
            holder.setText(R.id.tv_date, record.getCreationTimeStr());
            // The amount is shown as a negative, bold monospace number followed by the coin unit
            // (金币): a payMoney of 50 shows as -50 金币.
            holder.setText(R.id.tv_money, Html.fromHtml("-<b><tt>" + record.getPayMoney()
                    + "</tt></b> 金币"));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
