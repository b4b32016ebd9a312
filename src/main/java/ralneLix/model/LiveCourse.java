/*
 * Read-only record of a live course list entry, with start and end dates kept as text. No field is
 * assigned in this class, so unset ones read as 0 or null.
 */
package ralneLix.model;

public class LiveCourse {
    private int id;
    private String title;
    private String thumb;
    private String teacherName;
    private int studentNum;
    private String startDate;
    private String endDate;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
