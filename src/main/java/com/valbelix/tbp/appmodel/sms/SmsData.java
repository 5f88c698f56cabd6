/*
 * Holds the columns of one sms, starting from fixed defaults, and fills them either through the
 * setters or by parse, which reads the KEY:value lines written by SmsBuilder from a stream. Parse
 * calls the same setters, so any field whose line is absent keeps its previous value.
 */
package com.valbelix.tbp.appmodel.sms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 
 *         SMS Data Class
 * 
 */
public class SmsData {

	/**
	 * Starts at -1 and changes only through setId, for instance when parse meets an _ID line.
	 */
	private int id = -1;

	private int locked = 0;

	private int replyPathPresent = 0;

	private int type = 0;

	private int status = 0;

	// if message has been read
	private int read = 0;

	private int protocol = 0;

	private int person = 0;

	private int threadId = 0;

	private String address = "";

	private long date = 0;

	private String serviceCenter = "";

	private String body = "";

	private String note = "";

	private String subject = "";	

	public void setId(int id) {
		this.id = id;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPerson() {
		return person;
	}

	public void setPerson(int person) {
		this.person = person;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getReplyPathPresent() {
		return replyPathPresent;
	}

	public void setReplyPathPresent(int replyPathPresent) {
		this.replyPathPresent = replyPathPresent;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getServiceCenter() {
		return serviceCenter;
	}

	public void setServiceCenter(String serviceCenter) {
		this.serviceCenter = serviceCenter;
	}

	public int getLocked() {
		return locked;
	}

	public void setLocked(int locked) {
		this.locked = locked;
	}

	/**
	 * Stops at the end of the stream, at the first empty line, or once an END line is handled; the
	 * line after END is read but not processed.
	 */
	public void parse(InputStream content) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		String line = reader.readLine();
		boolean terminate = false;

		while ((!terminate) && ((line != null) && (line.length() != 0))) {
			// The key is everything before the first colon and the value everything after it, so
			// BODY:Hi: there gives key BODY and value Hi: there; a non-empty line without a colon
			// makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
			int index = line.indexOf(':');

			String key = line.substring(0, index);

			String value = line.substring(index + 1);
			if (value == null) {
				value = "";
			}

			// A BEGIN line matches none of the branches that follow and so sets no field.
			if (key.equalsIgnoreCase("BEGIN")) {
				terminate = false;
			}
			if (key.equalsIgnoreCase("END")) {
				terminate = true;
			} else if (key.equalsIgnoreCase("_ID")) {
				// Numeric values go through Integer.parseInt or Long.parseLong, so a value such as
				// 12a throws NumberFormatException out of parse, leaving earlier fields already
				// set.
				this.setId(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("THREAD_ID")) {
				this.setThreadId(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("ADDRESS")) {
				this.setAddress(value);
			} else if (key.equalsIgnoreCase("PERSON")) {
				this.setPerson(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("DATE")) {
				this.setDate(Long.parseLong(value));
			} else if (key.startsWith("PROTOCOL")) {
				// From PROTOCOL on, keys are matched as case-sensitive prefixes rather than whole
				// case-insensitive words: STATUS_X still sets the status, while protocol in lower
				// case is ignored.
				this.setProtocol(Integer.parseInt(value));
			} else if (key.startsWith("READ")) {
				this.setRead(Integer.parseInt(value));
			} else if (key.startsWith("STATUS")) {
				this.setStatus(Integer.parseInt(value));
			} else if (key.startsWith("TYPE")) {
				this.setType(Integer.parseInt(value));
			} else if (key.startsWith("REPLY_PATH_PRESENT")) {
				this.setReplyPathPresent(Integer.parseInt(value));
			} else if (key.startsWith("SUBJECT")) {
				this.setSubject(value);
			} else if (key.startsWith("BODY")) {
				this.setBody(value);
			} else if (key.startsWith("SERVICE_CENTER")) {
				this.setServiceCenter(value);
			} else if (key.startsWith("LOCKED")) {
				this.setLocked(Integer.parseInt(value));
			}
			line = reader.readLine();
		}
	}

}
