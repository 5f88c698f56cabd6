package com.valbelix.tbp.media;

/**
 * Stores information about a file in a media store.
 * 
 */
public class FileInfo {

    /**
     * File name.
     */
    public String name;

    /**
     * File path.
     */
    public String path;

    /**
     * Defines if the given file is a directory.
     */
    public boolean directory;

    /**
     * Checksum.
     */
    public String checksum;

    /**
     * File type.
     */
    public String type;

    /**
     * File size.
     */
	public long size;

	/**
	 * Last modified date.
	 */
	public long modified;
	
}
