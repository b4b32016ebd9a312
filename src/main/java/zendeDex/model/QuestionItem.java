/*
 * Holds one question: a title and four option texts A to D, plus qid, index and
 * baseObjquestionnaireId. It extends LitePal's DataSupport, so its fields map to a database table
 * and instances can be saved and queried through LitePal. qid, index and baseObjquestionnaireId
 * can be set but have no getter here.
 */
package zendeDex.model;

import org.litepal.crud.DataSupport;

public class QuestionItem extends DataSupport {
    private int qid;
    private int index;
    private String title;
    private String optionsA;
    private String optionsB;
    private String optionsC;
    private String optionsD;
    private int baseObjquestionnaireId;

    public void setQid(int qid) {
        this.qid = qid;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOptionsA() {
        return optionsA;
    }

    public void setOptionsA(String optionsA) {
        this.optionsA = optionsA;
    }

    public String getOptionsB() {
        return optionsB;
    }

    public void setOptionsB(String optionsB) {
        this.optionsB = optionsB;
    }

    public String getOptionsC() {
        return optionsC;
    }

    public void setOptionsC(String optionsC) {
        this.optionsC = optionsC;
    }

    public String getOptionsD() {
        return optionsD;
    }

    public void setOptionsD(String optionsD) {
        this.optionsD = optionsD;
    }

    public void setBaseObjquestionnaireId(int baseObjquestionnaireId) {
        this.baseObjquestionnaireId = baseObjquestionnaireId;
    }
}
