/*
 * Read-only collected resource with title, thumbnail, file and model type codes, student and
 * browse counts, creation time and creator name.
 */
package draveDor.model;

public class MyCollectResource {
    private int id;
    private String title;
    private String thumbnail;
    private int fileType;
    private int modelType;
    private int studentNum;
    private int browseNum;
    private String creationTime;
    private String creatorUserName;
    /**
     * Read through isIsThum; no field here has a setter, and the type codes in fileType and
     * modelType are not interpreted in this class.
     */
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

    public int getStudentNum() {
        return studentNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public String getCreatorUserName() {
        return creatorUserName;
    }

    public boolean isIsThum() {
        return isThum;
    }
}
