/*
 * Plain holder for one call-log row's fields. The model fills it from the call-log cursor during
 * collection and serializes it to JSON as an entry's metadata. On restore, it is read back from
 * that JSON to rebuild the values inserted into the call log.
 */
package com.valbelix.tbp.appmodel.calllog;

public class Calllog {
    
    private String name;
    private String numberLabel;
    private int numberType;
    private String number;
    /**
     * Together with number and type, this forms the key whose md5 and CRC32 deduplicate entries;
     * collection also stores it as the entry's backup time.
     */
    private long date;
    private int type;
    private long duration;
    private int isNew;
    
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumberLabel() {
        return numberLabel;
    }

    public void setNumberLabel( String numberLabel ) { 
        this.numberLabel = numberLabel;
    }

    public int getNumberType() {
        return numberType;
    }

    public void setNumberType( int numberType ) { 
        this.numberType = numberType; 
    }

    public String getNumber() {
        return number;
    }

    public void setNumber( String number ) { 
        this.number = number;
    }

    public long getDate() {
    	return date;
    }

    public void setDate( long date ) { 
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType( int type ) { 
        this.type = type;
    }

    public long getDuration() {
    	return duration;
    }

    public void setDuration( long duration ) { 
        this.duration = duration;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew( int _new ) { 
        this.isNew = _new;
    }

}
