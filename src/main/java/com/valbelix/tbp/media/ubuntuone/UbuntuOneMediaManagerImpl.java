/*
 * Media manager that plugs into BaseMediaManagerImpl and answers each operation without touching
 * storage or the network, so callers must cope with its failure and null results.
 */
package com.valbelix.tbp.media.ubuntuone;

import android.content.Context;

import com.valbelix.tbp.media.BaseMediaManagerImpl;
import com.valbelix.tbp.media.MediaInfo;

/**
 * TODO Ubuntu One implementation of the varios media backup/restore features.
 */
public class UbuntuOneMediaManagerImpl extends BaseMediaManagerImpl {

    /**
     * Every method of this manager does nothing or returns false or null, so requiresNetwork and
     * isConnected always report false.
     */
    protected UbuntuOneMediaManagerImpl() {
        // The base class receives null, and whatever it keeps from that argument stays null.
        super(null);
    }

    @Override
    public void startSetup(Context context) {

    }

    @Override
    public boolean requiresNetwork() {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // Callers reading media details must handle a null result.
        return null;
    }

    @Override
    public boolean createFolder(String src) {
        // createFolder, configure, setCredentials, upload, move and delete all return false, their
        // failure result.
        return false;
    }

    @Override
    public boolean configure(String... settings) {
        return false;
    }

    @Override
    public void finishSetup(String... params) {

    }

    @Override
    public boolean setCredentials(String... credentials) {
        return false;
    }

    @Override
    public boolean upload(String src, String dest) {
        return false;
    }

    @Override
    public boolean move(String src, String dest) {
        return false;
    }

    @Override
    public String getLink(String src) {
        // getLink and getLocalPath both return null instead of a path.
        return null;
    }

    @Override
    public String getLocalPath(String dest, String mediaType) {
        return null;
    }

    @Override
    public boolean delete(String path) {
        return false;
    }

    @Override
    public String[] list(String path) {
        // A null rather than an empty array, so iterating the result without a check throws
        // NullPointerException.
        return null;
    }

    @Override
    public void cancelTransfer() {

    }
}
