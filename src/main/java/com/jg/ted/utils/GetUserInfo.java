/*
 * Reads and writes the locally stored user profile through LitePal, treating the first UsersInfo
 * row as the current user. isSave copies the fields of a freshly received profile into that row,
 * or into a new one, and saves it. Each getter queries the row again on every call. When no user
 * is stored, getters fall back to an empty string, 0 or false. getUserIdZero and getUserIdIsNull
 * build on getUserId to give a never-empty id or a no-id check.
 */
package com.jg.ted.utils;

import android.text.TextUtils;

import com.jg.ted.sqlModel.UserNamePsw;
import com.jg.ted.sqlModel.UsersInfo;

import org.litepal.crud.DataSupport;

public class GetUserInfo {

    /**
     * 将最新的用户数据更新到本地
     */
    public static boolean isSave(UsersInfo userInfo) {
        // A null argument saves nothing and returns false.
        if (userInfo != null) {

            // Updating the existing first row instead of always inserting keeps a single UsersInfo
            // row. That lets getUserInfo's findFirst keep returning the current user.
            UsersInfo oldUserInfo = GetUserInfo.getUserInfo();
            if (oldUserInfo == null) {
                oldUserInfo = new UsersInfo();
            }
            oldUserInfo.setNickName(userInfo.getNickName());
            oldUserInfo.setIntroduction(userInfo.getIntroduction());
            oldUserInfo.setInviteCode(userInfo.getInviteCode());
            oldUserInfo.setInvited(userInfo.isInvited());
            oldUserInfo.setUserType(userInfo.getUserType());
            oldUserInfo.setMoneyCount(userInfo.getMoneyCount());
            oldUserInfo.setUserId(userInfo.getUserId());
            oldUserInfo.setUserName(userInfo.getUserName());
            oldUserInfo.setPhoneNumber(userInfo.getPhoneNumber());
            oldUserInfo.setEmailAddress(userInfo.getEmailAddress());
            oldUserInfo.setHeadImage(userInfo.getHeadImage());
            oldUserInfo.setSurname(userInfo.getSurname());
            oldUserInfo.setName(userInfo.getName());
            oldUserInfo.setToken(userInfo.getToken());
            oldUserInfo.setDeleteTag("deleteTag");
            oldUserInfo.save();
            // isSaved is true once the row has a database id, so this reports whether the save
            // took effect.
            return oldUserInfo.isSaved();
        }
        return false;
    }

    public static UserNamePsw getUserNamePsw() {
        // Returns null when no credentials row has been stored.
        return DataSupport.findFirst(UserNamePsw.class);
    }

    /**
     * 获取保存的用户数据
     */

    public static UsersInfo getUserInfo() {
        // Every getter below calls this, so each one is a separate database query. Code that needs
        // several fields can call this once and read the object.
        return DataSupport.findFirst(UsersInfo.class);
    }

    public static String getUserNickname() {
        UsersInfo userInfo = getUserInfo();
        // Empty string when no user is stored. A stored null nickname is returned as null, not as
        // the fallback.
        return userInfo != null ? userInfo.getNickName() : "";
    }

    public static String getIntroduction() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getIntroduction() : "";
    }
    public static int getUserType() {
        UsersInfo userInfo = getUserInfo();
        // 0 when no user is stored.
        return userInfo != null ? userInfo.getUserType() : 0;
    }
    public static boolean isInvited() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.isInvited();
    }
    public static String getInviteCode() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getInviteCode() : "";
    }
    public static int getUserMoney() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getMoneyCount() : 0;
    }

    //如果userId为null或为空，返回"0"
    public static String getUserIdZero() {
        String userId = getUserId();
        // The "0" fallback gives callers such as GetSqlInfo.getCurrentCourseDetail a non-empty
        // value to put in a where clause.
        return  !TextUtils.isEmpty(userId)?userId:"0";
    }
    public static String getUserId() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getUserId() : "";
    }
    public static boolean getUserIdIsNull() {
       // True both when no user row exists and when the stored row's id is null or empty, so a row
       // without an id counts the same as no row.
       return TextUtils.isEmpty(getUserId());
    }

    public static String getName() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getName() : "";
    }

    public static String getSurname() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getSurname() : "";
    }

    public static String getUserName() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getUserName() : "";
    }

    public static String getHeadImage() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getHeadImage() : "";
    }

    public static String getPhoneNumber() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getPhoneNumber() : "";
    }

    public static String getEmailAddress() {
        UsersInfo userInfo = getUserInfo();
        return userInfo != null ? userInfo.getEmailAddress() : "";
    }

    public static String getToken() {
        UsersInfo userInfo = getUserInfo();
        // Empty string when no user is stored.
        return userInfo != null ? userInfo.getToken() : "";
    }
}
