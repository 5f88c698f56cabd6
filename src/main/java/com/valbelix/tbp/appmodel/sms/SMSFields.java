package com.valbelix.tbp.appmodel.sms;

import android.net.Uri;

/**
 * 
 *         Content URIs for sms data.
 */
public interface SMSFields {
    /**
     * The inbox URI lists received messages only; smsUri covers every box.
     */
    Uri inboxUri = Uri.parse("content://sms/inbox");
    Uri smsUri = Uri.parse("content://sms");
}
