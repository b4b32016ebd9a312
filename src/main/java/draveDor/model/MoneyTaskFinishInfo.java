/*
 * Plain holder of task-completion flags and a day count, with getters and setters only. The fields
 * have package access, so they default to false and 0 until set either directly from the same
 * package or through the setters.
 */
package draveDor.model;

public class MoneyTaskFinishInfo {

    boolean isCurrSignIn;
    int continusDay;

    boolean isCurShai;
    boolean isBindHeadImage;
    boolean isBindEmail;
    boolean isBindThree;
    boolean isDv;

    /**
     * The getter is named isIsCurrSignIn, while its setter is setCurrSignIn.
     */
    public boolean isIsCurrSignIn() {
        return isCurrSignIn;
    }

    public void setCurrSignIn(boolean currSignIn) {
        isCurrSignIn = currSignIn;
    }

    public int getContinusDay() {
        return continusDay;
    }

    public void setContinusDay(int continusDay) {
        this.continusDay = continusDay;
    }

    public boolean isCurShai() {
        return isCurShai;
    }

    public void setCurShai(boolean curShai) {
        isCurShai = curShai;
    }

    public boolean isBindHeadImage() {
        return isBindHeadImage;
    }

    public void setBindHeadImage(boolean bindHeadImage) {
        isBindHeadImage = bindHeadImage;
    }

    public boolean isBindEmail() {
        return isBindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        isBindEmail = bindEmail;
    }

    public boolean isBindThree() {
        return isBindThree;
    }

    public void setBindThree(boolean bindThree) {
        isBindThree = bindThree;
    }

    public boolean isDv() {
        return isDv;
    }

    public void setDv(boolean dv) {
        isDv = dv;
    }
}
