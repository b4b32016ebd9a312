/*
 * Lists the chapters stored locally for one course and opens a chosen chapter with the tool that
 * matches its file type. onCreate binds the views, shows the course name passed in the intent and
 * attaches an adapter over chapterList. On an IO thread it looks up the course by the intent's
 * courseId and collects that course's chapters whose status is "3" into a temporary list. Back on
 * the main thread the stored title replaces the name and becomes a link to the course detail
 * screen, and the chapters are copied into chapterList before the adapter is refreshed. Tapping a
 * row maps the chapter's file extension to a chapter type and opens it, or shows a toast when no
 * type matches.
 */
package draveDor.activity;

import welleNex.activity.TDCourseDetailActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jg.ted.R;
import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.sqlModel.CourseDetail;

import fenreFen.CourseChapterTool;
import fenreFen.CourseChapterToolFactory;
import fenreFen.CourseChapterTypeMapController;

import customView.BaseReAdapter;
import customView.BaseReViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import utils.GetSystemInfo;

public class DownloadedCourseActivity extends BaseActivity {

    @BindView(R.id.tv_course_name)
    TextView tvCourseName;
    @BindView(R.id.rv_main)
    RecyclerView rvMain;
    /**
     * Backing list for ChapterAdapter; it is only written on the main thread, after the background
     * query has finished.
     */
    List<Chapter> chapterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_course);
        ButterKnife.bind(this);
        // Shown at once from the intent so the header is not blank; the stored course title
        // replaces it when the query completes.
        tvCourseName.setText(getIntent().getStringExtra("coursename"));
        rvMain.setLayoutManager(new LinearLayoutManager(this));
        rvMain.setAdapter(new ChapterAdapter());
        // Filled on the IO thread and handed to chapterList only in the main-thread subscriber, so
        // the adapter's list never changes off the UI thread.
        final List<Chapter> loadedChapters = new ArrayList<>();
        /**
         * 在后台线程读取课程信息及其已下载的章节
         */
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // findLast picks the last matching row when several courses share the courseId.
                CourseDetail course = DataSupport.where("courseId=?", getIntent().getStringExtra("courseId")).findLast(CourseDetail.class);
                // Chapters are selected by the course's own id together with the status value "3";
                // chapters with any other status are not listed.
                loadedChapters.addAll(DataSupport.where("courseId=? and status=?", course.getCourseId(), "3").find(Chapter.class));
                // Emits exactly one value, the stored title, which the subscriber uses both as the
                // header text and as the extra for the detail screen.
                subscriber.onNext(course.getTitle());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String courseName) {
                        setCourseName(courseName);
                    }

                    public void setCourseName(final String courseName) {
                        tvCourseName.setText(courseName);
                        tvCourseName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DownloadedCourseActivity.this, TDCourseDetailActivity.class)
                                        .putExtra("Coursetitle", courseName)
                                        .putExtra("courseId", Integer.valueOf(getIntent().getStringExtra("courseId")));
                                startActivity(intent);
                            }
                        });
                        // The chapters are appended before notifyDataSetChanged so the refresh
                        // sees the full list.
                        chapterList.addAll(loadedChapters);
                        rvMain.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    /**
     * Reads chapterList from the enclosing activity, so item count and positions always follow
     * that list.
     */
    public class ChapterAdapter extends BaseReAdapter {

        @Override
        public BaseReViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseReViewHolder(parent, R.layout.item_chapter_loaded)
                    .setViewClickListener(0, new BaseReViewHolder.OnHoldListener() {

                        @Override
                        public void onClick(View v, int position) {
                            Chapter chapter = chapterList.get(position);
                            // A new tool is built for each click; createLessonTool then picks the
                            // opener for the resolved chapter type.
                            CourseChapterToolFactory courseChapterTool = new CourseChapterTool(DownloadedCourseActivity.this);
                            // Returns null for an extension with no mapping, which the branch
                            // below turns into the unknown-type toast instead of opening anything.
                            CourseChapterToolFactory.CourseChapterType courseChapterType = CourseChapterTypeMapController.getMapController().getTypeEnum(chapter.getFileExtension());
                            if (courseChapterType != null) {
                                courseChapterTool.createLessonTool(courseChapterType).openCourseChapter(chapter);
                            } else {
                                showToast(R.string.unknown_type);
                            }
                        }
                    });
        }

        @Override
        public void onBindViewHolder(BaseReViewHolder holder, int position) {
            holder.setText(R.id.tv_file_name, chapterList.get(position).getTitle());
            holder.setText(R.id.tv_file_size, GetSystemInfo.formatFileSize(chapterList.get(position).getFrontSize(), false));
            CourseChapterToolFactory.CourseChapterType fileType = CourseChapterTypeMapController.getMapController().getTypeEnum(chapterList.get(position).getFileExtension());
            // The enum is compared by its name, so only the VIDEO type is labelled as video (视频);
            // every other type, and an unmapped extension, is labelled as a document (文档).
            if (fileType != null && fileType.toString().equals("VIDEO")) {
                holder.setText(R.id.tv_file_type, "视频");
            } else {
                holder.setText(R.id.tv_file_type, "文档");
            }

        }

        @Override
        public int getItemCount() {
            return chapterList.size();
        }
    }
}
