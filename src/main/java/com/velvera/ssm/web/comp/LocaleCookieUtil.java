/*
 * Saves a locale as an HttpOnly, Secure cookie whose value is language_country, e.g. zh_TW.
 */
package com.velvera.ssm.web.comp;

import java.util.Locale;

import org.apache.wicket.util.cookies.CookieUtils;

public class LocaleCookieUtil {
	public final static String COOKIE_LOCALE_LANGUAGE_COUNTRY = "ssm_locale_language_country";
	public final static String BROWSER_PERSISTENT_LOCAL_LANGUAGE = "local_language";
	
	private LocaleCookieUtil(){}
	
	public static void saveLocaleToCookie(Locale locale){
		CookieUtils cookieUtils = new CookieUtils();
		cookieUtils.getSettings().setHttpOnly(true);
		cookieUtils.getSettings().setSecure(true);
		// A locale without a country, such as Locale.ENGLISH, is saved as en_, with a trailing
		// underscore.
		cookieUtils.save(COOKIE_LOCALE_LANGUAGE_COUNTRY, 
				locale.getLanguage()+"_"+locale.getCountry());
		
	}
	
	
}
