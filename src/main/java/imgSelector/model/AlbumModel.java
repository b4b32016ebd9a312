/*
 * Mutable album entry holding a name, a photo count, the path of its most recent photo used as the
 * cover, and a check flag. Only the count and the flag can change after construction.
 */
package imgSelector.model;

public class AlbumModel {
    private String name;
    private int count;
    private String recent;
    private boolean check;

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRecent() {
        return recent;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
