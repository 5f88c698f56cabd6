/*
 * Describes one backup or restore job as it is stored and broadcast. It holds the job's session
 * and device, its place in the state machine (State), whether it runs (Status) and its kind
 * (Type). It also holds byte progress, timestamps, job data and an error code. Listener is how job
 * states report each change, either to the job or to one model's JobEntryDetail. Status and Type
 * carry labels for display.
 */
package com.valbelix.tbp.domain;

/**
 * One job row of job_entry. The field names are the JSON names used in the job_data broadcasts.
 * A new entry is STOPPED, IN_PROGRESS, with an empty message and both dates set to now, so that
 * JobDbHelper.insert, which refuses nulls, can store it once session, device, state, type and job
 * data are set.
 */
public class JobEntry {
    private long id;
    private String sessionId;
    private String deviceName;
    private String message = "";
    private State state;
    private Status status = Status.STOPPED;
    private Type type;
    /**
     * Bytes done so far, out of totalSize. UploadState raises it by each uploaded file's length.
     */
    private long currentSize;
    private long totalSize;
    private long createDate = System.currentTimeMillis();
    /**
     * Initialized from createDate, so both start at the same instant. This relies on createDate
     * being declared and set above it.
     */
    private long modifiedDate = createDate;
    private String jobData;
    private ErrorCode errorCode = ErrorCode.IN_PROGRESS;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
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

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * JSON of a List of JobData.
     */
    public String getJobData() {
        return jobData;
    }

    public void setJobData(String jobData) {
        this.jobData = jobData;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Told of every change to a job and to its per-model detail rows.
     */
    public interface Listener {
        /**
         * Called with the whole entry after its state, size or error code changes. For example,
         * UploadState calls it after each file, and CancelState calls it with USER_CANCEL.
         */
        void onChange(JobEntry entry);

        /**
         * Called for changes to one app model's progress row.
         */
        void onChange(JobEntryDetail detail);
    }

    /**
     * Stored by name in the state columns.
     */
    public enum State {
        WAIT, COLLECT, UPLOAD, DOWNLOAD, FINISH, CANCEL, UNDEFINED
    }

    public enum Status {
        /**
         * Each constant keeps a display label, set once in its constructor.
         */
        RUNNING("Running"), COMPLETED("Completed"), STOPPED("Stopped"), CANCELLING("Cancelling");

        private final String label;

        Status(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum Type {
        /**
         * BACKUP and INCREMENTAL_BACKUP share the label "Backup", so the label cannot tell them
         * apart. Compare the constants themselves.
         */
        BACKUP("Backup"), RESTORE("Restore"), INCREMENTAL_BACKUP("Backup");

        private final String label;

        Type(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
