/*
 * Read-only profile of one follower entry: nickname, head image URL, description, and whether the
 * person is a teacher, exposed through isTeacher().
 */
package belreTra.model;

public class DvFansModel {
    private String nickname;
    private String headImage;
    private String desc;
    private boolean isTeacher;

    public String getNickname() {
        return nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isTeacher() {
        return isTeacher;
    }
}
