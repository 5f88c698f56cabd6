/*
 * Collects, uploads and restores installed Android applications as backup entries. The job path
 * runs in order: collect writes one NewEntry row per new or changed app into the entry database,
 * then upload sends that database and each row's APK. collectRestore counts what can be restored,
 * and restore(DataContext) installs the chosen APKs. Each phase passes the entry database path to
 * the next through the job detail's JSON data (a JobDetailData). Config.lastSavedId is the upload
 * checkpoint that collect, upload and restore all read. backup and restore(DataInstance) form a
 * separate path that builds Entry objects in memory and launches the installer directly.
 */
package com.valbelix.tbp.appmodel.apps;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.ApplicationModelListener;
import com.valbelix.tbp.appmodel.BaseApplicationModelImpl;
import com.valbelix.tbp.appmodel.domain.AppMetadata;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.JobDbHelper;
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
import com.valbelix.tbp.util.FileUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class AppsApplicationModelImpl extends BaseApplicationModelImpl {
	private static final String className = AppsApplicationModelImpl.class.getSimpleName();
	/**
	 * Context for package lookups, string resources, file paths and starting install activities.
	 */
	Context appContext;

	/**
	 * Read only by backup, which reports progress only while this is non-null.
	 */
	private ApplicationModelListener modelListener;

	public AppsApplicationModelImpl(Context context) {
		super(context);
		this.appContext = context;
	}

	@Override
	public DataInstance backup(Map<String, String> params) throws TruBackupException {
		DataInstance dataInstance = new DataInstance();
		BufferedOutputStream outputStream = null;
		// The listener gets this same array on every call: index 0 is the number of apps processed
		// so far, index 1 the total.
		Integer[] counters = {0, 0}; // {current, total}
		try {
			String checkFilePath = ApplicationUtils.getCheckFilePath(this.appContext);
			// Opening the stream creates or truncates the file at checkFilePath. Nothing is written
			// to it here.
			outputStream = new BufferedOutputStream(new FileOutputStream(checkFilePath));

			String packageNames = params.get("data");
			List<AppsData> appList = new ArrayList<AppsData>();
			// A missing "data" parameter makes this call throw NullPointerException, which the
			// catch below turns into BACKUP_FAILED.
			if (!packageNames.equals("*")) {
				// Names are not trimmed, so "a.b, c.d" looks up " c.d" with a leading space.
				String[] items = packageNames.split(",");

				for (String packageName : items) {
					AppsData data = AppsHandler.getAppData(this.appContext, packageName);
					if (data != null) {
						appList.add(data);
					}
				}
			} else {
				for (AppsData data : AppsHandler.listInstalledApps(this.appContext)) {
					appList.add(data);
				}
			}
			counters[1] = appList.size();

			List<Entry> entries = new LinkedList<Entry>();
			for (AppsData appData : appList) {
				String base64 = null;
				Bitmap bitmap = appData.icon;
				if (bitmap != null) {
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					// Only an initial size hint for the buffer, which grows as needed; a 48x48
					// icon starts at 2304 bytes.
					int capacity = w * h;
					ByteArrayOutputStream baos = new ByteArrayOutputStream(capacity);
					// PNG is lossless, so the quality value of 100 has no effect here.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					baos.flush();
					baos.close();
					byte[] data = baos.toByteArray();
					// NO_WRAP keeps the encoded icon on a single line with no line breaks.
					base64 = Base64.encodeToString(data, Base64.NO_WRAP);
				}

				File appFile = new File(appData.apkPath);
				// File.length() returns 0 when the APK path no longer exists, so the size text
				// then reflects zero bytes.
				long appSize = appFile.length();
				long currentTime = Calendar.getInstance().getTimeInMillis();
				String title = appData.label;
				// Label, package and version code are joined with no separator, e.g. "Notes",
				// "com.example.notes" and 7 give "Notescom.example.notes7".
				String filename = String.format("%s%s%s", title, appData.packageName, appData.versionCode);
				byte[] byteKey = ByteUtil.toBytes(filename);
				// The key is the hex form of those bytes, so it changes when the label, package or
				// version code changes; restore(DataInstance) matches the selected keys against
				// it.
				String md5 = StringUtils.toHexString(byteKey);
				// This "<size>, Version <versionName>:<package>" text is the same format collect
				// looks up in the description column and restore(DataContext) splits on ':'.
				String metadata = String.format("%s, Version %s:%s", ApplicationUtils.formatFileSize(appSize), appData.versionName, appData.packageName);
				// Id -1 marks an unsaved entry; both time fields get the same value, and the APK
				// path is stored as the entry's URI.
				Entry entry = new Entry(-1L, title, metadata, md5, 0L, 0L, appData.apkPath, currentTime, currentTime, base64);
				entries.add(entry);

				if (this.modelListener != null) {
					// The counter only advances while a listener is set.
					counters[0]++;
					this.modelListener.onJobEvent("Applications", JobEntry.Type.BACKUP, counters);
				}
			}
			// The resource is the check file path, which is left empty.
			dataInstance.setResource(checkFilePath);
			dataInstance.setEntries(entries);
		} catch (Exception e) {
			throw new TruBackupException(ErrorCode.BACKUP_FAILED, e);
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {}
			}
		}

		return dataInstance;
	}

	@Override
	public void restore(DataInstance dataInstance, Map<String, String> params, boolean useRestoreFolder) throws TruBackupException {
		Map<String, Integer> md5Map = new HashMap<String, Integer>();
		try {
			String md5List = params.get("data");
			// With "*" the map stays empty, and the check below treats an empty map as "no
			// filter".
			if (!md5List.equals("*")) {
				String[] items = md5List.split(",");
				for (String md5 : items) {
					// Repeated keys collapse into one map entry.
					md5Map.put(md5, 1);
				}
			}

			List<Entry> entries = dataInstance.getEntries();
			for (Entry entry : entries) {
				if (!md5Map.isEmpty() && !md5Map.containsKey(entry.getMd5())) {
					continue;
				}

				String sessionLink = MediaManagerUtil.getFileLink(dataInstance.getDataContext(), entry.getUri());
				File appFile = new File(sessionLink);
				String preference = this.appContext.getString(R.string.pref_restore_apps);
				// Entries that share a title are written to the same output file, and the later
				// copy replaces the earlier one.
				File outputFile = new File(ApplicationUtils.getRestoresDirectory(this.appContext, preference), entry.getTitle() + ".apk");
				FileUtils.copyFile(appFile, outputFile);

				// install the application
				Intent app = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is required because the activity is started from a Context that may not
				// be an Activity.
				app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				app.setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");
				// The installer is started for each entry without waiting for it, so several
				// install screens may be queued.
				this.appContext.startActivity(app);
			}
		} catch (MediaException e) {
			// Media errors keep their own code; every other failure becomes RESTORE_FAILED.
			throw new TruBackupException(e.getErrorCode(), e);
		} catch (Exception e) {
			throw new TruBackupException(ErrorCode.RESTORE_FAILED, e);
		} finally {
			md5Map.clear();
		}
	}

	/**
	 * Collects the applications data from the user device in order to create a local backup
	 *
	 * @param dataContext
	 *            the data context used to checkpoint and store new data
	 * @param params
	 *            user defined parameters
	 * @param listener
	 *            the job progress listener
	 *
	 * @throws AppModelException
	 *             if any event occurred that prevented the data collection procedure from completing successfully
	 *
	 */
	@Override
	public void collect(DataContext dataContext, Map<String, String> params, JobEntry.Listener listener) throws AppModelException {

		NewEntryDbHelper newEntryDbHelper = null;
		EntryDbHelper entryDbHelper = null;
		Cursor cursor = null;

		long now = Calendar.getInstance().getTimeInMillis();
		LoggerUtil.logMessage(this.appContext, Level.INFO, "App collect start: " + now);

		// The name of the entry database in the session storage; resolveEntryDbPath falls back to
		// the local check file when none exists yet.
		String entryDbTemp = "entry.tbp";
		long count = 0, size = 0;

		try {
			JobDbHelper jobDbHelper = ApplicationInstance.getInstance().getJobDbHelper(this.appContext);

			LoggerUtil.logIfNull(this.appContext, jobDbHelper, "jobDbHelper");
			LoggerUtil.logIfNull(this.appContext, dataContext, "dataContext");
			LoggerUtil.logIfNull(this.appContext, listener, "listener");

			String entryDb = resolveEntryDbPath(dataContext, entryDbTemp);
			newEntryDbHelper = new NewEntryDbHelper(this.appContext, entryDb);
			// Both helpers open the same database file, one for earlier backup entries and one for
			// rows this model adds.
			entryDbHelper = new EntryDbHelper(this.appContext, entryDb);

			LoggerUtil.logIfNull(this.appContext, newEntryDbHelper, "newEntryDbHelper");
			LoggerUtil.logIfNull(this.appContext, entryDbHelper, "entryDbHelper");

			// Rows with _id above lastSavedId were collected but never uploaded, so they are
			// deleted and rebuilt, keeping a repeated collect from duplicating them. E.g. with a
			// checkpoint of 10, rows 11 and up are removed. A negative checkpoint keeps every row.
			Config config = MediaManagerUtil.loadConfig(dataContext, this.appContext);
			if (config.getLastSavedId() >= 0) {
				String whereClause = "_id>" + config.getLastSavedId();
				newEntryDbHelper.deleteEntries(whereClause);
			}

			// Evaluated after the delete: if no rows remain, the per-app duplicate lookups below
			// are skipped.
			boolean shouldSkipRemoteCheck = newEntryDbHelper.isEmpty();
			boolean hasExistingBackups = !entryDbHelper.isEmpty();

			String packageNames = params.get("data");
			List<AppMetadata> appList = new ArrayList<AppMetadata>();
			if (!packageNames.equals("*")) {
				String[] items = packageNames.split(",");

				for (String packageName : items) {
					AppMetadata metadata = AppsHandler.getAppMetadata(this.appContext, packageName);
					if (metadata != null) {
						appList.add(metadata);
					}
				}
			} else {
				for (AppMetadata metadata : AppsHandler.listAppMetadata(this.appContext)) {
					appList.add(metadata);
				}
			}

			now = Calendar.getInstance().getTimeInMillis();

			JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
			LoggerUtil.logIfNull(this.appContext, jobDetail, "jobDetail");

			NewEntry newEntry = new NewEntry();
			for (AppMetadata appData : appList) {
				ErrorCode errorCode = getCurrentErrorCode(dataContext);
				// Any state other than IN_PROGRESS, such as a cancel, aborts with that code; rows
				// already inserted stay in the database.
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}

				String apkPath = appData.data;
				File appFile = new File(apkPath);
				// Apps whose APK fails the validity check are skipped without being counted.
				if (FileUtils.isValidFile(this.appContext, appFile)) {
					if (hasExistingBackups) {
						String selection = "description=?";
						// Builds the same description text backup writes, so an app already
						// present with the same size, version name and package is skipped.
						String selectionArgs[] = {String.format("%s, Version %s:%s", ApplicationUtils.formatFileSize(appFile.length()), appData.vname, appData.pname)};
						if (entryDbHelper.exists(selection, selectionArgs)) {
							continue;
						}
					}

					String packageName = appData.pname;
					// New rows are keyed by the CRC32 of the package name plus the package name
					// itself in the md5 column.
					long checksum = StringUtils.crc32(packageName);
					// One NewEntry is reused across apps; reset clears the previous app's fields,
					// including after the lookups below replace the object.
					newEntry.reset();
					newEntry.setChecksum(checksum);
					newEntry.setMd5(packageName);

					if (!shouldSkipRemoteCheck) {
						// A returned id above zero means a row with this key already exists.
						newEntry = newEntryDbHelper.loadEntryByChecksumAndMd5(newEntry);
						if (newEntry.getId() > 0) {
							// The same APK size means the app is unchanged and skipped; a
							// different size deletes the row and falls through to re-insert it.
							if (newEntry.getSize() == appFile.length()) {
								continue;
							}

							// the size changed, so the old entry is dropped and added again
							newEntryDbHelper.deleteEntryById(newEntry.getId());
						} else {
							// A second lookup uses the key "<package>_<versionCode>", e.g.
							// "com.example.notes_7", and skips the app when a row with that key
							// exists.
							String versionedName = String.format("%s_%s", appData.pname, appData.vcode);
							long versionedChecksum = StringUtils.crc32(versionedName);
							newEntry.setMd5(versionedName);
							newEntry.setChecksum(versionedChecksum);
							newEntry = newEntryDbHelper.loadEntryByChecksumAndMd5(newEntry);
							if (newEntry.getId() > 0) {
								// this version is already recorded
								continue;
							}
						}
					}

					newEntry.setTitle(appData.aname);
					newEntry.setDescription(appData.vname);
					// Resets the key to the plain package name, since the versioned lookup may
					// have overwritten it.
					newEntry.setMd5(packageName);
					newEntry.setChecksum(checksum);
					newEntry.setBackupTime(now);
					// upload and restore read this JSON back to find the APK path, package and
					// version.
					newEntry.setMetadata(MarshalUtils.toJson(appData));
					newEntry.setSize(appFile.length());
					// The remote file name "<package>.apk", used for the uploaded APK and its
					// thumbnail and resolved again on restore.
					newEntry.setData(String.format("%s.apk", packageName));

					long id = newEntryDbHelper.insertEntry(newEntry);
					// Only successful inserts add to the running totals that are reported to the
					// listener.
					if (id > 0) {
						count++;
						size += appFile.length();
						jobDetail.setTotalCount(count);
						jobDetail.setTotalSize(size);
						listener.onChange(jobDetail);
					}
				}
			}

			// The database path is published only when something was inserted; otherwise the job
			// detail data is left as it was, and upload returns early when it is empty.
			if (count > 0) {
				jobDetail.setData(MarshalUtils.toJson(new JobDetailData(entryDb, "", false)));
				listener.onChange(jobDetail);
			}
		} catch (MediaException e) {
			// Only media errors are converted here; an AppModelException from the state check
			// propagates unchanged.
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

		now = Calendar.getInstance().getTimeInMillis();
		LoggerUtil.logMessage(this.appContext, Level.INFO, "Applications (" + count + ") collect end: " + now);
	}

	/**
	 * Uploads local changes to the remote backup database
	 *
	 * @param dataContext
	 *            the data context used to checkpoint and store new data
	 * @param params
	 *            user defined parameters
	 * @param listener
	 *            the job progress listener
	 *
	 * @throws AppModelException
	 *             if any event occurred that prevented the data upload procedure from completing successfully
	 *
	 */
	@Override
	public void upload(DataContext dataContext, Map<String, String> params, JobEntry.Listener listener) throws AppModelException {

		NewEntryDbHelper newEntryDbHelper = null;

		LoggerUtil.logMessage(this.appContext, Level.INFO, "Applications upload start: " + Calendar.getInstance().getTimeInMillis());

		long totalCount = 0, count = 0, currentSize = 0;

		try {
			ApplicationInstance.getInstance().getJobDbHelper(this.appContext);
			JobEntryDetail jobDetail = dataContext.getJobEntryDetail();

			String jobEntryDetailJson = jobDetail.getData();
			// No job data means collect inserted nothing, so there is nothing to upload.
			if (jobEntryDetailJson == null || jobEntryDetailJson.length() == 0) {
				return;
			}
			JobDetailData jobDetailData = MarshalUtils.fromJson(jobEntryDetailJson, JobDetailData.class);

			// The uploaded flag is written back into the job detail and reported, so a repeated
			// upload for the same job skips sending the database again.
			if (!jobDetailData.isUploaded()) {
				MediaManagerUtil.uploadEntry(dataContext, jobDetailData.getEntryDbPath());
				jobDetailData.setUploaded(true);
				jobDetail.setData(MarshalUtils.toJson(jobDetailData));
				listener.onChange(jobDetail);
			}

			String entryDb = jobDetailData.getEntryDbPath();
			newEntryDbHelper = new NewEntryDbHelper(this.appContext, entryDb);

			Config config = MediaManagerUtil.loadConfig(dataContext, this.appContext);
			// With a negative checkpoint no APKs are uploaded; only the database upload above has
			// run.
			if (config.getLastSavedId() < 0) {
				return;
			}
			// Ids above the checkpoint are the rows not yet uploaded; e.g. with a checkpoint of
			// 10, ids 11 and up are returned.
			String whereClause = "_id>" + config.getLastSavedId();
			List<Long> ids = newEntryDbHelper.queryEntryIds(whereClause, null);

			// Progress resumes from the job detail's stored counts so that a restarted upload
			// keeps counting forward.
			totalCount = jobDetail.getTotalCount();
			count = jobDetail.getCount();
			currentSize = jobDetail.getCurrentSize();

			boolean needsDbUpload = false;
			for (Long id : ids) {
				ErrorCode errorCode = getCurrentErrorCode(dataContext);
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}

				NewEntry newEntry = newEntryDbHelper.getEntryById(id);
				String json = newEntry.getMetadata();
				LoggerUtil.logMessage(this.appContext, Level.INFO, json);
				AppMetadata appData = MarshalUtils.fromJson(json, AppMetadata.class);
				String apkPath = appData.data;
				File appFile = new File(apkPath);
				// The APK must still exist, be readable and be non-empty; otherwise the row is
				// dropped.
				if (appFile.exists() && appFile.canRead() && appFile.length() > 0) {
					MediaManagerUtil.uploadFile(dataContext, apkPath, newEntry.getData());

					try {
						// A thumbnail media failure is only logged and does not stop the APK from
						// being checkpointed.
						File iconFile = AppsHandler.saveThumbnail(this.appContext, appData.pname);
						if (iconFile.exists() && iconFile.length() > 0) {
							MediaManagerUtil.uploadThumbnail(dataContext, iconFile.getAbsolutePath(), newEntry.getData());
						}
					} catch (MediaException e) {
						LoggerUtil.logException(this.appContext, Level.INFO, e);
					}

					// The checkpoint is saved after every uploaded APK, so an interrupted run
					// resumes after the last id that succeeded.
					config.setLastSavedId(id);
					config.setLastBackuptime(Calendar.getInstance().getTimeInMillis());
					MediaManagerUtil.saveConfig(dataContext, this.appContext, config);

					currentSize += newEntry.getSize();
					count++;
				} else {
					// the source file is gone, so the entry is dropped
					newEntryDbHelper.deleteEntryById(id);
					needsDbUpload = true;
					// The dropped row no longer counts toward the progress total.
					totalCount--;
				}

				jobDetail.setCount(count);
				jobDetail.setCurrentSize(currentSize);
				jobDetail.setTotalCount(totalCount);
				listener.onChange(jobDetail);
			}

			// Deleted rows leave the remote database copy out of date, so it is sent once more
			// after the loop.
			if (needsDbUpload) {
				MediaManagerUtil.uploadEntry(dataContext, entryDb);
			}
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} finally {
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}
		}

		LoggerUtil.logMessage(this.appContext, Level.INFO, "Applications (" + totalCount + ") upload end: " + Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Returns the session link for the entry database; DATA_UNAVAILABLE means none exists yet, so
	 * the local check file path is used instead, while any other media error is rethrown.
	 */
	private String resolveEntryDbPath(DataContext dataContext, String entryDbTemp) throws MediaException {
		String entryDb = null;
		try {
			entryDb = MediaManagerUtil.getSessionLink(dataContext, entryDbTemp);
		} catch (MediaException e) {
			if (e.getErrorCode() == ErrorCode.DATA_UNAVAILABLE) {
				entryDb = ApplicationUtils.getCheckFilePath(this.appContext);
			} else {
				throw e;
			}
		}
		return entryDb;
	}

	/**
	 * Collects backed up applications data from the remote resource in order to restore on the local device
	 *
	 * @param dataContext
	 *            the data context used to checkpoint and store new data
	 * @param params
	 *            user defined parameters
	 * @param listener
	 *            the job progress listener
	 *
	 * @throws AppModelException
	 *             if any event occurred that prevented the data collection procedure from completing successfully
	 *
	 */
	@Override
	public void collectRestore(DataContext dataContext, Map<String, String> params, JobEntry.Listener listener) throws AppModelException {
		EntryDbHelper entryDbHelper = null;
		NewEntryDbHelper newEntryDbHelper = null;
		JobEntryDetail jobDetail = dataContext.getJobEntryDetail();

		try {
			// Unlike collect, there is no fallback here: a missing database becomes an
			// AppModelException.
			String entryDb = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
			entryDbHelper = new EntryDbHelper(this.appContext, entryDb);
			newEntryDbHelper = new NewEntryDbHelper(this.appContext, entryDb);

			String data = params.get("data");
			long totalCount = 0;
			// For "*" the total is every earlier entry plus the new rows at or below the
			// checkpoint, i.e. those already uploaded. E.g. 5 entries and a checkpoint of 8 give 5
			// plus the count of rows with _id <= 8. A negative checkpoint counts all rows.
			if (data.equalsIgnoreCase("*")) {
				totalCount += entryDbHelper.countEntries();
				if (!newEntryDbHelper.isEmpty()) {
					Config config = MediaManagerUtil.loadConfig(dataContext, this.appContext);
					String whereClause = config.getLastSavedId() >= 0 ? "_id <= " + config.getLastSavedId() : null;
					totalCount += newEntryDbHelper.selectLong("count(*)", whereClause);
				}
			} else {
				String[] items = data.split(",");
				// An explicit selection is counted by its items only, without checking them
				// against either database.
				totalCount = items.length;
			}

			// Stores the database path that restore reads back from the job detail.
			jobDetail.setData(MarshalUtils.toJson(new JobDetailData(entryDb, "", false)));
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
	 * Restores applications on the local device
	 *
	 * @param dataContext
	 *            the data context used to checkpoint and store new data
	 * @param params
	 *            user defined parameters
	 * @param listener
	 *            the job progress listener
	 *
	 * @throws AppModelException
	 *             if any event occurred that prevented the restore procedure from completing successfully
	 *
	 */
	@Override
	public void restore(DataContext dataContext, Map<String, String> params, JobEntry.Listener listener) throws AppModelException {
		NewEntryDbHelper newEntryDbHelper = null;
		EntryDbHelper entryDbHelper = null;

		try {
			ApplicationInstance.getInstance().getJobDbHelper(this.appContext);
			JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
			String jobDetailData = jobDetail.getData();

			// Empty job data means collectRestore has not run, so nothing is restored.
			if (!TextUtils.isEmpty(jobDetailData)) {
				JobDetailData data = MarshalUtils.fromJson(jobDetailData, JobDetailData.class);
				entryDbHelper = new EntryDbHelper(this.appContext, data.getEntryDbPath());
				newEntryDbHelper = new NewEntryDbHelper(this.appContext, data.getEntryDbPath());

				String items = params.get("data");
				if (items.equalsIgnoreCase("*")) {
					// "*" expands to every id in both databases.
					items = "0:*,1:*";
				}

				String[] filterIds = items.split(",");

				// each item is "<db>:<id>", db 0 being the entry database and 1 the new entry database
				List<Long> oldDbItems = new LinkedList<Long>();
				List<Long> newDbItems = new LinkedList<Long>();
				for (String filterId : filterIds) {
					String[] tokens = filterId.split(":");
					// Items without exactly one ':' are ignored, as are prefixes other than "0"
					// and "1"; a non-numeric id makes Long.valueOf throw, which these catch blocks
					// do not handle.
					if (tokens.length == 2) {
						if (tokens[0].equalsIgnoreCase("0")) {
							if (tokens[1].equalsIgnoreCase("*")) {
								List<Long> entries = entryDbHelper.getIds(null);
								oldDbItems.addAll(entries);
							} else {
								oldDbItems.add(Long.valueOf(tokens[1]));
							}
						} else if (tokens[0].equalsIgnoreCase("1")) {
							if (tokens[1].equalsIgnoreCase("*")) {
								if (!newEntryDbHelper.isEmpty()) {
									Config config = MediaManagerUtil.loadConfig(dataContext, this.appContext);
									// For "*", only new rows at or below the checkpoint, i.e.
									// uploaded ones, are selected; explicit ids are taken as
									// given.
									String where = config.getLastSavedId() >= 0 ? "_id <= " + config.getLastSavedId() : null;
									List<Long> entries = newEntryDbHelper.queryEntryIds(where, null);
									newDbItems.addAll(entries);
								}
							} else {
								newDbItems.add(Long.valueOf(tokens[1]));
							}
						}
					}
				}

				// The count resumes from the job detail while the total is recomputed from the
				// selection.
				long count = jobDetail.getCount();
				long totalCount = oldDbItems.size() + newDbItems.size();

				jobDetail.setCount(count);
				jobDetail.setTotalCount(totalCount);
				listener.onChange(jobDetail);

				String deviceId = dataContext.getDeviceId();
				String currentDeviceId = ApplicationUtils.getDeviceInfo(this.appContext);
				deviceId.equalsIgnoreCase(currentDeviceId);
				Calendar.getInstance().getTimeInMillis();

				for (Long id : oldDbItems) {
					ErrorCode errorCode = getCurrentErrorCode(dataContext);
					if (errorCode != ErrorCode.IN_PROGRESS) {
						throw new AppModelException(errorCode);
					}

					Entry entry = entryDbHelper.findById(id);
					if (entry != null) {
						try {
							// The description "<size>, Version <versionName>:<package>" splits
							// into two parts, the second being the package; with any other number
							// of ':' the package is unknown and the APK is installed.
							String[] description = entry.getDescription().split(":");
							String packageName = null;
							boolean shouldInstall = true;

							if (description.length == 2) {
								packageName = description[1];
								if (AppsHandler.isPackageInstalled(this.appContext, packageName)) {
									shouldInstall = false;
								}
							}

							if (shouldInstall) {
								String sourcePath = MediaManagerUtil.getFileLink(dataContext, entry.getUri());
								AppsHandler.installApk(this.appContext, entry.getTitle(), sourcePath);
							}

							// Counted whether the app was installed or skipped as already present.
							count++;
							jobDetail.setCount(count);
							listener.onChange(jobDetail);
						} catch (MediaException e) {
							LoggerUtil.logException(this.appContext, Level.INFO, e);
							// A missing remote file (DATA_UNAVAILABLE) is logged and the entry is
							// skipped without being counted; other media errors abort the restore.
							if (e.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
								throw e;
							}
						}
					}
				}

				for (Long id : newDbItems) {
					ErrorCode errorCode = getCurrentErrorCode(dataContext);
					if (errorCode != ErrorCode.IN_PROGRESS) {
						throw new AppModelException(errorCode);
					}

					NewEntry entry = newEntryDbHelper.getEntryById(id);
					if (entry != null) {
						try {
							String json = entry.getMetadata();
							AppMetadata metadata = MarshalUtils.fromJson(json, AppMetadata.class);
							// New rows are installed only when the stored metadata does not match
							// the installed version.
							if (!AppsHandler.matchesInstalledVersion(this.appContext, metadata)) {
								// The entry's data is the "<package>.apk" name that collect
								// stored.
								String sourcePath = MediaManagerUtil.getFileLink(dataContext, entry.getData());
								AppsHandler.installApk(this.appContext, entry.getTitle(), sourcePath);
							}

							count++;
							jobDetail.setCount(count);
							listener.onChange(jobDetail);
						} catch (MediaException e) {
							LoggerUtil.logException(this.appContext, Level.INFO, e);
							if (e.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
								throw e;
							}
						}
					}
				}
			}
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} catch (IOException e) {
			// Any I/O failure during the restore is reported as FILE_COPY_FAILED.
			throw new AppModelException(ErrorCode.FILE_COPY_FAILED, e);
		} finally {
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}
			if (entryDbHelper != null) {
				entryDbHelper.close();
			}
		}
	}
}
