/*
 * Holds two int values, bindQQ and bindWX, each 0 until set. Getters and setters are its only
 * behaviour.
 */
package draveDor.model;

public class bindResultModel {

    int bindQQ;
    int bindWX;

    public int getBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(int bindQQ) {
        this.bindQQ = bindQQ;
    }

    public int getBindWX() {
        return bindWX;
    }

    public void setBindWX(int bindWX) {
        this.bindWX = bindWX;
    }
}
