package com.cydavex.viscene.logic.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.cydavex.viscene.logic.model.record.Record;

/**
 * Room DAO for the record table.
 */
@Dao
public interface recordDao {

    /**
     * 插入一个新记录。
     * @param record
     *      记录。
     */
    @Insert
    void insertOneRecord(Record record);

    /**
     * 插入多个记录。
     * @param record
     *      记录。
     */
    @Insert
    void insertMultiRecord(Record... record);

    /**
     * 按ID查找记录。
     * @param trackKey
     *      赛道密钥。
     * @return
     *      返回相关记录。
     */
    @Query("SELECT * FROM  record WHERE key_in_track = :trackKey")
    Record getRecordById(String trackKey);

    /**
     * 查询用户的所有记录。
     * @param userId
     *      用户ID。
     * @return
     *      返回所有相关记录。
     */
    @Query("SELECT * FROM  record WHERE userId = :userId")
    Record[] getAllRecordsOfUser(String userId);

    /**
     * Rows are matched by their primary key. The return value is the number of rows actually
     * changed, which is 0 when none match.
     */
    @Update
    int updateRecords(Record... records);

    /**
     * 更新记录的上传情况。
     * @param isUploaded
     *      已上传1，未上传：0。
     * @param recordId
     *      记录ID。
     */
    @Query("UPDATE record SET uploaded= :isUploaded WHERE recordId= :recordId")
    void updateRecordUploaded(int isUploaded, String recordId);

    /**
     * 删除记录。
     * @param record
     *      待删除的记录。
     */
    @Delete
    void deleteRecord(Record record);
    /**
     * Varargs overload of deleteRecord. Called with no arguments it deletes nothing, and records
     * whose key has no match are skipped.
     */
    @Delete
    void deleteRecord(Record... record);
}
