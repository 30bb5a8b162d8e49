/*
 * Checks the records screen after a short trainer ride made by RideTestBase.rideAndStop. It covers
 * the SmartTable rows, the enabled or disabled colours of the delete and upload buttons, and their
 * effects on the local record database, the server and the saved file. Rows are selected by
 * dispatching touch events at coordinates computed from the table's private layout fields. The
 * upload column is read through the column's own formatter. Each ride ends on the route details,
 * so openRecords walks back two screens before opening the records.
 */
package com.cydavex.viscene.ride;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.cydavex.viscene.R;
import com.cydavex.viscene.logic.model.record.Record;
import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.ui.user.FragmentUserRecord;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The records screen (homepage btnRecord) with records saved by a ride on the trainer. */
public class RecordsTest extends RideTestBase {
    /**
     * Set by openRecords; tapRow and uploadState read it, so they work only after openRecords has
     * run.
     */
    private SmartTable<Object> table;

    /** From the route's details, where a ride ends, back to the homepage and on to the records. */
    private void openRecords() {
        // Reverses startRide's path: route details to the route list, then to the homepage.
        click(R.id.back);
        click(R.id.back);
        click(R.id.btnRecord);
        assertTrue(screen() instanceof FragmentUserRecord);
        table = activity.findViewById(R.id.recordTable);
    }

    /** A tap on the middle of the row's first cell. */
    private void tapRow(int row) {
        // contentTop and rowHeight are private SmartTable fields read by reflection, so this
        // helper depends on those field names.
        int top = ReflectionHelpers.getField(table, "contentTop");
        int height = ReflectionHelpers.getField(table, "rowHeight");
        // x = 10 lands in the first column. With contentTop 100 and rowHeight 40, row 0 gives y =
        // 100 + 40 × 0.5 = 120, and row 1 gives 160.
        float x = 10, y = top + height * (row + 0.5f);
        // A down followed by an up at the same point is handled as a tap; both events use time 0
        // and meta state 0.
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Column 6 is the seventh and last column, the upload state, as RideTest's full row check
     * shows; format applies that column's formatter to the row object.
     */
    private String uploadState(int row) {
        return table.getTableData().getColumns().get(6).format(table.getTableData().getT().get(row));
    }

    /**
     * The buttons show enabled as white and disabled as gray, so the text colour tells whether a
     * button will act.
     */
    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Asserts exactly one record for the signed-in user, then reloads it by local id so later
     * calls see current values such as the server's record id.
     */
    private Record onlyRecord() {
        Record[] all = records().getAllRecordsOfUser(SaveSharedPreference.getPrefOpenid(app));
        assertEquals(1, all.length);
        return records().getRecordById(all[0].getLocalRecordId());
    }

    @Test
    public void deleteAsksThenRemovesTheRowTheRecordAndItsFile() throws Exception {
        // Option 1 saves and uploads. The upload is asynchronous, so the test waits until the
        // stored record holds a positive server id.
        rideAndStop(1); // save and upload
        waitUntil("the ride's upload", () -> onlyRecord().getRecordId() > 0);
        Record record = onlyRecord();
        assertEquals(server.records().get(0).get("recordId"), record.getRecordId());
        openRecords();
        assertEquals("已上传", uploadState(0));
        // The latest dialog is remembered so the next check can prove no new one opened; an older
        // dialog still counts as the latest.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.delete);
        assertSame("nothing is selected, nothing is asked", before, ShadowAlertDialog.getLatestAlertDialog());

        tapRow(0);
        // Selecting an uploaded row enables delete but leaves upload gray.
        assertEquals("an uploaded row can be deleted, not uploaded again", Color.WHITE, color(R.id.delete));
        assertEquals(Color.GRAY, color(R.id.upload));
        click(R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(confirm).getMessage().toString();
        // The confirmation names the record's local id. The wording "尚未上传" must be absent because
        // this record was uploaded.
        assertTrue(message, message.contains(record.getLocalRecordId()) && !message.contains("尚未上传"));
        // Cancelling keeps the row and its selection, so the next delete click asks again without
        // another tap.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, table.getTableData().getT().size());

        click(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A confirmed delete empties the table, turns delete gray, removes the database record and
        // deletes its file from disk.
        assertEquals(0, table.getTableData().getT().size());
        assertEquals(Color.GRAY, color(R.id.delete));
        assertNull(records().getRecordById(record.getLocalRecordId()));
        assertEquals(0, records().getAllRecordsOfUser(SaveSharedPreference.getPrefOpenid(app)).length);
        assertFalse(new File(record.getFilePath()).exists());
    }

    @Test
    public void uploadSendsTheFileAndTheRowThenShowsUploaded() throws Exception {
        // Option 0 saves without uploading, so the record's server id stays 0.
        rideAndStop(0); // save only
        Record record = onlyRecord();
        assertEquals(0, record.getRecordId());
        openRecords();
        assertEquals("未上传", uploadState(0));
        tapRow(0);
        assertEquals(Color.WHITE, color(R.id.upload));

        // The upload runs in the background, so the row's state column is polled rather than
        // idled.
        click(R.id.upload);
        waitUntil("the row shows uploaded", () -> uploadState(0).equals("已上传"));
        Map<String, Object> sent = server.records().get(0);
        // The server must receive the user's openId, the local id, device type "17" (the value
        // RideTest sees for a trainer ride) and the file bytes unchanged.
        assertEquals(SaveSharedPreference.getPrefOpenid(app), sent.get("openId"));
        assertEquals(record.getLocalRecordId(), sent.get("localRecordId"));
        assertEquals("17", sent.get("deviceType"));
        assertArrayEquals(Files.readAllBytes(new File(record.getFilePath()).toPath()), (byte[]) sent.get("file"));
        // The id the server assigned is written back to the local record.
        assertEquals(sent.get("recordId"), onlyRecord().getRecordId());
        // After an upload the selection is cleared, and tapping the now uploaded row does not
        // enable upload again.
        assertEquals("the selection is cleared", Color.GRAY, color(R.id.upload));
        tapRow(0);
        assertEquals(Color.GRAY, color(R.id.upload));
    }
}
