/*
 * Plain data holders for a group of player entries: the outer object carries a count, a list of
 * per-player entries and a function string, and the nested class carries one player's identity
 * fields and movement figures. Values enter only through the setters or the ten-argument
 * constructor and are stored as given, with no checks or conversions. The count is kept apart from
 * the list, and nothing here makes them agree.
 */
package com.cydavex.viscene.logic.model.player;

import java.util.List;

public class MultiPlayerLocations {

    /**
     * Stored on its own: setting the list does not update it, and setting it does not resize the
     * list.
     */
    private int size;
    /**
     * The reference passed to the setter is stored as is, and the getter returns that same list,
     * so changes made through either reference show up here.
     */
    private List<playerLocation> locations;
    private String function;

    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }

    public List<playerLocation> getLocations() {
        return locations;
    }
    public void setLocations(List<playerLocation> locations) {
        this.locations = locations;
    }

    public String getFunction() {
        return function;
    }
    public void setFunction(String function) {
        this.function = function;
    }

    public static class playerLocation {

        private String openId;
        private String nickname;
        private String gender;
        private String portrait;

        private int distance;
        /**
         * Duration and time stamp are held as text, while distance and speed are ints. Nothing
         * here parses or formats them.
         */
        private String duration;
        private int speed;
        private String timeStamp;
        private String trackId;
        private String chanel;

        /**
         * Arguments are positional, and several share a type, so swapped arguments still compile.
         * For example, distance is the fifth argument and speed the seventh, both ints. Null
         * strings are accepted.
         */
        public playerLocation(String openId, String nickname, String gender, String portrait, int distance, String duration, int speed, String timeStamp, String trackId, String chanel) {
            this.openId = openId;
            this.nickname = nickname;
            this.gender = gender;
            this.portrait = portrait;
            this.distance = distance;
            this.duration = duration;
            this.speed = speed;
            this.timeStamp = timeStamp;
            this.trackId = trackId;
            this.chanel = chanel;
        }

        public int getDistance() {
            return distance;
        }

        public int getSpeed() {
            return speed;
        }

        public String getDuration() {
            return duration;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getChanel() {
            return chanel;
        }

        public String getGender() {
            return gender;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOpenId() {
            return openId;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getTrackId() {
            return trackId;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setChanel(String chanel) {
            this.chanel = chanel;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }
    }
}
