/*
 * Holds three private values, a current sign-in flag, continusDay and a current Shai flag, with
 * the same meanings as three fields in MoneyTaskFinishInfo. The boolean getters use the doubled
 * prefix isIs, and the setters use setIs.
 */
package draveDor.model;

public class SinginInfo {
    private boolean isCurrSignIn;
    private int continusDay;
    private boolean isCurShai;

    public boolean isIsCurrSignIn() {
        return isCurrSignIn;
    }

    public void setIsCurrSignIn(boolean isCurrSignIn) {
        this.isCurrSignIn = isCurrSignIn;
    }

    public int getContinusDay() {
        return continusDay;
    }

    public void setContinusDay(int continusDay) {
        this.continusDay = continusDay;
    }

    public boolean isIsCurShai() {
        return isCurShai;
    }

    public void setIsCurShai(boolean isCurShai) {
        this.isCurShai = isCurShai;
    }
}
