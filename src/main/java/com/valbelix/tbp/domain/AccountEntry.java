/*
 * Plain holder for one account row. Fields are read and written only through paired accessors with
 * no checks, so any value passes through unchanged, including null strings and a zero id or
 * checksum.
 */
package com.valbelix.tbp.domain;

/**
 * A row of the account table of an entry.tbp file (NewEntryDbHelper): a calendar account, its
 * checksum and md5, and its metadata (JSON of the account).
 */
public class AccountEntry {
    private long id;
    private String accountDisplayName;
    private String accountName;
    private String accountType;
    private String md5;
    /**
     * md5 and checksum are kept separately. This class never computes or compares either one.
     */
    private long checksum;
    /**
     * The account's JSON, kept as a string. Nothing here parses it.
     */
    private String metadata;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccountDisplayName() {
        return accountDisplayName;
    }

    public void setAccountDisplayName(String accountDisplayName) {
        this.accountDisplayName = accountDisplayName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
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

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }
}
