package com.dropbox.client2;

/**
 * Stand-in for the Dropbox Android SDK 1.x (com.dropbox.client2): the transfer progress callback
 * type. Every caller passes null, so it has no members.
 */
public abstract class ProgressListener {
}
