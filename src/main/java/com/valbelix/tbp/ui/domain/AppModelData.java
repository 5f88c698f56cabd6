/*
 * Mutable state for one model: paging values, a name and count, active, loading and visible flags,
 * a list of relations, selection indexes and a query string. Each is read and written through
 * plain accessors with no checks.
 */
package com.valbelix.tbp.ui.domain;

import com.valbelix.tbp.ui.ItemIdsRelation;

import java.util.LinkedList;
import java.util.List;

public class AppModelData {
    private int page;
    private int pageCount;
    private String name;
    private int count;
    private boolean active;
    private boolean loading;
    private boolean visible;
    /**
     * Starts as an empty LinkedList, so getRelations returns a list rather than null until
     * setRelations is called.
     */
    private List<ItemIdsRelation> relations = new LinkedList<>();
    /**
     * Both indexes start at 0, and their setters accept any int, including negative values.
     */
    private int selectedIndex = 0;
    private int lastIndex = 0;
    private String query = "";

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this object's
     * relations.
     */
    public List<ItemIdsRelation> getRelations() {
        return this.relations;
    }

    /**
     * Stores the given list without copying; passing null makes getRelations return null.
     */
    public void setRelations(List<ItemIdsRelation> relations) {
        this.relations = relations;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public String getQuery() {
        return this.query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
