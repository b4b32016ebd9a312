/*
 * Carries the user signature and a student name from the server. When ChatUserSigCB sees a failed
 * request, it sets only the Error field instead.
 */
package chat.entity;

import okHttp.OkHttpError;

public class ChatUserSig {
    private OkHttpError Error;
    /**
     * Public as well as exposed through accessors, so direct reads and getUsersig see the same
     * value.
     */
    public String usersig;

    private String spzxUserName;//学生名字

    public OkHttpError getError() {
        return Error;
    }

    public void setError(OkHttpError error) {
        Error = error;
    }

    public String getSpzxUserName() {
        return spzxUserName;
    }

    public void setSpzxUserName(String spzxUserName) {
        this.spzxUserName = spzxUserName;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }
}
