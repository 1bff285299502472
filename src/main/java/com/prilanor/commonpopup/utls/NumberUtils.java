/*
 * Static helpers for numeric text and two-decimal arithmetic. They cover string validation,
 * BigDecimal add, subtract, multiply and divide rounded half up to two places, DecimalFormat
 * output with a chosen number of decimals, and dotted version comparison. Each double is converted
 * through its shortest decimal text before the BigDecimal work, so binary noise does not reach the
 * result.
 */
package com.prilanor.commonpopup.utls;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 数字相关
 */

public class NumberUtils {

    /**
     * 是否为空
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }
    public static boolean isNumeric(String str) {
        // The pattern requires at least one digit before an optional dot and digits after it, so
        // ".5" and "5." fail here although isNumStr accepts them.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }
    /**
     * 是否全是数字字符串
     */
    public static boolean isNumStrAnd(String... str) {

        // No arguments returns true; a null element fails through isNumStr.
        for (String s:str){
            if (!isNumStr(s)){
                return false;
            }
        }
        return true;
    }

    /**
     * 是否有一个是数字字符串
     */
    public static boolean isNumStrOr(String... str) {

        for (String s:str){
            if (isNumStr(s)){
                return true;
            }
        }
        return false;
    }
    /**
     * 字符串为数字  "-" "." 是 false
     */
    public static boolean isNumStr(String str) {

        if (isEmpty(str)) {
            return false;
        }
        // "-", "." and "-." would pass the scan below because it needs no digit, so they are
        // rejected first.
        if (str.startsWith(".") || str.startsWith("-")) {
            if (str.length() == 1)
                return false;
        }
        if (str.startsWith("-.")){
            if (str.length() == 2)
                return false;
        }
        boolean spo = false;
        // The scan allows a minus only at index 0, at most one dot anywhere, and digits otherwise:
        // "-.5" and "5." pass, while "1.2.3" fails at the second dot.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (i == 0) {
                if ('-' == c) {
                    continue;
                }
            }
            if ('.' == c) {
                if (!spo) {
                    spo = true;
                } else {
                    return false;
                }

            } else {
                if (!Character.isDigit(c))
                    return false;
            }
        }
        return true;
    }

    /**
     * 提供（相对）精确的减法运算
     */
    public static double subtract(double d1, double d2) {
        // Double.toString gives the shortest decimal that round-trips, so subtract(0.3, 0.1)
        // computes exactly 0.2 instead of the plain double result 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        BigDecimal decimal = b1.subtract(b2);
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算
     */
    public static double divide(double d1, double d2) {
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        // The quotient is rounded half up to two places during the division, so divide(2, 3) gives
        // 0.67; a zero divisor makes BigDecimal throw ArithmeticException.
        BigDecimal decimal = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP);
        return decimal.doubleValue();
    }

    /**
     * 提供（相对）精确的加法运算。
     */
    public static double add(double... v) {
        // A call with exactly two doubles binds to add(double, double), because Java prefers fixed
        // arity over varargs; no arguments gives 0.0.
        BigDecimal decimal = new BigDecimal(0);
        for (double v1 : v) {
            decimal = decimal.add(BigDecimal.valueOf(v1));
        }
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal decimal = b1.add(b2);
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.doubleValue();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double multiply(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounding happens only after multiplying: multiply(0.1, 3) gives 0.3, and multiply(1.25,
        // 1.1) gives 1.375, which rounds half up to 1.38.
        BigDecimal decimal = b1.multiply(b2);
        decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return decimal.doubleValue();
    }


    /**
     * 提供（相对）精确的double数字
     */
    public static double doubleNum(double d) {
        BigDecimal b = new BigDecimal(Double.toString(d));
        b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
        return b.doubleValue();
    }

    /**
     * 小数点长度
     */
    public static String getDoubleStr(Object num, int count) {
        StringBuilder stringBuilder = new StringBuilder();
        // The pattern is "#0.00" for count 2, "#0." plus count zeros for other positive counts,
        // and "#0" for zero or negative counts, so count 3 gives "#0.000".
        stringBuilder.append("#0.00");
       //保留count位小数，默认两位
        if (count > 0 && count!=2) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("#0");
            stringBuilder.append(".");
            for (int i = 0; i < count; i++) {
                stringBuilder.append("0");
            }

        } else if (count <= 0) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("#0");
        }
        // Null or non-numeric input is formatted as zero, so getDoubleStr(null) returns "0.00".
        if (num == null || (!isNumStr(num.toString()))) {
            num = "0.0";
        }
        DecimalFormat myformat = new DecimalFormat(stringBuilder.toString());
        // DecimalFormat rounds HALF_EVEN by default, unlike the HALF_UP arithmetic above, so
        // getDoubleStr("2.5", 0) gives "2".
        return myformat.format(Double.parseDouble(String.valueOf(num)));
    }
    public static String getDoubleStr(Object num) {
        return  getDoubleStr(num, 2);
    }

    /**
     * 比较版本号的大小,前者大于后者(大于)返回一个大于0的数，前者小于后者（小于）返回一个小于0的数，后者等于前者返回0
     */
    public static int compareVersion(String version1, String version2) {
        try {
            String[] versionArr1 = version1.split("\\.");
            String[] versionArr2 = version2.split("\\.");
            int minLen, diff = 0;
            minLen = Math.min(versionArr1.length, versionArr2.length);
            for (int i = 0; i < minLen; i++) {
                // Segments compare numerically from left to right and the first difference
                // decides, so "1.10" against "1.9" gives 1.
                diff = compareIntString(versionArr1[i], versionArr2[i]);
                if (diff != 0) {
                    break;
                }
            }
            // When every shared segment ties, the difference in segment counts decides, so "1.2"
            // against "1.2.0" gives -1.
            return diff != 0 ? diff : versionArr1.length - versionArr2.length;
        } catch (Exception e) {
            // Any exception, such as the one from splitting a null version, is printed and
            // reported as 0.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 字符串转正整数比较大小
     */
    private static int compareIntString(String versionStr1, String versionStr2) {
        int versionInt1, versionInt2;
        try {
            versionInt1 = Integer.parseInt(versionStr1);
            versionInt2 = Integer.parseInt(versionStr2);
        } catch (Exception exception) {
            // A segment that does not parse as an int, such as "1a" or an overlong number, counts
            // as equal to its partner.
            return 0;
        }
        if (versionInt1 == versionInt2) {
            return 0;
        } else {
            return versionInt1 > versionInt2 ? 1 : -1;
        }
    }
}
