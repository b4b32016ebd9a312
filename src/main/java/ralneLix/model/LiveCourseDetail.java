/*
 * Record for one live course's detail view. Most fields are read-only here, but courseId,
 * isCollect and isJoinClass have setters, so callers can update those three on an object they
 * already hold.
 */
package ralneLix.model;

public class LiveCourseDetail {
    private int courseId;
    private String title;
    private String thumb;
    private String summary;
    private int payType;
    /**
     * Held as text, while TrainCourse keeps its selling price as a float.
     */
    private String sellingPrice;
    private int studentNum;
    private int browseNum;
    private String startTime;
    private String endTime;
    private String liveVideoUrl;
    /**
     * Read with isCollect() and written with setCollect(), without the is prefix on the setter.
     */
    private boolean isCollect;
    /**
     * An int, unlike isCollect, so callers compare it to numbers rather than test it as true or
     * false.
     */
    private int isJoinClass;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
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

    public int getPayType() {
        return payType;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLiveVideoUrl() {
        return liveVideoUrl;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsJoinClass() {
        return isJoinClass;
    }

    public void setIsJoinClass(int isJoinClass) {
        this.isJoinClass = isJoinClass;
    }
}
