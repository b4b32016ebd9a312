/*
 * Read-only document entry keyed by centerId, with title, cover, an int price, student count and
 * file type. It has the same fields as RecommendHotResources except for the type of price.
 */
package teltaVik.model;

public class SourceDocs {
    private int centerId;
    private String title;
    private String cover;
    private int price;
    private int studentNum;
    private int fileType;

    public int getCenterId() {
        return centerId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getPrice() {
        return price;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getFileType() {
        return fileType;
    }
}
