/*
 * Mutable holder for a fast-download ticket tied to a vtrack id and an object key, with start and
 * expiry times and a validity check against the system clock.
 */
package com.cydavex.viscene.logic.model.fastdown;

public class FastdownTicket {
    private Integer ticketId;
    private Integer expiration;
    private Integer vtrackId;
    private String objectKey;
    private long startTime;
    private long expireTime;

    public Integer getTicketId() {
        return ticketId;
    }

    public Integer getExpiration() {
        return expiration;
    }

    public Integer getVtrackId() {
        return vtrackId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setTicketId(Integer ticketId) {
        this.ticketId = ticketId;
    }

    public void setExpiration(Integer expiration) {
        this.expiration = expiration;
    }

    public void setVtrackId(Integer vtrackId) {
        this.vtrackId = vtrackId;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * An expireTime of 0 means no expiry, so the ticket always counts as valid. Otherwise the
     * value is compared with epoch milliseconds, and the ticket is invalid once the clock reaches
     * it: expireTime 1000 with a current time of 1000 gives false.
     */
    public boolean isValid() {
        if(expireTime != 0 && expireTime <= System.currentTimeMillis()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // objectKey is left out of this text.
        return "ticketId:" + ticketId
                + ",expiration:" + expiration
                + ",vtrackId:" + vtrackId
                + ",startTime:" + startTime
                + ",expireTime:" + expireTime;
    }
}
