/*
 * Three private string fields, with no constructor or accessors declared.
 */
package com.valbelix.tbp.domain;

public class JobContext {
    private String accountName;

    private String mediaId;

    private String mediaName;
}
