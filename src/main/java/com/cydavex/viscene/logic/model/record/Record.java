package com.cydavex.viscene.logic.model.record;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.cydavex.viscene.logic.util.PublicUtils;

import java.text.DecimalFormat;

/**
 * One saved ride, a row of the table record (AppDatabase, one file per openId).
 * <p>
 * Columns as recordDao's queries use them:
 * <ul>
 * <li>recordId: the local record id, the key of the row (updateRecordUploaded matches on it);</li>
 * <li>key_in_track: the same local record id (getRecordById looks rows up by it);</li>
 * <li>userId: the openId of the rider who owns the record (getAllRecordsOfUser);</li>
 * <li>uploaded: the server's record id once uploaded, 0 before (updateRecordUploaded sets it),
 * read by getRecordId().</li>
 * </ul>
 */
@Entity(tableName = "record")
public class Record {

    /**
     * Primary key: the local record id, fixed at construction.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "recordId")
    private String localRecordId;

    /**
     * Starts equal to localRecordId; getRecordById looks rows up by this column.
     */
    @ColumnInfo(name = "key_in_track")
    private String keyInTrack;

    @ColumnInfo(name = "userId")
    private String userId;

    /** Server record id; above 0 once uploaded. */
    @ColumnInfo(name = "uploaded")
    private int recordId;

    private String trackName;
    private String date;
    /** The ride's record file, sent on upload and deleted with the record. */
    private String filePath;
    /** Device type code as DeviceManager.getVsysDeviceType gives it. */
    private String deviceType;
    /** Seconds. */
    private int duration;
    /** Metres. */
    private double distance;
    /** Average speed in m/s. */
    private double speed;
    /** Total climb in metres. */
    private double sumHeight;

    /**
     * keyInTrack starts as localRecordId, and recordId stays 0 until an upload sets the server id.
     */
    public Record(@NonNull String localRecordId, String userId, String trackName, String date, String filePath,
                  String deviceType, int duration, double distance, double speed, double sumHeight) {
        this.localRecordId = localRecordId;
        this.keyInTrack = localRecordId;
        this.userId = userId;
        this.trackName = trackName;
        this.date = date;
        this.filePath = filePath;
        this.deviceType = deviceType;
        this.duration = duration;
        this.distance = distance;
        this.speed = speed;
        this.sumHeight = sumHeight;
    }

    @NonNull
    public String getLocalRecordId() {
        return localRecordId;
    }

    public String getKeyInTrack() {
        return keyInTrack;
    }

    public void setKeyInTrack(String keyInTrack) {
        this.keyInTrack = keyInTrack;
    }

    public String getUserId() {
        return userId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getDate() {
        return date;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getDuration() {
        return duration;
    }

    public double getDistance() {
        return distance;
    }

    public double getSpeed() {
        return speed;
    }

    public double getSumHeight() {
        return sumHeight;
    }

    public String formatDuration() {
        // HH:MM:SS, e.g. 3725 s gives 01:02:05.
        return PublicUtils.formatDurationHHMMSS(duration);
    }

    public String formatDistance() {
        // Metres to kilometres, two decimals: 12340 m gives 12.34km.
        return new DecimalFormat("#0.00").format(distance / 1000.0) + "km";
    }

    public String formatSpeed() {
        // One decimal: 5 m/s gives 18.0km/h.
        return PublicUtils.convertSpeedMSToKMHWithFormat(speed) + "km/h";
    }

    public String formatSumHeight() {
        // Whole metres; DecimalFormat rounds half-even, so 12.5 gives 12m.
        return new DecimalFormat("#0").format(sumHeight) + "m";
    }
}
