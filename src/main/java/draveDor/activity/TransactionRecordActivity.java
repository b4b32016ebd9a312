/*
 * Lists coin account records page by page from the GetMoneyAccounts endpoint, with a radio group
 * choosing records sent with type "true" or "false". At start and on each choice, a new
 * MoneyAdapter is set on the CommonListView, which is given the URL, a parameter map and a
 * callback. Each callback parses the reply into a list, appends it to the shared accounts list and
 * passes the page size to onDateSize; its clearDate empties that list. Every MoneyAdapter reads
 * the same accounts list, so the list shown is whatever the latest callbacks have put there.
 */
package draveDor.activity;

import draveDor.adapter.GetMoneyAccounts;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

public class TransactionRecordActivity extends BaseActivity {
    RadioGroup sortGroup;
    RadioButton incomeButton;
    RadioButton outcomeButton;
    CommonListView recordList;
    MoneyAdapter adapter;
    /**
     * Sent as the "page" parameter; nothing in this class assigns it again, so every map built
     * here carries "0".
     */
    int page=0;
    /**
     * Backing data for every MoneyAdapter instance; only the callbacks add to it or clear it.
     */
    List<GetMoneyAccounts>accounts=new ArrayList<>();
    boolean hasMore=true;
    boolean loading=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);
        sortGroup=(RadioGroup)findViewById(R.id.rg_sort);
        incomeButton=(RadioButton) findViewById(R.id.rb_income);
        outcomeButton=(RadioButton) findViewById(R.id.rb_outcome);
        adapter=new MoneyAdapter();
        recordList=(CommonListView) findViewById(R.id.cl_record);
        recordList.setAdapter(new MoneyAdapter());
        recordList.setSwipeAble(true);
        // Same parameters as the rb_income branch: ten records per page with type "true".
        Map<String ,String> params = new HashMap<>();
        params.put("page",page+"");
        params.put("pageSize","10");
        params.put("type","true");
        recordList.setDatePushAble(true, "https://www.shop-backend.example/api/Account/GetMoneyAccounts", params, true, new okHttp.callback.Callback<List<GetMoneyAccounts>>() {
            @Override
            public List<GetMoneyAccounts> parseNetworkResponse(Response response) throws Exception {
                // Parses the reply into a list of GetMoneyAccounts through OkHttpModel; the cast
                // matches the TypeToken type passed in.
                return (List<GetMoneyAccounts>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMoneyAccounts>>() {
                }.getType(), true);
            }

            @Override
            public void onFailure(int code, Call call, Exception e) {
                showToast("网络连接失败！");

            }

            @Override
            public void onSuccess(List<GetMoneyAccounts> response) {
                // A null reply reports a size of 0. Otherwise the records are appended before
                // their count is reported, e.g. a page of 10 gives onDateSize(10).
                if(response==null){
                    onDateSize(0);
                }else{
                    accounts.addAll(response);
                    onDateSize(response.size());
                }
            }

            @Override
            public void clearDate() {
                accounts.clear();
            }
        });
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both branches rebuild the adapter and the data source in the same way and differ
                // only in the type parameter sent.
                switch (checkedId) {
                    case R.id.rb_income:
                        // A fresh adapter over the same accounts list; old rows stay in that list
                        // until clearDate runs.
                        recordList.setAdapter(new MoneyAdapter());
                        recordList.setSwipeAble(true);
                        Map<String ,String> params = new HashMap<>();
                        params.put("page",page+"");
                        params.put("pageSize","10");
                        params.put("type","true");
                        recordList.setDatePushAble(true, "https://www.shop-backend.example/api/Account/GetMoneyAccounts", params, true, new okHttp.callback.Callback<List<GetMoneyAccounts>>() {
                            @Override
                            public List<GetMoneyAccounts> parseNetworkResponse(Response response) throws Exception {
                                return (List<GetMoneyAccounts>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMoneyAccounts>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onFailure(int code, Call call, Exception e) {
                                showToast("网络连接失败！");

                            }

                            @Override
                            public void onSuccess(List<GetMoneyAccounts> response) {
                                if(response==null){
                                    onDateSize(0);
                                }else{
                                    accounts.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                accounts.clear();
                            }
                        });
                        break;
                    case R.id.rb_outcome:
                        recordList.setAdapter(new MoneyAdapter());
                        recordList.setSwipeAble(true);
                        Map<String ,String> params1 = new HashMap<>();
                        params1.put("page",page+"");
                        params1.put("pageSize","10");
                        // Type "false" asks for the other record kind; in the adapter such rows
                        // get a minus sign.
                        params1.put("type","false");
                        recordList.setDatePushAble(true, "https://www.shop-backend.example/api/Account/GetMoneyAccounts", params1, true, new okHttp.callback.Callback<List<GetMoneyAccounts>>() {
                            @Override
                            public List<GetMoneyAccounts> parseNetworkResponse(Response response) throws Exception {
                                return (List<GetMoneyAccounts>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<GetMoneyAccounts>>() {
                                }.getType(), true);
                            }

                            @Override
                            public void onFailure(int code, Call call, Exception e) {
                                showToast("网络连接失败！");

                            }

                            @Override
                            public void onSuccess(List<GetMoneyAccounts> response) {
                                if(response==null){
                                    onDateSize(0);
                                }else{
                                    accounts.addAll(response);
                                    onDateSize(response.size());
                                }
                            }

                            @Override
                            public void clearDate() {
                                accounts.clear();
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Holds no data of its own and reads the outer accounts list, so every instance shows the same
     * rows.
     */
    public class MoneyAdapter extends BaseReAdapter {

        public MoneyAdapter() {
        }

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_transaction_info);
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            // Position indexes accounts directly, which stays in range because getItemCount
            // returns accounts.size().
            GetMoneyAccounts account=accounts.get(position);
            holder.setText(R.id.tv_task_name,account.getDetail());
            holder.setText(R.id.tv_date,account.getCreationTimeStr());
            // The sign follows the record's own type flag, not the selected radio button, e.g.
            // moneyCount 50 with type false shows "-50金币".
            if(account.isType()){
                holder.setText(R.id.tv_money,"+"+account.getMoneyCount()+"金币");
            }else{
                holder.setText(R.id.tv_money,"-"+account.getMoneyCount()+"金币");
            }

        }
        @Override
        public int getItemCount() {
            return accounts.size();
        }
    }
}
