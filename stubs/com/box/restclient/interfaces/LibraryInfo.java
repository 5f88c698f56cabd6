package com.box.restclient.interfaces;

/** Stand-in for the Box v2 rest client's library description. */
public interface LibraryInfo {
	String getLibraryName();
}
