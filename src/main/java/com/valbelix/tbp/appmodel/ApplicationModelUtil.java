/*
 * Holds the category names used as registry keys and two case-insensitive classifiers over them.
 */
package com.valbelix.tbp.appmodel;

public class ApplicationModelUtil {
	
	public static final String CONTACTS = "Contacts";
	public static final String SMS_TEXT_MESSAGES = "SMS";
	public static final String APPLICATIONS = "Applications";
	public static final String BROWSER = "Browser";
	public static final String CALL_LOGS = "Call Log";
	public static final String PHOTOS = "Photos";
	public static final String AUDIO = "Music";
	public static final String VIDEOS = "Videos";
	public static final String CALENDAR = "Calendar";
	public static final String SD_CARD_FILES = "Sd Card";
	
	/**
	 * Case-insensitive, so "photos" counts; true for Applications, Photos, Videos, Music, Sd Card
	 * and Calendar, false for Contacts, SMS, Call Log, Browser and unknown names. A null category
	 * throws NullPointerException.
	 */
	public static boolean isFileBased(String category) {
		return category.equalsIgnoreCase(ApplicationModelUtil.APPLICATIONS) || category.equalsIgnoreCase(ApplicationModelUtil.PHOTOS) 
		|| category.equalsIgnoreCase(ApplicationModelUtil.VIDEOS) || category.equalsIgnoreCase(ApplicationModelUtil.AUDIO)
		|| category.equalsIgnoreCase(ApplicationModelUtil.SD_CARD_FILES) || category.equalsIgnoreCase(CALENDAR);
	}
	
	/**
	 * Ids follow no declaration order: Contacts 0, SMS 1, Call Log 2, Browser 3, Applications 4,
	 * Sd Card 5, Photos 6, Videos 7, Music 8. Calendar and unknown names fall through to -1; for
	 * example "call log" gives 2. Null throws NullPointerException.
	 */
	public static int getModelId(String category) {
		int id = -1;
		if (category.equalsIgnoreCase(ApplicationModelUtil.CONTACTS))
			id = 0;
		else if (category.equalsIgnoreCase(ApplicationModelUtil.APPLICATIONS))
			id = 4;
		else if (category.equalsIgnoreCase(ApplicationModelUtil.SD_CARD_FILES))
			id = 5;
		else if (category.equalsIgnoreCase(ApplicationModelUtil.SMS_TEXT_MESSAGES))
			id = 1;
		else if (category.equalsIgnoreCase(ApplicationModelUtil.PHOTOS))
			id = 6;
		else if (category.equalsIgnoreCase(ApplicationModelUtil.VIDEOS))
			id = 7;
		else if (category.equalsIgnoreCase(ApplicationModelUtil.AUDIO))
			id = 8;
		else if (category.equalsIgnoreCase(ApplicationModelUtil.BROWSER))
			id = 3;
		else if (category.equalsIgnoreCase(ApplicationModelUtil.CALL_LOGS))
			id = 2;
		return id;
	}
}
