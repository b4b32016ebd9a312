/*
 * Read-only chat list entry with sender nick, thumbnail, content and time; the error field alone
 * is writable, so a failed request can be recorded on the entry after it is built.
 */
package chat.entity;

import okHttp.OkHttpError;

public class CCMsgList {
    private String nick;
    private String thumb;
    private String content;
    private String time;
    /**
     * Null unless setError is called.
     */
    private OkHttpError error;

    public String getNick() {
        return nick;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
