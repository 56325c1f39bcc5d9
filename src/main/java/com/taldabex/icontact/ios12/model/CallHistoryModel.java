package com.taldabex.icontact.ios12.model;

import java.util.Date;

/**
 * One call-log entry. type is the CallLog.Calls type (2 outgoing, 3 missed), and index counts the
 * merged calls with the same number and type.
 */
public class CallHistoryModel {
    private String name;
    private int type;
    private int index;
    private Date date;
    private String num;
    private String duration;

    public CallHistoryModel(String name, int type, int index, Date date, String num, String duration) {
        this.name = name;
        this.type = type;
        this.index = index;
        this.date = date;
        this.num = num;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Date getDate() {
        return date;
    }

    public String getNum() {
        return num;
    }
}
