/*
 * Backs up SMS messages from the system SMS provider and puts them back, in two ways. The first
 * way is backup and restore(DataInstance). Backup writes each message as a serialized record into
 * one check file, and each Entry holds that record's offset and length so restore can seek
 * straight to it. The second way is a job flow. collect stores each message as JSON metadata in an
 * entry.tbp database, and upload sends the file path that collect left in the job detail.
 * collectRestore saves a JSON JobDetailData, which restore(DataContext) reads back. Both restore
 * paths call smsExists first, so a message already on the device is not inserted a second time.
 */
package com.valbelix.tbp.appmodel.sms;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Base64;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.ApplicationModelListener;
import com.valbelix.tbp.appmodel.BaseApplicationModelImpl;
import com.valbelix.tbp.appmodel.domain.SmsMetadata;
import com.valbelix.tbp.db.EntryDbHelper;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.db.NewEntryDbHelper;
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
import com.valbelix.tbp.util.AppInfoDisplayHandler;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.ByteUtil;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class SMSApplicationModelImpl extends BaseApplicationModelImpl {

	/**
	 * Context used for content resolver queries, file paths, logging and string resources.
	 */
	Context appContext;
	/**
	 * Progress listener for backup, which sends events only when this is non-null.
	 */
	private ApplicationModelListener listener;

	public SMSApplicationModelImpl(Context context) {
		super(context);
		appContext = context;
	}

	/**
	 * Reads the messages picked by the "data" filter and writes each one to the check file as a
	 * serialized record. It returns that path together with one Entry per record, in cursor order.
	 */
	@Override
	public DataInstance backup(Map<String, String> filters)
			throws TruBackupException {
		Cursor cursor = null;
		BufferedOutputStream bos = null;
		// counter[0] is the number of messages written so far and counter[1] is the cursor total.
		// Both are passed together to onJobEvent.
		Integer[] counter = { 0, 0 };

		try {
			String checkPath = ApplicationUtils.getCheckFilePath(appContext);
			bos = new BufferedOutputStream(new FileOutputStream(checkPath));
			String smsIds = filters.get("data");
			// "*" gives a null selection, which queries every row. Any other value is placed
			// inside an IN clause, so "3,7" becomes _id in (3,7).
			String selectAttr = smsIds.equals("*") ? null : "_id in ("
					+ smsIds + ")";

			cursor = appContext.getContentResolver().query(
					SMSFields.smsUri, null, selectAttr, null, null);
			counter[1] = cursor.getCount();

			List<Entry> entries = new LinkedList<Entry>();
			String body, address;
			long date;
			cursor.moveToFirst();
			long offset = 0;
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				int threadId = cursor.getInt(cursor
						.getColumnIndex("thread_id"));
				address = cursor.getString(cursor.getColumnIndex("address"));
				int person = cursor.getInt(cursor.getColumnIndex("person"));
				date = cursor.getLong(cursor.getColumnIndex("date"));
				int protocol = cursor.getInt(cursor.getColumnIndex("protocol"));
				int read = cursor.getInt(cursor.getColumnIndex("read"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				String typeName = SMSHandler.getTypeName(cursor.getInt(cursor
						.getColumnIndex("type")));
				int replyPathPresent = cursor.getInt(cursor
						.getColumnIndex("reply_path_present"));
				String subject = cursor.getString(cursor
						.getColumnIndex("subject"));
				body = cursor.getString(cursor.getColumnIndex("body"));
				String serviceCenter = cursor.getString(cursor
						.getColumnIndex("service_center"));
				int locked = cursor.getInt(cursor.getColumnIndex("locked"));

				// Null columns are replaced by empty strings so that getBytes, Base64 and
				// normalizeSpaces get a value.
				if (body == null) {
					body = "";
				}
				if (address == null) {
					address = "";
				}

				// Address and body are stored as URL-safe Base64 of their UTF-16BE bytes, on one
				// line. For example, "Hi" gives the bytes 00 48 00 69, which encode to "AEgAaQ==".
				// Both restore paths reverse this with the same flags and charset.
				String base64Address = Base64.encodeToString(
						address.getBytes("UTF-16BE"), Base64.URL_SAFE | Base64.NO_WRAP);
				String base64Body = Base64.encodeToString(
						body.getBytes("UTF-16BE"), Base64.URL_SAFE | Base64.NO_WRAP);

				// The serialized record is what gets written to the file, hashed for the entry's
				// MD5, and measured to move the offset forward.
				byte[] buffer = ByteUtil.toBytes(new SmsBuilder()
						.withId(id)
						.withThreadId(threadId)
						.withAddress(base64Address)
						.withPerson(person)
						.withDate(date)
						.withProtocol(protocol)
						.withRead(read)
						.withStatus(status)
						.withType(type)
						.withReplyPathPresent(replyPathPresent)
						.withSubject(subject).withBody(base64Body)
						.withServiceCenter(serviceCenter).withLocked(locked)
						.build());

				bos.write(buffer);

				String description = StringUtils.normalizeSpaces(body);

				Calendar calendar = Calendar.getInstance();
				long now = calendar.getTimeInMillis();
				// The entry keeps the record's MD5, its start offset in the check file and its
				// byte length, which restore uses to seek and read.
				entries.add(new Entry(-1,
						String.format("%s (%s)", address, typeName),
						description, StringUtils.md5Bytes(buffer), offset,
						buffer.length, "", now, now, ""));
				// Records of 120 and 95 bytes get offsets 0 and 120, and the next record would
				// start at 215.
				offset += buffer.length;

				if (listener != null) {
					counter[0] = counter[0] + 1;
					this.listener.onJobEvent("SMS", JobEntry.Type.BACKUP,
							counter);
				}

				cursor.moveToNext();
			}

			// Written out here, so a failed write fails the backup.
			bos.flush();
			DataInstance instance = new DataInstance();
			instance.setResource(checkPath);
			instance.setEntries(entries);

			return instance;

		} catch (Exception e) {
			// Any exception, I/O or otherwise, becomes BACKUP_FAILED. The finally block still
			// closes the cursor and the stream.
			throw new TruBackupException(ErrorCode.BACKUP_FAILED, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (bos != null) {
				try {
					// A close error is ignored because the data was already flushed before the
					// instance was returned.
					bos.close();
				} catch (IOException ex) {

				}
			}
		}

	}

	/**
	 * Reads each entry's bytes at its offset in the resource file and parses them into SmsData. It
	 * decodes the address and body, then inserts the message unless smsExists finds one with the
	 * same date, address, body and type.
	 */
	@Override
	public void restore(DataInstance instance, Map<String, String> filters,
			boolean useRestoreFolder) throws TruBackupException {
		RandomAccessFile raf = null;

		try {
			File source = new File(instance.getResource());
			raf = new RandomAccessFile(source, "r");

			List<Entry> entries = instance.getEntries();
			for (Entry entry : entries) {
				raf.seek(entry.getOffset());
				// The size is cast to int, so the whole record is read into one array.
				byte[] smsBytes = new byte[(int) entry.getSize()];
				int read = raf.read(smsBytes, 0, smsBytes.length);
				// An entry that yields no bytes is skipped.
				if (read == 0) {
					continue;
				}

				ByteArrayInputStream is = new ByteArrayInputStream(smsBytes);
				SmsData data = new SmsData();
				data.parse(is);

				ByteUtil.toLatin1String(smsBytes);
				// The record holds the exact body and address, Base64 of their UTF-16BE bytes.
				String description = new String(Base64.decode(data.getBody(), Base64.URL_SAFE), "UTF-16BE");
				String address = new String(Base64.decode(data.getAddress(), Base64.URL_SAFE), "UTF-16BE");

				if (!smsExists(address, description, data.getDate(),
						data.getType())) {
					ContentValues map = new ContentValues();
					map.put("address", address);
					map.put("person", data.getPerson());
					// This path stores the date as a string, while restore(DataContext) puts the
					// long value.
					map.put("date", String.valueOf(data.getDate()));
					map.put("protocol", data.getProtocol());
					map.put("read", data.getRead());
					map.put("status", data.getStatus());
					map.put("type", data.getType());
					map.put("reply_path_present",
							data.getReplyPathPresent());
					map.put("subject", data.getSubject());
					map.put("body", description);
					map.put("service_center", data.getServiceCenter());
					map.put("locked", data.getLocked());
					Uri uri = appContext.getContentResolver().insert(
							SMSFields.smsUri, map);
					if (uri != null && uri.equals("")) {
					}
				}
			}

		} catch (IOException e) {
			// Only IOException is wrapped as RESTORE_FAILED here.
			throw new TruBackupException(ErrorCode.RESTORE_FAILED, e);
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Matches on date, address, body and type through bound arguments, so quotes in a body are
	 * compared literally. It returns true when at least one row matches. A SQLiteException is
	 * logged and counts as not existing, so the caller inserts the message.
	 */
	private boolean smsExists(String address, String body, long date, int type) {
		Cursor cursor = null;
		try {
			String[] args = { String.valueOf(date), address, body,
					String.valueOf(type) };

			String selectAttr = "date=?" + " AND " + "address=?" + " AND "
					+ "body=?" + " AND " + "type=?";
			cursor = appContext.getContentResolver().query(SMSFields.smsUri,
					null, selectAttr, args, null);
			return cursor.moveToFirst();
		} catch (SQLiteException ex) {
			LoggerUtil.logException(appContext, Level.SEVERE, ex);
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * Adds one NewEntry per message not yet recorded to the entry.tbp database inside one
	 * transaction, with the message fields stored as JSON. It then reports the file path and size
	 * to the listener.
	 */
	@Override
	public void collect(DataContext dataContext, Map<String, String> filters,
			JobEntry.Listener listener) throws AppModelException {
		Cursor cursor = null;
		long count = 0;
		NewEntryDbHelper entryDbHelper = null;

		LoggerUtil.logMessage(appContext, Level.INFO,
				"SMS collect start: " + Calendar.getInstance().getTimeInMillis());
		try {

			JobDbHelper jobHelper = ApplicationInstance.getInstance()
					.getJobDbHelper(appContext);

			LoggerUtil.logIfNull(appContext, jobHelper, "jobDbHelper");
			LoggerUtil.logIfNull(appContext, dataContext, "dataContext");
			LoggerUtil.logIfNull(appContext, listener, "listener");

			// Uses the session's entry.tbp link, or the local check file when the session data is
			// unavailable.
			String dataFilePath = resolveDataFile(dataContext, "entry.tbp");

			entryDbHelper = new NewEntryDbHelper(appContext, dataFilePath);
			// The transaction is committed only by setTransactionSuccessful at the end. An
			// exception after this point reaches endTransaction in finally without that call, so
			// inserts made during this run are not kept.
			entryDbHelper.beginTransaction();
			// An empty database means every message is new, so the per-message duplicate lookup is
			// skipped.
			boolean firstLaunch = entryDbHelper.isEmpty();

			String smsIds = filters.get("data");

			if (TextUtils.isEmpty(smsIds)) {
				LoggerUtil.logMessage(appContext, Level.WARNING,
						"filters.get(\"data\") is null");
				return;
			}
			// Without an explicit id list only messages newer than the last backup are collected
			String selectAttr = "*".equals(smsIds) ? "date> "
					+ entryDbHelper.selectLong(
							String.format("max (%s)", "backuptime"), null)
					: ("_id in (" + smsIds + ")");

			cursor = appContext.getContentResolver().query(SMSFields.smsUri,
					null, selectAttr, null, null);

			if (cursor == null) {
				LoggerUtil.logMessage(appContext, Level.WARNING,
						"SMS Cursor is null");
				return;
			}

			SmsMetadata smsMetadata = new SmsMetadata();
			// One NewEntry and one SmsMetadata are reused for every row. Each field that the entry
			// holds is set again before insertEntry.
			NewEntry entry = new NewEntry();
			JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
			LoggerUtil.logIfNull(appContext, jobDetail, "jobDetail");
			LoggerUtil.logMessage(appContext, Level.INFO,
					"SMSes found in the database: " + cursor.getCount());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Checked on every row, so a job that stops being IN_PROGRESS ends the loop with
				// that error code.
				ErrorCode errorCode = this.getCurrentErrorCode(dataContext);
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}

				String address = cursor.getString(cursor
						.getColumnIndex("address"));
				String body = cursor.getString(cursor
						.getColumnIndex("body"));
				long date = cursor.getLong(cursor
						.getColumnIndex("date"));
				int id = cursor.getInt(cursor.getColumnIndex("_id"));

				LoggerUtil.logIfNull(appContext, body, "body");
				LoggerUtil.logIfNull(appContext, address, "address");

				// Rows without a body or an address get no entry.
				if (body == null || address == null) {
					cursor.moveToNext();
					continue;
				}

				// The key is address + body + date. The CRC32 checksum and the MD5 of this string
				// are looked up together in the entry database to decide whether the message is
				// already recorded.
				String sign = address + body + date;
				long checkSum = StringUtils.crc32(sign);
				String md5 = StringUtils.md5(sign);
				if (firstLaunch
						|| !entryDbHelper.isMd5ForChecksum(checkSum, md5)) {
					smsMetadata.setId(id);
					smsMetadata.setThreadId(cursor.getInt(cursor
							.getColumnIndex("thread_id")));
					smsMetadata.setPerson(cursor.getInt(cursor
							.getColumnIndex("person")));
					smsMetadata.setType(cursor.getInt(cursor
							.getColumnIndex("type")));

					// date_sent is read only when the provider exposes that column, because
					// getColumnIndex returns -1 when it is absent.
					if (cursor.getColumnIndex("date_sent") >= 0) {
						smsMetadata.setDateSent(cursor.getLong(cursor
								.getColumnIndex("date_sent")));
					}

					smsMetadata.setProtocol(cursor.getInt(cursor
							.getColumnIndex("protocol")));
					smsMetadata.setRead(cursor.getInt(cursor
							.getColumnIndex("read")));
					smsMetadata.setStatus(cursor.getInt(cursor
							.getColumnIndex("status")));
					smsMetadata
							.setReplyPathPresent(cursor.getInt(cursor
									.getColumnIndex("reply_path_present")));

					smsMetadata.setSubject(cursor.getString(cursor
							.getColumnIndex("subject")));
					smsMetadata.setServiceCenter(cursor.getString(cursor
							.getColumnIndex("service_center")));
					smsMetadata.setLocked(cursor.getInt(cursor
							.getColumnIndex("locked")));
					smsMetadata.setErrorCode(cursor.getInt(cursor
							.getColumnIndex("error_code")));
					smsMetadata.setSeen(cursor.getInt(cursor
							.getColumnIndex("seen")));

					smsMetadata.setAddress(address);
					smsMetadata.setBody(body);
					smsMetadata.setDate(date);

					String title = address + " ("
							+ SMSHandler.getTypeName(smsMetadata.getType())
							+ ")";
					String description = StringUtils.normalizeSpaces(body);
					String metadata = MarshalUtils.toJson(smsMetadata);

					entry.setTitle(title);
					entry.setDescription(description);
					entry.setMd5(md5);
					entry.setChecksum(checkSum);
					entry.setMetadata(metadata);
					// Storing the message date as backuptime is what the "*" selection compares
					// against on the next collect.
					entry.setBackupTime(smsMetadata.getDate());
					entry.setData("");
					entry.setMoreData("");
					entry.setSize(0);

					long result = entryDbHelper.insertEntry(entry);
					// Only successful inserts raise the count and the reported total.
					if (result > 0) {
						++count;
						jobDetail.setTotalCount(count);
						listener.onChange(jobDetail);
					}
				}

				cursor.moveToNext();
			}

			// The file path and size are reported only when something was inserted. upload reads
			// that path from the job detail.
			if (count > 0) {
				jobDetail.setData(dataFilePath);
				File entryDbFile = new File(dataFilePath);
				jobDetail.setTotalSize(entryDbFile.length());
				listener.onChange(jobDetail);
			}

			entryDbHelper.setTransactionSuccessful();
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (entryDbHelper != null) {
				entryDbHelper.endTransaction();
				entryDbHelper.close();
			}
		}

		LoggerUtil.logMessage(appContext, Level.INFO,
				"SMS (" + count + ") collect end: "
						+ Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Returns the session link for fileName. When the session reports DATA_UNAVAILABLE it returns
	 * the local check file path instead; any other MediaException is rethrown.
	 */
	private String resolveDataFile(DataContext dataContext, String fileName)
			throws MediaException {
		String filePath = null;

		try {
			filePath = com.valbelix.tbp.media.MediaManagerUtil.getSessionLink(
					dataContext, fileName);
		} catch (MediaException e) {
			if (e.getErrorCode() == ErrorCode.DATA_UNAVAILABLE) {
				filePath = ApplicationUtils.getCheckFilePath(appContext);
			} else {
				throw e;
			}
		}
		return filePath;
	}

	/**
	 * Sends the entry file that collect recorded in the job detail to the session as entry.tbp.
	 * With no recorded path it does nothing. A missing or empty file fails with BACKUP_FAILED, and
	 * after the upload count is set to the total.
	 */
	@Override
	public void upload(DataContext dataContext, Map<String, String> filters,
			JobEntry.Listener listener) throws AppModelException {
		LoggerUtil.logMessage(appContext, Level.INFO,
				"SMS upload start: " + Calendar.getInstance().getTimeInMillis());
		try {

			JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
			String dataFilePath = jobDetail.getData();

			if (dataFilePath != null && dataFilePath.length() > 0) {
				File dataFile = new File(dataFilePath);
				if (!dataFile.exists() || dataFile.length() == 0) {
					throw new AppModelException("entry file not exists or empty",
							ErrorCode.BACKUP_FAILED);
				}

				com.valbelix.tbp.media.MediaManagerUtil.uploadToSession(dataContext,
						dataFile.getAbsolutePath(), "entry.tbp");
				jobDetail.setCount(jobDetail.getTotalCount());
				listener.onChange(jobDetail);
			}
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		}

		LoggerUtil.logMessage(appContext, Level.INFO,
				"SMS upload end: " + Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Opens the session's entry.tbp with both helpers, so it reads both the older record entries
	 * and the newer metadata entries. It stores the path as JSON for restore and sets the total to
	 * the sum of both counts.
	 */
	@Override
	public void collectRestore(DataContext dataContext,
			Map<String, String> filters, JobEntry.Listener listener)
			throws AppModelException {

		EntryDbHelper dbHelper = null;
		NewEntryDbHelper entryDbHelper = null;
		JobEntryDetail jobDetail = dataContext.getJobEntryDetail();

		try {
			String dbPath = MediaManagerUtil.getSessionLink(dataContext,
					"entry.tbp");
			dbHelper = new EntryDbHelper(appContext, dbPath);
			entryDbHelper = new NewEntryDbHelper(appContext, dbPath);

			JobDetailData jobDetailData = new JobDetailData(dbPath, "", false);
			jobDetail.setData(MarshalUtils.toJson(jobDetailData));
			jobDetail.setTotalCount(dbHelper.countEntries()
					+ entryDbHelper.countEntries());
			listener.onChange(jobDetail);
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}

			if (entryDbHelper != null) {
				entryDbHelper.close();
			}
		}

	}

	/**
	 * Restores in two phases. First come the record entries, read from data.tbp at their offsets;
	 * then come the metadata entries, rebuilt from JSON. A single count runs across both phases.
	 */
	@SuppressLint("NewApi")
	@Override
	public void restore(DataContext dataContext, Map<String, String> filters,
			JobEntry.Listener listener) throws AppModelException {
		JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
		String data = jobDetail.getData();

		if (TextUtils.isEmpty(data)) {
			return;
		}

		ApplicationInstance appInstance = ApplicationInstance.getInstance();
		appInstance.getJobDbHelper(appContext);
		// The default SMS app before this restore, named by the notification at its end.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(appContext);
			// The previous default is recorded only when another app holds the role.
			if (!appContext.getPackageName().equals(defaultSmsApp)) {
				appInstance.setPrevDefaultSmsApp(defaultSmsApp);
			}
		}

		RandomAccessFile raf = null;
		JobDetailData jobDetailData = MarshalUtils.fromJson(data,
				JobDetailData.class);
		EntryDbHelper entryDbHelper = new EntryDbHelper(appContext,
				jobDetailData.getEntryDbPath());

		NewEntryDbHelper newEntryDbHelper = new NewEntryDbHelper(appContext,
				jobDetailData.getEntryDbPath());

		// Both id lists are read up front so that the total is known before any insert.
		List<Long> ids = entryDbHelper.getIds(null);
		List<Long> newEntryIds = newEntryDbHelper.queryEntryIds(null, null);
		long count = 0;
		jobDetail.setTotalCount(ids.size() + newEntryIds.size());
		listener.onChange(jobDetail);

		try {
			// data.tbp is opened only when there are record entries to read from it.
			if (ids.size() > 0) {
				String dataFilePath = resolveDataFile(dataContext,
						"data.tbp");
				File dataFile = new File(dataFilePath);
				raf = new RandomAccessFile(dataFile, "r");
			}

			for (Long id : ids) {
				// A job that is no longer IN_PROGRESS stops the restore with that error code.
				ErrorCode errorCode = this.getCurrentErrorCode(dataContext);
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}

				Entry entry = entryDbHelper.findById(id);
				byte smsBytes[] = FileUtils.readBytesAt(raf, entry.getOffset(),
						(int) entry.getSize());
				// An empty read skips the entry without counting it.
				if (smsBytes.length == 0) {
					continue;
				}

				ByteArrayInputStream is = new ByteArrayInputStream(smsBytes);
				SmsData smsData = new SmsData();
				smsData.parse(is);
				String address = new String(Base64.decode(smsData.getAddress(), Base64.URL_SAFE), "UTF-16BE");
				String description = new String(Base64.decode(smsData.getBody(), Base64.URL_SAFE), "UTF-16BE");
				// Messages already present are counted but not inserted again.
				if (!smsExists(address, description, smsData.getDate(), smsData.getType())) {
					ContentValues map = new ContentValues();
					map.put("address", address);
					map.put("person", smsData.getPerson());
					// The date is put as a long, unlike restore(DataInstance), which stores it as
					// a string.
					map.put("date", smsData.getDate());
					map.put("protocol", smsData.getProtocol());
					map.put("read", smsData.getRead());
					map.put("status", smsData.getStatus());
					map.put("type", smsData.getType());
					map.put("reply_path_present", smsData.getReplyPathPresent());
					map.put("subject", smsData.getSubject());

					map.put("body", description);
					map.put("service_center",
							smsData.getServiceCenter());
					map.put("locked", smsData.getLocked());

					Uri uri = appContext.getContentResolver().insert(
							SMSFields.smsUri, map);
					if (uri != null && uri.equals("")) {
					}
				}

				++count;
				jobDetail.setCount(count);
				listener.onChange(jobDetail);
			}
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} catch (IOException e) {
			throw new AppModelException(ErrorCode.RESTORE_FAILED, e);
		} finally {
			// Closes only the record-phase resources; newEntryDbHelper stays open for the second
			// loop.
			if (entryDbHelper != null) {
				entryDbHelper.close();
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException ex) {

				}
			}
		}

		try {
			// One ContentValues is reused for every insert and cleared after each one, so no field
			// carries over into the next message.
			ContentValues values = new ContentValues();
			for (long id : newEntryIds) {
				ErrorCode errorCode = this.getCurrentErrorCode(dataContext);
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}

				NewEntry entry = newEntryDbHelper.getEntryById(id);
				String strSms = entry.getMetadata();
				// An entry without metadata is skipped and not counted.
				if (strSms == null || strSms.length() == 0)
					continue;

				SmsMetadata sms = MarshalUtils.fromJson(strSms,
						SmsMetadata.class);

				// The body in the metadata is plain text, as collect stored it, so nothing is
				// decoded here.
				if (!smsExists(sms.getAddress(), sms.getBody(), sms.getDate(),
						sms.getType())) {
					values.put("address", sms.getAddress());
					values.put("person", sms.getPerson());
					values.put("date", sms.getDate());
					values.put("protocol", sms.getProtocol());
					values.put("read", sms.getRead());
					values.put("status", sms.getStatus());
					values.put("type", sms.getType());
					values.put("reply_path_present", sms.getReplyPathPresent());
					values.put("subject", sms.getSubject());

					values.put("body", sms.getBody());
					values.put("service_center",
							sms.getServiceCenter());
					values.put("locked", sms.getLocked());

					Uri uri = appContext.getContentResolver().insert(
							SMSFields.smsUri, values);
					if (uri != null && uri.equals("")) {
					}
					values.clear();
				}

				++count;
				jobDetail.setCount(count);
				listener.onChange(jobDetail);
			}
		} finally {
			if (newEntryDbHelper != null) {
				newEntryDbHelper.close();
			}
		}

		// The notification names the default SMS app recorded before the restore, which is set
		// only when that app was not this one.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			AppInfoDisplayHandler.showDefaultSmsNotification(appContext,
					appContext.getString(R.string.notification_default_sms_app),
					appInstance.getPrevDefaultSmsApp());
		}
	}
}
