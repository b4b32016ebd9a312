/*
 * Profile data for one user: user name, nickname, name, email address, phone number, head image,
 * introduction, duty, positional and experience strings, plus a numeric userType. Every profile
 * field is read-only here, and the error slot is the only one with a setter. A caller can
 * therefore attach an OkHttpError to an instance, either in place of the profile data or alongside
 * it.
 */
package draveDor.model;

import okHttp.OkHttpError;

public class PersonalInfo {
    private String userName;
    private String nickname;
    private String name;
    private String emailAddress;
    private String phoneNumber;
    private String headImage;
    private String introduction;
    private String duty;
    private String positional;
    private String experience;
    private int userType;
    private OkHttpError error;

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getDuty() {
        return duty;
    }

    public String getPositional() {
        return positional;
    }

    public String getExperience() {
        return experience;
    }

    public int getUserType() {
        return userType;
    }

    public OkHttpError getError() {
        return error;
    }

    public void setError(OkHttpError error) {
        this.error = error;
    }
}
