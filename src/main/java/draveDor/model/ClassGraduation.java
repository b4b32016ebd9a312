/*
 * Holds a class's graduation result: id, name, certificate and a graduation flag, plus an
 * OkHttpError slot for a failed request.
 */
package draveDor.model;

import okHttp.OkHttpError;

public class ClassGraduation {
    private String id;
    private String name;
    private String certificate;
    private boolean isGraduation;
    private OkHttpError error;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCertificate() {
        return certificate;
    }

    /**
     * certificate is the only data field with a setter, so it can be changed after the object is
     * built.
     */
    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public boolean isIsGraduation() {
        return isGraduation;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
