/*
 * Null-safe defaults: null or empty strings become "", "1" or "0", and a null Boolean becomes
 * false.
 */
package utils;

import android.text.TextUtils;

public class CheckIsNull {

    public static String checkString(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }
    public static String checkStringOne(String str) {
        return TextUtils.isEmpty(str) ? "1" : str;
    }
    public static String checkStringZero(String str) {
        return TextUtils.isEmpty(str) ? "0" : str;
    }
    public static boolean checkStringBoolean(String str) {
        return TextUtils.isEmpty(str)?true:false;
    }
    public static Boolean checkBoolean(Boolean b) {
        return  b==null?false:b;
    }

    /**
     * Empty input becomes "0" and so 0; text the numeric check rejects also gives 0.
     */
    public static int checkStringIsNum(String str) {
        str = TextUtils.isEmpty(str) ? "0" : str;
        return NumberUtils.isNumeric(str) ? Integer.parseInt(str) : 0;
    }
}
