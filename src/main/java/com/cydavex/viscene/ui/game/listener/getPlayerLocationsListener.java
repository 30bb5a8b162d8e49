/*
 * Callback for a player-locations request: it receives the raw response text on success, or a
 * failure with no details.
 */
package com.cydavex.viscene.ui.game.listener;

public interface getPlayerLocationsListener {
    void onGetLocationsFinish(String responseText);
    void onGetLocationsFailure();
}
