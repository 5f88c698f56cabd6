/*
 * Backs up the device call log into an entry database file and restores calls from such a file.
 * collect queries the call-log provider, either for calls newer than the latest stored backup time
 * or for listed ids, and writes one deduplicated entry per call with JSON metadata inside a
 * transaction. upload then sends that file to the session as "entry.tbp", using the path collect
 * left in the job entry detail. For restore, collectRestore records the session file path in the
 * job detail as JSON, and restore reads it back and inserts each stored call not already present.
 * The shared job entry detail carries the file path and progress counts between these steps.
 */
package com.valbelix.tbp.appmodel.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.appmodel.AppModelException;
import com.valbelix.tbp.appmodel.BaseApplicationModelImpl;
import com.valbelix.tbp.db.JobDbHelper;
import com.valbelix.tbp.db.NewEntryDbHelper;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.DataInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.JobDetailData;
import com.valbelix.tbp.domain.JobEntry.Listener;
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

/**
 * 一条通话记录由 number + date + type 标识，其 md5 与校验值用于去重。
 */

public class CalllogApplicationModelImpl extends BaseApplicationModelImpl {
	/**
	 * Context used for the content resolver, logging and opening the entry databases.
	 */
	Context ctx;
	public CalllogApplicationModelImpl(Context ctx) {
		super(ctx);
		this.ctx = ctx;
	}

	/**
	 * Returns null; call-log backup runs through collect and upload instead.
	 */
	@Override
	public DataInstance backup(Map<String, String> filters) {
		return null;
	}

	@Override
	public void restore(DataInstance instance, Map<String, String> filters,
			boolean useRestoreFolder) {
		
	}

	/**
	 * Reads matching call-log rows and inserts one entry per call not already stored, reporting
	 * the running count through the listener after each insert.
	 */
	@Override
	public void collect(DataContext dataContext, Map<String, String> filters,
			Listener listener) throws AppModelException {
		
		LoggerUtil.logMessage(ctx, Level.INFO, "Callog collect start: "+
				Calendar.getInstance().getTimeInMillis());
		
		//初始化变量信息
		JobDbHelper jobDbHelper = null;
		String entryPath = null;
		NewEntryDbHelper entryDbHelper = null;
		NewEntry entry = null;
		boolean noDuplicationCheckNeeded = false;
		
		//备份计数器和通话记录
		long cnt = 0;
		Calllog calllog = null;
		
		//初始化操作实始变量
		Cursor cursor = null;
		JobEntryDetail jobEntryDetail = null;
		
		try {
			jobDbHelper = ApplicationInstance.getInstance().
				getJobDbHelper(ctx);
			
			LoggerUtil.logIfNull(ctx, jobDbHelper, "jobDbHelper");
			LoggerUtil.logIfNull(ctx, dataContext, "dataContext");
			LoggerUtil.logIfNull(ctx, listener, "listener");
			
			//获得entry的db地址
			entryPath = this.getEntryPath(dataContext, "entry.tbp");			
			
			//获取新的entry
			entryDbHelper = new NewEntryDbHelper(ctx, entryPath);
			// Only the final setTransactionSuccessful marks the transaction successful, so the
			// early returns below and any thrown error reach endTransaction in finally without
			// that mark.
			entryDbHelper.beginTransaction();
			
			//判断是否是首次备份
			noDuplicationCheckNeeded = entryDbHelper.isEmpty();
			
			//判断itemID是否NULL
			String itemID = filters.get("data");
			// A missing or empty "data" filter ends collection after logging, and nothing is
			// inserted.
			if(TextUtils.isEmpty(itemID)){
				LoggerUtil.logMessage(ctx, Level.WARNING, 
						"filters.get(\"data\") is null");
				return;
			}
			//构建sql选择语句
			String selection = "";
			String[] selectionArgs = null;
			// "*" selects incrementally: since each entry's backup time is its call's date, a
			// largest stored backuptime of 5000 gives the selection "date> 5000", reading only
			// newer calls.
			if(itemID.equals("*")){
				String max = "";
				String columns = String.format("max (%s)",
						"backuptime");
				max = String.valueOf(entryDbHelper.selectLong(columns, null));
				selection = CallLog.Calls.DATE+"> "+ max;
			} else {
				//按ID选择
				String[] ids = itemID.split(",");
				// For itemID "3, 7", this builds selection "_id in (?,?)" with arguments
				// {"3","7"}, trimming spaces around each id.
				selectionArgs = new String[ids.length];
				StringBuilder placeholders = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					if (i > 0) {
						placeholders.append(',');
					}
					placeholders.append('?');
					selectionArgs[i] = ids[i].trim();
				}
				selection = CallLog.Calls._ID+ " in (" + placeholders + ")";
			}
			
			String[] projection = { CallLog.Calls._ID,		//call log的数据库ID
					CallLog.Calls.CACHED_NAME,		//缓存的名字
					CallLog.Calls.CACHED_NUMBER_TYPE,	//缓存的电话号码类型
					CallLog.Calls.CACHED_NUMBER_LABEL,	//缓存号码类型标签的字符串
					CallLog.Calls.NUMBER, 		//call的电话号码
					CallLog.Calls.DATE, 		//call发生的日期
					CallLog.Calls.TYPE, 		//call的类型
					CallLog.Calls.DURATION, 	//call的持续时间，单位：秒
					CallLog.Calls.NEW 			//设置是否未读
			};
			
			// No sort order is requested, so rows arrive in the provider's default order.
			cursor = ctx.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, projection, selection, 
					selectionArgs, null); 
			
			if(null == cursor){
				LoggerUtil.logMessage(ctx, Level.WARNING, 
						"calllog Cursor is null");
				return;
			}
			
			//初始化calllog entry
			calllog = new Calllog();
			entry = new NewEntry();
			
			//初始化UI jobEntryDetail
			jobEntryDetail = dataContext.getJobEntryDetail();
			LoggerUtil.logIfNull(ctx, jobEntryDetail, "jobDetail");
			
			LoggerUtil.logMessage(ctx, Level.INFO, "CallLogs found in the database: " + cursor.getCount());
			
			String tempStr = "";
			// The single calllog and entry objects are reused for every row; each field is
			// overwritten before use.
			for ( cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				//检测作业是否已取消或出错
				ErrorCode errorCode = getCurrentErrorCode(dataContext);
				// Checked per row, so a cancelled or failed job stops collection at the next row
				// by throwing with that error code.
				if( errorCode != ErrorCode.IN_PROGRESS )
					throw new AppModelException(errorCode);
				
				calllog.setNumberType(cursor.getInt(cursor.getColumnIndex(
						CallLog.Calls.CACHED_NUMBER_TYPE)));
				calllog.setName(cursor.getString(cursor.getColumnIndex(
						CallLog.Calls.CACHED_NAME)));
				calllog.setNumberLabel(cursor.getString(cursor.getColumnIndex(
						CallLog.Calls.CACHED_NUMBER_LABEL)));
				calllog.setNumber(cursor.getString(cursor.getColumnIndex(
						CallLog.Calls.NUMBER)));
				calllog.setDate(cursor.getLong(cursor.getColumnIndex(
						CallLog.Calls.DATE)));
				calllog.setType(cursor.getInt(cursor.getColumnIndex(
						CallLog.Calls.TYPE)));
				calllog.setDuration(cursor.getLong(cursor.getColumnIndex(
						CallLog.Calls.DURATION)));
				calllog.setIsNew(cursor.getInt(cursor.getColumnIndex(
						CallLog.Calls.NEW)));
				
				// Identity key is number, date and type concatenated as text: number "123", date
				// 42 and type 2 give "123422".
				tempStr = calllog.getNumber() + calllog.getDate() + calllog.getType();
				String md5 = StringUtils.md5(tempStr);
				long checksum = StringUtils.crc32(tempStr);
				
				// On a first backup into an empty entry database the lookup is skipped; otherwise
				// a row is inserted only if no stored entry has this checksum and md5.
				if(noDuplicationCheckNeeded || 
						!entryDbHelper.isMd5ForChecksum(checksum,md5)){
					
					tempStr ="";
					// Title is the cached name, else the number, else the empty string.
					if(!TextUtils.isEmpty(calllog.getName())){
						tempStr = calllog.getName();
					} else if(!TextUtils.isEmpty(calllog.getNumber())){
						tempStr = calllog.getNumber();
					}

					//序列化calllog对象
					String metadata = MarshalUtils.toJson(calllog);
					
					//初始化entry对象
					entry.setTitle(tempStr);
					entry.setDescription("");
					entry.setMd5(md5);
					entry.setChecksum(checksum);
					entry.setMetadata(metadata);
					entry.setBackupTime(calllog.getDate());
					entry.setData("");
					entry.setMoreData("");
					entry.setSize(0);
					
					// Count and progress advance only when the insert reports a positive result.
					if(entryDbHelper.insertEntry(entry) > 0){
						cnt++;
						
						//通知进度
						jobEntryDetail.setTotalCount(cnt);
						listener.onChange(jobEntryDetail);
					}
				}
			}
			// The entry file path and its size are published only when at least one entry was
			// added; upload relies on that path being present.
			if(cnt > 0){
				//初始化UI
				jobEntryDetail.setData(entryPath);
				jobEntryDetail.setTotalSize((new File(entryPath)).length());
				listener.onChange(jobEntryDetail);
			}
			
			entryDbHelper.setTransactionSuccessful();
		} catch (MediaException me) {
			// MediaException from getEntryPath is rethrown as AppModelException with the same
			// error code.
			throw new AppModelException(me.getErrorCode(), me);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (entryDbHelper != null) {
				entryDbHelper.endTransaction();
				entryDbHelper.close();
			}
		}
		
		LoggerUtil.logMessage(ctx, Level.INFO, "Calllog ("+ cnt +") collect end: "+
				Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Resolves the entry file through the session link; when the session reports DATA_UNAVAILABLE,
	 * it falls back to the application's check file path, and any other media error propagates.
	 */
	private String getEntryPath(DataContext dataContext, String fileName) throws MediaException {
		String entryPath = null;
		try {
			entryPath = MediaManagerUtil.getSessionLink(dataContext, fileName);
		} catch (MediaException e) {
			if (e.getErrorCode() == ErrorCode.DATA_UNAVAILABLE) {
				entryPath = ApplicationUtils.getCheckFilePath(ctx);
			} else {
				throw e;
			}
		}
		return entryPath;
	}

	/**
	 * Sends the entry file collect produced; when the job detail holds no path, nothing is
	 * uploaded, and only the start and end logs appear.
	 */
	@Override
	public void upload(DataContext dataContext,
			Map<String, String> filters, Listener listener)
			throws AppModelException {
		
		LoggerUtil.logMessage(ctx, Level.INFO, "Calllog upload start: "+
				Calendar.getInstance().getTimeInMillis());
		
		// 已收集了数据, 上传
		try {
			JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
			String entryPath = jobDetail.getData();
			if (entryPath != null && entryPath.length() > 0) {
				File f = new File(entryPath);
				// A missing or zero-length file fails the job with BACKUP_FAILED rather than
				// uploading.
				if (!f.exists() || f.length() == 0) {
					throw new AppModelException("entry file not exists or empty", 
							ErrorCode.BACKUP_FAILED);
				}
				// upload the entry db file under the fixed name "entry.tbp"
				MediaManagerUtil.uploadToSession(
						dataContext,
						f.getAbsolutePath(), 
						"entry.tbp");
				// After a successful upload, the processed count is set equal to the collected
				// total.
				jobDetail.setCount(jobDetail.getTotalCount());
				listener.onChange(jobDetail);
			}
		} catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		}
		
		LoggerUtil.logMessage(ctx, Level.INFO, "Calllog upload end: "+
				Calendar.getInstance().getTimeInMillis());

	}

	/**
	 * Prepares a restore: it opens the session's "entry.tbp", stores its path in the job detail
	 * and reports the entry count as the total.
	 */
	@Override
	public void collectRestore(DataContext dataContext,
			Map<String, String> filters, Listener listener)
			throws AppModelException {
		// 在Meida上生成还原计划
		JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
		NewEntryDbHelper entryDbHelper = null;
		try {
			String entryPath = MediaManagerUtil.getSessionLink(dataContext, "entry.tbp");
			entryDbHelper = new NewEntryDbHelper(ctx, entryPath);
			// This JSON is what restore parses back, so collectRestore must run before restore.
			jobDetail.setData(
					MarshalUtils.toJson(new JobDetailData(entryPath, "", false)));
			jobDetail.setTotalCount(entryDbHelper.countEntries());
			listener.onChange(jobDetail);
		}catch (MediaException e) {
			throw new AppModelException(e.getErrorCode(), e);
		} finally {
			if (entryDbHelper != null) {
				entryDbHelper.close();
			}
		}
	}

	/**
	 * Reinserts each stored call into the call log unless a row with the same number, date and
	 * type already exists, updating the processed count per entry.
	 */
	@Override
	public void restore(DataContext dataContext,
			Map<String, String> filters, Listener listener)
			throws AppModelException {
		JobEntryDetail jobDetail = dataContext.getJobEntryDetail();
		String detailData = jobDetail.getData();
		// Without the data written by collectRestore there is nothing to restore, and the method
		// returns quietly.
		if (TextUtils.isEmpty(detailData)) {
			return;
		}
		
		ApplicationInstance.getInstance().
				getJobDbHelper(ctx);
		JobDetailData jobDetailData = MarshalUtils.fromJson(detailData, JobDetailData.class);
		
		NewEntryDbHelper entryDbHelper = new NewEntryDbHelper(ctx, jobDetailData.getEntryDbPath());
		
		// All entry ids are loaded up front, so the total is known before any insert.
		List<Long> entryIds = entryDbHelper.queryEntryIds(null, null);
		
		jobDetail.setTotalCount(entryIds.size());
		listener.onChange(jobDetail);
		long cnt = 0;
		try {
			
			ContentValues values = new ContentValues();		
			for (Long entryId : entryIds) {
				ErrorCode errorCode = getCurrentErrorCode(dataContext);
				if( errorCode != ErrorCode.IN_PROGRESS )
					throw new AppModelException(errorCode);
	
				String itemData = entryDbHelper.getEntryById(entryId.longValue()).getMetadata();
		        // Entries with empty metadata are skipped and are not added to the processed
		        // count.
		        if (itemData == null || itemData.length() == 0) 
		                continue;
		        
		        Calllog calllog = MarshalUtils.fromJson(itemData, Calllog.class);
		        
		        // Duplicate check against the live call log, matching the same number, date and
		        // type key used for deduplication during collection.
		        if(!existsInCallLog(calllog.getNumber(), calllog.getDate(), calllog.getType())){
		        	values.put(CallLog.Calls.CACHED_NAME, calllog.getName());
					values.put(CallLog.Calls.CACHED_NUMBER_LABEL, calllog.getNumberLabel());
					values.put(CallLog.Calls.CACHED_NUMBER_TYPE, calllog.getNumberType());
					values.put(CallLog.Calls.NUMBER, calllog.getNumber());
					values.put(CallLog.Calls.DATE, calllog.getDate());
					values.put(CallLog.Calls.TYPE, calllog.getType());
					values.put(CallLog.Calls.DURATION, calllog.getDuration());
					values.put(CallLog.Calls.NEW, calllog.getIsNew());
					
					Uri uri = ctx.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		            
		            if(null != uri){
		            	uri.equals("");
		            }
		            // Cleared after each insert so the reused ContentValues never carries fields
		            // from a previous call.
		            values.clear();
		        }
		        // Counted whether the call was inserted or already present.
		        cnt++;
				jobDetail.setCount(cnt);
				listener.onChange(jobDetail);
			}
		} finally {
			if (entryDbHelper != null) {
				entryDbHelper.close();
			}
		}
	}
	
	/**
     * 判断是否存在在calllog中，存在true，不存在false
     */
    private boolean existsInCallLog(String number,
            long date, long type) {
        //直接去系统的calllog查询是不是有这条记录
        Cursor cur = null;
        // Type is matched as text of the long value. A null number matches rows without one.
        String sql = CallLog.Calls.NUMBER + (number == null ? " IS NULL" : "=?") + " AND " + CallLog.Calls.DATE
                + "=? AND " + CallLog.Calls.TYPE + "=?";
        // Two arguments when number is null, three otherwise, matching the placeholders in sql.
        String[] selectionArgs = number == null ? new String[] { String.valueOf(date), String.valueOf(type) } : new String[] {
                number, String.valueOf(date), String.valueOf(type)
        };
        try {
            cur = ctx.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null, sql, selectionArgs, null);
            // True when at least one matching row exists.
            return cur.moveToFirst();
        } catch (SQLiteException e) {
            LoggerUtil.logException(ctx, Level.SEVERE, e);
            e.printStackTrace();
            // A query error counts as not found, so restore will insert that call.
            return false;
        } finally {
            if (cur != null)
                cur.close();
        }

    }

	

}
