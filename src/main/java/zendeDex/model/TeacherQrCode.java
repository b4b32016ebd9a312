/*
 * Holds a teacher's id, name, positional title, description, head image and QR code path, read
 * only through getters; being Serializable, it can be put in an Intent extra or Bundle.
 */
package zendeDex.model;

import java.io.Serializable;

public class TeacherQrCode implements Serializable {
    private int id;
    private String name;
    private String positional;
    private String desc;
    private String headImage;
    private String qrCodePath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPositional() {
        return positional;
    }

    public String getDesc() {
        return desc;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getQrCodePath() {
        return qrCodePath;
    }
}
