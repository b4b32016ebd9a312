/*
 * String checks that each match the whole string against a regex and return false for null.
 */
package utils;

public class NumberUtils {
    public static boolean isValidPhoneNumber(String phone) {
        // Eleven digits, starting with 1 and then 3 to 9: 13812345678 passes, 12812345678 fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isValidEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isChinese(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5]+");
    }

    public static boolean isNumeric(String s) {
        // At most nine digits, so any match fits in an int.
        return s != null && s.matches("\\d{1,9}");
    }
}
