/*
 * Summary row for a recommended question with its answer: question id and text, answering teacher
 * data, answer date as a string, counters and the current user's praise flag. State, praise count
 * and praise flag have setters so a list row can be updated in place after a user action without
 * refetching.
 */
package belreTra.model;

public class RecommendQuestion {
    private int questionId;
    private String title;
    private String content;
    private int dvAnswerId;
    private String teacherName;
    private String identificationPhoto;
    private String fieldIntroduced;
    private String answerDateStr;
    /**
     * Writable through setState so a row's status can change locally.
     */
    private int state;
    private int browseNum;
    private int collectNum;
    private int onlookersNum;
    /**
     * praiseNum and isPraise are set separately and nothing links them; a caller marking a praise
     * must also change the count, e.g. from 3 to 4 together with setPraise(true).
     */
    private int praiseNum;
    private boolean isPraise;

    public int getQuestionId() {
        return questionId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getDvAnswerId() {
        return dvAnswerId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getIdentificationPhoto() {
        return identificationPhoto;
    }

    public String getFieldIntroduced() {
        return fieldIntroduced;
    }

    public String getAnswerDateStr() {
        return answerDateStr;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getOnlookersNum() {
        return onlookersNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    /**
     * Stores the value as given; no check against negative numbers or against isPraise is made.
     */
    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isPraise() {
        return isPraise;
    }

    /**
     * Only flips the flag; the matching change to praiseNum is left to the caller.
     */
    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }
}
