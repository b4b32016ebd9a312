/*
 * Lists class QR codes fetched ten at a time from a remote API into the shared items list, which
 * the inner adapter reads directly. Pull-to-refresh resets paging, and scrolling to the bottom
 * requests the next page while hasMore is true and no load is running. Each request captures a
 * sequence number, and a callback is dropped if a newer request has started since. Tapping a row
 * opens the details activity with a shared-element transition on Lollipop and later; on older
 * versions it opens a dialog instead. The dialog's save button downloads the QR image into the
 * picture directory and asks the media scanner to index it.
 */
package zendeDex.fragement;

import zendeDex.activity.QrCodeDetailsActivity;
import zendeDex.model.ClassQrCode;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import fenreFen.ChapterHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.FileCallBack;

import okhttp3.Call;
import okhttp3.Response;

import bravaRo.StatisticalBaseFragment;

public class ClassQrFragement extends StatisticalBaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    QrShowAdapter adapter;
    /**
     * The backing list for the adapter and for the row click handlers. It is cleared only when a
     * page-0 response arrives, so old rows stay visible while a refresh is in flight.
     */
    List<ClassQrCode> items = new ArrayList<>();
    /**
     * Zero-based index of the next page to request. It advances only when a non-null page arrives.
     */
    int page = 0;
    /**
     * Becomes false after a null page or a page with fewer than ten entries. onRefresh sets it
     * back to true.
     */
    boolean hasMore = true;
    /**
     * True from the start of a request until its current callback runs. It gates the
     * scroll-triggered loads but not onRefresh.
     */
    boolean loading = false;
    /**
     * Incremented for each request; only the response of the latest request is applied.
     */
    int requestSeq = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutId = R.layout.fragment_qr_teacher;
        if (getArguments() != null) {
        }
    }


    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_main);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED);
        // Resolves to the inner no-argument QrShowAdapter below, not the class of the same name in
        // zendeDex.adapter.
        adapter = new QrShowAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Loads are triggered from onScrolled rather than from scroll-state changes, so they fire
        // while the list moves.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (hasMore && !loading) {

                    // Extent plus offset reaching the range means the bottom is visible. For
                    // example, with range 2000, extent 800 and offset 1200, 2000 >= 2000 triggers
                    // a load.
                    if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                        loadQrCodes();
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The first page is requested as soon as the view is set up.
        loadQrCodes();
    }

    @Override
    public void onRefresh() {
        // loading is not checked here. A refresh during a load bumps requestSeq, so the older
        // response is then discarded.
        page = 0;
        hasMore = true;
        loadQrCodes();
    }

    private void loadQrCodes() {
        loading = true;
        // The value is captured by the callbacks below and compared with requestSeq when the
        // response returns.
        final int seq = ++requestSeq;
        // Sends the current page index and a page size of "10", the same size that the hasMore
        // check in onSuccess compares against.
        OkHttpUtils.get().tag(this)
                .addParams("page", String.valueOf(page))
                .addParams("pageSize", String.valueOf("10"))
                .url("https://www.training-center.example/api/QrCodeManage/GetQrCodeCourseList").build().execute(new Callback<List<ClassQrCode>>() {
            @Override
            public List<ClassQrCode> parseNetworkResponse(Response response) throws Exception {
                // The TypeToken carries the generic List<ClassQrCode> type into OkHttpModel. The
                // result is cast back without a runtime check.
                return (List<ClassQrCode>) OkHttpModel.getInstance().getModelfromResponse(true, response, new TypeToken<List<ClassQrCode>>() {
                }.getType(), true);
            }

            @Override
            public void onFailure(int errorCode, Call call, Exception e) {
                // A response from a superseded request is dropped before it can touch loading, the
                // spinner or the list.
                if (seq != requestSeq)
                    return;
                loading = false;
                refreshLayout.setRefreshing(false);

                // The failure toast is shown only when nothing is on screen. It is posted after
                // 500 ms and stops the spinner once more.
                if (items.size() == 0) {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("网络请求失败");
                            refreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            }

            @Override
            public void onSuccess(List<ClassQrCode> o) {
                if (seq != requestSeq)
                    return;
                loading = false;
                refreshLayout.setRefreshing(false);
                // Clearing on arrival of page 0, rather than when the refresh starts, makes a
                // refresh replace the list in a single update.
                if (page == 0)
                    items.clear();
                // A null body ends paging without advancing the page index.
                if (o == null) {
                    hasMore = false;
                } else {
                    // A short page ends paging. With 7 entries, they are appended, page advances
                    // and hasMore turns false. A full page of 10 keeps hasMore true, so one more
                    // request is made; an empty reply then stops paging, since 0 < 10.
                    if ((o.size()) < 10) {
                        hasMore = false;
                    }
                    items.addAll(o);
                    page++;
                }
                adapter.notifyDataSetChanged();


            }
        });
    }

    /**
     * An inner, non-static adapter that reads the fragment's items list and context directly, so
     * it stays tied to this fragment instance.
     */
    public class QrShowAdapter extends RecyclerView.Adapter<QrShowAdapter.QrItemViewHolder> {
        @Override
        public QrShowAdapter.QrItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QrItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_qr_show, parent, false));
        }

        @Override
        public void onBindViewHolder(QrShowAdapter.QrItemViewHolder holder, int position) {

            // Title, description and source fill the three text views. Glide loads the course
            // image and the QR image, showing load_default until each arrives.
            holder.nameText.setText(items.get(position).getTitle());
            holder.reasonText.setText(items.get(position).getDesc());
            holder.positionText.setText(items.get(position).getSource());
            Glide.with(getActivity()).load(items.get(position).getCourseImage())
                    .placeholder(R.drawable.load_default).into(holder.headImage);
            Glide.with(getActivity()).load(items.get(position).getQrCodePath())
                    .placeholder(R.drawable.load_default).into(holder.qrImage);
        }

        @Override
        public int getItemCount() {
            // The background is updated each time the RecyclerView asks for the count: white when
            // there are rows, transparent when the list is empty.
            if (items.size() > 0) {
                recyclerView.setBackgroundColor(Color.WHITE);
            } else {
                recyclerView.setBackgroundColor(Color.TRANSPARENT);
            }
            return items.size();
        }

        class QrItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView qrImage;
            ImageView headImage;
            TextView nameText;
            TextView reasonText;
            TextView positionText;

            public QrItemViewHolder(View itemView) {
                super(itemView);
                headImage = (ImageView) itemView.findViewById(R.id.iv_head);
                qrImage = (ImageView) itemView.findViewById(R.id.iv_qr);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                reasonText = (TextView) itemView.findViewById(R.id.tv_reason);
                positionText = (TextView) itemView.findViewById(R.id.tv_position);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), QrCodeDetailsActivity.class);
                // This putExtra overload needs ClassQrCode to be Serializable or Parcelable.
                intent.putExtra("classQrCode", items.get(getPosition()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Each view is paired with a transition name; views carrying matching names in
                    // the started activity receive the shared-element animation.
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), Pair.create((View) headImage, "iv_head"),
                            Pair.create((View) nameText, "tv_name"), Pair.create((View) qrImage, "iv_qr"), Pair.create((View) positionText, "tv_position"));
                    startActivity(intent, options.toBundle());
                } else {
                    // Below Lollipop, no details activity is started; the same item is shown in
                    // the dialog instead.
                    showQrDialog(items.get(getPosition()));
                }
            }


        }
    }

    private void showQrDialog(final ClassQrCode qrCode) {
        View dialogQr = LayoutInflater.from(getContext()).inflate(R.layout.dialog_teacher_qr, null);
        final Dialog dialog = new Dialog(getContext(), R.style.createDialog);
        dialog.setCancelable(true);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the content spans the dialog's width and
        // takes its natural height.
        dialog.setContentView(dialogQr, new LinearLayout.LayoutParams(-1, -2));

        ImageView headImage = (ImageView) dialogQr.findViewById(R.id.iv_head);
        ImageView qrImage = (ImageView) dialogQr.findViewById(R.id.iv_qr);
        TextView nameText = (TextView) dialogQr.findViewById(R.id.tv_name);
        TextView positionText = (TextView) dialogQr.findViewById(R.id.tv_position);
        Button saveButton = (Button) dialogQr.findViewById(R.id.bt_save);

        nameText.setText(qrCode.getTitle());
        positionText.setText(qrCode.getSource());
        Glide.with(getActivity()).load(qrCode.getCourseImage())
                .placeholder(R.drawable.load_default).into(headImage);
        Glide.with(getActivity()).load(qrCode.getQrCodePath())
                .placeholder(R.drawable.load_default).into(qrImage);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the name from the title, "-", the id, and the QR path's extension from
                // its last dot. For example, title "Math", id 12 and path ending "qr.png" give
                // "Math-12.png".
                final String fileName = toFileName(qrCode.getTitle() + "-" + qrCode.getId() + qrCode.getQrCodePath().substring(qrCode.getQrCodePath().lastIndexOf(".")));
                // The request carries an x-bce-date header with the current time in ISO 8601.
                // FileCallBack stores the download under the picture path using fileName.
                OkHttpUtils.get()
                        .tag(this)
                        .addHeader("x-bce-date", ISO8601Utils.format(new Date()))
                        .url(qrCode.getQrCodePath())
                        .build().execute(new FileCallBack(ChapterHelper.getHelper().getPicturePath(), fileName) {
                    @Override
                    public void inProgress(float progress, long total) {

                    }

                    @Override
                    public void onFailure(int errorCode, Call call, Exception e) {
                        showToast("保存失败");
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The FileCallBack result is cast to File before the media-scan broadcast
                        // is sent.
                        saveFile((File) o);
                    }

                    public void saveFile(File o) {
                        showToast("保存成功,图片路径：" + ChapterHelper.getHelper().getPicturePath() + fileName);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(o);
                        intent.setData(uri);
                        // The broadcast goes through the clicked button's application context.
                        v.getContext().getApplicationContext().sendBroadcast(intent);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Replaces both slash characters so a title cannot introduce directory levels. For example,
     * "A/B\C" becomes "A_B_C".
     */
    private static String toFileName(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

}
