/*
 * Bundles what one data operation needs: device and session ids, an appmodel string, a
 * ContentValues row, a JobEntryDetail and a MediaManager. Callers fill it through the
 * five-argument constructor or the setters and read it back through getters. The class does no
 * checking of its own.
 */
package com.valbelix.tbp.domain;

import android.content.ContentValues;

import com.valbelix.tbp.media.MediaManager;

public class DataContext {
    private String deviceId;
    private String sessionId;

    private String appmodel;

    /**
     * Stores the reference passed in, so later changes made through the caller's reference are
     * seen here too.
     */
    private ContentValues values;

    private JobEntryDetail jobEntryDetail;

    private MediaManager mediaManager;

    /**
     * Leaves every field null.
     */
    public DataContext() {

    }

    /**
     * Takes no MediaManager, so mediaManager stays null until setMediaManager is called.
     */
    public DataContext(String deviceId, String sessionId, String appmodel, ContentValues values, JobEntryDetail jobEntryDetail) {
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.appmodel = appmodel;
        this.values = values;
        this.jobEntryDetail = jobEntryDetail;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppmodel() {
        return appmodel;
    }

    public void setAppmodel(String appmodel) {
        this.appmodel = appmodel;
    }

    public ContentValues getValues() {
        return values;
    }

    public void setValues(ContentValues values) {
        this.values = values;
    }

    public JobEntryDetail getJobEntryDetail() {
        return jobEntryDetail;
    }

    public void setJobEntryDetail(JobEntryDetail jobEntryDetail) {
        this.jobEntryDetail = jobEntryDetail;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public void setMediaManager(MediaManager mediaManager) {
        this.mediaManager = mediaManager;
    }
}
