/*
 * Read-only entry with id, title, image URL, user name and student count. No setters exist, so
 * every field keeps its default until filled reflectively.
 */
package talroNix.model;

public class HomeLive {
    private int id;
    private String title;
    private String imgUrl;
    private String userName;
    private int studentNum;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUserName() {
        return userName;
    }

    public int getStudentNum() {
        return studentNum;
    }
}
