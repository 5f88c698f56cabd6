/*
 * Holds one item of the new entry format, read from and written to the new_entry table. reset
 * clears it so the same object can carry another row.
 */
package com.valbelix.tbp.domain;

/**
 * A row of the new_entry table of an entry.tbp file (NewEntryDbHelper). metadata holds the JSON of
 * the item, data the stored file name or text, moreData a link such as a calendar's account row id.
 * A new or reset entry has id -1, which NewEntryDbHelper.loadEntryByChecksumAndMd5 keeps when no
 * row matches.
 */
public class NewEntry {
    private long id;
    private String title;
    private String description;
    private String md5;
    /**
     * Kept beside md5. The two together are what NewEntryDbHelper.loadEntryByChecksumAndMd5 looks
     * a row up by.
     */
    private long checksum;
    private long size;
    private long backupTime;
    private long bucketId;
    private String metadata;
    private String data;
    private String moreData;

    public NewEntry() {
        // Goes through reset, so a new object and a reset one start in exactly the same state,
        // with id -1 rather than 0.
        reset();
    }

    /**
     * Clears every field and sets the id back to -1.
     */
    public void reset() {
        // SQLite autoincrement ids start at 1, so -1 tells "no row loaded" apart from any stored
        // row.
        id = -1;
        title = null;
        description = null;
        md5 = null;
        // All the other fields go back to 0 or null together, so nothing from the previous row
        // carries over.
        checksum = 0;
        size = 0;
        backupTime = 0;
        bucketId = 0;
        metadata = null;
        data = null;
        moreData = null;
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

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(long backupTime) {
        this.backupTime = backupTime;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMoreData() {
        return moreData;
    }

    public void setMoreData(String moreData) {
        this.moreData = moreData;
    }
}
