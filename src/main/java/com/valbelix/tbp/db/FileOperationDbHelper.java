package com.valbelix.tbp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valbelix.tbp.domain.FileOperation;

import java.util.LinkedList;
import java.util.List;

public class FileOperationDbHelper
{
  private static final String TAG = FileOperationDbHelper.class
    .getSimpleName();
  
  private SQLiteDatabase database;
  
  public FileOperationDbHelper(Context paramContext, String paramString)
  {
    this.database = paramContext.openOrCreateDatabase(paramString, Context.MODE_PRIVATE, null);
    if (this.database != null) {
      this.database
        .execSQL("create table if not exists file_op (_id integer primary key autoincrement, operation text not null, source text not null, destination text not null, dest_target text not null );");
    }
  }
  
  public void close()
  {
    if ((this.database != null) && (this.database.isOpen())) {
      this.database.close();
    }
  }
  
  public long insert(FileOperation.Operation paramOperation, String paramString1, String paramString2, FileOperation.DestinationTarget paramDestinationTarget)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("operation", paramOperation.name());
    localContentValues.put("source", paramString1);
    localContentValues.put("destination", paramString2);
    localContentValues.put("dest_target", paramDestinationTarget.name());
    
    return this.database.insert("file_op", null, localContentValues);
  }
  
  public void delete(long paramLong)
  {
    this.database.delete("file_op", "_id=" + paramLong, null);
  }
  
  public List<FileOperation> getAll()
  {
    // a non-positive limit means no limit
    return getOperations(-1);
  }
  
  public List<FileOperation> getOperations(int paramInt)
  {
    Cursor localCursor = null;
    LinkedList<FileOperation> localLinkedList = new LinkedList<FileOperation>();
    try
    {
      String str = paramInt > 0 ? String.valueOf(paramInt) : null;
      localCursor = this.database.query("file_op", null, null, null, null, null, null, str);
      
      localCursor.moveToFirst();
      while (!localCursor.isAfterLast())
      {
        FileOperation localFileOperation = new FileOperation();
        localFileOperation.setId(localCursor.getLong(localCursor
          .getColumnIndex("_id")));
        localFileOperation.setOperation(FileOperation.Operation
          .valueOf(localCursor.getString(localCursor
          .getColumnIndex("operation"))));
        localFileOperation.setSource(localCursor.getString(localCursor
          .getColumnIndex("source")));
        localFileOperation.setDestination(localCursor
          .getString(localCursor.getColumnIndex("destination")));
        localFileOperation
          .setDestinationTarget(FileOperation.DestinationTarget
          .valueOf(localCursor.getString(localCursor
          .getColumnIndex("dest_target"))));
        localLinkedList.add(localFileOperation);
        localCursor.moveToNext();
      }
    }
    catch (SQLException localSQLException)
    {
      Log.e(TAG, localSQLException.toString());
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    return localLinkedList;
  }
  
  public class Column
  {
    public Column() {}
  }
}
