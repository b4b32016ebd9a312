/*
 * Read-only record of one discussion entry on a question: poster name and head image, text,
 * creation time kept as a string, creator id, and a parent id with a parent-creator name;
 * QuestionDetail.getDiscussList returns these, and with no setters each field stays 0 or null
 * unless written by means outside these getters.
 */
package belreTra.model;

public class DiscussListModel {
    private int id;
    private String name;
    private String headImg;
    private String content;
    private String creationTimeS;
    private int creatorUserId;
    private int fatherId;
    private String fatherCreateName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getContent() {
        return content;
    }

    public String getCreationTimeS() {
        return creationTimeS;
    }

    public int getCreatorUserId() {
        return creatorUserId;
    }

    public int getFatherId() {
        return fatherId;
    }

    public String getFatherCreateName() {
        return fatherCreateName;
    }
}
