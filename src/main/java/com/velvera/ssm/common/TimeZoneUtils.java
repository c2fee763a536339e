/*
 * Builds once, at class load, the list of time-zone IDs known to the JVM that start with a
 * continent or ocean region or name UTC, keeping the matching TimeZone objects in a parallel list
 * at the same positions; a further helper reports the JVM's current default zone.
 */
package com.velvera.ssm.common;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneUtils {

    private TimeZoneUtils() {
        // to prevent creating an instance
    }
        
    private final static String TIMEZONE_ID_PREFIXES = "^(Africa|America|Antarctica|Arctic|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.*";
    private final static String TIMEZONE_ID_PREFIXES_SP = "^(Etc/)*UTC$";

    private static List<TimeZone> timeZones = new ArrayList<TimeZone>(); 
    private static List<String> timeZoneList = new ArrayList<String>();
    
    static {
        String[] timeZoneIds = TimeZone.getAvailableIDs();
        for (String id : timeZoneIds) {
            // The second pattern accepts "UTC" and "Etc/UTC", so short aliases such as "GMT" or
            // "EST" are left out of both lists.
            if (id.matches(TIMEZONE_ID_PREFIXES) || id.matches(TIMEZONE_ID_PREFIXES_SP)) {
                timeZones.add(TimeZone.getTimeZone(id));
                timeZoneList.add(id);
            }
        }        
    }
    
    public static List<TimeZone> getTimeZones() {
        return timeZones;
    }
    
    public static List<String> getTimeZoneList() {
        return timeZoneList;
    }
    
    public static TimeZone getCurrentTimeZone() {
    	
        final ZonedDateTime currentPoint = ZonedDateTime.now();
        
        return TimeZone.getTimeZone(currentPoint.getZone());
    }
}
