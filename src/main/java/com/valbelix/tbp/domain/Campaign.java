/*
 * Holds the campaign verification state: a list of strings, a registered flag and an error code.
 */
package com.valbelix.tbp.domain;

import java.util.List;

/**
 * The campaign verification sent to and answered by the campaign server, and kept in the
 * preferences. error stays -1 until the server has answered with its own value, which keeps the
 * verification running.
 */
public class Campaign {
    private List<String> list;
    private boolean registered;
    /**
     * Starts at -1. It has no setter here, so it changes only through deserialization or
     * reflection.
     */
    private int error = -1;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public int getError() {
        return error;
    }
}
