/*
 * Two public ints, newMoney and output, accessed directly with no accessors.
 */
package draveDor.model;

public class SinginResult {

    public int newMoney;
    public int output;

}
