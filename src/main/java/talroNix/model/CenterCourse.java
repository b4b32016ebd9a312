/*
 * Read-only course entry with id, title, thumbnail, price and student count. sellingPrice is kept
 * as a String, unlike the float prices of other models. No setters exist, so fields keep Java
 * defaults unless filled reflectively.
 */
package talroNix.model;

public class CenterCourse {
    private int id;
    private String title;
    private String thumb;
    private String sellingPrice;
    private int studentNum;
    private int type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getType() {
        return type;
    }
}
