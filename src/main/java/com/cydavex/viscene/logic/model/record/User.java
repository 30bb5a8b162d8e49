/*
 * Holds the rider's profile with defaults (age 25, weight 60, gender "m", empty strings) until the
 * constructors, setters or updateInfoFromJson replace them. updateInfoFromJson merges a server
 * object field by field. Password and signature never come from JSON and change only through their
 * setters.
 */
package com.cydavex.viscene.logic.model.record;

import org.json.JSONObject;

/**
 * The logged-in rider, as stored in the userInfo preferences and sent to the server.
 */
public class User {
    private String userId;
    private String portrait = "";
    private String nickname = "";
    private String openId = "";
    private String password = "";
    private int age = 25;
    private int weight = 60;
    private String gender = "m";
    private String sessionKey = "";
    private String region = "";
    /**
     * Set by neither constructor nor the JSON merge; stays empty until setSignature.
     */
    private String signature = "";

    public User(String userId) {
        this.userId = userId;
    }

    /**
     * Every field but signature is taken from the arguments as given, nulls included.
     */
    public User(String userId, String portrait, String nickname, String openId, String password,
                int age, int weight, String gender, String sessionKey, String region) {
        this.userId = userId;
        this.portrait = portrait;
        this.nickname = nickname;
        this.openId = openId;
        this.password = password;
        this.age = age;
        this.weight = weight;
        this.gender = gender;
        this.sessionKey = sessionKey;
        this.region = region;
    }

    /**
     * Takes the fields of the server's userInfo object; a key that is absent keeps its value.
     */
    public void updateInfoFromJson(JSONObject json) {
        // userId can be replaced too, so after a merge getUserId may differ from the constructor's
        // argument.
        userId = json.optString("userId", userId);
        // optInt also reads numbers sent as text, and a value that cannot be read as a number
        // keeps the current one.
        weight = json.optInt("weight", weight);
        gender = json.optString("gender", gender);
        nickname = json.optString("nickname", nickname);
        age = json.optInt("age", age);
        portrait = json.optString("portrait", portrait);
        openId = json.optString("openId", openId);
        sessionKey = json.optString("sessionKey", sessionKey);
        region = json.optString("region", region);
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegion() {
        return region;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getAge() {
        return age;
    }

    /**
     * The Integer is unboxed into the int field, so null here throws NullPointerException; the
     * same holds for setWeight.
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
