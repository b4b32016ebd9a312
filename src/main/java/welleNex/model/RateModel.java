/*
 * Holds one rating: user name, head image, text content, an integer score and a creation time
 * string. It has no setters, so score is 0 and the strings are null unless filled from outside.
 */
package welleNex.model;

public class RateModel {
    private String userName;
    private String headImage;
    private String content;
    private int score;
    private String creationTime;

    public String getUserName() {
        return userName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public String getCreationTime() {
        return creationTime;
    }
}
