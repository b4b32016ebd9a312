/*
 * Read-only item with an int id, a title and a file URL, used as the elements of MainRecyclerItem
 * lists.
 */
package talroNix.model;

public class MainRecyclerSubItem {
    private int id;
    private String title;
    private String fileUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
