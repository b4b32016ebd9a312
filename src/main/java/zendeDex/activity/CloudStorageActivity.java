/*
 * Shows the user's cloud-disk files in a pager page backed by a RecyclerView, and lets the user
 * open, download, rename or delete each file, send it to a class, and upload photos through a
 * floating action button menu. onCreate builds the pager, the FAB and the two inner loaders, then
 * registers the file adapter with TransmissionManager for transfer callbacks. When the pager
 * creates page 0, it wires the refresh layout, starts the first file load and fetches the class
 * list. loadFileList fills the activity-wide cloudFiles list and sets listState, which decides
 * whether a FAB item offers uploads or opens registration. Camera and gallery results return
 * through onActivityResult to upload(), and a matching upload notification reloads the list.
 */
package zendeDex.activity;

import zendeDex.drawable.AddDeleteDrawable;
import zendeDex.model.ClassCloudInfo;
import zendeDex.model.CloudFile;

import android.Manifest;
import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import chat.view.VideoInputDialog;

import com.google.gson.reflect.TypeToken;
import com.jg.ted.R;

import customView.FabLayout;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.listener.OnItemClickDialog;
import dialog.dialog.widget.ActionSheetDialog;
import dialog.dialog.widget.MaterialDialog;

import download.TransmissionManager;
import download.downloadModel.NotifiCall;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okHttp.OkHttpModel;
import okHttp.OkHttpUtils;
import okHttp.callback.Callback;
import okHttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import other.LoadingDialog;

import utils.ActivityUtils;
import utils.AppLog;
import utils.CloudFileHelper;
import utils.FileUtils;
import utils.ImageUtils;
import utils.InterpolatorUtils;
import utils.SimpleAnimatorListener;
import utils.ToastUtils;

/**
 * Implements the FabLayout callbacks so the primary FAB toggles the menu, and the expand state
 * drives the add/delete icon animation.
 */
public class CloudStorageActivity extends BaseActivity implements FabLayout.OnClickFabListener, FabLayout.OnExpandListener {
    /**
     * Scaled touch slop from ViewConfiguration, set in onCreate. The scroll listener uses it as
     * the distance a single scroll step must cover before the primary FAB hides or shows.
     */
    int touchSlop;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Views inflated by the pager, indexed by position. getItemCount and the delete handler look
     * up the RecyclerView through index 0, so that slot must be filled before either runs.
     */
    View[] pageViews = new View[2];

    /**
     * getCount reports a single page, so the pager only ever instantiates position 0. That page
     * holds the personal file list.
     */
    public class CloudAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 1;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the first title, and every other position gets the second.
            return position == 0 ? "我的云盘" : "班级云盘";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View oldView = pageViews[position];
            // Inflated without a parent, so the view receives its layout params when it is added
            // to the container below.
            View view = LayoutInflater.from(CloudStorageActivity.this).inflate(R.layout.pager_my_cloud_storage, null);
            pageViews[position] = view;
            SwipeRefreshLayout mCloudListRefreshing = (SwipeRefreshLayout) view.findViewById(R.id.srl_my_cloud_list);
            mCloudListRefreshing.setColorSchemeColors(Color.RED);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_cloud_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(CloudStorageActivity.this));
            // Each page first gets a fresh CloudFileAdapter. For position 0 the shared
            // cloudFileAdapter replaces it a few lines below.
            recyclerView.setAdapter(new CloudFileAdapter());

            if (position == 0) {
                // Page 0 hides its class-empty view and keeps its no-data view in noDataView,
                // which the load callbacks toggle by list size.
                view.findViewById(R.id.ll_classnodate).setVisibility(View.GONE);
                // setmCloudRefreshing also registers the adapter as the refresh listener, so a
                // pull gesture calls onRefresh and then loadFileList.
                cloudFileAdapter.setmCloudRefreshing(mCloudListRefreshing);
                noDataView = view.findViewById(R.id.ll_nodata);
                recyclerView.setAdapter(cloudFileAdapter);

                // Posted so it runs once the layout is attached, which lets the spinner appear.
                // setRefreshing(true) does not call the listener itself, so onRefresh is invoked
                // directly to start the first load.
                mCloudListRefreshing.post(new Runnable() {
                    @Override
                    public void run() {
                        cloudFileAdapter.getmCloudRefreshing().setRefreshing(true);
                        cloudFileAdapter.onRefresh();
                    }
                });
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Scrolling down by at least touchSlop in one step hides the FAB, and
                        // scrolling up by half that brings it back. With touchSlop 16, hiding
                        // needs dy >= 16 and showing needs dy <= -8; with 15, integer division
                        // makes the show threshold -7. Steps between the two thresholds change
                        // nothing.
                        if (dy >= touchSlop) {
                            hidePrimaryFab();
                        } else if (dy <= -touchSlop / 2) {
                            showPrimaryFab();
                        }
                    }
                });
                // The class list is fetched once, when page 0 is created. Its result is what the
                // add-to-class action passes on.
                classAdapter.onRefresh();
            }

            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Assigned in onCreate and used when page 0 is instantiated.
     */
    ClassAdapter classAdapter;

    /**
     * Not a view adapter. It only fetches the class list into the activity's classCloudInfos.
     */
    public class ClassAdapter {
        public void onRefresh() {


            loadClassList();
        }


        private void loadClassList() {
            // Paging is turned off through the query parameters, and the request is tagged with
            // this ClassAdapter instance. The TypeToken carries the generic list type that erasure
            // would otherwise lose when OkHttpModel parses the body.
            OkHttpUtils.get().tag(this).addParams("isPage", String.valueOf(0)).addParams("page", String.valueOf(0)).url("https://www.cloud-service.example/api/CloudDisk/GetCloudDiskClassList").build().execute(new Callback<List<ClassCloudInfo>>() {
                @Override
                public List<ClassCloudInfo> parseNetworkResponse(Response response) throws Exception {
                    return (List<ClassCloudInfo>) OkHttpModel.getInstance().getModelfromResponse(false, response, new TypeToken<List<ClassCloudInfo>>() {
                    }.getType(), true);
                }

                // On failure classCloudInfos keeps its previous contents, which is an empty list
                // before the first success.
                @Override
                public void onFailure(int resCode, Call call, Exception e) {

                }

                @Override
                public void onSuccess(List<ClassCloudInfo> classCloudInfos) {
                    // A null result leaves the list untouched. Otherwise its contents are replaced
                    // in place, so the same list object stays referenced by the activity.
                    if (classCloudInfos != null) {
                        CloudStorageActivity.this.classCloudInfos.clear();
                        CloudStorageActivity.this.classCloudInfos.addAll(classCloudInfos);
                    }
                }
            });
        }

    }

    /**
     * Binds the activity's cloudFiles as one row per file plus a trailing footer row. It also
     * handles pull-to-refresh and receives TransmissionManager callbacks; onCreate registers it
     * with the manager and onDestroy removes it.
     */
    public class CloudFileAdapter extends RecyclerView.Adapter<CloudFileAdapter.CloudFileViewHolder> implements SwipeRefreshLayout.OnRefreshListener, NotifiCall {

        @Override
        public CloudFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CloudFileViewHolder(LayoutInflater.from(CloudStorageActivity.this).inflate(R.layout.item_file_info, parent, false));
        }

        @Override
        public void onBindViewHolder(CloudFileViewHolder holder, int position) {
            // File rows fill every field from cloudFiles at the same index. Footer rows reuse the
            // item layout but hide its content.
            if (getItemViewType(position) == TYPE_FILEVIEW) {
                holder.moreContainer.setVisibility(View.GONE);
                holder.moreView.setImageResource(R.drawable.arrow_down);
                holder.tv_title.setText(cloudFiles.get(position).getFileName());
                holder.fileSizeView.setText(FileUtils.fileSizeToString(cloudFiles.get(position).getFileSize()));
                holder.updateTimeView.setText(cloudFiles.get(position).getCreateTime());
                CloudFileHelper.loadTypeImage(holder.fileTypeView, cloudFiles.get(position).getFileName(), cloudFiles.get(position).getVideoImage(), cloudFiles.get(position).getUrl());
                // moreAble marks the row whose action strip is open. The iv_more click handler
                // keeps at most one row open at a time.
                if (cloudFiles.get(position).moreAble) {
                    holder.moreContainer.setVisibility(View.VISIBLE);
                    holder.moreView.setImageResource(R.drawable.arrow_up);
                } else {
                    holder.moreContainer.setVisibility(View.GONE);
                    holder.moreView.setImageResource(R.drawable.arrow_down);
                }

            } else {
                ((View) holder.fileInfoLayout.getParent()).setVisibility(View.INVISIBLE);
                holder.moreContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Besides counting, this switches the list background: transparent with no files,
            // white otherwise. That side effect is why the delete handler calls it directly.
            RecyclerView recyclerView = (RecyclerView) pageViews[0].findViewById(R.id.rv_my_cloud_list);
            if (cloudFiles.size() == 0) {
                recyclerView.setBackgroundResource(R.color.transparent);
                return 0;
            } else {
                recyclerView.setBackgroundResource(R.color.white);
                recyclerView.setVisibility(View.VISIBLE);
                // One extra row for the footer. Three files give four rows, with positions 0 to 2
                // as files and 3 as the footer. An empty list gives zero rows and no footer.
                return cloudFiles.size() + 1;
            }

        }

        /**
         * The two values only need to differ from each other. getItemViewType and onBindViewHolder
         * compare against them.
         */
        public static final int TYPE_FILEVIEW = 234;
        public static final int TYPE_FOOTVIEW = 233;

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the end of cloudFiles is the footer.
            return position < cloudFiles.size() ? TYPE_FILEVIEW : TYPE_FOOTVIEW;
        }

        /**
         * Every clickable part of the row shares the single onClick below, which dispatches on the
         * clicked view's id.
         */
        class CloudFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ViewGroup fileInfoLayout;
            TextView tv_title;
            TextView fileSizeView;
            TextView updateTimeView;
            ImageView fileTypeView;
            ImageView moreView;
            ViewGroup moreContainer;
            TextView downloadView;
            TextView editView;
            TextView deleteView;
            TextView addToClassView;

            public CloudFileViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                fileSizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
                updateTimeView = (TextView) itemView.findViewById(R.id.tv_update_time);
                downloadView = (TextView) itemView.findViewById(R.id.tv_download);
                editView = (TextView) itemView.findViewById(R.id.tv_edit);
                deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
                addToClassView = (TextView) itemView.findViewById(R.id.tv_addto_class);
                fileTypeView = (ImageView) itemView.findViewById(R.id.iv_file_type);
                moreView = (ImageView) itemView.findViewById(R.id.iv_more);
                moreContainer = (ViewGroup) itemView.findViewById(R.id.ll_more);
                fileInfoLayout = (ViewGroup) itemView.findViewById(R.id.rl_file_info);
                itemView.findViewById(R.id.rl_file_info).setOnClickListener(this);
                moreView.setOnClickListener(this);
                downloadView.setOnClickListener(this);
                editView.setOnClickListener(this);
                deleteView.setOnClickListener(this);
                addToClassView.setOnClickListener(this);

            }

            @Override
            public void onClick(final View v) {
                // Each case reads cloudFiles at getPosition(), the holder's position at click
                // time.
                switch (v.getId()) {
                    case R.id.iv_more:
                        // Clicking an open row closes it. Clicking a closed row first closes every
                        // row, then opens this one. The full rebind refreshes each row's arrow and
                        // strip.
                        if (cloudFiles.get(getPosition()).moreAble) {
                            cloudFiles.get(getPosition()).moreAble = false;
                            notifyDataSetChanged();
                        } else {
                            for (CloudFile item : cloudFiles) {
                                item.moreAble = false;
                            }
                            cloudFiles.get(getPosition()).moreAble = true;
                            notifyDataSetChanged();
                        }

                        break;
                    case R.id.rl_file_info:
                        CloudFileHelper.openCloudFile(CloudStorageActivity.this, cloudFiles.get(getPosition()));
                        break;
                    case R.id.tv_download:
                        // downloadFile returns whether the file was queued, and the toast appears
                        // only when it was.
                        boolean isDos = TransmissionManager.downloadFile(cloudFiles.get(getPosition()).getFileId(), cloudFiles.get(getPosition()));
                        if (isDos) {
                            showToast("已添加到传输列表");
                        }
                        break;
                    case R.id.tv_edit:
                        // The layout is inflated without a parent and given full-width,
                        // wrap-height params inside the dialog.
                        View view = LayoutInflater.from(CloudStorageActivity.this).inflate(R.layout.dialog_edit_filename, null);

                        final Dialog dialog = new Dialog(CloudStorageActivity.this, R.style.createDialog);
                        dialog.setCancelable(true);
                        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        final EditText editText = (EditText) dialog.findViewById(R.id.activity_main_create_edit);
                        editText.requestFocus();
                        // Only the part before the last dot is editable, and the rest is kept as
                        // the suffix. For example, "report.final.pdf" gives editable
                        // "report.final" and suffix ".pdf". "notes" is fully editable with an
                        // empty suffix, and ".env" leaves an empty editable part with suffix
                        // ".env".
                        String suffix = "";
                        int lastIndexof = cloudFiles.get(getPosition()).getFileName().lastIndexOf(".");
                        if (lastIndexof >= 0) {
                            editText.setText(cloudFiles.get(getPosition()).getFileName().substring(0, lastIndexof));
                            suffix = cloudFiles.get(getPosition()).getFileName().substring(lastIndexof);
                        } else {
                            editText.setText(cloudFiles.get(getPosition()).getFileName());
                        }
                        // Opens the dialog with the soft keyboard visible, so the user can type at
                        // once.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        // Copied into a final local so the click listener below can read it.
                        final String fsuffix = suffix;
                        dialog.findViewById(R.id.activity_main_create_create).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Trimmed first, so input made only of spaces counts as empty and
                                // is rejected.
                                final String name = editText.getText().toString().trim();
                                if (!TextUtils.isEmpty(name)) {
                                    // Compares the new full name with every other file's exact
                                    // name. The edited file is skipped by identity, so saving an
                                    // unchanged name is allowed.
                                    for (CloudFile item : cloudFiles) {
                                        if (item != cloudFiles.get(getPosition())) {
                                            if (item.getFileName().equals(name + fsuffix)) {
                                                showToast("云盘下已有同名文件！");
                                                return;
                                            }
                                        }

                                    }

                                    // The dialog closes and the loading dialog appears before the
                                    // request starts. Both callbacks cancel the loading dialog.
                                    dialog.dismiss();
                                    LoadingDialog.show(CloudStorageActivity.this, "", false);
                                    // The file object is captured now, so the reply updates this
                                    // object even if the list changes in the meantime.
                                    final CloudFile editFile = cloudFiles.get(getPosition());
                                    // Sends a JSON body with the file id and the new full name,
                                    // suffix included.
                                    OkHttpUtils.postBody().tag(CloudStorageActivity.this).requestBodyJson(OkHttpModel.getPostMap("fileId", editFile.getFileId() + "", "fileName", name + fsuffix)).url("https://www.cloud-service.example/api/CloudDisk/EditCloudDiskFileName").build().execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            handleResponse((String) o);
                                        }

                                        @Override
                                        public void onFailure(int resCode, Call call, Exception e) {
                                            showToast("网络请求失败");
                                            LoadingDialog.cancel();
                                        }

                                        public void handleResponse(String response) {
                                            // Success is a substring test on the raw body: any
                                            // body containing "1" or "true" passes.
                                            if (response.contains("1") || response.contains("true")) {
                                                editFile.setFileName(name + fsuffix);
                                                int editIndex = cloudFiles.indexOf(editFile);
                                                // The row is redrawn only if the file is still in
                                                // the list. Its index is looked up again because
                                                // positions may have shifted.
                                                if (editIndex >= 0)
                                                    notifyItemChanged(editIndex);
                                            } else {
                                                showToast("网络请求失败");
                                            }
                                            LoadingDialog.cancel();

                                        }


                                    });
                                } else {
                                    showToast("请输入文件的名称");
                                }

                            }
                        });
                        dialog.findViewById(R.id.activity_main_create_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    case R.id.tv_delete:
                        // The left button only closes the dialog. The right button sends the
                        // delete request.
                        final MaterialDialog delDialog = new MaterialDialog(CloudStorageActivity.this);
                        delDialog.isTitleShow(false);
                        delDialog.contentGravity(Gravity.CENTER);
                        delDialog.content("确定删除文件" + cloudFiles.get(getPosition()).getFileName() + "？");
                        delDialog.btnText(ActivityUtils.getResString(CloudStorageActivity.this, R.string.no), ActivityUtils.getResString(CloudStorageActivity.this, R.string.yes));
                        delDialog.setOnBtnClickL(new OnBtnClickL() {
                                                     @Override
                                                     public void onBtnClick() {
                                                         delDialog.dismiss();
                                                     }
                                                 }, new OnBtnClickL() {
                                                     @Override
                                                     public void onBtnClick() {
                                                         // Captured when the user confirms, so the reply
                                                         // removes this object and not whatever then sits at
                                                         // the position.
                                                         final CloudFile delFile = cloudFiles.get(getPosition());
                                                         OkHttpUtils.postBody().tag(CloudStorageActivity.this).requestBodyJson(OkHttpModel.getPostMap("fileId", String.valueOf(delFile.getFileId()))).url("https://www.cloud-service.example/api/CloudDisk/DelCloudDiskFile").build().execute(new StringCallback() {
                                                             @Override
                                                             public void onSuccess(Object o) {
                                                                 handleResponse((String) o);
                                                             }

                                                             @Override
                                                             public void onFailure(int resCode, Call call, Exception e) {
                                                                 showToast("网络请求失败");
                                                                 LoadingDialog.cancel();
                                                             }

                                                             public void handleResponse(String response) {
                                                                 if (response.contains("1") || response.contains("true")) {
                                                                     // Removes by the current index of the captured
                                                                     // object. If the file is already gone, the list is
                                                                     // left unchanged.
                                                                     int delIndex = cloudFiles.indexOf(delFile);
                                                                     if (delIndex >= 0) {
                                                                         cloudFiles.remove(delIndex);
                                                                     }
                                                                     // When the list becomes empty, a full refresh makes
                                                                     // the count drop to zero with no footer, and the
                                                                     // direct getItemCount call switches the background
                                                                     // to transparent. Otherwise only the removed row is
                                                                     // animated out.
                                                                     if (cloudFiles.size() == 0) {
                                                                         getItemCount();
                                                                         cloudFileAdapter.notifyDataSetChanged();
                                                                     } else if (delIndex >= 0) {
                                                                         cloudFileAdapter.notifyItemRemoved(delIndex);
                                                                     }
                                                                     // While the list is scrolled less than 300 pixels
                                                                     // from the top, the primary FAB is shown again.
                                                                     // hidePrimaryFab may have hidden it during
                                                                     // scrolling.
                                                                     if (((RecyclerView) pageViews[0].findViewById(R.id.rv_my_cloud_list)).computeVerticalScrollOffset() < 300) {
                                                                         showPrimaryFab();
                                                                     }
                                                                 } else {
                                                                     showToast("网络请求失败");
                                                                 }
                                                                 LoadingDialog.cancel();
                                                             }
                                                         });
                                                         // The dialog closes as soon as the request is sent,
                                                         // without waiting for the reply.
                                                         delDialog.dismiss();

                                                     }
                                                 }

                        );
                        delDialog.show();
                        break;
                    case R.id.tv_addto_class:
                        Intent intent = new Intent(CloudStorageActivity.this, ClassSelectActivity.class);
                        // Passes the shared class list, cast to Serializable because it is an
                        // ArrayList. It is empty if the class load has not succeeded yet.
                        intent.putExtra("classCloudInfoList", (Serializable) classCloudInfos);
                        intent.putExtra("cloudDiskId", cloudFiles.get(getPosition()).getFileId());
                        startActivityForResult(intent, CLASSSELECT_REQUEST);
                        break;
                }
            }
        }

        /**
         * True from the start of loadFileList until either callback returns.
         */
        public boolean loading = false;

        public SwipeRefreshLayout getmCloudRefreshing() {
            return mCloudRefreshing;
        }

        /**
         * Registers this adapter as the refresh listener in the same call, so pull-to-refresh
         * reaches onRefresh.
         */
        public void setmCloudRefreshing(SwipeRefreshLayout mCloudRefreshing) {
            this.mCloudRefreshing = (mCloudRefreshing);
            mCloudRefreshing.setOnRefreshListener(this);
        }

        public SwipeRefreshLayout mCloudRefreshing;

        @Override
        public void onRefresh() {
            // Runs for both pull-to-refresh and the first load posted from instantiateItem.
            loadFileList();
        }

        @Override
        public void notifiProgress(int id, long length, long current) {

        }

        /**
         * Reloads the list only for type 0 with state 3. Every other upload notification is
         * ignored.
         */
        @Override
        public void notifiUpload(String path, int type, int state) {
            if (type == 0 && state == 3) {
                loadFileList();
            }

        }

        @Override
        public void notifiState(int id, String path, int state) {

        }

        private void loadFileList() {
            loading = true;
            // Requests disk id 0 with paging turned off, so one response carries the whole list.
            OkHttpUtils.get().tag(this).addParams("cloudDiskId", String.valueOf(0)).addParams("isPage", String.valueOf(0)).addParams("page", String.valueOf(0)).url("https://www.cloud-service.example/api/CloudDisk/GetCloudDiskFileList").build().execute(new Callback<List<CloudFile>>() {
                @Override
                public List<CloudFile> parseNetworkResponse(Response response) throws Exception {
                    return (List<CloudFile>) OkHttpModel.getInstance().getModelfromResponse(false, response, new TypeToken<List<CloudFile>>() {
                    }.getType(), true);
                }

                @Override
                public void onFailure(int resCode, Call call, Exception e) {
                    // On failure the no-data view follows whatever list is already shown. The
                    // toast and the end of the spinner come 500 ms later.
                    loading = false;
                    if (cloudFiles.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                    mCloudRefreshing.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("网络请求失败");
                            mCloudRefreshing.setRefreshing(false);
                        }
                    }, 500);
                }

                @Override
                public void onSuccess(List<CloudFile> cloudFiles) {
                    loading = false;
                    mCloudRefreshing.setRefreshing(false);
                    // An empty or null result asks the server whether a disk exists: listState
                    // becomes 1 when the reply contains "1", and 0 otherwise. In this branch
                    // cloudFiles keeps its earlier contents.
                    if (cloudFiles == null || cloudFiles.size() == 0) {
                        OkHttpUtils.get().tag(this).url("https://www.cloud-service.example/api/CloudDisk/IsExistMyCloudDisk").build().execute(new StringCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleResponse((String) o);
                            }

                            // If this check fails, listState keeps its previous value, which
                            // starts at -1, and FAB menu items then do nothing.
                            @Override
                            public void onFailure(int resCode, Call call, Exception e) {

                            }

                            public void handleResponse(String response) {
                                if (response.contains("1")) {
                                    listState = 1;
                                } else {
                                    listState = 0;
                                }
                            }


                        });

                    } else {
                        // A non-empty list implies the disk exists. The contents are replaced in
                        // place, so the adapter keeps reading the same list object.
                        listState = 1;
                        CloudStorageActivity.this.cloudFiles.clear();
                        CloudStorageActivity.this.cloudFiles.addAll(cloudFiles);
                    }

                    // After either branch the rows are rebound, and the no-data view follows the
                    // activity list size.
                    notifyDataSetChanged();
                    if (CloudStorageActivity.this.cloudFiles.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    CloudFileAdapter cloudFileAdapter;
    /**
     * Shared by the adapter, the click handlers and the load callbacks. It is always modified in
     * place and never reassigned.
     */
    List<CloudFile> cloudFiles = new ArrayList<>();
    /**
     * Filled by ClassAdapter and passed to ClassSelectActivity when a file is added to a class.
     */
    List<ClassCloudInfo> classCloudInfos = new ArrayList<>();
    View noDataView;
    /**
     * Request code for ClassSelectActivity. It is kept apart from the 233, 234 and 235 codes
     * handled in onActivityResult.
     */
    public static final int CLASSSELECT_REQUEST = 433;
    AddDeleteDrawable addDeleteDrawable;
    FabLayout fabLayout;
    /**
     * -1 before any check, 1 once a disk is known to exist, 0 when the server says none exists.
     * onClickSecondaryFab branches on it.
     */
    int listState = -1;
    /**
     * Duration in ms shared by the FAB show and hide animations and the add/delete icon change.
     */
    int animDuration = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage);
        // Restores the camera output path, so a photo result delivered after the activity is
        // recreated can still be uploaded.
        if (savedInstanceState != null) {
            tempImagePath = savedInstanceState.getString("tempImagePath");
        }
        activityName = "个人云盘";
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        tabLayout = (TabLayout) findViewById(R.id.tl_qrcode);
        mViewPager = (ViewPager) findViewById(R.id.vp_qrcode_list);
        fabLayout = (FabLayout) findViewById(R.id.fab_layout);
        // The pager adapter is set before cloudFileAdapter and classAdapter are assigned below.
        // instantiateItem uses both, so page creation has to happen after onCreate finishes.
        mViewPager.setAdapter(new CloudAdapter());
        tabLayout.setupWithViewPager(mViewPager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(Color.parseColor("#88ffffff"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        fabLayout.setAutoCancel(true);
        // The menu starts collapsed with the primary FAB shown, matching the initial true value of
        // primaryFabVisible.
        fabLayout.setExpanded(false);
        fabLayout.setHidePrimaryFab(false);
        fabLayout.setOnClickFabListener(this);
        fabLayout.setOnExpandListener(this);
        addDeleteDrawable = new AddDeleteDrawable(this);
        addDeleteDrawable.setColor(Color.WHITE);

        fabLayout.getPrimaryFab().setImageDrawable(addDeleteDrawable);
        cloudFileAdapter = new CloudFileAdapter();
        classAdapter = new ClassAdapter();
        // Registered for transfer callbacks, so completed uploads reach notifiUpload. onDestroy
        // removes the registration.
        TransmissionManager.addUpCall(cloudFileAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path for the restore in onCreate.
        outState.putString("tempImagePath", tempImagePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransmissionManager.removeUpaCall(cloudFileAdapter);
    }

    @Override
    public void onClickPrimaryFab(FabLayout fabLayout, FloatingActionButton primaryFab) {
        // Toggling the menu triggers onExpand, which animates the icon.
        this.fabLayout.toggle();
    }

    @Override
    public void onClickSecondaryFab(FabLayout fabLayout, FloatingActionButton secondaryFab, final int position) {
        // Upload options run only while listState is 1. With listState 0 the user is sent to
        // registration, and with -1 nothing happens.
        if (listState == 1) {
            switch (secondaryFab.getId()) {
                case R.id.fab_video:
                    // Video input needs audio permission. When granted, the menu collapses and the
                    // dialog is shown on the UI thread; when refused, a toast asks for
                    // authorization.
                    requestPermission(5, Manifest.permission.RECORD_AUDIO, new Runnable() {
                        @Override
                        public void run() {
                            CloudStorageActivity.this.fabLayout.toggle();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    VideoInputDialog.show(CloudStorageActivity.this.getSupportFragmentManager(), false);

                                }
                            });

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showRes(CloudStorageActivity.this, R.string.agree_authorize);
                        }
                    });

                    break;
                case R.id.fab_picture:
                    // Collapses the menu before the action sheet opens.
                    this.fabLayout.toggle();
                    final ActionSheetDialog dialog = new ActionSheetDialog(this, new String[]{ActivityUtils.getResString(CloudStorageActivity.this, R.string.photo), ActivityUtils.getResString(CloudStorageActivity.this, R.string.photos)}, null);
                    dialog.isTitleShow(false).show();
                    dialog.setOnItemClickDialog(new OnItemClickDialog() {
                        @Override
                        public void onItemClickDialog(AdapterView<?> parent, View view, int position1, long id) {
                            AppLog.e("dialog", "" + position1);
                            switch (position1) {
                                case 0:

                                    requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                                        // 拍照
                                        public void run() {
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            try {
                                                // The path is stored before the camera starts, so
                                                // result code 234 can upload that file. If no file
                                                // was created, tempImagePath keeps its old value.
                                                File file = ImageUtils.getTempImagePathFile("lexi/imgCache");
                                                if (file != null)
                                                    tempImagePath = file.getAbsolutePath();
                                                Uri uri = Uri.fromFile(file);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                                // Request code 234 leads to the camera branch of
                                                // onActivityResult.
                                                startActivityForResult(intent, 234);
                                            } catch (Exception e) {
                                                // Any failure while preparing the temp file or
                                                // starting the camera ends in a toast instead of a
                                                // crash.
                                                e.printStackTrace();
                                                showToast("无法打开相机");
                                            }
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast(R.string.agree_authorize);
                                        }
                                    });


                                    break;
                                case 1:
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // Request code 233 leads to the gallery branch of
                                    // onActivityResult.
                                    startActivityForResult(intent, 233);
                                    break;
                            }
                            // The sheet is dismissed after either choice.
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        } else if (listState == 0) {
            // Without a disk, the registration screen opens. Its RESULT_OK on code 235 sets
            // listState to 1.
            Intent intent = new Intent(this, CloudStorageRegisterActivity.class);
            startActivityForResult(intent, 235);
        }
    }

    @Override
    public void onExpand(boolean expanding) {
        // Expanding morphs the icon to the delete shape, and collapsing morphs it back to add,
        // both over animDuration.
        if (expanding) {
            addDeleteDrawable.setDelete(animDuration);

        } else {
            addDeleteDrawable.setAdd(animDuration);

        }
    }

    /**
     * Tracks the state the last animation aimed for, so repeated scroll events do not restart the
     * same animation.
     */
    boolean primaryFabVisible = true;

    /**
     * Makes the FAB visible again, then grows it from zero scale while rotating it from -45
     * degrees back to 0.
     */
    private void showPrimaryFab() {
        if (fabLayout != null) {
            if (!primaryFabVisible) {
                primaryFabVisible = true;
                View primaryFab = fabLayout.getPrimaryFab();
                primaryFab.setVisibility(View.VISIBLE);
                primaryFab.setRotation(-45);
                // setListener(null) clears fabHideListener, which stays attached to the view's
                // shared animator. Otherwise the end of this show animation would set the FAB
                // INVISIBLE. It is cleared first, as the scale calls end a hide that is still
                // running, and that end would run the listener still set.
                primaryFab.animate().setListener(null).scaleX(1.0f).scaleY(1.0f).rotation(0.0f).setDuration(animDuration).setStartDelay(0).setInterpolator(InterpolatorUtils.FAST_SLOW_INTERPOLATOR).start();
            }
        }
    }

    /**
     * Runs when the shrink animation ends and makes the FAB INVISIBLE, so it stops taking touches.
     */
    private final Animator.AnimatorListener fabHideListener = new SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (fabLayout != null) {
                fabLayout.getPrimaryFab().setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Shrinks the FAB to zero scale. The listener attached here makes it INVISIBLE when the
     * animation ends.
     */
    private void hidePrimaryFab() {
        if (fabLayout != null) {
            if (primaryFabVisible) {
                primaryFabVisible = false;
                View primaryFab = fabLayout.getPrimaryFab();
                primaryFab.animate().scaleX(0.0f).scaleY(0.0f).setListener(fabHideListener).setDuration(animDuration).setStartDelay(0).setInterpolator(InterpolatorUtils.SLOW_FAST_INTERPOLATOR).start();
            }
        }
    }


    public void DownloadListClick(View view) {
        // Opens the transfer list screen.
        gotoActivity(LoadListActivity.class);
    }

    public void upload(String path) {
        // The upload runs in TransmissionManager. The list reloads through notifiUpload once that
        // reports completion.
        TransmissionManager.uploadFile(path, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 233:


                    // Gallery result: the image path comes from FileUtils.selectImage. Results
                    // without data are skipped.
                    if (data != null && data.getData() != null) {
                        String path = FileUtils.selectImage(this, data);
                        upload(path);
                    }

                    break;
                case 234:
                    // Camera result: the photo was written to the file whose path was stored
                    // before launch.
                    upload(tempImagePath);
                    break;
                case 235:
                    // Registration succeeded, so the next FAB click offers uploads without waiting
                    // for a reload.
                    listState = 1;
                    break;
            }
        }

        // Called after the handling above, for every result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Output path for camera capture. It is set before launch and survives recreation through the
     * saved instance state.
     */
    String tempImagePath;

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        // equals is called on the constant, so a Uri with a null authority returns false instead
        // of throwing.
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
