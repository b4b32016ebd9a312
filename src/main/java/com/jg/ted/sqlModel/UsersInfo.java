/*
 * LitePal row model for a user's profile: ids and names, contact details, head image,
 * introduction, invite code and invited flag, user type, money count and token. Every field except
 * deleteTag has a getter and setter pair, so callers fill an instance field by field and save it
 * through the inherited DataSupport methods.
 */
package com.jg.ted.sqlModel;

import org.litepal.crud.DataSupport;

public class UsersInfo extends DataSupport {
    private String userId;
    private String userName;
    /**
     * userName, nickName, name and surname are four separate fields, and nothing here derives one
     * from another.
     */
    private String nickName;
    private String name;
    private String surname;
    private String phoneNumber;
    private String emailAddress;
    private String headImage;
    private String introduction;
    private String inviteCode;
    /**
     * A boolean kept apart from inviteCode; setting one does not touch the other.
     */
    private boolean invited;
    /**
     * userType and moneyCount are plain ints, and their setters apply no range check.
     */
    private int userType;
    private int moneyCount;
    /**
     * The token is held in the same row as the profile, exactly as passed to setToken.
     */
    private String token;
    /**
     * Can be set but not read, as in the other models of this package.
     */
    private String deleteTag;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(int moneyCount) {
        this.moneyCount = moneyCount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeleteTag(String deleteTag) {
        this.deleteTag = deleteTag;
    }
}
