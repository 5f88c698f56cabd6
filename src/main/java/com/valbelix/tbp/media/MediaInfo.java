/*
 * Carries a media source's account details, authorization flag and storage figures from a media
 * manager's getMediaInfo to its callers as a plain bean.
 */
package com.valbelix.tbp.media;

/**
 * Stores info specific to a given media source type.
 * 
 */
public class MediaInfo {

	private String accountName;
	private String accountEmail;
	private String accountId;
	private boolean authorized;
	/**
	 * Space values are kept exactly as set; nothing here checks their sign or that free space fits
	 * within total space.
	 */
	private long totalSpace;
	private long freeSpace;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String value) {
		this.accountName = value;
	}

	public String getAccountEmail() {
		return accountEmail;
	}

	public void setAccountEmail(String value) {
		this.accountEmail = value;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String value) {
		this.accountId = value;
	}

	public void setAuthorized(boolean value) {
		this.authorized = value;
	}

	public long getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(long totalSpace) {
		this.totalSpace = totalSpace;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(long freeSpace) {
		this.freeSpace = freeSpace;
	}

}
