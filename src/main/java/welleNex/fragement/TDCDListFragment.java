/*
 * Shows a course's outline as an expandable list of sections, each holding Chapter children. On
 * each chapter tap it decides whether to play the chapter, ask for login, ask before using mobile
 * data, open a live session or show a toast. initView wires the listeners and then calls
 * loadChapterSections at once; the network callback stores the sections in list and posts a code
 * to handler. Code 0 gives every chapter this fragment's course id, hands the list to the adapter,
 * expands the first section and refreshes download status. The tap logic reads the CourseDetail
 * that the host passes through setEntity.
 */
package welleNex.fragement;

import welleNex.adapter.CourseExpandableListAdapter;
import welleNex.callBack.ClassCourseListCB;
import welleNex.model.ClassCourseList;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.sqlModel.CourseDetail;
import com.jg.ted.utils.GetUserInfo;

import fenreFen.CourseChapterToolFactory;
import fenreFen.CourseChapterTypeMapController;

import java.util.List;

import okHttp.OkHttpUtils;
import okHttp.util.Exceptions;

import okhttp3.Call;

import other.LoginRemind;

import bravaRo.StatisticalBaseFragment;

import utils.AppLog;
import utils.CheckIsNull;
import utils.IntentMsg;
import utils.NetWorkUtils;
import utils.ToastUtils;

/**
 * 描述：培训详情页 目录列表
 */
public class TDCDListFragment extends StatisticalBaseFragment {

    private ExpandableListView expandableListView;
    private CourseExpandableListAdapter adapter;
    private List<ClassCourseList> list;
    private String courseId;
    private Context context;
    /**
     * Codes: 0 applies the fetched sections, 1 shows a network toast, and 3 shows a no-more-data
     * toast; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Every chapter in every section gets this fragment's courseId before the
                    // adapter receives the list.
                    for (int i = 0; i < list.size(); i++) {
                        List<Chapter> chapters = list.get(i).getTrainPeriods();
                        for (int j = 0; j < chapters.size(); j++) {
                            chapters.get(j).setCourseId(courseId);
                        }
                    }
                    adapter.setList(list);
                    // Group 0 exists here because code 0 is only sent for a non-empty result.
                    expandableListView.expandGroup(0);
                    adapter.updateChapterDownloadStatus();
                    break;
                case 1:
                    ToastUtils.showRes(context, R.string.net_not_good);
                    break;
                case 3: /* no more info remain */
                    ToastUtils.showRes(context, R.string.no_more_info);
                    break;
                default:
                    break;
            }
        }

    };

    public static TDCDListFragment newInstance(IntentMsg msg) {
        TDCDListFragment fragment = new TDCDListFragment();
        if (msg != null) {
            Bundle bundle = new Bundle();
            bundle.putString("Id", msg.Id);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        LayoutId = R.layout.fragment_tdcd_expandable_list;
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getString("Id");
        }
    }

    @Override
    protected void initView() {
        expandableListView = (ExpandableListView) view.findViewById(R.id.id_sticky_layout_inner_scrollview);
        adapter = new CourseExpandableListAdapter(context);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click unconsumed, so the list keeps its default
                // expand and collapse behaviour.
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CourseExpandableListAdapter.ChildViewHolder holder = (CourseExpandableListAdapter.ChildViewHolder) view.getTag();
                final Chapter chapter = adapter.getList().get(groupPosition).getTrainPeriods().get(childPosition);
                // Checks run in order. A preview chapter for a user who has not joined plays even
                // without login; otherwise a missing user id shows the login prompt. After that,
                // asset type "0" is treated as a file, "2" as live, and any other type gets an
                // offline-type toast.
                if (CheckIsNull.checkString(chapter.getIsPreview()).equals("1") && !CheckIsNull.checkString(adapter.getCourseDetail().getIsJoinClass()).equals("1")) {
                    adapter.playChapter(chapter);
                } else if (GetUserInfo.getUserIdIsNull()){
                    LoginRemind.loginRemind(context,1);
                } else if (CheckIsNull.checkStringOne(chapter.getAssetType()).equals("0")) { /* Type: 视频 文档 超链接 */
                    if (CheckIsNull.checkString(adapter.getCourseDetail().getIsJoinClass()).equals("1")) {
                        // The file extension picks the chapter type; a null result means the
                        // extension has no mapping and leads to the unknown-type toast.
                        CourseChapterToolFactory.CourseChapterType type = CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension());
                        if (null != type) {
                            // TXT and NET types and chapters with status 3 play without checking
                            // the connection; every other type depends on the network type below.
                            if (type.toString().equals("TXT") || type.toString().equals("NET")) {
                                adapter.playChapter(chapter);
                            } else if (chapter.getStatus() == 3) {
                                adapter.playChapter(chapter);
                            } else {
                                // Only 1 plays directly; 2 and 3 go through a confirmation dialog,
                                // -1 shows a toast, and any other value does nothing.
                                switch (NetWorkUtils.getAPNType(context)) {
                                    case 1: /* wifi */
                                        adapter.playChapter(chapter);
                                        break;
                                    case 2: /* 移动流量 */
                                    case 3: /* 移动流量 */
                                        adapter.showNetChangePlayDialog(chapter);
                                        break;
                                    case -1: /* 未联网 */
                                        ToastUtils.showRes(context, R.string.no_network_signal);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else {
                            ToastUtils.showRes(getActivity(), R.string.unknown_type);
                        }
                    }
                    /* 未购买该课程 */
                    else {
                        if (CheckIsNull.checkString(chapter.getIsPreview()).equals("1")) {
                            adapter.playChapter(chapter);
                        } else {
                            ToastUtils.showRes(context, R.string.can_not_preview);
                        }
                    }
                }
                /* Type: 直播 */
                else if (CheckIsNull.checkStringOne(chapter.getAssetType()).equals("2")) {
                    adapter.openLive(chapter);
                } else {
                    ToastUtils.showRes(getActivity(), R.string.off_line_type_remind);
                }
                // Returning false reports the child click as unconsumed.
                return false;
            }
        });
        // The fetch starts as soon as the views exist rather than waiting for the page to become
        // visible.
        loadChapterSections();
    }

    private void loadChapterSections() {
        // Tagged so onDestroy can cancel it; unlike the other fetches in these tabs, no user id is
        // sent.
        OkHttpUtils.get()
                .tag(this)
                .addParams("CourseId", courseId)
                .url("https://www.training-portal.example/api/TrainCourse/GetDetailSection")
                .build()
                .execute(new ClassCourseListCB() {
                    @Override
                    public void onFailure(int code, Call call, Exception e) {
                        AppLog.eError(code, e.getMessage());
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(List<ClassCourseList> data) {
                        if (data != null) {
                            if (data.size() != 0) {
                                // A server-side error arrives in the first element; the network
                                // toast is sent only when dealError does not handle it.
                                if (data.get(0).getError() == null) {
                                    list = data;
                                    handler.sendEmptyMessage(0);
                                } else {
                                    if (!Exceptions.dealError(context, data.get(0).getError())) {
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels tagged requests and drops queued messages so no pending code touches the views
        // after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Has no effect before initView creates the adapter, so the host must call it afterwards for
     * the tap checks to see the course detail.
     */
    public void setEntity(CourseDetail entity) {
        if (adapter != null) {
            adapter.setCourseDetail(entity);
        }
    }
}
