/*
 * Shows the users who follow one teacher as a paged list. onCreate reads the teacher id from the
 * intent and passes it, with the endpoint and a callback, to the list view's setDatePushAble. The
 * callback parses each response into DvFansModel objects and appends them to the shared fans list,
 * which FansAdapter reads for both its item count and each row. clearDate empties that list, and
 * each successful page updates the title with the running total.
 */
package belreTra.activity;

import belreTra.model.DvFansModel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import okHttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import utils.ImageUtils;

public class DvFansListActivity extends BaseActivity {
    CommonListView listView;
    /**
     * Backing data for FansAdapter: the callback below appends each page to it and clearDate
     * empties it.
     */
    List<DvFansModel> fans = new ArrayList<>();
    int teacherId;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_list);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // A missing extra gives 0, and the id is sent as its decimal string, so 17 becomes "17".
        teacherId = getIntent().getIntExtra("teacherId", 0);
        listView = (CommonListView) findViewById(R.id.cl_main);
        listView.setAdapter(new FansAdapter());
        Map<String, String> parmas = new HashMap<>();
        parmas.put("teacherId", teacherId + "");
        listView.setDatePushAble(true, "https://www.learning-app.example/api/teacher/GetFocusUser", parmas, false, new Callback<List<DvFansModel>>
                () {

            @Override
            public List<DvFansModel> parseNetworkResponse(Response response) throws Exception {
                return (List) OkHttpModel.getInstance().getModelfromResponse(true, response, new
                        TypeToken<List<DvFansModel>>() {
                        }
                                .getType(), true);
            }


            @Override
            public void onFailure(int e, Call call, Exception exception) {

            }

            @Override
            public void onSuccess(List<DvFansModel> response) {
                // A null parse result still reports a size of zero to the callback, while fans and
                // the title are left unchanged.
                if (response == null) {
                    onDateSize(0);
                    return;
                }
                fans.addAll(response);
                onDateSize(response.size());
                // The title counts every fan gathered so far, not just this page: pages of 20 and
                // then 5 show 25.
                tv_title.setText("粉丝列表(" + fans.size() + ")");

            }

            @Override
            public void clearDate() {
                fans.clear();
            }
        });
    }

    public class FansAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new BaseReViewHolder(parent, R.layout.item_fans_list);
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            // Rows index fans directly, so getItemCount must keep returning fans.size() or this
            // lookup goes out of range.
            DvFansModel model = fans.get(position);
            ImageView iv_head = holder.getImageView(R.id.iv_head);
            ImageView iv_logo = holder.getImageView(R.id.iv_logo);
            ImageUtils.loadHeadImage(iv_head, model.getHeadImage());
            holder.setText(R.id.tv_name, model.getNickname());
            // Only a null description gets the fixed placeholder text; an empty string is shown as
            // it is.
            if (model.getDesc() != null) {
                holder.setText(R.id.tv_detail, model.getDesc());
            } else {
                holder.setText(R.id.tv_detail, "暂无个性签名");
            }
            // The badge is set in both branches because holders are reused, and GONE also drops
            // the space it takes.
            if (model.isTeacher()) {
                iv_logo.setVisibility(View.VISIBLE);
            } else {
                iv_logo.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return fans.size();
        }
    }
}
