/*
 * Serializable record of a course QR code: integer id, title, description, source, course image
 * and QR code path. Being Serializable lets it go into an Intent extra or a Bundle.
 */
package zendeDex.model;

import java.io.Serializable;

public class ClassQrCode implements Serializable {
    private int id;
    private String title;
    private String desc;
    private String source;
    private String courseImage;
    private String qrCodePath;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getSource() {
        return source;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public String getQrCodePath() {
        return qrCodePath;
    }
}
