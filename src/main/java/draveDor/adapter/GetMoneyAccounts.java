/*
 * Plain data holder for one money record: a creation time kept as a string, a detail text, an
 * integer amount and a boolean type flag, each private and read or written only through its getter
 * and setter.
 */
package draveDor.adapter;

public class GetMoneyAccounts {
    private String creationTimeStr;
    private String detail;
    private int moneyCount;
    private boolean type;

    public String getCreationTimeStr() {
        return creationTimeStr;
    }

    public void setCreationTimeStr(String creationTimeStr) {
        this.creationTimeStr = creationTimeStr;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(int moneyCount) {
        this.moneyCount = moneyCount;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
