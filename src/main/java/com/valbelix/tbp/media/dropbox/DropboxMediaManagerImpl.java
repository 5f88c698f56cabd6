/*
 * Stores and fetches files in a Dropbox app folder through the Dropbox Android SDK v1, and maps
 * each SDK failure to a MediaException with an ErrorCode. The constructor restores saved tokens.
 * startSetup and finishSetup run the sign-in, and finishSetup saves the token pair in the
 * "DROPBOX" preferences for the next start. The transfer methods (upload, getLocalPath, delete,
 * list, createFolder, getFileInfo) all call the shared api object. upload retries server and
 * network failures with back-off, and uses getFileInfo to find the current revision of a large
 * file before finishing a chunked upload.
 */
package com.valbelix.tbp.media.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Account;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.DropboxAPI.UploadRequest;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;
import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.BaseMediaManagerImpl;
import com.valbelix.tbp.media.FileInfo;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.media.MediaManagerFactory;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.SizeInBytes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.logging.Level;

public class DropboxMediaManagerImpl extends BaseMediaManagerImpl {

	private static final String TAG = DropboxMediaManagerImpl.class
			.getSimpleName();
	/**
	 * With APP_FOLDER access, every path given to the methods below is resolved inside this app's
	 * own Dropbox folder.
	 */
	public static final AccessType ACCESS_TYPE = AccessType.APP_FOLDER;

	/**
	 * Parses the modified text from entry metadata in getFileInfo. The Locale.US setting keeps
	 * English day and month names parseable whatever the device locale is.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
	/**
	 * A single client whose session carries the access tokens; every remote call in this class
	 * goes through it.
	 */
	private DropboxAPI<AndroidAuthSession> api;
	private Context context;
	/**
	 * Set to true only by setCredentials when it gets a non-empty token pair. It is never reset to
	 * false here, and isConnected reports it directly.
	 */
	private boolean authorized = false;
	/**
	 * Private store for the token pair under the names "key" and "secret". The constructor reads
	 * it and finishSetup writes it.
	 */
	SharedPreferences preferences;

	/**
	 * Holds the request for the most recent small upload, so it stays reachable from outside
	 * upload while the transfer runs.
	 */
	UploadRequest uploadRequest;
	/**
	 * Holds the uploader for the most recent upload above the chunk threshold, created fresh on
	 * each attempt.
	 */
	DropboxAPI<AndroidAuthSession>.ChunkedUploader chunkedUploader;

	/**
	 * Restores any token pair saved by finishSetup from the private "DROPBOX" preferences. On first
	 * run both values are empty, so setCredentials leaves the session unauthorized.
	 */
	public DropboxMediaManagerImpl(Context context) {
		super(context);
		this.context = context;
		AppKeyPair appKeys = new AppKeyPair(
				"YOUR_DROPBOX_APP_KEY",
				"YOUR_DROPBOX_APP_SECRET");
		AndroidAuthSession session = new AndroidAuthSession(appKeys, ACCESS_TYPE);
		api = new DropboxAPI<AndroidAuthSession>(session);
		preferences = context.getSharedPreferences("DROPBOX", Context.MODE_PRIVATE);

		String key = preferences.getString("key", "");
		String secret = preferences.getString("secret", "");

		setCredentials(key, secret);
	}

	@Override
	public boolean setCredentials(String... args) {

		// Needs at least a key and a secret, in that order; any further arguments are ignored.
		if (args.length < 2)
			return false;

		String key = args[0];
		String secret = args[1];

		// An empty value leaves both the session and the authorized flag as they were.
		if (key.length() == 0 || secret.length() == 0)
			return false;

		api.getSession().setAccessTokenPair(new AccessTokenPair(key, secret));
		authorized = true;

		return true;
	}

	@Override
	public boolean configure(String... args) {
		return false;
	}

	@Override
	public boolean isConnected() {
		return authorized;
	}

	/**
	 * Opens the Dropbox sign-in flow; finishSetup must run once the user returns to complete it.
	 */
	@Override
	public void startSetup(Context context) {
		api.getSession().startAuthentication(context);
	}

	@Override
	public void finishSetup(String... params) {

		// Does nothing unless the flow started by startSetup succeeded. finishAuthentication has
		// to come before getAccessTokenPair, which reads the resulting tokens.
		if (api.getSession().authenticationSuccessful()) {
			try {
				// Mandatory call to complete the auth
				api.getSession().finishAuthentication();
				// Store it locally in our app for later use
				AccessTokenPair tokens = api.getSession().getAccessTokenPair();

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("key", tokens.key);
				editor.putString("secret", tokens.secret);
				editor.commit();

				api.getSession().setAccessTokenPair(tokens);
				// Makes Dropbox the application's selected media and passes the tokens to the
				// manager the factory returns for "DROPBOX", so that manager is marked authorized.
				ApplicationInstance.getInstance().setMedia("DROPBOX");
				MediaManagerFactory.getManager("DROPBOX")
						.setCredentials(tokens.key, tokens.secret);

				// Event for changing the default media type to Dropbox
				if (null != EasyTracker.getTracker()) {
					EasyTracker.getTracker().sendEvent("MEDIA", "DROPBOX", "", Long.valueOf(0L));
				}

			} catch (Exception e) {

				// A failure is logged at SEVERE and not thrown, so the caller gets no signal, and
				// any steps after the failing one do not run.
				LoggerUtil.logException(context, Level.SEVERE, e);

			}
		}
	}

	@Override
	public MediaInfo getMediaInfo() throws MediaException {

		MediaInfo mediaInfo = new MediaInfo();
		try {
			// The account lookup is the only remote call here. If it succeeds, the returned
			// MediaInfo is always marked authorized.
			Account info = api.accountInfo();
			mediaInfo.setAccountName(info.displayName);
			mediaInfo.setAccountEmail("DROPBOX");
			mediaInfo.setAccountId("http://dropbox.com");
			mediaInfo.setAuthorized(true);
			mediaInfo.setTotalSpace(info.quota);
			// Free space is the total quota minus personal and shared usage. For example, a quota
			// of 2000 with 1200 normal and 300 shared gives 500.
			mediaInfo.setFreeSpace(info.quota
					- (info.quotaNormal + info.quotaShared));

			return mediaInfo;
		} catch (DropboxUnlinkedException e) {
			// The AuthSession wasn't properly authenticated or user unlinked.
			throw new MediaException("User has unlinked.",
					ErrorCode.UNAUTHORIZED, e);
		} catch (DropboxServerException e) {

			// Any server status not matched below keeps SERVICE_BUSY.
			ErrorCode errorCode = ErrorCode.SERVICE_BUSY;

			switch (e.error) {
			case DropboxServerException._401_UNAUTHORIZED:
				errorCode = ErrorCode.UNAUTHORIZED;
				break;
			case DropboxServerException._404_NOT_FOUND:
				errorCode = ErrorCode.DATA_UNAVAILABLE;
				break;
			case DropboxServerException._503_SERVICE_UNAVAILABLE:
				errorCode = ErrorCode.SERVICE_UNAVAILABLE;
				break;
			case DropboxServerException._507_INSUFFICIENT_STORAGE:
				errorCode = ErrorCode.INSUFFICIENT_STORAGE;
				break;
			}
			throw new MediaException("Server Response failed.", errorCode, e);
		} catch (DropboxIOException e) {
			throw new MediaException("Network failed.",
					ErrorCode.NETWORK_FAILED, e);
		} catch (DropboxException e) {

			throw new MediaException("Get account info failed",
					ErrorCode.UNKNOWN_ERROR, e);

		}

	}

	@Override
	public boolean upload(String sourceFile, String destinationFile) throws MediaException {

		// Supplies the random jitter for the back-off delay between attempts.
		Random random = new Random();
		MediaException mediaException = null;

		FileInputStream file = null;
		File upload = new File(sourceFile);
		// Returns false without any remote call if the source file is missing or has zero length.
		if (!upload.exists()) {
			return false;
		}
		if (upload.length() == 0) {
			return false;
		}

		// Runs until a break after a successful upload, an immediate throw, or the give-up check
		// after the fifth attempt (attempt 4).
		for (int attempt = 0;; attempt++) {

			// Each attempt checks the base class status first. Once it is no longer IN_PROGRESS,
			// the method throws with that status, chained to the last retried failure (null on the
			// first pass).
			if (getEffectiveStatus() != ErrorCode.IN_PROGRESS) {
				throw new MediaException("Copy failed : " + sourceFile,
						getEffectiveStatus(), mediaException);
			}

			try {

				// The stream is reopened on every attempt, so each retry sends the file from its
				// first byte.
				file = new FileInputStream(upload);
				long len = 0;

				String rev = null;

				len = upload.length();

				// Files larger than SizeInBytes.megabytesToBytes(10) go through the chunked
				// uploader; smaller ones are sent in one overwrite request.
				if (len > SizeInBytes.megabytesToBytes(10)) {

					chunkedUploader = api.getChunkedUploader(file, len);

					// Each upload() call sends one more chunk of the stream, until the uploader
					// reports the whole length sent.
					while (!chunkedUploader.isComplete()) {
						// This chunk is done, so upload another.
						chunkedUploader.upload();
					}

					FileInfo info;
					try {
						// getFileInfo stores the revision in its name field. If the file already
						// exists, its revision is passed to finish as the parent revision. A
						// DATA_UNAVAILABLE result (not found) leaves rev null, and any other error
						// propagates.
						info = getFileInfo(destinationFile);
						rev = info.name;
					} catch (MediaException e) {
						if (e.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
							throw e;
						}
					}
					chunkedUploader.finish(destinationFile, rev);

					break;
				} else {

					// Overwrites any existing file at destinationFile; the null argument means no
					// progress listener.
					uploadRequest = api.putFileOverwriteRequest(destinationFile,
							file, len, null);

					if (uploadRequest != null) {
						Log.i("DbExampleLog", "The uploaded file's rev is: " + uploadRequest.upload().rev);
					}
					break;
				}

			} catch (DropboxUnlinkedException e) {
				// The AuthSession wasn't properly authenticated or user
				// unlinked.
				throw new MediaException("User has unlinked.",
						ErrorCode.UNAUTHORIZED, e);
			} catch (DropboxServerException e) {
				// Server errors, like the network errors below, are not thrown here. They are
				// recorded in mediaException and the loop goes on to back off and retry.
				try {
					ErrorCode errorCode = ErrorCode.SERVICE_BUSY;

					switch (e.error) {
					case DropboxServerException._401_UNAUTHORIZED:
						errorCode = ErrorCode.UNAUTHORIZED;
						break;
					case DropboxServerException._404_NOT_FOUND:
						errorCode = ErrorCode.DATA_UNAVAILABLE;
						break;
					case DropboxServerException._503_SERVICE_UNAVAILABLE:
						errorCode = ErrorCode.SERVICE_UNAVAILABLE;
						break;
					case DropboxServerException._507_INSUFFICIENT_STORAGE:
						errorCode = ErrorCode.INSUFFICIENT_STORAGE;
						break;
					}
					mediaException = new MediaException(
							"Server Response failed for path :"
									+ destinationFile, errorCode, e);
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (IOException ioe) {
							// safe to ignore.
						}
					}
				}

			} catch (DropboxIOException e) {
				try {
					mediaException = new MediaException("Network failed.",
							ErrorCode.NETWORK_FAILED, e);
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (IOException ioe) {
							// safe to ignore.
						}

					}
				}
			} catch (DropboxFileSizeException e) {
				// This failure and every one below is thrown at once, with no retry. The stream is
				// closed first.
				try {
					throw new MediaException("File size limit exceeded :" + destinationFile, ErrorCode.SIZE_LIMIT, e);
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (IOException ioe) {
							// safe to ignore.
						}

					}
				} 
			} catch (DropboxPartialFileException e) {
				try {
					throw new MediaException("User cancelled the request :" + destinationFile, ErrorCode.USER_CANCEL, e);
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (IOException ioe) {
							// safe to ignore.
						}

					}
				} 
			} catch (DropboxException e) {
				// This catch must stay below the specific Dropbox exception types, and
				// FileNotFoundException must stay above IOException. A broader catch placed
				// earlier would hide the narrower ones and fail to compile.
				try {
					throw new MediaException("Normal upload to Dropbox failed :", ErrorCode.FILE_COPY_FAILED, e);
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (IOException ioe) {
							// safe to ignore.
						}

					}
				} 
			} catch (FileNotFoundException e) {
				try {
					throw new MediaException("Source file not available:", ErrorCode.DATA_UNAVAILABLE, e);
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (IOException ioe) {
							// safe to ignore.
						}

					}
				} 
			} catch (IOException e) {
				try {
					throw new MediaException("Chunked upload to Dropbox failed :" + destinationFile, ErrorCode.FILE_COPY_FAILED, e);
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (IOException ioe) {
							// safe to ignore.
						}

					}
				} 
			} finally {
				// Runs on every path, including success, so the stream is closed before the
				// back-off or the return. Closing it a second time after the inner finally has no
				// further effect.
				if (file != null) {
					try {
						file.close();
					} catch (IOException ioe) {
						// safe to ignore.
					}
				}
			}

			// Exponential back-off with random jitter before retrying
			int millis = (1 << attempt) * 1000 + random.nextInt(1000 + 1);
			SystemClock.sleep(millis);

			// Give up after five attempts
			if (attempt == 4) {

				if (mediaException != null) {
					 throw mediaException;
				}
				return false;

			}
		}

		return true;
	}

	@Override
	public boolean move(String sourceFile, String destinationFile) throws MediaException {

		// The local source is deleted only after a successful upload. The result is that of the
		// delete, so a successful upload followed by a failed delete returns false.
		boolean upload = upload(sourceFile, destinationFile);

		if (upload) {
			return new File(sourceFile).delete();
		}

		return false;
	}

	@Override
	public String getLink(String source) throws MediaException {

		// Downloads into the path given by ApplicationUtils.getCheckFilePath and returns that
		// local path, not a remote URL.
		String cachePath = ApplicationUtils.getCheckFilePath(context);
		return getLocalPath(source, cachePath);
	}

	@Override
	public String getLocalPath(String source, String destination)
			throws MediaException {

		FileOutputStream outputStream = null;
		try {

			// Opening the output stream creates or truncates the destination before any data
			// arrives, so a failed download can leave a partial or empty file there.
			outputStream = new FileOutputStream(new File(destination));
			// Passes the latest revision (null) and no progress listener; the file content is
			// streamed straight into the destination.
			DropboxAPI.DropboxFileInfo info = api.getFile(source, null,
					outputStream, null);

			Log.i("Dropbox", "The file's rev is: " + info.getMetadata().rev);

		} catch (DropboxUnlinkedException e) {
			// The AuthSession wasn't properly authenticated or user unlinked.
			throw new MediaException("User has unlinked.",
					ErrorCode.UNAUTHORIZED, e);
		} catch (DropboxServerException e) {

			ErrorCode errorCode = ErrorCode.SERVICE_BUSY;

			switch (e.error) {
			case DropboxServerException._401_UNAUTHORIZED:
				errorCode = ErrorCode.UNAUTHORIZED;
				break;
			case DropboxServerException._404_NOT_FOUND:
				errorCode = ErrorCode.DATA_UNAVAILABLE;
				break;
			case DropboxServerException._503_SERVICE_UNAVAILABLE:
				errorCode = ErrorCode.SERVICE_UNAVAILABLE;
				break;
			case DropboxServerException._507_INSUFFICIENT_STORAGE:
				errorCode = ErrorCode.INSUFFICIENT_STORAGE;
				break;
			}
			throw new MediaException(
					"Server Response failed for path :" + source, errorCode, e);
		} catch (DropboxIOException e) {
			throw new MediaException("Network failed.",
					ErrorCode.NETWORK_FAILED, e);
		} catch (DropboxPartialFileException e) {
			// We canceled the operation
			throw new MediaException("File partially downloaded :" + source,
					ErrorCode.PARTIAL_DOWNLOAD, e);
		} catch (FileNotFoundException e) {
			// Couldn't create a file on the SD card.
			throw new MediaException(ErrorCode.DATA_UNAVAILABLE, e);
		} catch (DropboxException e) {
			// Unknown error
			throw new MediaException("Get Failed", ErrorCode.DOWNLOAD_FAILED, e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ioe) {
					// safe to ignore.
				}
			}
		}
		// On success, returns the destination path exactly as given.
		return destination;
	}

	@Override
	public boolean delete(String destinationPath) throws MediaException {

		try {
			api.delete(destinationPath);
		} catch (DropboxUnlinkedException e) {
			// The AuthSession wasn't properly authenticated or user unlinked.
			throw new MediaException("User has unlinked.",
					ErrorCode.UNAUTHORIZED, e);
		} catch (DropboxServerException e) {

			ErrorCode errorCode = ErrorCode.SERVICE_BUSY;

			switch (e.error) {
			case DropboxServerException._401_UNAUTHORIZED:
				errorCode = ErrorCode.UNAUTHORIZED;
				break;
			case DropboxServerException._404_NOT_FOUND:
				// A missing remote path gives false instead of an exception; success gives true.
				return false;
			case DropboxServerException._503_SERVICE_UNAVAILABLE:
				errorCode = ErrorCode.SERVICE_UNAVAILABLE;
				break;
			case DropboxServerException._507_INSUFFICIENT_STORAGE:
				errorCode = ErrorCode.INSUFFICIENT_STORAGE;
				break;
			}
			throw new MediaException("Server Response failed for path :"
					+ destinationPath, errorCode, e);
		} catch (DropboxIOException e) {
			throw new MediaException("Network failed.",
					ErrorCode.NETWORK_FAILED, e);
		} catch (DropboxFileSizeException e) {
			throw new MediaException("File size limit exceeded :"
					+ destinationPath, ErrorCode.SIZE_LIMIT, e);
		} catch (DropboxException e) {
			// Unknown error
			throw new MediaException("Delete failed :" + destinationPath,
					ErrorCode.DELETE_FAILED, e);
		}
		return true;

	}

	@Override
	public String[] list(String source) throws MediaException {

		List<Entry> listFiles;
		try {

			// Lists the folder's children; each entry's file name goes into the result in the
			// order returned, so an empty folder yields an empty array.
			Entry entries = api.metadata(source, 0, null, true, null);
			listFiles = entries.contents;
			String[] result = new String[listFiles.size()];
			int count = 0;
			for (Entry e : listFiles) {
				result[count++] = e.fileName();
			}
			return result;

		} catch (DropboxUnlinkedException e) {
			// The AuthSession wasn't properly authenticated or user unlinked.
			throw new MediaException("User has unlinked.",
					ErrorCode.UNAUTHORIZED, e);
		} catch (DropboxServerException e) {

			ErrorCode errorCode = ErrorCode.SERVICE_BUSY;

			switch (e.error) {
			case DropboxServerException._401_UNAUTHORIZED:
				errorCode = ErrorCode.UNAUTHORIZED;
				break;
			case DropboxServerException._404_NOT_FOUND:
				errorCode = ErrorCode.DATA_UNAVAILABLE;
				break;
			case DropboxServerException._503_SERVICE_UNAVAILABLE:
				errorCode = ErrorCode.SERVICE_UNAVAILABLE;
				break;
			case DropboxServerException._507_INSUFFICIENT_STORAGE:
				errorCode = ErrorCode.INSUFFICIENT_STORAGE;
				break;
			}
			throw new MediaException(
					"Server Response failed for path :" + source, errorCode, e);
		} catch (DropboxIOException e) {
			throw new MediaException("Network failed.",
					ErrorCode.NETWORK_FAILED, e);
		} catch (DropboxException e) {
			throw new MediaException("Directory listing failed :" + source,
					ErrorCode.SERVICE_UNAVAILABLE, e);
		}

	}

	@Override
	public boolean createFolder(String destinationPath) throws MediaException {

		try {
			api.createFolder(destinationPath);
		} catch (DropboxUnlinkedException e) {
			// The AuthSession wasn't properly authenticated or user unlinked.
			throw new MediaException("User has unlinked.",
					ErrorCode.UNAUTHORIZED, e);
		} catch (DropboxServerException e) {

			ErrorCode errorCode = ErrorCode.SERVICE_BUSY;

			switch (e.error) {
			case DropboxServerException._401_UNAUTHORIZED:
				errorCode = ErrorCode.UNAUTHORIZED;
				break;
			// A 403 response gives false instead of an exception; success gives true.
			case DropboxServerException._403_FORBIDDEN:
				return false;
			case DropboxServerException._404_NOT_FOUND:
				errorCode = ErrorCode.DATA_UNAVAILABLE;
				break;
			case DropboxServerException._503_SERVICE_UNAVAILABLE:
				errorCode = ErrorCode.SERVICE_UNAVAILABLE;
				break;
			case DropboxServerException._507_INSUFFICIENT_STORAGE:
				errorCode = ErrorCode.INSUFFICIENT_STORAGE;
				break;
			}
			throw new MediaException("Server Response failed for path :"
					+ destinationPath, errorCode, e);
		} catch (DropboxIOException e) {
			throw new MediaException("Network failed.",
					ErrorCode.NETWORK_FAILED, e);
		} catch (DropboxException e) {
			// Unknown error
			throw new MediaException("Create folder failed :" + destinationPath,
					ErrorCode.SERVICE_UNAVAILABLE, e);
		}
		return true;
	}

	@Override
	public void cancelTransfer() throws MediaException {

		// The abort runs on a new thread that receives this manager, so this call returns without
		// waiting for the transfer to stop.
		DropboxAbortRunnable runnable = new DropboxAbortRunnable(this);
		try {
			new Thread(runnable).start();
		} catch (Exception e) {
			throw new MediaException("Error cancelling the job",
					ErrorCode.UNKNOWN_ERROR, e);
		}
	}
	
	@Override
	public boolean requiresNetwork() {
		// Always true, because every operation other than setup goes to the Dropbox service.
		return true;
	}
	
	public FileInfo getFileInfo(String source) throws MediaException {
		
		try {

			// Requests metadata for the single path without listing children.
			Entry entries = api.metadata(source,1,null,false,null);
			
			FileInfo info = new FileInfo();
			info.path = entries.fileName();
			// The name field holds the revision and type holds the hash; upload reads name as the
			// parent revision for chunked uploads.
			info.name = entries.rev;
			info.type = entries.hash;
			info.checksum = "";
			info.directory = entries.isDir;
			// This value replaces the empty checksum set just above. It is built from the parent
			// path, File.pathSeparator and the file name.
			info.checksum = entries.parentPath() + File.pathSeparator + entries.fileName();
			info.size = entries.bytes;

			try {
				// A date that does not parse is printed and skipped, leaving modified unset, while
				// the rest of the info is still returned.
				info.modified = dateFormat.parse(entries.modified).getTime();
			} catch (ParseException e) {
	            e.printStackTrace();
			}
			return info;
		} catch (DropboxUnlinkedException e) {
				// The AuthSession wasn't properly authenticated or user unlinked.
				throw new MediaException("User has unlinked.",
						ErrorCode.UNAUTHORIZED, e);
			} catch (DropboxServerException e) {
		
			ErrorCode errorCode = ErrorCode.SERVICE_BUSY;
			
			switch (e.error) {
			case DropboxServerException._401_UNAUTHORIZED:
				errorCode = ErrorCode.UNAUTHORIZED;
				break;
			
			case DropboxServerException._404_NOT_FOUND:
				errorCode = ErrorCode.DATA_UNAVAILABLE;
				break;
			case DropboxServerException._503_SERVICE_UNAVAILABLE:
				errorCode = ErrorCode.SERVICE_UNAVAILABLE;
				break;
			case DropboxServerException._507_INSUFFICIENT_STORAGE:
				errorCode = ErrorCode.INSUFFICIENT_STORAGE;
				break;
			}
			throw new MediaException("Server Response failed for path :" + source, errorCode, e);
		} catch (DropboxIOException e) {
			throw new MediaException("Network failed.",
					ErrorCode.NETWORK_FAILED, e);
		} catch (DropboxException e) {
			throw new MediaException("File Info fetch Failed", ErrorCode.SERVICE_UNAVAILABLE, e);
		}
	}
}
