package com.box.client.session;

/** Stand-in for the Box v2 client's session type; the stand-in calls none of its members. */
public interface Session2 {
}
