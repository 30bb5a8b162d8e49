/*
 * Callback reporting an upload's outcome, with a success flag, a type and a record id.
 */
package com.cydavex.viscene.ui.game.listener;

public interface uploadRecordFile {
    void uploadStatus(boolean state,int type,int recordId);
}
