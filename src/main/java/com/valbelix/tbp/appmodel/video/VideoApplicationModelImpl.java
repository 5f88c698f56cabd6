/*
 * Backs up and restores the device's videos in two forms. In the older pair, backup writes each
 * video's serialized metadata record into one local data file and describes each record with an
 * Entry holding its offset, size and md5, and the first restore reads those records back. The job
 * flow runs collect, upload, collectRestore and the second restore in that order. collect records
 * new or changed videos in an entry database, upload sends their files and advances the config's
 * last saved id after each one, collectRestore counts what a restore will handle, and restore
 * copies files back and registers them in MediaStore. The job steps share state through the
 * JobEntryDetail's JSON data, which is a JobDetailData naming the entry database, and through the
 * stored Config's last saved id; every loop stops once the job's error code is no longer
 * IN_PROGRESS.
 */
package com.valbelix.tbp.appmodel.video;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.ApplicationModelListener;
import com.valbelix.tbp.appmodel.BaseApplicationModelImpl;
import com.valbelix.tbp.appmodel.domain.VideoMetadata;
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
import com.valbelix.tbp.util.ByteUtil;
import com.valbelix.tbp.util.DatabaseUtils;
import com.valbelix.tbp.util.FileUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

public class VideoApplicationModelImpl extends BaseApplicationModelImpl {
	private static final String TAG = VideoApplicationModelImpl.class.getSimpleName();

	/**
	 * Receives BACKUP progress events from backup, which sends them only when this field is
	 * non-null.
	 */
	private ApplicationModelListener listener;

	/**
	 * Context used by every method for the content resolver, resources and app file paths.
	 */
	Context appContext;

	public VideoApplicationModelImpl(Context context) {
		super(context);
		this.appContext = context;

	}

	/**
	 * Serializes each selected video's metadata record into the check file and returns a
	 * DataInstance holding that file's path and one Entry per record. The "data" filter is "*" for
	 * all videos or a comma list of numeric ids. Each id goes through Long.parseLong, so a
	 * non-numeric value throws and the backup fails with BACKUP_FAILED. Files that are missing,
	 * unreadable or empty are skipped and get no entry.
	 */
	@Override
	public DataInstance backup(Map<String, String> filters)
			throws TruBackupException {
		DataInstance dataInstance = new DataInstance();
		FileOutputStream out = null;
		BufferedOutputStream bos = null;
		try {
			String dataLinkPath = ApplicationUtils.getCheckFilePath(appContext);
			out = new FileOutputStream(dataLinkPath);

			bos = new BufferedOutputStream(out);

			String data = filters.get("data");
			String where = null;
			if (!data.equals("*")) {
				StringBuilder ids = new StringBuilder();
				for (String value : data.split(",")) {
					if (ids.length() > 0)
						ids.append(',');
					// Parsing and re-appending puts only numbers into the where clause. Example: "
					// 5, 7" becomes "_id in (5,7)".
					ids.append(Long.parseLong(value.trim()));
				}
				where = "_id in (" + ids + ")";
			}
			List<VideoData> datas = VideoHandler.queryVideos(appContext, where,
					null);
			List<Entry> entries = new LinkedList<Entry>();
			// Running byte position of the next record in the data file. Each Entry stores it with
			// the record length so restore can seek straight to the record. Example: records of
			// 300 and 280 bytes get offsets 0 and 300, and a third would start at 580.
			long offset = 0;
			// progress[0] counts the records written and progress[1] stays 0.
			Integer[] progress = new Integer[2];
			progress[0] = 0;
			progress[1] = 0;
			for (VideoData videoData : datas) {
				String path = videoData.getData();
				File file = new File(path);
				if (!file.exists() || !file.canRead() || file.length() == 0)
					continue;

				VideoBuilder videoBuilder = new VideoBuilder();
				videoBuilder.withId(videoData.getId())
						.withAlbum(videoData.getAlbum()).withArtist(videoData.getArtist())
						.withBookmark(videoData.getBookmark())
						.withBucketDisplayName(videoData.getBucketDisplayName())
						.withBucketId(videoData.getBucketId())
						.withCategory(videoData.getCategory())
						.withDescription(videoData.getDescription())
						.withDuration(videoData.getDuration())
						.withIsPrivate(videoData.getIsPrivate())
						.withLanguage(videoData.getLanguage())
						.withLatitude(videoData.getLatitude())
						.withLongitude(videoData.getLongitude())
						.withMiniThumbMagic(videoData.getMiniThumbMagic())
						.withTags(videoData.getTags()).withData(videoData.getData())
						.withDateAdded(videoData.getDateAdded())
						.withDateModified(videoData.getDateModified())
						.withDateTaken(videoData.getDateTaken())
						.withSize(videoData.getSize()).withTitle(videoData.getTitle());
				// The same bytes are written to the file and hashed, so the entry's md5 identifies
				// exactly this record; the first restore selects entries by that md5.
				byte[] buffer = ByteUtil.toBytes(videoBuilder.build());
				bos.write(buffer);

				Calendar calendar = Calendar.getInstance();
				long lastModified = calendar.getTimeInMillis();
				// A micro thumbnail is fetched and stored in the entry as Base64 text.
				Bitmap photoThumbnail = MediaStore.Video.Thumbnails
						.getThumbnail(appContext.getContentResolver(),
								videoData.getId(),
								MediaStore.Images.Thumbnails.MICRO_KIND, null);
				String thumbNail = FileUtils
						.bitmapToBase64(photoThumbnail);

				String formatFileSize = ApplicationUtils
						.formatFileSize(videoData.getSize());
				// The description is the formatted size, a colon and the path. Both restore
				// methods split it on the colon to recover the path, and collect matches this same
				// text to skip videos already backed up this way.
				String description = formatFileSize + ":"
						+ videoData.getData();
				// Creation and modification times are both the moment of backup, and -1 is passed
				// as the id.
				Entry entry = new Entry(-1, videoData.getTitle(), description,
						StringUtils.md5Bytes(buffer), offset, buffer.length,
						videoData.getData(), lastModified, lastModified,
						thumbNail);
				entries.add(entry);
				offset += buffer.length;
				if (this.listener != null) {
					progress[0] = Integer.valueOf(progress[0].intValue() + 1);
					this.listener.onJobEvent("Videos",
							JobEntry.Type.BACKUP, progress);
				}

			}

			// Written out here, so a failed write fails the backup.
			bos.flush();
			/* Return the data link path */
			dataInstance.setResource(dataLinkPath);
			dataInstance.setEntries(entries);

		} catch (Exception ex) {
			// Any failure, including a bad id in the filter, is reported as BACKUP_FAILED with the
			// cause attached.
			throw new TruBackupException(ErrorCode.BACKUP_FAILED, ex);
		} finally {
			// Closing the buffered stream also closes the FileOutputStream under it; an error on
			// close is ignored.
			if (bos != null)
				try {
					bos.close();
				} catch (IOException e) {
				}
		}

		return dataInstance;
	}

	/**
	 * Reads records back from the data file named by the DataInstance. For each record not already
	 * on disk it inserts a MediaStore row and copies the file from its stored link. The "data"
	 * filter is "*" for all entries or a comma list of entry md5 values, and only entries in that
	 * list are restored. When useRestoreFolder is true, files go into the app's restore directory
	 * under their original names instead of their original paths.
	 */
	@Override
	public void restore(DataInstance dataInstance,
			Map<String, String> filters, boolean useRestoreFolder)
			throws TruBackupException {
		RandomAccessFile randomAccessFile = null;
		// Holds the requested md5 values; an empty map means every entry is restored.
		Map<String, Integer> entryList = new HashMap<String, Integer>();
		try {
			String data = filters.get("data");
			if (!data.equals("*")) {
				String[] values = data.split(",");
				for (String value : values) {
					entryList.put(value, 1);
				}
			}
			randomAccessFile = new RandomAccessFile(new File(
					dataInstance.getResource()), "r");
			List<Entry> entries = dataInstance.getEntries();
			for (Entry entry : entries) {
				if (!entryList.isEmpty()
						&& !entryList.containsKey(entry.getMd5()))
					continue;
				// Each record is read using the offset and size that backup stored in its Entry.
				randomAccessFile.seek(entry.getOffset());

				byte[] buffer = new byte[(int) entry.getSize()];
				int count = randomAccessFile.read(buffer, 0, buffer.length);
				if (count == 0)
					continue;

				ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
				VideoData videoData = new VideoData();
				videoData.parse(bis);

				String location = videoData.getData();
				String entryDescription = entry.getDescription();
				// The path comes from the description only when the text splits into exactly two
				// parts. Example: "<size>:/sdcard/a.mp4" yields "/sdcard/a.mp4". A path that
				// itself contains a colon gives more parts, so the path stored in the record is
				// kept instead.
				if (entryDescription != null && entryDescription.contains(":")) {
					String[] descriptions = entryDescription.split(":");
					if (descriptions.length == 2) {
						location = descriptions[1];
					}
				}
				// The entry's title replaces the title stored in the record.
				videoData.setTitle(entry.getTitle());

				File file = new File(location);
				if (useRestoreFolder) {
					String fileName = file.getName();
					Resources resources = appContext.getResources();
					String folderName = resources
							.getString(R.string.restoredfolder_photos);
					File restoreFolder = ApplicationUtils
							.getRestoresDirectory(appContext, folderName);
					file = new File(restoreFolder, fileName);
				}
				// A file that already exists with the recorded size counts as restored and is
				// skipped, so running restore again neither copies it nor inserts a second row.
				if (file.exists()
						&& videoData.getSize() == file.length())
					continue;

				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Video.Media.ALBUM,
						videoData.getAlbum());
				cv.put(MediaStore.Video.Media.ARTIST,
						videoData.getArtist());
				cv.put(MediaStore.Video.Media.BOOKMARK,
						videoData.getBookmark());
				cv.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
						videoData.getBucketDisplayName());
				cv.put(MediaStore.Video.Media.BUCKET_ID,
						videoData.getBucketId());
				cv.put(MediaStore.Video.Media.CATEGORY,
						videoData.getCategory());
				cv.put(MediaStore.Video.Media.DESCRIPTION,
						videoData.getDescription());
				cv.put(MediaStore.Video.Media.DURATION,
						videoData.getDuration());
				cv.put(MediaStore.Video.Media.IS_PRIVATE,
						videoData.getIsPrivate());
				cv.put(MediaStore.Video.Media.LANGUAGE,
						videoData.getLanguage());
				cv.put(MediaStore.Video.Media.LATITUDE,
						videoData.getLatitude());
				cv.put(MediaStore.Video.Media.LONGITUDE,
						videoData.getLongitude());
				cv.put(MediaStore.Video.Media.MINI_THUMB_MAGIC,
						videoData.getMiniThumbMagic());
				cv.put(MediaStore.Video.Media.TAGS,
						videoData.getTags());
				cv.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
				cv.put(MediaStore.Video.Media.DATE_ADDED,
						videoData.getDateAdded());
				cv.put(MediaStore.Video.Media.DATE_MODIFIED,
						videoData.getDateModified());
				cv.put(MediaStore.Video.Media.DATE_TAKEN,
						videoData.getDateTaken());
				cv.put(MediaStore.Video.Media.SIZE,
						videoData.getSize());
				cv.put(MediaStore.Video.Media.TITLE,
						videoData.getTitle());
				// The MediaStore row is inserted before the file is copied, and its DATA column
				// points at the destination path.
				appContext.getContentResolver().insert(
						VideoHandler.videoUri, cv);

				FileUtils.copyFileByPath(
						MediaManagerUtil.getFileLink(
								dataInstance.getDataContext(), entry.getUri()),
								file.getAbsolutePath());
			}
		} catch (MediaException ex) {
			// Media errors keep their own code; any other failure becomes RESTORE_FAILED.
			throw new TruBackupException(ex.getErrorCode(), ex);
		} catch (Exception ex) {
			throw new TruBackupException(ErrorCode.RESTORE_FAILED, ex);
		} finally {
			if (randomAccessFile != null)
				try {
					randomAccessFile.close();
				} catch (IOException e) {
				}
			entryList.clear();
		}

	}

	/**
	 * Scans MediaStore for videos and records each new or changed one in the entry database for
	 * upload to pick up, reporting the running count and size to the listener. It skips videos
	 * already listed in the old-format entry table, paths containing "trubackup/", and files that
	 * FileUtils.isValidFile rejects. When at least one row is added, the job detail's data is set
	 * to a JobDetailData that names the entry database with uploaded set to false.
	 */
	@Override
	public void collect(DataContext context, Map<String, String> filters,
			JobEntry.Listener listener) throws AppModelException {
		LoggerUtil.logMessage(appContext, Level.INFO,
				"Video collect start: "
						+ Calendar.getInstance().getTimeInMillis());
		Cursor cursor = null;
		NewEntryDbHelper newEntryDbHelper = null;
		EntryDbHelper entryDbHelper = null;
		long count = 0;
		try {
			ApplicationInstance.getInstance().getJobDbHelper(appContext);
			// Both helpers open the same database file. resolveEntryDbPath finds it in the session
			// or, if the session data is unavailable, at the local check file path.
			String entryDbPath = resolveEntryDbPath(context, "entry.tbp");
			newEntryDbHelper = new NewEntryDbHelper(appContext, entryDbPath);
			entryDbHelper = new EntryDbHelper(appContext, entryDbPath);
			LoggerUtil.logIfNull(appContext, newEntryDbHelper,
					"newEntryDbHelper");
			LoggerUtil.logIfNull(appContext, entryDbHelper, "entryDbHelper");

			Config config = MediaManagerUtil.loadConfig(context, appContext);
			long lastSavedId = config.getLastSavedId();
			// Rows above the last saved id were collected earlier but not yet uploaded. They are
			// deleted so this scan records them again with current sizes. A negative last saved id
			// leaves the table as it is.
			if (lastSavedId >= 0) {
				String where = "_id>" + lastSavedId;
				newEntryDbHelper.deleteEntries(where);
			}

			// Emptiness is read once before the loop; when the table is empty, every video is
			// inserted without a lookup.
			boolean isNewEntryDbEmpty = newEntryDbHelper.isEmpty();
			boolean isEntryDbEmpty = entryDbHelper.isEmpty();
			String data = filters.get("data");
			// An empty or missing filter ends collect with nothing recorded and no job data set.
			if (TextUtils.isEmpty(data)) {
				LoggerUtil.logMessage(appContext, Level.WARNING,
						"filters.get(\"data\") is null");
				return;
			}

			String where = null;
			String[] whereArgs = null;
			// Ids are passed as bound arguments, one "?" per item. Example: "4, 9" gives where
			// "_id in (?,?)" with the arguments "4" and "9".
			if (!data.equals("*")) {
				// one bound placeholder per requested id
				whereArgs = data.split(",");
				StringBuilder placeholders = new StringBuilder();
				for (int index = 0; index < whereArgs.length; index++) {
					whereArgs[index] = whereArgs[index].trim();
					placeholders.append(index == 0 ? "?" : ",?");
				}
				where = "_id in (" + placeholders + ")";
			}
			cursor = appContext.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where,
					whereArgs, null);

			if (cursor == null) {
				LoggerUtil.logMessage(appContext, Level.WARNING,
						"Video Cursor is null");
				return;
			}

			long size = 0;
			long backupTime = Calendar.getInstance().getTimeInMillis();
			JobEntryDetail jobEntryDetail = context.getJobEntryDetail();
			LoggerUtil.logIfNull(appContext, jobEntryDetail, "jobDetail");

			NewEntry entry = new NewEntry();
			LoggerUtil.logMessage(appContext, Level.INFO,
					"Videos found in media database: " + cursor.getCount());

			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				// Checked before every row, so a cancelled or failed job stops the scan with that
				// code.
				ErrorCode errorCode = getCurrentErrorCode(context);
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}
				VideoMetadata metadata = VideoHandler.readMetadata(cursor);
				if (metadata == null) {
					LoggerUtil.logMessage(appContext, Level.WARNING,
							"Video metadata is null");
					continue;
				}

				String path = metadata.getData();
				if (path == null || path.contains("trubackup/")) {
					continue;
				}
				File file = new File(path);
				if (!FileUtils.isValidFile(appContext, file))
					continue;

				// Builds the same "size:path" text that backup writes as a description. A video
				// already backed up that way with the same size is not recorded again; if its size
				// has changed, the text differs and the video is collected.
				if (!isEntryDbEmpty) {
					String[] selectionArgs = { ApplicationUtils
							.formatFileSize(file.length()) + ":"
							+ file.getAbsolutePath() };
					boolean isInEntryDb = entryDbHelper
							.exists("description=?", selectionArgs);
					if (isInEntryDb) {
						continue;
					}
				}

				// The md5 and crc32 of the path together identify a video's row in the new entry
				// table.
				String md5 = StringUtils.md5(path);
				long checksum = StringUtils.crc32(path);

				// One NewEntry object is reused across rows and reset first. After a lookup below,
				// the variable holds whatever object the helper returned.
				entry.reset();
				entry.setChecksum(checksum);
				entry.setMd5(md5);
				// When the table is empty every video is new. It gets all its fields: the file
				// name as title, the parent folder as description, the metadata as JSON, and the
				// upload name from createDataName.
				if (isNewEntryDbEmpty) {
					entry.setTitle(file.getName());
					entry.setDescription(file.getParent());
					entry.setMd5(md5);
					entry.setChecksum(checksum);
					entry.setBackupTime(backupTime);
					entry.setMetadata(MarshalUtils.toJson(metadata));
					entry.setSize(file.length());
					entry.setData(createDataName(file));
					entry.setBucketId(StringUtils.crc32(file.getParent()));
				} else {
					// A negative id means no row matched, so the video is treated as new.
					entry = newEntryDbHelper.loadEntryByChecksumAndMd5(entry);
					if (entry.getId() < 0) {
						entry.setTitle(file.getName());
						entry.setDescription(file.getParent());
						entry.setMd5(md5);
						entry.setChecksum(checksum);
						entry.setBackupTime(backupTime);
						entry.setMetadata(MarshalUtils.toJson(metadata));
						entry.setSize(file.length());
						entry.setData(createDataName(file));
						entry.setBucketId(StringUtils.crc32(file.getParent()));
					} else if (entry.getSize() != file.length()) {
						entry.setSize(file.length());
						entry.setBackupTime(backupTime);
						newEntryDbHelper.deleteEntryById(entry.getId());
					} else
						continue;
				}
				long rowId = newEntryDbHelper.insertEntry(entry);
				// Only a successful insert counts toward the totals sent to the listener.
				if (rowId > 0) {
					size += file.length();
					count++;
					jobEntryDetail.setTotalCount(count);
					jobEntryDetail.setTotalSize(size);
					listener.onChange(jobEntryDetail);
				}
			}

			// Job data is set only when something was recorded.
			if (count > 0) {
				JobDetailData jobDetailData = new JobDetailData(entryDbPath,
						"", false);
				jobEntryDetail.setData(MarshalUtils.toJson(jobDetailData));
				listener.onChange(jobEntryDetail);
			}
		} catch (MediaException ex) {
			// Media errors are rethrown with their own code; the finally block closes the cursor
			// and both helpers on every path.
			throw new AppModelException(ex.getErrorCode(), ex);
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
		LoggerUtil.logMessage(appContext, Level.INFO,
				"Video (" + count + ")"
						+ " collect end: "
						+ Calendar.getInstance().getTimeInMillis());

	}

	/**
	 * Builds the remote name for a video's file from the crc32 of its parent folder in base 36, an
	 * underscore and the file name, so files with the same name in different folders get different
	 * names. Example: a crc32 of 255 gives "73", so clip.mp4 becomes "73_clip.mp4".
	 */
	private String createDataName(File file) {
		String parentFolder = Long.toString(StringUtils.crc32(file.getParent()), 36);
		return parentFolder + "_" + file.getName();
	}

	/**
	 * Uploads the entry database once, then the files of every entry whose id is above the
	 * config's last saved id. After each file is sent, the last saved id and backup time are
	 * saved, so a job that stops resumes after the last file sent. Entries whose files have
	 * disappeared are deleted, and the database is uploaded again at the end. Returns at once when
	 * the job detail has no data.
	 */
	@Override
	public void upload(DataContext context, Map<String, String> filters,
			JobEntry.Listener listener) throws AppModelException {
		LoggerUtil.logMessage(appContext, Level.INFO,
				"Videos upload start: "
						+ Calendar.getInstance().getTimeInMillis());
		NewEntryDbHelper newEntryDbHelper = null;
		long totalCount = 0;
		try {
			ApplicationInstance.getInstance().getJobDbHelper(appContext);
			JobEntryDetail jobEntryDetail = context.getJobEntryDetail();
			String details = jobEntryDetail.getData();
			if (details == null || details.length() == 0) {
				return;
			}
			JobDetailData jobDetailData = MarshalUtils.fromJson(details,
					JobDetailData.class);
			// The uploaded flag is stored back in the job data and reported, so a resumed job does
			// not upload the database again.
			if (!jobDetailData.isUploaded()) {
				MediaManagerUtil.uploadEntry(context,
						jobDetailData.getEntryDbPath());
				jobDetailData.setUploaded(true);
				jobEntryDetail.setData(MarshalUtils.toJson(jobDetailData));
				listener.onChange(jobEntryDetail);
			}
			String entryDbPath = jobDetailData.getEntryDbPath();
			newEntryDbHelper = new NewEntryDbHelper(appContext, entryDbPath);
			Config config = MediaManagerUtil.loadConfig(context, appContext);
			long lastSavedId = config.getLastSavedId();
			// A negative last saved id ends upload after the database step without sending any
			// file.
			if (lastSavedId < 0) {
				return;
			}
			String where = "_id>" + lastSavedId;
			List<Long> ids = newEntryDbHelper.queryEntryIds(where, null);
			// Counts and size start from the job detail so progress continues from an earlier run.
			totalCount = jobEntryDetail.getTotalCount();
			long count = jobEntryDetail.getCount();
			long currentSize = jobEntryDetail.getCurrentSize();
			boolean deleteEntryDb = false;
			for (Long id : ids) {
				ErrorCode errorCode = getCurrentErrorCode(context);
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}
				NewEntry entry = newEntryDbHelper.getEntryById(id);
				VideoMetadata metadata = MarshalUtils.fromJson(
						entry.getMetadata(), VideoMetadata.class);
				String path = metadata.getData();
				File file = new File(path);
				if (file.exists() && file.canRead() && file.length() > 0) {
					LoggerUtil.logMessage(appContext, Level.INFO, String.format(
							Locale.US, "UPLOADING... %s (%d)",
							file.getAbsolutePath(), file.length()));
					// The file is stored under the entry's data name from createDataName. Its
					// micro thumbnail is sent only if a non-empty thumbnail file exists.
					MediaManagerUtil.uploadFile(context, path, entry.getData());
					File thumbnailFile = ApplicationUtils.getVideoThumbnailFile(
							appContext, metadata.getId(),
							MediaStore.Images.Thumbnails.MICRO_KIND);
					if (thumbnailFile.exists() && thumbnailFile.length() > 0) {
						MediaManagerUtil.uploadThumbnail(context,
								thumbnailFile.getAbsolutePath(),
								entry.getData());
					}
					// Config is saved after every file rather than once at the end, so a failure
					// part way through keeps the progress already made.
					config.setLastSavedId(id);
					Calendar calendar = Calendar.getInstance();
					long lastBackupTime = calendar.getTimeInMillis();
					config.setLastBackuptime(lastBackupTime);
					MediaManagerUtil.saveConfig(context, appContext, config);
					currentSize += entry.getSize();
					count++;
				} else {
					// A video that is gone from disk is removed from the table and from the
					// expected total; the flag causes the changed database to be uploaded again.
					newEntryDbHelper.deleteEntryById(id);
					deleteEntryDb = true;
					totalCount--;
				}
				jobEntryDetail.setCount(count);
				jobEntryDetail.setCurrentSize(currentSize);
				jobEntryDetail.setTotalCount(totalCount);
				listener.onChange(jobEntryDetail);
			}
			if (deleteEntryDb) {
				MediaManagerUtil.uploadEntry(context, entryDbPath);
			}
		} catch (MediaException ex) {
			throw new AppModelException(ex.getErrorCode(), ex);
		} finally {
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}
		}
		LoggerUtil.logMessage(appContext, Level.INFO,
				"Photo (" + totalCount + ")" + " upload end: "
						+ Calendar.getInstance().getTimeInMillis());

	}

	/**
	 * Returns the session's link for the named file. When the session reports DATA_UNAVAILABLE it
	 * falls back to the local check file path; any other media error propagates.
	 */
	private String resolveEntryDbPath(DataContext context, String fileName)
			throws MediaException {
		String path = null;
		try {
			path = MediaManagerUtil.getSessionLink(context, fileName);
		} catch (MediaException e) {
			if (e.getErrorCode() == ErrorCode.DATA_UNAVAILABLE) {
				path = ApplicationUtils.getCheckFilePath(appContext);
			} else {
				throw e;
			}
		}
		return path;
	}

	/**
	 * Works out how many entries a restore will handle and stores the entry database path in the
	 * job detail for the restore step. With "*" the total is every old-format entry plus the
	 * new-format rows up to the last saved id; a negative last saved id counts all new rows.
	 * Otherwise the total is the number of comma-separated items, so "0:5,1:12" counts 2. Unlike
	 * collect, there is no local fallback, so a missing session database fails with its media
	 * error code.
	 */
	@Override
	public void collectRestore(DataContext context,
			Map<String, String> filters, JobEntry.Listener listener)
			throws AppModelException {
		long totalCount = 0;
		JobEntryDetail jobEntryDetail = context.getJobEntryDetail();
		EntryDbHelper entryDbHelper = null;
		NewEntryDbHelper newEntryDbHelper = null;
		try {
			String entryDbPath = MediaManagerUtil.getSessionLink(context,
					"entry.tbp");
			entryDbHelper = new EntryDbHelper(appContext, entryDbPath);
			newEntryDbHelper = new NewEntryDbHelper(
					appContext, entryDbPath);
			String data = filters.get("data");
			if (data.equalsIgnoreCase("*")) {
				totalCount = entryDbHelper.countEntries();
				if (!newEntryDbHelper.isEmpty()) {
					Config config = MediaManagerUtil.loadConfig(context,
							appContext);
					long lastSavedId = config.getLastSavedId();
					String where = lastSavedId < 0 ? null : "_id <= "
							+ lastSavedId;
					totalCount += newEntryDbHelper
							.selectLong("count(*)", where);
				}
			} else {
				totalCount = data.split(",").length;
			}
			JobDetailData jobDetailData = new JobDetailData(entryDbPath, "",
					false);
			jobEntryDetail.setData(MarshalUtils.toJson(jobDetailData));
			jobEntryDetail.setTotalCount(totalCount);
			listener.onChange(jobEntryDetail);
		} catch (MediaException ex) {
			throw new AppModelException(ex.getErrorCode(), ex);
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
	 * Restores the selected entries from both tables. Old-format entries are parsed from the
	 * records in the session's data.tbp, and new-format entries are rebuilt from their stored
	 * metadata. Each file is copied back when it is missing or has a different size, and a
	 * MediaStore row is added if none has its path. On another device, files go to the restore
	 * directory by name; on the same device they return to their original paths. An entry whose
	 * data is unavailable is logged and skipped without being counted, while other media errors
	 * end the job.
	 */
	@Override
	public void restore(DataContext dataContext, Map<String, String> filters,
			JobEntry.Listener listener) throws AppModelException {
		EntryDbHelper entryDbHelper = null;
		RandomAccessFile randomAccessFile = null;
		NewEntryDbHelper newEntryDbHelper = null;
		try {
			ApplicationInstance.getInstance().getJobDbHelper(appContext);

			JobEntryDetail jobEntryDetail = dataContext.getJobEntryDetail();
			String data = jobEntryDetail.getData();
			// Without job data from collectRestore there is no entry database to read.
			if (TextUtils.isEmpty(data))
				return;

			JobDetailData jobDetailData = MarshalUtils.fromJson(data,
					JobDetailData.class);
			entryDbHelper = new EntryDbHelper(appContext,
					jobDetailData.getEntryDbPath());
			newEntryDbHelper = new NewEntryDbHelper(appContext,
					jobDetailData.getEntryDbPath());
			String entryData = filters.get("data");
			// Filter items are "table:id" pairs, where 0 is the old table, 1 is the new table and
			// "*" means all ids. A lone "*" means both tables in full, and items without exactly
			// one colon are ignored. Example: "0:3,1:*" restores old entry 3 and every new entry
			// up to the last saved id.
			if (entryData.equalsIgnoreCase("*")) {
				entryData = "0:*,1:*";
			}
			List<Long> oldEntryIds = new LinkedList<Long>();
			List<Long> newEntryIds = new LinkedList<Long>();
			String[] values = entryData.split(",");
			for (String value : values) {
				String[] pieces = value.split(":");
				if (pieces.length != 2)
					continue;
				if (pieces[0].equalsIgnoreCase("0")) {
					if (pieces[1].equalsIgnoreCase("*")) {
						List<Long> ids = entryDbHelper.getIds(null);
						oldEntryIds.addAll(ids);
					} else
						oldEntryIds.add(Long.valueOf(pieces[1]));
				} else if (pieces[0].equalsIgnoreCase("1")) {
					if (pieces[1].equalsIgnoreCase("*")) {
						if (newEntryDbHelper.isEmpty())
							continue;
						Config config = MediaManagerUtil.loadConfig(
								dataContext, appContext);
						long lastSavedId = config.getLastSavedId();
						// Only new rows up to the last saved id are taken; a negative id takes all
						// rows.
						String where = lastSavedId < 0 ? null : "_id <= "
								+ lastSavedId;
						List<Long> ids = newEntryDbHelper.queryEntryIds(where,
								null);
						newEntryIds.addAll(ids);
					} else
						newEntryIds.add(Long.valueOf(pieces[1]));
				}
			}

			// The count continues from the job detail, while the total is replaced by the number
			// of ids gathered.
			long count = jobEntryDetail.getCount();
			jobEntryDetail.setCount(count);
			jobEntryDetail.setTotalCount(oldEntryIds.size() + newEntryIds.size());
			listener.onChange(jobEntryDetail);
			Calendar calendar;
			long time;
			// Comparing the device id decides whether files return to their recorded paths.
			boolean sameDevice = dataContext
					.getDeviceId()
					.equalsIgnoreCase(
							ApplicationUtils.getDeviceInfo(appContext));
			calendar = Calendar.getInstance();
			// The date columns set from this value use seconds, so the current time in
			// milliseconds is divided by 1000.
			time = calendar.getTimeInMillis() / 1000;

			// The data file is fetched and opened only when old entries are requested.
			if (oldEntryIds.size() > 0) {
				String dataFilePath = MediaManagerUtil.getSessionLink(
						dataContext, "data.tbp");
				randomAccessFile = new RandomAccessFile(new File(dataFilePath),
						"r");
				for (Long id : oldEntryIds) {
					ErrorCode errorCode = getCurrentErrorCode(dataContext);
					if (errorCode != ErrorCode.IN_PROGRESS) {
						throw new AppModelException(errorCode);
					}

					try {
						Entry entry = entryDbHelper.findById(id);
						if (entry == null)
							continue;
						// Reads the entry's record using the offset and size stored in its row.
						byte[] buffer = FileUtils.readBytesAt(
								randomAccessFile, entry.getOffset(),
								(int) entry.getSize());

						ByteArrayInputStream bis = new ByteArrayInputStream(
								buffer);
						VideoData videoData = new VideoData();
						videoData.parse(bis);

						String location = videoData.getData();
						String entryDescription = entry.getDescription();
						if (entryDescription != null
								&& entryDescription.contains(":")) {
							String[] descriptions = entryDescription.split(":");
							if (descriptions.length == 2) {
								location = descriptions[1];
							}
						}

						File file = new File(location);
						if (!sameDevice) {
							String fileName = file.getName();
							Resources resources = appContext.getResources();
							String folderName = resources
									.getString(R.string.restoredfolder_photos);
							File restoreFolder = ApplicationUtils
									.getRestoresDirectory(appContext, folderName);
							file = new File(restoreFolder, fileName);
						}
						if (!file.exists()
								|| videoData.getSize() != file.length()) {
							FileUtils.copyFileByPath(MediaManagerUtil
									.getFileLink(dataContext,
											entry.getUri()), file
									.getAbsolutePath());
							String path = file.getAbsolutePath();
							String selectionClause = "_data=?";
							String[] selectionArgs = { path };
							boolean found = DatabaseUtils.exists(appContext,
									VideoHandler.videoUri, selectionClause,
									selectionArgs);
							// A row is inserted only when none already has this path, so restoring
							// the same file again adds no duplicate.
							if (!found) {
								ContentValues cv = new ContentValues();
								cv.put(MediaStore.Video.Media.ALBUM,
										videoData.getAlbum());
								cv.put(MediaStore.Video.Media.ARTIST,
										videoData.getArtist());
								cv.put(MediaStore.Video.Media.LATITUDE,
										videoData.getLatitude());
								cv.put(MediaStore.Video.Media.LONGITUDE,
										videoData.getLongitude());
								cv.put(MediaStore.Video.Media.DATA,
										file.getAbsolutePath());
								cv.put(MediaStore.Video.Media.DATE_ADDED,
										videoData.getDateAdded());
								cv.put(MediaStore.Video.Media.DATE_MODIFIED,
										time);
								cv.put(MediaStore.Video.Media.DATE_TAKEN,
										videoData.getDateTaken());
								cv.put(MediaStore.Video.Media.SIZE,
										file.length());
								cv.put(MediaStore.Video.Media.TITLE,
										videoData.getTitle());
								Uri uri = appContext
										.getContentResolver()
										.insert(VideoHandler.videoUri, cv);
								if (uri == null) {
									LoggerUtil.logMessage(appContext,
											Level.WARNING,
											"Unable to insert metadata for : "
													+ new String(buffer));
								}
							}
						}
						count++;
						jobEntryDetail.setCount(count);
						listener.onChange(jobEntryDetail);
					} catch (MediaException ex) {
						LoggerUtil.logException(appContext, Level.INFO, ex);
						if (ex.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
							throw ex;
						}
					}
				}
			}

			for (Long id : newEntryIds) {
				ErrorCode errorCode = getCurrentErrorCode(dataContext);
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}
				try {
					NewEntry entry = newEntryDbHelper.getEntryById(id);
					if (entry == null) {
						continue;
					}
					File file = null;
					if (sameDevice) {
						// New entries store the parent folder as description and the file name as
						// title, which together give the original path.
						file = new File(entry.getDescription(),
								entry.getTitle());
					} else {
						Resources resources = appContext.getResources();
						String folderName = resources
								.getString(R.string.restoredfolder_photos);
						File restoreFolder = ApplicationUtils
								.getRestoresDirectory(appContext, folderName);
						file = new File(restoreFolder, entry.getTitle());
					}
					if (!file.exists() || file.length() != entry.getSize()) {
						// The file is fetched by the entry's data name, the same name upload
						// stored it under.
						FileUtils.copyFileByPath(MediaManagerUtil.getFileLink(
								dataContext, entry.getData()), file
								.getAbsolutePath());
						VideoMetadata metadata = MarshalUtils.fromJson(
								entry.getMetadata(), VideoMetadata.class);
						String path = file.getAbsolutePath();
						String selectionClause = "_data=?";
						String[] selectionArgs = { path };
						boolean found = DatabaseUtils.exists(
								appContext, VideoHandler.videoUri,
								selectionClause, selectionArgs);
						if (!found) {
							ContentValues cv = new ContentValues();
							cv.put(MediaStore.Video.Media.ALBUM, metadata
									.getAlbum());
							cv.put(MediaStore.Video.Media.ARTIST, metadata
									.getArtist());
							cv.put(MediaStore.Video.Media.LATITUDE, metadata
									.getLatitude());
							cv.put(MediaStore.Video.Media.LONGITUDE, metadata
									.getLongitude());
							cv.put(MediaStore.Video.Media.DATA,
									file.getAbsolutePath());
							// DATE_ADDED is the taken time divided by 1000, while DATE_TAKEN keeps
							// the original value.
							cv.put(MediaStore.Video.Media.DATE_ADDED,
									metadata.getDateTaken() / 1000);
							cv.put(MediaStore.Video.Media.DATE_MODIFIED, time);
							cv.put(MediaStore.Video.Media.DATE_TAKEN, metadata
									.getDateTaken());
							cv.put(MediaStore.Video.Media.SIZE, file.length());
							cv.put(MediaStore.Video.Media.TITLE, metadata
									.getTitle());
							Uri uri = appContext.getContentResolver().insert(
									VideoHandler.videoUri, cv);
							if (uri == null) {
								LoggerUtil
										.logMessage(appContext, Level.WARNING,
												"Unable to insert metadata for : "
														+ entry.getMetadata());
							}
						}
					}
					count++;
					jobEntryDetail.setCount(count);
					listener.onChange(jobEntryDetail);
				} catch (MediaException ex) {
					LoggerUtil.logException(appContext, Level.INFO, ex);
					if (ex.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
						throw ex;
					}
				}
			}
		} catch (MediaException ex) {
			throw new AppModelException(ex.getErrorCode(), ex);
		} catch (IOException ex) {
			// Copy and read failures are reported as FILE_COPY_FAILED.
			throw new AppModelException(ErrorCode.FILE_COPY_FAILED, ex);
		} finally {
			if (entryDbHelper != null) {
				entryDbHelper.close();
			}
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
