/*
 * Plain holder of public fields for one playback record: track and activity ids, dates and
 * timestamps, speed, channel, play mode, position, distance and time difference; it has no
 * behaviour, so callers fill and read the fields directly.
 */
package com.cydavex.viscene.ui.game;

public class PlayInfo {
    public String recordTrack;
    public String trackId;
    public String recordDate;
    public long lastTimeStamp;
    public long videoTimeStamp;
    public double maxVelocity;
    public String channel;
    public long recordingTime;
    public String activityId;
    public double durationDouble;
    public int playMode;
    public int currentPosition;

    public double distanceDouble;
    //有本地记录的位置
    public String localRecordId;

    //开始时间，结束时间
    public long startUnixTime;
    public long endUnixTime;

    //用时差
    public double dif;

}
