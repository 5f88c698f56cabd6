/*
 * Plain data holder for one calendar event, together with its owning CalendarAccount, reminders
 * and attendees. During collect, CalendarHandler.readEvent builds it from a cursor row, the
 * account is attached, and it is stored as JSON with a fingerprint taken from ten of its fields.
 * Restore rebuilds it from that JSON and passes it to CalendarHandler.insertEvent.
 */
package com.valbelix.tbp.appmodel.calendar;

import java.util.List;

/**
 * A CalendarEvent corresponds to a Event from CalendarProvider.
 *
 */

public class CalendarEvent {
	
	private int status;
    private int priority;
    /**
     * Collect sets this to the account whose events are being read.
     */
    private CalendarAccount account;
    private String title;
    private String description;
    private String location;
    private String organizer;
    /**
     * Both times enter the collect fingerprint as decimal text, so shifting an event by even one
     * unit changes its checksums.
     */
    private long startTime;
    private long endTime;
    private String timeZone;
    private String rrule;
    /**
     * responseStatus is part of the fingerprint, so a changed reply makes a later collect insert
     * the event again.
     */
    private int responseStatus;
    /**
     * uid, eventUrl, syncId and etag are all fingerprint fields; a new etag alone changes the
     * event's checksums.
     */
    private String uid;
    private String eventUrl;
    private String syncId;
    private String etag;
    private int reminderMethod;
    private String extraData;
    private String visibility;
    private int id;
    private int eventId;
    private String duration;
    private int allDay;
    private String rdate;
    private String exrule;
    private String exdate;
    
    /**
     * The getters return the stored list object itself, so changes made through it alter this
     * event, and the lists stay null until set.
     */
    private List<CalendarReminder> reminders;
    private List<CalendarAttendee> attendees;
    
    public int getStatus() {
		return status;
	}   
    
	public void setStatus(int status) {
		this.status = status;
	}
    
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public CalendarAccount getAccount() {
		return account;
	}
	
	public void setAccount(CalendarAccount account) {
		this.account = account;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}

	public String getOrganizer() {
		return organizer;
	}
	
	public void setOrganizer(String organizer) {
		this.organizer = organizer;
	}
	
	public long getStartTime() {
		return startTime;
	}
    
    public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
    
    public long getEndTime() {
		return endTime;
	}
    
    public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
    
    public String getTimeZone() {
		return timeZone;
	}
    
    public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

    public void setRrule(String rrule) {
		this.rrule = rrule;
	}
    
    public int getResponseStatus() {
		return responseStatus;
	}
    
    public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}
    
    public String getUid() {
		return uid;
	}
    
    public void setUid(String uid) {
		this.uid = uid;
	}
    
    public String getEventUrl() {
		return eventUrl;
	}
    
    public void setEventUrl(String eventUrl) {
		this.eventUrl = eventUrl;
	}
    
    public String getSyncId() {
		return syncId;
	}

    public void setSyncId(String syncId) {
		this.syncId = syncId;
	}
    
    public String getEtag() {
		return etag;
	}
    
    public void setEtag(String etag) {
		this.etag = etag;
	}
    
    public List<CalendarReminder> getReminders() {
		return reminders;
	}
    
    public void setReminders(List<CalendarReminder> reminders) {
		this.reminders = reminders;
	}
    
    public List<CalendarAttendee> getAttendees() {
		return attendees;
	}
    
    public void setAttendees(List<CalendarAttendee> attendees) {
		this.attendees = attendees;
	}
    
    public void setReminderMethod(int reminderMethod) {
		this.reminderMethod = reminderMethod;
	}
    
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
	
	public String getVisibility() {
		return visibility;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	/** The start time. */
	public long getStart() {
		// Reads startTime, the same field as getStartTime; setStart and setStartTime overwrite
		// each other.
		return startTime;
	}

	public void setStart(long start) {
		this.startTime = start;
	}

	/** The end time. */
	public long getEnd() {
		// Reads endTime, the same field as getEndTime; setEnd and setEndTime overwrite each other.
		return endTime;
	}

	public void setEnd(long end) {
		this.endTime = end;
	}

	/** The time zone. */
	public String getTimezone() {
		// Reads timeZone, the same field as getTimeZone, so either setter pair changes the value
		// both getters return.
		return timeZone;
	}

	public void setTimezone(String timezone) {
		this.timeZone = timezone;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getAllDay() {
		return allDay;
	}

	public void setAllDay(int allDay) {
		this.allDay = allDay;
	}

	public String getRrule() {
		return rrule;
	}

	public String getRdate() {
		return rdate;
	}

	public void setRdate(String rdate) {
		this.rdate = rdate;
	}

	public String getExrule() {
		return exrule;
	}

	public void setExrule(String exrule) {
		this.exrule = exrule;
	}

	public String getExdate() {
		return exdate;
	}

	public void setExdate(String exdate) {
		this.exdate = exdate;
	}
}
