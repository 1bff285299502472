/*
 * Converts map keys between two naming styles used by customer records: all-uppercase underscore
 * keys such as ACC_NOVAL become capitalized concatenations such as AccNoval (getNewMapList,
 * getNewMap), and mixed-case keys such as accNoval become uppercase underscore keys such as
 * ACC_NOVAL (getUpNewMap). Each converter builds a fresh HashMap, skips null or empty keys and
 * copies values unchanged. A separate getNewMap overload copies a fixed set of uppercase customer
 * fields into a caller-supplied map under fixed mixed-case names.
 */
package com.selbelia.crm.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RfcDataUtil {

    /**
     * 将数据里面的数据进行转换
     */
    public static List<Map<String, Object>> getNewMapList(List<Map<String, Object>> customerlList) {
        // Returns an empty list, never null, for null or empty input; null entries are dropped, so
        // the result can be shorter than the input.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        if (customerlList != null && customerlList.size() > 0) {

            for (Map<String, Object> map : customerlList) {
                if (map != null) {
                    Map<String, Object> mapnew = new HashMap<String, Object>();

                    for (String key : map.keySet()) {
                        if (key != null && !key.equals("")) {

                            Object value = map.get(key);

                            // If two source keys convert to the same new key, e.g. CITY and City
                            // both become City, the one visited later in the HashMap's iteration
                            // order wins.
                            mapnew.put(getNewKey(key), value);
                        }
                    }

                    list.add(mapnew);
                }
            }
        }

        return list;
    }

    /**
     * 将map中的key进行转换
     */
    public static Map<String, Object> getNewMap(Map<String, Object> map) {
        // A null map yields an empty map rather than null.
        Map<String, Object> mapnew = new HashMap<String, Object>();

        if (map != null) {
            for (String key : map.keySet()) {
                if (key != null && !key.equals("")) {
                    Object value = map.get(key);

                    mapnew.put(getNewKey(key), value);
                }
            }
        }

        return mapnew;
    }

    /**
     * 将key转换成XXXX_XXXX格式的key
     */
    public static Map<String, Object> getUpNewMap(Map<String, Object> map) {
        Map<String, Object> mapnew = new HashMap<String, Object>();

        if (map != null) {
            for (String key : map.keySet()) {
                if (key != null && !key.equals("")) {
                    Object value = map.get(key);

                    // Keys that are already all uppercase pass through unchanged, so CITY stays
                    // CITY.
                    mapnew.put(getUpNewKey(key), value);
                }
            }
        }

        return mapnew;
    }

    /**
     * 得到新的key
     */
    private static String getNewKey(String key) {
        if (key != null && !key.equals("")) {
            // Only keys equal to their uppercase form are converted; any lowercase letter makes
            // the key pass through as is, e.g. accNoval. Keys with no letters at all also count as
            // uppercase here.
            if (key.equals(key.toUpperCase())) {
                if (key.contains("_")) {
                    String newKey = "";

                    // Each segment is capitalized and joined without separators: ACC_NOVAL gives
                    // Acc + Noval = AccNoval. split drops trailing empty segments, and an empty
                    // inner segment from a double underscore adds nothing.
                    String[] arr = key.split("_");

                    for (String str : arr) {
                        newKey = newKey + toUpcaseStr(str);
                    }

                    return newKey;
                } else {
                    // Example: ATTRIBUTE1 becomes Attribute1.
                    if (key.equals(key.toUpperCase())) {
                        // 全是大写且不含下划线的key
                        return toUpcaseStr(key);
                    } else {
                        return key;
                    }
                }
            } else {
                return key;
            }
        }

        return key;
    }

    /**
     * 第一个字符大写，其余小写
     */
    private static String toUpcaseStr(String str) {
        if (str != null && !str.equals("")) {
            // Example: NOVAL gives N + oval = Noval; digits and symbols after the first character
            // are left as they are.
            return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        } else {
            return str;
        }
    }

    /**
     * 得到新的key XXXX_XXXX
     */
    private static String getUpNewKey(String key) {
        if (key == null || key.equals("")) {
            // Null comes back as an empty string, not null.
            return key == null ? "" : key;
        }

        // 存储下划线的key
        String newKey = "";

        // Keys that are already all uppercase are returned unchanged.
        if (!key.toUpperCase().equals(key)) {
            // Segment 0 collects any characters before the first uppercase letter, and each
            // uppercase letter starts the next segment, so at most nine uppercase letters fit; a
            // tenth raises ArrayIndexOutOfBoundsException.
            String[] arr = new String[10];
            arr[0] = "";
            int k = 0;

            for (int i = 0; i < key.length(); i++) {
                char c = key.charAt(i);

                String str = c + "";

                // Only A to Z start a segment; lowercase letters, digits and other characters,
                // including underscores, are appended to the current one.
                if (c > 'A' - 1 && c < 'Z' + 1) {
                    k++;
                    arr[k] = str;
                } else {
                    arr[k] = arr[k].concat(str);
                }
            }

            String keyStr = "";

            // Empty and unused slots are skipped, so a key that begins with an uppercase letter
            // gets no leading underscore: AccNoval gives segments "", Acc and Noval, which join to
            // ACC_NOVAL_.
            for (int i = 0; i < 10; i++) {
                if (arr[i] != null && !arr[i].equals("")) {
                    if (i < 10) {
                        keyStr = keyStr + arr[i].toUpperCase() + "_";
                    }
                }
            }

            if (keyStr != null && !keyStr.equals("")) {
                // Strips the separator added after the last segment, turning ACC_NOVAL_ into
                // ACC_NOVAL.
                if (keyStr.endsWith("_")) {
                    keyStr = keyStr.substring(0, keyStr.length() - 1);
                    newKey = keyStr;
                } else {
                    newKey = keyStr;
                }
            }
        } else {
            return key;
        }

        if (!newKey.equals("")) {
            return newKey;
        } else {
            return key;
        }
    }

    /**
     * 将客户数据中的字段按固定的key写入map
     */
    public static Map<String, Object> getNewMap(Map<String, Object> map, Map<String, Object> customerOb) {

        // The caller's map is changed in place and returned; it must not be null when customerOb
        // is non-null. A field missing from customerOb is still written with a null value, so
        // every target key is present afterward.
        if (customerOb != null) {
            // Most target names follow the same capitalization rule as getNewKey, e.g. COMP_ATT to
            // CompAtt, but several carry an _acc suffix instead.
            map.put("AccNoval", customerOb.get("ACC_NOVAL"));
            map.put("Accountgrade", customerOb.get("ACCOUNTGRADE"));
            map.put("Accountgrade1", customerOb.get("ACCOUNTGRADE1"));
            map.put("Accountgrade2", customerOb.get("ACCOUNTGRADE2"));
            map.put("Accountgradet", customerOb.get("ACCOUNTGRADET"));
            map.put("Accountgradet1", customerOb.get("ACCOUNTGRADET1"));
            map.put("Accountgradet2", customerOb.get("ACCOUNTGRADET2"));
            map.put("Accounttype", customerOb.get("ACCOUNTTYPE"));
            map.put("Accounttypet", customerOb.get("ACCOUNTTYPET"));
            map.put("Address", customerOb.get("ADDRESS"));
            map.put("Agent", customerOb.get("AGENT"));
            map.put("Birthdate", customerOb.get("BIRTHDATE"));
            map.put("Birthpl", customerOb.get("BIRTHPL"));
            map.put("Busstate", customerOb.get("BUSSTATE"));
            map.put("Busstatet", customerOb.get("BUSSTATET"));
            map.put("City", customerOb.get("CITY"));
            map.put("CompAtt", customerOb.get("COMP_ATT"));
            map.put("CompAttt", customerOb.get("COMP_ATTT"));
            map.put("Country", customerOb.get("COUNTRY"));
            map.put("Createby", customerOb.get("CREATEBY"));
            map.put("Creditrate", customerOb.get("CREDITRATE"));
            map.put("Creditratet", customerOb.get("CREDITRATET"));
            map.put("CummuType", customerOb.get("CUMMU_TYPE"));
            map.put("CummuTypet", customerOb.get("CUMMU_TYPET"));
            map.put("Division", customerOb.get("DIVISION"));
            map.put("Education", customerOb.get("EDUCATION"));
            map.put("EvSubrc", customerOb.get("EV_SUBRC"));
            map.put("Facebookid", customerOb.get("FACEBOOKID"));
            map.put("Focuspoint", customerOb.get("FOCUSPOINT"));
            map.put("Importantdate", customerOb.get("IMPORTANTDATE"));
            map.put("InnerAcc", customerOb.get("INNER_ACC"));
            map.put("Langu", customerOb.get("LANGU"));
            map.put("MajorBus", customerOb.get("MAJOR_BUS"));
            map.put("MajorBusd", customerOb.get("MAJOR_BUSD"));
            map.put("MajorBust", customerOb.get("MAJOR_BUST"));
            map.put("Marriage", customerOb.get("MARRIAGE"));
            map.put("NameFirst", customerOb.get("NAME_FIRST"));
            map.put("OfficeAddr", customerOb.get("OFFICE_ADDR"));
            map.put("Personalid", customerOb.get("PERSONALID"));
            map.put("Postcode", customerOb.get("POSTCODE"));
            map.put("Region", customerOb.get("REGION"));
            map.put("Religious", customerOb.get("RELIGIOUS"));
            map.put("Response", customerOb.get("RESPONSE"));
            map.put("Servicerate", customerOb.get("SERVICERATE"));
            map.put("Serviceratet", customerOb.get("SERVICERATET"));
            map.put("Sex", customerOb.get("SEX"));
            map.put("Source", customerOb.get("SOURCE"));
            map.put("Sourcet", customerOb.get("SOURCET"));
            map.put("Stagement", customerOb.get("STAGEMENT"));
            map.put("Stagementt", customerOb.get("STAGEMENTT"));
            map.put("Status", customerOb.get("STATUS"));
            map.put("Statust", customerOb.get("STATUST"));
            map.put("Twitterid", customerOb.get("TWITTERID"));
            map.put("Wechatid", customerOb.get("WECHATID"));
            map.put("ZzaccoCate", customerOb.get("ZZACCO_CATE"));
            map.put("ZzaccoCatet", customerOb.get("ZZACCO_CATET"));
            map.put("Zzminzu", customerOb.get("ZZMINZU"));
            map.put("Zzregion", customerOb.get("ZZREGION"));
            map.put("Attribute1_acc", customerOb.get("ATTRIBUTE1"));
            map.put("Attribute2_acc", customerOb.get("ATTRIBUTE2"));
            map.put("Attribute3_acc", customerOb.get("ATTRIBUTE3"));
            map.put("Attribute4_acc", customerOb.get("ATTRIBUTE4"));
            map.put("BpNumber_acc", customerOb.get("BP_NUMBER"));
            map.put("Nationality_acc", customerOb.get("NATIONALITY"));
            map.put("PartnerName_acc", customerOb.get("PARTNER_NAME"));
            map.put("MobNumber_acc", customerOb.get("MOB_NUMBER"));
            map.put("TelNumber_acc", customerOb.get("TEL_NUMBER"));
            map.put("Children", customerOb.get("CHILDREN"));
            map.put("SmtpAddr_acc", customerOb.get("SMTP_ADDR"));

            // BP_NUMBER is written a second time under another key, so the same value appears as
            // both BpNumber_acc and BpNumber_input.
            map.put("BpNumber_input", customerOb.get("BP_NUMBER"));


        }
        // When customerOb is null the map comes back unchanged, and a null map is returned as
        // null.
        return map;
    }
}
