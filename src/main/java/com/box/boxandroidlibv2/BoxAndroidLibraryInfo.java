/*
 * Supplies one shared library-info object that reports a fixed library name. getInstance creates
 * it on the first call and returns that same object afterwards.
 */
package com.box.boxandroidlibv2;

import com.box.client.BoxLibrary;

public class BoxAndroidLibraryInfo extends BoxLibrary {
	private static BoxAndroidLibraryInfo instance = null;
	private String libraryName = "BoxAndroidLibraryV2";

	private BoxAndroidLibraryInfo() {
	}

	public static BoxAndroidLibraryInfo getInstance() {
		if (instance == null) {
			instance = new BoxAndroidLibraryInfo();
		}

		return instance;
	}

	@Override
	public String getLibraryName() {
		return this.libraryName;
	}
}
