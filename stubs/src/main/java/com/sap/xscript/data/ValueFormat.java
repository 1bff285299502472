/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Reads and writes primitive values in their OData text forms: the Atom/XML element text,
 * URL literals and the OData V2 JSON date form /Date(ms)/.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.DataException;
import com.sap.xscript.core.GUID;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ValueFormat {
    private static final Pattern DATE_TIME = Pattern.compile(
            "(-?\\d{4,})-(\\d\\d)-(\\d\\d)(?:T(\\d\\d):(\\d\\d)(?::(\\d\\d)(?:\\.(\\d{1,9}))?)?)?(Z|[+-]\\d\\d:?\\d\\d)?");
    private static final Pattern TIME = Pattern.compile("(\\d\\d):(\\d\\d)(?::(\\d\\d)(?:\\.(\\d{1,9}))?)?");
    private static final Pattern DURATION = Pattern.compile(
            "(-)?P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)(?:\\.(\\d{1,9}))?S)?)?");
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    private ValueFormat() {
    }

    /** Reads the text form of a primitive value. */
    public static DataValue parse(String text, DataType type) {
        try {
            switch (type.getCode()) {
                case DataType.STRING:
                    return StringValue.of(text);
                case DataType.CHAR:
                    return CharValue.of(text.charAt(0));
                case DataType.BOOLEAN:
                    if (!"true".equals(text) && !"false".equals(text)) {
                        throw new DataException("not a boolean: " + text);
                    }
                    return BooleanValue.of(Boolean.valueOf(text));
                case DataType.BYTE:
                    return ByteValue.of(Byte.valueOf(text));
                case DataType.UNSIGNED_BYTE:
                    return UnsignedByte.of(Short.valueOf(text));
                case DataType.SHORT:
                    return ShortValue.of(Short.valueOf(text));
                case DataType.INT:
                    return IntValue.of(Integer.valueOf(text));
                case DataType.LONG:
                    return LongValue.of(Long.valueOf(text));
                case DataType.INTEGER:
                    return IntegerValue.of(new BigInteger(text));
                case DataType.DECIMAL:
                    return DecimalValue.of(new BigDecimal(text));
                case DataType.FLOAT:
                    return FloatValue.of(Float.valueOf(text));
                case DataType.DOUBLE:
                    return DoubleValue.of(Double.valueOf(text));
                case DataType.BINARY:
                    return BinaryValue.of(Base64.getDecoder().decode(text));
                case DataType.GUID:
                    return GuidValue.of(GUID.fromString(text));
                case DataType.LOCAL_DATE:
                case DataType.LOCAL_DATE_TIME:
                case DataType.GLOBAL_DATE_TIME:
                    return dateTime(text, type.getCode());
                case DataType.LOCAL_TIME: {
                    Matcher m = TIME.matcher(text);
                    if (!m.matches()) {
                        throw new DataException("not a time of day: " + text);
                    }
                    return LocalTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), number(m.group(3)), nanos(m.group(4)));
                }
                case DataType.DAY_TIME_DURATION: {
                    Matcher m = DURATION.matcher(text);
                    if (!m.matches()) {
                        throw new DataException("not a duration: " + text);
                    }
                    return DayTimeDuration.of(m.group(1) == null ? 1 : -1, number(m.group(4)), number(m.group(5)),
                            number(m.group(6)), number(m.group(7)), nanos(m.group(8)));
                }
                default:
                    throw new DataException("no text form for type " + type);
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            throw new DataException("not a " + type + ": " + text, e);
        } catch (IllegalArgumentException e) {
            throw new DataException("not a " + type + ": " + text, e);
        }
    }

    /** Reads an OData V2 JSON date (/Date(ms)/, UTC) or falls back to the ISO text form. */
    public static DataValue parseJsonDate(String text, DataType type) {
        Matcher m = JSON_DATE.matcher(text);
        if (!m.matches()) {
            return parse(text, type);
        }
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(Long.parseLong(m.group(1)));
        int offset = 0;
        if (m.group(2) != null) {
            String o = m.group(2);
            offset = (o.charAt(0) == '-' ? -1 : 1) * (Integer.parseInt(o.substring(1, 3)) * 60 + Integer.parseInt(o.substring(3)));
        }
        int y = utc.get(Calendar.YEAR), mo = utc.get(Calendar.MONTH) + 1, d = utc.get(Calendar.DAY_OF_MONTH);
        int h = utc.get(Calendar.HOUR_OF_DAY), mi = utc.get(Calendar.MINUTE), s = utc.get(Calendar.SECOND);
        int nano = utc.get(Calendar.MILLISECOND) * 1000;
        if (type.getCode() == DataType.GLOBAL_DATE_TIME) {
            return GlobalDateTime.of(y, mo, d, h, mi, s, nano, offset);
        }
        return type.getCode() == DataType.LOCAL_DATE ? LocalDate.of(y, mo, d) : LocalDateTime.of(y, mo, d, h, mi, s, nano);
    }

    /** The OData V2 JSON form of a date value: /Date(ms)/ counted in UTC. */
    public static String formatJsonDate(LocalDateTime value) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(value.year, value.month - 1, value.day, value.hour, value.minute, value.second);
        utc.set(Calendar.MILLISECOND, value.nano / 1000);
        return "/Date(" + utc.getTimeInMillis() + ")/";
    }

    private static DataValue dateTime(String text, int code) {
        Matcher m = DATE_TIME.matcher(text);
        if (!m.matches()) {
            throw new DataException("not a date/time: " + text);
        }
        int y = Integer.parseInt(m.group(1)), mo = Integer.parseInt(m.group(2)), d = Integer.parseInt(m.group(3));
        if (code == DataType.LOCAL_DATE) {
            return LocalDate.of(y, mo, d);
        }
        int h = number(m.group(4)), mi = number(m.group(5)), s = number(m.group(6)), nano = nanos(m.group(7));
        if (code == DataType.GLOBAL_DATE_TIME) {
            String zone = m.group(8);
            int offset = 0;
            if (zone != null && !"Z".equals(zone)) {
                String digits = zone.replace(":", "");
                offset = (digits.charAt(0) == '-' ? -1 : 1) * (Integer.parseInt(digits.substring(1, 3)) * 60 + Integer.parseInt(digits.substring(3)));
            }
            return GlobalDateTime.of(y, mo, d, h, mi, s, nano, offset);
        }
        return LocalDateTime.of(y, mo, d, h, mi, s, nano);
    }

    private static int number(String group) {
        return group == null ? 0 : Integer.parseInt(group);
    }

    private static int nanos(String fraction) {
        return fraction == null ? 0 : Integer.parseInt((fraction + "000000000").substring(0, 9));
    }

    /** The text form of a primitive value. */
    public static String format(DataValue value) {
        if (value instanceof ScalarValue) {
            Object v = ((ScalarValue<?>) value).getValue();
            if (v instanceof byte[]) {
                return Base64.getEncoder().encodeToString((byte[]) v);
            }
            if (v instanceof BigDecimal) {
                return ((BigDecimal) v).toPlainString();
            }
            return String.valueOf(v);
        }
        if (value instanceof LocalDateTime) {
            LocalDateTime t = (LocalDateTime) value;
            String text = String.format("%04d-%02d-%02dT%02d:%02d:%02d", t.year, t.month, t.day, t.hour, t.minute, t.second)
                    + fraction(t.nano);
            if (value instanceof GlobalDateTime) {
                int offset = ((GlobalDateTime) value).getOffsetMinutes();
                text += offset == 0 ? "Z" : String.format("%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
            }
            return text;
        }
        if (value instanceof LocalDate) {
            LocalDate d = (LocalDate) value;
            return String.format("%04d-%02d-%02d", d.getYear(), d.getMonth(), d.getDay());
        }
        if (value instanceof LocalTime) {
            LocalTime t = (LocalTime) value;
            return String.format("%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond()) + fraction(t.getNano());
        }
        if (value instanceof DayTimeDuration) {
            DayTimeDuration d = (DayTimeDuration) value;
            return (d.getSign() < 0 ? "-" : "") + "P" + d.getDays() + "DT" + d.getHours() + "H" + d.getMinutes() + "M"
                    + d.getSeconds() + fraction(d.getNanos()) + "S";
        }
        if (value instanceof YearMonthDuration) {
            YearMonthDuration d = (YearMonthDuration) value;
            return (d.getSign() < 0 ? "-" : "") + "P" + d.getYears() + "Y" + d.getMonths() + "M";
        }
        throw new DataException("no text form for " + value.getDataType());
    }

    private static String fraction(int nano) {
        if (nano == 0) {
            return "";
        }
        return ("." + String.format("%09d", nano)).replaceAll("0+$", "");
    }

    /** The URL literal of a primitive value, as a key or filter operand. */
    public static String literal(DataValue value) {
        String text = format(value);
        switch (value.getDataType().getCode()) {
            case DataType.STRING:
            case DataType.CHAR:
                return "'" + text.replace("'", "''") + "'";
            case DataType.LOCAL_DATE_TIME:
                return "datetime'" + text + "'";
            case DataType.GLOBAL_DATE_TIME:
                return "datetimeoffset'" + text + "'";
            case DataType.GUID:
                return "guid'" + text + "'";
            case DataType.DAY_TIME_DURATION:
                return "time'" + text + "'";
            case DataType.BINARY:
                return "binary'" + text + "'";
            default:
                return text;
        }
    }
}
