/*
 * LitePal row model for one chapter of a course: its ids, title and time, file type, location and
 * size, a preview flag, an int status and progress, and two long byte counts. time, fileSize and
 * isPreview can be read but not set through this class, while currentSize and deleteTag can be set
 * but not read.
 */
package com.jg.ted.sqlModel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import org.litepal.crud.DataSupport;

public class Chapter extends DataSupport implements MultiItemEntity {
    private long periodId;
    private String courseId;
    private String title;
    private String time;
    private String assetType;
    private String fileUrl;
    private String fileExtension;
    /**
     * Size is kept as a String, unlike frontSize and currentSize, which are longs.
     */
    private String fileSize;
    private String isPreview;
    private int status;
    private int progress;
    private long frontSize;
    private long currentSize;
    private String deleteTag;

    public long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(long periodId) {
        this.periodId = periodId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getIsPreview() {
        return isPreview;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFrontSize() {
        return frontSize;
    }

    public void setFrontSize(long frontSize) {
        this.frontSize = frontSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setDeleteTag(String deleteTag) {
        this.deleteTag = deleteTag;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
