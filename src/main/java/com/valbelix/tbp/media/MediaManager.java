package com.valbelix.tbp.media;

import android.content.Context;

import com.valbelix.tbp.domain.ErrorCode;

/**
 * The interface base class for specific media managers.
 * 
 */
public interface MediaManager {

	// Lifecycle methods
	void startSetup(Context context);

	boolean isConnected();

	/**
	 * RestoreTask enforces its network, roaming and wifi checks only when this returns true.
	 */
	boolean requiresNetwork();

    void setStatus(ErrorCode status);

	void cancelTransfer() throws MediaException;

	// APIs
	MediaInfo getMediaInfo() throws MediaException;

	/**
	 * These operations declare MediaException; setCredentials, configure and finishSetup report
	 * only through their return values or not at all.
	 */
	boolean createFolder(String path) throws MediaException;

    boolean delete(String path) throws MediaException;

    String[] list(String path) throws MediaException;

    String getLink(String path) throws MediaException;

	boolean move(String srcFile, String dstPath) throws MediaException;

    String getLocalPath(String path, String fileName) throws MediaException;

	boolean upload(String srcFile, String dstPath) throws MediaException;

	boolean setCredentials(String... credentials);

    boolean configure(String... settings);

    void finishSetup(String... params);

	/**
	 * Declares no methods; it serves only as a type.
	 */
	interface Listener {
	}

}
