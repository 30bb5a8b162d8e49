/*
 * Places an animated figure for each other player who is ahead of the local player and within 150
 * m, and moves those figures smoothly. onGifPlayerLocationsUpdate sets each figure's target
 * distance, adds figures for new players in range and drops players missing from the update. A
 * Timer fires every 250 ms and messages a Handler, whose movePlayersOnTimer moves each figure at
 * most 2 m toward its target or removes it once out of range. The constructor reads the layout's
 * current size into static fields that PlayerGifView uses, so the layout must already be measured
 * and the manager created before any figure is placed. onDestroy stops the timer.
 */
package com.cydavex.viscene.ui.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.cydavex.viscene.logic.model.player.MultiPlayerLocations;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerGifManager {
    static String TAG = "PlayerGifManager";

    public final int GifViewWidth = 200;
    public final int GifViewHeight = 400;

    public static final double VisibleDistance = 150.0;
    public static final double VisualDistance = 150.0;
    public static final double SightHeight = 1.5; //眼睛离地高度

    double horizontalCenterLine = 0.5;
    double verticalCenterLine = 0.5;

    /**
     * Static so PlayerGifView can read them. With a 1000×2000 layout and both centre lines at 0.5,
     * MaxMovingHeight is 1000 and MaxMovingWidth is 500.
     */
    public static int MaxMovingHeight;//对应150米的可移动高度
    public static int MaxMovingWidth; //左右侧小人可移动范围
    public static int playerGifLayoutWidth;
    public  static int playerGifLayoutHeight;

    static int testLastDistance = 90;
    static int testLastDistance2 = 30;

    static double testSpeed = 18.0;
    static double testSpeed2 = 25.0;

    /**
     * Largest step per tick, in the same metre units as the distances; at 250 ms per tick that is
     * at most 8 m per second.
     */
    private final int MaxMovePerTimes = 2;
    private final int TimerInterval = 250; //刷新间隔250毫秒

    private final int RemovePlayerDistanceEdge = 20;

    ViewGroup playerGifLayout;
    Map<String, PlayerGifView> playerGifLayoutMap = new LinkedHashMap<>();
    int myDistance;
    String myselfOpenId;

    Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread, so it only sends a message and lets the Handler do the view
     * work on its looper thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };
    /**
     * Created in the constructor with no Looper argument, so it binds to the constructing thread's
     * Looper. Construct the manager on the UI thread, because the handler changes views.
     */
    private final MyHandler mHandler;

    private static class MyHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the manager itself reachable.
         */
        private final WeakReference<PlayerGifManager> playerGifManagerWeakReference;

        public MyHandler(PlayerGifManager playerGifManager) {
            playerGifManagerWeakReference = new WeakReference<>(playerGifManager);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerGifManager playerGifManager = playerGifManagerWeakReference.get();
            playerGifManager.movePlayersOnTimer();
        }
    }

    public PlayerGifManager(ViewGroup layout, String myOpenId) {
        mHandler = new MyHandler(this);
        playerGifLayoutWidth = layout.getWidth();
        playerGifLayoutHeight = layout.getHeight();
        MaxMovingHeight = (int) (playerGifLayoutHeight * (1.0 - horizontalCenterLine));
        MaxMovingWidth = (int) (playerGifLayoutWidth * (1.0 - verticalCenterLine));
        playerGifLayout = layout;
        myselfOpenId = myOpenId;
        // Starts ticking at once (delay 0), then every TimerInterval ms until onDestroy cancels
        // the timer.
        timer.schedule(task, 0, TimerInterval);
    }

    public void onDestroy() {
        // Drops ticks already queued as well as stopping new ones; a cancelled Timer cannot be
        // rescheduled, so the manager cannot be reused.
        mHandler.removeCallbacksAndMessages(null);
        timer.cancel();
    }

    public void onGifPlayerLocationsUpdate(Context context, int localDistance, List<MultiPlayerLocations.playerLocation> calculatedLocations) {
        myDistance = localDistance;
        HashSet<String> updateOpenIds = new HashSet<>();
        int toDistance;
        int initLeft;

        for (MultiPlayerLocations.playerLocation pl : calculatedLocations) {
            // The local player is never drawn; every other id is recorded so the removal pass
            // below keeps it.
            if (pl.getOpenId().equals(myselfOpenId))
                continue;

            updateOpenIds.add(pl.getOpenId());
            // Positive means the player is ahead. For example, 240 against a local 180 gives 60.
            toDistance = pl.getDistance() - localDistance;
            Log.e(TAG, "openId:" + pl.getOpenId() + ",distance:" + pl.getDistance() + ",myDistance:" + myDistance + ",newToDistance:" + toDistance);
            //已添加了
            if (playerGifLayoutMap.containsKey(pl.getOpenId())) {
                PlayerGifView pv = playerGifLayoutMap.get(pl.getOpenId());
                pv.toDistance = toDistance;
                Log.e(TAG, "openId:" + pl.getOpenId() + " update newToDistance:" + toDistance);
            }
            //待添加
            else {
                // Starting x lies in the right half. With width 1000 and MaxMovingWidth 500 it is
                // 500 + random × (500 − 400), so between 500 and 600.
                initLeft = (int) (playerGifLayoutWidth - MaxMovingWidth + (Math.random() * (MaxMovingWidth - GifViewHeight)));
                if (toDistance > 0 && toDistance < VisibleDistance) {
                    // Far newcomers start at the 150 m edge and walk in, near ones start at 0 and
                    // walk out. A target of 100 starts at 150; a target of 40 starts at 0. Players
                    // behind or beyond 150 m are not added now, but a later update can add them.
                    int lastDistance = (toDistance > (VisualDistance / 2)) ? (int) VisualDistance : 0;
                    PlayerGifView pv = new PlayerGifView(context, pl.getNickname(), pl.getGender(), GifViewWidth, GifViewHeight,
                            initLeft, playerGifLayoutHeight);
                    pv.toDistance = toDistance;
                    pv.lastDistance = lastDistance;
                    pv.moveTo(lastDistance);

                    playerGifLayoutMap.put(pl.getOpenId(), pv);
                    playerGifLayout.addView(pv);
                    Log.e(TAG, "openId:" + pl.getOpenId() + " added");

                }
            }
        }
        Log.e(TAG, "current size:" + playerGifLayoutMap.size() + ",updateOpenIds size:" + updateOpenIds.size());
        // Any id not in this update loses its figure, so an update that omits a player removes
        // that player even if they are still in range.
        removePlayerNotInLocations(updateOpenIds);
    }

    private void removePlayerNotInLocations(HashSet<String> updateOpenIds) {
        Iterator<Map.Entry<String, PlayerGifView>> iterator = playerGifLayoutMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PlayerGifView> entry = iterator.next();
            PlayerGifView playerGifView = entry.getValue();
            if (!updateOpenIds.contains(entry.getKey())) {
                // Removing through the iterator avoids a ConcurrentModificationException on the
                // LinkedHashMap.
                iterator.remove();
                playerGifLayout.removeView(playerGifView);
            }
        }
    }

    public void movePlayersOnTimer() {
        Iterator<Map.Entry<String, PlayerGifView>> iterator = playerGifLayoutMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PlayerGifView> entry = iterator.next();
            PlayerGifView pv = entry.getValue();
            int distanceToMove = pv.toDistance - pv.lastDistance;
            // The removal band is wider than the adding band: more than 20 m behind or beyond 170
            // m, so figures slightly out of view linger briefly.
            if ((pv.toDistance < -RemovePlayerDistanceEdge) || pv.toDistance > (VisibleDistance + 20)) {
                Log.e(TAG, "entry:" + entry.getKey() + " removed");
                iterator.remove();
                playerGifLayout.removeView(pv);
            } else {
                // The step is clamped to MaxMovePerTimes with its sign kept. A gap of 7 gives 2,
                // −1 gives −1, and 0 redraws in place.
                int thisMoves = (Math.abs(distanceToMove) > MaxMovePerTimes) ? MaxMovePerTimes : Math.abs(distanceToMove);
                thisMoves = (distanceToMove < 0) ? -thisMoves : thisMoves;
                pv.moveTo(pv.lastDistance + thisMoves);
                Log.e(TAG, "lastDistance:" + pv.lastDistance + ",distance:" + pv.toDistance + ",thisMoves:" + thisMoves);
            }
        }
    }

    //Test methods here!
    public static List<MultiPlayerLocations.playerLocation> createMultiPlayersForTest() {
        List<MultiPlayerLocations.playerLocation> playerLocations = new ArrayList<>();

        double timeSec = 1.0;

        // Converts km/h to metres per one-second call: 18 / 3.6 = 5 m, and 25 / 3.6 ≈ 6.94, which
        // rounds to 7 m. The static counters keep growing across calls.
        testLastDistance += Math.round(testSpeed / 3.6 * timeSec);
        testLastDistance2 += Math.round(testSpeed2 / 3.6 * timeSec);

        MultiPlayerLocations.playerLocation player1 = new MultiPlayerLocations.playerLocation("20001", "男一号", "m", "", testLastDistance, "300", 3400, "1111", "1006", "123456");
        MultiPlayerLocations.playerLocation player2 = new MultiPlayerLocations.playerLocation("20002", "女一号", "f", "", testLastDistance2, "300", 2400, "1111", "1006", "123456");

        playerLocations.add(player1);
        playerLocations.add(player2);

        return playerLocations;

    }

}
