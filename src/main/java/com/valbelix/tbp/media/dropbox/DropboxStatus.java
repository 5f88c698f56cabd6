/*
 * Mutable status shared by a DropboxConfig and its load task; it starts with empty texts and
 * SUCCESS until overwritten before a redraw.
 */
package com.valbelix.tbp.media.dropbox;

import com.valbelix.tbp.domain.ErrorCode;

class DropboxStatus {
	final DropboxConfig mConfig;
	public String title;
	public String message;
	public ErrorCode errorCode;
	
	public DropboxStatus(DropboxConfig config) {
		this.mConfig = config;
		this.title = "";
		this.message = "";
		this.errorCode = ErrorCode.SUCCESS;
	}
}
