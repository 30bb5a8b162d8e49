package com.cydavex.viscene.logic.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.cydavex.viscene.logic.model.opt.Track;

/**
 * Room DAO for the Track table. A lookup with no matching row returns null, getAllTrack on an
 * empty table returns an empty array, and cleanTrackKey sets every key to the empty string rather
 * than NULL.
 */
@Dao
public interface TrackDao {

    /**
     * 插入单个赛道。
     *
     * @param track 赛道实体。
     */
    @Insert
    void insertOneTrack(Track track);

    /**
     * 查询一个赛道实体。
     *
     * @param trackId 赛道ID。
     * @return 赛道实体。
     */
    @Query("SELECT * FROM  Track WHERE trackId = :trackId")
    Track getTrackByTrackId(String trackId);

    /**
     * 删除一个赛道。
     *
     * @param track 赛道实体。
     */
    @Delete
    void deleteTrack(Track track);

    /**
     * 查询所有赛道实体列表。
     *
     * @return 赛道实体列表。
     */
    @Query("SELECT * FROM  Track")
    Track[] getAllTrack();

    /**
     * 更新赛道实体。
     */
    @Update
    void updateTrack(Track track);

    /**
     * 清空所有赛道的密钥。
     */
    @Query("UPDATE Track set trackKey='' ")
    void cleanTrackKey();
}
