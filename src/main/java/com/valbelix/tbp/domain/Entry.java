/*
 * Carries one backed-up item between the entry table and the code that reads or writes data files.
 * It holds the item's title, description and md5, and where its bytes lie: as an offset and size
 * in a data file, or as a uri. It also holds the first and last backup times and a data string. It
 * only holds values; nothing here checks that offset and size fit the file.
 */
package com.valbelix.tbp.domain;

/**
 * A row of the entry table of an entry.tbp file (EntryDbHelper): one backed-up item, with its
 * place (offset, size) in the data file or its uri.
 */
public class Entry {
    private long id;
    private String title;
    private String description;
    private String md5;
    /**
     * offset and size are longs, so positions and lengths past 2 GB in a data file still fit.
     */
    private long offset;
    private long size;
    private String uri;
    private long firstbackupTime;
    private long lastbackupTime;
    private String data;

    /**
     * Leaves every field at its default of 0 or null, for callers that fill it through setters.
     */
    public Entry() {

    }

    /**
     * Sets all ten fields at once, in column order. Arguments are assigned as given, with no
     * checks on offset, size or times.
     */
    public Entry(long id, String title, String description, String md5, long offset, long size, String uri,
            long firstbackupTime, long lastbackupTime, String data) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.md5 = md5;
        this.offset = offset;
        this.size = size;
        this.uri = uri;
        this.firstbackupTime = firstbackupTime;
        this.lastbackupTime = lastbackupTime;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getFirstbackupTime() {
        return firstbackupTime;
    }

    public void setFirstbackupTime(long firstbackupTime) {
        this.firstbackupTime = firstbackupTime;
    }

    public long getLastbackupTime() {
        return lastbackupTime;
    }

    public void setLastbackupTime(long lastbackupTime) {
        this.lastbackupTime = lastbackupTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
