/*
 * Callback that reports a key status flag together with a message.
 */
package com.cydavex.viscene.ui.opt.RouteListeAdapter;

public interface GetKeyStatus {
    void statusChanged(boolean key_status, String key_message);
}
