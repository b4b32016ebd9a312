/*
 * Read-only entry with a name, file URL and file type, a carouselFigureType, a link held both as
 * text and as an int id, and a group id with a joined flag. This class only holds both link forms;
 * choosing between them is left to the caller.
 */
package talroNix.model;

public class MainPic {
    private String name;
    private String fileUrl;
    private int fileType;
    private int carouselFigureType;
    private String link;
    private int linkId;
    private String groupId;
    private boolean isJoin;

    public String getName() {
        return name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public int getCarouselFigureType() {
        return carouselFigureType;
    }

    public String getLink() {
        return link;
    }

    public int getLinkId() {
        return linkId;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isJoin() {
        return isJoin;
    }
}
