/*
 * Shows the device's downloads in two swipeable tabs, courses and resources, each a RecyclerView
 * split into a downloading section and a downloaded section, with a header row above each
 * non-empty section. onCreate reads Chapter, CourseDetail and ResourceProgress rows through
 * LitePal on an io thread and sorts them by status. It then copies them into the activity's lists
 * and refreshes the adapters on the main thread, while a second background job reads external
 * storage totals for the usage bar. The two adapters read and change those shared lists from their
 * click handlers, and register as callbacks with DownloadCourseManager and ResourceManager.
 * Progress and state calls from those managers update rows in place and move finished items into
 * the downloaded section. One MaterialDialog is reused for every delete confirmation.
 */
package draveDor.activity;

import teltaVik.activity.SourcePreviewActivity;
import teltaVik.model.ResourceProgress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.sqlModel.CourseDetail;

import fenreFen.ChapterHelper;
import fenreFen.CourseChapterTool;
import fenreFen.CourseChapterToolFactory;
import fenreFen.CourseChapterTypeMapController;

import customView.BaseReViewHolder;

import dialog.dialog.listener.OnBtnClickL;
import dialog.dialog.widget.MaterialDialog;

import download.DownloadCourseManager;
import download.ResourceManager;
import download.downloadModel.CourseNotifiCall;
import download.downloadModel.RecourceNotifiCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import utils.ActivityUtils;
import utils.CloudFileHelper;
import utils.FileUtils;
import utils.GetSystemInfo;
import utils.TimeUtils;

import views.round.RoundProgressBar;

/**
 * 下载管理
 */

public class MyDownloadActivity extends BaseActivity {
    /**
     * Holds the two pages built by LoadAdapter: page 0 is the course list and page 1 is the
     * resource list, in the same order as tabTitles.
     */
    @BindView(R.id.vp)
    ViewPager mViewPager;
    /**
     * 下载的类型--正在下载（课时或资源）的头部下载的状态
     */
    public static final int TYPE_DOWN_NOW = 0;
    /**
     * 下载的类型--正在下载的文件（课时或资源）
     */
    public static final int TYPE_DOWN_ITEM = 1;
    /**
     * 下载的类型--已经下载（课时或资源）的头部下载的状态
     */
    public static final int TYPE_DOWNLOADED = 2;
    /**
     * 下载的类型--已经下载（课时或资源）的状态
     */
    public static final int TYPE_DOWNLOADED_ITEM = 3;
    /**
     * Tab strip kept in step with mViewPager by the page-change listener and the title click
     * handlers set up in initTabIndicator.
     */
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    /**
     * Built lazily in LoadAdapter.instantiateItem. The adapters' getItemCount also sets their
     * visibility, so each must be assigned before its adapter is attached.
     */
    RecyclerView resourceList, courseList;//加载列表
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    /**
     * 正在下载的课时
     */
    List<Chapter> downloadingChapters = new ArrayList<>();
    /**
     * 已经下载的课程
     */
    List<CourseDetail> downloadedCourses = new ArrayList<>();
    /**
     * 未下载完成的课程
     */
    List<CourseDetail> downloadingCourses = new ArrayList<>();
    /**
     * Filled in onStorageLoaded with the formatted size of used external storage.
     */
    @BindView(R.id.tv_haveused)
    TextView tvHaveused;
    @BindView(R.id.tv_rest)
    TextView tvRest;
    /**
     * Image inside flProgress that is shifted left by the free-space share of the frame width, so
     * the part still visible shows the used share.
     */
    @BindView(R.id.iv_progress)
    ImageView ivProgress;
    @BindView(R.id.fl_progress)
    FrameLayout flProgress;
    @SuppressLint("HandlerLeak")
    private long totalStorage;
    private long availableStorage;
    /**
     * Resource downloads whose status is not 3. They fill the upper section of the resource tab,
     * and each row's index here is one less than its adapter position because of the header row.
     */
    private List<ResourceProgress> downloadingResources = new ArrayList<>();
    /**
     * Resource downloads with status 3. notifiState puts newly finished ones at index 0, so the
     * latest finished resource is listed first.
     */
    private List<ResourceProgress> downloadedResources = new ArrayList<>();
    /**
     * A single dialog instance shared by every delete prompt. Each prompt resets its content,
     * button texts and both button listeners before show(), so an older prompt's callbacks are
     * replaced.
     */
    MaterialDialog confirmDialog;
    /**
     * Created together with the resource page and registered with ResourceManager as its progress
     * and state callback. It stays null until that page is first instantiated.
     */
    DownFileAdapter resourceAdapter;
    /**
     * Created together with the course page and registered with DownloadCourseManager as its
     * callback. It stays null until that page is first instantiated.
     */
    CourseLoadAdapter courseAdapter;
    /**
     * Tab labels for the navigator. Index 0 must stay the course page and index 1 the resource
     * page, matching LoadAdapter.
     */
    String[] tabTitles = {"课程", "资源"};
    /**
     * 已使用的磁盘空间
     */
    private long usedStorage;
    /**
     * Bound from the layout but not read anywhere in this class.
     */
    @BindView(R.id.fl_statusbar)
    FrameLayout flStatusbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        // Binding must happen before the background jobs are subscribed, because their main-thread
        // callbacks write to the bound views.
        ButterKnife.bind(this);
        // The chapter, course and resource rows are read on an io thread, and the lists and the
        // adapters are filled and refreshed on the main thread afterwards.
        final List<Chapter> loadingChapters = new ArrayList<>();
        final List<CourseDetail> loadedCourses = new ArrayList<>();
        final List<CourseDetail> loadingCourses = new ArrayList<>();
        final List<ResourceProgress> loadingResources = new ArrayList<>();
        final List<ResourceProgress> loadedResources = new ArrayList<>();
        Observable.create(new Observable.OnSubscribe<List<Chapter>>() {
            @Override
            public void call(Subscriber<? super List<Chapter>> subscriber) {
                // Walking backwards lets rows be removed by index without skipping any. Inserting
                // at index 0 keeps loadingChapters in the same order as the query result. After
                // the loop, chapters holds only status 3 rows, which are the finished ones.
                List<Chapter> chapters = DataSupport.findAll(Chapter.class);
                if (chapters != null) {
                    for (int i = chapters.size() - 1; i >= 0; i--) {
                        Chapter chapter = chapters.get(i);
                        if (chapter.getStatus() != 3) {
                            loadingChapters.add(0, chapter);
                            chapters.remove(i);
                        }
                    }
                }
                // For each course this counts its finished chapters and adds up their front sizes
                // onto the loaded object's downloadedcournt and allfilesize. For example, two
                // finished chapters of 10 MB and 5 MB add 2 and 15 MB. A course with no finished
                // chapter moves to loadingCourses. Because the loop runs backwards, those courses
                // end up in reverse query order.
                List<CourseDetail> downloadedTemp = DataSupport.findAll(CourseDetail.class);
                if (downloadedTemp != null) {
                    for (int i = downloadedTemp.size() - 1; i >= 0; i--) {
                        boolean flag = false;
                        for (Chapter chapter : chapters) {
                            if (chapter.getCourseId().equals(downloadedTemp.get(i).getCourseId())) {
                                flag = true;
                                downloadedTemp.get(i).downloadedcournt = downloadedTemp.get(i).downloadedcournt + 1;
                                downloadedTemp.get(i).allfilesize = downloadedTemp.get(i).allfilesize + chapter.getFrontSize();
                            }
                        }
                        if (!flag)
                            loadingCourses.add(downloadedTemp.remove(i));
                    }
                }
                // Whatever remains after the loop are the courses with at least one finished
                // chapter.
                loadedCourses.addAll(downloadedTemp);
                // Resources are split by status alone: status 3 goes to the downloaded list and
                // any other status goes to the downloading list.
                List<ResourceProgress> progresses = DataSupport.findAll(ResourceProgress.class);
                for (ResourceProgress progress : progresses) {
                    if (progress.getStatus() == 3)
                        loadedResources.add(progress);
                    else
                        loadingResources.add(progress);
                }
                // Emits the finished-chapter list. The main-thread callback receives it, while the
                // other results travel through the captured local lists.
                subscriber.onNext(chapters);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onChapterListLoaded((List<Chapter>) o);
                    }

                    // Runs on the main thread once the io work has finished. It appends the sorted
                    // results to the shared fields and refreshes the adapters if their pages
                    // already exist. If the pages are created later, their adapters read the
                    // filled lists directly.
                    public void onChapterListLoaded(List<Chapter> chapters) {
                        downloadingChapters.addAll(loadingChapters);
                        downloadedCourses.addAll(loadedCourses);
                        downloadingCourses.addAll(loadingCourses);
                        downloadedResources.addAll(loadedResources);
                        downloadingResources.addAll(loadingResources);
                        // Both adapters are refreshed under this single null check on
                        // resourceAdapter.
                        if (resourceAdapter != null) {
                            resourceAdapter.notifyDataSetChanged();//更新视图
                            courseAdapter.notifyDataSetChanged();
                        }
                    }
                });
        // A second background job that reads total and available external storage. The emitted
        // empty string only signals that both values are ready.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                totalStorage = GetSystemInfo.getSDTotalExternalMemorySize();
                availableStorage = GetSystemInfo.getSDAvailableExternalMemorySize();
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onStorageLoaded((String) o);
                    }

                    // progressNum is the free share of storage in percent. For example, with 64 GB
                    // total and 16 GB available, used is 48 GB, the ratio is 0.75 and progressNum
                    // is 25. The image then moves left by a quarter of the frame width. If total
                    // is 0, the double division gives NaN, which casts to 0, so progressNum
                    // becomes 100.
                    public void onStorageLoaded(String s) {
                        // w is the frame's measured width at the moment this main-thread callback
                        // runs.
                        int w = flProgress.getMeasuredWidth();
                        usedStorage = totalStorage - availableStorage;
                        int progressNum = 100 - (int) (((double) usedStorage) / ((double) totalStorage) * 100);
                        tvHaveused.setText("已占用" + GetSystemInfo.formatFileSize(usedStorage, false));
                        tvRest.setText("剩余" + GetSystemInfo.formatFileSize(availableStorage, false) + "可用");
                        //刷新进度条
                        ivProgress.setX(-w * progressNum / 100);
                    }
                });
        // The dialog is created before any adapter exists, so every delete handler that reads
        // confirmDialog finds it set.
        confirmDialog = new MaterialDialog(this);
        // Setting the adapter makes the pager instantiate its pages, which creates the two
        // RecyclerViews, their adapters and the manager callback registrations.
        mViewPager.setAdapter(new LoadAdapter());
        initTabIndicator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the resource adapter again with ResourceManager each time the activity
        // resumes, once the resource page has been built. The course adapter is registered only
        // when its page is built.
        if (resourceAdapter != null)
            ResourceManager.setDownCall(resourceAdapter);
    }

    /**
     * Configures the MagicIndicator tab strip with one colour-transition title per entry in
     * tabTitles and a fixed 40dp red underline. It wires the strip and the ViewPager in both
     * directions: a title click selects its page, and pager scroll events are forwarded to the
     * strip.
     */
    private void initTabIndicator() {
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);

        // Sets the horizontal pivot the navigator uses when it scrolls the selected title into
        // view.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // index is final so the click listener can capture it and select the page with the
                // same position.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabTitles[index]);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#4D555D"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#14191e"));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the line use the fixed width set below instead of following
                // the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#e51c23"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A transparent drawable whose intrinsic width sets a 100dp gap between the titles, since
        // SHOW_DIVIDER_MIDDLE draws it only between children.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(MyDownloadActivity.this, 100);
            }
        });
        // Each pager callback is passed straight to the indicator so the underline and title
        // colours follow the swipe position.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * 删除课时文件
     */
    private void deleteChapterFiles(Chapter chapter) {
        // Removes the chapter's whole target directory, as resolved by ChapterHelper, only if it
        // exists. The database row is left alone, so callers delete it separately.
        String targetPath = ChapterHelper.getHelper().getCourseChapterTargetPath(chapter);
        File targetFile = new File(targetPath);
        if (targetFile.exists())
            FileUtils.deleteDir(targetFile);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Supplies the two pages. Each RecyclerView is inflated once and kept in a field. destroyItem
     * leaves the page view in the container, so the page is not torn down when it goes off screen.
     */
    public class LoadAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "课程" : "资源";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Position 1 builds the resource list and anything else builds the course list,
            // matching getCount of 2 and tabTitles.
            if (position == 1) {//资源
                if (resourceList == null) {
                    View listView = LayoutInflater.from(MyDownloadActivity.this).
                            inflate(R.layout.pager_load_list, null);
                    resourceList = (RecyclerView) listView.findViewById(R.id.rv_load_list);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyDownloadActivity.this);
                    resourceList.setLayoutManager(linearLayoutManager);//设置管理器
                    // The adapter field is assigned inside setAdapter's argument, so
                    // resourceAdapter is non-null from here on. The same object is registered as
                    // ResourceManager's callback right after.
                    resourceList.setAdapter(resourceAdapter = new DownFileAdapter());
                    ResourceManager.setDownCall(resourceAdapter);
                    resourceList.setClipChildren(false);
                    ((SimpleItemAnimator) resourceList.getItemAnimator()).setSupportsChangeAnimations(false);
                    view = listView;
                }
            } else {
                if (courseList == null) {
                    View listView = LayoutInflater.from(MyDownloadActivity.this).
                            inflate(R.layout.pager_load_list, null);
                    courseList = (RecyclerView) listView.findViewById(R.id.rv_load_list);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyDownloadActivity.this);
                    courseList.setLayoutManager(linearLayoutManager);//设置管理器
                    courseList.setAdapter(courseAdapter = new CourseLoadAdapter());
                    courseList.setClipChildren(false);
                    // Registers this adapter with DownloadCourseManager so its notifiProgress and
                    // notifiState receive chapter download events.
                    DownloadCourseManager.setDownCall(courseAdapter);
                    ((SimpleItemAnimator) courseList.getItemAnimator()).setSupportsChangeAnimations(false);
                    view = listView;
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects are the views themselves, as returned by instantiateItem.
            return view == object;
        }
    }

    /**
     * Lists the course tab. A downloading section shows one row per unfinished chapter, and a
     * downloaded section shows one row per course with finished chapters. Each section has a
     * header row only when it is non-empty. Positions are turned into list entries by
     * getItemViewType and getRealCp, and both depend on the sizes of downloadingChapters and
     * downloadedCourses.
     */
    public class CourseLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CourseNotifiCall {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseReViewHolder viewHolder = null;
            switch (viewType) {
                case TYPE_DOWN_ITEM:
                    viewHolder = new BaseReViewHolder(parent, R.layout.item_course_load)
                            .setViewClickListener(R.id.ll_file_info, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // Looks up the handler for the chapter's file extension
                                    // through CourseChapterTypeMapController. An extension with no
                                    // mapped type shows the unknown-type toast instead of opening.
                                    Chapter realCp = (Chapter) getRealCp(position);
                                    CourseChapterToolFactory openTool = new CourseChapterTool(MyDownloadActivity.this);
                                    CourseChapterTypeMapController typeMapController = CourseChapterTypeMapController.getMapController();
                                    CourseChapterToolFactory.CourseChapterType chapterType = typeMapController.getTypeEnum(realCp.getFileExtension());
                                    if (chapterType != null)
                                        openTool.createLessonTool(chapterType).openCourseChapter(realCp);
                                    else
                                        showToast(R.string.unknown_type);
                                }
                            })
                            .setViewClickListener(R.id.fl_state_progress, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // Toggles the chapter: status 0 or 1 starts the download
                                    // without the extra flag, status 2 stops it, and any other
                                    // status does nothing. The full refresh also updates the
                                    // header's start-all or pause-all label.
                                    Chapter realCp = (Chapter) getRealCp(position);
                                    switch (realCp.getStatus()) {
                                        case 0:
                                        case 1:
                                            DownloadCourseManager.downloadFile(realCp, false);
                                            break;
                                        case 2:
                                            DownloadCourseManager.stopDownload(realCp);
                                            break;
                                        default:
                                            break;
                                    }
                                    notifyDataSetChanged();
                                }
                            })
                            .setViewLongClickListener(R.id.ll_file_info, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    confirmDialog.isTitleShow(false);
                                    confirmDialog.contentGravity(Gravity.CENTER);
                                    confirmDialog.content("确认删除下载课时？");
                                    confirmDialog.btnText(ActivityUtils.getResString(MyDownloadActivity.this, R.string.no), ActivityUtils.getResString(MyDownloadActivity.this, R.string.yes));
                                    confirmDialog.setOnBtnClickL(new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            confirmDialog.dismiss();
                                        }
                                    }, new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            // The chapter is resolved again from position when
                                            // confirmed, then removed from downloadingChapters by
                                            // object identity after DownloadCourseManager deletes
                                            // it.
                                            Chapter realCp = (Chapter) getRealCp(position);
                                            DownloadCourseManager.deleteDownload(realCp);
                                            downloadingChapters.remove(realCp);
                                            notifyDataSetChanged();
                                            showToast("删除成功");
                                            confirmDialog.dismiss();
                                        }
                                    });
                                    confirmDialog.show();
                                }
                            });//下载文件
                    break;
                case TYPE_DOWN_NOW:
                    viewHolder = new BaseReViewHolder(parent, R.layout.item_cloudfile_allcontrol)
                            .setViewClickListener(R.id.bt_allcontrol, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // Header rows of both kinds share this handler, so it checks
                                    // the row type at the clicked position. The downloading header
                                    // toggles all downloads, and the downloaded header deletes all
                                    // finished courses.
                                    if (getItemViewType(position) == TYPE_DOWN_NOW) {
                                        // The branch follows the label that onBindViewHolder gave
                                        // the button. Start-all goes through the chapters in order
                                        // and stops at the first one for which downloadFile
                                        // returns false, so later chapters are not started.
                                        if (((TextView) v).getText().toString().equals("全部开始")) {
                                            for (Chapter item : downloadingChapters) {
                                                if (!DownloadCourseManager.downloadFile(item))//下载报错，停止下载
                                                    break;
                                            }
                                            notifyDataSetChanged();
                                        } else {
                                            for (Chapter progress : downloadingChapters) {
                                                DownloadCourseManager.stopDownload(progress);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    } else {//删除下载的课时
                                        confirmDialog.isTitleShow(false);
                                        confirmDialog.contentGravity(Gravity.CENTER);
                                        confirmDialog.content("确认删除全部课程及课时？");
                                        confirmDialog.btnText(ActivityUtils.getResString(MyDownloadActivity.this, R.string.no), ActivityUtils.getResString(MyDownloadActivity.this, R.string.yes));
                                        confirmDialog.setOnBtnClickL(new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                confirmDialog.dismiss();
                                            }
                                        }, new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                // Runs backwards so remove(i) never shifts an index
                                                // that is still to be visited. For each course, its
                                                // status 3 chapters have their files and rows
                                                // deleted, and then the course is removed from the
                                                // list and its row deleted.
                                                for (int i = downloadedCourses.size() - 1; i >= 0; i--) {
                                                    List<Chapter> chapters = DataSupport.where("status=? and courseid=?",
                                                            "3", downloadedCourses.get(i).getCourseId())
                                                            .find(Chapter.class);
                                                    for (Chapter chapter : chapters) {
                                                        deleteChapterFiles(chapter);
                                                        chapter.delete();
                                                    }
                                                    downloadedCourses.remove(i).delete();
                                                }
                                                showToast("删除成功");
                                                courseAdapter.notifyDataSetChanged();
                                                confirmDialog.dismiss();
                                            }
                                        });
                                        confirmDialog.show();
                                    }
                                }
                            });//全部开始
                    break;
                case TYPE_DOWNLOADED:
                    viewHolder = new BaseReViewHolder(parent, R.layout.item_cloudfile_allcontrol)
                            .setViewClickListener(R.id.bt_allcontrol, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // Same handler as the downloading header; the row-type check
                                    // decides which action a click performs.
                                    if (getItemViewType(position) == TYPE_DOWN_NOW) {
                                        if (((TextView) v).getText().toString().equals("全部开始")) {
                                            for (Chapter item : downloadingChapters) {
                                                if (!DownloadCourseManager.downloadFile(item))//下载报错，停止下载
                                                    break;
                                            }
                                            notifyDataSetChanged();
                                        } else {
                                            for (Chapter progress : downloadingChapters) {
                                                DownloadCourseManager.stopDownload(progress);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    } else {//删除下载的课时
                                        confirmDialog.isTitleShow(false);
                                        confirmDialog.contentGravity(Gravity.CENTER);
                                        confirmDialog.content("确认删除全部课程及课时？");
                                        confirmDialog.btnText(ActivityUtils.getResString(MyDownloadActivity.this, R.string.no), ActivityUtils.getResString(MyDownloadActivity.this, R.string.yes));
                                        confirmDialog.setOnBtnClickL(new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                confirmDialog.dismiss();
                                            }
                                        }, new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                // Runs backwards for the same reason as the other
                                                // delete-all handler, so each index removal is safe
                                                // while the loop is still running.
                                                for (int i = downloadedCourses.size() - 1; i >= 0; i--) {
                                                    List<Chapter> chapters = DataSupport.where("status=? and courseid=?",
                                                            "3", downloadedCourses.get(i).getCourseId())
                                                            .find(Chapter.class);
                                                    for (Chapter chapter : chapters) {
                                                        deleteChapterFiles(chapter);
                                                        chapter.delete();
                                                    }
                                                    downloadedCourses.remove(i).delete();
                                                }
                                                showToast("删除成功");
                                                courseAdapter.notifyDataSetChanged();
                                                confirmDialog.dismiss();
                                            }
                                        });
                                        confirmDialog.show();
                                    }
                                }
                            });//全部开始
                    break;
                case TYPE_DOWNLOADED_ITEM:
                    viewHolder = new BaseReViewHolder(parent, R.layout.item_course_loaded)
                            .setViewLongClickListener(0, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    confirmDialog.isTitleShow(false);
                                    confirmDialog.contentGravity(Gravity.CENTER);
                                    confirmDialog.content("确认删除课程及课时？");
                                    confirmDialog.btnText(ActivityUtils.getResString(MyDownloadActivity.this, R.string.no), ActivityUtils.getResString(MyDownloadActivity.this, R.string.yes));
                                    confirmDialog.setOnBtnClickL(new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            confirmDialog.dismiss();
                                        }
                                    }, new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            // Deletes the files and rows of this course's finished
                                            // chapters, then removes the course from
                                            // downloadedCourses by identity.
                                            CourseDetail realCp = (CourseDetail) getRealCp(position);
                                            List<Chapter> chapters = DataSupport.where("status=? and courseid=?",
                                                    "3", realCp.getCourseId())
                                                    .find(Chapter.class);
                                            for (Chapter chapter : chapters) {
                                                deleteChapterFiles(chapter);
                                                chapter.delete();
                                            }
                                            downloadedCourses.remove(realCp);
                                            // Removing the last course also removes the downloaded
                                            // header, because that header exists only while the
                                            // list is non-empty. That change needs a full refresh,
                                            // while a single removal can be animated with
                                            // notifyItemRemoved.
                                            if (downloadedCourses.size() > 0)
                                                notifyItemRemoved(position);
                                            else
                                                notifyDataSetChanged();
                                            showToast("删除成功");
                                            confirmDialog.dismiss();
                                        }
                                    });
                                    confirmDialog.show();
                                }
                            })
                            .setViewClickListener(0, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // Opens DownloadedCourseActivity for this course, passing its
                                    // course id under the key courseId.
                                    Intent intent = new Intent(MyDownloadActivity.this, DownloadedCourseActivity.class).
                                            putExtra("courseId", ((CourseDetail) getRealCp(position)).getCourseId());
                                    MyDownloadActivity.this.startActivity(intent);
                                }
                            });
                    break;
            }
            return viewHolder;
        }

        /**
         * Layout of positions with n downloading chapters and m downloaded courses: position 0 is
         * the downloading header, 1 to n are chapters, n+1 is the downloaded header, and the
         * courses follow. For example, with n=2 and m=3, downSize is 3 and downedSize is 7, so
         * position 3 is TYPE_DOWNLOADED and 4 to 6 are TYPE_DOWNLOADED_ITEM. With n=0, downSize is
         * 0 and position 0 is the downloaded header.
         */
        @Override
        public int getItemViewType(int position) {
            int downSize = downloadingChapters.size() > 0 ? downloadingChapters.size() + 1 : 0;
            if (position < downSize) {
                return position == 0 ? TYPE_DOWN_NOW : TYPE_DOWN_ITEM;
            }
            int downedSize = downloadedCourses.size() > 0 ? downloadedCourses.size() + downSize + 1 : 0;
            if (position < downedSize) {
                return position == downSize ? TYPE_DOWNLOADED : TYPE_DOWNLOADED_ITEM;
            }
            // The base adapter returns 0 here, which is the same value as TYPE_DOWN_NOW.
            return super.getItemViewType(position);
        }

        /**
         * Turns an item position into its list entry by taking off one row for each header above
         * it. For example, with 2 chapters and 3 courses, position 4 gives i=3 after the first
         * header, and since 3 is more than 2 it gives i=2 after the second header, so get(2-2)
         * returns the first course. Position 1 gives i=0, which is the first chapter. Header
         * positions are never passed in.
         */
        public Object getRealCp(int i) {
            if (downloadingChapters.size() > 0) i--;
            if (i > downloadingChapters.size()) {
                if (downloadedCourses.size() > 0) i--;
                return downloadedCourses.get(i - downloadingChapters.size());
            } else {
                return downloadingChapters.get(i);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseReViewHolder viewHolder = (BaseReViewHolder) holder;
            switch (getItemViewType(position)) {
                case TYPE_DOWN_NOW:
                    viewHolder.setText(R.id.tv_loadnum, "正在下载（" + downloadingChapters.size() + "）");
                    // Despite the name, allPause ends up true when at least one chapter is
                    // downloading right now. The header then offers pause-all, and otherwise it
                    // offers start-all. The click handler reads this exact label back.
                    boolean allPause = false;
                    for (Chapter item : downloadingChapters) {
                        allPause = allPause || DownloadCourseManager.isDownload(item.getPeriodId());
                    }
                    if (allPause)
                        viewHolder.setText(R.id.bt_allcontrol, "全部暂停");
                    else
                        viewHolder.setText(R.id.bt_allcontrol, "全部开始");
                    break;
                case TYPE_DOWN_ITEM:
                    viewHolder.setText(R.id.tv_file_name, ((Chapter) getRealCp(position)).getTitle());
                    // String.valueOf turns a null type into "null", so any extension that is not
                    // mapped to VIDEO, including an unmapped one, is labelled as a document.
                    if (String.valueOf(CourseChapterTypeMapController.getMapController().getTypeEnum(((Chapter) getRealCp(position)).getFileExtension())).equals("VIDEO"))
                        viewHolder.setText(R.id.tv_file_type, "视频");
                    else
                        viewHolder.setText(R.id.tv_file_type, "文档");
                    // The stop icon shows only when the chapter has status 2 and the manager also
                    // reports it as downloading. Any other combination shows the download icon.
                    if (((Chapter) getRealCp(position)).getStatus() == 2
                            && DownloadCourseManager.isDownload(((Chapter) getRealCp(position)).getPeriodId()))
                        viewHolder.getImageView(R.id.iv_state)
                                .setBackgroundResource(R.drawable.load_stop);
                    else
                        viewHolder.getImageView(R.id.iv_state)
                                .setBackgroundResource(R.drawable.download_progress);
                    RoundProgressBar progress = (RoundProgressBar) viewHolder.getView(R.id.rpb_progress);
                    progress.setProgress(((Chapter) getRealCp(position)).getProgress());
                    break;
                case TYPE_DOWNLOADED:
                    viewHolder.setText(R.id.tv_loadnum, "已经下载（" + downloadedCourses.size() + "）");
                    viewHolder.setText(R.id.bt_allcontrol, "全部删除");
                    break;
                case TYPE_DOWNLOADED_ITEM:
                    CourseDetail downloadedCourse = (CourseDetail) getRealCp(position);
                    viewHolder.setText(R.id.tv_course_name, downloadedCourse.getTitle());
                    // downloadedcournt and allfilesize were added up when the list was loaded and
                    // are increased in notifiState when a chapter finishes.
                    viewHolder.setText(R.id.tv_period_count, downloadedCourse.downloadedcournt + "个课时");
                    viewHolder.setText(R.id.tv_file_size, GetSystemInfo.formatFileSize(downloadedCourse.allfilesize, false));
                    Glide.with(MyDownloadActivity.this).load(downloadedCourse.getThumb())
                            .into(viewHolder.getImageView(R.id.iv_course_logo));
                    break;
            }
        }

        /**
         * Counts one row per chapter and per course, plus one header for each non-empty list. For
         * example, 2 chapters and 3 courses give 7 rows. As a side effect it hides courseList when
         * there are no rows and shows it with a white background otherwise.
         */
        @Override
        public int getItemCount() {
            int size = downloadingChapters.size() + downloadedCourses.size();
            size = downloadingChapters.size() > 0 ? size + 1 : size;
            size = downloadedCourses.size() > 0 ? size + 1 : size;
            if (size == 0) {
                courseList.setVisibility(View.INVISIBLE);
            } else {
                courseList.setBackgroundResource(R.color.white);
                courseList.setVisibility(View.VISIBLE);
            }
            return size;
        }

        @Override
        public void notifiProgress(long chapterId, long total, long downloaded) {
            for (int i = 0; i < downloadingChapters.size(); i++) {
                Chapter progress = downloadingChapters.get(i);
                if (progress.getPeriodId() == chapterId) {
                    progress.setStatus(2);
                    progress.setProgress((int) (downloaded * 100 / total));
                    progress.setCurrentSize(total);
                    progress.setFrontSize(downloaded);
                    notifyItemChanged(i + 1);
                    break;
                }
            }
        }

        @Override
        public void notifiState(long chapterId, int state) {
            for (int i = 0; i < downloadingChapters.size(); i++) {
                Chapter progress = downloadingChapters.get(i);
                if (progress.getPeriodId() == chapterId) {
                    // On completion, the chapter's course, if it is still in downloadingCourses,
                    // gains this chapter's bytes and count and moves to the downloaded section. A
                    // course that is already in downloadedCourses gains them in place.
                    if (state == 3) {
                        for (CourseDetail course : downloadedCourses) {
                            if (course.getCourseId().equals(progress.getCourseId())) {
                                course.allfilesize = course.allfilesize + progress.getFrontSize();
                                course.downloadedcournt = course.downloadedcournt + 1;
                                break;
                            }
                        }
                        // The course is moved out of downloadingCourses only when it is found
                        // there, and it is added to the end of downloadedCourses. If the course is
                        // in neither list, only the chapter is removed.
                        for (int j = 0; j < downloadingCourses.size(); j++) {
                            if (downloadingCourses.get(j).getCourseId().equals(progress.getCourseId())) {
                                downloadingCourses.get(j).allfilesize = downloadingCourses.get(j).allfilesize + progress.getFrontSize();
                                downloadingCourses.get(j).downloadedcournt = downloadingCourses.get(j).downloadedcournt + 1;
                                downloadedCourses.add(downloadingCourses.remove(j));
                                break;
                            }
                        }
                        // Removing the chapter shifts every later position and may remove the
                        // downloading header, so the whole list is refreshed.
                        downloadingChapters.remove(i);
                        notifyDataSetChanged();
                        break;
                    } else {
                        notifyItemChanged(i + 1);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Lists the resource tab with the same two-section, header-per-non-empty-list layout as the
     * course tab, backed by downloadingResources and downloadedResources. It receives
     * ResourceManager progress and state callbacks, and it routes opening, toggling and deleting
     * to SourcePreviewActivity or ResourceManager.
     */
    public class DownFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecourceNotifiCall {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseReViewHolder viewHolder = null;
            switch (viewType) {
                case TYPE_DOWN_ITEM:
                    viewHolder = new BaseReViewHolder(parent, R.layout.item_resourcefile_loading)
                            .setViewClickListener(R.id.ll_file_info, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // Opens SourcePreviewActivity for the resource, passing its
                                    // file type under fileType and its file id under id.
                                    ResourceProgress realCp = getRealCp(position);
                                    Intent intent = new Intent(MyDownloadActivity.this, SourcePreviewActivity.class)
                                            .putExtra("fileType", realCp.getFileType())
                                            .putExtra("id", realCp.getFileId());
                                    MyDownloadActivity.this.startActivity(intent);
                                }
                            })
                            .setViewClickListener(R.id.fl_state_progress, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // Status 0 or 1 starts the download and status 2 stops it
                                    // through its model type and file id. The refresh also updates
                                    // the header label.
                                    ResourceProgress realCp = getRealCp(position);
                                    switch (realCp.getStatus()) {
                                        case 0:
                                        case 1:
                                            ResourceManager.downloadFile(realCp);
                                            break;
                                        case 2:
                                            ResourceManager.stopDownload(realCp.getModelType(), realCp.getFileId());
                                            break;
                                        default:
                                            break;
                                    }
                                    notifyDataSetChanged();
                                }
                            })
                            .setViewLongClickListener(R.id.ll_file_info, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // The resource is captured when the long click happens, so
                                    // confirming removes this same object from
                                    // downloadingResources before ResourceManager deletes it.
                                    final ResourceProgress um = getRealCp(position);
                                    confirmDialog.isTitleShow(false);
                                    confirmDialog.contentGravity(Gravity.CENTER);
                                    confirmDialog.content("确认删除 " + um.getTitle() + "？");
                                    confirmDialog.btnText(ActivityUtils.getResString(MyDownloadActivity.this, R.string.no), ActivityUtils.getResString(MyDownloadActivity.this, R.string.yes));
                                    confirmDialog.setOnBtnClickL(new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            confirmDialog.dismiss();
                                        }
                                    }, new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            downloadingResources.remove(um);
                                            ResourceManager.deleteDownload(um);
                                            showToast("删除成功");
                                            notifyDataSetChanged();
                                            confirmDialog.dismiss();
                                        }
                                    });
                                    confirmDialog.show();
                                }
                            });//下载文件
                    break;
                case TYPE_DOWN_NOW:
                // Both header types share one layout and one handler, which checks the row type at
                // the clicked position to decide between toggling all downloads and deleting all
                // finished resources.
                case TYPE_DOWNLOADED:
                    viewHolder = new BaseReViewHolder(parent, R.layout.item_cloudfile_allcontrol)
                            .setViewClickListener(R.id.bt_allcontrol, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    if (getItemViewType(position) == TYPE_DOWN_NOW) {
                                        // Start-all goes through the resources in order and stops
                                        // at the first resource for which downloadFile returns
                                        // false. Any other label stops every downloading resource.
                                        if (((TextView) v).getText().toString().equals("全部开始")) {
                                            for (ResourceProgress item : downloadingResources) {
                                                if (!ResourceManager.downloadFile(item))//下载报错，停止下载
                                                    break;
                                            }
                                            notifyDataSetChanged();
                                        } else {
                                            for (ResourceProgress progress : downloadingResources) {
                                                ResourceManager.stopDownload(progress.getModelType(), progress.getFileId());
                                            }
                                            notifyDataSetChanged();
                                        }
                                    } else {//删除下载文件
                                        confirmDialog.isTitleShow(false);
                                        confirmDialog.contentGravity(Gravity.CENTER);
                                        confirmDialog.content("确认删除全部下载资源？");
                                        confirmDialog.btnText(ActivityUtils.getResString(MyDownloadActivity.this, R.string.no), ActivityUtils.getResString(MyDownloadActivity.this, R.string.yes));
                                        confirmDialog.setOnBtnClickL(new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                confirmDialog.dismiss();
                                            }
                                        }, new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                // Runs backwards so each remove(i) is safe. Every
                                                // removed resource is passed to
                                                // ResourceManager.deleteDownload.
                                                for (int i = downloadedResources.size() - 1; i >= 0; i--) {
                                                    ResourceManager.deleteDownload(downloadedResources.remove(i));
                                                }
                                                showToast("删除成功");
                                                notifyDataSetChanged();
                                                confirmDialog.dismiss();
                                            }
                                        });
                                        confirmDialog.show();
                                    }
                                }
                            });//全部开始
                    break;
                case TYPE_DOWNLOADED_ITEM:
                    viewHolder = new BaseReViewHolder(parent, R.layout.item_resourcefile_loaded)
                            .setViewClickListener(R.id.ll_file_info, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    // A finished resource is opened by ResourceManager.openFile
                                    // rather than by the preview activity used for downloading
                                    // rows.
                                    ResourceProgress um = getRealCp(position);
                                    ResourceManager.openFile(MyDownloadActivity.this, um);
                                }
                            })
                            .setViewLongClickListener(R.id.ll_file_info, new BaseReViewHolder.OnHoldListener() {
                                @Override
                                public void onClick(View v, int position) {
                                    final ResourceProgress um = getRealCp(position);
                                    confirmDialog.isTitleShow(false);
                                    confirmDialog.contentGravity(Gravity.CENTER);
                                    confirmDialog.content("确认删除 " + um.getTitle() + "？");
                                    confirmDialog.btnText(ActivityUtils.getResString(MyDownloadActivity.this, R.string.no), ActivityUtils.getResString(MyDownloadActivity.this, R.string.yes));
                                    confirmDialog.setOnBtnClickL(new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            confirmDialog.dismiss();
                                        }
                                    }, new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            // Removes the captured resource from
                                            // downloadedResources by identity and deletes its
                                            // download through ResourceManager.
                                            downloadedResources.remove(um);
                                            ResourceManager.deleteDownload(um);
                                            showToast("删除成功");
                                            notifyDataSetChanged();
                                            confirmDialog.dismiss();
                                        }
                                    });
                                    confirmDialog.show();
                                }
                            });
                    break;
            }
            return viewHolder;
        }

        /**
         * Uses the same position layout as the course adapter: downloading header at 0, then the
         * downloading resources, then the downloaded header and the finished resources. Either
         * header is left out when its list is empty.
         */
        @Override
        public int getItemViewType(int position) {
            int downSize = downloadingResources.size() > 0 ? downloadingResources.size() + 1 : 0;
            if (position < downSize) {
                return position == 0 ? TYPE_DOWN_NOW : TYPE_DOWN_ITEM;
            }
            int downedSize = downloadedResources.size() > 0 ? downloadedResources.size() + downSize + 1 : 0;
            if (position < downedSize) {
                return position == downSize ? TYPE_DOWNLOADED : TYPE_DOWNLOADED_ITEM;
            }
            return super.getItemViewType(position);
        }

        /**
         * Removes header offsets the same way as the course adapter. For example, with 1
         * downloading and 2 finished resources, position 3 gives i=2 after the first header, and
         * since 2 is more than 1 it gives i=1 after the second header, so get(1-1) returns the
         * first finished resource.
         */
        public ResourceProgress getRealCp(int i) {
            if (downloadingResources.size() > 0) i--;
            if (i > downloadingResources.size()) {
                if (downloadedResources.size() > 0) i--;
                return downloadedResources.get(i - downloadingResources.size());
            } else {
                return downloadingResources.get(i);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseReViewHolder viewHolder = (BaseReViewHolder) holder;
            switch (getItemViewType(position)) {
                case TYPE_DOWN_NOW:
                    viewHolder.setText(R.id.tv_loadnum, "正在下载（" + downloadingResources.size() + "）");
                    // True as soon as any resource is reported as downloading, which switches the
                    // header button to pause-all. The click handler compares against the start-all
                    // text.
                    boolean allPause = false;
                    for (ResourceProgress item : downloadingResources) {
                        allPause = allPause || ResourceManager.isDownload(item.getModelType(), item.getFileId());
                    }
                    if (allPause)
                        viewHolder.setText(R.id.bt_allcontrol, "全部暂停");
                    else
                        viewHolder.setText(R.id.bt_allcontrol, "全部开始");
                    break;
                case TYPE_DOWN_ITEM:
                    ResourceProgress progress = getRealCp(position);
                    viewHolder.setText(R.id.tv_file_name, progress.getTitle());
                    // notifiProgress stores the downloaded bytes as current size and the total as
                    // front size, so these two fields show the bytes done so far and the full
                    // size.
                    viewHolder.setText(R.id.tv_downsize, FileUtils.fileSizeToString(getRealCp(position).getCurrentSize()));
                    viewHolder.setText(R.id.tv_file_size, FileUtils.fileSizeToString(getRealCp(position).getFrontSize()));
                    RoundProgressBar resourceProgress = (RoundProgressBar) viewHolder.getView(R.id.rpb_progress);
                    resourceProgress.setProgress(progress.getProgress());
                    CloudFileHelper.loadTypeImage(viewHolder.getImageView(R.id.iv_file_type), getRealCp(position).getFileUrl(), getRealCp(position).getFileUrl(), getRealCp(position).getFileUrl());
                    // The stop icon needs both status 2 and ResourceManager reporting the file as
                    // downloading. Any other case shows the download icon.
                    if (progress.getStatus() == 2
                            && ResourceManager.isDownload(progress.getModelType(), progress.getFileId()))
                        viewHolder.getImageView(R.id.iv_state)
                                .setBackgroundResource(R.drawable.load_stop);
                    else
                        viewHolder.getImageView(R.id.iv_state)
                                .setBackgroundResource(R.drawable.download_progress);
                    break;
                case TYPE_DOWNLOADED:
                    viewHolder.setText(R.id.tv_loadnum, "已经下载（" + downloadedResources.size() + "）");
                    viewHolder.setText(R.id.bt_allcontrol, "全部删除");
                    break;
                case TYPE_DOWNLOADED_ITEM:
                    viewHolder.setText(R.id.tv_file_name, getRealCp(position).getTitle());
                    // The stored time is formatted as a yyyy-MM-dd date.
                    viewHolder.setText(R.id.tv_update_time, TimeUtils.getFormatByTime("yyyy-MM-dd", getRealCp(position).getTime()));
                    viewHolder.setText(R.id.tv_from, FileUtils.fileSizeToString(getRealCp(position).getFrontSize()));
                    CloudFileHelper.loadTypeImage(viewHolder.getImageView(R.id.iv_file_type), getRealCp(position).getFileUrl(), getRealCp(position).getFileUrl(), getRealCp(position).getFileUrl());
                    break;
            }
        }

        /**
         * Counts one row per resource plus one header for each non-empty list. It also hides
         * resourceList when there are no rows and shows it on a white background otherwise.
         */
        @Override
        public int getItemCount() {
            int size = downloadingResources.size() + downloadedResources.size();
            size = downloadingResources.size() > 0 ? size + 1 : size;
            size = downloadedResources.size() > 0 ? size + 1 : size;
            if (size == 0) {
                resourceList.setVisibility(View.INVISIBLE);
            } else {
                resourceList.setBackgroundResource(R.color.white);
                resourceList.setVisibility(View.VISIBLE);
            }
            return size;
        }

        @Override
        public void notifiProgress(int modelType, int fileId, long total, long downloaded) {
            for (int i = 0; i < downloadingResources.size(); i++) {
                ResourceProgress progress = downloadingResources.get(i);
                if (progress.getFileId() == fileId) {
                    progress.setProgress((int) (downloaded * 100 / total));
                    progress.setFrontSize(total);
                    progress.setCurrentSize(downloaded);
                    notifyItemChanged(i + 1);
                    break;
                }
            }
        }

        @Override
        public void notifiState(int modelType, int fileId, int state) {
            for (int i = 0; i < downloadingResources.size(); i++) {
                ResourceProgress progress = downloadingResources.get(i);
                if (progress.getFileId() == fileId) {
                    progress.setStatus(state);
                    if (state == 3) {
                        downloadingResources.remove(i);
                        downloadedResources.add(0, progress);
                        notifyDataSetChanged();
                    } else
                        notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
