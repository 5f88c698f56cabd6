package com.box.client;

import com.box.restclient.interfaces.LibraryInfo;

/** Stand-in for the Box v2 client's library description base class. */
public abstract class BoxLibrary implements LibraryInfo {
}
