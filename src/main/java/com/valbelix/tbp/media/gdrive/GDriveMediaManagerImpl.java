/*
 * Implements the Google Drive backend of the media layer, using an OAuth2 account credential and a
 * Drive client, and keeps the account name and an "authorized" flag in private SharedPreferences
 * named "GOOGLE DRIVE". Each operation splits its path into a parent folder and a title, then
 * resolveFolderId maps that parent, placed under "/truBackup", to a Drive id through a per-account
 * cache, walking from root and creating folders where asked. The GDriveUtil calls that follow set
 * the flag true on success and false on UserRecoverableAuthIOException, and Drive errors become
 * MediaException codes. isConnected only reads that flag. configure must build driveService before
 * any call, which the constructor and finishSetup do.
 */
package com.valbelix.tbp.media.gdrive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.IOUtils;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.BaseMediaManagerImpl;
import com.valbelix.tbp.media.Cache;
import com.valbelix.tbp.media.CacheManager;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;

public class GDriveMediaManagerImpl extends BaseMediaManagerImpl {
	private static final String TAG = GDriveMediaManagerImpl.class.getSimpleName();

	/**
	 * Carries the selected account; configure writes its account name and getMediaInfo reads it
	 * back.
	 */
	private GoogleAccountCredential credential;
	/**
	 * Replaced by every configure call that receives at least one argument.
	 */
	private Drive driveService;
	private Context appContext;
	/**
	 * Stores the keys "accountname" and "authorized"; the account name also selects the folder-id
	 * cache in getCache.
	 */
	private SharedPreferences preferences;

	public GDriveMediaManagerImpl(Context context) {
		super(context);
		appContext = context;
		Collection<String> mScopes = new ArrayList<>();
		// This scope grants access to the whole Drive, not just to files this app created.
		mScopes.add("https://www.googleapis.com/auth/drive");

		credential = GoogleAccountCredential.usingOAuth2(context.getApplicationContext(), mScopes);
		preferences = appContext.getSharedPreferences("GOOGLE DRIVE", Context.MODE_PRIVATE);

		// Returns "" when no account has been stored yet.
		String accountName = getAccountName();
		// One account argument is always passed, even when none was stored, so configure always
		// builds driveService here. The methods below use driveService without checking it.
		configure(accountName);
	}

	/**
	 * commit() writes synchronously, so isConnected sees the new value as soon as this returns.
	 */
	private void setAuthorized(boolean authorized) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("authorized", authorized);
		editor.commit();
	}

	private String getAccountName() {
		return preferences.getString("accountname", "");
	}

	private void setAccountName(String account) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("accountname", account);
		editor.commit();
	}

	@Override
	public MediaInfo getMediaInfo() throws MediaException {
		// Only the "accountName cannot be null" repair path loops. Every other outcome returns or
		// throws on the first pass, so there are at most five attempts.
		for (int i = 0; i < 5; i++) {
			try {
				About about = driveService.about().get().execute();
				MediaInfo mediaInfo = new MediaInfo();
				mediaInfo.setAccountEmail("GOOGLE DRIVE");
				mediaInfo.setAccountName(credential.getSelectedAccountName());
				mediaInfo.setAuthorized(true);
				mediaInfo.setTotalSpace(about.getQuotaBytesTotal());
				// Free space is total quota minus aggregate usage; for example, 15,000,000,000
				// total and 4,000,000,000 used gives 11,000,000,000.
				mediaInfo.setFreeSpace(about.getQuotaBytesTotal() - about.getQuotaBytesUsedAggregate());
				mediaInfo.setAccountId(about.getRootFolderId());
				setAuthorized(true);
				return mediaInfo;
			}catch(UserRecoverableAuthIOException e){
				setAuthorized(false);
				throw new MediaException(ErrorCode.UNAUTHORIZED, e);
			} catch (IllegalArgumentException e) {
				throw new MediaException(ErrorCode.MEDIA_UNCONFIGURED, e);
			} catch (GoogleAuthIOException e) {
				throw new MediaException(ErrorCode.MEDIA_UNCONFIGURED, e);
			} catch (IOException e) {
				throw new MediaException(ErrorCode.NETWORK_FAILED, e);
			} catch (Exception e) {
				// Repairs a credential that has lost its account by using the credential's own
				// name, else the stored one. The name is saved, driveService is rebuilt and the
				// loop tries again.
				if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("accountName cannot be null")) {
					String account = credential.getSelectedAccountName();
					if (TextUtils.isEmpty(account)) {
						account = getAccountName();
					}
					if (!TextUtils.isEmpty(account)) {
						setAccountName(account);
						configure(account);
					}else{
						throw new MediaException(ErrorCode.MEDIA_UNCONFIGURED, e);
					}
				}else {
					throw new MediaException(ErrorCode.MEDIA_UNCONFIGURED, e);
				}
			}
		}
		// Reached only after five passes through the account-repair branch.
		throw new MediaException(ErrorCode.MEDIA_UNCONFIGURED, new Exception());
	}

	@Override
	public boolean createFolder(final String fileName) throws MediaException {
		Pair<String, String> pathPart = StringUtils.splitAtLastSeparator(fileName, File.separator);
		try {
			// The parent chain is created as needed. No check is made for an existing folder with
			// this title, so calling this twice creates two Drive folders with the same title.
			String parentId = resolveFolderId(pathPart.first, true, false);
			GDriveUtil.createFolder(driveService, parentId, pathPart.second);
			setAuthorized(true);
			return true;
		} catch (UserRecoverableAuthIOException e) {
			setAuthorized(false);
			throw new MediaException("Folder creation failed :"+fileName, ErrorCode.UNAUTHORIZED, e);
		} catch (GoogleJsonResponseException e) {
			throw new MediaException("Folder creation failed :"+fileName, ErrorCode.FILE_CREATION, e);
		} catch (GoogleAuthIOException e){
			throw new MediaException("Folder creation failed :"+fileName, ErrorCode.MEDIA_UNCONFIGURED, e);
		} catch (IOException e) {
			throw new MediaException("Folder creation failed :"+fileName, ErrorCode.NETWORK_FAILED, e);
		}
	}

	@Override
	public boolean upload(String fileName, String destination) throws MediaException {
		Pair<String, String> pathPart = StringUtils.splitAtLastSeparator(destination, File.separator);
		String parentFolderName = pathPart.first;
		String copyFileName = pathPart.second;
		MediaException ex = null;
		Random rnd = new Random();
		int counter = 0;
		// Set after a 404 so that the next attempt checks the cached parent id against Drive
		// before using it; it is cleared once resolution succeeds.
		boolean cachedIdInvalid = false;

		while (getEffectiveStatus() == ErrorCode.IN_PROGRESS) {

			try {
				String parentId = resolveFolderId(parentFolderName, true, cachedIdInvalid);
				cachedIdInvalid = false;
				com.google.api.services.drive.model.File file;
				// A non-trashed file with the same title in the parent is overwritten rather than
				// duplicated; if several match, the first one returned is used.
				file = GDriveUtil.findFileByTitle(driveService, parentId, copyFileName);
				if (file == null) {
					file = GDriveUtil.insertFile(driveService, copyFileName, fileName, parentId, "application/octet-stream");
				} else {
					file = GDriveUtil.updateFile(driveService, copyFileName, fileName, file, "application/octet-stream");
				}
				setAuthorized(true);
				return true;
			} catch (UserRecoverableAuthIOException e) {
				setAuthorized(false);
				throw new MediaException("Not authorized to upload : " + fileName, ErrorCode.UNAUTHORIZED, e);
			} catch (GoogleJsonResponseException e) {
				// A 401 stops at once. A 403 rate limit, judged by the first error's reason, a 404
				// or a 500 is retried. Any other status stops with FILE_COPY_FAILED.
				if (e.getStatusCode() == 401) {
					setAuthorized(false);
					throw new MediaException("Not authorized to upload : " + fileName, ErrorCode.UNAUTHORIZED, e);
				}else if (e.getStatusCode() == 403 && (e.getDetails().getErrors().get(0).getReason()
						.equals("rateLimitExceeded") ||
						e.getDetails().getErrors().get(0).getReason()
								.equals("userRateLimitExceeded"))) {
					ex = new MediaException(ErrorCode.SERVICE_BUSY, e);
				} else if (e.getStatusCode() == 404) {
					ex = new MediaException(ErrorCode.DATA_UNAVAILABLE, e);
					cachedIdInvalid = true;
				} else if (e.getStatusCode() == 500) {
					ex = new MediaException(ErrorCode.SERVICE_UNAVAILABLE, e);
				} else {
					throw new MediaException("Copy failed : " + fileName, ErrorCode.FILE_COPY_FAILED, e);
				}
			} catch (PartialUploadException e) {
				LoggerUtil.logException(appContext, Level.WARNING, e);
				ex = new MediaException("Partial uploaded : "+fileName, ErrorCode.PARTIAL_UPLOAD, e);
			} catch (GoogleAuthIOException e){
				ex = new MediaException("User unauthorized :" + fileName, ErrorCode.MEDIA_UNCONFIGURED, e);
			} catch (IOException e) {
				ex = new MediaException("Network Copy failed : " + fileName, ErrorCode.NETWORK_FAILED, e);
			}
			// ex holds the most recent failure and is logged on each failed attempt.
			if (ex != null) {
				LoggerUtil.logException(appContext, Level.WARNING, ex);
			}
			// Exponential back-off with random jitter before the next attempt
			SystemClock.sleep((1 << counter) * 1000 + rnd.nextInt(1001));
			// With counter at 0 to 4, the waits are 1–2 s, 2–3 s, 4–5 s, 8–9 s and 16–17 s. After
			// the fifth wait, counter reaches 5 and the last recorded failure is thrown.
			counter++;
			if (counter >= 5) {
				if (ex != null) {
					throw ex;
				} else {
					return false;
				}
			}
		}

		// ex is null here if the status changed before any attempt failed.
		throw new MediaException("Copy failed : " + fileName, getEffectiveStatus(), ex);
	}

	@Override
	public boolean move(String localPath, String destination) throws MediaException {
		// The local file is deleted only after a successful upload. A false result can therefore
		// mean the upload succeeded but the local file was kept.
		if (upload(localPath, destination)) {
			return new java.io.File(localPath).delete();
		}
		return false;
	}

	@Override
	public String getLink(String fileName) throws MediaException {
		// Downloads the file to the app's check-file path and returns that local path, not a web
		// link.
		return getLocalPath(fileName, ApplicationUtils.getCheckFilePath(appContext));
	}

	@Override
	public String getLocalPath(String fileName, String destination) throws MediaException {
		Pair<String, String> pathPart = StringUtils.splitAtLastSeparator(fileName, File.separator);
		String parentFolderName = pathPart.first;
		String title = pathPart.second;
		FileOutputStream fos = null;
		try {
			//Retrieve the existing parent folder.
			String parentId = resolveFolderId(parentFolderName, false, false);
			com.google.api.services.drive.model.File file = GDriveUtil.findFileByTitle(driveService, parentId, title);
			if (file == null) {
				throw new MediaException("get Failed : " + fileName, ErrorCode.DATA_UNAVAILABLE, new Exception());
			}
			java.io.File localFile;
			// The stream is null when the Drive file has no download URL.
			InputStream in = GDriveUtil.openDownloadStream(driveService, file.getId());
			localFile = new java.io.File(destination);
			fos = new FileOutputStream(localFile);
			// Passing true makes IOUtils.copy close the input stream; fos is closed in the finally
			// block.
			IOUtils.copy(in, fos, true);
			setAuthorized(true);
			return destination;
		} catch(UserRecoverableAuthIOException e){
			setAuthorized(false);
			throw new MediaException("Copy failed : " + fileName, ErrorCode.UNAUTHORIZED, e);
		}catch (GoogleJsonResponseException e) {
			// Nothing is retried here: a 403 rate limit becomes SERVICE_BUSY, a 500 becomes
			// SERVICE_UNAVAILABLE, and any other status, including 404, becomes DATA_UNAVAILABLE.
			if (e.getStatusCode() == 403 && (e.getDetails().getErrors().get(0).getReason()
					.equals("rateLimitExceeded") ||
					e.getDetails().getErrors().get(0).getReason()
							.equals("userRateLimitExceeded"))) {
				throw new MediaException(ErrorCode.SERVICE_BUSY, e);
			} else if (e.getStatusCode() == 500) {
				throw new MediaException("get Failed : " + fileName, ErrorCode.SERVICE_UNAVAILABLE, e);
			} else {
				throw new MediaException("get Failed : " + fileName, ErrorCode.DATA_UNAVAILABLE, e);
			}
		} catch (GoogleAuthIOException e){
			throw new MediaException("User unauthorized : " + fileName, ErrorCode.MEDIA_UNCONFIGURED, e);
		}catch (IOException e) {
			throw new MediaException("get Failed : " + fileName, ErrorCode.NETWORK_FAILED, e);
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public boolean delete(String fileName) throws MediaException {
		Pair<String, String> pathPart = StringUtils.splitAtLastSeparator(fileName, File.separator);
		String parentFolderName = pathPart.first;
		String title = pathPart.second;

		try {
			// Retrieve the existing parent folder.
			String parentId = resolveFolderId(parentFolderName, false, false);
			com.google.api.services.drive.model.File file = GDriveUtil.findFileByTitle(driveService, parentId, title);
			if (file == null) {
				// Nothing to delete, as Dropbox answers a missing path.
				return false;
			}
			// files().delete removes the file permanently instead of moving it to trash.
			GDriveUtil.deleteFile(driveService, file.getId());
			setAuthorized(true);
			return true;
		} catch (UserRecoverableAuthIOException e){
			setAuthorized(false);
			throw new MediaException(ErrorCode.UNAUTHORIZED, e);
		}catch(GoogleJsonResponseException e){
			if (e.getStatusCode() == 403 && (e.getDetails().getErrors().get(0).getReason()
					.equals("rateLimitExceeded") ||
					e.getDetails().getErrors().get(0).getReason()
							.equals("userRateLimitExceeded"))) {
				throw new MediaException(ErrorCode.SERVICE_BUSY, e);
			}else{
				throw new MediaException("delete Failed : " + fileName, ErrorCode.DATA_UNAVAILABLE, e);
			}
		}catch (GoogleAuthIOException e){
			throw new MediaException("User unauthorized :" + fileName, ErrorCode.MEDIA_UNCONFIGURED, e);
		} catch (IOException e) {
			// Here a network failure is reported as DOWNLOAD_FAILED, whereas the other operations
			// use NETWORK_FAILED.
			throw new MediaException(ErrorCode.DOWNLOAD_FAILED, e);
		}
	}

	@Override
	public boolean setCredentials(String... credentials) {
		// Ignores its arguments; the account is set through finishSetup or configure.
		return false;
	}

	@Override
	public String[] list(String directory) throws MediaException {
		try {
			String parentId = resolveFolderId(directory, false, false);
			// Retrieve the list of children under the parent folder.
			List<com.google.api.services.drive.model.File> children = GDriveUtil.listChildren(driveService, parentId);
			// listChildren collects every result page before returning. Its query does not exclude
			// trashed items, so they are counted here.
			int len = children.size();
			String[] list = new String[len];
			int index = 0;
			for (com.google.api.services.drive.model.File child : children) {
				// Returns titles, not ids, so a title shared by two children appears twice.
				list[index++] = child.getTitle();
			}
			setAuthorized(true);
			return list;
		} catch (UserRecoverableAuthIOException e) {
			setAuthorized(false);
			throw new MediaException("list failed : " + directory, ErrorCode.UNAUTHORIZED, e);
		} catch (GoogleJsonResponseException e) {
			if (e.getStatusCode() == 403 && (e.getDetails().getErrors().get(0).getReason()
					.equals("rateLimitExceeded") ||
					e.getDetails().getErrors().get(0).getReason()
							.equals("userRateLimitExceeded"))) {
				throw new MediaException(ErrorCode.SERVICE_BUSY, e);
			}else{
				throw new MediaException("list Failed : " + directory, ErrorCode.DATA_UNAVAILABLE, e);
			}
		}catch (GoogleAuthIOException e){
			throw new MediaException("User unauthorized :" + directory, ErrorCode.MEDIA_UNCONFIGURED, e);
		}catch (IOException e) {
			throw new MediaException("list failed : " + directory, ErrorCode.NETWORK_FAILED, e);
		}
	}

	@Override
	public void startSetup(Context context) {

	}

	@Override
	public void finishSetup(String... credentials) {
		// Takes the first credential as the account name, stores it, rebuilds the client and marks
		// the account authorized without contacting Drive. A null or empty array changes nothing.
		if(credentials != null && credentials.length != 0){
			String account = credentials[0];
			setAccountName(account);
			configure(account);
			setAuthorized(true);
		}
	}

	@Override
	public void cancelTransfer() {

	}

	@Override
	public boolean requiresNetwork() {
		return true;
	}

	@Override
	public boolean isConnected() {
		// Reads only the stored flag, false by default, and makes no network call.
		return preferences.getBoolean("authorized", false);
	}

	@Override
	public boolean configure(String... credentials) {
		boolean result = false;
		// An empty array leaves the previous client in place and returns false. An empty account
		// name still builds a client, which getMediaInfo's repair branch then handles.
		if(credentials.length > 0) {
			String selectedAccountName = credentials[0];
			credential.setSelectedAccountName(selectedAccountName);
			// The root URL is Drive's own unless a stand-in server is named (see README).
			driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
					.setRootUrl(System.getProperty("gdrive.standin.url", Drive.DEFAULT_ROOT_URL)).build();
			result = true;
		}
		return result;
	}

	private Cache getCache() {
		// The cache is looked up by the stored account name, so folder ids cached for one account
		// are not used after switching to another.
		String accountName = preferences.getString("accountname", "");
		return CacheManager.getInstance().getCache(appContext, "GOOGLE DRIVE", accountName);
	}

	/*
	 * Return "" if folder does not exist
	 */
	private String resolveFolderId(String path, boolean createIfNecessary, boolean invalid) throws IOException {
		Cache cache = getCache();
		// For example, "/docs" becomes "/truBackup/docs", which is also the cache key.
		String fullPath = File.separator + "truBackup" + path;
		String id = cache.getString(fullPath);
		com.google.api.services.drive.model.File file;

		// A cached id is trusted unless invalid is set. In that case it is returned only if Drive
		// still has it and it is not trashed; any error falls through to the full walk.
		if (id != null && id.length() > 0) {
			if(!invalid){
				return id;
			}
			try {
				file = GDriveUtil.getFileIfNotTrashed(driveService, id);
				if(file != null) {
					return id;
				}
			}catch(Exception e){}
		}

		// A leading separator produces an empty first part, which the loop skips.
		String[] parts = fullPath.split(File.separator);
		StringBuilder buf = new StringBuilder();
		// "root" is Drive's alias for the top-level folder.
		String prevId = "root";

		// For example, for "/truBackup/docs", truBackup is found or created under root and cached
		// as "/truBackup", then docs under that id and cached as "/truBackup/docs", and the id of
		// docs is returned.
		for (String part : parts) {
			if (part == null || part.length() == 0) {
				continue;
			}
			buf.append(File.separator);
			file = GDriveUtil.findFileByTitle(driveService, prevId, part);

			if (file == null) {
				if (createIfNecessary) {
					file = GDriveUtil.createFolder(driveService, prevId, part);
				} else {
					// Returns "", while the prefixes already resolved stay cached.
					id = new String();
					break;
				}
			}
			id = file.getId();
			prevId = id;
			buf.append(part);
			// Each resolved prefix is cached under its own path, so a later request for exactly
			// that prefix is answered from the cache; a new id overwrites any stale entry.
			getCache().putString(buf.toString(), id);
		}
		return id;
	}

}
