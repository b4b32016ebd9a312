/*
 * Bare holder with two public fields, an integer Command and an Info string.
 */
package zendeDex.model;

public class ScanCodeJson {

    public int Command;
    public String Info;
}
