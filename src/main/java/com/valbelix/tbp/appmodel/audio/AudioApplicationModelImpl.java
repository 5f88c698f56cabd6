/*
 * Backs up and restores the device's audio library in two ways. The first writes each readable
 * track's media-store row as a serialized record into one local data file and restores from a
 * DataInstance of offset and size entries. The second is job-driven: collect records changed files
 * in a new-entry database, upload sends those files and moves Config's lastSavedId forward one
 * file at a time, collectRestore counts what can be restored, and restore copies files back and
 * re-registers them with the media store. Every long loop polls getCurrentErrorCode so a stopped
 * or cancelled job ends at the next item.
 */
package com.valbelix.tbp.appmodel.audio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.ApplicationModelListener;
import com.valbelix.tbp.appmodel.BaseApplicationModelImpl;
import com.valbelix.tbp.appmodel.domain.AudioMetadata;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.db.NewEntryDbHelper;
import com.valbelix.tbp.domain.Config;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.DataInstance;
import com.valbelix.tbp.domain.Entry;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobDetailData;
import com.valbelix.tbp.domain.JobEntry.Listener;
import com.valbelix.tbp.domain.JobEntry.Type;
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

public class AudioApplicationModelImpl extends BaseApplicationModelImpl {

	private static final String TAG = AudioApplicationModelImpl.class.getSimpleName();

	/**
	 * Package-private, so it can be read directly from the same package; every media-store and
	 * resource lookup in this class goes through it.
	 */
	Context context;
	/**
	 * Only backup reads it, and only after a null check, so progress events are optional there;
	 * the job methods use the Listener argument instead.
	 */
	private ApplicationModelListener listener;

	public AudioApplicationModelImpl(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public DataInstance backup(Map<String, String> filters) throws TruBackupException {
		DataInstance dataInstance = new DataInstance();

		BufferedOutputStream fos = null;
		Cursor cursor = null;
		long offset = 0;
		// Only slot 0 changes here; it counts written records and is passed whole to the listener
		// after each one.
		Integer[] totals = new Integer[] { 0, 0 };
		try {
			String dataFile = ApplicationUtils.getCheckFilePath(context);
			fos = new BufferedOutputStream(new FileOutputStream(dataFile));

			// A filter of "*" selects every row; any other value goes unchecked into an _id IN
			// (...) clause, so it must be a comma-separated id list such as "3,7".
			String data = filters.get("data");
			String selection = null;
			if (!data.equals("*")) {
				selection = "_id in (" + data + ")";
			}

			List<Entry> entries = new LinkedList<Entry>();
			for (AudioData row : AudioHandler.queryAudioData(context, selection, null)) {
				String file = row.getData();
				File f = new File(file);
				// Missing, unreadable or empty files are skipped and get no entry, so the data
				// file holds records only for usable tracks.
				if (f.exists() && f.canRead() && f.length() != 0) {
					AudioBuilder audioBuilder = new AudioBuilder();
					String audio = audioBuilder.withId(row.getId()).withAlbum(row.getAlbum()).withAlbumId(row.getAlbumId())
							.withAlbumKey(row.getAlbumKey()).withArtist(row.getArtist()).withArtistId(row.getArtistId())
							.withArtistKey(row.getArtistKey()).withBookmark(row.getBookmark()).withComposer(row.getComposer())
							.withDuration(row.getDuration()).withIsAlarm(row.getIsAlarm()).withIsMusic(row.getIsMusic())
							.withIsNotification(row.getIsNotification()).withIsPodcast(row.getIsPodcast()).withIsRingtone(row.getIsRingtone())
							.withTitleKey(row.getTitleKey()).withTrack(row.getTrack()).withYear(row.getYear()).withData(row.getData())
							.withDateAdded(row.getDateAdded()).withDateModified(row.getDateModified()).withDateTaken(row.getDateTaken())
							.withSize(row.getSize()).withTitle(row.getTitle()).build();

					// The builder's text becomes the stored record; its md5 and length go into the
					// entry, so restore must read exactly these bytes to parse it back.
					byte[] binaryData = ByteUtil.toBytes(audio);
					fos.write(binaryData);

					long time = Calendar.getInstance().getTimeInMillis();
					String size = ApplicationUtils.formatFileSize(row.getSize());
					// Restore later splits this "size:path" text on ':' and takes the second part
					// as the target path, so the order of the two parts matters.
					String description = size + ":" + file;
					// The id of -1 marks an entry not yet stored anywhere; offset is where this
					// record starts in the data file.
					Entry entry = new Entry(-1, row.getTitle(), description, StringUtils.md5Bytes(binaryData), offset, binaryData.length,
							row.getData(), time, time, "");
					entries.add(entry);

					// Offsets add up record by record: if the first record is 120 bytes and the
					// second is 80, they sit at 0 and 120, and a third would start at 200.
					offset += binaryData.length;

					if (listener != null) {
						totals[0] = totals[0] + 1;
						listener.onJobEvent("Music", Type.BACKUP, totals);
					}
				}
			}
			// Written out here, so a failed write fails the backup.
			fos.flush();
			dataInstance.setResource(dataFile);
			dataInstance.setEntries(entries);
		} catch (Exception e) {
			throw new TruBackupException(ErrorCode.BACKUP_FAILED, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (fos != null) {
				try {
					// A failed close is ignored here; the flush inside the try has already written
					// the buffer.
					fos.close();
				} catch (IOException e) {}
			}
		}
		return dataInstance;
	}

	@Override
	public void restore(DataInstance dataInstance, Map<String, String> filters, boolean useRestoreFolder) throws TruBackupException {
		HashMap<String, Integer> md5Map = new HashMap<String, Integer>();
		RandomAccessFile raf = null;
		try {
			String data = filters.get("data");

			// The filter lists entry md5 values; with "*" the map stays empty, and an empty map
			// lets every entry through.
			if (!data.equals("*")) {
				String[] keys = data.split(",");
				for (String k : keys) {
					md5Map.put(k, 1);
				}
			}

			File localFile = new File(dataInstance.getResource());
			raf = new RandomAccessFile(localFile, "r");

			for (Entry entry : dataInstance.getEntries()) {
				if (!md5Map.isEmpty() && !md5Map.containsKey(entry.getMd5())) {
					continue;
				}

				// Each record is read back from the offset and size that backup stored; the cast
				// assumes a record is smaller than 2 GB.
				raf.seek(entry.getOffset());
				byte[] rawData = new byte[(int) entry.getSize()];

				int dataRead = raf.read(rawData, 0, rawData.length);
				if (dataRead != 0) {
					ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
					AudioData audio = new AudioData();
					audio.parse(bais);
					String path = audio.getData();
					String description = entry.getDescription();
					// The path from the entry's description wins over the one inside the record
					// only when the split yields exactly two parts; a path that itself contains
					// ':' yields more and leaves the record's path in place.
					if (description != null) {
						if (description.contains(":")) {
							String[] p = description.split(":");
							if (p.length == 2) {
								path = p[1];
							}
						}
					}
					// The entry's title overrides the one stored in the record.
					audio.setTitle(entry.getTitle());
					File file = new File(path);
					if (useRestoreFolder) {
						String fileName = file.getName();
						String dir = context.getResources().getString(R.string.restore_folder);
						file = new File(ApplicationUtils.getRestoresDirectory(context, dir), fileName);
					}
					// A file that already exists with the recorded size is treated as restored and
					// is neither re-inserted nor copied.
					if (!file.exists() || file.length() != audio.getSize()) {
						ContentValues values = new ContentValues();
						// The original _ID is sent along with the row, so the insert asks the
						// media store to reuse the old row id.
						values.put(MediaStore.Audio.Media._ID, audio.getId());
						values.put(MediaStore.Audio.Media.ALBUM, audio.getAlbum());
						values.put(MediaStore.Audio.Media.ALBUM_ID, audio.getAlbumId());
						values.put(MediaStore.Audio.Media.ARTIST, audio.getArtist());
						values.put(MediaStore.Audio.Media.ARTIST_ID, audio.getArtistId());
						values.put(MediaStore.Audio.Media.COMPOSER, audio.getComposer());
						values.put(MediaStore.Audio.Media.DURATION, audio.getDuration());
						values.put(MediaStore.Audio.Media.IS_ALARM, audio.getIsAlarm());
						values.put(MediaStore.Audio.Media.IS_MUSIC, audio.getIsMusic());
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION, audio.getIsNotification());
						values.put(MediaStore.Audio.Media.IS_RINGTONE, audio.getIsRingtone());
						values.put(MediaStore.Audio.Media.TRACK, audio.getTrack());
						values.put(MediaStore.Audio.Media.YEAR, audio.getYear());
						values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
						values.put(MediaStore.Audio.Media.DATE_ADDED, audio.getDateAdded());
						values.put(MediaStore.Audio.Media.DATE_MODIFIED, audio.getDateModified());
						values.put(MediaStore.Audio.Media.SIZE, audio.getSize());
						values.put(MediaStore.Audio.Media.TITLE, audio.getTitle());

						// The media-store row is inserted before the file copy runs.
						context.getContentResolver().insert(AudioHandler.CONTENT_URI, values);

						String localFileLink = MediaManagerUtil.getFileLink(dataInstance.getDataContext(), entry.getUri());
						FileUtils.copyFileByPath(localFileLink, file.getAbsolutePath());
					}
				}
			}
		} catch (MediaException e) {
			throw new TruBackupException(e.getErrorCode(), e);
		} catch (Exception e) {
			throw new TruBackupException(ErrorCode.RESTORE_FAILED, e);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {}
			}
			md5Map.clear();
		}

	}

	@Override
	public void collect(DataContext ctx, Map<String, String> filters, Listener listener) throws AppModelException {
		LoggerUtil.logMessage(context, Level.INFO, "Audio collect start: " + Calendar.getInstance().getTimeInMillis());

		Cursor cursor = null;
		NewEntryDbHelper newEntryDbHelper = null;
		EntryDbHelper entryDbHelper = null;

		long counter = 0;

		try {
			JobDbHelper jobDbHelper = ApplicationInstance.getInstance().getJobDbHelper(context);
			LoggerUtil.logIfNull(context, jobDbHelper, "jobDbHelper");
			LoggerUtil.logIfNull(context, ctx, "dataContext");
			LoggerUtil.logIfNull(context, listener, "listener");

			// Update entry database with new entries
			String entryDbPath = resolveEntryDbPath(ctx, "entry.tbp");
			newEntryDbHelper = new NewEntryDbHelper(context, entryDbPath);
			entryDbHelper = new EntryDbHelper(context, entryDbPath);

			LoggerUtil.logIfNull(context, newEntryDbHelper, "newEntryDbHelper");
			LoggerUtil.logIfNull(context, entryDbHelper, "entryDbHelper");

			// Get last collect status
			Config config = MediaManagerUtil.loadConfig(ctx, context);

			// Remove entries after the last saved id
			if (config.getLastSavedId() >= 0) {
				newEntryDbHelper.deleteEntries("_id>" + config.getLastSavedId());
			}

			// These flags are read once before the loop; rows inserted during this run do not
			// change how later files are handled.
			boolean newEntryDbEmpty = newEntryDbHelper.isEmpty();
			boolean entryDbEmpty = entryDbHelper.isEmpty();

			// Track all audio data
			String data = filters.get("data");
			String selection = null;
			// An empty or missing filter ends collect quietly without touching the job detail; "*"
			// queries every audio row, anything else becomes an _id IN list.
			if (TextUtils.isEmpty(data)) {
				LoggerUtil.logMessage(context, Level.WARNING, "filters.get(\"data\") is null");
				return;
			} else if (!data.equals("*")) {
				selection = "_id in (" + data + ")";
			}

			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
			if (cursor == null) {
				LoggerUtil.logMessage(context, Level.WARNING, "Audios Cursor is null");
				return;
			}

			// One timestamp is shared by every entry created in this run.
			long lastBackupTime = Calendar.getInstance().getTimeInMillis();
			Long totalSize = 0L;
			JobEntryDetail jobEntryDetail = ctx.getJobEntryDetail();
			LoggerUtil.logIfNull(context, jobEntryDetail, "jobDetail");

			NewEntry newEntryObj = new NewEntry();

			LoggerUtil.logMessage(context, Level.INFO, "Audio found in media database: " + cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				// At any time if job stops or cancel, stop the backup
				ErrorCode code = getCurrentErrorCode(ctx);
				if (code != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(code);
				}

				// Read audio metadata
				AudioMetadata audioMetadata = AudioHandler.readMetadata(cursor);
				if (audioMetadata == null) {
					LoggerUtil.logMessage(context, Level.WARNING, "Audio metadata is null");
					continue;
				}
				String mediaPath = audioMetadata.getData();
				// Rows without a path, or whose path contains the fixed substring checked here,
				// are never collected.
				if (mediaPath == null || mediaPath.contains("trubackup/")) {
					continue;
				}

				// Get file info
				File file = new File(mediaPath);
				if (!FileUtils.isValidFile(context, file)) {
					continue;
				}

				// Files already held in the older entry database are skipped; the lookup key is
				// the same "size:path" text that backup writes into descriptions.
				if (!entryDbEmpty) {
					String description = ApplicationUtils.formatFileSize(file.length()) + ":" + file.getAbsolutePath();

					// Skip files already recorded in the entry database
					if (entryDbHelper.exists("description=?", new String[] { description })) {
						continue;
					}
				}

				// Evaluate MD5 and CRC32 checksum
				String md5Str = StringUtils.md5(mediaPath);
				long checksum = StringUtils.crc32(mediaPath);
				// The same object is reused for each file, so reset clears the last file's fields
				// before the lookup keys are set.
				newEntryObj.reset();
				newEntryObj.setChecksum(checksum);
				newEntryObj.setMd5(md5Str);

				// With an empty database no lookup is needed: every file becomes a new row.
				if (newEntryDbEmpty) {
					newEntryObj.setTitle(file.getName());
					newEntryObj.setDescription(file.getParent());
					newEntryObj.setMd5(md5Str);
					newEntryObj.setChecksum(checksum);
					newEntryObj.setBackupTime(lastBackupTime);
					newEntryObj.setMetadata(MarshalUtils.toJson(audioMetadata));
					newEntryObj.setSize(file.length());
					newEntryObj.setData(buildEntryFileName(file));
					newEntryObj.setBucketId(StringUtils.crc32(file.getParent()));
				} else {
					// The lookup result replaces newEntryObj; an id below zero means no row
					// matched the checksum and md5.
					newEntryObj = newEntryDbHelper.loadEntryByChecksumAndMd5(newEntryObj);
					if (newEntryObj.getId() < 0) {
						newEntryObj.setTitle(file.getName());
						newEntryObj.setDescription(file.getParent());
						newEntryObj.setMd5(md5Str);
						newEntryObj.setChecksum(checksum);
						newEntryObj.setBackupTime(lastBackupTime);
						newEntryObj.setMetadata(MarshalUtils.toJson(audioMetadata));
						newEntryObj.setSize(file.length());
						newEntryObj.setData(buildEntryFileName(file));
						newEntryObj.setBucketId(StringUtils.crc32(file.getParent()));
					} else if (newEntryObj.getSize() != file.length()) {
						newEntryObj.setSize(file.length());
						newEntryObj.setBackupTime(lastBackupTime);
						newEntryDbHelper.deleteEntryById(newEntryObj.getId());
					} else {
						// Same path and same size: the file is already collected and is skipped.
						continue;
					}
				}

				// Insert into new entry DB
				if (newEntryDbHelper.insertEntry(newEntryObj) > 0) {
					counter++;
					totalSize += file.length();

					jobEntryDetail.setTotalCount(counter);
					jobEntryDetail.setTotalSize(totalSize);

					listener.onChange(jobEntryDetail);
				}
			}

			// If collects anything, update data path for upload
			if (counter > 0) {
				jobEntryDetail.setData(MarshalUtils.toJson(new JobDetailData(entryDbPath, "", false)));
				listener.onChange(jobEntryDetail);
			}
		} catch (MediaException e) {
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

		LoggerUtil.logMessage(context, Level.INFO, "Audio (" + counter + ") collect end: " + Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Prefixes the file name with the parent folder's CRC32 in base 36, so files with the same
	 * name in different folders map to different upload names; for a parent CRC of 35 and
	 * "song.mp3" the result is "z_song.mp3".
	 */
	private String buildEntryFileName(final File file) {
		String parentDirName = Long.toString(StringUtils.crc32(file.getParent()), 36);
		String realFileName = file.getName();
		realFileName = parentDirName + "_" + realFileName;
		return realFileName;
	}

	@Override
	public void upload(DataContext ctx, Map<String, String> filters, Listener listener) throws AppModelException {
		LoggerUtil.logMessage(context, Level.INFO, "Audio upload start: " + Calendar.getInstance().getTimeInMillis());

		NewEntryDbHelper newEntryDbHelper = null;
		long totalCount = 0;
		boolean needUploadEntry = false;

		try {
			ApplicationInstance.getInstance().getJobDbHelper(context);

			JobEntryDetail jobEntryDetail = ctx.getJobEntryDetail();
			String data = jobEntryDetail.getData();
			// No job data means collect found nothing, so there is nothing to upload.
			if (data == null || data.length() == 0) {
				return;
			}

			JobDetailData jobDetailData = MarshalUtils.fromJson(data, JobDetailData.class);

			// The uploaded flag is stored back in the job detail through the listener, so a
			// resumed job does not send the entry database a second time.
			if (!jobDetailData.isUploaded()) {
				MediaManagerUtil.uploadEntry(ctx, jobDetailData.getEntryDbPath());

				jobDetailData.setUploaded(true);
				jobEntryDetail.setData(MarshalUtils.toJson(jobDetailData));
				listener.onChange(jobEntryDetail);
			}

			String entryDbPath = jobDetailData.getEntryDbPath();
			newEntryDbHelper = new NewEntryDbHelper(context, entryDbPath);

			// Get last backup status
			Config config = MediaManagerUtil.loadConfig(ctx, context);
			// A negative lastSavedId ends upload here, after the entry database has been sent but
			// before any file goes up.
			if (config.getLastSavedId() < 0) {
				return;
			}

			List<Long> entryIds = newEntryDbHelper.queryEntryIds("_id>" + config.getLastSavedId(), null);

			// Count and size start from the stored job detail so progress keeps growing across
			// resumed runs.
			totalCount = jobEntryDetail.getTotalCount();
			long count = jobEntryDetail.getCount();
			long size = jobEntryDetail.getCurrentSize();
			for (Long id : entryIds) {
				// At any time if job stops or cancel, stop the backup
				ErrorCode code = getCurrentErrorCode(ctx);
				if (code != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(code);
				}

				NewEntry entry = newEntryDbHelper.getEntryById(id);
				// The file path comes from the metadata JSON saved at collect time, not from the
				// entry's title and description.
				AudioMetadata metadata = MarshalUtils.fromJson(entry.getMetadata(), AudioMetadata.class);
				String mediaPath = metadata.getData();
				File file = new File(mediaPath);
				if (file.exists() && file.canRead() && file.length() > 0) {
					LoggerUtil.logMessage(context, Level.INFO, String.format(Locale.US, "UPLOADING... %s (%d)", file.getAbsolutePath(), file.length()));

					// The file is stored remotely under the crc-prefixed name built by
					// buildEntryFileName.
					MediaManagerUtil.uploadFile(ctx, mediaPath, entry.getData());

					// Update id if upload succeeds
					config.setLastSavedId(id);
					config.setLastBackuptime(Calendar.getInstance().getTimeInMillis());
					MediaManagerUtil.saveConfig(ctx, context, config);

					size += entry.getSize();
					count++;
				} else {
					// A file that vanished since collect is dropped from the database and from the
					// total, and the database is re-uploaded after the loop so the remote copy
					// matches.
					newEntryDbHelper.deleteEntryById(id);
					needUploadEntry = true;
					totalCount--;
				}
				jobEntryDetail.setCount(count);
				jobEntryDetail.setCurrentSize(size);
				jobEntryDetail.setTotalCount(totalCount);

				listener.onChange(jobEntryDetail);
			}

			// Upload data entry file also after clean up
			if (needUploadEntry) {
				MediaManagerUtil.uploadEntry(ctx, entryDbPath);
			}
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} finally {
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}
		}

		LoggerUtil.logMessage(context, Level.INFO, "Photo (" + totalCount + ") upload end: " + Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Returns the session copy of the named database, or the local check-file path when the
	 * session reports DATA_UNAVAILABLE; any other media error propagates.
	 */
	private String resolveEntryDbPath(DataContext ctx, String entryDbName) throws MediaException {
		String entryDbPath = null;
		try {
			entryDbPath = MediaManagerUtil.getSessionLink(ctx, entryDbName);
		} catch (MediaException e) {
			if (e.getErrorCode() == ErrorCode.DATA_UNAVAILABLE) {
				// Use local data path
				entryDbPath = ApplicationUtils.getCheckFilePath(context);
			} else {
				throw e;
			}
		}
		return entryDbPath;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Restore Related
	@Override
	public void collectRestore(DataContext ctx, Map<String, String> filters, Listener listener) throws AppModelException {
		JobEntryDetail jobEntryDetail = ctx.getJobEntryDetail();

		EntryDbHelper entryDbHelper = null;
		NewEntryDbHelper newEntryDbHelper = null;
		try {
			String entryDbPath = MediaManagerUtil.getSessionLink(ctx, "entry.tbp");
			entryDbHelper = new EntryDbHelper(context, entryDbPath);
			newEntryDbHelper = new NewEntryDbHelper(context, entryDbPath);

			long totalCount = 0;
			String data = filters.get("data");
			// For "*", the total is every entry in the older table plus the new entries up to
			// lastSavedId, that is only those whose upload was recorded; a negative lastSavedId
			// leaves the query null and counts all new entries.
			if (data.equalsIgnoreCase("*")) {
				totalCount = entryDbHelper.countEntries();

				// Find count in sqlite
				if (!newEntryDbHelper.isEmpty()) {
					Config config = MediaManagerUtil.loadConfig(ctx, context);
					String query = null;
					if (config.getLastSavedId() >= 0) {
						query = "_id <= " + config.getLastSavedId();
					}
					totalCount += newEntryDbHelper.selectLong("count(*)", query);
				}
			} else {
				// An explicit filter is counted by its comma-separated items, so "0:4,1:9" gives
				// 2.
				totalCount = data.split(",").length;
			}

			jobEntryDetail.setData(MarshalUtils.toJson(new JobDetailData(entryDbPath, "", false)));
			jobEntryDetail.setTotalCount(totalCount);
			listener.onChange(jobEntryDetail);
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

	@Override
	public void restore(DataContext ctx, Map<String, String> filters, Listener listener) throws AppModelException {
		RandomAccessFile dataFile = null;
		NewEntryDbHelper newEntryDbHelper = null;
		EntryDbHelper entryDbHelper = null;
		try {
			ApplicationInstance.getInstance().getJobDbHelper(context);

			JobEntryDetail jobEntryDetail = ctx.getJobEntryDetail();

			String data = jobEntryDetail.getData();
			if (TextUtils.isEmpty(data)) {
				return;
			}

			JobDetailData restoreJobDetailData = MarshalUtils.fromJson(data, JobDetailData.class);
			entryDbHelper = new EntryDbHelper(context, restoreJobDetailData.getEntryDbPath());
			newEntryDbHelper = new NewEntryDbHelper(context, restoreJobDetailData.getEntryDbPath());

			// Each item is "table:id", where 0 is the older entry table and 1 the new-entry table,
			// and an id of * means all rows; a plain "*" expands to both tables in full.
			String filtersData = filters.get("data");
			if (filtersData.equalsIgnoreCase("*")) {
				filtersData = "0:*,1:*";
			}

			String[] ids = filtersData.split(",");
			List<Long> oldEntryIds = new LinkedList<Long>();
			List<Long> newEntryIds = new LinkedList<Long>();
			for (String id : ids) {
				String[] items = id.split(":");
				// Items without exactly one ':' are skipped, and prefixes other than 0 or 1 are
				// ignored; a non-numeric id makes Long.valueOf throw NumberFormatException, which
				// these catch blocks do not handle.
				if (items.length != 2) {
					continue;
				}
				if (items[0].equalsIgnoreCase("0")) {
					if (items[1].equalsIgnoreCase("*")) {
						oldEntryIds.addAll(entryDbHelper.getIds(null));
					} else {
						oldEntryIds.add(Long.valueOf(items[1]));
					}
				} else if (items[0].equalsIgnoreCase("1")) {
					if (items[1].equalsIgnoreCase("*")) {
						if (!newEntryDbHelper.isEmpty()) {
							Config config = MediaManagerUtil.loadConfig(ctx, context);
							String query = null;
							if (config.getLastSavedId() >= 0) {
								// As in collectRestore, only new entries up to lastSavedId are
								// restored, since later ones were never uploaded.
								query = "_id <= " + config.getLastSavedId();
							}
							newEntryIds.addAll(newEntryDbHelper.queryEntryIds(query, null));
						}
					} else {
						newEntryIds.add(Long.valueOf(items[1]));
					}
				}
			}

			// Counting resumes from the stored count, while the total is rebuilt from the id lists
			// built above.
			long counter = jobEntryDetail.getCount();
			jobEntryDetail.setCount(counter);
			jobEntryDetail.setTotalCount(oldEntryIds.size() + newEntryIds.size());
			listener.onChange(jobEntryDetail);

			// On another device the original paths are not used; every file is placed by name in
			// the restore folder.
			boolean sameDevice = ctx.getDeviceId().equalsIgnoreCase(ApplicationUtils.getDeviceInfo(context));
			// DATE_MODIFIED is written in seconds, so the millisecond clock is divided by 1000.
			long ts = Calendar.getInstance().getTimeInMillis() / 1000;
			if (oldEntryIds.size() > 0) {
				// Older entries share one data file holding their serialized records, read by
				// offset and size as in backup.
				String dataLink = MediaManagerUtil.getSessionLink(ctx, "data.tbp");
				dataFile = new RandomAccessFile(new File(dataLink), "r");

				for (Long id : oldEntryIds) {
					// At any time if job stops or cancel, stop the backup
					ErrorCode code = getCurrentErrorCode(ctx);
					if (code != ErrorCode.IN_PROGRESS) {
						throw new AppModelException(code);
					}

					try {
						Entry entry = entryDbHelper.findById(id);
						if (entry == null) {
							continue;
						}

						byte[] binaryData = FileUtils.readBytesAt(dataFile, entry.getOffset(), (int) entry.getSize());
						ByteArrayInputStream bais = new ByteArrayInputStream(binaryData);
						AudioData audio = new AudioData();
						audio.parse(bais);
						String path = audio.getData();

						String description = entry.getDescription();
						if (description != null) {
							if (description.contains(":")) {
								String[] p = description.split(":");
								if (p.length == 2) {
									path = p[1];
								}
							}
						}

						File file = new File(path);
						if (!sameDevice) {
							String fileName = file.getName();
							String dir = context.getString(R.string.restore_folder);
							file = new File(ApplicationUtils.getRestoresDirectory(context, dir), fileName);
						}
						// Files already present with the recorded size are left alone, but they
						// still count as restored below.
						if (!file.exists() || audio.getSize() != file.length()) {
							String localFileLink = MediaManagerUtil.getFileLink(ctx, entry.getUri());
							FileUtils.copyFileByPath(localFileLink, file.getAbsolutePath());

							String[] whereArgs = new String[] { file.getAbsolutePath() };
							// The media store gets a row only if none exists for this path, so
							// restoring the same file twice adds no duplicate row.
							if (!DatabaseUtils.exists(context, AudioHandler.CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", whereArgs)) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Audio.Media.ALBUM, audio.getAlbum());
								values.put(MediaStore.Audio.Media.ARTIST, audio.getArtist());
								values.put(MediaStore.Audio.Media.COMPOSER, audio.getComposer());
								values.put(MediaStore.Audio.Media.DURATION, audio.getDuration());
								values.put(MediaStore.Audio.Media.IS_ALARM, audio.getIsAlarm());
								values.put(MediaStore.Audio.Media.IS_MUSIC, audio.getIsMusic());
								values.put(MediaStore.Audio.Media.IS_NOTIFICATION, audio.getIsNotification());
								values.put(MediaStore.Audio.Media.IS_RINGTONE, audio.getIsRingtone());
								values.put(MediaStore.Audio.Media.IS_PODCAST, audio.getIsPodcast());
								values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
								values.put(MediaStore.Audio.Media.DATE_ADDED, audio.getDateAdded());
								values.put(MediaStore.Audio.Media.DATE_MODIFIED, ts);
								values.put(MediaStore.Audio.Media.SIZE, file.length());
								values.put(MediaStore.Audio.Media.TITLE, entry.getTitle());

								ContentResolver cr = context.getContentResolver();
								Uri contentUri = cr.insert(AudioHandler.CONTENT_URI, values);
								if (contentUri == null) {
									LoggerUtil.logMessage(context, Level.WARNING, "Unable to insert metadata for : " + new String(binaryData));
								}
							}
						}
						counter++;
						jobEntryDetail.setCount(counter);
						listener.onChange(jobEntryDetail);
					} catch (MediaException e) {
						// DATA_UNAVAILABLE for one entry is logged and that entry is skipped
						// without counting; any other media error ends the restore.
						LoggerUtil.logException(context, Level.INFO, e);
						if (e.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
							throw e;
						}
					}
				}
			}

			// Support new entry
			if (newEntryIds.size() > 0) {
				for (Long id : newEntryIds) {
					// At any time if job stops or cancel, stop the backup
					ErrorCode code = getCurrentErrorCode(ctx);
					if (code != ErrorCode.IN_PROGRESS) {
						throw new AppModelException(code);
					}

					try {
						NewEntry newEntry = newEntryDbHelper.getEntryById(id);
						if (newEntry == null) {
							continue;
						}

						File file = null;
						if (!sameDevice) {
							String dir = context.getString(R.string.restore_folder);
							file = new File(ApplicationUtils.getRestoresDirectory(context, dir), new File(newEntry.getTitle()).getName());
						} else {
							// On the same device the path is rebuilt from the parent folder saved
							// in the description and the file name saved in the title.
							file = new File(newEntry.getDescription(), newEntry.getTitle());
						}
						if (!file.exists() || file.length() != newEntry.getSize()) {
							// The download link uses the crc-prefixed upload name stored in the
							// entry's data field.
							String localFileLink = MediaManagerUtil.getFileLink(ctx, newEntry.getData());
							FileUtils.copyFileByPath(localFileLink, file.getAbsolutePath());

							AudioMetadata metadata = MarshalUtils.fromJson(newEntry.getMetadata(), AudioMetadata.class);
							String[] whereArgs = new String[] { file.getAbsolutePath() };
							if (!DatabaseUtils.exists(context, AudioHandler.CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", whereArgs)) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Audio.Media.ALBUM, metadata.getAlbum());
								values.put(MediaStore.Audio.Media.ARTIST, metadata.getArtist());
								values.put(MediaStore.Audio.Media.COMPOSER, metadata.getComposer());
								values.put(MediaStore.Audio.Media.DURATION, metadata.getDuration());
								// Only the one flag that matches the stored audio type is set; any
								// other type falls back to marking the file as music.
								switch (metadata.getAudioType()) {
								case ALARM:
									values.put(MediaStore.Audio.Media.IS_ALARM, 1);
									break;
								case MUSIC:
									values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
									break;
								case NOTIFICATION:
									values.put(MediaStore.Audio.Media.IS_NOTIFICATION, 1);
									break;
								case RINGTONE:
									values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
									break;
								case PODCAST:
									values.put(MediaStore.Audio.Media.IS_PODCAST, 1);
									break;
								default:
									values.put(MediaStore.Audio.Media.IS_MUSIC, true);
								}
								values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
								values.put(MediaStore.Audio.Media.DATE_ADDED, metadata.getDateAdded());
								values.put(MediaStore.Audio.Media.DATE_MODIFIED, ts);
								values.put(MediaStore.Audio.Media.SIZE, file.length());
								values.put(MediaStore.Audio.Media.TITLE, metadata.getTitle());

								ContentResolver cr = context.getContentResolver();
								Uri contentUri = cr.insert(AudioHandler.CONTENT_URI, values);
								if (contentUri == null) {
									LoggerUtil.logMessage(context, Level.WARNING, "Unable to insert metadata for : " + newEntry.getMetadata());
								}
							}
						}
						counter++;
						jobEntryDetail.setCount(counter);
						listener.onChange(jobEntryDetail);
					} catch (MediaException e) {
						LoggerUtil.logException(context, Level.INFO, e);
						if (e.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
							throw e;
						}
					}
				}
			}
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} catch (IOException e) {
			throw new AppModelException(ErrorCode.FILE_COPY_FAILED, e);
		} finally {
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}

			if (entryDbHelper != null) {
				entryDbHelper.close();
			}

			if (dataFile != null) {
				try {
					dataFile.close();
				} catch (IOException e) {}
			}
		}
	}

}
