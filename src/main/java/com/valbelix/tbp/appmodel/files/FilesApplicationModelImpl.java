/*
 * Backs up and restores shared-storage files as a job in steps. collect writes the media store's
 * files into the new-entry table of the session's entry.tbp. upload sends each pending file and
 * moves the config's last saved id forward. collectRestore counts the work a restore will do.
 * restore copies files back and registers them with the media store. The last saved id is the
 * shared mark: rows at or below it have been sent, and rows above it are pending. The legacy
 * "size:path" entries are still read by restore and by the DataInstance pair. Progress is reported
 * through the listener after every change.
 */
package com.valbelix.tbp.appmodel.files;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;

import com.valbelix.tbp.R;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.BaseApplicationModelImpl;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.NewEntryDbHelper;
import com.valbelix.tbp.domain.Config;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.DataInstance;
import com.valbelix.tbp.domain.Entry;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobDetailData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.domain.NewEntry;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.DatabaseUtils;
import com.valbelix.tbp.util.FileUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * The "Sd Card" model: the files of the shared storage, as the media store lists them, backed up
 * and restored the way the video model does its videos. A file is keyed by its path, sent as
 * files/"crc32(folder) base36"_"name" and restored to its folder (same device) or to the restores
 * folder, where it gets a media store row.
 */
public class FilesApplicationModelImpl extends BaseApplicationModelImpl {

	/**
	 * The media store table of all files on external storage, not only media files. It is used
	 * both to list files and to register restored ones.
	 */
	public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

	/** What a new entry's metadata keeps of a file. */
	public static class FileMetadata {
		/**
		 * data is the absolute path from the DATA column. dateModified is the media store's value,
		 * in seconds.
		 */
		public String data;
		public String mimeType;
		public long dateModified;
	}

	/**
	 * The context is kept for the database helpers, the content resolver and the string resources.
	 */
	private Context appContext;

	public FilesApplicationModelImpl(Context context) {
		super(context);
		appContext = context;
	}

	@Override
	public void collect(DataContext context, Map<String, String> filters, JobEntry.Listener listener)
			throws AppModelException {
		Cursor cursor = null;
		NewEntryDbHelper newEntryDbHelper = null;
		EntryDbHelper entryDbHelper = null;
		long count = 0;
		try {
			// Later steps find the same database because its path is saved in the job data.
			String entryDbPath = resolveEntryDbPath(context);
			newEntryDbHelper = new NewEntryDbHelper(appContext, entryDbPath);
			entryDbHelper = new EntryDbHelper(appContext, entryDbPath);

			Config config = MediaManagerUtil.loadConfig(context, appContext);
			// upload moves the last saved id to each file it sends. Rows above the mark were
			// collected but never sent, so they are dropped and collected again below.
			if (config.getLastSavedId() >= 0) {
				newEntryDbHelper.deleteEntries("_id>" + config.getLastSavedId());
			}
			// Checked once, so the per-file lookup in the legacy table is skipped when that table
			// holds nothing.
			boolean isEntryDbEmpty = entryDbHelper.isEmpty();

			String data = filters.get("data");
			// With no selection there is nothing to collect. The job data stays empty, so upload
			// also does nothing.
			if (TextUtils.isEmpty(data)) {
				return;
			}
			cursor = queryFiles(data);
			if (cursor == null) {
				return;
			}

			long size = 0;
			// Every entry made in this run shares one backup time.
			long backupTime = Calendar.getInstance().getTimeInMillis();
			JobEntryDetail jobEntryDetail = context.getJobEntryDetail();
			// One NewEntry object is reused for every file. The lookup below may hand back another
			// object, which is then reused from there on.
			NewEntry entry = new NewEntry();
			while (cursor.moveToNext()) {
				// Checked for each file, so a cancel or failure stops the scan at the next row and
				// is raised as AppModelException.
				ErrorCode errorCode = getCurrentErrorCode(context);
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}
				FileMetadata metadata = readMetadata(cursor);
				String path = metadata.data;
				File file = backupFile(path);
				// A file is skipped when it is not a backup candidate, or when the legacy table
				// already holds its "<size>:<path>" description, so one the legacy backup already
				// covers is not sent again.
				if (file == null || !isEntryDbEmpty && entryDbHelper.exists("description=?", new String[] {
						ApplicationUtils.formatFileSize(file.length()) + ":" + file.getAbsolutePath() })) {
					continue;
				}

				entry.reset();
				// The crc32 and md5 of the path are the entry's key. A stored row with both values
				// is the same file from an earlier run.
				entry.setChecksum(StringUtils.crc32(path));
				entry.setMd5(StringUtils.md5(path));
				entry = newEntryDbHelper.loadEntryByChecksumAndMd5(entry);
				// An id of 0 or more means a stored row was found. If its size matches, the file
				// is taken as unchanged; otherwise the old row is deleted and the file is inserted
				// again.
				if (entry.getId() >= 0) {
					if (entry.getSize() == file.length()) {
						continue;
					}
					newEntryDbHelper.deleteEntryById(entry.getId());
				}
				entry.setTitle(file.getName());
				// The parent folder goes in description and the name in title. restore joins the
				// two to rebuild the path on the same device.
				entry.setDescription(file.getParent());
				entry.setMetadata(MarshalUtils.toJson(metadata));
				entry.setSize(file.length());
				entry.setBackupTime(backupTime);
				entry.setBucketId(StringUtils.crc32(file.getParent()));
				// The stored name is the folder's crc32 in base 36, then "_", then the file name.
				// For example, bucket id 1295 and a.jpg give "zz_a.jpg". Putting the folder
				// checksum first keeps two files with the same name in different folders apart.
				entry.setData(Long.toString(entry.getBucketId(), 36) + "_" + file.getName());

				// Only rows that were actually inserted are counted, and the totals are reported
				// after each one.
				if (newEntryDbHelper.insertEntry(entry) > 0) {
					count++;
					size += file.length();
					jobEntryDetail.setTotalCount(count);
					jobEntryDetail.setTotalSize(size);
					listener.onChange(jobEntryDetail);
				}
			}

			if (count > 0) {
				// The job data names the entry db and marks it as not yet uploaded. It is written
				// only when something was collected.
				jobEntryDetail.setData(MarshalUtils.toJson(new JobDetailData(entryDbPath, "", false)));
				listener.onChange(jobEntryDetail);
			}
		} catch (MediaException e) {
			// Media errors keep their own code when they are rethrown as AppModelException.
			throw new AppModelException(e.getErrorCode(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}
			if (entryDbHelper != null) {
				entryDbHelper.close();
			}
		}
		LoggerUtil.logMessage(appContext, Level.INFO, "Files (" + count + ") collect end");
	}

	/** The media store's files: all of them for "*", else those the comma separated ids name. */
	private Cursor queryFiles(String data) {
		String where = null;
		String[] whereArgs = null;
		// For example, "3, 7" becomes the arguments "3" and "7" with the selection "_id in (?,?)".
		// "*" leaves the selection null, so every row is returned.
		if (!data.equals("*")) {
			whereArgs = data.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int index = 0; index < whereArgs.length; index++) {
				whereArgs[index] = whereArgs[index].trim();
				placeholders.append(index == 0 ? "?" : ",?");
			}
			where = "_id in (" + placeholders + ")";
		}
		// The projection is null, so every column comes back. readMetadata picks out the three it
		// needs.
		return appContext.getContentResolver().query(FILES_URI, null, where, whereArgs, null);
	}

	/** The file at the path when it is one to back up: valid and not one of the app's own; else null. */
	private File backupFile(String path) {
		// The check is a plain substring match, so any path containing that segment anywhere is
		// excluded.
		File file = path == null || path.contains("trubackup/") ? null : new File(path);
		return file != null && FileUtils.isValidFile(appContext, file) ? file : null;
	}

	private static FileMetadata readMetadata(Cursor cursor) {
		FileMetadata metadata = new FileMetadata();
		// getColumnIndexOrThrow makes a cursor that lacks one of these columns fail at once,
		// rather than read a wrong column.
		metadata.data = cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.DATA));
		metadata.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.MIME_TYPE));
		metadata.dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(FileColumns.DATE_MODIFIED));
		return metadata;
	}

	/**
	 * The session's entry.tbp, or a fresh local file when the session has none yet.
	 */
	private String resolveEntryDbPath(DataContext context) throws MediaException {
		try {
			return MediaManagerUtil.getSessionLink(context, "entry.tbp");
		} catch (MediaException e) {
			// Only DATA_UNAVAILABLE falls back to the local file; any other media error is passed
			// to the caller.
			if (e.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
				throw e;
			}
			return ApplicationUtils.getCheckFilePath(appContext);
		}
	}

	@Override
	public void upload(DataContext context, Map<String, String> filters, JobEntry.Listener listener)
			throws AppModelException {
		NewEntryDbHelper newEntryDbHelper = null;
		try {
			JobEntryDetail jobDetail = context.getJobEntryDetail();
			String json = jobDetail.getData();
			// Empty job data means collect stored nothing, so there is nothing to send.
			if (TextUtils.isEmpty(json)) {
				return;
			}
			JobDetailData data = MarshalUtils.fromJson(json, JobDetailData.class);
			// The entry db is sent once. The flag is saved in the job data and reported, so later
			// calls for the job see it as already sent.
			if (!data.isUploaded()) {
				MediaManagerUtil.uploadEntry(context, data.getEntryDbPath());
				data.setUploaded(true);
				jobDetail.setData(MarshalUtils.toJson(data));
				listener.onChange(jobDetail);
			}

			newEntryDbHelper = new NewEntryDbHelper(appContext, data.getEntryDbPath());
			Config config = MediaManagerUtil.loadConfig(context, appContext);
			if (config.getLastSavedId() < 0) {
				return;
			}
			boolean changed = false;
			// The counters start from the job's stored values, so progress carries on from earlier
			// calls.
			long totalCount = jobDetail.getTotalCount();
			long count = jobDetail.getCount();
			long currentSize = jobDetail.getCurrentSize();
			// Only rows above the last saved id are still pending.
			for (Long id : newEntryDbHelper.queryEntryIds("_id>" + config.getLastSavedId(), null)) {
				ErrorCode errorCode = getCurrentErrorCode(context);
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}
				NewEntry entry = newEntryDbHelper.getEntryById(id);
				FileMetadata metadata = MarshalUtils.fromJson(entry.getMetadata(), FileMetadata.class);
				// The config is saved after every file, so the mark moves forward one file at a
				// time. An interrupted upload therefore resumes just after the last file that was
				// sent.
				if (FileUtils.isValidFile(appContext, new File(metadata.data))) {
					MediaManagerUtil.uploadFile(context, metadata.data, entry.getData());
					config.setLastSavedId(id);
					config.setLastBackuptime(Calendar.getInstance().getTimeInMillis());
					MediaManagerUtil.saveConfig(context, appContext, config);
					currentSize += entry.getSize();
					count++;
				} else {
					// A file that has gone or is no longer valid is removed from the entry db and
					// from the total. The db is then sent again at the end so the remote copy
					// matches.
					newEntryDbHelper.deleteEntryById(id);
					totalCount--;
					changed = true;
				}
				jobDetail.setCount(count);
				jobDetail.setCurrentSize(currentSize);
				jobDetail.setTotalCount(totalCount);
				listener.onChange(jobDetail);
			}
			if (changed) {
				MediaManagerUtil.uploadEntry(context, data.getEntryDbPath());
			}
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} finally {
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}
		}
	}

	@Override
	public void collectRestore(DataContext context, Map<String, String> filters, JobEntry.Listener listener)
			throws AppModelException {
		EntryDbHelper entryDbHelper = null;
		NewEntryDbHelper newEntryDbHelper = null;
		try {
			// Unlike collect, this does not fall back to a local file, so a missing session link
			// fails the step.
			String entryDbPath = MediaManagerUtil.getSessionLink(context, "entry.tbp");
			entryDbHelper = new EntryDbHelper(appContext, entryDbPath);
			newEntryDbHelper = new NewEntryDbHelper(appContext, entryDbPath);
			String data = filters.get("data");
			long totalCount;
			// For "*", the total is every legacy row plus the new rows up to the mark. For a list
			// such as "0:5,1:9", the total is the number of items, here 2.
			if (data.equals("*")) {
				Config config = MediaManagerUtil.loadConfig(context, appContext);
				String where = config.getLastSavedId() >= 0 ? "_id <= " + config.getLastSavedId() : null;
				totalCount = entryDbHelper.countEntries() + newEntryDbHelper.selectLong("count(*)", where);
			} else {
				totalCount = data.split(",").length;
			}
			JobEntryDetail jobDetail = context.getJobEntryDetail();
			// The job data points restore at the same entry db.
			jobDetail.setData(MarshalUtils.toJson(new JobDetailData(entryDbPath, "", false)));
			jobDetail.setTotalCount(totalCount);
			listener.onChange(jobDetail);
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} finally {
			if (entryDbHelper != null) {
				entryDbHelper.close();
			}
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}
		}
	}

	/**
	 * Restores the "0:id" rows of the legacy entry table and the "1:id" rows of the new one ("*"
	 * for all of both). A file already there with the same size is left alone.
	 */
	@Override
	public void restore(DataContext context, Map<String, String> filters, JobEntry.Listener listener)
			throws AppModelException {
		EntryDbHelper entryDbHelper = null;
		NewEntryDbHelper newEntryDbHelper = null;
		try {
			JobEntryDetail jobDetail = context.getJobEntryDetail();
			String json = jobDetail.getData();
			if (TextUtils.isEmpty(json)) {
				return;
			}
			JobDetailData data = MarshalUtils.fromJson(json, JobDetailData.class);
			entryDbHelper = new EntryDbHelper(appContext, data.getEntryDbPath());
			newEntryDbHelper = new NewEntryDbHelper(appContext, data.getEntryDbPath());

			List<Long> entryIds = new LinkedList<Long>();
			List<Long> newEntryIds = new LinkedList<Long>();
			String filter = filters.get("data");
			// "*" expands to every row of both tables. For example, "0:5,1:9" restores legacy row
			// 5 and new row 9.
			if (filter.equals("*")) {
				filter = "0:*,1:*";
			}
			for (String filterId : filter.split(",")) {
				String[] pieces = filterId.trim().split(":");
				// Items that are not exactly "table:id" are skipped, and any table prefix other
				// than 0 or 1 is ignored.
				if (pieces.length != 2) {
					continue;
				}
				if (pieces[0].equals("0")) {
					if (pieces[1].equals("*")) {
						entryIds.addAll(entryDbHelper.getIds(null));
					} else {
						entryIds.add(Long.valueOf(pieces[1]));
					}
				} else if (pieces[0].equals("1")) {
					if (pieces[1].equals("*")) {
						Config config = MediaManagerUtil.loadConfig(context, appContext);
						// New rows above the last saved id were never sent, so they are left out.
						newEntryIds.addAll(newEntryDbHelper.queryEntryIds(config.getLastSavedId() >= 0
								? "_id <= " + config.getLastSavedId() : null, null));
					} else {
						newEntryIds.add(Long.valueOf(pieces[1]));
					}
				}
			}
			// The total is reset to the ids actually resolved, which can differ from the count
			// collectRestore reported.
			jobDetail.setTotalCount(entryIds.size() + newEntryIds.size());
			listener.onChange(jobDetail);

			// The device ids are compared ignoring case. On the same device, files go back to
			// their original place; on any other device, they go to the restores folder.
			boolean sameDevice = context.getDeviceId().equalsIgnoreCase(ApplicationUtils.getDeviceInfo(appContext));
			File restoreFolder = ApplicationUtils.getRestoresDirectory(appContext,
					appContext.getString(R.string.restore_files_internal_storage_dir));
			// Counting continues from the job's stored count.
			long count = jobDetail.getCount();
			for (Long id : entryIds) {
				Entry entry = entryDbHelper.findById(id);
				if (entry != null) {
					// A legacy entry's uri is its stored name and its path comes from the
					// description. Size -1 means a file already at the target is kept whatever its
					// size.
					File file = new File(pathOf(entry));
					restoreFile(context, entry.getUri(), sameDevice ? file : new File(restoreFolder, file.getName()),
							null, -1);
				}
				// The count goes up even when the row is missing, so progress still reaches the
				// total.
				jobDetail.setCount(++count);
				listener.onChange(jobDetail);
			}
			for (Long id : newEntryIds) {
				NewEntry entry = newEntryDbHelper.getEntryById(id);
				if (entry != null) {
					File file = sameDevice ? new File(entry.getDescription(), entry.getTitle())
							: new File(restoreFolder, entry.getTitle());
					restoreFile(context, entry.getData(), file,
							MarshalUtils.fromJson(entry.getMetadata(), FileMetadata.class), entry.getSize());
				}
				jobDetail.setCount(++count);
				listener.onChange(jobDetail);
			}
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} catch (IOException e) {
			// Any I/O failure while copying becomes FILE_COPY_FAILED.
			throw new AppModelException(ErrorCode.FILE_COPY_FAILED, e);
		} finally {
			if (entryDbHelper != null) {
				entryDbHelper.close();
			}
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}
		}
	}

	/** The path kept in a legacy entry's "size:path" description. */
	private static String pathOf(Entry entry) {
		String description = entry.getDescription();
		// Cuts at the first colon. For example, "<size>:/sdcard/a.txt" gives "/sdcard/a.txt". A
		// description with no colon is returned whole, since indexOf gives -1.
		return description.substring(description.indexOf(':') + 1);
	}

	/**
	 * Copies the stored file to the target unless a file of that size is there, and gives the copy
	 * a media store row if it has none. A file missing from the backup is skipped.
	 */
	private void restoreFile(DataContext context, String storedName, File file, FileMetadata metadata, long size)
			throws AppModelException, MediaException, IOException {
		// Checked before every file, so a cancel stops the restore between files.
		ErrorCode errorCode = getCurrentErrorCode(context);
		if (errorCode != ErrorCode.IN_PROGRESS) {
			throw new AppModelException(errorCode);
		}
		// With size 2048, an existing file of 1000 bytes is copied over, while one of 2048 bytes
		// is kept. With size -1, any existing file is kept.
		if (file.exists() && (size < 0 || file.length() == size)) {
			return;
		}
		try {
			FileUtils.copyFileByPath(MediaManagerUtil.getFileLink(context, storedName), file.getAbsolutePath());
		} catch (MediaException e) {
			// A file missing from the backup is logged and skipped without a media store row.
			// Other media errors stop the restore.
			if (e.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
				throw e;
			}
			LoggerUtil.logException(appContext, Level.WARNING, e);
			return;
		}
		String path = file.getAbsolutePath();
		// A media store row is added only when none has this path, so restoring twice does not
		// create duplicate rows.
		if (!DatabaseUtils.exists(appContext, FILES_URI, FileColumns.DATA + "=?", new String[] { path })) {
			ContentValues values = new ContentValues();
			values.put(FileColumns.DATA, path);
			values.put(FileColumns.SIZE, file.length());
			// DATE_ADDED is converted to seconds, the unit the media store uses.
			values.put(FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
			// Legacy entries pass null metadata, so only the path, size and date added are set.
			if (metadata != null) {
				values.put(FileColumns.MIME_TYPE, metadata.mimeType);
				values.put(FileColumns.DATE_MODIFIED, metadata.dateModified);
			}
			appContext.getContentResolver().insert(FILES_URI, values);
		}
	}

	/**
	 * The legacy backup: one entry per selected file ("*" for all), its description "size:path"
	 * and its uri the file's path, with no record in the resource file, as the apps model does.
	 */
	@Override
	public DataInstance backup(Map<String, String> filters) throws TruBackupException {
		DataInstance dataInstance = new DataInstance();
		Cursor cursor = null;
		try {
			String resource = ApplicationUtils.getCheckFilePath(appContext);
			// An empty resource file is created, and the legacy restore never reads it.
			// createNewFile leaves an existing file as it is.
			new File(resource).createNewFile();
			cursor = queryFiles(filters.get("data"));
			List<Entry> entries = new LinkedList<Entry>();
			long now = Calendar.getInstance().getTimeInMillis();
			while (cursor.moveToNext()) {
				String path = readMetadata(cursor).data;
				File file = backupFile(path);
				if (file != null) {
					String description = ApplicationUtils.formatFileSize(file.length()) + ":" + file.getAbsolutePath();
					// The md5 of the path is the key the legacy restore filters by. The uri is the
					// absolute path the restore later fetches by.
					entries.add(new Entry(-1, file.getName(), description, StringUtils.md5(path), 0, 0,
							file.getAbsolutePath(), now, now, ""));
				}
			}
			dataInstance.setResource(resource);
			dataInstance.setEntries(entries);
		} catch (Exception e) {
			// Any failure, including I/O or a missing filter, is raised as BACKUP_FAILED.
			throw new TruBackupException(ErrorCode.BACKUP_FAILED, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dataInstance;
	}

	/**
	 * The legacy restore of the entries whose md5 is listed ("*" for all), to their own path or,
	 * when asked, to the restores folder.
	 */
	@Override
	public void restore(DataInstance dataInstance, Map<String, String> filters, boolean useRestoreFolder)
			throws TruBackupException {
		try {
			String data = filters.get("data");
			Set<String> md5s = new HashSet<String>();
			for (String md5 : data.split(",")) {
				// For "*" the set holds only "*" and is never consulted.
				md5s.add(md5.trim());
			}
			File restoreFolder = ApplicationUtils.getRestoresDirectory(appContext,
					appContext.getString(R.string.restore_files_internal_storage_dir));
			for (Entry entry : dataInstance.getEntries()) {
				if (!data.equals("*") && !md5s.contains(entry.getMd5())) {
					continue;
				}
				File file = new File(pathOf(entry));
				file = useRestoreFolder ? new File(restoreFolder, file.getName()) : file;
				// Unlike the new restore, an existing file of any size is kept.
				if (!file.exists()) {
					FileUtils.copyFileByPath(MediaManagerUtil.getFileLink(dataInstance.getDataContext(), entry.getUri()),
							file.getAbsolutePath());
				}
			}
		} catch (MediaException e) {
			// Media errors keep their code; every other failure is raised as RESTORE_FAILED.
			throw new TruBackupException(e.getErrorCode(), e);
		} catch (Exception e) {
			throw new TruBackupException(ErrorCode.RESTORE_FAILED, e);
		}
	}
}
