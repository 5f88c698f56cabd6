/*
 * Holds an app version, a count and a last backup time, each with its own getter and setter.
 */
package com.valbelix.tbp.domain;

public class Metadata {
    /**
     * appversion and count start at zero explicitly, and lastBackupTime also defaults to zero as a
     * long field.
     */
    private int appversion = 0;

    private long count = 0;

    private long lastBackupTime;

    public int getAppversion() {
        return appversion;
    }

    public void setAppversion(int appversion) {
        this.appversion = appversion;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getLastBackupTime() {
        return lastBackupTime;
    }

    public void setLastBackupTime(long lastBackupTime) {
        this.lastBackupTime = lastBackupTime;
    }
}
