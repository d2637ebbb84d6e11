/*
 * Looks up an error label by id in the table that matches the locale, which is Chinese unless the
 * locale is US or traditional Chinese, and returns an empty string for out-of-range ids.
 */
package com.iflytek.cloud.resource;

import java.util.Locale;

public class StringResources {
	private static Locale locale = Locale.CHINA;
	
	public static String getLabel(int id){
		String[] label = ChineseStrings.errorLabels;
		if(locale.equals(Locale.US))
			label = EnglishStrings.errorLabels;
		else if(locale.equals(Locale.TRADITIONAL_CHINESE))
				label = TraditionalChineseStrings.errorLabels;
		
		if(id < 0 || id >= label.length)
			return "";
		return label[id];
	}

}
