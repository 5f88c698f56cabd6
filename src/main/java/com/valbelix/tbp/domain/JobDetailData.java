/*
 * Holds an entry database path, a data path and an uploaded flag for one job detail. All three are
 * set by the single constructor and can be changed through setters.
 */
package com.valbelix.tbp.domain;

public class JobDetailData {
    private String entryDbPath;

    private String dataPath;

    private boolean uploaded;

    /**
     * As the only constructor, it makes every instance start with all three values supplied.
     */
    public JobDetailData(String entryDbPath, String dataPath, boolean uploaded) {
        this.entryDbPath = entryDbPath;
        this.dataPath = dataPath;
        this.uploaded = uploaded;
    }

    public String getEntryDbPath() {
        return entryDbPath;
    }

    public void setEntryDbPath(String entryDbPath) {
        this.entryDbPath = entryDbPath;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
