package com.valbelix.tbp.appmodel.calendar;

/**
 * A CalendarAccount can be account created for CalendarProvider.
 *
 */

public class CalendarAccount {
	
    /**
     * Plain holder for one calendar account. Collect writes each instance whole through
     * MarshalUtils.toJson as account metadata, and restore rebuilds it with fromJson before
     * inserting the calendar, so every field kept here must survive that round trip. accountId
     * selects the account's events during collect, and the collect "data" filter matches these ids
     * through "_id in (...)". An instance never given an id keeps the long default 0.
     */
    private long accountId;
    /**
     * Display name, account name and type are joined in that order, with no separator, as the
     * account checksum base during collect. A null field adds the text "null". Because nothing
     * separates the parts, names "ab" and "c" give the same base as "a" and "bc".
     */
    private String accountDisplayName;
    private String accountName;
    private String accountType;
    private String ownerName;
    /**
     * Defaults to 0 when never set; no range is checked.
     */
    private long lastSyncTime;
    /**
     * Color and the string fields below are stored exactly as given, with no format, length or
     * null check.
     */
    private String color;
    private String syncState;
    private String syncData;
    private String timeZone;
    private String calendarUrl;
    private String visibility;
    private String organizer;
    private String location;
    private String recurrenceRule;
    private String remoteId;
    private String serverId;
    private String etag;
    private String ownerEmail;
    private String syncAdapter;
    private String packageName;
    private String authority;
    private long accessLevel;
    private String organizerCanRespond;
    
    /**
     * Gets the account identifier.
     *
     * @return the account identifier
     */
    public long getAccountId() {
		return accountId;
	}
    
    /**
     * Sets the account identifier.
     *
     * @param accountId the new account identifier
     */
    public void setAccountId(long accountId) {
		this.accountId = accountId;
	}
    
    /**
     * Gets the account display name.
     *
     * @return the account display name
     */
    public String getAccountDisplayName() {
		return accountDisplayName;
	}
    
    /**
     * Sets the account display name.
     *
     * @param accountDisplayName the new account display name
     */
    public void setAccountDisplayName(String accountDisplayName) {
		this.accountDisplayName = accountDisplayName;
	}
    
    /**
     * Gets the account name.
     *
     * @return the account name
     */
    public String getAccountName() {
		return accountName;
	}
    
    /**
     * Sets the account name.
     *
     * @param accountName the new account name
     */
    public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
    
    /**
     * Gets the account type.
     *
     * @return the account type
     */
    public String getAccountType() {
		return accountType;
	}
    
    /**
     * Sets the account type.
     *
     * @param accountType the new account type
     */
    public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
    
    /**
     * Gets the owner name.
     *
     * @return the owner name
     */
    public String getOwnerName() {
		return ownerName;
	}
    
    /**
     * Sets the owner name.
     *
     * @param ownerName the new owner name
     */
    public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
    
    /**
     * Gets the last sync time.
     *
     * @return the last sync time
     */
    public long getLastSyncTime() {
		return lastSyncTime;
	}
    
    /**
     * Sets the last sync time.
     *
     * @param lastSyncTime the new last sync time
     */
    public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
    
    /**
     * Gets the color.
     *
     * @return the color
     */
    public String getColor() {
		return color;
	}
    
    /**
     * Sets the color.
     *
     * @param color the new color
     */
    public void setColor(String color) {
		this.color = color;
	}
    
    /**
     * Gets the sync state.
     *
     * @return the sync state
     */
    public String getSyncState() {
		return syncState;
	}
    
    /**
     * Sets the time zone.
     *
     * @param timeZone the new time zone
     */
    public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
    
    /**
     * Gets the calendar url.
     *
     * @return the calendar url
     */
    public String getCalendarUrl() {
		return calendarUrl;
	}
    
    /**
     * Sets the calendar url.
     *
     * @param calendarUrl the new calendar url
     */
    public void setCalendarUrl(String calendarUrl) {
		this.calendarUrl = calendarUrl;
	}
    
    /**
     * Gets the visibility.
     *
     * @return the visibility
     */
    public String getVisibility() {
		return visibility;
	}
    
    /**
     * Sets the visibility.
     *
     * @param visibility the new visibility
     */
    public void setVisibility(String visibility) {
		this.visibility = visibility;
	}
    
    /**
     * Gets the organizer.
     *
     * @return the organizer
     */
    public String getOrganizer() {
		return organizer;
	}
    
    /**
     * Sets the organizer.
     *
     * @param organizer the new organizer
     */
    public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}
    
    /**
     * Gets the location.
     *
     * @return the location
     */
    public String getLocation() {
		return location;
	}
    
    /**
     * Sets the location.
     *
     * @param location the new location
     */
    public void setLocation(String location) {
		this.location = location;
	}
    
    /**
     * Gets the recurrence rule.
     *
     * @return the recurrence rule
     */
    public String getRecurrenceRule() {
		return recurrenceRule;
	}
    
    /**
     * Sets the recurrence rule.
     *
     * @param recurrenceRule the new recurrence rule
     */
    public void setRecurrenceRule(String recurrenceRule) {
		this.recurrenceRule = recurrenceRule;
	}
    
    /**
     * Gets the remote id.
     *
     * @return the remote id
     */
    public String getRemoteId() {
		return remoteId;
	}
    
    /**
     * Sets the remote id.
     *
     * @param remoteId the new remote id
     */
    public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}
    
    /**
     * Gets the server id.
     *
     * @return the server id
     */
    public String getServerId() {
		return serverId;
	}
    
    /**
     * Sets the server id.
     *
     * @param serverId the new server id
     */
    public void setServerId(String serverId) {
		this.serverId = serverId;
	}
    
    /**
     * Gets the etag.
     *
     * @return the etag
     */
    public String getEtag() {
		return etag;
	}
    
    /**
     * Sets the etag.
     *
     * @param etag the new etag
     */
    public void setEtag(String etag) {
		this.etag = etag;
	}
    
    /**
     * Gets the owner email.
     *
     * @return the owner email
     */
    public String getOwnerEmail() {
		return ownerEmail;
	}
    
    /**
     * Sets the owner email.
     *
     * @param ownerEmail the new owner email
     */
    public void setOwnerEmail(String ownerEmail) {
		this.ownerEmail = ownerEmail;
	}
    
    /**
     * Gets the sync adapter.
     *
     * @return the sync adapter
     */
    public String getSyncAdapter() {
		return syncAdapter;
	}
    
    /**
     * Sets the sync adapter.
     *
     * @param syncAdapter the new sync adapter
     */
    public void setSyncAdapter(String syncAdapter) {
		this.syncAdapter = syncAdapter;
	}
    
    /**
     * Gets the package name.
     *
     * @return the package name
     */
    public String getPackageName() {
		return packageName;
	}
    
    /**
     * Sets the package name.
     *
     * @param packageName the new package name
     */
    public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
    
    /**
     * Gets the authority.
     *
     * @return the authority
     */
    public String getAuthority() {
		return authority;
	}
    
    /**
     * Sets the authority.
     *
     * @param authority the new authority
     */
    public void setAuthority(String authority) {
		this.authority = authority;
	}
    
    /**
     * Gets the sync state tag.
     *
     * @return the sync state tag
     */
    public String getSyncStateTag() {
		return syncState;
	}
    
    /**
     * Sets the sync state tag.
     *
     * @param syncState the new sync state tag
     */
    public void setSyncState(String syncState) {
		this.syncState = syncState;
	}
    
    /**
     * Gets the sync data.
     *
     * @return the sync data
     */
    public String getSyncData() {
		return syncData;
	}
    
    /**
     * Sets the sync data.
     *
     * @param syncData the new sync data
     */
    public void setSyncData(String syncData) {
		this.syncData = syncData;
	}
    
    /** The calendar's id on the device: the account id. */
    public void setId(long id) {
		this.accountId = id;
	}

    /** The account name. */
    public String getName() {
		return accountName;
	}

    public void setName(String name) {
		this.accountName = name;
	}

    /** The account display name. */
    public String getDisplayName() {
		return accountDisplayName;
	}

    public void setDisplayName(String displayName) {
		this.accountDisplayName = displayName;
	}

    public String getTimezone() {
		return timeZone;
	}

    public void setTimezone(String timeZone) {
		this.timeZone = timeZone;
	}

    public long getAccessLevel() {
		return accessLevel;
	}

    public void setAccessLevel(long accessLevel) {
		this.accessLevel = accessLevel;
	}

    /** The owner account: the owner email. */
    public String getOwnerAccount() {
		return ownerEmail;
	}

    public void setOwnerAccount(String ownerAccount) {
		this.ownerEmail = ownerAccount;
	}

    public String getOrganizerCanRespond() {
		return organizerCanRespond;
	}

    public void setOrganizerCanRespond(String organizerCanRespond) {
		this.organizerCanRespond = organizerCanRespond;
	}
}
