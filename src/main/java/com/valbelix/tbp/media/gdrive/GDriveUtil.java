package com.valbelix.tbp.media.gdrive;

import com.google.api.client.http.FileContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.valbelix.tbp.domain.ErrorCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers over the Drive files API, which addresses items by title and parent ids. API
 * errors surface as IOException, or as its subclass GoogleJsonResponseException, which carries the
 * HTTP status the callers switch on.
 */
public class GDriveUtil {
	/**
	 * Insert new file.
	 * 
	 * @param service
	 *            Drive API service instance.
	 * @param title
	 *            Title of the file to insert, including the extension.
	 * @param sourceFile
	 *            Path of the local file to upload.
	 * @param parentId
	 *            Optional parent folder's ID.
	 * @param mimeType
	 *            MIME type of the file to insert.
	 * @return Inserted file metadata.
	 * @throws IOException
	 * @throws PartialUploadException
	 *             if the uploaded size differs from the local file size.
	 */
	public static File insertFile(Drive service, String title, String sourceFile,
			String parentId, String mimeType) throws PartialUploadException, IOException{

		// File's metadata.
		File body = new File();
		body.setTitle(title);

		// Without a parent, Drive places the file in the user's root.
		if (parentId != null && parentId.length() > 0) {
			body.setParents(
					Arrays.asList(new ParentReference().setId(parentId)));
		}

		// File's content.
		java.io.File fileContent = new java.io.File(sourceFile);
			FileContent mediaContent = new FileContent(mimeType, fileContent);
		Drive.Files.Insert insert = service.files().insert(body, mediaContent);
		// 2 MiB chunks (8 × 256 KiB, the uploader's required multiple). A 5 MiB file goes up in
		// three requests: 2, 2 and 1 MiB.
		insert.getMediaHttpUploader().setChunkSize(2097152);
		File file = insert.execute();
			// Compares the local length with the size Drive reports. upload() retries on the
			// resulting PartialUploadException.
			if (fileContent.length() != file.getFileSize()) {
				throw new PartialUploadException(String.format(Locale.US, "File partially uploaded : %d vs %d",
						fileContent.length(), file.getFileSize(), ErrorCode.PARTIAL_UPLOAD, new Exception()));
			}
			return file;
	}

	/**
	 * Update an existing file's metadata and content.
	 *
	 * @param service
	 *            Drive API service instance.
	 * @param newTitle
	 *            Title of the file; not sent with the update.
	 * @param newFileName
	 *            Path of the local file with the new content.
	 * @param file
	 *            Existing file metadata.
	 * @param newMimeType
	 *            MIME type of the new content.
	 * @return Updated file metadata.
	 * @throws PartialUploadException 
	 *             if the uploaded size differs from the local file size.
	 */
	public static File updateFile(Drive service, String newTitle,
			String newFileName, File file, String newMimeType) throws PartialUploadException, IOException {
			// File's new metadata.
			File body = file;

			// File's new content.
		java.io.File fileContent = new java.io.File(newFileName);
			FileContent mediaContent = new FileContent(newMimeType, fileContent);
			// The existing metadata is sent back as the body, so the title stays as it was on
			// Drive.
			Drive.Files.Update update = service.files().update(file.getId(), body, mediaContent);
			update.getMediaHttpUploader().setChunkSize(2097152);
			// Send the request to the API.
			file = update.execute();
			if (fileContent.length() != file.getFileSize()) {
				throw new PartialUploadException(String.format(Locale.US, "File partially uploaded : %d vs %d",
						fileContent.length(), file.getFileSize(), ErrorCode.PARTIAL_UPLOAD, new Exception()));
			}
			return file;
	}

	/**
	 * Always inserts a new folder without looking for an existing one. Drive accepts sibling
	 * folders with the same title.
	 */
	public static File createFolder(Drive service, String parentId, String title) throws IOException {
		File body = new File();
		body.setTitle(title);
		// This MIME type is what makes the item a Drive folder.
		body.setMimeType("application/vnd.google-apps.folder");
		if (parentId != null && parentId.length() > 0) {
			body.setParents(
					Arrays.asList(new ParentReference().setId(parentId)));
		}

		File file = service.files().insert(body).execute();
		return file;
	}

	/**
	 * Returns the first untrashed child with that title, or null if there is none. Only the first
	 * result page is read, which is enough since only its first item is used.
	 */
	public static File findFileByTitle(Drive service, String parentId, String fileTitle) throws IOException {
		String query =  String.format("title='%s' and '%s' in parents and trashed = false",
				fileTitle.replace("\\", "\\\\").replaceAll("'", "\\\\'"), parentId);
		FileList result = service.files().list().setQ(query).execute();
		List<File> files = result.getItems();
		return files.isEmpty() ? null : files.get(0);
	}

	/**
	 * Fetches the metadata, then the content. Returns null when the item has no downloadUrl. The
	 * caller owns the returned stream.
	 */
	public static InputStream openDownloadStream(Drive service, String fileId) throws IOException {
			File file = service.files().get(fileId).execute();
		InputStream inputStream = null;
		if (file.getDownloadUrl() != null && file.getDownloadUrl().length() != 0) {
			HttpResponse resp = service.getRequestFactory().buildGetRequest(new GenericUrl(file.getDownloadUrl()))
					.execute();
			inputStream = resp.getContent();
			}

			return inputStream;
	}

	/**
	 * Returns null for a trashed item. A missing id throws from execute instead of returning null.
	 */
	public static File getFileIfNotTrashed(Drive service, String id) throws IOException {
			File file = service.files().get(id).execute();
			if (file != null) {
				Boolean result = file.getLabels().getTrashed();
				if (!result) {
					return file;
				}
			}

		return null;

	}

	/**
	 * Collects all result pages. Unlike findFileByTitle, this query does not exclude trashed
	 * items.
	 */
	public static List<File> listChildren(Drive service, String parentId) throws IOException {
		String query = String.format("'%s' in parents", parentId);
		Drive.Files.List request = service.files().list().setQ(query);
		List<File> children = new ArrayList<>();
		do {
			try {
				FileList files = request.execute();
				children.addAll(files.getItems());
				request.setPageToken(files.getNextPageToken());
			} catch (IOException e) {
				System.out.println("An error occurred: " + e);
				// A page that can't be read fails the listing, which would be incomplete.
				throw e;
			}
		} while (request.getPageToken() != null &&
				request.getPageToken().length() > 0);

		return children;
	}

	public static void deleteFile(Drive service, String fileId) throws IOException {
		service.files().delete(fileId).execute();
	}

}
