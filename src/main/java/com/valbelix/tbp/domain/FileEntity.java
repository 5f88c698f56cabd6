/*
 * Record of one file or directory entry, made only of public fields.
 */
package com.valbelix.tbp.domain;

public class FileEntity {
    public String id;

    public String parentPath;

    public String path;

    public String name;

    public long lastModifiedTime;

    public boolean isDir;
}
