/*
 * Serializable bean describing one vtrack route, holding its metadata, price, video and download
 * details, plus fields for download progress, download status and a description. It is filled
 * either field by field through its setters or all at once through the twenty-argument
 * constructor. That constructor leaves progress, StatusDownload and vtrackDesc at their defaults.
 * getStatusDownload supplies "download" whenever no status has been stored.
 */
package com.cydavex.viscene.logic.model.opt;

import java.io.Serializable;

/**
 * Every field is non-transient, so all of them, including progress and StatusDownload, go through
 * Java serialization.
 */
public class Route implements Serializable {
    private int vtrack_id;
    private String vtrack_name;
    private String view_track_name;
    private String vtrack_routebook_url;
    private int vtrack_diatance;
    private String vtrack_style;
    private String vtrack_tag;
    private String vtrack_image;
    /**
     * Held as float although the constructor takes an int; the int is widened on assignment, so
     * 1990 reads back as 1990.0.
     */
    private float vtrack_price_fen;
    private int vtrack_diff;
    private int vtrack_climb;
    private int vtrack_hot_level;
    private String vtrack_video_url;
    private long vtrack_video_size;
    private String vtrack_suffix;
    private int download_time;
    private String bt_seed;
    private String magnet_link;
    private String region;
    private int vtrack_status;

    /**
     * Not set by either constructor, so it starts at 0; the setter enforces no range.
     */
    private int progress;
    /**
     * Null until set; the getter replaces null with "download" and stores it.
     */
    private String StatusDownload;
    private String vtrackDesc;

    /**
     * Leaves every field at its Java default, 0 or null, for filling through the setters.
     */
    public Route() {
    }

    /**
     * Copies each argument into the field of the same name. view_track_name comes last in the
     * parameter list although its field is declared third, so positional calls must follow this
     * order. progress, StatusDownload and vtrackDesc are not parameters.
     */
    public Route(int vtrack_id, String vtrack_name, String vtrack_routebook_url, int vtrack_diatance, String vtrack_style, String vtrack_tag, String vtrack_image, int vtrack_price_fen, int vtrack_diff, int vtrack_climb, int vtrack_hot_level, String vtrack_video_url, long vtrack_video_size, String vtrack_suffix, int download_time, String bt_seed, String magnet_link, String region, int vtrack_status, String view_track_name) {
        this.vtrack_id = vtrack_id;
        this.vtrack_name = vtrack_name;
        this.vtrack_routebook_url = vtrack_routebook_url;
        this.vtrack_diatance = vtrack_diatance;
        this.vtrack_style = vtrack_style;
        this.vtrack_tag = vtrack_tag;
        this.vtrack_image = vtrack_image;
        this.vtrack_price_fen = vtrack_price_fen;
        this.vtrack_diff = vtrack_diff;
        this.vtrack_climb = vtrack_climb;
        this.vtrack_hot_level = vtrack_hot_level;
        this.vtrack_video_url = vtrack_video_url;
        this.vtrack_video_size = vtrack_video_size;
        this.vtrack_suffix = vtrack_suffix;
        this.download_time = download_time;
        this.bt_seed = bt_seed;
        this.magnet_link = magnet_link;
        this.region = region;
        this.vtrack_status = vtrack_status;
        this.view_track_name = view_track_name;
    }

    /**
     * vtrack_id is an int here, while Track keeps its id as a String.
     */
    public int getVtrack_id() {
        return vtrack_id;
    }

    public void setVtrack_id(int vtrack_id) {
        this.vtrack_id = vtrack_id;
    }

    public String getVtrack_name() {
        return vtrack_name;
    }

    public void setVtrack_name(String vtrack_name) {
        this.vtrack_name = vtrack_name;
    }

    public String getView_track_name() {
        return view_track_name;
    }

    public void setView_track_name(String view_track_name) {
        this.view_track_name = view_track_name;
    }

    public String getVtrack_routebook_url() {
        return vtrack_routebook_url;
    }

    public void setVtrack_routebook_url(String vtrack_routebook_url) {
        this.vtrack_routebook_url = vtrack_routebook_url;
    }

    public int getVtrack_diatance() {
        return vtrack_diatance;
    }

    public void setVtrack_diatance(int vtrack_diatance) {
        this.vtrack_diatance = vtrack_diatance;
    }

    public String getVtrack_style() {
        return vtrack_style;
    }

    public void setVtrack_style(String vtrack_style) {
        this.vtrack_style = vtrack_style;
    }

    public String getVtrack_tag() {
        return vtrack_tag;
    }

    public void setVtrack_tag(String vtrack_tag) {
        this.vtrack_tag = vtrack_tag;
    }

    public String getVtrack_image() {
        return vtrack_image;
    }

    public void setVtrack_image(String vtrack_image) {
        this.vtrack_image = vtrack_image;
    }

    /**
     * Returns the float form, so callers that need a whole number of fen must convert it back.
     */
    public float getVtrack_price_fen() {
        return vtrack_price_fen;
    }

    /**
     * Accepts fractional values even though the constructor only takes whole numbers.
     */
    public void setVtrack_price_fen(float vtrack_price_fen) {
        this.vtrack_price_fen = vtrack_price_fen;
    }

    public int getVtrack_diff() {
        return vtrack_diff;
    }

    public void setVtrack_diff(int vtrack_diff) {
        this.vtrack_diff = vtrack_diff;
    }

    public int getVtrack_climb() {
        return vtrack_climb;
    }

    public void setVtrack_climb(int vtrack_climb) {
        this.vtrack_climb = vtrack_climb;
    }

    public int getVtrack_hot_level() {
        return vtrack_hot_level;
    }

    public void setVtrack_hot_level(int vtrack_hot_level) {
        this.vtrack_hot_level = vtrack_hot_level;
    }

    public String getVtrack_video_url() {
        return vtrack_video_url;
    }

    public void setVtrack_video_url(String vtrack_video_url) {
        this.vtrack_video_url = vtrack_video_url;
    }

    public long getVtrack_video_size() {
        return vtrack_video_size;
    }

    public void setVtrack_video_size(long vtrack_video_size) {
        this.vtrack_video_size = vtrack_video_size;
    }

    public String getVtrack_suffix() {
        return vtrack_suffix;
    }

    public void setVtrack_suffix(String vtrack_suffix) {
        this.vtrack_suffix = vtrack_suffix;
    }

    public int getDownload_time() {
        return download_time;
    }

    public void setDownload_time(int download_time) {
        this.download_time = download_time;
    }

    public String getBt_seed() {
        return bt_seed;
    }

    public void setBt_seed(String bt_seed) {
        this.bt_seed = bt_seed;
    }

    public String getMagnet_link() {
        return magnet_link;
    }

    public void setMagnet_link(String magnet_link) {
        this.magnet_link = magnet_link;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getVtrack_status() {
        return vtrack_status;
    }

    public void setVtrack_status(int vtrack_status) {
        this.vtrack_status = vtrack_status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Reading has a side effect: a null status is replaced by "download" and written back to the
     * field, so after the first call the field is no longer null. For example, a fresh Route
     * returns "download", and any later serialization carries that value.
     */
    public String getStatusDownload() {
        if (StatusDownload == null) {
            StatusDownload = "download";
        }
        return StatusDownload;
    }

    /**
     * Passing null here makes the next getStatusDownload call return "download" again.
     */
    public void setStatusDownload(String statusDownload) {
        StatusDownload = statusDownload;
    }

    public String getVtrackDesc() {
        return vtrackDesc;
    }

    public void setVtrackDesc(String vtrackDesc) {
        this.vtrackDesc = vtrackDesc;
    }

}
