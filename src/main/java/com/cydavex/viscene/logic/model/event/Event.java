/*
 * Holds one event's schedule, status, channel and attached Track, and builds itself from a server
 * JSON object through parseFromJSON. That method reads the top-level scalar fields first. It then
 * turns the nested "vtrack" object into a Track through the eight-argument constructor, with the
 * video fields left empty, and fills those fields from the "mobile" entry of "vtrackVideos". Any
 * failure along the way yields null rather than a half-filled Event, so callers must check for
 * null.
 */
package com.cydavex.viscene.logic.model.event;

import com.cydavex.viscene.logic.model.opt.Track;

import org.json.JSONArray;
import org.json.JSONObject;

public class Event {

    /**
     * Stored as int although parseFromJSON receives it as a JSON string; see the parse there.
     */
    private int activityId;
//  存在 closingEntryTime报名截止、 startTime线路开始、 endTime线路结束、 currentTime当前时间
    private String status;
    private long closingEntryTime;
    private long endTime;
    private long startTime;
    private long currentTime;
    private int trackId;
    private String trackVideo;
    private String routeBook;
    private String trackName;
    private String channelId;

    /**
     * Built by parseFromJSON from the nested "vtrack" object, not from trackId, trackName or the
     * other top-level fields.
     */
    private Track track;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getClosingEntryTime() {
        return closingEntryTime;
    }

    public void setClosingEntryTime(long closingEntryTime) {
        this.closingEntryTime = closingEntryTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public String getTrackVideo() {
        return trackVideo;
    }

    public void setTrackVideo(String trackVideo) {
        this.trackVideo = trackVideo;
    }

    public String getRouteBook() {
        return routeBook;
    }

    public void setRouteBook(String routeBook) {
        this.routeBook = routeBook;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    /**
     * Returns null when json is null, when any key read here is missing or has the wrong type, or
     * when activityId is not numeric, because every such exception is caught below.
     */
    public static Event parseFromJSON(JSONObject json) {
        Event entity = new Event();

        try{
            // The value is read as text and then parsed, so "42" gives 42, while "abc" throws
            // NumberFormatException and the method returns null.
            entity.setActivityId(Integer.parseInt(json.getString("activityId")));
            entity.setClosingEntryTime(json.getLong("closingEntryTime"));
            entity.setStartTime(json.getLong("startTime"));
            entity.setEndTime(json.getLong("endTime"));
            entity.setCurrentTime(json.getLong("currentTime"));
            entity.setStatus(json.getString("status"));
            entity.setTrackId(json.getInt("trackId"));
            entity.setChannelId(json.getString("channelId"));
            entity.setTrackName(json.getString("trackName"));

            JSONObject trackJsonObj = json.getJSONObject("vtrack");
            // The integer id becomes a string by concatenation, so 7 gives "7". btSeed, video URL
            // and suffix start as "" and size as 0 until the loop below fills them, and this
            // constructor sets routebook path and key to "".
            Track track = new Track(
                    trackJsonObj.getInt("vtrack_id") + "",
                    trackJsonObj.getString("vtrack_name"),
                    trackJsonObj.getString("vtrack_routebook_url"),
                    trackJsonObj.getInt("vtrack_price_fen"),
                    "",
                    "",
                    "",
                    0L
            );

            // Each mobile entry overwrites the video fields, so with two such entries the later
            // one wins, and with none they keep "" and 0. A missing array fails the whole parse.
            JSONArray videosJsonArray = trackJsonObj.getJSONArray("vtrackVideos");
            for(int i = 0; i < videosJsonArray.length(); i ++) {
                JSONObject videoJsonObj = videosJsonArray.getJSONObject(i);
                String videoType = videoJsonObj.getString("videoType");

                // only the mobile video variant is taken over
                if(videoType.equals("mobile")) {
                    track.setTrackVideoUrl(videoJsonObj.getString("downloadUrl"));
                    track.setTrackVideoSuffix(videoJsonObj.getString("videoSuffix"));
                    track.setTrackVideoSize(videoJsonObj.getLong("videoSize"));
                }
            }

            entity.setTrack(track);

            return entity;
        } catch (Exception e) {
            return null;
        }

    }
}
