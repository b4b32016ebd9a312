/*
 * One flat search-result record whose fields cover course, resource, person and question entries
 * at once. Any single result fills only some fields and leaves the rest at 0 or null. Every field
 * is read-only except state, which has a setter so a caller can change it after loading.
 */
package talroNix.model;

public class SearchAllModel {
    /**
     * id is a String, while userId and questionId are ints.
     */
    private String id;
    private String title;
    private String name;
    private String thumb;
    private String summary;
    private int type;
    private int payType;
    /**
     * Money appears in several forms: price as a float, sellingPrice as text, and payMoney and
     * askMoney as ints. Each is read as its own field, and nothing here converts between them.
     */
    private float price;
    private String sellingPrice;
    private int studentNum;
    private int browseNum;
    private int fileType;
    private int payMoney;
    private String creatorUserName;
    private String creationTimeStr;
    private String dvName;
    private String identificationPhoto;
    private String fieldIntroduced;
    private int answerNum;
    private int focusNum;
    private int askMoney;
    private int userId;
    private int questionId;
    private String teacherName;
    private String answerDateStr;
    private int state;
    private int collectNum;
    private int onlookersNum;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSummary() {
        return summary;
    }

    public int getType() {
        return type;
    }

    public int getPayType() {
        return payType;
    }

    public float getPrice() {
        return price;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public int getFileType() {
        return fileType;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public String getCreatorUserName() {
        return creatorUserName;
    }

    public String getCreationTimeStr() {
        return creationTimeStr;
    }

    public String getDvName() {
        return dvName;
    }

    public String getIdentificationPhoto() {
        return identificationPhoto;
    }

    public String getFieldIntroduced() {
        return fieldIntroduced;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public int getAskMoney() {
        return askMoney;
    }

    public int getUserId() {
        return userId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getAnswerDateStr() {
        return answerDateStr;
    }

    public int getState() {
        return state;
    }

    /**
     * The only mutator, so a loaded result's state can be updated in place without parsing a new
     * record.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getOnlookersNum() {
        return onlookersNum;
    }
}
