/*
 * A reward request with title, description, poster name and photo, payment, end day, upload count,
 * two date texts and over and self flags. It also holds the resources users uploaded to it. All
 * fields are read-only.
 */
package teltaVik.model;

import java.util.List;

public class ResourceReward {
    private int id;
    private String title;
    private String desc;
    private String userName;
    private String userPhoto;
    private int payMoney;
    private int endDay;
    private int uploadNum;
    private String createDate;
    private String creationTimeStr;
    private boolean isOver;
    private boolean isSelf;
    /**
     * Stays null unless filled; each entry is a UserResourcesBean.
     */
    private List<UserResourcesBean> userResources;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public int getEndDay() {
        return endDay;
    }

    public int getUploadNum() {
        return uploadNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreationTimeStr() {
        return creationTimeStr;
    }

    /**
     * isIsOver and isIsSelf read the fields isOver and isSelf; the doubled prefix comes from the
     * field names.
     */
    public boolean isIsOver() {
        return isOver;
    }

    public boolean isIsSelf() {
        return isSelf;
    }

    public List<UserResourcesBean> getUserResources() {
        return userResources;
    }

    /**
     * One uploaded resource: id, title, file type and price, plus state and acceptState kept as
     * separate ints, and the uploader's name and date text.
     */
    public static class UserResourcesBean {
        private int id;
        private String title;
        private int fileType;
        private int payMoney;
        private int state;
        private int acceptState;
        private String createUserName;
        private String createUserDate;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getFileType() {
            return fileType;
        }

        public int getPayMoney() {
            return payMoney;
        }

        public int getState() {
            return state;
        }

        public int getAcceptState() {
            return acceptState;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getCreateUserDate() {
            return createUserDate;
        }
    }
}
