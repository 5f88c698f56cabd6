/*
 * Holds one text message with a private field per SMS provider column. Gson writes the fields
 * themselves, so the field names are the JSON keys. id, threadId, dateSent, errorCode and seen
 * have setters only: they reach the JSON, but other code can't read them back from an object. The
 * rest have both a getter and a setter.
 */
package com.valbelix.tbp.appmodel.domain;

/**
 * One text message as the SMS model stores it, as JSON, in an entry's metadata: the columns of its
 * row in the SMS provider.
 */
public class SmsMetadata {

    /**
     * id and threadId are ints here, so a provider value beyond the int range would not fit.
     */
    private int id;
    private int threadId;
    private String address;
    /**
     * person holds the provider's sender reference as an int.
     */
    private int person;
    /**
     * date and dateSent are longs, so the provider's full time values fit without narrowing.
     */
    private long date;
    private long dateSent;
    private int protocol;
    /**
     * read, status, locked and seen keep the provider's integer codes rather than booleans, so
     * they are written back exactly as they were read.
     */
    private int read;
    private int status;
    /**
     * type holds the provider's message box code, which says which box the message belongs to.
     */
    private int type;
    private int replyPathPresent;
    private String subject;
    private String body;
    /**
     * The service centre text is kept as it was read and may be null.
     */
    private String serviceCenter;
    private int locked;
    private int errorCode;
    private int seen;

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

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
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

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }
}
