/*
 * A notice with title, content, creation-time text and URL, pointing at another item through
 * modelType and modelId. isRead is the only settable field, so a caller can mark the notice read
 * locally while isAnswered stays as loaded.
 */
package talroNix.model;

public class UserNotice {
    private int id;
    private String title;
    private String content;
    private String creationTimeStr;
    private String url;
    private int fileType;
    private int modelType;
    private int modelId;
    private boolean isRead;
    private boolean isAnswered;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreationTimeStr() {
        return creationTimeStr;
    }

    public String getUrl() {
        return url;
    }

    public int getFileType() {
        return fileType;
    }

    public int getModelType() {
        return modelType;
    }

    public int getModelId() {
        return modelId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isAnswered() {
        return isAnswered;
    }
}
