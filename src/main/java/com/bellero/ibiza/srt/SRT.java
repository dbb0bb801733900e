package com.bellero.ibiza.srt;

/**
 * One subtitle cue: its begin and end times in milliseconds and its first and last text lines.
 */
public class SRT {
    private int beginTime;
    private int endTime;
    private String srt1;
    private String srt2;

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getSrt1() {
        return srt1;
    }

    public void setSrt1(String srt1) {
        this.srt1 = srt1;
    }

    public String getSrt2() {
        return srt2;
    }

    public void setSrt2(String srt2) {
        this.srt2 = srt2;
    }
}
