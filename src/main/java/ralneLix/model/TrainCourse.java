/*
 * Read-only record of a training course list entry, with getters only. price and sellingPrice are
 * separate floats; fields never set from outside read as 0 or null.
 */
package ralneLix.model;

public class TrainCourse {
    private int id;
    private String title;
    private String thumb;
    private int payType;
    private float price;
    private float sellingPrice;
    private int studentNum;
    private int browseNum;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getPayType() {
        return payType;
    }

    public float getPrice() {
        return price;
    }

    public float getSellingPrice() {
        return sellingPrice;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }
}
