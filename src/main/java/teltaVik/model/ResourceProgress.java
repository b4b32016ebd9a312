/*
 * A LitePal row recording one file's local progress. It holds the file's id, model and file type,
 * URL and title, plus a time, a status, a progress value and two byte sizes. As a DataSupport
 * subclass it is written with its inherited save and update calls, and each setter changes only
 * the in-memory field until then.
 */
package teltaVik.model;

import org.litepal.crud.DataSupport;

public class ResourceProgress extends DataSupport {
    private int fileId;
    private int modelType;
    private int fileType;
    private String fileUrl;
    private String title;
    private long time;
    /**
     * Starts at -1 rather than 0, so a fresh row can be told apart from one whose status was set
     * to 0.
     */
    private int status = -1;
    private int progress;
    private long frontSize;
    private long currentSize;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * fileType has no setter, so rows built in code keep 0; only LitePal filling a row on read
     * sets it.
     */
    public int getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }
}
