/*
 * Holds an OkHttpError together with certificate and headImage strings. Each is null until its
 * setter is called.
 */
package draveDor.model;

import okHttp.OkHttpError;

public class UpdateHeadImg {
    /**
     * The field name is capitalised, so the setter assigns it without a this prefix.
     */
    private OkHttpError Error;

    public OkHttpError getError() {
        return Error;
    }

    public void setError(OkHttpError error) {
        Error = error;
    }

    private String certificate;
    private String headImage;

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
