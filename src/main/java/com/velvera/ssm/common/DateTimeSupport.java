/*
 * Provides the current time as a Date or LocalDateTime and formats durations through DateUtil, all
 * reached through the shared instance returned by get().
 */
package com.velvera.ssm.common;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.Date;

public class DateTimeSupport {
	
	private static final DateTimeSupport INSTANCE = new DateTimeSupport(); 
	
	public static DateTimeSupport get() {
		return INSTANCE;
	}
	
	public Date getNow() {
		return Date.from(Instant.now());
	}

    public String durationWithHHmmssFormat(long diffInMillies) {
        return DateUtil.durationWithHHmmssFormat(diffInMillies);
    }
    
    public LocalDateTime getLocalDateTimeNow() {
		return LocalDateTime.now();
	}
}
