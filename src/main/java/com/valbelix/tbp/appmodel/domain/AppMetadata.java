/*
 * Holds public fields only; Gson uses the field names as JSON keys, so renaming a field breaks
 * reading stored metadata.
 */
package com.valbelix.tbp.appmodel.domain;

/**
 * An installed app as stored, Gson-serialised, in a new entry's metadata: label, package,
 * version name and code, the APK path and the target SDK version.
 */
public class AppMetadata {

	public String aname;

	public String pname;

	public String vname;

	public int vcode;

	public String data;

	public int tsversion;
}
