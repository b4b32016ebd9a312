/*
 * Read-only pair of image URLs: a small thumbnail and a larger version.
 */
package chat.entity;

public class ChatClassDataPhoto {
    private String thumb;
    private String thumbBig;

    public String getThumb() {
        return thumb;
    }

    public String getThumbBig() {
        return thumbBig;
    }
}
