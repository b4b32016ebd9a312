/*
 * Read-only record of one paid resource: id, title, thumbnail, numeric file, model and state
 * codes, creation and payment times, and the isThum flag, exposed only through getters.
 */
package draveDor.model;

public class MyPayResource {
    private int id;
    private String title;
    private String thumbnail;
    private int fileType;
    private int modelType;
    private int state;
    /**
     * Both times are kept as plain strings; nothing here parses or checks their format.
     */
    private String createTime;
    private String payTime;
    private boolean isThum;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getFileType() {
        return fileType;
    }

    public int getModelType() {
        return modelType;
    }

    public int getState() {
        return state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public boolean isThum() {
        return isThum;
    }
}
