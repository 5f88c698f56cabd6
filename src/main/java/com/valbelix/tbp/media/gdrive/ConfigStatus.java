/*
 * Holds the outcome a GDriveConfig shows: summary and detail text, an ErrorCode and the
 * MediaException behind it, starting at SUCCESS with empty text and no exception.
 */
package com.valbelix.tbp.media.gdrive;

import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaException;

class ConfigStatus {
    final GDriveConfig config;

    public String detail;
    public String summary;
    public ErrorCode errorCode;
    public MediaException exception;

    public ConfigStatus(GDriveConfig c){
        config = c;

        detail = "";
        summary = "";
        errorCode = ErrorCode.SUCCESS;
        exception = null;
    }
}
