/*
 * Plain record of a resource list entry, with getters only. Nothing in this class assigns the
 * fields, so unless they are set from outside they read as 0 or null.
 */
package ralneLix.model;

public class ItemResource {
    private int id;
    private String title;
    private int fileType;
    private int payMoney;
    private int studentNum;
    private int browseNum;
    private String creatorUserName;
    private String creationTimeStr;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getFileType() {
        return fileType;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public String getCreatorUserName() {
        return creatorUserName;
    }

    public String getCreationTimeStr() {
        return creationTimeStr;
    }
}
