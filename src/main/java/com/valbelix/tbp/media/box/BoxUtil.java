/*
 * Static helpers over the Box library client h. Each one builds a client from the API key and
 * passes the auth token with every call. Library file and folder objects are turned into
 * FileEntity values holding the id as text, the name and a directory flag, which
 * BoxMediaManagerImpl uses to walk and build its folder tree. Uploads and downloads attach
 * BoxUploadListener and BoxDownloadListener. Folder queries return nothing unless Box answers
 * "listing_ok".
 */
package com.valbelix.tbp.media.box;

import com.box.androidlib.h;
import com.valbelix.tbp.domain.FileEntity;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BoxUtil {
	public static FileEntity uploadFile(String apiKey, String authToken, String fileName, String localPath,
			long uploadFolderId) throws IOException {

		FileEntity fileEntity = null;
		File fileToUpload = new File(localPath);
		// A local path that is missing, not a regular file or unreadable returns null without
		// contacting Box.
		if (fileToUpload.isFile() && fileToUpload.exists()
				&& fileToUpload.canRead()) {
			h boxClient = h.a(apiKey);

			com.box.androidlib.a.a uploadResponse = boxClient.a(
					authToken,
					"upload",
					fileToUpload,
					fileName,
					uploadFolderId, new BoxUploadListener(), null).a();

			fileEntity = new FileEntity();
			// The numeric id becomes text, for example 12345 becomes "12345"; callers parse it
			// back with Long.valueOf.
			fileEntity.id = String.valueOf(uploadResponse.a());
			fileEntity.name = uploadResponse.b();
			fileEntity.isDir = false;
		}
		return fileEntity;
	}

	public static FileEntity createFolder(String apiKey, String authToken, long parentId, String folderName)
			throws IOException {
		
		h boxClient;
		com.box.androidlib.a.b folderInfo;
		FileEntity fileEntity;

		boxClient = h.a(apiKey);

		folderInfo = boxClient.a(authToken, parentId, folderName, false)
				.a();
		fileEntity = new FileEntity();
		// Callers parse this id with Long.valueOf to descend into the new folder.
		fileEntity.id = String.valueOf(folderInfo.a());
		fileEntity.name = folderInfo.b();
		fileEntity.isDir = true;

		return fileEntity;
	}

	public static FileEntity findFile(String apiKey, String authToken, long folderId,
			String fileName) throws IOException {

		h boxClient = h.a(apiKey);
		com.box.androidlib.a.a file;
		com.box.androidlib.a.b folderInfo;
		FileEntity fileEntity;

		// Uses the same two options as listFolder.
		String[] requestedInfos = new String[2];
		requestedInfos[0] = "onelevel";
		requestedInfos[1] = "simple";

		com.box.androidlib.d.a getFolderInfoResponse = boxClient
				.a(authToken, folderId, requestedInfos);

		List<com.box.androidlib.a.a> fileList = new LinkedList<com.box.androidlib.a.a>();

		if (getFolderInfoResponse.b().equalsIgnoreCase("listing_ok")) {
			folderInfo = getFolderInfoResponse.a();

			// Only files from d() are searched, not subfolders, and the first case-insensitive
			// name match is returned.
			for (Iterator iterator = folderInfo.d().iterator(); iterator
					.hasNext();) {
				file = (com.box.androidlib.a.a) iterator.next();
				if (file.b().equalsIgnoreCase(fileName)) {
					fileEntity = new FileEntity();
					fileEntity.id = String.valueOf(file.a());
					fileEntity.name = file.b();
					fileEntity.isDir = false;
					return fileEntity;
				}
			}
		}
		// null covers both no match and a status other than listing_ok.
		return null;
	}

	public static void downloadFile(String apiKey, String authToken, long downloadFileId,
			File dest) throws IOException {
		h boxClient = h.a(apiKey);
		// Writes the Box file into dest.
		boxClient.a(authToken, downloadFileId, dest, null,
				new BoxDownloadListener(), null);
	}

	public static List<FileEntity> listFolder(String apiKey, String authToken, long folderId)
			throws IOException {
		h boxClient = h.a(apiKey);
		com.box.androidlib.a.b folderInfo;
		FileEntity fileEntity;

		String[] requestedInfos = new String[2];
		requestedInfos[0] = "onelevel";
		requestedInfos[1] = "simple";

		com.box.androidlib.d.a getFolderInfoResponse = boxClient
				.a(authToken, folderId, requestedInfos);

		List<FileEntity> fileList = new LinkedList<FileEntity>();

		// Any other status yields an empty list rather than an exception, so resolveFolderId
		// treats the element as not found.
		if (getFolderInfoResponse.b().equalsIgnoreCase("listing_ok")) {
			folderInfo = getFolderInfoResponse.a();
			// Subfolders are added first and files second, each with its isDir flag set.
			List<? extends com.box.androidlib.a.b> folderList = folderInfo.e();
			for (com.box.androidlib.a.b subEntity : folderList) {
				fileEntity = new FileEntity();
				fileEntity.id = String.valueOf(subEntity.a());
				fileEntity.name = subEntity.b();
				fileEntity.isDir = true;
				fileList.add(fileEntity);
			}
			List<? extends com.box.androidlib.a.a> subList = folderInfo.d();
			for (com.box.androidlib.a.a subEntity : subList) {
				fileEntity = new FileEntity();
				fileEntity.id = String.valueOf(subEntity.a());
				fileEntity.name = subEntity.b();
				fileEntity.isDir = false;
				fileList.add(fileEntity);
			}
		}
		return fileList;
	}

}
