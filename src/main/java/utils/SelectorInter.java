/*
 * Callback that receives a selected value as a string.
 */
package utils;

public interface SelectorInter {
    void selected(String msg);
}
