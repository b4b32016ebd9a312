/*
 * LitePal row model holding a resource id, file URL and extension, thumbnail path, and an int
 * status and progress. Only status, progress and deleteTag can be set through this class; the
 * other fields can only be read here.
 */
package com.jg.ted.sqlModel;

import org.litepal.crud.DataSupport;

public class ChatClassDataVideo extends DataSupport {
    private String resourceId;
    private String fileUrl;
    private String fileExtension;
    private String thumbnailPath;
    private int status;
    private int progress;
    private String deleteTag;

    public String getResourceId() {
        return resourceId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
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

    public void setDeleteTag(String deleteTag) {
        this.deleteTag = deleteTag;
    }
}
