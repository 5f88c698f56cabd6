/*
 * Holds two long values, a last saved id and a last backup time, read and written through plain
 * getters and setters.
 */
package com.valbelix.tbp.domain;

public class Config {
    private long lastSavedId;
    private long lastBackuptime;

    public Config() {

    }

    /**
     * Sets only the id, so the backup time stays at zero.
     */
    public Config(long lastSavedId) {
        this.lastSavedId = lastSavedId;
    }

    public long getLastSavedId() {
        return lastSavedId;
    }

    public void setLastSavedId(long lastSavedId) {
        this.lastSavedId = lastSavedId;
    }

    public long getLastBackuptime() {
        return lastBackuptime;
    }

    public void setLastBackuptime(long lastBackuptime) {
        this.lastBackuptime = lastBackuptime;
    }
}
