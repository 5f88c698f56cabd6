/*
 * Collects calendar accounts and their events from the device into a local entry database, uploads
 * that file to the session, and later reads it back to add calendars and events that the device
 * lacks. collect writes the database inside one transaction and records its path in the job detail
 * as JobDetailData JSON with the uploaded flag false. upload reads that path, sends the file once
 * and sets the flag. collectRestore points the job detail at the session's entry database, and
 * restore walks its account rows and each account's entries. Progress reaches callers only through
 * listener.onChange after a count changes.
 */
package com.valbelix.tbp.appmodel.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.BaseApplicationModelImpl;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.db.NewEntryDbHelper;
import com.valbelix.tbp.domain.AccountEntry;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.DataInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobDetailData;
import com.valbelix.tbp.domain.JobEntry;
import com.valbelix.tbp.domain.JobEntryDetail;
import com.valbelix.tbp.domain.NewEntry;
import com.valbelix.tbp.media.MediaException;
import com.valbelix.tbp.media.MediaManagerUtil;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.StringUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class CalendarApplicationModelImpl extends BaseApplicationModelImpl {
	
	/**
	 * Passed to the base class as well; it is used for logging, the database helpers and every
	 * CalendarHandler call.
	 */
	Context context;

	public CalendarApplicationModelImpl(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public DataInstance backup(Map<String, String> filters) {
		return null;
	}
	
	@Override
	public void restore(DataInstance dataInstance, Map<String, String> filters,
			boolean useRestoreFolder) {
		
	}
	
	// filters can have key-value pairs as this:
	// Item Key: data, Item Value: '*' or '156, 17'
	@Override
	public void collect(DataContext dataContext, Map<String, String> filters, 
			JobEntry.Listener listener) throws AppModelException {

		// collect turns the "data" filter into an account selection: null for "*", or "_id in
		// (...)" for an id list, so "156, 17" becomes "_id in (156,17)". For each selected account
		// it reuses or inserts an account row, then inserts each event whose checksum pair is new.
		NewEntryDbHelper dbHelper = null;
		long totalCount = 0L;

		LoggerUtil.logMessage(context, Level.INFO, "Calendar collect start: "+ Calendar.getInstance().getTimeInMillis());
		try {
			JobDbHelper jobDbHelper = ApplicationInstance.getInstance().getJobDbHelper(context);

			// validate parameters
			LoggerUtil.logIfNull(context, jobDbHelper, "jobDbHelper");
			LoggerUtil.logIfNull(context, dataContext, "dataContext");
			LoggerUtil.logIfNull(context, listener, "listener");

			// Falls back to a local file when the session has no entry database, as
			// resolveEntryDbPath shows.
			String dbPath = resolveEntryDbPath(dataContext, "entry.tbp");
			
			dbHelper = new NewEntryDbHelper(context, dbPath);
			// setTransactionSuccessful is reached only after every account is processed, so each
			// early return and exception skips it before the finally block ends the transaction.
			dbHelper.beginTransaction();
			// Read before any insert; when the database starts empty, every event is stored
			// without the checksum lookup.
			boolean isInitialCollect = dbHelper.isEmpty();

			String data = filters.get("data");
			String filtersParam;

			if (TextUtils.isEmpty(data)){
				LoggerUtil.logMessage(context, Level.WARNING, "filters.get(\"data\") is null");
				return;
			} else if (data.equals("*")) {
				filtersParam = null;
			} else {
				// retrieve only the selected accounts
				String idList = toIdList(data);
				// One unparsable id rejects the whole filter; it does not narrow the selection.
				if (idList == null) {
					LoggerUtil.logMessage(context, Level.WARNING, "filters.get(\"data\") is not a list of ids");
					return;
				}
				filtersParam = "_id in (" + idList + ")";
			}

			JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
			LoggerUtil.logIfNull(context, jobDetail, "jobDetail");
			
			List<CalendarAccount> accounts = CalendarHandler.getAccounts(context, filtersParam);
			if (accounts == null) {
				return;
			}

			// Both objects are reused for every account and event, and each field they carry is
			// set again on each pass, so no value leaks from the previous item.
			NewEntry newEntry = new NewEntry();
			AccountEntry newAccountEntry = new AccountEntry(); 
			
			for (CalendarAccount item : accounts) {
				
				// The account identity is display name, name and type joined with no separator; a
				// null part becomes the text "null". The md5 matches earlier rows, and the crc32
				// is stored as the checksum.
				String checksumBase = item.getAccountDisplayName() + item.getAccountName() + item.getAccountType();
				String checksumMd5 = StringUtils.md5(checksumBase);
                long checksum = StringUtils.crc32(checksumBase);
				
				newAccountEntry.setAccountDisplayName(item.getAccountDisplayName());
				newAccountEntry.setAccountName(item.getAccountName());
				newAccountEntry.setAccountType(item.getAccountType());
				newAccountEntry.setMd5(checksumMd5);
				newAccountEntry.setChecksum(checksum);
				// Restore deserializes this JSON back into a CalendarAccount to recreate the
				// calendar.
				newAccountEntry.setMetadata(MarshalUtils.toJson(item));
				// An account stored by an earlier backup keeps its row, so its events stay under one id.
				long accountRowId = -1;
				// Each stored account row is fetched and its md5 compared, with no early exit, so
				// when several rows match, the last id in query order wins.
				for (Long id : dbHelper.queryAccountIds(null, null)) {
					if (checksumMd5.equals(dbHelper.getAccountById(id).getMd5())) {
						accountRowId = id;
					}
				}
				// If the insert also returns a negative id, the failure is only logged and the
				// account's events are still read.
				if (accountRowId < 0) {
					accountRowId = dbHelper.insertAccount(newAccountEntry);
				}
				
				if (accountRowId < 0){
					LoggerUtil.logMessage(context, Level.INFO, "Calendar Account entry not inserted into accounts database :" + MarshalUtils.toJson(item));
				}
				
				Cursor cursor = null;
				try {	
					// Get only the events corresponding to the selected accounts
					cursor = CalendarHandler.getEventsCursor(context, item.getAccountId());
					
					LoggerUtil.logMessage(context, Level.INFO, "CalendarEvents found in the database: "+ cursor.getCount());
					
					// On an empty cursor, isAfterLast is true at once, so the loop body never
					// runs.
					cursor.moveToFirst();
					while(!cursor.isAfterLast()) {
						// Any job state other than IN_PROGRESS ends collect with that code before
						// the commit.
						ErrorCode errorCode = getCurrentErrorCode(dataContext);
						if (errorCode != ErrorCode.IN_PROGRESS) {
							throw new AppModelException(errorCode);
						}
						CalendarEvent calendarEvent = CalendarHandler.readEvent(context, cursor);
						calendarEvent.setAccount(item);
						
						// The event fingerprint joins ten fields as text, with numbers in decimal.
						// For example, title "Standup", start 1000 and end 2000 give
						// "Standup10002000", followed by the other seven fields. Both crc32 and
						// md5 are taken from this string.
						String checksumBaseEntry = calendarEvent.getTitle()+ calendarEvent.getStartTime()+calendarEvent.getEndTime()+calendarEvent.getEtag()+ calendarEvent.getSyncId()
								+calendarEvent.getEventUrl()+calendarEvent.getUid()+ calendarEvent.getDescription()+calendarEvent.getOrganizer()+calendarEvent.getResponseStatus();
						checksum = StringUtils.crc32(checksumBaseEntry);
						checksumMd5 = StringUtils.md5(checksumBaseEntry);
						
						// store the event unless it is already stored with the same checksum and md5
						if (isInitialCollect || !dbHelper.isMd5ForChecksum(checksum, checksumMd5)) {
						  String entryMetadata = MarshalUtils.toJson(calendarEvent);
						  newEntry.setTitle(calendarEvent.getTitle());
						  newEntry.setDescription("");
						  newEntry.setMd5(checksumMd5);
						  newEntry.setChecksum(checksum);
						  newEntry.setMetadata(entryMetadata);
						  // data keeps the fingerprint string, and moreData keeps the account row
						  // id as decimal text, which links the entry to its account.
						  newEntry.setData(checksumBaseEntry);
						  newEntry.setMoreData(accountRowId+"");
						  dbHelper.insertEntry(newEntry);
						}

						cursor.moveToNext();
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				
				// totalCount counts accounts, not events; progress is reported once per account.
				totalCount++;
				jobDetail.setTotalCount(totalCount);
				listener.onChange(jobDetail);
				
			}
			
			// The path and the file size are recorded only when at least one account was
			// processed.
			if (totalCount > 0) {
				jobDetail.setData(MarshalUtils.toJson(new JobDetailData(dbPath, "", false)));
				File file = new File(dbPath);
				jobDetail.setTotalSize(file.length());
				listener.onChange(jobDetail);
			}
			
			dbHelper.setTransactionSuccessful();
			
		} catch (MediaException me) {
			throw new AppModelException(me.getErrorCode(), me);
		} finally {
			if (dbHelper != null) {
				dbHelper.endTransaction();
				dbHelper.close();
			}
		}
		LoggerUtil.logMessage(context, Level.INFO, "CalendarEvents ("+totalCount+") collect end: "+ Calendar.getInstance().getTimeInMillis());

	}
	
	/**
	 * Splits on commas, trims and parses each piece as a long, then rejoins the pieces without
	 * spaces: "156, 17" gives "156,17". An empty piece, as in "1,,2", fails to parse and yields
	 * null. The result holds only digits, minus signs and commas.
	 */
	private static String toIdList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			long value;
			try {
				value = Long.parseLong(id.trim());
			} catch (NumberFormatException e) {
				return null;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(value);
		}
		return sb.toString();
	}
	
	/**
	 * Only DATA_UNAVAILABLE falls back to ApplicationUtils.getCheckFilePath; every other error
	 * code is rethrown.
	 */
	private String resolveEntryDbPath(DataContext dataContext, String entryDbName) throws MediaException {
		String dbPath;
		try {
			dbPath = MediaManagerUtil.getSessionLink(dataContext, entryDbName);
		} catch (MediaException me) {
			if (me.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
				throw me;
			}
			// fall back to a local path when the session has no entry database
			dbPath = ApplicationUtils.getCheckFilePath(context);
		}
		return dbPath;
	}
	
	@Override
	public void upload(DataContext dataContext, Map<String, String> filters, 
			JobEntry.Listener listener) throws AppModelException {
		
		LoggerUtil.logMessage(context, Level.INFO, "Calendar upload start: "+ Calendar.getInstance().getTimeInMillis());
		
		try {
			// Reads the JobDetailData that collect wrote. A missing or empty entry file fails with
			// BACKUP_FAILED. The uploaded flag is saved back before progress is reported, so a
			// rerun skips the transfer. An empty path skips the whole step, including the final
			// count.
			JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
			JobDetailData detailData = MarshalUtils.fromJson(jobDetail.getData(), JobDetailData.class);
			String dbPath = detailData.getEntryDbPath();
			if (dbPath != null && dbPath.length() > 0) {	
				File file = new File(dbPath);
				if (!file.exists() || file.length() == 0) {
					throw new AppModelException("entry file not exists or empty", ErrorCode.BACKUP_FAILED);
				}
				if (!detailData.isUploaded()) {
					MediaManagerUtil.uploadToSession(dataContext, file.getAbsolutePath(), "entry.tbp");
					detailData.setUploaded(true);
					jobDetail.setData(MarshalUtils.toJson(detailData));
					listener.onChange(jobDetail);
				}
				// Setting count to the total marks the upload as complete.
				jobDetail.setCount(jobDetail.getTotalCount());
				listener.onChange(jobDetail);
			}
		} catch (MediaException me) {
			throw new AppModelException(me.getErrorCode(), me);
		}
		LoggerUtil.logMessage(context, Level.INFO, "Calendar upload end: "+ Calendar.getInstance().getTimeInMillis());
	}
	
	@Override
	public void collectRestore(DataContext dataContext, Map<String, String> filters, JobEntry.Listener listener) throws AppModelException {
		// Records the session entry database as the job's data with uploaded false. The total is
		// the number of entries here, while restore later resets it to the number of account rows.
		JobEntryDetail jobEntryDetail = dataContext.getJobEntryDetail();
		
		NewEntryDbHelper dbHelper = null;
		try {
			String dbPath = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
			dbHelper = new NewEntryDbHelper(context, dbPath);
			
			jobEntryDetail.setData(MarshalUtils.toJson(new JobDetailData(dbPath, "", false)));
			jobEntryDetail.setTotalCount(dbHelper.countEntries());
			listener.onChange(jobEntryDetail);
		} catch (MediaException me) {
			throw new AppModelException(me.getErrorCode(), me);
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
	
	@Override
	public void restore(DataContext dataContext, Map<String, String> filters, 
			JobEntry.Listener listener) throws AppModelException {
		
		JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
		String detailData = jobDetail.getData();
		// An empty job data string makes restore return without opening any database.
		if (TextUtils.isEmpty(detailData)) {
			return;
		}
		
		JobDbHelper jobDbHelper = ApplicationInstance.getInstance().getJobDbHelper(context);
		
		JobDetailData jobDetailData = MarshalUtils.fromJson(detailData, JobDetailData.class);
		NewEntryDbHelper dbHelper = new NewEntryDbHelper(context, jobDetailData.getEntryDbPath());
			
		long totalCount = 0;
		// The filter holds "type:id" pairs. "*" expands to "0:*,1:*". Only type "1" pairs select
		// accounts, and "1:*" selects every row and stops parsing. For example, "1:5,1:x,0:3,1:8"
		// gives "_id in (5,8)".
		String data = filters.get("data");
		if (data.equalsIgnoreCase("*")) {
			data = "0:*,1:*";
		}
		String[] pairs = data.split(",");
		
		StringBuffer sb = new StringBuffer("");
		
		sb.append("_id in (");
		
		boolean allAccounts = false;
		for (String pair : pairs) {
			String[] ids = pair.split(":");
			if (ids.length == 2 && !ids[0].equalsIgnoreCase("0")) {
				if (ids[0].equalsIgnoreCase("1")) {
					if (ids[1].equalsIgnoreCase("*")) {
						allAccounts = true;
						break;
					}
					long id;
					try {
						id = Long.parseLong(ids[1].trim());
					} catch (NumberFormatException e) {
						continue;
					}
					sb.append(id + ",");
				}
			}
		}
		
		if (!allAccounts) {
			// Replaces the comma after the last id with the closing bracket; with no id the list
			// is "_id in ()", which selects no account.
			if (sb.charAt(sb.length() - 1) == ',') {
				sb.setLength(sb.length() - 1);
			}
			sb.append(')');
		} else {
			sb = null;
		}
		

		// A null selection queries every account row; the total is reported before any insert.
		List<Long> accountRowIds = dbHelper.queryAccountIds(sb == null ? null : sb.toString(), null);
		totalCount = accountRowIds.size();
		jobDetail.setTotalCount(totalCount);
		listener.onChange(jobDetail);
		
		// The finally block closes the helper even when a cancellation check throws.
		try {
			// Add the account to the CalendarProvider database.
			CalendarAccount account;
			ContentValues values = new ContentValues();
			long count = 0;
			for (Long accountRowId : accountRowIds) {
				// Cancellation is checked per account through the job state, and per entry through
				// jobDbHelper.isCancelled, which throws USER_CANCEL.
				ErrorCode errorCode = getCurrentErrorCode(dataContext);
				if (errorCode != ErrorCode.IN_PROGRESS) {
					throw new AppModelException(errorCode);
				}
				AccountEntry accountEntry = dbHelper.getAccountById(accountRowId);
				// Rows with empty metadata are skipped and not counted.
				if (!TextUtils.isEmpty(accountEntry.getMetadata())) {
					account = MarshalUtils.fromJson(accountEntry.getMetadata(), CalendarAccount.class);
					if (!CalendarHandler.hasCalendar(context, accountEntry)) {
						CalendarHandler.insertCalendar(context, account);
					}
					// count counts accounts, and it is what each per-event progress report sends.
					++count;
					// For account row 7, the selection is "data1=7".
					String entrySelection = "data1=" + accountRowId;
					List<Long> entryRowIds = dbHelper.queryEntryIds(entrySelection, null);
					
					NewEntry entry = null;
					for (Long entryRowId : entryRowIds) {
						if (jobDbHelper.isCancelled(jobDetail.getJobId())) {
							throw new AppModelException(ErrorCode.USER_CANCEL, new Exception());
						}
						
						entry = dbHelper.getEntryById(entryRowId);
						String entryMetadata = entry.getMetadata();
						if (!TextUtils.isEmpty(entryMetadata)) { 
							CalendarEvent calendarEvent = MarshalUtils.fromJson(entryMetadata, CalendarEvent.class);
							// The hasEvent check lets a rerun skip events that are already
							// present.
							if (!CalendarHandler.hasEvent(context, calendarEvent)) {
								CalendarHandler.insertEvent(context, calendarEvent);
							}
							jobDetail.setCount(count);
							
							listener.onChange(jobDetail);
						}
					}
				}
			}
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
}
