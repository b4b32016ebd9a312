/*
 * LitePal row model holding a course's descriptive data, such as title, thumbnail, summary,
 * counts, credit, rating and pricing, plus per-user collect and join flags. Serializable lets a
 * whole instance travel in an Intent or Bundle. Most fields can only be read; setters cover the
 * course id, browse count, collect flag, join flag, download user id and delete tag.
 */
package com.jg.ted.sqlModel;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

public class CourseDetail extends DataSupport implements Serializable {
    private String courseId;
    private String title;
    private String thumb;
    private String summary;
    /**
     * Counts such as studentNum and browseNum are Strings, while evaNum is an int.
     */
    private String studentNum;
    private String browseNum;
    private String credit;
    private int evaNum;
    private double ratingPer;
    private boolean isEvaluation;
    private boolean isCollect;
    private int payType;
    private String price;
    /**
     * price and sellingPrice are Strings, so any arithmetic needs parsing first.
     */
    private String sellingPrice;
    private String isJoinClass;
    private String downloadUserId;
    private String deleteTag;
    /**
     * These two are public and have no accessors, so callers read and write them directly.
     */
    public long allfilesize;
    public int downloadedcournt;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSummary() {
        return summary;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public String getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(String browseNum) {
        this.browseNum = browseNum;
    }

    public String getCredit() {
        return credit;
    }

    public int getEvaNum() {
        return evaNum;
    }

    public double getRatingPer() {
        return ratingPer;
    }

    public boolean isEvaluation() {
        return isEvaluation;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public int getPayType() {
        return payType;
    }

    public String getPrice() {
        return price;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public String getIsJoinClass() {
        return isJoinClass;
    }

    public void setIsJoinClass(String isJoinClass) {
        this.isJoinClass = isJoinClass;
    }

    public void setDownloadUserId(String downloadUserId) {
        this.downloadUserId = downloadUserId;
    }

    public void setDeleteTag(String deleteTag) {
        this.deleteTag = deleteTag;
    }
}
