/*
 * Mutable status record shared between a BoxConfig and its load task; it starts with empty texts,
 * SUCCESS and no exception, and callers overwrite fields before a redraw.
 */
package com.valbelix.tbp.media.box;

import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.MediaException;

class BoxStatus {
    final BoxConfig config;
    public ErrorCode errorCode;
    public MediaException exception;
    public String message;
    public String title;

    public BoxStatus(BoxConfig boxConfig) {
        this.config = boxConfig;
        this.message = "";
        this.title = "";
        this.errorCode = ErrorCode.SUCCESS;
        this.exception = null;
    }
}
