/*
 * Maps service-order status codes, order type codes and flags to display resources: drawable ids,
 * packed ARGB colors from Color.parseColor, label strings and booleans that decide whether UI
 * elements appear. Every method is static and keeps no state; the three public arrays hold
 * "code,label" pairs or code lists that the lookup methods scan. Most status methods call equals
 * on a constant, so a null status falls through to the default branch, while methods that switch
 * on the argument or call methods on it need a non-null value. Method pairs with and without the N
 * suffix use the same status groupings but return different drawables.
 */
package com.selbelia.crm.transparentService.utils;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.selbelia.crm.R;

import java.util.Arrays;

public class OrderStatusUtils {

    /**
     * Same "code,label" form as ORDER_TYPE_DES, holding a leading catch-all entry followed by the
     * first four codes.
     */
    public static String[] Q_ORDER_TYPE_DES = new String[]{",全部", "ZV01,技改", "ZV02,保养", "ZV03,检查",  "ZV04,召请"};
    /**
     * Both lookup methods split each entry on "," and read index 0 or 1, so every entry needs
     * exactly one comma between code and label. ZV16 has no entry, so it resolves to the unknown
     * label.
     */
    public static String[] ORDER_TYPE_DES = new String[]{"ZV01,技改", "ZV02,保养", "ZV03,检查", "ZV04,召请", "ZV05,大修厂", "ZV06,预验收",
            "ZV07,交机", "ZV08,开机", "ZV09,防锈运转", "ZV10,技改模板", "ZV11,咨询", "ZV12,投诉", "ZV13,派工", "ZV14,索赔", "ZV15,回访",  "ZV17,技术支持", "ZV18,质量反馈",
            "ZV19,服务转移单", "ZV20,检查模板", "ZV21,安装", "ZV22,调试", "ZV23,旧件处理"
    };
    /**
     * needShowEngineerIncome scans the whole array, so the order of codes does not matter.
     */
    public static String[] NEED_SHOW_INCOME_ORDER_TYPE = new String[]{"ZV04", "ZV02", "ZV01", "ZV07", "ZV06", "ZV03", "ZV21", "ZV17"};

    /**
     * Any value other than STOP, null included, gets the same text as START, so only an explicit
     * STOP shows the paused label.
     */
    public static String getOrderStatusNavTextN( String orderNavStatus) {
        if ("START".equals(orderNavStatus)) {
            return "导航中";
        } else if ("STOP".equals(orderNavStatus)) {
            return "导航暂停";
        } else {
            return "导航中";
        }
    }

    public static int getNavStatusBgByStatusN(String navStatus) {
        if ("START".equals(navStatus)) {
            return R.drawable.bg_nav_start_n;
        } else if ("STOP".equals(navStatus)) {
            return R.drawable.bg_nav_stop_n;
        } else {
            return R.drawable.bg_nav_start_n;
        }
    }

    /**
     * Blue for START and for any unrecognised value, red only for STOP.
     */
    public static int getOrderStatusNavTextColorN( String orderNavStatus) {
        if ("START".equals(orderNavStatus)) {
            return Color.parseColor("#0E83FC");
        } else if ("STOP".equals(orderNavStatus)) {
            return Color.parseColor("#E60000");
        } else {
            return Color.parseColor("#0E83FC");
        }
    }

    public static int getOrderImgByStatusN( String orderNavStatus) {
        if ("START".equals(orderNavStatus)) {
            return R.drawable.ic_nav_start_n;
        } else if ("STOP".equals(orderNavStatus)) {
            return R.drawable.ic_nav_stop_n;
        } else {
            return R.drawable.ic_nav_start_n;
        }
    }

    public static int getOrderImgByStatus( String orderNavStatus) {
        if ("START".equals(orderNavStatus)) {
            return R.drawable.ic_navig_start;
        } else if ("STOP".equals(orderNavStatus)) {
            return R.drawable.ic_navig_stop;
        } else {
            return R.drawable.ic_navig_start;
        }
    }

    /**
     * Groups: MANH/ENGH/REJT → b, ACPT → a, SITF → c, ARRI/ABNORMAL_ARRI → e, anything else, null
     * included, → d. getOrderListBgByStatusN and getOrderStatusTextColorN use the same grouping,
     * so a new status has to be added to all three to keep background and text color matched.
     */
    public static int getOrderListBgByStatus( String status) {
        if ("MANH".equals(status) || "ENGH".equals(status) || "REJT".equals(status)) {
            return R.drawable.order_status_b_bg;
        } else if ("ACPT".equals(status)) {
            return R.drawable.order_status_a_bg;
        } else if ("SITF".equals(status)) {
            return R.drawable.order_status_c_bg;
        } else if ("ARRI".equals(status) || "ABNORMAL_ARRI".equals(status)) {
            return R.drawable.order_status_e_bg;
        }
        return R.drawable.order_status_d_bg;
    }

    /**
     * Support orders use E-codes but map onto the same five background groups: E0001/E0002 → b,
     * E0003 → a, E0008 → c, E0005 to E0007 → e. E0004 and unknown codes fall to d. Keep this in
     * step with getSupportOrderStatusTextColorN.
     */
    public static int getSupportOrderListBgByStatusN( String status) {
        if ("E0001".equals(status) || "E0002".equals(status)) {
            return R.drawable.order_status_b_bg_n;
        } else if ("E0003".equals(status)) {
            return R.drawable.order_status_a_bg_n;
        } else if ("E0008".equals(status)) {
            return R.drawable.order_status_c_bg_n;
        } else if ("E0005".equals(status) || "E0006".equals(status) || "E0007".equals(status)) {
            return R.drawable.order_status_e_bg_n;
        }
        return R.drawable.order_status_d_bg_n;
    }

    /**
     * Follows the code groups of getSupportOrderListBgByStatusN; its fallback #0098B5 differs from
     * the #4345FF fallback used for regular orders.
     */
    public static int getSupportOrderStatusTextColorN( String status) {
        if ("E0001".equals(status) || "E0002".equals(status)) {
            return Color.parseColor("#ED6A0C");
        } else if ("E0003".equals(status)) {
            return Color.parseColor("#1BC96E");
        } else if ("E0008".equals(status)) {
            return Color.parseColor("#3F4C94");
        } else if ("E0005".equals(status) || "E0006".equals(status) || "E0007".equals(status)) {
            return Color.parseColor("#0E83FC");
        }
        return Color.parseColor("#0098B5");
    }

    public static int getOrderListBgByStatusN( String status) {
        if ("MANH".equals(status) || "ENGH".equals(status) || "REJT".equals(status)) {
            return R.drawable.order_status_b_bg_n;
        } else if ("ACPT".equals(status)) {
            return R.drawable.order_status_a_bg_n;
        } else if ("SITF".equals(status)) {
            return R.drawable.order_status_c_bg_n;
        } else if ("ARRI".equals(status) || "ABNORMAL_ARRI".equals(status)) {
            return R.drawable.order_status_e_bg_n;
        }
        return R.drawable.order_status_d_bg_n;
    }

    /**
     * Colors line up with the groups in getOrderListBgByStatusN, e.g. ACPT gives #1BC96E text on
     * the a background.
     */
    public static int getOrderStatusTextColorN( String status) {
        if ("MANH".equals(status) || "ENGH".equals(status) || "REJT".equals(status)) {
            return Color.parseColor("#FE4641");
        } else if ("ACPT".equals(status)) {
            return Color.parseColor("#1BC96E");
        } else if ("SITF".equals(status)) {
            return Color.parseColor("#3F4C94");
        } else if ("ARRI".equals(status) || "ABNORMAL_ARRI".equals(status)) {
            return Color.parseColor("#0E83FC");
        }
        return Color.parseColor("#4345FF");
    }


    /**
     * Returns a three-element array {label String, color int, drawable id int} that callers must
     * cast by position. Null or empty gives the first style and "01" the second; any other
     * non-empty value, e.g. "02", gives the third label with #0E83FC and the same icon as "01".
     */
    public static Object[] getBDZTStyle( String status) {
        if (TextUtils.isEmpty(status)) {
            return new Object[]{"电子表单未发送", Color.parseColor("#F9AE2F"), R.drawable.ic_service_chart_no_send_n};
        } else if ("01".equals(status)) {
            return new Object[]{"电子表单已发送", Color.parseColor("#0E83FC"), R.drawable.ic_service_chart_ok_n};
        } else {
            return new Object[]{"电子表单已确认", Color.parseColor("#0E83FC"), R.drawable.ic_service_chart_ok_n};
        }
    }

    /**
     * True for every status outside the six listed codes, so a null status also returns true.
     */
    public static boolean getIsPayShowByStatus( String status) {
        return !("MANH".equals(status) || "ENGH".equals(status) || "ACPT".equals(status) || "REJT".equals(status) || "ARRI".equals(status) ||
                "ABNORMAL_ARRI".equals(status));
    }

    /**
     * "2" is the only value treated as paid, here and in the two label methods below; null counts
     * as unpaid.
     */
    public static boolean isNeedPay( String status) {
        return !"2".equals(status);
    }
    public static String getPayStr( String status) {
        if ("2".equals(status)) {
            return "已付款";
        }
        return "付款";
    }

    public static String getPayResult( String status) {
        if ("2".equals(status)) {
            return "已结算";
        }
        return "未结算";
    }

    /**
     * Unlike the list helpers, REJT gets its own icon apart from MANH/ENGH, and ARRI and
     * ABNORMAL_ARRI are split. Every other status, null included, uses the completed-site icon.
     */
    public static int getMapDraIdByStatus( String status) {
        if ("MANH".equals(status) || "ENGH".equals(status)) {
            return R.drawable.ic_order_unaccepted;
        } else if ("REJT".equals(status)) {
            return R.drawable.ic_order_refused;
        } else if ("ACPT".equals(status)) {
            return R.drawable.ic_order_accepted;
        } else if ("ARRI".equals(status)) {
            return R.drawable.ic_order_arrived;
        } else if ("ABNORMAL_ARRI".equals(status)) {
            return R.drawable.ic_order_arrived_abnormal;
        }
        return R.drawable.ic_order_completed_site;
    }

    /**
     * Checks run in priority order: any positive storeType wins, then type "01", then the
     * stockStatus text. type and stockStatus must be non-null once reached, because type.equals
     * and a String switch throw NullPointerException on null. E.g. (0, "02", "离线") gives the
     * offline marker, and (2, anything, anything) gives the unfinished marker without reading
     * type.
     */
    public static int getMapDraIdByStoreType(int storeType,String type, String stockStatus) {
        if (storeType > 0) {
            return R.drawable.icon_mark_device_unfinished;
        }
        if (type.equals("01")) {
            return R.drawable.icon_mark_device_baoyang;
        }
        switch (stockStatus) {
            case "在线":
                return R.drawable.icon_mark_device_online;
            case "离线":
                return R.drawable.icon_mark_device_offline;
            default:
                return R.drawable.icon_mark_6s;
        }
    }

    /**
     * Returns one layout for every status; the argument is not read.
     */
    public static int getMapLlIdByStatus( String status) {
        return R.layout.map_marker_n;
    }

    /**
     * True for the seven listed codes. ABNORMAL_ARRI is not among them, so it returns false here
     * even though the list helpers group it with ARRI.
     */
    public static boolean hasArrived( String status) {
        return "SRFI".equals(status) || "CACR".equals(status) || "SUMT".equals(status) || "PASS".equals(status) || "BACK".equals(status) || "ARRI".equals(status) ||
                "SITF".equals(status);
    }

    /**
     * Reuses the order-list backgrounds: empty or null → a, X → b, N → c, Y → e, any other value →
     * d.
     */
    public static int getRepresentationsStatus( String zrental) {
        if (TextUtils.isEmpty(zrental)) {
            return R.drawable.order_status_a_bg;
        } else if ("X".equals(zrental)) {
            return R.drawable.order_status_b_bg;
        } else if ("N".equals(zrental)) {
            return R.drawable.order_status_c_bg;
        } else if ("Y".equals(zrental)) {
            return R.drawable.order_status_e_bg;
        } else {
            return R.drawable.order_status_d_bg;
        }
    }

    /**
     * Collapses statuses into three buckets: 1 for the six codes listed first, 2 for SITF, 3 for
     * everything else. A String switch throws NullPointerException on null, unlike the
     * equals-based helpers.
     */
    public static int orderStatus( String status) {
        switch (status) {
            case "ACPT":
            case "ENGH":
            case "MANH":
            case "REJT":
            case "ABNORMAL_ARRI":
            case "ARRI":
                return 1;
            case "SITF":
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Matches by substring, not equality. The first entry containing orderType wins and its text
     * after the comma is returned, e.g. "ZV04" finds "ZV04,召请" and returns "召请". A partial code
     * also matches, e.g. "ZV1" first hits "ZV10". orderType must be non-null.
     */
    public static String getOrderTypeDesByType( String orderType) {
        for (String type : ORDER_TYPE_DES) {
            if (type.contains(orderType)) {
                return type.split(",")[1];
            }
        }
        return "未知";
    }

    /**
     * Reverse lookup by exact label. Unmatched labels, null included, return "ZV00", a code that
     * is not in the table.
     */
    public static String getOrderTypeByDes( String des) {
        for (String str : ORDER_TYPE_DES) {
            String[] values = str.split(",");
            if (values[1].equals(des)) {
                return values[0];
            }
        }
        return "ZV00";
    }

    /**
     * Also matches with contains, so orderType must be non-null; a full code such as "ZV02"
     * matches its own entry.
     */
    public static boolean needShowEngineerIncome( String orderType) {
        for (String type : NEED_SHOW_INCOME_ORDER_TYPE) {
            if (type.contains(orderType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown or null pending types give an empty string rather than a placeholder.
     */
    public static String getPendingTypeDes( String pendingType) {
        if ("1".equals(pendingType)) {
            return "等待配件";
        } else if ("2".equals(pendingType)) {
            return "技术支持";
        } else if ("3".equals(pendingType)) {
            return "客户预约";
        }
        return "";
    }

    /**
     * The same three codes that share the b background in the list helpers.
     */
    public static boolean isShowBDZT( String status) {
        return "ENGH".equals(status) || "MANH".equals(status) || "REJT".equals(status);
    }

    /**
     * The same set as hasArrived without ARRI.
     */
    public static boolean showScoreByStatus( String status) {
        return "SITF".equals(status) || "SRFI".equals(status) || "CACR".equals(status) || "SUMT".equals(status) || "PASS".equals(status) || "BACK".equals(status);
    }

    /**
     * Both branches give the same result: the label of the first entry containing type, otherwise
     * the first entry's label. The stream path needs API 24 (N), and the loop covers older
     * devices. type must be non-null, since contains(null) throws.
     */
    public static String getSupportOrderType( String type) {
        final String[] supportTypes = {"ZV24,代理商技术支持单", "ZV26,协助支持单"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Arrays.stream(supportTypes).filter(s -> s.contains(type)).findFirst().orElse(supportTypes[0]).split(",")[1];

        } else {
            for (String s : supportTypes) {
                if (s.contains(type)) {
                    return s.split(",")[1];
                }
            }
            return "代理商技术支持单";
        }
    }

    /**
     * Builds a red HTML fragment: the ternary chain opens the font tag with "(" and the source
     * label, and the return closes both. The caller must render it as HTML for the font tag to
     * take effect. Null or empty, 1, 2, 4, 5, 96 to 98 and 99 have their own labels; e.g. "3"
     * falls through to the final label.
     */
    public static String getSource( String source) {
        String str = TextUtils.isEmpty(source) ? "<font color='#ff0000'>(批量单" :
                "1".equals(source) ? "<font color='#ff0000'>(客户云APP" :
                        "2".equals(source) ? "<font color='#ff0000'>(小程序" :
                                "4".equals(source) ? "<font color='#ff0000'>(系统下单" :
                                        "5".equals(source) ? "<font color='#ff0000'>(4008" :
                                                "96".equals(source) || "97".equals(source) || "98".equals(source) ? "<font color='#ff0000'>(一程多单" :
                                                        "99".equals(source) ? "<font color='#ff0000'>(自动保养" :
                                                                "<font color='#ff0000'>(新增来源";
        return str + ")</font>";
    }

    /**
     * 1 and 2 share one image and 3 has another; every other value, including 0 and negatives,
     * gets the default.
     */
    public static int getDeviceProductImgByType(int type) {
        switch (type) {
            case 1:
            case 2:
                return R.drawable.ic_device_park;
            case 3:
                return R.drawable.ic_device_repair;
            default:
                return R.drawable.ic_device_6s;
        }
    }

    /**
     * Overload keyed only by store type: 1, 2 and 3 each have a marker, and other values get the
     * same default marker as an unmatched stockStatus in the three-argument version.
     */
    public static int getMapDraIdByStoreType(int type) {
        switch (type) {
            case 1:
                return R.drawable.icon_mark_device_storehouse;
            case 3:
                return R.drawable.icon_mark_device_park;
            case 2:
                return R.drawable.icon_mark_service_points;
            default:
                return R.drawable.icon_mark_6s;
        }
    }
}
