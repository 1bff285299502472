/*
 * Rearranges a string using two masks where "~" marks a character slot. The characters of str that
 * sit at templet's slots are collected in order, then poured into format's slots, and format's
 * other characters are copied literally. format returns null when the inputs do not fit, and
 * formatCatch falls back to the unchanged input. For example, str "12:34", templet "~~:~~" and
 * format "~~~~" give "1234".
 */
package com.prilanor.commonpopup.utls;

import java.util.ArrayList;

/**
 * 格式转换格式
 */
public class
Format2Format {
    static final String NEED_CHAR = "~";

    private static boolean isEmpty(String s) {
        if (s == null || s.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * The first mask must have at least as many slots as the second, and both need at least one;
     * with fewer slots, format would run out of collected characters.
     */
    private static boolean needStrEquals(String str, String templet) {
        int strLen = needStrSize(str);
        int templetLen = needStrSize(templet);
        if (strLen > 0 && templetLen > 0 && strLen >= templetLen) {
            return true;
        }
        return false;
    }

    private static int needStrSize(String str) {
        int size = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (NEED_CHAR.equals(String.valueOf(c))) {
                size += 1;
            }
        }
        return size;
    }

    private static ArrayList<String> getNeedArr(String str, String templet) {
        ArrayList<String> arr = new ArrayList<>();
        for (int i = 0; i < templet.length(); i++) {
            char c = templet.charAt(i);
            if (NEED_CHAR.equals(String.valueOf(c))) {
                // Indexing str at templet's position works because format requires str and templet
                // to have equal length.
                String substring = str.substring(i, i + 1);
                arr.add(substring);
            }
        }
        return arr;
    }

    public static String format(String str, String templet, String format) {
        if (isEmpty(str) || isEmpty(templet) || isEmpty(format) || str.length() != templet.length() || !needStrEquals(templet, format)) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        int valIndex = 0;
        ArrayList<String> needArr = getNeedArr(str, templet);
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            String needstrF = String.valueOf(c);
            if (NEED_CHAR.equals(needstrF)) {
                // valIndex stays below needArr's size because format never has more slots than
                // templet.
                String val= needArr.get(valIndex);
                stringBuffer.append(val);
                valIndex++;
            } else {
                stringBuffer.append(needstrF);
            }
        }
        return stringBuffer.toString();
    }


    public static String formatCatch(String str, String templet, String format) {
        String format1 = format(str, templet, format);
        if (format1 == null) {
            return str;
        }
        return format1;
    }

    public static void main(String[] args) {
        System.out.println(Format2Format.format("2020年08月31日周二 12时12分", "~~~~年~~月~~日周二 ~~时~~分", "~~~~~~~~~~"));
    }
}
