/*
 * Reads installed packages from PackageManager and turns them into AppsData records (with a 50x50
 * icon) or AppMetadata records. It also answers installed and version queries, writes an icon
 * thumbnail to private storage and starts installation of a saved APK. Every method is static and
 * works only from the passed Context. Both listing methods drop packages in getExcludedPackages;
 * listInstalledApps drops every system app, while listAppMetadata keeps updated system apps and
 * sorts by label. A lookup failure for a package name is caught and gives null, false, an empty
 * record or a skipped entry instead of an exception.
 */
package com.valbelix.tbp.appmodel.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.valbelix.tbp.R;
import com.valbelix.tbp.appmodel.domain.AppMetadata;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.FileUtils;
import com.valbelix.tbp.util.LoggerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

public class AppsHandler {

	private static final String TAG = AppsHandler.class.getSimpleName();
	
	/**
	 * Result keeps PackageManager's order and is not sorted; each package is looked up a second
	 * time to read its ApplicationInfo flags.
	 */
	public static List<AppsData> listInstalledApps(Context context) {
		List<AppsData> listAppsData = new ArrayList<AppsData>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		String currentAppPkgName = context.getPackageName();
		Set<String> excludedPkgNames = getExcludedPackages(context);
		
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			try {
				// Do not include system applications or this app.
				ApplicationInfo appInfo = pm.getApplicationInfo(p.packageName, 0);
				// Any FLAG_SYSTEM package is skipped here, updated or not, unlike listAppMetadata.
				boolean isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				if (isSystemApp) {
					continue;
				}
				if (excludedPkgNames.contains(p.packageName)) {
					continue;
				}
				AppsData appInfoData = new AppsData();
				appInfoData.label = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
				appInfoData.packageName = p.packageName;
				appInfoData.versionName = p.versionName;
				appInfoData.versionCode = p.versionCode;
				appInfoData.apkPath = p.applicationInfo.publicSourceDir;
				appInfoData.targetSdkVersion = p.applicationInfo.targetSdkVersion;
				Bitmap appThumbnail = toBitmap(p.applicationInfo.loadIcon(pm));
				if(appThumbnail != null) {
					// Scales to exactly 50x50 with filtering whatever the source size, so a
					// 192x192 icon becomes 50x50 and a non-square icon is stretched.
					appInfoData.icon = Bitmap.createScaledBitmap(appThumbnail, 50, 50, true);
				}
				listAppsData.add(appInfoData);
				
			} catch (PackageManager.NameNotFoundException e) {
				// A package removed between listing and this lookup throws NameNotFoundException;
				// it is logged and skipped so the rest of the list still builds.
				Log.e(TAG, "Package Name exception" + e);
			}		
		}		
		return listAppsData;
	}
	
	/**
	 * Always excludes this app's own package and "com.valbelix.tbp.lic".
	 */
	private static Set<String> getExcludedPackages(Context ctx) {
		Set<String> result = new HashSet<String>();
		result.add(ctx.getPackageName());
		result.add("com.valbelix.tbp.lic");
		return result;
	}
	
	/**
	 * For an unknown package this returns an AppsData with null strings and zero ints, not null,
	 * so callers must test a field such as packageName.
	 */
	public static AppsData getAppData(Context context, String appPkgName) {

	    PackageManager pm = context.getPackageManager();
	    AppsData appInfoData = new AppsData(); 
	    try 
	    {
	    	PackageInfo packageInfo = pm.getPackageInfo(appPkgName, 0);
		    appInfoData.label = packageInfo.applicationInfo.loadLabel(pm).toString();
			appInfoData.packageName = packageInfo.packageName;
			appInfoData.versionName = packageInfo.versionName;
			appInfoData.versionCode = packageInfo.versionCode;
			appInfoData.apkPath = packageInfo.applicationInfo.publicSourceDir;
			appInfoData.targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
		    // Scale the app icon down to a thumbnail.
		    Bitmap appThumbnail = toBitmap(packageInfo.applicationInfo.loadIcon(pm));
		    if(appThumbnail != null) {
		    	appInfoData.icon = Bitmap.createScaledBitmap(appThumbnail, 50, 50, true);
		    }
	    }
	    catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace();
	    }
		return appInfoData;
	  }
	
	
	/**
	 * Returns the icon at full size, unscaled, or null when the package is not found.
	 */
	public static Bitmap getAppIcon(Context context, String appPkgName) {

	    PackageManager pm = context.getPackageManager();
	    Bitmap appThumbnail = null;
	    try 
	    {
	    	PackageInfo packageInfo = pm.getPackageInfo(appPkgName, 0);
		    // Load the app icon.
		    appThumbnail = toBitmap(packageInfo.applicationInfo.loadIcon(pm));
	    }
	    catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace();
	    }
		return appThumbnail;
	  }

	/**
	 * Fields map as label to aname, package to pname, versionName to vname, versionCode to vcode,
	 * APK path to data, target SDK to tsversion.
	 */
	public static List<AppMetadata> listAppMetadata(Context context) {
		List<AppMetadata> listAppsData = new LinkedList<AppMetadata>();
		Set<String> excludedPkgNames = getExcludedPackages(context);
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			try {
				// Do not include system applications (unless updated) or this application.
				ApplicationInfo appInfo = pm.getApplicationInfo(p.packageName, 0);
				boolean isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				boolean isUpdatedSystemApp = (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
				// A preinstalled app never updated has FLAG_SYSTEM only and is skipped; once
				// updated it also has FLAG_UPDATED_SYSTEM_APP and is kept.
				if (isSystemApp && !isUpdatedSystemApp) {
					continue;
				}
				if (excludedPkgNames.contains(p.packageName)) {
					continue;
				}
				AppMetadata appInfoData = new AppMetadata();
				appInfoData.aname = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
				appInfoData.pname = p.packageName;
				appInfoData.vname = p.versionName;
				appInfoData.vcode = p.versionCode;
				appInfoData.data = p.applicationInfo.publicSourceDir;
				appInfoData.tsversion= p.applicationInfo.targetSdkVersion;
				listAppsData.add(appInfoData);
				
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "Package Name exception" + e);
			}		
		}	
		// Collections.sort is stable, so apps with labels equal ignoring case keep
		// PackageManager's order.
		Collections.sort(listAppsData, new AppNameComparator());
		return listAppsData;
	}
	
	public static AppMetadata getAppMetadata(Context context, String appPkgName) {

	    PackageManager pm = context.getPackageManager();
	    AppMetadata amd = null;
	    try 
	    {
	    	amd = new AppMetadata();
	    	PackageInfo packageInfo = pm.getPackageInfo(appPkgName, 0);
		    amd.aname = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
			amd.pname = packageInfo.packageName;
			amd.vname = packageInfo.versionName;
			amd.vcode = packageInfo.versionCode;
			amd.data = packageInfo.applicationInfo.publicSourceDir;
			amd.tsversion = packageInfo.applicationInfo.targetSdkVersion;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace();
	      // Discards the object built before the lookup, so an unknown package yields null rather
	      // than a half-filled record.
	      amd = null;
	    }
		return amd;
	  }
	
	public static boolean matchesInstalledVersion(Context context, 
			AppMetadata amd) {
		boolean result = false;
		
		 try 
		 {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(amd.pname, 0);
			// Both versionCode and versionName must match, the name ignoring case; a package that
			// is not installed leaves the result false.
			result = (pi.versionCode == amd.vcode && pi.versionName.equalsIgnoreCase(amd.vname));
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isPackageInstalled(Context context, String pkgName) {
		boolean result = false;

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkgName, 0);
			// Reached only if getPackageInfo did not throw, so presence is decided by the
			// exception alone.
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			// Do Nothing.
		}

		return result;
	}
	
	public static File saveThumbnail(Context context, String appPkgName) {

		// Writes the app icon as a PNG into the app's private files and
		// returns that file.

		Bitmap thumb = null;
		 // Get the thumbnail.
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(appPkgName,
					0);
			thumb = toBitmap(packageInfo.applicationInfo.loadIcon(packageManager));
			
			if (thumb != null) {
				
				// Every call writes the same private file name, so each call overwrites the
				// previous thumbnail.
				FileOutputStream fos = context.openFileOutput(
						"thumbnail.image", Context.MODE_PRIVATE);
				// PNG is lossless, so the quality value 90 has no effect.
				thumb.compress(Bitmap.CompressFormat.PNG, 90, fos);
			}
		} catch (PackageManager.NameNotFoundException e) {
			LoggerUtil.logException(context, Level.WARNING, e);
		} catch (Exception e) {
			LoggerUtil.logException(context, Level.WARNING, e);
		}

		// Returns this path even when nothing was written, such as for an unknown package, so the
		// file may be missing or hold an earlier app's icon.
		return context.getFileStreamPath("thumbnail.image");
	 }
	
	/**
	 * Copies the APK to "<pkgName>.apk" in the restore directory and then asks the system
	 * installer to open it.
	 */
	public static void installApk(Context context, String pkgName, String path) throws IOException {
		File sourceFile = new File(path);
		String restorePath = context.getString(R.string.restore_files_internal_storage_dir);
		File apkFile = new File(ApplicationUtils.getRestoresDirectory(context,
				restorePath), pkgName + ".apk");
		
		// An IOException from the copy propagates before any intent is started.
		FileUtils.copyFile(sourceFile, apkFile);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when starting an activity from a non-Activity Context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type routes the file URI to the package installer.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		
	}

	/**
	 * The icon as a bitmap. Icons that are not bitmaps, such as adaptive icons, are drawn at their
	 * intrinsic size.
	 */
	private static Bitmap toBitmap(Drawable icon) {
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		// Drawables with no intrinsic size report -1, and createBitmap rejects non-positive sizes,
		// so such icons become a 1x1 bitmap.
		int width = Math.max(icon.getIntrinsicWidth(), 1);
		int height = Math.max(icon.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Drawable.draw paints into its bounds, so bounds must match the bitmap or the icon may
		// draw empty or misplaced.
		icon.setBounds(0, 0, width, height);
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}
}
