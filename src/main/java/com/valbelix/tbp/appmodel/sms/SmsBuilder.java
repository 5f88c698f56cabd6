/*
 * Writes one sms as line based text: the constructor opens a BEGIN:SMS line, each with method
 * chained after it appends one KEY:value line in call order, and build closes the text with
 * END:SMS, the form that SmsData.parse reads back.
 */
package com.valbelix.tbp.appmodel.sms;

public class SmsBuilder {
	private StringBuffer buffer = new StringBuffer(128);

	public SmsBuilder() {
		buffer.append("BEGIN:SMS\n");
	}
	
	public SmsBuilder withId(int ID) {
		buffer.append("_ID:" + ID + "\n");
		return this;
	}
	
	public SmsBuilder withThreadId(int THREAD_ID) {
		buffer.append("THREAD_ID:" + THREAD_ID + "\n");
		return this;
	}
	
	public SmsBuilder withAddress(String ADDRESS) {
		buffer.append("ADDRESS:" + ADDRESS + "\n");
		return this;
	}
	
	public SmsBuilder withPerson(int PERSON) {
		buffer.append("PERSON:" + PERSON + "\n");
		return this;
	}
	
	public SmsBuilder withDate(long DATE) {
		buffer.append("DATE:" + DATE + "\n");
		return this;
	}
	
	public SmsBuilder withProtocol(int PROTOCOL) {
		buffer.append("PROTOCOL:" + PROTOCOL + "\n");
		return this;
	}
	
	public SmsBuilder withRead(int READ) {
		buffer.append("READ:" + READ + "\n");
		return this;
	}
	
	public SmsBuilder withStatus(int STATUS) {
		buffer.append("STATUS:" + STATUS + "\n");
		return this;
	}
	
	public SmsBuilder withType(int TYPE) {
		buffer.append("TYPE:" + TYPE + "\n");
		return this;
	}
	
	public SmsBuilder withReplyPathPresent(int REPLY_PATH_PRESENT) {
		buffer.append("REPLY_PATH_PRESENT:" + REPLY_PATH_PRESENT + "\n");
		return this;
	}
	
	/**
	 * Text fields are written only when non-null and non-empty, while numeric fields are always
	 * written, so a missing subject leaves no SUBJECT line at all.
	 */
	public SmsBuilder withSubject(String SUBJECT) {
		if (SUBJECT != null && SUBJECT.length() > 0) {
			buffer.append("SUBJECT:" + SUBJECT + "\n");
		}
		return this;
	}
	
	public SmsBuilder withBody(String BODY) {
		if (BODY != null && BODY.length() > 0) {
			// The body is copied as is, so a line break inside it starts a new line in the output.
			buffer.append("BODY:" + BODY + "\n");
		}
		return this;
	}
	
	public SmsBuilder withServiceCenter(String SERVICE_CENTER) {
		if (SERVICE_CENTER != null && SERVICE_CENTER.length() > 0) {
			buffer.append("SERVICE_CENTER:" + SERVICE_CENTER + "\n");
		}
		return this;
	}
	
	public SmsBuilder withLocked(int LOCKED) {
		buffer.append("LOCKED:" + LOCKED + "\n");
		return this;
	}
	
	public String build() {
		// Each call appends another END:SMS line, so calling build twice yields text with two END
		// lines.
		buffer.append("END:SMS\n");
		return buffer.toString();
	}
	
	
}
