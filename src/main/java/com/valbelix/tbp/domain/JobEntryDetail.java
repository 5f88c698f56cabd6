/*
 * Tracks one app model's progress inside a job. It holds the owning job's id, the model name, and
 * its state in the job's state machine. It also holds item counts, byte sizes at two levels, the
 * last progress id and an error code. It shares JobEntry.State with its job, and changes to it are
 * reported through the detail method of JobEntry.Listener.
 */
package com.valbelix.tbp.domain;

/**
 * The progress of one app model within a job, a row of job_entry_detail. The field names are the
 * JSON names of the detail broadcasts. errorCode starts as IN_PROGRESS, so a new detail can be
 * inserted at once.
 */
public class JobEntryDetail {
    private long id;
    private long jobId;
    private String appModel;
    /**
     * JSON of a JobDetailData.
     */
    private String data;
    private JobEntry.State state;
    /**
     * Items done so far, out of totalCount.
     */
    private long count;
    private long totalCount;
    private long currentSize;
    private long totalSize;
    /**
     * subCurrentSize and subTotalSize are a second pair of sizes beside currentSize and totalSize.
     * Nothing in this class relates the two pairs.
     */
    private long subCurrentSize;
    private long subTotalSize;
    private long lastProgressId;
    private ErrorCode errorCode = ErrorCode.IN_PROGRESS;

    /**
     * Leaves jobId at 0 and appModel and state null, for filling field by field.
     */
    public JobEntryDetail() {

    }

    /**
     * Sets only the job link, the model and the state. Every count and size starts at 0.
     */
    public JobEntryDetail(long jobId, String appModel, JobEntry.State state) {
        this.jobId = jobId;
        this.appModel = appModel;
        this.state = state;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public String getAppModel() {
        return appModel;
    }

    public void setAppModel(String appModel) {
        this.appModel = appModel;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public JobEntry.State getState() {
        return state;
    }

    public void setState(JobEntry.State state) {
        this.state = state;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSubCurrentSize() {
        return subCurrentSize;
    }

    public void setSubCurrentSize(long subCurrentSize) {
        this.subCurrentSize = subCurrentSize;
    }

    public long getSubTotalSize() {
        return subTotalSize;
    }

    public void setSubTotalSize(long subTotalSize) {
        this.subTotalSize = subTotalSize;
    }

    public long getLastProgressId() {
        return lastProgressId;
    }

    public void setLastProgressId(long lastProgressId) {
        this.lastProgressId = lastProgressId;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
