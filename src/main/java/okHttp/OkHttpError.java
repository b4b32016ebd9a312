/*
 * Error details made of a numeric code, a message and details text; the details can be set but
 * have no getter here.
 */
package okHttp;

public class OkHttpError {
    private int code;
    private String message;
    private String details;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
