/*
 * Carries a share link or image path, a title and body text. It is Serializable so
 * ShareDialogFragment.show can put it in the dialog's argument Bundle with putSerializable.
 */
package share.model;

import java.io.Serializable;

public class SharePlatModel implements Serializable {
    private String url;
    private String title;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
