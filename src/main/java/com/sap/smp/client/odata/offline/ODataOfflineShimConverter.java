package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataNavigationProperty;
import com.sap.smp.client.odata.metadata.ODataMetadata;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * <p>
 * Internal converter between offline store data and the legacy shim metadata and entity objects.
 * It is not intended for public API use.
 * </p>
 * 
 * <p>
 * Some of the converter methods are implemented natively; the Java methods are static
 * helpers that the native code calls into.
 * </p>
 * 
 */
class ODataOfflineShimConverter {
	
	private final static int MILLISECONDS_PER_HOUR = 60 * 60 * 1000;
	private final static int MILLISECONDS_PER_MINUTE = 60 * 1000;

	/**
	 * Converts the store metadata to an old Shim metadata descriptor.
	 * @param store The offline store to convert for.
	 */
	public static ODataMetadata ConvertToShimMetadata(Store store) {
	    // The conversion itself runs in native code; this method only forwards the store.
	    return jniConvertToShimMetadata(store);
	}
	
	// +++ Java conversion methods +++
	
	/**
	 * Formats a calendar value together with its time zone offset.
	 * 
	 * @param c The calendar value to convert.
	 * @return The date time value as a string in fixed format for further native processing.
	 */
	public static String dateTimeoffsetToString(Calendar c) {
        // getOffset gives the zone's offset at the calendar's instant, daylight saving time included.
        int offsetInMs = c.getTimeZone().getOffset(c.getTimeInMillis());
        int hourOffset = offsetInMs / MILLISECONDS_PER_HOUR;
        // Integer division truncates toward zero, so hours and minutes share the sign. For
        // example, 19,800,000 ms gives hourOffset 5 and minuteOffset (19,800,000 - 18,000,000) /
        // 60,000 = 30, which prints as "+05:30".
        int minuteOffset = (offsetInMs - (hourOffset * MILLISECONDS_PER_HOUR)) / MILLISECONDS_PER_MINUTE;
        // The pattern is "yyyy-MM-dd HH:mm:ss.SSS" followed by a space and "±hh:mm". The date and
        // time fields are read in the calendar's own zone.
        String format = "%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS.%1$tL %2$s%3$02d:%4$02d";
        return String.format(format, c, offsetInMs < 0 ? "-" : "+", Math.abs(hourOffset), Math.abs(minuteOffset));
    }	
	
	/**
	 * Converts a UTC time in milliseconds to a GMT calendar.
	 * 
	 * @param ms The time in milliseconds to convert from UTC.
	 * @return The date time as a Java Calendar in the GMT time zone.
	 */
	public static Calendar msToDateTime(long ms)
	{
	    // The fields are computed in GMT, so they read as UTC for the given instant.
	    Calendar utcTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	    utcTime.clear();
	    utcTime.setTimeInMillis(ms);
	    return utcTime;
	}
		
	/**
	 * Builds a calendar from its date and time parts and an offset from GMT.
	 * 
	 * @param year The year value.
	 * @param month The month value (0-11). Be careful with that here.
	 * @param day The day of month value (1-31).
	 * @param hour The hour (0-23).
	 * @param min The minutes (0-59).
	 * @param sec The seconds (0-59).
	 * @param ms The fraction of the second; divided by 1000 to give the milliseconds.
	 * @param offset The offset in minutes from GMT (UTC time).
	 * @return The date time offset as a Java Calendar dateTime with time zone data.
	 */
	public static Calendar partsToDateTimeoffset(int year, int month, int day, int hour, int min, int sec, long ms, int offset) {

	    // A zero offset keeps plain "GMT". Otherwise a custom ID is built: offset 330 gives
	    // "GMT+5:30", and offset -90 gives "GMT-1:30".
	    String timezone = "GMT";
	    if (offset != 0) {
            timezone += offset < 0 ? "-" : "+";
            int offsetAbs = Math.abs(offset);
	        timezone += String.valueOf(offsetAbs / 60) + ":" + String.format("%02d", (offsetAbs % 60));
	    }
	    Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timezone));
	    // Clearing first resets every field not set below to zero, instead of leaving the current
	    // time in them.
	    c.clear();
	    c.set(year, month, day, hour, min, sec);
	    // The value is scaled down by 1000, so 123,456 becomes 123 ms.
	    c.set(Calendar.MILLISECOND, (int) (ms / 1000));
	    return c;
	}
	
    /**
     * Access a dependent nested entity.
     * 
     * @param parent The parent entity
     * @param navigation The name of the navigation property
     * @return The navigation content of the property as entity
     */
    public static ODataEntity getDeepInsertChild(ODataEntity parent, String navigation) {
		// The navigation property must exist; a null result from getNavigationProperty throws a
		// NullPointerException here.
		return (ODataEntity) parent.getNavigationProperty(navigation).getNavigationContent();
    }	
    
    /**
     * Checks if the entity has nested entities.
     * 
     * @param parent The parent entity
     * @param navigation The name of the navigation property
     * @return 1 if the navigation property points to a single entity, -1 if it points to an entity set, else 0.
     */
    public static int hasDeepInsertChild(ODataEntity parent, String navigation) {
        // A missing property returns 0, as does any navigation type other than Entity or
        // EntitySet.
        ODataNavigationProperty nav = parent.getNavigationProperty(navigation);
        if (nav != null) {
            if (nav.getNavigationType() == ODataNavigationProperty.Type.Entity) {
                return 1;
            } else if (nav.getNavigationType() == ODataNavigationProperty.Type.EntitySet){
                return -1;
            }
        }
        return 0;     
    }
	// --- Java conversion methods ---        
    
	// +++ Native conversion methods +++      
	private static native ODataMetadata jniConvertToShimMetadata(Store store);
	// --- Native conversion methods ---
}
