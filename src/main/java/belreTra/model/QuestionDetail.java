/*
 * Full read-only view of one question and its answer: asker data, counters, the current user's
 * collect and praise flags, answer data from the answering teacher, and the first discussions.
 * Only the state field has a setter, so a screen can change the question state locally without
 * reloading everything else.
 */
package belreTra.model;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetail {
    private String title;
    private String desc;
    private String userName;
    private String userPhoto;
    private String createTime;
    private int askUserId;
    /**
     * Plain int amount; no unit or scale is applied in this class.
     */
    private int payMoney;
    /**
     * Question images are typed as List while answerImgs is an ArrayList; either may be null when
     * absent.
     */
    private List<String> questionImgs;
    private int browseNum;
    /**
     * Counters and their matching flags (collectNum with isCollect, praiseNum with isPraise) are
     * stored separately, and nothing here keeps them consistent.
     */
    private int collectNum;
    private boolean isCollect;
    private int praiseNum;
    private boolean isPraise;
    private int focusNum;
    private int onlookersNum;
    /**
     * The only field with a setter, so it is the single value that may differ from what was first
     * loaded.
     */
    private int state;
    private int answerId;
    private int answerTeacherId;
    private String answerName;
    private String teacherPhoto;
    private String fieldIntroduced;
    private int answerNum;
    private String content;
    private ArrayList<String> answerImgs;
    private boolean isDvSelf;
    /**
     * Total discussion count, kept apart from discussList, which may hold fewer entries than this
     * number.
     */
    private int discussCount;
    private List<DiscussListModel> discussList;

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

    public String getCreateTime() {
        return createTime;
    }

    public int getAskUserId() {
        return askUserId;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public List<String> getQuestionImgs() {
        return questionImgs;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public int getOnlookersNum() {
        return onlookersNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAnswerId() {
        return answerId;
    }

    public int getAnswerTeacherId() {
        return answerTeacherId;
    }

    public String getAnswerName() {
        return answerName;
    }

    public String getTeacherPhoto() {
        return teacherPhoto;
    }

    public String getFieldIntroduced() {
        return fieldIntroduced;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getAnswerImgs() {
        return answerImgs;
    }

    public boolean isDvSelf() {
        return isDvSelf;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public List<DiscussListModel> getDiscussList() {
        return discussList;
    }
}
