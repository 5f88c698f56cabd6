/*
 * One app model's part of a job: its name and a map of filter names to values.
 */
package com.valbelix.tbp.domain;

import java.util.Map;

/**
 * One app model of a job and its filters, e.g. {"appmodel":"Contacts","filters":{"data":"*"}}.
 * A job's or schedule's job data is the JSON of a list of these; ApplicationInstance.migrateSchedules
 * tells the current form by the "appmodel" name.
 */
public class JobData {
    private String appmodel;
    /**
     * Stored as given. A null map stays null, so code reading filters must allow for that.
     */
    private Map<String, String> filters;

    public String getAppmodel() {
        return appmodel;
    }

    public void setAppmodel(String appmodel) {
        this.appmodel = appmodel;
    }

    public Map<String, String> getFilters() {
        return filters;
    }

    public void setFilters(Map<String, String> filters) {
        this.filters = filters;
    }
}
