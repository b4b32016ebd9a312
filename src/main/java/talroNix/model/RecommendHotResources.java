/*
 * Read-only resource entry keyed by centerId, with title, cover, a float price, student count and
 * file type. SourceDocs has the same fields but keeps price as an int.
 */
package talroNix.model;

public class RecommendHotResources {
    private int centerId;
    private String title;
    private String cover;
    private float price;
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

    public float getPrice() {
        return price;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getFileType() {
        return fileType;
    }
}
