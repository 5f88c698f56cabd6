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
  
  public FileOperationDbHelper(Context context, String name)
  {
    this.database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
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
  
  public long insert(FileOperation.Operation operation, String source, String destination, FileOperation.DestinationTarget destinationTarget)
  {
    ContentValues values = new ContentValues();
    values.put("operation", operation.name());
    values.put("source", source);
    values.put("destination", destination);
    values.put("dest_target", destinationTarget.name());
    
    return this.database.insert("file_op", null, values);
  }
  
  public void delete(long id)
  {
    this.database.delete("file_op", "_id=" + id, null);
  }
  
  public List<FileOperation> getAll()
  {
    // a non-positive limit means no limit
    return getOperations(-1);
  }
  
  public List<FileOperation> getOperations(int max)
  {
    Cursor cursor = null;
    LinkedList<FileOperation> operations = new LinkedList<FileOperation>();
    try
    {
      String limit = max > 0 ? String.valueOf(max) : null;
      cursor = this.database.query("file_op", null, null, null, null, null, null, limit);
      
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        FileOperation operation = new FileOperation();
        operation.setId(cursor.getLong(cursor
          .getColumnIndex("_id")));
        operation.setOperation(FileOperation.Operation
          .valueOf(cursor.getString(cursor
          .getColumnIndex("operation"))));
        operation.setSource(cursor.getString(cursor
          .getColumnIndex("source")));
        operation.setDestination(cursor
          .getString(cursor.getColumnIndex("destination")));
        operation
          .setDestinationTarget(FileOperation.DestinationTarget
          .valueOf(cursor.getString(cursor
          .getColumnIndex("dest_target"))));
        operations.add(operation);
        cursor.moveToNext();
      }
    }
    catch (SQLException e)
    {
      Log.e(TAG, e.toString());
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return operations;
  }
  
  public class Column
  {
    public Column() {}
  }
}
