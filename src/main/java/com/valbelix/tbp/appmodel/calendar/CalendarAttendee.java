/*
 * Holds one event attendee as a plain bean: a name, an email and three integer codes for type,
 * status and relationship, each with a getter and setter. CalendarEvent keeps a list of these.
 */
package com.valbelix.tbp.appmodel.calendar;

public class CalendarAttendee {
    private String name;
    private String email;
    private int type;
    private int status;
    private int relationship;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getRelationship() {
		return relationship;
	}
	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}
}
