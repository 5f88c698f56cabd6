/*
 * Converts the numeric type of a stored sms into a short label for display, using the platform's
 * Telephony message type constants.
 */
package com.valbelix.tbp.appmodel.sms;

import android.provider.Telephony;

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

		// Type 0 and any value not listed both yield an empty string, so callers cannot tell them
		// apart from the result; for example 1 gives Inbox and 99 gives an empty string.
		switch (type) {
		case 0: // none
			typeName = "";
			break;

		case Telephony.Sms.MESSAGE_TYPE_INBOX:
			typeName = "Inbox";
			break;

		case Telephony.Sms.MESSAGE_TYPE_SENT:
			typeName = "Sent";
			break;

		case Telephony.Sms.MESSAGE_TYPE_DRAFT:
			typeName = "Draft";
			break;

		case Telephony.Sms.MESSAGE_TYPE_OUTBOX:
			typeName = "Outbox";
			break;

		case Telephony.Sms.MESSAGE_TYPE_FAILED:
			typeName = "Failed";
			break;

		case Telephony.Sms.MESSAGE_TYPE_QUEUED:
			typeName = "Queued";
			break;

		default:
			typeName = "";
		}

		return typeName;
	}

}
