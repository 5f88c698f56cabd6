/*
 * Plain record filled by AppsHandler from PackageInfo; icon holds a 50x50 scaled copy, or null
 * when none was produced.
 */
package com.valbelix.tbp.appmodel.apps;

import android.graphics.Bitmap;

public class AppsData {
	public String label;
	public String packageName;
	public String versionName;
	public int versionCode;
	public String apkPath;
	public int targetSdkVersion;
	public Bitmap icon;
}
