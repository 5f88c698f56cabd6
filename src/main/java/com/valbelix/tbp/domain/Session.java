/*
 * Represents a backup session as a start time in milliseconds, a schedule type and a list of
 * selected appmodel names. fromString fills these from a dash-separated command.
 * getSessionReadableFormat turns the time and type into a display title, and compareTo orders
 * sessions by time.
 */
package com.valbelix.tbp.domain;

import android.annotation.SuppressLint;

import com.valbelix.tbp.util.DateFormatter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Session implements Comparable<Session> {

    public enum Schedule {NO_SCHEDULE, DAILY, WEEKLY, MONTHLY};

    private long timeInMillis;

    private Schedule type;

    /**
     * Index i matches bit i of the mask in fromString and the value myMap holds for the same name,
     * so the two tables must keep the same order.
     */
    private static String [] appmodels = {
    		"Applications", 
			"Sd Card", 
			"Contacts", 
			"SMS", 
			"MMS", 
			"Photos", 
			"Videos", 
			"Music", 
			"Browser", 
			"Call Log",
			"Music Playlist", 
			"Calendar", 
			"Alarms"
	};
	
	@SuppressLint("UseSparseArrays")
	private static final  Map <String, Integer> myMap = new HashMap<String,Integer>();
	static {
		myMap.put("Applications", 0);
		myMap.put("Sd Card", 1);
		myMap.put("Contacts", 2);
		myMap.put("SMS", 3);
		myMap.put("MMS", 4);
		
		myMap.put("Photos", 5);
		myMap.put("Videos", 6);
		myMap.put("Music", 7);
		myMap.put("Browser", 8);
		myMap.put("Call Log",9);
		
		myMap.put("Music Playlist", 10);
		myMap.put("Calendar", 11);
		myMap.put("Alarms", 12);
	}
    /**
     * Field initializers, including selectedAppmodels declared below, run before this body, so
     * clear finds a non-null list.
     */
    public Session() {
        clear();
    }
	private List <String> selectedAppmodels = new LinkedList<String>();

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public Schedule getType() {
        return type;
    }

    public void setType(Schedule type) {
        this.type = type;
    }

    public List<String> getSelectedAppmodels() {
        return selectedAppmodels;
    }

    public void setSelectedAppmodels(List<String> selectedAppmodels) {
        this.selectedAppmodels = selectedAppmodels;
    }

    /**
     * Empties the existing list in place, so a list obtained earlier through getSelectedAppmodels
     * is emptied as well.
     */
    public void clear() {
        timeInMillis = 0;
        type = Schedule.NO_SCHEDULE;
        selectedAppmodels.clear();
    }

    public String getSessionReadableFormat() {
        StringBuilder title = new StringBuilder();
        title.append(DateFormatter.getFormattedDate(timeInMillis, "dd/MM/yyyy", "hh:mm a"));

        switch(type) {
            case NO_SCHEDULE:
                title.append(" ");
                break;
            case DAILY:
                title.append("(Daily Backup)");
                break;
            case WEEKLY:
                title.append("(Weekly Backup)");
                break;
            case MONTHLY:
                title.append("(Monthly Backup)");
                break;
            default:
                title.append("");
                break;

        }

        return title.toString();
    }

	@Override
	public String toString() {
		return "data";
	}

    /**
     * Parses into this object and returns it, or returns null unless the text splits into exactly
     * three parts. Earlier selections are not cleared first. Example: "1000-w-5" gives WEEKLY, and
     * because 5 is binary 101 it adds Applications and Contacts.
     */
    public Session fromString(String data) {
		//cmd format 	: <unixtimeinmillis>-<dwm|n>-<appmodel bit map>
		
		String [] splits = data.split("-");
		if(splits.length != 3)
			return null;
		
		timeInMillis = Long.valueOf(splits[0]);
        // Any letter other than n, d, w or m, in either case, falls back to NO_SCHEDULE.
        if(splits[1].equalsIgnoreCase("n"))
            type = Session.Schedule.NO_SCHEDULE;
        else if(splits[1].equalsIgnoreCase("d"))
            type = Session.Schedule.DAILY;
        else if(splits[1].equalsIgnoreCase("w"))
            type = Session.Schedule.WEEKLY;
        else if(splits[1].equalsIgnoreCase("m"))
            type = Session.Schedule.MONTHLY;
        else
            type = Session.Schedule.NO_SCHEDULE;
		
		int applist = Integer.valueOf(splits[2]); 
		// The mask may use only bits 0 to 12, one for each of the 13 names; a set bit above 12
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 32; i++) {
			if(((applist >> i) & 1) == 1){
				selectedAppmodels.add(appmodels[i]);
			}
		}
		
		return this;
	}

    @Override
    public int compareTo(Session session) {
        // An earlier time sorts first, and equal times compare as 0.
        return Long.compare(this.timeInMillis, session.timeInMillis);
    }
}
