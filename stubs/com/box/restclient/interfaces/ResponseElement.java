package com.box.restclient.interfaces;

/** Stand-in for the Box v2 rest client's response type; no member of it is called. */
public interface ResponseElement {
}
