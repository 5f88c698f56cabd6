/*
 * Box download callback whose byte-count and IOException handlers do nothing.
 */
package com.valbelix.tbp.media.box;

import java.io.IOException;

class BoxDownloadListener implements com.box.androidlib.c.a {
	public void a(long bytesDownloaded) {
	}

	public void a(IOException e) {
	}
}
