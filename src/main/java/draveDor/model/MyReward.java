/*
 * Read-only record of one reward entry: id, title, numeric state, end day, upload count, a
 * ready-made creation time string and an acceptance flag, exposed through getters only.
 */
package draveDor.model;

public class MyReward {
    private int id;
    private String title;
    private int state;
    private int endDay;
    private int uploadNum;
    private String creationTimeStr;
    private boolean isAccept;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getState() {
        return state;
    }

    public int getEndDay() {
        return endDay;
    }

    public int getUploadNum() {
        return uploadNum;
    }

    public String getCreationTimeStr() {
        return creationTimeStr;
    }

    public boolean isIsAccept() {
        return isAccept;
    }
}
