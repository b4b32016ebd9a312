/*
 * Holds the detail data for one profile entry as a plain bean: ids, name, photo, answer and focus
 * counts, an ask price, two text sections, two flags and a list of labels. No getter or setter
 * validates or transforms a value. Each value goes in and comes out as given. The nested
 * DvLabelsBean carries each label's id and name, plus fields that record deletion.
 */
package belreTra.model;

import java.util.List;

/**
 * @Description: 大V 详情
 */
public class DvDetail {


    private int id;
    private int userId;
    private String identificationPhoto;
    private String dvName;
    /**
     * The ints default to 0 and the booleans to false when never set, so a missing value cannot be
     * told apart from a real zero or false.
     */
    private int answerNum;
    private int focusNum;
    private String fieldIntroduced;
    /**
     * Stored as a whole int, so a fractional amount cannot be held.
     */
    private int askMoney;
    /**
     * The field itself carries the is prefix, which is why its accessors are named isIsFocused and
     * setIsFocused.
     */
    private boolean isFocused;
    private String experience;
    private boolean isMySelf;
    /**
     * Null until set. The getter returns the same list reference that was set, so changes made
     * through either side show in both.
     */
    private List<DvLabelsBean> dvLabels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getIdentificationPhoto() {
        return identificationPhoto;
    }

    public void setIdentificationPhoto(String identificationPhoto) {
        this.identificationPhoto = identificationPhoto;
    }

    public String getDvName() {
        return dvName;
    }

    public void setDvName(String dvName) {
        this.dvName = dvName;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }

    public String getFieldIntroduced() {
        return fieldIntroduced;
    }

    public void setFieldIntroduced(String fieldIntroduced) {
        this.fieldIntroduced = fieldIntroduced;
    }

    public int getAskMoney() {
        return askMoney;
    }

    public void setAskMoney(int askMoney) {
        this.askMoney = askMoney;
    }

    public boolean isIsFocused() {
        return isFocused;
    }

    public void setIsFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public boolean isIsMySelf() {
        return isMySelf;
    }

    public void setIsMySelf(boolean isMySelf) {
        this.isMySelf = isMySelf;
    }

    public List<DvLabelsBean> getDvLabels() {
        return dvLabels;
    }

    public void setDvLabels(List<DvLabelsBean> dvLabels) {
        this.dvLabels = dvLabels;
    }

    public static class DvLabelsBean {

        /**
         * Typed as Object, so these two fields hold whatever was assigned, with no conversion to a
         * date or an id type.
         */
        private Object deleterUserId;
        private Object deletionTime;
        private int id;
        /**
         * Only the flag is stored here. Nothing in DvDetail removes labels marked as deleted from
         * dvLabels.
         */
        private boolean isDeleted;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public Object getDeleterUserId() {
            return deleterUserId;
        }

        public void setDeleterUserId(Object deleterUserId) {
            this.deleterUserId = deleterUserId;
        }

        public Object getDeletionTime() {
            return deletionTime;
        }

        public void setDeletionTime(Object deletionTime) {
            this.deletionTime = deletionTime;
        }

        public boolean isIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }
    }
}
