/*
 * Read-only course entry with id, title, image URL, pay type, a float selling price and student
 * count. Only getters exist, so values come from deserialization or stay at 0, null and 0.0.
 */
package talroNix.model;

public class HomeCourses {
    private int id;
    private String title;
    private String imgUrl;
    private int payType;
    private float sellingPrice;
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

    public int getPayType() {
        return payType;
    }

    public float getSellingPrice() {
        return sellingPrice;
    }

    public int getStudentNum() {
        return studentNum;
    }
}
