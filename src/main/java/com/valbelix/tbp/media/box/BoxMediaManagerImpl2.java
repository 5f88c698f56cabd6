/*
 * MediaManager for Box built on an a_2 client through the BoxUtil2 helpers, with access and
 * refresh tokens kept in accountPrefs. finishSetup stores the four token values and calls
 * configure, which builds or reuses the client and hands it the stored preferences. getMediaInfo
 * and the file operations then use that client. resolveFolderId resolves paths under a truBackup
 * root, walking from folder id "0", caching string ids per account name, and creating folders when
 * asked. Downloads are copied into a local file through an input stream.
 */
package com.valbelix.tbp.media.box;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.box.a.a_2;
import com.box.a.b.i;
import com.box.a.b.k;
import com.box.a.b.l;
import com.box.a.b.m;
import com.box.a.b.v;
import com.box.a.g.j;
import com.google.api.client.util.IOUtils;
import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.BaseMediaManagerImpl;
import com.valbelix.tbp.media.Cache;
import com.valbelix.tbp.media.CacheManager;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaInfo;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class BoxMediaManagerImpl2 extends BaseMediaManagerImpl {

	private static final String TAG = BoxMediaManagerImpl2.class.getSimpleName();
	/**
	 * Holds the token values and account_name; isConnected treats any entry here as a connection.
	 */
	private SharedPreferences accountPrefs;
	private Context context;
	/**
	 * Created or refreshed by configure and used for every Box call below.
	 */
	private a_2 boxClient;
	/**
	 * Passed to BoxUtil2 on each upload.
	 */
	private j progressListener;

	protected BoxMediaManagerImpl2() {
		super(null);
	}

	@Override
	public MediaInfo getMediaInfo() throws MediaException {
		try {
			// Without any stored preference the call fails as UNAUTHORIZED before any request is
			// made.
			if (isConnected()){
				v user = boxClient.j().a(null);
				MediaInfo info = new MediaInfo();
				info.setAccountName(user.a());
				info.setAccountEmail("BOX");
				info.setAccountId("0");
				info.setAuthorized(true);
				info.setTotalSpace(user.b());
				// Free space is b() minus c(). For example, 10000 and 4000 give 6000.
				info.setFreeSpace(user.b() - user.c());
				saveAccountName(user.a());
				return info;
			}
			else
				throw new MediaException(ErrorCode.UNAUTHORIZED, new Exception());
		} catch (com.box.b.b.a e1) {
			throw new MediaException(ErrorCode.NETWORK_FAILED, e1);
		} catch (com.box.a.d.c e2) {
			throw new MediaException(ErrorCode.SERVICE_UNAVAILABLE, e2);
		} catch (com.box.a.d.a e2) {
			throw new MediaException(ErrorCode.UNAUTHORIZED, e2);
		}
		
	}

	private void saveAccountName(String name) {
		// Save account name into the preferences
		accountPrefs.edit().putString("account_name", name).commit();
	}

	@Override
	public boolean createFolder(String path) throws MediaException {
		Pair<String, String> pair = StringUtils.splitAtLastSeparator(path, File.separator);
		// Missing parents are created before BoxUtil2 is asked about the last path element.
		String parentId = resolveFolderId(pair.first, true);
		
		k result = BoxUtil2.getFolderInfo(boxClient, parentId, pair.second);
		
		// The full path's id is cached under the same /truBackup key that resolveFolderId reads,
		// so later lookups skip Box.
		getCache().putString(File.separator + "truBackup" + path,
				result.g());
		return true;
	}

	@Override
	public boolean upload(String localPath, String remotePath) throws MediaException {
		Pair<String, String> pair = StringUtils.splitAtLastSeparator(remotePath,
				File.separator);
		String fileName = pair.second;
		String folderId = resolveFolderId(pair.first, true);
		l existentFile = BoxUtil2.findFileByName(boxClient, folderId, fileName);
		// When a file with this name already exists in the folder, the helper receives that file's
		// id instead of the folder id.
		if(existentFile==null)
			BoxUtil2.uploadFile(boxClient, fileName, localPath, folderId, progressListener);
		else
			BoxUtil2.uploadFileToFolder(boxClient, fileName, localPath, existentFile.g(), progressListener);
		return true;
	}

	@Override
	public boolean move(String localPath, String remotePath)
			throws MediaException {
		boolean result = false;
		// upload returns true unless it throws, so the local delete decides the result.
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
		return getLocalPath(remotepath, ApplicationUtils.getCheckFilePath(context));
	}

	@Override
	public String getLocalPath(String remotePath, String localPath)
			throws MediaException {
		FileOutputStream out = null;
		try {
			Pair<String, String> pair = StringUtils.splitAtLastSeparator(remotePath,
					File.separator);
			String fileName = pair.second;
			// Folders are not created here: a missing folder gives an empty id, and a missing file
			// throws DATA_UNAVAILABLE.
			String folderId = resolveFolderId(pair.first, false);
			l fileInfo = BoxUtil2.findFileByName(boxClient, folderId, fileName);
			if(fileInfo==null)
				throw new MediaException(ErrorCode.DATA_UNAVAILABLE, new Exception());
			
			InputStream in = BoxUtil2.downloadFile(boxClient, fileInfo.g());
			out = new FileOutputStream(new File(localPath));
			// The true flag makes IOUtils close the input stream after copying; the output stream
			// is closed in finally.
			IOUtils.copy(in, out, true);
			return localPath;
		}catch (IOException e) {
			throw new MediaException(ErrorCode.FILE_COPY_FAILED, e);
		}
		finally {
			if (out != null) {
				try {
					// Close errors are ignored so they cannot replace the returned path or the
					// original exception.
					out.close();
				} catch (IOException ignoreException) {
				}
			}
		}
	}

	@Override
	public boolean delete(String path) {
		// Every call returns false and nothing is removed.
		return false;
	}

	@Override
	public String[] list(String folderPath) throws MediaException {
		String[] paths;
		// An empty id, which means a missing folder, gives an empty array.
		String folderId = resolveFolderId(folderPath, false);
		if (folderId != null && folderId.length() > 0) {
			com.box.a.b.c folderItems = BoxUtil2.getFolderItems(boxClient, folderId);
			// The array length is the item count Box reports; folders are written first, then
			// files.
			paths = new String[folderItems.b().intValue()];
			List<k> listFolder = com.box.a.k.e.a(folderItems);
			List<i> listFile = com.box.a.k.d.a(folderItems);
			int index = 0;
			for (k entity : listFolder) {
				paths[index++] = entity.e();
			}
			for (i entity : listFile) {
				paths[index++] = entity.e();
			}
			return paths;
		} else {
			return new String[0];
		}
	}

	@Override
	public boolean isConnected(){
		Map<String, ?> authMap = accountPrefs.getAll();
		// Any stored entry counts, whether a token or only account_name.
		return authMap.size()>0;
	}
	
	@Override
	public boolean configure(String... settings) {
		// settings are ignored; the method returns false only when nothing is stored.
		if(isConnected()){
			Map authMap = accountPrefs.getAll();
			 // A new client with the app's key and secret is made only when none exists or c() is
			 // false; otherwise the current one is reused.
			 if(boxClient==null || !boxClient.c())
			 {
				boxClient = new a_2("YOUR_BOX_API_KEY", "YOUR_BOX_CLIENT_SECRET");
				boxClient.a(true); 
			 } 
			
			// Every stored preference goes into m, so account_name travels along with the tokens.
			m boxObject = new m(authMap);
			boxClient.a(boxObject);
			return true;
		}
		else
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

		if (params != null && params.length == 4) {
			// params[3] must be a decimal integer: "3600" is stored as int 3600, while non-numeric
			// text throws NumberFormatException before anything is committed.
			accountPrefs.edit().putString("access_token", params[0]).putString("refresh_token",  params[1]).
			putString("token_type",  params[2]).putInt("expires_in", Integer.valueOf( params[3])).commit();
			
			// Called after commit so configure reads the tokens just stored.
			configure();
		}
		
		// Runs for any parameter count, so BOX is selected even when no tokens were stored.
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
		String name = accountPrefs.getString("account_name", "");
		return CacheManager.getInstance().getCache(context, "BOX", name);
	}

	// Resolves the Box folder id of a path below the backup root, creating missing folders if asked.
	private String resolveFolderId(String path, boolean create)
			throws MediaException {
				Cache cache = getCache();
				String keyPath = File.separator + "truBackup" + path;
				String folderId = cache.getString(keyPath);
				// A null or empty cache entry starts the walk from the root.
				if (folderId == null || folderId.length() <= 0) {
					// Validate from root
					String[] pathElements = keyPath.split(File.separator);
					StringBuilder sb = new StringBuilder();
					folderId = "0";
					for (String element : pathElements) {
						if (element == null || element.length() == 0)
							continue;
		
						l folder;
						sb.append(File.separator);
						// Folders are looked up with the same by-name helper used for files.
						folder = BoxUtil2.findFileByName(boxClient, folderId, element);
						if (folder == null) {
							// not found
							if (!create) {
								// Returns before the remaining elements are cached; prefixes
								// already found stay in the cache.
								return "";
							}
							folder = BoxUtil2.getFolderInfo(boxClient, folderId, element);
						}
		
						sb.append(element);
						folderId = folder.g();
						// Each prefix is cached, for example "/truBackup" and then
						// "/truBackup/db".
						getCache().putString(sb.toString(), folderId);
					}
				}
		
				return folderId;
	}
	
}
