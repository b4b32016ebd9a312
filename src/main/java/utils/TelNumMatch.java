/*
 * Passes phone checks to NumberUtils.isValidPhoneNumber, so both apply the same rule.
 */
package utils;

public class TelNumMatch {
    public static boolean isValidPhoneNumber(String phone) {
        return NumberUtils.isValidPhoneNumber(phone);
    }
}
