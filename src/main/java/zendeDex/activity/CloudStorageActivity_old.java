/*
 * Shows two tabs of cloud storage, the user's own files and class drives, in a ViewPager whose
 * page views are kept in pagerViews so the RecyclerView adapters can find their lists.
 * CloudFileAdapter and ClassAdapter each load their list over HTTP into the shared activity lists
 * cloudFiles and classInfos. They do so when their page is created or pulled to refresh, and show
 * the page's empty view when the list stays empty. A floating action menu adds content: once
 * cloudState says a drive exists it offers video, camera or gallery input, and camera and gallery
 * results come back through onActivityResult and go to TransmissionManager for upload; while
 * cloudState is 0 it opens registration instead. CloudFileAdapter also receives upload
 * notifications and reloads the list, and its rows offer open, download, rename, delete and
 * add-to-class actions.
 */
package zendeDex.activity;

import zendeDex.drawable.AddDeleteDrawable;
import zendeDex.model.ClassCloudInfo;
import zendeDex.model.CloudFile;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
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

import com.bumptech.glide.Glide;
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
 * Implements the FabLayout callbacks itself, so the primary fab toggles the menu, secondary fabs
 * pick the upload source and expansion changes the primary icon.
 */
public class CloudStorageActivity_old extends BaseActivity implements
        FabLayout.OnClickFabListener, FabLayout.OnExpandListener {
    /**
     * Request code for ClassSelectActivity, launched from a file row's add-to-class action; the
     * gallery, camera and registration flows use the literal codes 233, 234 and 235 instead.
     */
    public static final int CLASSSELECT_REQUEST = 433;
    /**
     * Menu of the primary fab and its secondary fabs; both the pager swipe and the first list's
     * scrolling change the primary fab's scale and visibility.
     */
    FabLayout fabLayout;
    /**
     * Device touch slop in pixels, read in onCreate; the first page's scroll listener hides the
     * fab when one scroll step moves down by at least this much and shows it on an upward step of
     * at least half of it.
     */
    int touchSlop;
    /**
     * Icon of the primary fab; onExpand animates it between the add and delete shapes over
     * animDuration.
     */
    AddDeleteDrawable addDeleteDrawable;
    /**
     * Path of the camera output file, set just before the capture intent starts and uploaded when
     * request 234 returns; it is saved in onSaveInstanceState so it survives the activity being
     * recreated while the camera is open.
     */
    String imagePath;
    CloudFileAdapter cloudFileAdapter;
    ClassAdapter classAdapter;
    View classEmptyView;
    private TabLayout tabLayout;
    View cloudEmptyView;
    private ViewPager mViewPager;
    /**
     * Views of the two pages, indexed by position and filled in instantiateItem; each adapter's
     * getItemCount looks its RecyclerView up here, so a count must not be requested before that
     * adapter's page exists.
     */
    View[] pagerViews = new View[2];
    /**
     * Files of the first tab, replaced on each non-null load; the adapter adds one footer row
     * after them.
     */
    List<CloudFile> cloudFiles = new ArrayList<>();
    /**
     * Class drives of the second tab, replaced on each non-null load and also sent to
     * ClassSelectActivity from a file row.
     */
    List<ClassCloudInfo> classInfos = new ArrayList<>();
    /**
     * Stays -1 until a load or the existence check sets it; while it is -1, onClickSecondaryFab
     * does nothing.
     */
    int cloudState = -1;//0:没有云盘，1：有云盘
    /**
     * Milliseconds for the fab show and hide animations and for the add/delete icon morph.
     */
    int animDuration = 200;
    /**
     * Whether the primary fab is meant to be shown; showPrimaryFab and hidePrimaryFab act only on
     * a change, and the page-swipe scaling is skipped while it is false.
     */
    boolean fabVisible = true;
    /**
     * Ends a hide animation by making the fab INVISIBLE, so it is hidden and not only shrunk to
     * zero scale.
     */
    private final Animator.AnimatorListener hideFabListener =
            new SimpleAnimatorListener() {

                @Override
                public void onAnimationEnd(final Animator animator) {
                    if (fabLayout != null) {
                        fabLayout.getPrimaryFab()
                                .setVisibility(View.INVISIBLE);
                    }
                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_storage);
        // Restores the camera output path from before a recreation, using the key written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }
        setSwipeBackEnable(false);
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        tabLayout = (TabLayout) findViewById(R.id.tl_qrcode);
        mViewPager = (ViewPager) findViewById(R.id.vp_qrcode_list);
        fabLayout= (FabLayout) findViewById(R.id.fab_layout);
        // The pager's instantiateItem wires its pages to cloudFileAdapter and classAdapter, so
        // those fields must be set before the pager creates its pages; they are assigned further
        // down.
        mViewPager.setAdapter(new CloudAdapter());
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Unselected tab text is white at reduced alpha, the selected tab plain white.
        tabLayout.setTabTextColors(Color.parseColor("#88ffffff"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);


        // The menu starts collapsed with the primary fab shown, and this activity receives both
        // the click and the expand callbacks.
        fabLayout.setAutoCancel(true);
        fabLayout.setExpanded(false);
        fabLayout.setHidePrimaryFab(false);
        fabLayout.setOnClickFabListener(this);
        fabLayout.setOnExpandListener(this);
        addDeleteDrawable = new AddDeleteDrawable(this);
        addDeleteDrawable.setColor(Color.WHITE);
        // The fab shows the drawable that onExpand morphs.
        fabLayout.getPrimaryFab().setImageDrawable(addDeleteDrawable);
        cloudFileAdapter = new CloudFileAdapter();
        classAdapter = new ClassAdapter();
        // Shrinks the primary fab as the user swipes toward the second page, where it is not
        // offered.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (fabVisible) {
                    // Scale is 1 - (position + 2 * offset): on page 0 at offset 0.25 the fab is at
                    // scale 0.5, and at offset 0.5 the sum reaches 1 and it becomes INVISIBLE; on
                    // page 1 the sum is never below 1, so it stays hidden there.
                    if (position + 2 * positionOffset >= 1) {
                        fabLayout.getPrimaryFab()
                                .setVisibility(View.INVISIBLE);
                    } else {
                        fabLayout.getPrimaryFab().setScaleX(1 - position - 2 * positionOffset);
                        fabLayout.getPrimaryFab().setScaleY(1 - position - 2 * positionOffset);
                        fabLayout.getPrimaryFab().setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Registers the first-tab adapter for transfer notifications so notifiUpload can reload
        // the list; onDestroy removes it again.
        TransmissionManager.addUpCall(cloudFileAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written every time, even when no capture has started; onCreate reads it back under the
        // same key.
        outState.putString("imagePath", imagePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the adapter added in onCreate so TransmissionManager no longer calls into
        // this finished activity.
        TransmissionManager.removeUpaCall(cloudFileAdapter);
    }

    @Override
    public void onClickPrimaryFab(FabLayout fabLayout, FloatingActionButton fab) {
        this.fabLayout.toggle();
    }

    @Override
    public void onClickSecondaryFab(FabLayout fabLayout, FloatingActionButton fab, int pos) {
        // Secondary fabs act only once the drive state is known: with cloudState 1 they start a
        // capture or a pick, with 0 they open registration, and with -1 nothing happens.
        if (cloudState == 1) {
            switch (fab.getId()) {
                case R.id.fab_video://摄像
                    // Request code 5 and RECORD_AUDIO go to BaseActivity.requestPermission. The
                    // first Runnable closes the menu and shows the video dialog, posting the
                    // dialog to the UI thread. The second Runnable shows the agree_authorize
                    // toast.
                    requestPermission(5, Manifest.permission.RECORD_AUDIO, new Runnable() {
                        @Override
                        public void run() {
                            CloudStorageActivity_old.this.fabLayout.toggle();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    VideoInputDialog.show(getSupportFragmentManager(), false);
                                }
                            });
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showRes(CloudStorageActivity_old.this, R.string.agree_authorize);

                        }
                    });

                    break;
                case R.id.fab_picture://图片
                    // Closes the menu before showing an untitled sheet of two sources: index 0
                    // takes a photo and index 1 picks from the gallery.
                    this.fabLayout.toggle();
                    final ActionSheetDialog dialog1 = new ActionSheetDialog(this, new String[]{ActivityUtils.getResString(this, R.string.photo), ActivityUtils.getResString(this, R.string.photos)}, null);
                    dialog1.isTitleShow(false);
                    dialog1.show();
                    dialog1.setOnItemClickDialog(new OnItemClickDialog() {
                        @Override
                        public void onItemClickDialog(AdapterView<?> parent, View view, int position, long idx) {
                            AppLog.e("dialog", position + "");
                            switch (position) {
                                case 1:
                                    // The result returns as request 233; onActivityResult resolves
                                    // its data Uri to a path and uploads it.
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, 233);
                                    break;
                                case 0:
                                    requestPermission(1, Manifest.permission.CAMERA, new Runnable() {
                                        @Override
                                        public void run() {
                                            // The capture writes the full image to imagePath's
                                            // file through EXTRA_OUTPUT, and onActivityResult
                                            // uploads it under request 234; any exception while
                                            // preparing shows a toast instead of starting the
                                            // camera.
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            try {
                                                File file = ImageUtils.getTempImagePathFile("cloudapp/imgCache");
                                                if (file != null) {
                                                    imagePath = file.getAbsolutePath();
                                                }
                                                //指定存储路径，这样就可以保存原图了
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                                startActivityForResult(intent, 234);
                                            } catch (Exception e) {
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

                                default:
                                    break;
                            }
                            // The sheet is dismissed after any item, including positions that
                            // start nothing.
                            dialog1.dismiss();
                        }
                    });

                    break;
            }
        } else if (cloudState == 0) {
            // Request 235 returning RESULT_OK marks the drive as existing without reloading the
            // list.
            startActivityForResult(new Intent(this, CloudStorageRegisterActivity.class), 235);
        }
    }


    @Override
    public void onExpand(boolean expanded) {
        // Expanded shows the delete shape and collapsed the add shape, each morph taking
        // animDuration.
        if (expanded) {
            addDeleteDrawable.setDelete(animDuration);
        } else {
            addDeleteDrawable.setAdd(animDuration);
        }
    }

    /**
     * Runs only on a change from hidden, so repeated upward scroll steps do not restart the
     * animation; the fab grows from whatever scale a hide left and turns from -45 degrees to
     * upright.
     */
    private void showPrimaryFab() {
        if (fabLayout != null && !fabVisible) {
            fabVisible = true;
            final FloatingActionButton fab = fabLayout.getPrimaryFab();
            fab.setVisibility(View.VISIBLE);
            fab.setRotation(-45f);
            // The listener is cleared because the view's animator keeps it from one animation to
            // the next. Without this, hideFabListener would set the fab INVISIBLE at the end of
            // this show animation. It is cleared first, as the scale calls end a hide that is
            // still running, and that end would run the listener still set.
            fab.animate().setListener(null)
                    .scaleX(1f)
                    .scaleY(1f)
                    .rotation(0)
                    .setDuration(animDuration)
                    .setStartDelay(0L)
                    .setInterpolator(InterpolatorUtils.FAST_SLOW_INTERPOLATOR)
                    .start();
        }
    }

    /**
     * Sets fabVisible before animating, so later scroll steps and page swipes see the fab as
     * hidden at once; hideFabListener makes it INVISIBLE once the scale reaches zero.
     */
    private void hidePrimaryFab() {
        if (fabLayout != null && fabVisible) {
            fabVisible = false;
            fabLayout.getPrimaryFab()
                    .animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .setListener(hideFabListener)
                    .setDuration(animDuration)
                    .setStartDelay(0L)
                    .setInterpolator(InterpolatorUtils.SLOW_FAST_INTERPOLATOR)
                    .start();
        }
    }

    /**
     * Fixed two pages: position 0 lists the user's files and position 1 the class drives.
     */
    public class CloudAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are literal strings: one for position 0, the other for any other position.
            return position == 0 ? "我的云盘" : "班级云盘";
        }

        /**
         * Both pages inflate the same layout and hide the empty-state block that belongs to the
         * other page. Each page's SwipeRefreshLayout is handed to its adapter, which becomes its
         * refresh listener. A first refresh is then posted with the spinner shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View old = pagerViews[position];
            View view = LayoutInflater.from(CloudStorageActivity_old.this).inflate(R.layout.pager_my_cloud_storage, null);
            // Stored right away, since the adapters' getItemCount finds its RecyclerView through
            // pagerViews.
            pagerViews[position] = view;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_my_cloud_list);
            refreshLayout.setColorSchemeColors(Color.RED);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_cloud_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(CloudStorageActivity_old.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new CloudFileAdapter());
            if (position == 0) {
                view.findViewById(R.id.ll_classnodate).setVisibility(View.GONE);
                // The adapter keeps this refresh layout to stop its spinner when a load ends;
                // cloudEmptyView is this page's empty view, toggled after each load.
                cloudFileAdapter.setmCloudRefreshing(refreshLayout);
                cloudEmptyView = view.findViewById(R.id.ll_nodata);
                recyclerView.setAdapter(cloudFileAdapter);
                // Posting runs the first load after the refresh layout is attached, so the spinner
                // set here is visible while the request runs.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        cloudFileAdapter.getmCloudRefreshing().setRefreshing(true);
                        cloudFileAdapter.onRefresh();
                    }
                });
                // Only the first page hides and shows the fab on scroll. With a touch slop of 16,
                // a step of dy 20 hides it, dy -8 shows it and dy -5 does nothing; -touchSlop / 2
                // uses integer division, so a slop of 15 gives -7.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        if (dy >= touchSlop) {
                            // 往下刷
                            hidePrimaryFab();
                        } else if (dy <= -touchSlop / 2) {
                            // 往上刷
                            showPrimaryFab();
                        }
                    }
                });
            } else {
                // The second page mirrors the first with classAdapter and classEmptyView, but has
                // no scroll listener, since the fab is hidden on this page.
                view.findViewById(R.id.fl_cloudnodate).setVisibility(View.GONE);
                classAdapter.setmClassRefreshing(refreshLayout);
                classEmptyView = view.findViewById(R.id.ll_nodata);
                recyclerView.setAdapter(classAdapter);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        classAdapter.getmClassRefreshing().setRefreshing(true);
                        classAdapter.onRefresh();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is matched by the view itself, which is what instantiateItem returns.
            return view == object;
        }
    }

    /**
     * Adapter for the first tab that also serves as its refresh listener and as the
     * TransmissionManager callback registered in onCreate; rows come from the activity's
     * cloudFiles, followed by one footer row when the list is not empty.
     */
    public class CloudFileAdapter extends RecyclerView.Adapter<CloudFileAdapter.CloudFileViewHolder> implements SwipeRefreshLayout.OnRefreshListener, NotifiCall {
        /**
         * View types for file rows and the footer; both inflate item_file_info, but distinct types
         * keep RecyclerView from reusing a footer holder, whose content is made invisible, for a
         * file row.
         */
        public static final int TYPE_FILEVIEW = 234;
        public static final int TYPE_FOOTVIEW = 233;
        public SwipeRefreshLayout mCloudRefreshing;
        /**
         * True while loadCloudFileList's request is in flight; both callbacks reset it.
         */
        public boolean loading = false;

        public SwipeRefreshLayout getmCloudRefreshing() {
            return mCloudRefreshing;
        }

        /**
         * Must be called before any load, since the load callbacks use this layout to stop the
         * spinner.
         */
        public void setmCloudRefreshing(SwipeRefreshLayout mCloudRefreshing) {
            this.mCloudRefreshing = mCloudRefreshing;
            this.mCloudRefreshing.setOnRefreshListener(this);
        }

        @Override
        public CloudFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CloudFileViewHolder(LayoutInflater.from(CloudStorageActivity_old.this).inflate(R.layout.item_file_info, parent, false));
        }


        @Override
        public void onBindViewHolder(CloudFileViewHolder holder, int position) {
            // File rows start collapsed and show the action bar only while the file's moreAble
            // flag is set; iv_more clicks keep at most one file's flag set.
            if (getItemViewType(position) == TYPE_FILEVIEW) {
                holder.llMore.setVisibility(View.GONE);
                holder.ivMore.setImageResource(R.drawable.arrow_down);
                holder.tv_title.setText(cloudFiles.get(position).getFileName());
                holder.tvFileSize.setText(FileUtils.fileSizeToString(cloudFiles.get(position).getFileSize()));
                holder.tvUpdateTime.setText(cloudFiles.get(position).getCreateTime());
                CloudFileHelper.loadTypeImage(holder.ivFileType, cloudFiles.get(position).getFileName(), cloudFiles.get(position).getVideoImage(),
                        cloudFiles.get(position).getUrl());
                if (cloudFiles.get(position).moreAble) {
                    holder.llMore.setVisibility(View.VISIBLE);
                    holder.ivMore.setImageResource(R.drawable.arrow_up);
                } else {
                    holder.llMore.setVisibility(View.GONE);
                    holder.ivMore.setImageResource(R.drawable.arrow_down);
                }
            } else {
                // The footer reuses the file layout but hides the row's content with INVISIBLE,
                // keeping its height as blank space at the end of the list.
                holder.llMore.setVisibility(View.GONE);
                ((View) holder.rlFileInfo.getParent()).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Also sets the list background, transparent when the list is empty and white otherwise.
         * Three files give a count of 4, with the last row being the footer; an empty list gives
         * 0, with no footer.
         */
        @Override
        public int getItemCount() {
            RecyclerView recyclerView = (RecyclerView) pagerViews[0].findViewById(R.id.rv_my_cloud_list);
            int count = 0;
            if (cloudFiles.size() == 0) {
                recyclerView.setBackgroundResource(R.color.transparent);
            } else {
                recyclerView.setBackgroundResource(R.color.white);
                recyclerView.setVisibility(View.VISIBLE);
                count = cloudFiles.size() + 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // An index at or past the file count is the footer: with 3 files, position 3 is
            // TYPE_FOOTVIEW.
            if (position < cloudFiles.size()) {
                return TYPE_FILEVIEW;
            } else {
                return TYPE_FOOTVIEW;
            }
        }

        @Override
        public void onRefresh() {
            loadCloudFileList();
        }

        /**
         * Loads the whole list in one request. A null parsed result starts a second request that
         * only sets cloudState and keeps the current list. A non-null result marks the drive as
         * existing and replaces cloudFiles, even when the new list is empty.
         */
        private void loadCloudFileList() {
            loading = true;
            OkHttpUtils.get()
                    .tag(this)
                    .addParams("cloudDiskId", String.valueOf(0))
                    .addParams("isPage", String.valueOf(0))
                    .addParams("page", String.valueOf(0))
                    .url("https://www.school-cloud.example/api/CloudDisk/GetCloudDiskFileList")
                    .build()
                    .execute(new Callback<List<CloudFile>>() {
                        @Override
                        public List<CloudFile> parseNetworkResponse(Response response) throws Exception {
                            // The parsed result is cast unchecked to the list type, relying on the
                            // TypeToken passed in.
                            return (List<CloudFile>) OkHttpModel.getInstance().getModelfromResponse(
                                    false, response, new TypeToken<List<CloudFile>>() {
                                    }.getType(), true);
                        }

                        @Override
                        public void onFailure(int statusCode, Call call, Exception e) {
                            // Updates the empty view from the list as it stands, then waits 500 ms
                            // before the toast and stopping the spinner, so the spinner stays up
                            // briefly even when the failure is immediate.
                            loading = false;
                            if (cloudFiles.size() == 0) {
                                cloudEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                cloudEmptyView.setVisibility(View.GONE);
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
                        public void onSuccess(List<CloudFile> response) {
                            loading = false;
                            // On success the spinner stops at once, unlike the delayed stop on
                            // failure.
                            mCloudRefreshing.setRefreshing(false);
                            if (response == null) {
                                OkHttpUtils.get()
                                        .tag(this)
                                        .url("https://www.school-cloud.example/api/CloudDisk/IsExistMyCloudDisk")
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String response) {
                                                // Any reply containing 1 counts as an existing
                                                // drive; any other reply sets 0, so the fab menu
                                                // then opens registration.
                                                if (response.contains("1")) {
                                                    cloudState = 1;
                                                } else {
                                                    cloudState = 0;
                                                }
                                            }

                                            // A failed check leaves cloudState unchanged.
                                            @Override
                                            public void onFailure(int statusCode, Call call, Exception e) {

                                            }
                                        });
                            } else {
                                cloudState = 1;
                                cloudFiles.clear();
                                cloudFiles.addAll(response);
                            }
                            // Rows are rebound in every successful case, after which the empty
                            // view shows only if no files remain.
                            notifyDataSetChanged();
                            if (cloudFiles.size() == 0) {
                                cloudEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                cloudEmptyView.setVisibility(View.GONE);
                            }
                        }
                    });
        }

        @Override
        public void notifiProgress(int taskId, long progress, long max) {

        }

        /**
         * Only uploadState 0 together with result 3 reloads the list; the progress and state
         * notifications do nothing.
         */
        @Override
        public void notifiUpload(String path, int uploadState, int resulet) {
            if (uploadState == 0) {
                if (resulet == 3) {
                    loadCloudFileList();
                }
            }
        }

        @Override
        public void notifiState(int taskId, String filePath, int state) {

        }


        /**
         * Holds one row's views; every tappable child routes to onClick, which reads the row's
         * file by getPosition at click time.
         */
        class CloudFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView tv_title;
            TextView tvFileSize;
            TextView tvUpdateTime;
            TextView tvDownload;
            TextView tvEdit;
            TextView tvDelete;
            TextView tvAddToClass;
            ImageView ivFileType;
            ImageView ivMore;
            ViewGroup llMore;
            ViewGroup rlFileInfo;

            public CloudFileViewHolder(View view) {
                super(view);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tvFileSize = (TextView) view.findViewById(R.id.tv_file_size);
                tvUpdateTime = (TextView) view.findViewById(R.id.tv_update_time);
                tvDownload = (TextView) view.findViewById(R.id.tv_download);
                tvEdit = (TextView) view.findViewById(R.id.tv_edit);
                tvDelete = (TextView) view.findViewById(R.id.tv_delete);
                tvAddToClass = (TextView) view.findViewById(R.id.tv_addto_class);
                ivFileType = (ImageView) view.findViewById(R.id.iv_file_type);
                ivMore = (ImageView) view.findViewById(R.id.iv_more);
                llMore = (ViewGroup) view.findViewById(R.id.ll_more);
                rlFileInfo = (ViewGroup) view.findViewById(R.id.rl_file_info);
                // The row body opens the file; iv_more toggles the action bar, whose four buttons
                // download, rename, delete or add to a class.
                view.findViewById(R.id.rl_file_info).setOnClickListener(this);
                ivMore.setOnClickListener(this);
                tvDownload.setOnClickListener(this);
                tvEdit.setOnClickListener(this);
                tvDelete.setOnClickListener(this);
                tvAddToClass.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_more:
                        // Tapping an open row closes it; tapping a closed row closes all others
                        // first, so one action bar is open at a time. Either way the whole list is
                        // rebound.
                        if (cloudFiles.get(getPosition()).moreAble) {
                            cloudFiles.get(getPosition()).moreAble = false;
                            notifyDataSetChanged();
                        } else {
                            for (CloudFile cloudFile : cloudFiles
                                    ) {
                                cloudFile.moreAble = false;
                            }
                            cloudFiles.get(getPosition()).moreAble = true;
                            notifyDataSetChanged();
                        }
                        break;
                    case R.id.rl_file_info:
                        CloudFileHelper.openCloudFile(CloudStorageActivity_old.this, cloudFiles.get(getPosition()));
                        break;
                    case R.id.tv_download:
                        // The toast shows only when TransmissionManager accepts the download.
                        if(TransmissionManager.downloadFile(cloudFiles.get(getPosition()).getFileId(),cloudFiles.get(getPosition()))){
                            showToast("已添加到传输列表");
                        }
                        break;
                    case R.id.tv_edit:
                        // Rename keeps the extension out of the edit box: for a.b.pdf the box
                        // shows a.b and .pdf is added back on save. A name without a dot is edited
                        // whole with nothing added. The name .txt leaves an empty box with .txt
                        // kept.
                        final View v = LayoutInflater.from(CloudStorageActivity_old.this).inflate(R.layout.dialog_edit_filename, null);
                        final Dialog editDialog = new Dialog(CloudStorageActivity_old.this, R.style.createDialog);
                        editDialog.setCancelable(true);// 点击外部可以让其消失
                        editDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        final EditText editText = (EditText) editDialog.findViewById(R.id.activity_main_create_edit);
                        editText.requestFocus();
                        String end = "";
                        if (cloudFiles.get(getPosition()).getFileName().lastIndexOf(".") >= 0) {
                            end = cloudFiles.get(getPosition()).getFileName().substring(cloudFiles.get(getPosition()).getFileName().lastIndexOf("."));
                            editText.setText(cloudFiles.get(getPosition()).getFileName().substring(0, cloudFiles.get(getPosition()).getFileName().lastIndexOf(".")));
                        } else {
                            editText.setText(cloudFiles.get(getPosition()).getFileName());
                        }

                        // Opens the soft keyboard with the dialog, since the edit box already has
                        // focus.
                        editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        final String finalEnd = end;
                        (editDialog.findViewById(R.id.activity_main_create_create)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Trimmed empty input is rejected. Another file already named name
                                // plus extension stops the rename. The file itself is skipped by
                                // reference, so an unchanged name is allowed and still reaches the
                                // server.
                                String name = editText.getText().toString().trim();
                                if (!TextUtils.isEmpty(name)) {
                                    for (CloudFile cloudFile : cloudFiles
                                            ) {
                                        if (cloudFile != cloudFiles.get(getPosition()) && cloudFile.getFileName().equals(name + finalEnd)) {

                                            showToast("云盘下已有同名文件！");
                                            return;
                                        }
                                    }

                                    editDialog.dismiss();
                                    // A loading dialog covers the request and is cancelled in both
                                    // callbacks.
                                    LoadingDialog.show(CloudStorageActivity_old.this, "", false);
                                    // The file is captured now and found again with indexOf when
                                    // the reply arrives, so the right row is redrawn even if the
                                    // list changed meanwhile; if it was removed, only the object's
                                    // name changes.
                                    final CloudFile editFile = cloudFiles.get(getPosition());
                                    OkHttpUtils.postBody()
                                            .tag(CloudStorageActivity_old.this)
                                            .requestBodyJson(OkHttpModel.getPostMap("fileId", "" + editFile.getFileId(),
                                                    "fileName", name + finalEnd))
                                            .url("https://www.school-cloud.example/api/CloudDisk/EditCloudDiskFileName")
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    // A reply containing 1 or true counts as success;
                                                    // anything else shows the failure toast.
                                                    if (response.contains("1") || response.contains("true")) {
                                                        editFile.setFileName(name + finalEnd);
                                                        int editIndex = cloudFiles.indexOf(editFile);
                                                        if (editIndex >= 0)
                                                            notifyItemChanged(editIndex);
                                                    } else {
                                                        showToast("网络请求失败");
                                                    }
                                                    LoadingDialog.cancel();
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Call call, Exception e) {
                                                    showToast("网络请求失败");
                                                    LoadingDialog.cancel();
                                                }
                                            });
                                } else {
                                    showToast("请输入文件的名称");
                                }
                            }
                        });
                        (editDialog.findViewById(R.id.activity_main_create_cancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editDialog.dismiss();
                            }
                        });
                        editDialog.show();
                        break;
                    case R.id.tv_delete:
                        final MaterialDialog deleteDialog = new MaterialDialog(CloudStorageActivity_old.this);
                        deleteDialog.isTitleShow(false);
                        deleteDialog.contentGravity(Gravity.CENTER);
                        deleteDialog.content("确定删除文件" + cloudFiles.get(getPosition()).getFileName() + "？");
                        deleteDialog.btnText(ActivityUtils.getResString(CloudStorageActivity_old.this, R.string.no), ActivityUtils.getResString(CloudStorageActivity_old.this, R.string.yes));
                        deleteDialog.setOnBtnClickL(new OnBtnClickL() {//left btn click listener
                                                        @Override
                                                        public void onBtnClick() {
                                                            deleteDialog.dismiss();
                                                        }
                                                    },
                                new OnBtnClickL() {//right btn click listener
                                    @Override
                                    public void onBtnClick() {
                                        // The file is captured here and, on a reply containing 1
                                        // or true, removed by identity. Removing the last file
                                        // needs notifyDataSetChanged: with one file the count was
                                        // 2 (file plus footer) and becomes 0, which one
                                        // notifyItemRemoved would not describe. Otherwise only the
                                        // removed row is animated out.
                                        final CloudFile delFile = cloudFiles.get(getPosition());
                                        OkHttpUtils.postBody()
                                                .tag(CloudStorageActivity_old.this)
                                                .requestBodyJson(OkHttpModel.getPostMap("fileId", String.valueOf(delFile.getFileId())))
                                                .url("https://www.school-cloud.example/api/CloudDisk/DelCloudDiskFile")
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onSuccess(String response) {

                                                        if (response.contains("1") || response.contains("true")) {
                                                            int delIndex = cloudFiles.indexOf(delFile);
                                                            if (delIndex >= 0) {
                                                                cloudFiles.remove(delIndex);
                                                            }
                                                            if (cloudFiles.size() == 0) {
                                                                // Called for its side effect of setting the empty
                                                                // list's background before the rebind.
                                                                getItemCount();
                                                                cloudFileAdapter.notifyDataSetChanged();
                                                            } else if (delIndex >= 0) {
                                                                cloudFileAdapter.notifyItemRemoved(delIndex);
                                                            }
                                                            // After a removal the fab is shown again when the
                                                            // list is scrolled less than 300 pixels from its
                                                            // top.
                                                            RecyclerView recyclerView = (RecyclerView) pagerViews[0].findViewById(R.id.rv_my_cloud_list);
                                                            if (recyclerView.computeVerticalScrollOffset() < 300) {
                                                                showPrimaryFab();
                                                            }
                                                        } else {
                                                            showToast("网络请求失败");
                                                        }
                                                        LoadingDialog.cancel();
                                                    }

                                                    @Override
                                                    public void onFailure(int statusCode, Call call, Exception e) {
                                                        showToast("网络请求失败");
                                                        LoadingDialog.cancel();
                                                    }
                                                });
                                        // The confirm dialog closes right after the request is
                                        // sent, before its reply.
                                        deleteDialog.dismiss();
                                    }
                                });
                        deleteDialog.show();
                        break;
                    case R.id.tv_addto_class:
                        // Passes the class list and the file's id, under the key cloudDiskId, and
                        // starts the screen with CLASSSELECT_REQUEST.
                        Intent intent = new Intent(CloudStorageActivity_old.this, ClassSelectActivity.class);
                        intent.putExtra("classCloudInfoList", (Serializable) classInfos);
                        intent.putExtra("cloudDiskId", cloudFiles.get(getPosition()).getFileId());
                        startActivityForResult(intent, CLASSSELECT_REQUEST);
                        break;
                }
            }
        }
    }

    /**
     * Adapter for the second tab: one row per entry of classInfos, no footer, and also that page's
     * refresh listener.
     */
    public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ClassViewHolder> implements SwipeRefreshLayout.OnRefreshListener {
        public SwipeRefreshLayout mClassRefreshing;
        public boolean loading = false;

        public SwipeRefreshLayout getmClassRefreshing() {
            return mClassRefreshing;
        }

        public void setmClassRefreshing(SwipeRefreshLayout mClassRefreshing) {
            this.mClassRefreshing = mClassRefreshing;
            // Must be set before loadClassList runs, since its callbacks stop this spinner.
            this.mClassRefreshing.setOnRefreshListener(this);
        }

        @Override
        public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClassViewHolder(LayoutInflater.from(CloudStorageActivity_old.this).inflate(R.layout.item_class_info, parent, false));
        }

        @Override
        public void onBindViewHolder(ClassViewHolder holder, int position) {
            // The class image loads through Glide, with load_default shown until it arrives.
            holder.tvClassName.setText(classInfos.get(position).getCloudDiskName());
            Glide.with(CloudStorageActivity_old.this)
                    .load(classInfos.get(position).getCloudDiskImg())
                    .placeholder(R.drawable.load_default)
                    .into(holder.ivClassPic);

        }

        @Override
        public int getItemCount() {
            // Same background rule as the first tab, but the count equals classInfos.size(), with
            // no footer row.
            RecyclerView recyclerView = (RecyclerView) pagerViews[1].findViewById(R.id.rv_my_cloud_list);
            int count = 0;
            if (classInfos.size() == 0) {
                recyclerView.setBackgroundResource(R.color.transparent);
            } else {
                recyclerView.setBackgroundResource(R.color.white);
                recyclerView.setVisibility(View.VISIBLE);
                count = classInfos.size();
            }
            return count;
        }

        @Override
        public void onRefresh() {
            loadClassList();
        }

        /**
         * A null parsed result leaves classInfos as it was; a non-null one, even an empty one,
         * replaces it. Failure handling matches the first tab, including the 500 ms delay.
         */
        private void loadClassList() {
            loading = true;
            OkHttpUtils.get()
                    .tag(this)
                    .addParams("isPage", String.valueOf(0))
                    .addParams("page", String.valueOf(0))
                    .url("https://www.school-cloud.example/api/CloudDisk/GetCloudDiskClassList")
                    .build()
                    .execute(new Callback<List<ClassCloudInfo>>() {
                        @Override
                        public List<ClassCloudInfo> parseNetworkResponse(Response response) throws Exception {
                            return (List<ClassCloudInfo>) OkHttpModel.getInstance().getModelfromResponse(
                                    false, response, new TypeToken<List<ClassCloudInfo>>() {
                                    }.getType(), true);
                        }

                        @Override
                        public void onFailure(int statusCode, Call call, Exception e) {
                            loading = false;
                            if (classInfos.size() == 0) {
                                classEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                classEmptyView.setVisibility(View.GONE);
                            }
                            mClassRefreshing.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("网络请求失败");
                                    mClassRefreshing.setRefreshing(false);
                                }
                            }, 500);
                        }

                        @Override
                        public void onSuccess(List<ClassCloudInfo> response) {
                            loading = false;
                            // The spinner stops at once, and the list is rebound in every
                            // successful case.
                            mClassRefreshing.setRefreshing(false);

                            if (response != null) {
                                classInfos.clear();
                                classInfos.addAll(response);
                            }
                            notifyDataSetChanged();
                            if (classInfos.size() == 0) {
                                classEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                classEmptyView.setVisibility(View.GONE);
                            }

                        }
                    });
        }

        class ClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tvClassName;
            ImageView ivClassPic;
            ViewGroup llClassInfo;

            public ClassViewHolder(View itemView) {
                super(itemView);
                tvClassName = (TextView) itemView.findViewById(R.id.tv_class_name);
                ivClassPic = (ImageView) itemView.findViewById(R.id.iv_class_pic);
                llClassInfo = (ViewGroup) itemView.findViewById(R.id.ll_class_info);
                itemView.findViewById(R.id.ll_class_info).setOnClickListener(this);
            }

            /**
             * Opens the class drive's own file list, passing its id and name from the tapped row.
             */
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_class_info:
                        Intent intent = new Intent(CloudStorageActivity_old.this, ClassCloudFileActivity.class);
                        intent.putExtra("cloudDiskId", classInfos.get(getPosition()).getCloudDiskId());
                        intent.putExtra("className", classInfos.get(getPosition()).getCloudDiskName());
                        startActivity(intent);
                        break;
                }
            }
        }
    }

    /**
     * Opens the transfer list screen.
     */
    public void DownloadListClick(View v) {
        gotoActivity(LoadListActivity.class);
    }
    /**
     * Queues the file at path with TransmissionManager; notifiUpload reloads the list when the
     * matching notification arrives.
     */
    public void upload(String path){
        TransmissionManager.uploadFile(path,0);
    }
    /**
     * Handles only RESULT_OK results: 233 uploads the gallery image resolved from the returned
     * Uri, 234 uploads the camera file at imagePath, and 235 marks the drive as registered. Other
     * codes, including CLASSSELECT_REQUEST, are passed only to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 233:
                    if(data != null && data.getData() != null) {
                        upload(FileUtils.selectImage(CloudStorageActivity_old.this, data));
                    }
                    break;
                case 234:
                    upload(imagePath);
                    break;
                case 235:
                    cloudState = 1;
                    break;
            }

        }
        // The superclass receives every result, handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        // equals is called on the literal, so a Uri with no authority returns false instead of
        // throwing.
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
