/*
 * Mutable model of a track holding routebook and video locations, price in fen, key, seed and play
 * count, with most fields marked as SmartColumn table columns. The full constructor copies all
 * twelve values. The shorter one takes eight and fills routebook path, key and video path with ""
 * and playTimes with 0. Event.parseFromJSON uses the shorter one and then sets the video URL,
 * suffix and size through setters.
 */
package com.cydavex.viscene.logic.model.opt;

import com.bin.david.form.annotation.SmartColumn;

public class Track {

    /**
     * The only field without a SmartColumn annotation. It is stored as a String, so numeric ids
     * from elsewhere must be converted, as Event.parseFromJSON does by concatenation.
     */
    private String trackId;

    @SmartColumn(id = 1, name = "trackName")
    private String trackName;

    @SmartColumn(id = 2, name = "trackRoutebookUrl")
    private String trackRoutebookUrl;

    @SmartColumn(id = 3, name = "trackRoutebookPath")
    private String trackRoutebookPath;

    @SmartColumn(id = 4, name = "trackPriceFen")
    private int trackPriceFen;

    @SmartColumn(id = 5, name = "trackKey")
    private String trackKey;

    @SmartColumn(id = 6, name = "btSeed")
    private String btSeed;

    @SmartColumn(id = 7, name = "trackVideoUrl")
    private String trackVideoUrl;

    /**
     * Column ids do not follow declaration order here: suffix has 9, while the path declared after
     * it has 8. Each id from 1 to 11 is used exactly once.
     */
    @SmartColumn(id = 9, name = "trackVideoSuffix")
    private String trackVideoSuffix;

    @SmartColumn(id = 8, name = "trackVideoPath")
    private String trackVideoPath;

    /**
     * Boxed Long, so it can be null when a constructor is given null; callers unboxing it to long
     * must check first.
     */
    @SmartColumn(id = 10, name = "trackVideoSize")
    private Long trackVideoSize;

    @SmartColumn(id = 11, name = "playTimes")
    private int playTimes;

    /**
     * Assigns every field directly from its argument with no checks, so null strings and a null
     * size are kept as given.
     */
    public Track(String trackId, String trackName, String trackRoutebookUrl,
                 String trackRoutebookPath, int trackPriceFen, String trackKey,
                 String btSeed, String trackVideoUrl, String trackVideoPath, String trackVideoSuffix, Long trackVideoSize, int playTimes) {
        this.trackId = trackId;
        this.trackName = trackName;
        this.trackRoutebookUrl = trackRoutebookUrl;
        this.trackRoutebookPath = trackRoutebookPath;
        this.trackPriceFen = trackPriceFen;
        this.trackKey = trackKey;
        this.btSeed = btSeed;
        this.trackVideoUrl = trackVideoUrl;
        this.trackVideoPath = trackVideoPath;
        this.trackVideoSuffix = trackVideoSuffix;
        this.trackVideoSize = trackVideoSize;
        this.playTimes = playTimes;

    }

    /**
     * Fills the four fields absent from its parameters with fixed values: routebook path, key and
     * video path as "" and playTimes as 0, so these never start null here.
     */
    public Track(String trackId, String trackName, String trackRoutebookUrl, int trackPriceFen, String btSeed, String trackVideoUrl, String trackVideoSuffix, Long trackVideoSize) {
        this.trackId = trackId;
        this.trackName = trackName;
        this.trackRoutebookUrl = trackRoutebookUrl;
        this.trackRoutebookPath = "";
        this.trackPriceFen = trackPriceFen;
        this.trackKey = "";
        this.btSeed = btSeed;
        this.trackVideoUrl = trackVideoUrl;
        this.trackVideoSuffix = trackVideoSuffix;
        this.trackVideoPath = "";
        this.trackVideoSize = trackVideoSize;
        this.playTimes = 0;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackRoutebookUrl() {
        return trackRoutebookUrl;
    }

    public void setTrackRoutebookUrl(String trackRoutebookUrl) {
        this.trackRoutebookUrl = trackRoutebookUrl;
    }

    public String getTrackRoutebookPath() {
        return trackRoutebookPath;
    }

    public void setTrackRoutebookPath(String trackRoutebookPath) {
        this.trackRoutebookPath = trackRoutebookPath;
    }

    public int getTrackPriceFen() {
        return trackPriceFen;
    }

    public void setTrackPriceFen(int trackPriceFen) {
        this.trackPriceFen = trackPriceFen;
    }

    public String getTrackKey() {
        return trackKey;
    }

    public void setTrackKey(String trackKey) {
        this.trackKey = trackKey;
    }

    public String getBtSeed() {
        return btSeed;
    }

    public void setBtSeed(String btSeed) {
        this.btSeed = btSeed;
    }

    public String getTrackVideoUrl() {
        return trackVideoUrl;
    }

    public void setTrackVideoUrl(String trackVideoUrl) {
        this.trackVideoUrl = trackVideoUrl;
    }

    public String getTrackVideoPath() {
        return trackVideoPath;
    }

    public void setTrackVideoPath(String trackVideoPath) {
        this.trackVideoPath = trackVideoPath;
    }

    public String getTrackVideoSuffix() {
        return trackVideoSuffix;
    }

    public void setTrackVideoSuffix(String trackVideoSuffix) {
        this.trackVideoSuffix = trackVideoSuffix;
    }

    public Long getTrackVideoSize() {
        return trackVideoSize;
    }

    public void setTrackVideoSize(Long trackVideoSize) {
        this.trackVideoSize = trackVideoSize;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    /**
     * No lower bound is checked, so negative counts are stored as given.
     */
    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }
}
