/*
 * Box upload callback whose byte-count and IOException handlers do nothing.
 */
package com.valbelix.tbp.media.box;

import java.io.IOException;

class BoxUploadListener implements com.box.androidlib.c.b {
	public void a(long bytesUploaded) {
	}

	public void a(IOException e) {
	}
}
