/*
 * Returns a fixed list of mount-point prefixes, built anew on each call.
 */
package com.valbelix.tbp.media.sdcard;

public class SDCardUtil 
{
	public static String[] getRemovablePaths()
	{
		String[] paths = {"/storage", "/Removable", "/mnt", "/sdcard", "/emmc"};		
		return paths;
		
	}
}
