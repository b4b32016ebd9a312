/*
 * Serializable read-only record with a qnId, title, code, QR code path and picture title, whose
 * getter is named getpicTitle.
 */
package zendeDex.model;

import java.io.Serializable;

public class Myquestion implements Serializable {
    private int qnId;
    private String title;
    private String code;
    private String qrCodePath;
    private String picTitle;

    public int getQnId() {
        return qnId;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getQrCodePath() {
        return qrCodePath;
    }

    public String getpicTitle() {
        return picTitle;
    }
}
