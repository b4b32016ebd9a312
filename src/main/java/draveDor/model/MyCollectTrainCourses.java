/*
 * Read-only record of one collected training course: id, title, thumbnail, pay type, price and
 * browse count, exposed through getters only, with no field assigned anywhere in the class.
 */
package draveDor.model;

public class MyCollectTrainCourses {
    private int id;
    private String title;
    private String thumb;
    private int payType;
    private double price;
    private int browseCount;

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

    public double getPrice() {
        return price;
    }

    public int getBrowseCount() {
        return browseCount;
    }
}
