package com.valbelix.tbp.appmodel.sms;

/**
 * 
 * 
 *         Helpers for sms data.
 * 
 */
public class SMSHandler {

	/**
	 * TAG for logging
	 */
	private static final String TAG = SMSHandler.class.getSimpleName();

	/**
	 * Maps a numeric sms type to its display name.
	 */
	public static String getTypeName(int type) {
		String typeName;

		switch (type) {
		case 0: // none
			typeName = "";
			break;

		case 1: // inbox
			typeName = "Inbox";
			break;

		case 2: // sent
			typeName = "Sent";
			break;

		case 3: // draft
			typeName = "Draft";
			break;

		case 4: // outbox
			typeName = "Outbox";
			break;

		case 5: // failed
			typeName = "Failed";
			break;

		case 6: // queued
			typeName = "Queued";
			break;

		// Codes outside 1 to 6 map to an empty name, the same as 0, so callers can't tell unknown
		// from none.
		default:
			typeName = "";
		}

		return typeName;
	}

}
