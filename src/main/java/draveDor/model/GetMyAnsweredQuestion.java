/*
 * Data holder for a question record and its answer, with no logic beyond getters and setters. It
 * carries the question (id, title, asker id, photo and name, date text, private flag, state), the
 * answer date text, and the answering teacher (id, user id, identification photo, name, field
 * introduced). It also holds counters for onlookers, collections and browses, plus an int onlook
 * marker and a self flag. Fields are declared between the accessors, which does not change
 * behaviour.
 */
package draveDor.model;

public class GetMyAnsweredQuestion {

    /**
     * questionId is an int, while askUserId and teacherUserId are longs.
     */
    private int questionId;
    private String title;
    private long askUserId;
    private String askUserPhoto;
    private String questionUserName;
    private String questionDateStr;
    /**
     * The accessors for this field are named isPrivate and setPrivate; the field keeps its is
     * prefix.
     */
    private boolean isPrivate;

    public long getOnlookersNum() {
        return onlookersNum;
    }

    public void setOnlookersNum(long onlookersNum) {
        this.onlookersNum = onlookersNum;
    }

    /**
     * state is a plain int and is 0 until set.
     */
    private int state;

    public String getAnswerDateStr() {
        return answerDateStr;
    }

    public void setAnswerDateStr(String answerDateStr) {
        this.answerDateStr = answerDateStr;
    }

    /**
     * Dates are kept as preformatted strings (answerDateStr, questionDateStr), not parsed date
     * types.
     */
    private String answerDateStr;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * teacherId is an int that sits alongside the separate long teacherUserId.
     */
    private int teacherId;

    public long getTeacherUserId() {
        return teacherUserId;
    }

    public void setTeacherUserId(long teacherUserId) {
        this.teacherUserId = teacherUserId;
    }

    private long teacherUserId;
    private String identificationPhoto;
    private String teacherName;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getFieldIntroduced() {
        return fieldIntroduced;
    }

    public void setFieldIntroduced(String fieldIntroduced) {
        this.fieldIntroduced = fieldIntroduced;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    /**
     * onlookersNum is a long, while collectNum and browseNum are ints. All three default to 0.
     */
    private long onlookersNum;
    private int collectNum;
    private int browseNum;
    private String fieldIntroduced;

    public int getIsOnlook() {
        return isOnlook;
    }

    public void setIsOnlook(int isOnlook) {
        this.isOnlook = isOnlook;
    }

    /**
     * isOnlook is an int, not a boolean, and defaults to 0.
     */
    private int isOnlook;

    /**
     * Unlike the other fields, isDvSelf has package access, so classes in draveDor.model can read
     * and write it without the accessors.
     */
    boolean isDvSelf;

    public boolean isDvSelf() {
        return isDvSelf;
    }

    public void setDvSelf(boolean dvSelf) {
        isDvSelf = dvSelf;
    }

    public String getIdentificationPhoto() {
        return identificationPhoto;
    }

    public void setIdentificationPhoto(String identificationPhoto) {
        this.identificationPhoto = identificationPhoto;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAskUserId() {
        return askUserId;
    }

    public void setAskUserId(long askUserId) {
        this.askUserId = askUserId;
    }

    public String getAskUserPhoto() {
        return askUserPhoto;
    }

    public void setAskUserPhoto(String askUserPhoto) {
        this.askUserPhoto = askUserPhoto;
    }

    public String getQuestionUserName() {
        return questionUserName;
    }

    public void setQuestionUserName(String questionUserName) {
        this.questionUserName = questionUserName;
    }

    public String getQuestionDateStr() {
        return questionDateStr;
    }

    public void setQuestionDateStr(String questionDateStr) {
        this.questionDateStr = questionDateStr;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
