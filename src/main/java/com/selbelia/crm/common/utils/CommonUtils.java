package com.selbelia.crm.common.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.beans.Page;
import com.selbelia.crm.common.beans.Preview;
import com.selbelia.crm.common.beans.Region;
import com.selbelia.crm.common.beans.Tobe;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.index.bean.Menu;
import com.selbelia.crm.index.bean.MenuService;
import com.selbelia.crm.index.bean.ProductGroup;
import com.selbelia.crm.intentorder.bean.Equipment;
import com.selbelia.crm.intentorder.bean.TradeIn;
import com.selbelia.crm.login.ServerConfig;
import com.selbelia.crm.login.Version;
import com.selbelia.crm.overseas.ordermanage.OverseasPartsMateriel;
import com.selbelia.crm.overseas.ordermanage.OverseasPartsPicture;
import com.selbelia.crm.overseas.ordermanage.OverseasPartsPrice;
import com.selbelia.crm.workorder.bean.BreakdownList;
import com.selbelia.crm.workorder.bean.ItemList;
import com.selbelia.crm.workorder.bean.OnePolicyItem;
import com.selbelia.crm.workorder.bean.ProductList;
import com.selbelia.crm.workorder.bean.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

/**
 * Shared helpers: value conversion, dates, JSON, the server entry chosen by env_id, the local
 * dictionary / region / agent / menu tables (SANYCRM_DROP_DATA.db) and the menu-key -> screen table.
 */
public class CommonUtils {

    private static final Gson GSON = new Gson();
    private static final String DROP_TABLE = "com_selbelia_crm_common_beans_DropData";
    private static final String REGION_TABLE = "com_selbelia_crm_common_beans_Region";
    private static final String AGENT_TABLE = "com_selbelia_crm_index_Agent";
    private static final String MENU_TABLE = "com_selbelia_crm_index_bean_Menu";
    private static final String MENU_SERVICE_TABLE = "com_selbelia_crm_index_bean_MenuService";
    private static final String TOBE_TABLE = "com_selbelia_crm_common_beans_Tobe";
    private static final String PAGE_TABLE = "com_selbelia_crm_common_beans_Page";
    private static final String PREVIEW_TABLE = "com_selbelia_crm_common_beans_Preview";

    // ================= values =================

    public static String To_String(Object o) {
        return o == null ? "" : o.toString();
    }

    public static String JE_To_String(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static boolean isEmpty(Object o) {
        return o == null || o.toString().trim().isEmpty();
    }

    public static int To_Int(Object o) {
        try {
            return new BigDecimal(To_String(o).trim()).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Like To_Int, but a missing or unreadable value gives -1, never the success code 0. */
    public static int To_Int_ERROR(Object o) {
        try {
            return new BigDecimal(To_String(o).trim()).intValue();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The whole number as text (the callers show it). */
    public static String getInt(Object o) {
        return String.valueOf(To_Int(o));
    }

    public static double To_Double(Object o) {
        try {
            return new BigDecimal(To_String(o).replace(",", "").trim()).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The number rounded to 2 decimals. */
    public static double To_Double_2(Object o) {
        return BigDecimal.valueOf(To_Double(o)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static BigDecimal To_Decimal(String s) {
        return BigDecimal.valueOf(To_Double(s)).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal toBigDecimal(Object o) {
        return new BigDecimal(To_String(o).replace(",", "").trim().isEmpty() ? "0" : To_String(o).replace(",", "").trim());
    }

    /** Two decimals as text; an empty value stays empty. */
    public static String to_String_2(Object o) {
        if (isEmpty(o)) {
            return "";
        }
        return BigDecimal.valueOf(To_Double(o)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String to_PlainString(String s) {
        if (isEmpty(s)) {
            return "";
        }
        return toBigDecimal(s).stripTrailingZeros().toPlainString();
    }

    /** A stored percentage number shown with two decimals: "12.5" -> "12.50%". */
    public static String to_Percentage_2(String s) {
        if (isEmpty(s)) {
            return "";
        }
        return new DecimalFormat("0.00").format(To_Double(s)) + "%";
    }

    /** A fraction shown as a percentage with two decimals: 0.125 -> "12.50%". */
    public static String to_Percentage_200(double d) {
        return new DecimalFormat("0.00%").format(d);
    }

    /** Thousands separators and two decimals: 1234567.8 -> "1,234,567.80". */
    public static String fmtMicrometer(Object o) {
        if (isEmpty(o)) {
            return "";
        }
        return new DecimalFormat("#,##0.00").format(To_Double(o));
    }

    public static String fmtMicrometerInt(String s) {
        if (isEmpty(s)) {
            return "";
        }
        return new DecimalFormat("#,##0").format(To_Double(s));
    }

    /** URL-encodes a search text for the query strings built by hand. */
    public static String to_Utf(String s) {
        return Uri.encode(To_String(s));
    }

    /** Drops the characters that break a search query (quotes, slashes and the like). */
    public static String stringFilter(String s) {
        return To_String(s).replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\\\\"]", "").trim();
    }

    public static String setTitleCount(String title, int count) {
        return title + "(" + count + ")";
    }

    public static boolean useLoop(String[] arr, String value) {
        for (String s : arr) {
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static String getGUID() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /** The file size as text: "512B", "1.50KB", "2.00MB". */
    public static String getFileSize(String path) {
        long size = new File(To_String(path)).length();
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return new DecimalFormat("0.00").format(size / 1024.0) + "KB";
        }
        return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0) + "MB";
    }

    /** -1 when the user is versioned lower than the new one, i.e. when an update is due. */
    public static boolean versionCompare(String current, String latest) {
        String[] a = To_String(current).split("\\.");
        String[] b = To_String(latest).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? To_Int(a[i]) : 0;
            int y = i < b.length ? To_Int(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int size = upper < lower ? lower : (maxNumOfPixels == -1 && minSideLength == -1) ? 1 : minSideLength == -1 ? lower : upper;
        int rounded = 1;
        while (rounded < size) {
            rounded <<= 1;
        }
        return size <= 8 ? rounded : (size + 7) / 8 * 8;
    }

    // ================= dates =================

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String text) {
        String s = To_String(text).trim();
        Matcher m = Pattern.compile("/Date\\((-?\\d+)").matcher(s);
        if (m.find()) {
            return new Date(Long.parseLong(m.group(1)));
        }
        if (s.matches("\\d{13}")) {
            return new Date(Long.parseLong(s));
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
                "yyyyMMddHHmmss", "yyyyMMdd", "yyyy/MM/dd", "yyyy.MM.dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
                f.setLenient(false);
                return f.parse(s);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    private static Date toDate(Object o) {
        if (o instanceof Date) {
            return (Date) o;
        } else if (o instanceof Calendar) {
            return ((Calendar) o).getTime();
        }
        return parse(To_String(o));
    }

    private static String formatAny(Object o, String pattern) {
        Date d = toDate(o);
        return d == null ? To_String(o) : format(pattern, d);
    }

    /** A date (Calendar, Date, "/Date(ms)/" or text) as yyyy-MM-dd; "" for none. */
    public static String ChangeDate(Object o) {
        return isEmpty(o) ? "" : formatAny(o, "yyyy-MM-dd");
    }

    public static String ChangeDateYYYY_MM_DD(Object o) {
        return ChangeDate(o);
    }

    public static String ChangeDateYYYYMMDD(Calendar c) {
        return format("yyyyMMdd", c.getTime());
    }

    /** yyyy-MM-dd HH:mm:ss of a calendar value. */
    public static String ChangeGregorianCalendarTocurrenttime(Object o) {
        return isEmpty(o) ? "" : formatAny(o, "yyyy-MM-dd HH:mm:ss");
    }

    /** yyyy-MM-dd text -> yyyyMMdd, the form the RFC inputs take. */
    public static String ChangeStringtoDateformat(String s) {
        return isEmpty(s) ? "" : formatAny(s, "yyyyMMdd");
    }

    public static String changeDatetoStr(String s) {
        return ChangeStringtoDateformat(s);
    }

    /** yyyyMMdd (or any date text) -> yyyy-MM-dd. */
    public static String To_Date(String s) {
        return ChangeDate(s);
    }

    public static String To_DateTime(String s) {
        return ChangeGregorianCalendarTocurrenttime(s);
    }

    public static String toDateYYYY_MM_DD_HH_MM_SS(String s) {
        return ChangeGregorianCalendarTocurrenttime(s);
    }

    /** A time "HHmmss" (or a timestamp) -> "HH:mm:ss". */
    public static String To_Time(String s) {
        String t = To_String(s).trim();
        if (t.matches("\\d{6}")) {
            return t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4);
        }
        return isEmpty(t) ? "" : formatAny(t, "HH:mm:ss");
    }

    /** "HHmmss" or "HH:mm:ss" -> "HH:mm"; a date and time (yyyyMMddHHmmss...) -> "yyyy-MM-dd HH:mm". */
    public static String To_Time_hm(String s) {
        String t = To_String(s).replace(":", "").trim();
        if (t.length() > 6) {
            return formatAny(To_String(s).trim(), "yyyy-MM-dd HH:mm");
        }
        return t.length() >= 4 ? t.substring(0, 2) + ":" + t.substring(2, 4) : t;
    }

    public static String To_Time_Minture(String s) {
        return To_Time_hm(s);
    }

    /** Rewrites the named fields of each row as HH:mm. */
    public static <T extends Map<String, Object>> List<T> To_Time_Minture(List<T> rows, String[] keys) {
        for (Map<String, Object> row : rows) {
            for (String key : keys) {
                row.put(key, To_Time_hm(To_String(row.get(key))));
            }
        }
        return rows;
    }

    /** Rewrites the named fields of each row as yyyy-MM-dd. */
    public static <T extends Map<String, Object>> List<T> To_Time_Date(List<T> rows, String[] keys) {
        for (Map<String, Object> row : rows) {
            for (String key : keys) {
                row.put(key, ChangeDate(row.get(key)));
            }
        }
        return rows;
    }

    public static GregorianCalendar getCalendar(String s) {
        Date d = parse(s);
        GregorianCalendar c = new GregorianCalendar();
        if (d != null) {
            c.setTime(d);
        }
        return c;
    }

    public static String getCurrentDate() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getCurrTime() {
        return format("HH:mm", new Date());
    }

    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public static String getCurrentTime2() {
        return format("yyyy-MM-dd HH:mm", new Date());
    }

    /** The month of a date as yyyyMM. */
    public static String getCurDate(Date date) {
        return format("yyyyMM", date);
    }

    public static boolean isBeforeNow(String s) {
        Date d = parse(s);
        return d != null && d.before(new Date());
    }

    /** A CRM date or time that SAP leaves blank ("00000000", "000000", "0000-00-00"). */
    public static boolean isCrmTimeNull(String s) {
        return To_String(s).replaceAll("[0\\-:. ]", "").isEmpty();
    }

    public static DatePickerDialog setTextViewDate(Context context, final TextView view) {
        final Calendar c = Calendar.getInstance();
        Date current = parse(To_String(view.getText()));
        if (current != null) {
            c.setTime(current);
        }
        DatePickerDialog dialog = new DatePickerDialog(context, (picker, y, m, d) -> {
            c.set(y, m, d);
            view.setText(format("yyyy-MM-dd", c.getTime()));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }

    /** Opens a date picker now and when the field is touched again; with onlyPast the future can't be picked. */
    public static void setEditTextDate(final Context context, final TextView view, final boolean onlyPast) {
        view.setFocusable(false);
        View.OnClickListener open = v -> {
            DatePickerDialog dialog = setTextViewDate(context, view);
            if (onlyPast) {
                dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            }
        };
        view.setOnClickListener(open);
        open.onClick(view);
    }

    /** Opens a time picker now and when the field is touched again; a field that held seconds (HH:mm:ss) keeps them. */
    public static void setEditTextTime(Context context, final TextView view) {
        view.setFocusable(false);
        View.OnClickListener open = v -> {
            Calendar c = Calendar.getInstance();
            String seconds = To_String(view.getText()).matches(".*\\d:\\d\\d:\\d\\d") ? ":00" : "";
            new TimePickerDialog(context, (picker, h, m) -> view.setText(String.format(Locale.CHINA, "%02d:%02d", h, m) + seconds),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
        };
        view.setOnClickListener(open);
        open.onClick(view);
    }

    // ================= JSON =================

    /** A JSON object as a map (numbers are Doubles, nested objects HashMaps, arrays lists); empty on bad input. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> json2Map(String json) {
        try {
            Map<String, Object> map = GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
            return map == null ? new HashMap<>() : (Map<String, Object>) hashMaps(map);
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /** Gson's nested objects (LinkedTreeMap) as LinkedHashMaps, which the screens cast to HashMap. */
    private static Object hashMaps(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), hashMaps(e.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) {
                list.add(hashMaps(o));
            }
            return list;
        }
        return value;
    }

    public static Map<String, Object> jsToMap(String json) {
        return json2Map(json);
    }

    /** A JSON object's top-level values as org.json reads them (nested objects stay JSONObjects); empty on bad input. */
    public static Map<String, Object> getMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (Exception e) {
            map.clear();
        }
        return map;
    }

    public static Map<String, Object> getMap(JSONObject json) {
        return json2Map(json.toString());
    }

    public static List<Map<String, Object>> jsToList(String json) {
        try {
            List<Map<String, Object>> list = GSON.fromJson(json, new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<Map<String, Object>> getList(String json) {
        return jsToList(json);
    }

    public static String mapTojson(Map<String, ?> map) {
        return GSON.toJson(map);
    }

    public static String listTojson(List<Map<String, Object>> list) {
        return GSON.toJson(list);
    }

    private static <T> List<T> parseList(String json, Class<T> type) {
        try {
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** The array under key of a JSON object, as beans. */
    private static <T> List<T> parseList(String json, String key, Class<T> type) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            return o.has(key) ? parseList(o.get(key).toString(), type) : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<ServerConfig> ParseServerJson(String json) {
        return parseList(json, ServerConfig.class);
    }

    public static List<Version> ParseVersionJson(String json) {
        return parseList(json, Version.class);
    }

    public static List<MenuService> ParseMenuNewJson(String json, String key) {
        return parseList(json, key, MenuService.class);
    }

    public static List<ProductGroup> ParseProductGroupJson(String json, String key) {
        return parseList(json, key, ProductGroup.class);
    }

    public static List<Equipment> ParseEquipJson(String json) {
        return parseList(json, Equipment.class);
    }

    public static List<TradeIn> ParseTradeInJson(String json) {
        return parseList(json, TradeIn.class);
    }

    public static List<ItemList> ParseItemListListJson(String json) {
        return parseList(json, ItemList.class);
    }

    public static List<BreakdownList> ParseBreakdownListJson(String json) {
        return parseList(json, BreakdownList.class);
    }

    public static List<ProductList> ParseProductListListJson(String json) {
        return parseList(json, ProductList.class);
    }

    public static List<Store> ParseStoreListJson(String json) {
        return parseList(json, Store.class);
    }

    public static List<OnePolicyItem> ParseOnePolicyItemListJson(String json) {
        return parseList(json, OnePolicyItem.class);
    }

    public static List<OverseasPartsMateriel> ParseOverseasPartsMaterielListJson(String json) {
        return parseList(json, OverseasPartsMateriel.class);
    }

    public static List<OverseasPartsPicture> ParseOverseasPartsPictureListJson(String json) {
        return parseList(json, OverseasPartsPicture.class);
    }

    public static List<OverseasPartsPrice> ParseOverseasPartsPriceListJson(String json) {
        return parseList(json, OverseasPartsPrice.class);
    }

    // ================= resources and app =================

    public static String readRawFile(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(To_String(name), type, context.getPackageName());
    }

    /** The string resource of that name, or the name itself when there is none. */
    public static String getString(Context context, String name) {
        int id = getResId(context, "string", name);
        return id == 0 ? To_String(name) : context.getString(id);
    }

    public static int getColorId(String name) {
        Context context = ApplicationUtils.getCurApplication();
        return getResId(context, "color", name);
    }

    /** The name for a code in a "code,name" array; the code when it isn't listed. */
    public static String getStringFromKey(Context context, int arrayId, String key) {
        for (String s : context.getResources().getStringArray(arrayId)) {
            String[] pair = s.split(",", 2);
            if (pair.length == 2 && pair[0].equals(key)) {
                return pair[1];
            }
        }
        return To_String(key);
    }

    /** The code for a name in a "code,name" array; the name when it isn't listed. */
    public static String getKeyFromValue(Context context, int arrayId, String value) {
        for (String s : context.getResources().getStringArray(arrayId)) {
            String[] pair = s.split(",", 2);
            if (pair.length == 2 && pair[1].equals(value)) {
                return pair[0];
            }
        }
        return To_String(value);
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return To_String(info.versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static Map<String, Object> getOsInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("OS_TYPE", "android");
        map.put("OS_VERSION", Build.VERSION.RELEASE);
        map.put("APP_VERSION", getAppVersion(context));
        map.put("DEVICE", Build.MODEL);
        return map;
    }

    public static void changeLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** The picked video's name, path, byte count, size as text ("2.16MB") and date (yyyy-MM-dd), as the video list reads them. */
    public static Map<String, Object> getMediaData(Context context, Uri uri) {
        Map<String, Object> map = new HashMap<>();
        String path = uri.getPath(); // a file:// Uri, or one with no media row, is its own path
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                path = c.getString(0);
            }
        } catch (Exception ignored) {
            // the Uri's own path
        }
        File file = new File(To_String(path));
        map.put("videoname", file.getName());
        map.put("videopath", path);
        map.put("videosize", file.length());
        map.put("videodisplaysize", getFileSize(path));
        map.put("videodate", format("yyyy-MM-dd", new Date(file.lastModified())));
        return map;
    }

    /** The back button of the screens that listen for touches: pressed look, and finish on release. */
    public static void setBackOnTouch(Button button, MotionEvent event, Activity activity) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            button.setAlpha(0.5f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            button.setAlpha(1f);
            activity.finish();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            button.setAlpha(1f);
        }
    }

    /** The SMP online store was closed. */
    public static void AfterOnlineClose(Context context) {
        ToastTool.showShortBigToast(context, "连接已关闭，请重新登录");
    }

    public static void AfterOnlineFail(Context context) {
        ToastTool.showShortBigToast(context, "数据获取失败");
    }

    public static void AfterOnlineError(Context context) {
        ToastTool.showShortBigToast(context, "网络异常，请稍后重试");
    }

    // ================= server and session =================

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The entry of res/raw/server that the env_id setting selects (3, production, by default). */
    public static ServerConfig getServerConfig(Context context) {
        List<ServerConfig> list = ParseServerJson(readRawFile(context, com.selbelia.crm.R.raw.server));
        int envId = prefs(context, "user_name").getInt("env_id", 3);
        return list.get(Math.min(Math.max(envId, 0), list.size() - 1));
    }

    /** {H}: scheme, host and port of the CRM gateway, e.g. "http://127.0.0.1:8089". */
    public static String getNewRfcUrlHeader(Context context) {
        ServerConfig c = getServerConfig(context);
        return c.getStrnewHttpHead() + c.getStrnewUrl() + (c.getInewPort() > 0 ? ":" + c.getInewPort() : "");
    }

    public static String getNewRfcUrlHeader() {
        return getNewRfcUrlHeader(ApplicationUtils.getCurApplication());
    }

    /** The RFC gateway URL, ending in "rfcName=" for the caller to complete. */
    public static String getNewRfcUrl(Context context) {
        return getNewRfcUrlHeader(context) + com.selbelia.crm.common.CommonConstant.CRM_RFC_URL;
    }

    /** Retrofit's base URL. */
    public static String getBaseUrl(Context context) {
        return getNewRfcUrlHeader(context) + "/";
    }

    /** 0 when a user is signed in, -1 otherwise. */
    public static int returnLoginStatus(Context context) {
        return "login".equals(prefs(context, "user_name").getString("login_status", "")) ? 0 : -1;
    }

    /** Whether an SMP entity set is served by the sales (RFC) application rather than the service one. */
    public static boolean isFindRfcInterface(Context context, String uri) {
        String set = To_String(uri).split("[(?]")[0];
        return set.endsWith("ElementSet");
    }

    /** Probes an SMP application URL with the user's credentials; the HTTP status, or -1 (the URL's scheme says whether it is HTTPS). */
    public static int connection(Context context, String url, String user, String password, boolean isHttps) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            String auth = android.util.Base64.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
            c.setRequestProperty("Authorization", "Basic " + auth);
            c.setConnectTimeout(10000);
            int status = c.getResponseCode();
            c.disconnect();
            return status;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Session over: back to the sign-in screen with the message. */
    public static void toLoginActivity(Context context) {
        prefs(context, "user_name").edit().putString("login_status", "logout").commit();
        Intent intent = new Intent().setClassName(context, "com.selbelia.crm.login.LoginNewActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("erroCodeStr", "登录已失效，请重新登录");
        context.startActivity(intent);
    }

    public static void stopJpush() {
        JPushInterface.stopPush(ApplicationUtils.getCurApplication());
    }

    public static void deleteJpushInfo() {
        Context context = ApplicationUtils.getCurApplication();
        JPushInterface.deleteAlias(context, 0);
        JPushInterface.cleanTags(context, 0);
    }

    public static void removeRoleInfo() {
        prefs(ApplicationUtils.getCurApplication(), "user_info").edit().remove("roleIds").remove("Profile").commit();
    }

    /** Clears the signed-in user's local tables (the dictionaries stay). */
    public static void cleanAllDb(Context context) {
        SQLiteDatabase db = new SanyCrmDB(context).getWritableDatabase();
        for (String table : new String[]{SanyCrmDB.TABLE_NAME, SanyCrmDB.TABLE_CUSTOMER, SanyCrmDB.TABLE_CUSTOMER_STORE,
                SanyCrmDB.TABLE_CUSTOMER_DETAIL, SanyCrmDB.TABLE_CLAIM_CREATE_STORE, SanyCrmDB.TABLE_SOLDYTOPARTY,
                SanyCrmDB.TABLE_INSURANCEHANDLE, SanyCrmDB.TABLE_INSURANCECOMFIRM, SanyCrmDB.TABLE_EQUIPMENT}) {
            db.delete(table, null, null);
        }
        execute(context, "DELETE FROM " + MENU_SERVICE_TABLE, new Object[0]);
    }

    /** The role descriptions of the signed-in user (user_info Profile, as saved at sign-in). */
    private static boolean hasRole(Context context, String description) {
        try {
            JSONArray roles = new JSONArray(prefs(context, "user_info").getString("Profile", "[]"));
            for (int i = 0; i < roles.length(); i++) {
                if (roles.optJSONObject(i) != null && roles.optJSONObject(i).optString("description").contains(description)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isServiceManager(Context context) {
        return hasRole(context, "服务经理");
    }

    public static boolean isServiceAssistant(Context context) {
        return hasRole(context, "服务助理");
    }

    public static boolean isSalesManager(Context context) {
        return hasRole(context, "销售经理");
    }

    public static boolean isFinancingPurview(Context context) {
        return hasRole(context, "融资");
    }

    public static boolean isSSServerEngineer() {
        return hasRole(ApplicationUtils.getCurApplication(), "服务工程师");
    }

    /** Service engineers report their track. */
    public static boolean openBaiduTrackFlag(Context context) {
        return hasRole(context, "服务工程师");
    }

    /** The query string that signs the user in to the industry-news site. */
    public static String getHailiangAuthorInfo(Context context, String json) {
        return "?authorInfo=" + Uri.encode(RSAUtils.rsaEncrypt(context, json));
    }

    // ================= local tables =================

    private static SanyCrmDB dropHelper;
    private static Context dropContext;

    private static synchronized SQLiteDatabase dropDb(Context context) {
        if (dropHelper == null || dropContext != context.getApplicationContext()) {
            dropContext = context.getApplicationContext();
            dropHelper = new SanyCrmDB(dropContext, SanyCrmDB.DROPDATA_DATABASE_NAME);
        }
        return dropHelper.getWritableDatabase();
    }

    private static void execute(Context context, String sql, Object[] args) {
        try {
            dropDb(context).execSQL(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Rows of table where column op value (no filter when column is empty), as maps of column -> text. */
    private static List<Map<String, String>> query(Context context, String table, String[] columns, String[] ops,
                                                    String[] values, String extra, String[] extraArgs) {
        List<Map<String, String>> rows = new ArrayList<>();
        StringBuilder where = new StringBuilder("1=1");
        List<String> args = new ArrayList<>();
        for (int i = 0; i < columns.length; i++) {
            if (!TextUtils.isEmpty(columns[i])) {
                String op = ops[i].trim().toLowerCase(Locale.ROOT);
                if (!op.matches("=|<>|!=|like|>|<|>=|<=")) {
                    throw new IllegalArgumentException("operator " + op);
                }
                where.append(" AND \"").append(columns[i].replace("\"", "")).append("\" ").append(op).append(" ?");
                args.add(values[i]);
            }
        }
        if (extra != null) {
            where.append(" AND ").append(extra);
            for (String a : extraArgs) {
                args.add(a);
            }
        }
        try (Cursor c = dropDb(context).rawQuery("SELECT * FROM " + table + " WHERE " + where + " ORDER BY rowid",
                args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    private static <T> List<T> queryBeans(Context context, String table, String column, String op, String value,
                                           Class<T> type, String extra, String... extraArgs) {
        List<T> beans = new ArrayList<>();
        for (Map<String, String> row : query(context, table, new String[]{column}, new String[]{op},
                new String[]{value}, extra, extraArgs)) {
            beans.add(GSON.fromJson(GSON.toJsonTree(row), type));
        }
        return beans;
    }

    /** The language the user chose (ZH / EN), as SanyCrmApplication.setLanguageType stores it. */
    private static String language() {
        return prefs(ApplicationUtils.getCurApplication(), "user_name").getString("language", "ZH");
    }

    /** Dictionary entries (strClass = ZD_...) in the current language. */
    public static List<DropData> getDataBaseData(Context context, String column, String op, String value) {
        return queryBeans(context, DROP_TABLE, column, op, value, DropData.class, "strSpras = ?", language());
    }

    public static List<DropData> getDataBaseData(Context context, String[] columns, String[] ops, String[] values) {
        List<DropData> beans = new ArrayList<>();
        for (Map<String, String> row : query(context, DROP_TABLE, columns, ops, values, "strSpras = ?", new String[]{language()})) {
            beans.add(GSON.fromJson(GSON.toJsonTree(row), DropData.class));
        }
        return beans;
    }

    /** The list with a first entry of that text and no code, for a picker's "none". */
    public static List<DropData> getDataBaseData(List<DropData> list, String firstText) {
        List<DropData> result = new ArrayList<>();
        result.add(new DropData(0, "", "", "", "", "", firstText));
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    /** As getDataBaseData, with an empty first entry. */
    public static List<DropData> getDataBaseDataHasEmpty(Context context, String column, String op, String value) {
        return getDataBaseData(getDataBaseData(context, column, op, value), "");
    }

    /** Rows of a bean's local table (xUtils names it after the class, e.g. com_selbelia_crm_common_beans_Bussiness). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getDataBaseTableData(Context context, String column, String op, String value, String bean) {
        try {
            Class<T> type = (Class<T>) Class.forName("com.selbelia.crm.common.beans." + bean);
            return queryBeans(context, type.getName().replace('.', '_'), column, op, value, type, null);
        } catch (ClassNotFoundException e) {
            return new ArrayList<>();
        }
    }

    /** The text of a code. */
    public static String getDropValue(String code, List<DropData> list) {
        if (list != null) {
            for (DropData d : list) {
                if (To_String(d.getStrDomva()).equals(code)) {
                    return To_String(d.getStrDtext());
                }
            }
        }
        return "";
    }

    /** The code of a text. */
    public static String getDropKey(String text, List<DropData> list) {
        if (list != null) {
            for (DropData d : list) {
                if (To_String(d.getStrDtext()).equals(text)) {
                    return To_String(d.getStrDomva());
                }
            }
        }
        return "";
    }

    /** The Key of the row whose Value is text (OData key/value rows); "" when none. */
    public static String getDropDataKey(String text, List<Map<String, Object>> list) {
        for (Map<String, Object> row : list) {
            if (To_String(row.get("Value")).equals(text)) {
                return To_String(row.get("Key"));
            }
        }
        return "";
    }

    /** The text of a code, kept as the view's tag as well. */
    public static String getDataFromValue(Context context, TextView view, List<DropData> list, String code) {
        view.setTag(code);
        return getDropValue(code, list);
    }

    /** The entry of that class and code, or null. */
    public static DropData setDefaultDropData(Context context, String strClass, String code) {
        for (DropData d : getDataBaseData(context, "strClass", "=", strClass)) {
            if (To_String(d.getStrDomva()).equals(code)) {
                return d;
            }
        }
        return null;
    }

    /** The entry of that class and code, or an empty one. */
    public static DropData setDefaultValue(Context context, String strClass, String code) {
        DropData d = setDefaultDropData(context, strClass, code);
        return d == null ? new DropData() : d;
    }

    /** The entry of that class at that position, or an empty one. */
    public static DropData setDefaultValue(Context context, String strClass, int index) {
        List<DropData> list = getDataBaseData(context, "strClass", "=", strClass);
        return index >= 0 && index < list.size() ? list.get(index) : new DropData();
    }

    /** Regions (pid = parent id, 0 for provinces). */
    public static List<Region> getRegionData(Context context, String column, String op, String value) {
        return queryBeans(context, REGION_TABLE, column, op, value, Region.class, null);
    }

    /** The first region matching all conditions, or null (the callers test for it). */
    public static Region getRegionData(Context context, String[] columns, String[] ops, String[] values) {
        for (Map<String, String> row : query(context, REGION_TABLE, columns, ops, values, null, null)) {
            return GSON.fromJson(GSON.toJsonTree(row), Region.class);
        }
        return null;
    }

    /** A province's name from its code. */
    public static String getProviceValue(Context context, String code) {
        Region r = getRegionData(context, new String[]{"pid", "pcode"}, new String[]{"=", "="}, new String[]{"0", code});
        return r == null ? "" : To_String(r.getDesc());
    }

    /** A province's code from its name. */
    public static String getProviceKey(Context context, String name) {
        Region r = getRegionData(context, new String[]{"pid", "desc"}, new String[]{"=", "="}, new String[]{"0", name});
        return r == null ? "" : To_String(r.getPcode());
    }

    /** Agents, divisions and branches of the signed-in user (Flag DLS / SYB / BRANCH). */
    public static List<Agent> getAgentDataBaseData(Context context, String column, String op, String value) {
        return queryBeans(context, AGENT_TABLE, column, op, value, Agent.class, null);
    }

    /** Replaces the stored organisations of that flag with the rows (BpName, BpPartner). */
    public static void SaveAgentDb(Context context, List<Map<String, Object>> rows, String flag) {
        SQLiteDatabase db = dropDb(context);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + AGENT_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, BpName TEXT, BpPartner TEXT, Flag TEXT)");
        db.beginTransaction();
        try {
            db.delete(AGENT_TABLE, "Flag = ?", new String[]{flag});
            for (Map<String, Object> row : rows) {
                ContentValues v = new ContentValues();
                v.put("BpName", To_String(row.get("BpName")));
                v.put("BpPartner", To_String(row.get("BpPartner")));
                v.put("Flag", flag);
                db.insert(AGENT_TABLE, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static String getDropAgentVaule(String partner, List<Agent> list) {
        for (Agent a : list) {
            if (To_String(a.getBpPartner()).equals(partner)) {
                return To_String(a.getBpName());
            }
        }
        return "";
    }

    public static String getDropAgentKey(String name, List<Agent> list) {
        for (Agent a : list) {
            if (To_String(a.getBpName()).equals(name)) {
                return To_String(a.getBpPartner());
            }
        }
        return "";
    }

    /** The workbench's first-level menus from the server (all when column is empty). */
    public static List<MenuService> getMenuServiceData(Context context, String column, String op, String value) {
        return queryBeans(context, MENU_SERVICE_TABLE, column, op, value, MenuService.class, null);
    }

    /** Replaces the stored first-level menus. */
    public static void insertMenuServiceData(Context context, List<MenuService> list) {
        SQLiteDatabase db = dropDb(context);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MENU_SERVICE_TABLE + " (wcId TEXT, title TEXT, resId TEXT, messagecount TEXT)");
        db.beginTransaction();
        try {
            db.delete(MENU_SERVICE_TABLE, null, null);
            for (MenuService m : list) {
                ContentValues v = new ContentValues();
                v.put("wcId", m.getWcId());
                v.put("title", m.getTitle());
                v.put("resId", m.getResId());
                v.put("messagecount", m.getMessagecount());
                db.insert(MENU_SERVICE_TABLE, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The second-level menus under a first-level key. */
    public static List<Menu> getMenuData(Context context, String column, String op, String value) {
        return queryBeans(context, MENU_TABLE, column, op, value, Menu.class, null);
    }

    /** The to-do / to-read routing rows of a type and status. */
    public static List<Tobe> getToBeOrToRead(Context context, String column, String op, String value, String status) {
        return queryBeans(context, TOBE_TABLE, column, op, value, Tobe.class, "statusparameter = ?", status);
    }

    /** The field layout of the visit detail page. */
    public static List<Page> getPageData(Context context, String column, String op, String value) {
        return queryBeans(context, PAGE_TABLE, column, op, value, Page.class, null);
    }

    /** The field layout of the intent-order preview. */
    public static List<Preview> getPreviewData(Context context, String column, String op, String value) {
        return queryBeans(context, PREVIEW_TABLE, column, op, value, Preview.class, null);
    }

    /** The dictionary class of the statuses: "1" service order status (ZV000002), "0" dispatch status (ZV000003), as the status picker knows them. */
    public static String getStatus(String type, String processType) {
        return "0".equals(type) ? "ZV000003" : "ZV000002";
    }

    // ================= menu key -> screen =================

    /** The screen a second-level menu entry opens, by its key (and its first-level key); null when none. */
    public static Class getClassName(Context context, String firstLevelKey, String secondLevelKey) {
        String name = MENU_SCREENS.get(To_String(secondLevelKey));
        if (name == null) {
            name = MENU_SCREENS.get(To_String(firstLevelKey));
        }
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static final Map<String, String> MENU_SCREENS = new HashMap<>();

    private static void screen(String className, String... keys) {
        for (String key : keys) {
            MENU_SCREENS.put(key, "com.selbelia.crm." + className);
        }
    }

    /* The second-level menu keys the screens act on (activityFlag). */
    static {
        screen("common.QueryActivity", "jiekuan", "cuishou", "guzhangbuwei", "guzhangxianxiang", "weixiuhuanjian",
                "haiwaifuwuzhichidan", "chanpinbiaoshi", "shebeibianhao", "weixiudaima", "fahuo", "yanshou", "kaipiao",
                "yixiang", "yihuyice", "jiuji", "neibuzhengxin", "hetong", "beihuo", "wuliu", "caigou", "xiansuo",
                "haiwaixiaoshouxiansuo", "fuwudingdan", "haiwaifuwudingdan", "yiwanchengfuwudingdan", "fuwujieshoufang",
                "fuwudailishang", "fuwuwangdian", "fuwuzhuren", "fuwugongchengshi", "haiwaipeijiandingdan");
        screen("partsserach.PartsSerachActivity", "peijianjiagechaxun", "peijiantihuanchaxun",
                "dailishangpeijiankucunchaxun", "shiyebupeijiankucunchaxun");
        screen("workorder.MyWorkOrderActivity", "wodegongdan");
        screen("customer.CustomerListActivity", "wodekehu");
        screen("business.BusinessListActivity", "wodeshangji");
        screen("clue.ClueListActivity", "wodexiansuo");
        screen("customer.CustomerPermissionListActivity", "kehuquanxianshenqing");
        screen("partsaapply.OrderformSearchActivity", "peijianshenqing", "suopeishenqing", "haiwaipeijianwuliudan",
                "haiwaifuwusuopeidan", "pilianggaipai");
        screen("reportform.ReportFormListActivity", "shangjibaobiao", "baifangbaobiao", "dingdanbaobiao");
        screen("insurance.InsuranceListActivity", "wodebaoxiangongdan");
        screen("visit.VisitListActivity", "wodebaifang");
        screen("claim.ClaimAbroadActivity", "haiwaisuopei");
    }
}
