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
    ContentValues values = new ContentValues();
    values.put("title", entry.getTitle());
    values.put("description", entry.getDescription());
    values.put("md5", entry.getMd5());
    values.put("offset", Long.valueOf(entry.getOffset()));
    values.put("size", Long.valueOf(entry.getSize()));
    values.put("uri", entry.getUri());
    values.put("firstbackuptime", Long.valueOf(entry.getFirstbackupTime()));
    values.put("lastbackuptime", Long.valueOf(entry.getLastbackupTime()));
    values.put("data", entry.getData());
    
    return this.database.insert("entry", null, values);
  }
  
  public List<Entry> getAll()
  {
    Cursor cursor = null;
    LinkedList<Entry> entries = new LinkedList<Entry>();
    try
    {
      cursor = this.database.query("entry", null, null, null, null, null, null);
      if ((cursor != null) && (cursor.getCount() > 0)) {
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
          Entry entry = new Entry();
          entry.setId(cursor.getLong(cursor.getColumnIndex("_id")));
          entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
          entry.setDescription(cursor.getString(cursor.getColumnIndex("description")));
          entry.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
          entry.setOffset(cursor.getLong(cursor.getColumnIndex("offset")));
          entry.setSize(cursor.getLong(cursor.getColumnIndex("size")));
          entry.setUri(cursor.getString(cursor.getColumnIndex("uri")));
          entry.setFirstbackupTime(cursor.getLong(cursor.getColumnIndex("firstbackuptime")));
          entry.setLastbackupTime(cursor.getLong(cursor.getColumnIndex("lastbackuptime")));
          entries.add(entry);
        }
      }
    }
    catch (SQLException e)
    {
      Log.e("Exception on query", e.toString());
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return entries;
  }
  
  public List<Long> getIds(String orderBy)
  {
    Cursor cursor = null;
    LinkedList<Long> ids = new LinkedList<Long>();
    try
    {
      cursor = this.database.query("entry", new String[] { "_id" }, null, null, null, null, orderBy);
      if ((cursor != null) && (cursor.getCount() > 0)) {
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
          ids.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
        }
      }
    }
    catch (SQLException e)
    {
      Log.e("Exception on query", e.toString());
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return ids;
  }
  
  public Entry findById(long id)
  {
    Entry entry = null;
    Cursor cursor = null;
    try
    {
      cursor = this.database.query("entry", null, "_id=" + id, null, null, null, null);
      if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
      {
        entry = new Entry();
        entry.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        entry.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        entry.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
        entry.setOffset(cursor.getLong(cursor.getColumnIndex("offset")));
        entry.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        entry.setUri(cursor.getString(cursor.getColumnIndex("uri")));
        entry.setFirstbackupTime(cursor.getLong(cursor.getColumnIndex("firstbackuptime")));
        entry.setLastbackupTime(cursor.getLong(cursor.getColumnIndex("lastbackuptime")));
        entry.setData(cursor.getString(cursor.getColumnIndex("data")));
      }
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return entry;
  }
  
  public boolean exists(String selection, String[] selectionArgs)
  {
    Cursor cursor = null;
    try
    {
      cursor = this.database.query("entry", null, selection, selectionArgs, null, null, null);
      return cursor.getCount() > 0;
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  public long countEntries()
  {
    return this.database.compileStatement("select count(*) from entry").simpleQueryForLong();
  }
  
  public boolean isEmpty()
  {
    Cursor cursor = null;
    try
    {
      cursor = this.database.query("entry", null, null, null, null, null, null, "1");
      return cursor.getCount() == 0;
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  public long saveMetadata(Metadata metadata)
  {
    String str = MarshalUtils.toJson(metadata);
    ContentValues values = new ContentValues();
    values.put("_id", Integer.valueOf(1));
    values.put("metadata", str);
    return this.database.replace("metadata", null, values);
  }
  
  public Metadata loadMetadata()
  {
    Cursor cursor = null;
    Metadata metadata = new Metadata();
    try
    {
      cursor = this.database.query("metadata", null, "_id=1", null, null, null, null);
      if (cursor.moveToFirst())
      {
        cursor.getLong(cursor.getColumnIndex("_id"));
        String str = cursor.getString(cursor.getColumnIndex("metadata"));
        if ((str == null) || (str.length() == 0)) {
          str = "{}";
        }
        metadata = MarshalUtils.fromJson(str, Metadata.class);
      }
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return metadata;
  }
  
  public class Column
  {
    public Column() {}
  }
}
