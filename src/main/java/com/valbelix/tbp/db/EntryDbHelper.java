package com.valbelix.tbp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valbelix.tbp.domain.Entry;
import com.valbelix.tbp.domain.Metadata;
import com.valbelix.tbp.util.MarshalUtils;

import java.util.LinkedList;
import java.util.List;

public class EntryDbHelper
{
  private static final String[] COLUMNS = { "_id", "title", "description", 
    "md5", "offset", "size", "uri", "firstbackuptime", "lastbackuptime", 
    "data" };
  
  private static final String TAG = EntryDbHelper.class.getSimpleName();
  private SQLiteDatabase database;
  
  public EntryDbHelper(Context context, String path)
  {
    this.database = context.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
    if (this.database != null)
    {
      this.database.execSQL("create table if not exists entry (_id integer primary key autoincrement, title text not null, description text, md5 text not null UNIQUE, offset integer default 0, size integer default 0, uri text not null, firstbackuptime integer default 0, lastbackuptime integer default 0, data text );");
      
      this.database.execSQL("create index if not exists entry_index on entry (md5)");
      
      this.database.execSQL("create table if not exists metadata (_id integer primary key autoincrement, metadata text not null );");
    }
  }
  
  public void close()
  {
    if ((this.database != null) && (this.database.isOpen())) {
      this.database.close();
    }
  }
  
  public void beginTransaction()
  {
    this.database.beginTransaction();
  }
  
  public void setTransactionSuccessful()
  {
    this.database.setTransactionSuccessful();
  }
  
  public void endTransaction()
  {
    this.database.endTransaction();
  }
  
  public long insert(Entry entry)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("title", entry.getTitle());
    localContentValues.put("description", entry.getDescription());
    localContentValues.put("md5", entry.getMd5());
    localContentValues.put("offset", Long.valueOf(entry.getOffset()));
    localContentValues.put("size", Long.valueOf(entry.getSize()));
    localContentValues.put("uri", entry.getUri());
    localContentValues.put("firstbackuptime", Long.valueOf(entry.getFirstbackupTime()));
    localContentValues.put("lastbackuptime", Long.valueOf(entry.getLastbackupTime()));
    localContentValues.put("data", entry.getData());
    
    return this.database.insert("entry", null, localContentValues);
  }
  
  public List<Entry> getAll()
  {
    Cursor localCursor = null;
    LinkedList<Entry> localLinkedList = new LinkedList<Entry>();
    try
    {
      localCursor = this.database.query("entry", null, null, null, null, null, null);
      if ((localCursor != null) && (localCursor.getCount() > 0)) {
        for (localCursor.moveToFirst(); !localCursor.isAfterLast(); localCursor.moveToNext())
        {
          Entry localEntry = new Entry();
          localEntry.setId(localCursor.getLong(localCursor.getColumnIndex("_id")));
          localEntry.setTitle(localCursor.getString(localCursor.getColumnIndex("title")));
          localEntry.setDescription(localCursor.getString(localCursor.getColumnIndex("description")));
          localEntry.setMd5(localCursor.getString(localCursor.getColumnIndex("md5")));
          localEntry.setOffset(localCursor.getLong(localCursor.getColumnIndex("offset")));
          localEntry.setSize(localCursor.getLong(localCursor.getColumnIndex("size")));
          localEntry.setUri(localCursor.getString(localCursor.getColumnIndex("uri")));
          localEntry.setFirstbackupTime(localCursor.getLong(localCursor.getColumnIndex("firstbackuptime")));
          localEntry.setLastbackupTime(localCursor.getLong(localCursor.getColumnIndex("lastbackuptime")));
          localLinkedList.add(localEntry);
        }
      }
    }
    catch (SQLException localSQLException)
    {
      Log.e("Exception on query", localSQLException.toString());
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    return localLinkedList;
  }
  
  public List<Long> getIds(String orderBy)
  {
    Cursor localCursor = null;
    LinkedList<Long> localLinkedList = new LinkedList<Long>();
    try
    {
      localCursor = this.database.query("entry", new String[] { "_id" }, null, null, null, null, orderBy);
      if ((localCursor != null) && (localCursor.getCount() > 0)) {
        for (localCursor.moveToFirst(); !localCursor.isAfterLast(); localCursor.moveToNext()) {
          localLinkedList.add(Long.valueOf(localCursor.getLong(localCursor.getColumnIndex("_id"))));
        }
      }
    }
    catch (SQLException localSQLException)
    {
      Log.e("Exception on query", localSQLException.toString());
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    return localLinkedList;
  }
  
  public Entry findById(long id)
  {
    Entry localEntry = null;
    Cursor localCursor = null;
    try
    {
      localCursor = this.database.query("entry", null, "_id=" + id, null, null, null, null);
      if ((localCursor != null) && (localCursor.getCount() > 0) && (localCursor.moveToFirst()))
      {
        localEntry = new Entry();
        localEntry.setId(localCursor.getLong(localCursor.getColumnIndex("_id")));
        localEntry.setTitle(localCursor.getString(localCursor.getColumnIndex("title")));
        localEntry.setDescription(localCursor.getString(localCursor.getColumnIndex("description")));
        localEntry.setMd5(localCursor.getString(localCursor.getColumnIndex("md5")));
        localEntry.setOffset(localCursor.getLong(localCursor.getColumnIndex("offset")));
        localEntry.setSize(localCursor.getLong(localCursor.getColumnIndex("size")));
        localEntry.setUri(localCursor.getString(localCursor.getColumnIndex("uri")));
        localEntry.setFirstbackupTime(localCursor.getLong(localCursor.getColumnIndex("firstbackuptime")));
        localEntry.setLastbackupTime(localCursor.getLong(localCursor.getColumnIndex("lastbackuptime")));
        localEntry.setData(localCursor.getString(localCursor.getColumnIndex("data")));
      }
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    return localEntry;
  }
  
  public boolean exists(String selection, String[] selectionArgs)
  {
    Cursor localCursor = null;
    try
    {
      localCursor = this.database.query("entry", null, selection, selectionArgs, null, null, null);
      return localCursor.getCount() > 0;
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
  }
  
  public long countEntries()
  {
    return this.database.compileStatement("select count(*) from entry").simpleQueryForLong();
  }
  
  public boolean isEmpty()
  {
    Cursor localCursor = null;
    try
    {
      localCursor = this.database.query("entry", null, null, null, null, null, null, "1");
      return localCursor.getCount() == 0;
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
  }
  
  public long saveMetadata(Metadata metadata)
  {
    String str = MarshalUtils.toJson(metadata);
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("_id", Integer.valueOf(1));
    localContentValues.put("metadata", str);
    return this.database.replace("metadata", null, localContentValues);
  }
  
  public Metadata loadMetadata()
  {
    Cursor localCursor = null;
    Metadata localMetadata = new Metadata();
    try
    {
      localCursor = this.database.query("metadata", null, "_id=1", null, null, null, null);
      if (localCursor.moveToFirst())
      {
        localCursor.getLong(localCursor.getColumnIndex("_id"));
        String str = localCursor.getString(localCursor.getColumnIndex("metadata"));
        if ((str == null) || (str.length() == 0)) {
          str = "{}";
        }
        localMetadata = MarshalUtils.fromJson(str, Metadata.class);
      }
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
    return localMetadata;
  }
  
  public class Column
  {
    public Column() {}
  }
}
