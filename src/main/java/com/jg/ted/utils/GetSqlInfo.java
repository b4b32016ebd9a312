/*
 * Static helpers over LitePal's DataSupport that look up or save local records. Each lookup runs a
 * select-where query and returns the first matching row, or null when nothing matches. Only the
 * listed columns are filled in the returned object; its other fields keep their defaults. The
 * course lookup scopes its query to the current user through GetUserInfo.getUserIdZero, so its
 * result depends on which user row is stored. saveHistory upserts a name-keyed history row and
 * refreshes its timestamp.
 */
package com.jg.ted.utils;

import talroNix.model.DvHistory;
import talroNix.model.DvQsHistory;

import com.jg.ted.sqlModel.Chapter;
import com.jg.ted.sqlModel.ChatClassDataVideo;
import com.jg.ted.sqlModel.CourseDetail;
import com.jg.ted.sqlModel.SearchHistory;
import com.jg.ted.sqlModel.VideoPlayProgress;

import java.util.List;

import org.litepal.crud.DataSupport;

import utils.AppLog;

public class GetSqlInfo {

    //获取当前CourseDetail的值
    public static CourseDetail getCurrentCourseDetail(String courseId) {
        // Matches downloadUserId against getUserIdZero, so when no user id is stored the query
        // looks for rows whose downloadUserId is "0".
        List<CourseDetail> courseDetails = DataSupport
                .select(new String[]{"courseId", "downloadUserId"})
                .where("downloadUserId=? and courseId=?",
                        GetUserInfo.getUserIdZero(), courseId)
                .find(CourseDetail.class);
        // An empty list yields null. When several rows match, the first one LitePal returns is
        // used.
        if (courseDetails != null && courseDetails.size() > 0) {
            CourseDetail courseDetail = courseDetails.get(0);
            if (courseDetail != null) {
                return courseDetail;
            }
        }
        return null;
    }

    //获取当前Chapter的值
    public static Chapter getCurrentChapter(String courseId, long periodId) {
        // periodId is turned into a string because LitePal where arguments are strings. For
        // example, 12L becomes "12". Only courseId, periodId, status and progress are loaded into
        // the returned Chapter.
        List<Chapter> chapters = DataSupport
                .select(new String[]{"courseId", "periodId","status","progress"})
                .where("courseId=? and periodId=?",courseId, String.valueOf(periodId))
                .find(Chapter.class);
        if (chapters != null && chapters.size() > 0) {
            Chapter chapter = chapters.get(0);
            // Logs how many rows matched the course and period, which shows whether duplicates
            // exist for the same key.
            AppLog.e("chapters",chapters.size()+"");
            if (chapter != null) {
                return chapter;
            }
        }
        return null;
    }

    //获取当前ChatClassDataVideo的值
    public static ChatClassDataVideo getCurrentVideo(String resourceId) {
        // Matches on resourceId alone, with no user filter, and loads only resourceId, status and
        // progress.
        List<ChatClassDataVideo> videos = DataSupport
                .select(new String[]{"resourceId", "status","progress"})
                .where("resourceId=?", resourceId)
                .find(ChatClassDataVideo.class);
        if (videos != null && videos.size() > 0) {
            ChatClassDataVideo video = videos.get(0);
            AppLog.e("videos",videos.size()+"");
            if (video != null) {
                return video;
            }
        }
        return null;
    }

    //获取搜索历史
    public static SearchHistory getCurrentSearchHistory(String name) {
        // Loads only the name column, so the returned row carries no updateTime. Use saveHistory
        // when the timestamp matters.
        List<SearchHistory> searchHistorys = DataSupport
                .select(new String[]{"name"})
                .where("name=?", name)
                .find(SearchHistory.class);
        if (searchHistorys != null && searchHistorys.size() > 0) {
            SearchHistory searchHistory = searchHistorys.get(0);
             if (searchHistory != null) {
                return searchHistory;
            }
        }
        return null;
    }

    /**
     * type picks the table: 0 for SearchHistory, 1 for DvQsHistory and 2 for DvHistory; any other
     * value does nothing. Each case finds an existing row with the same name or creates one, then
     * sets updateTime to now and saves. Repeating the same term therefore refreshes its time
     * instead of adding a second row.
     */
    public static void saveHistory(int type, String data) {
        switch (type) {
            case 0: {
                SearchHistory history = DataSupport.where("name = ?", data).findFirst(SearchHistory.class);

                if (history == null) {
                    history = new SearchHistory();
                    history.setName(data);
                }
                // Set on both new and existing rows, so ordering histories by updateTime puts the
                // most recently repeated term first.
                history.setUpdateTime(System.currentTimeMillis());
                history.save();
            }
            break;
            case 1: {
                DvQsHistory history = DataSupport.where("name = ?", data).findFirst(DvQsHistory.class);

                if (history == null) {
                    history = new DvQsHistory();
                    history.setName(data);
                }
                history.setUpdateTime(System.currentTimeMillis());
                history.save();
            }
            break;
            case 2: {
                DvHistory history = DataSupport.where("name = ?", data).findFirst(DvHistory.class);

                if (history == null) {
                    history = new DvHistory();
                    history.setName(data);
                }
                history.setUpdateTime(System.currentTimeMillis());
                history.save();
            }
            break;
        }
    }

    public static boolean insertorupdate(DataSupport dataSupport, String... strsId) {
        return dataSupport.save();
    }

    //获取当前播放视频的信息
    public static VideoPlayProgress getCurrentVideoPlayProgress(String videoId) {
        // Filters on videoId only. userId is loaded into the result but is not part of the match.
        List<VideoPlayProgress> playProgresses = DataSupport
                .select(new String[]{"videoId","userId","progress"})
                .where("videoId=?", videoId)
                .find(VideoPlayProgress.class);
        if (playProgresses != null && playProgresses.size() > 0) {
            VideoPlayProgress playProgress = playProgresses.get(0);
            if (playProgress != null) {
                return playProgress;
            }
        }
        return null;
    }

}
