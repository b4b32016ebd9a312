/*
 * Holds one resource's detail as plain values: title, picture, summary, payment type, price,
 * selling price, counts of students, views, praise and evaluations, a rating, and flags for
 * evaluation, collection and class joining. Every field has a getter. Only the collected flag and
 * the join-class value have setters, so these two are the only ones callers can change after the
 * object is filled.
 */
package zendeDex.model;

public class ResourceDetail {
    private int id;
    private String title;
    private String thumb;
    private String summary;
    private int payType;
    private int price;
    /**
     * The selling price is text while price is an int; nothing here converts one into the other.
     */
    private String sellingPrice;
    private int studentNum;
    private int browseNum;
    private int praiseNum;
    private int evaNum;
    private double ratingPer;
    private boolean isEvaluation;
    private boolean isCollect;
    private int isJoinClass;

    public int getId() {
        return id;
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

    public int getPrice() {
        return price;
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

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getEvaNum() {
        return evaNum;
    }

    public double getRatingPer() {
        return ratingPer;
    }

    public boolean isEvaluation() {
        return isEvaluation;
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
