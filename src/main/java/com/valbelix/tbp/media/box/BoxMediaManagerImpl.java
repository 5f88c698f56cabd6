/*
 * MediaManager for Box built on the library client h through BoxUtil, authenticated by a single
 * auth_token kept in private preferences. Remote paths are placed under a truBackup root:
 * resolveFolderId walks a path one folder at a time from root id 0 and caches each folder id per
 * account name. upload, createFolder, list and getLocalPath all build on that lookup. getMediaInfo
 * reports account name and space and saves the account name, which in turn selects the cache used
 * by later lookups. finishSetup stores the token and selects BOX as the app's media.
 */
package com.valbelix.tbp.media.box;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.box.androidlib.d.g;
import com.box.androidlib.h;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.FileEntity;
import com.valbelix.tbp.media.BaseMediaManagerImpl;
import com.valbelix.tbp.media.Cache;
import com.valbelix.tbp.media.CacheManager;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BoxMediaManagerImpl extends BaseMediaManagerImpl {

	private static final String TAG = BoxMediaManagerImpl.class.getSimpleName();
	/**
	 * Private "BOX" preferences, holding auth_token from finishSetup and account_name from
	 * getMediaInfo.
	 */
	private SharedPreferences prefs;
	private boolean initialized = false;
	private Context context;

	public BoxMediaManagerImpl(Context context) {

		super(context);
		// Instance some parameters in the constructor
		this.context = context;
		// The "BOX" file holds auth_token and account_name.
		prefs = context.getSharedPreferences("BOX", Context.MODE_PRIVATE);
	}

	@Override
	public MediaInfo getMediaInfo() throws MediaException {
		// A missing token is sent as an empty string; a "not_logged_in" status from Box then
		// becomes UNAUTHORIZED.
		String authToken = prefs.getString("auth_token", "");
		try {
			g response = h.a(
					"YOUR_BOX_API_KEY").c(authToken);

			String status = response.b();
			if (status.equals("not_logged_in")) {
				throw new MediaException(ErrorCode.UNAUTHORIZED,
						new Exception());
			}
			com.box.androidlib.a.d account = response.a();

			MediaInfo info = new MediaInfo();
			info.setAccountName(account.b());
			info.setAccountEmail("BOX");
			info.setAccountId("0");
			info.setAuthorized(true);

			info.setTotalSpace(account.c());
			// Free space is c() minus d(). For example, 10000 and 4000 give 6000.
			info.setFreeSpace(account.c() - account.d());
			// Saving the name also switches getCache to this account's cache for later folder
			// lookups.
			saveAccountName(account.b());

			return info;
		} catch (IOException e) {
			throw new MediaException(ErrorCode.NETWORK_FAILED, e);
		}
	}

	private void saveAccountName(String name) {
		// Save account name into the preferences
		prefs.edit().putString("account_name", name).commit();
	}

	@Override
	public boolean createFolder(String path) throws MediaException {
		String authToken = prefs.getString("auth_token", "");
		Pair<String, String> pair = StringUtils.splitAtLastSeparator(path,
				File.separator);
		try {
			// resolveFolderId creates any missing parents first; the returned entity is not used,
			// so success is always true and failure shows only as the exception.
			FileEntity fileEntity = BoxUtil.createFolder("YOUR_BOX_API_KEY", authToken, resolveFolderId(pair.first, true),
					pair.second);

		} catch (IOException e) {
			throw new MediaException(ErrorCode.FILE_CREATION, e);
		}
		return true;
	}

	@Override
	public boolean upload(String localPath, String remotePath)
			throws MediaException {
		String authToken = prefs.getString("auth_token", "");
		Pair<String, String> pair = StringUtils.splitAtLastSeparator(remotePath,
				File.separator);
		long uploadFolderId = 0;
		String fileName = pair.second;

		try {
			// Missing folders on the way are created here, so uploading to a new path works
			// without calling createFolder first.
			uploadFolderId = resolveFolderId(pair.first, true);
			FileEntity fileEntity = BoxUtil.uploadFile(
					"YOUR_BOX_API_KEY", authToken, fileName, localPath,
					uploadFolderId);
		} catch (IOException e) {
			throw new MediaException(ErrorCode.FILE_COPY_FAILED, e);
		}
		return true;
	}

	@Override
	public boolean move(String localPath, String remotePath)
			throws MediaException {
		boolean result = false;
		// upload returns true whenever it does not throw, so the result is decided by deleting the
		// local file, which returns false if the delete fails.
		result = upload(localPath, remotePath);
		if (result) {
			File file = new File(localPath);
			return file.delete();
		} else {
			return false;
		}
	}

	@Override
	public String getLink(String remotepath) throws MediaException {
		// Downloads into the app's check-file path and returns that path.
		return getLocalPath(remotepath,
				ApplicationUtils.getCheckFilePath(context));
	}

	@Override
	public String getLocalPath(String remotePath, String localPath)
			throws MediaException {
		try {

			Pair<String, String> pair = StringUtils.splitAtLastSeparator(remotePath,
					File.separator);
			// Folders are not created here: a missing folder yields -1, and a missing file throws
			// DATA_UNAVAILABLE.
			long folderId = resolveFolderId(pair.first, false);
			long fileId;

			String authToken = prefs.getString("auth_token", "");
			FileEntity fileEntity = BoxUtil.findFile(
					"YOUR_BOX_API_KEY", authToken, folderId, pair.second);
			if (fileEntity == null)
				throw new MediaException(ErrorCode.DATA_UNAVAILABLE, new Exception());
			fileId = Long.valueOf(fileEntity.id);
			File file = new File(localPath);
			BoxUtil.downloadFile("YOUR_BOX_API_KEY", authToken, fileId, file);

			return localPath;
		} catch (IOException e) {
			throw new MediaException(ErrorCode.FILE_COPY_FAILED, e);
		}
	}

	@Override
	public boolean delete(String path) {
		// Every call returns false and nothing is removed on Box.
		return false;
	}

	@Override
	public String[] list(String folderPath) throws MediaException {
		String[] paths;

		try {
			long folderId = resolveFolderId(folderPath, false);

			String authToken = prefs.getString("auth_token", "");

			List<FileEntity> filelist = BoxUtil.listFolder("YOUR_BOX_API_KEY", authToken, folderId);
			paths = new String[filelist.size()];
			int index = 0;
			for (FileEntity entity : filelist) {
				paths[index++] = entity.name;
			}
			return paths;
		} catch (UserRecoverableAuthIOException e) {
			throw new MediaException(ErrorCode.UNAUTHORIZED, e);
		} catch (IOException e) {
			// Any other I/O error gives an empty listing instead of an exception.
			e.printStackTrace();
			return new String[0];
		}
	}

	@Override
	public boolean isConnected() {
		// True as soon as an auth_token key was stored, even an empty one; the token itself is not
		// checked.
		return prefs.contains("auth_token");
	}

	@Override
	public boolean configure(String... settings) {
		// Returns false for any settings, which are ignored.
		return false;
	}

	@Override
	public boolean setCredentials(String... credentials) {
		return false;
	}

	@Override
	public void startSetup(Context context) {

	}

	@Override
	public void finishSetup(String... params) {

		// Only params[0] is kept as auth_token. Null or empty params store nothing, yet BOX is
		// still selected as the media.
		if (params != null && params.length > 0) {
			prefs.edit().putString("auth_token", params[0]).commit();
		}
		ApplicationInstance.getInstance().setMedia("BOX");
		
	}

	@Override
	public void cancelTransfer() {

	}

	@Override
	public boolean requiresNetwork() {
		return true;
	}

	private Cache getCache() {
		// The cache is chosen by the saved account name, so folder ids of different accounts are
		// kept apart.
		String name = prefs.getString("account_name", "");
		return CacheManager.getInstance().getCache(context, "BOX", name);
	}

	// Resolves the Box folder id of a path below the backup root, creating missing folders if asked.
	private long resolveFolderId(String path, boolean create)
			throws IOException {
		Cache cache = getCache();
		// Example: path "/db" gives key "/truBackup/db", which splits into "", "truBackup" and
		// "db"; the empty part is skipped.
		String keyPath = File.separator + "truBackup" + path;
		long folderId = cache.getLong(keyPath);
		// A cached id above zero skips the whole walk.
		if (folderId <= 0) {
			// Validate from root
			String[] pathElements = keyPath.split(File.separator);
			StringBuilder sb = new StringBuilder();
			// The walk starts by listing root folder id 0.
			folderId=0;
			String authToken = prefs.getString("auth_token", "");
			for (String element : pathElements) {
				if (element == null || element.length() == 0)
					continue;
				FileEntity fileEntity;
				sb.append(File.separator);
				fileEntity = null;
				for (FileEntity sub : BoxUtil.listFolder("YOUR_BOX_API_KEY", authToken, folderId))
					if (sub.isDir && sub.name.equalsIgnoreCase(element) && fileEntity == null) fileEntity = sub;
				if (fileEntity == null) {
					// not found
					if (!create) {
						// Without create, a missing folder gives id -1, which Box lists as nothing.
						return -1;
					}
					fileEntity = BoxUtil.createFolder("YOUR_BOX_API_KEY", authToken, folderId, element);
				}
				sb.append(element);
				folderId = Long.valueOf(fileEntity.id);
				// Each prefix is cached, "/truBackup" and then "/truBackup/db", so shallower paths
				// also hit the cache later.
				getCache().putLong(sb.toString(), folderId);
			}
		}
		return folderId;
	}

}
