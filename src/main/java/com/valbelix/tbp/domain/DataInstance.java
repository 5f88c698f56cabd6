/*
 * Groups what belongs to one app model's data: a resource string, its Entry rows, its Metadata and
 * its DataContext. They are joined only by plain getters and setters.
 */
package com.valbelix.tbp.domain;

import java.util.List;

/**
 * The data of one app model: the local data file, its entries and metadata, and the context it
 * belongs to. Every field starts null.
 */
public class DataInstance {
    private String resource;
    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show
     * through getEntries.
     */
    private List<Entry> entries;
    private Metadata metadata;
    private DataContext dataContext;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public void setDataContext(DataContext dataContext) {
        this.dataContext = dataContext;
    }
}
