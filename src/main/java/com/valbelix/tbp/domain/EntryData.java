/*
 * Plain holder for one entry record: a numeric id, an appmodel string, an entry path, a data path
 * and a linked JobData. Each is read and written through a getter and setter pair.
 */
package com.valbelix.tbp.domain;

public class EntryData {
    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String appmodel;
    private String entryPath;
    private String dataPath;

    private JobData jobData;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAppmodel() {
        return appmodel;
    }

    public void setAppmodel(String appmodel) {
        this.appmodel = appmodel;
    }

    public String getEntryPath() {
        return entryPath;
    }

    public void setEntryPath(String entryPath) {
        this.entryPath = entryPath;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public JobData getJobData() {
        return jobData;
    }

    public void setJobData(JobData jobData) {
        this.jobData = jobData;
    }
}
