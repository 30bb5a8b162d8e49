/*
 * Keeps the local records of downloaded tracks. Each track id has a database row holding its video
 * path and size, its route book path and its route key, while the files live under two
 * app-specific external directories. Lookups go through TrackDao, and the has-checks also clear a
 * stored path whose file is gone. getRouteBook needs the row, the route book file and the key, and
 * returns null if any is missing or if decryption or parsing fails. The setters only update an
 * existing row; insertOrUpdateTrack is where rows are created.
 */
package com.cydavex.viscene.ui.opt;

import com.cydavex.viscene.logic.TrackDatabase;
import com.cydavex.viscene.logic.dao.TrackDao;
import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.model.routeBook.RouteBook;
import com.cydavex.viscene.logic.util.PublicUtils;
import com.cydavex.viscene.logic.util.decrypt.desUtil;
import com.cydavex.viscene.logic.util.mApplication;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class TrackManager {

    /**
     * Shared instance built on the first getInstance call; getInstance is synchronized, so
     * concurrent first calls still create only one.
     */
    private static TrackManager trackManagerInstance = null;
    private TrackDao trackDao;

    /**
     * Directory names passed to getExternalFilesDir.
     */
    public final static String TrackVideoPathHead = "TrackVideo";
    public final static String TrackRoutebookPathHead = "TrackRoutebook";

    public TrackManager() {
        TrackDatabase trackDatabase = TrackDatabase.getInstance(mApplication.getContext());
        trackDao = trackDatabase.trackDao();
    }

    public static synchronized TrackManager getInstance() {
        if (trackManagerInstance == null) {
            trackManagerInstance = new TrackManager();
        }
        return trackManagerInstance;
    }

    public File buildTrackVideoPathHead() {
        return mApplication.getContext().getExternalFilesDir(TrackVideoPathHead);
    }

    /**
     * The suffix is appended as given with no separator: id "42" and suffix ".mp4" give "42.mp4".
     */
    public String getTrackVideoFileName(String trackId, String suffix) {
        return trackId + suffix;
    }

    public String buildTrackVideoFilePath(String trackId, String suffix) {
        String videoPath =  getTrackVideoFileName(trackId, suffix);
        return buildTrackVideoPathHead().getPath() + File.separator + videoPath;
    }

    public File buildTrackRoutebookPathHead() {
        return mApplication.getContext().getExternalFilesDir(TrackRoutebookPathHead);
    }

    /**
     * Fixed name of the form <id>.xml, which setTrackRoutebook relies on to find the file.
     */
    public String buildTrackRoutebookFilePath(String trackId) {
        String routeBookPath = trackId + ".xml";
        return buildTrackRoutebookPathHead().getPath() + File.separator + routeBookPath;
    }

    /**
     * True only when the row has a non-empty video path and that file exists. A path to a missing
     * file is blanked and saved, so later calls return false without touching the disk.
     */
    public boolean hasTrackVideo(String trackId) {
        Track track = trackDao.getTrackByTrackId(trackId);
        if(track != null && (!PublicUtils.isEmpty(track.getTrackVideoPath()))) {
            if(PublicUtils.hasFileExist(track.getTrackVideoPath())) {
                return true;
            } else {
                track.setTrackVideoPath("");
                trackDao.updateTrack(track);
            }
        }
        return false;
    }

    /**
     * Same rule as hasTrackVideo, applied to the route book path.
     */
    public boolean hasTrackRoutebook(String trackId) {
        Track track = trackDao.getTrackByTrackId(trackId);
        if(track != null && (!PublicUtils.isEmpty(track.getTrackRoutebookPath()))) {
            if(PublicUtils.hasFileExist(track.getTrackRoutebookPath())) {
                return true;
            } else {
                track.setTrackRoutebookPath("");
                trackDao.updateTrack(track);
            }
        }
        return false;
    }

    /**
     * Reads the whole file into a buffer sized by available(), decrypts it with the stored key
     * through desUtil and parses the resulting text. Any exception, including one from a wrong
     * key, yields null.
     */
    public RouteBook getRouteBook(String trackId) {
        Track track = trackDao.getTrackByTrackId(trackId);
        if (track == null) {
            return null;
        }
        if (PublicUtils.hasFileExist(track.getTrackRoutebookPath()) == false) {
            return null;
        }
        if (PublicUtils.isEmpty(track.getTrackKey())) {
            return null;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(track.getTrackRoutebookPath());
            int len = inputStream.available();
            byte[] bt = new byte[len];
            inputStream.read(bt);
            inputStream.close();
            String decryptRb = desUtil.decrypt(track.getTrackKey(), bt);
            return RouteBook.parse(decryptRb);
        } catch (Exception e) {
            return null;
        }
    }

    public Track getTrackByTrackId(String trackId) {
        return trackDao.getTrackByTrackId(trackId);
    }

    /**
     * With onlyVideo set, filtering through hasTrackVideo can blank stale video paths in the
     * database as a side effect.
     */
    public List<Track> getAllTracks(boolean onlyVideo) {
        List<Track> allTrack = new ArrayList<Track>();
        for (Track eachTrack : trackDao.getAllTrack()) {
            if (onlyVideo) {
                if (hasTrackVideo(eachTrack.getTrackId())) {
                    allTrack.add(eachTrack);
                }
            } else {
                allTrack.add(eachTrack);
            }
        }
        return allTrack;
    }

    /**
     * A missing row is inserted; otherwise onetrack is passed to updateTrack as given, without
     * reading any fields from the stored row.
     */
    public void insertOrUpdateTrack(Track onetrack) {
        Track track = getTrackByTrackId(onetrack.getTrackId());
        if(track == null) {
            trackDao.insertOneTrack(onetrack);
        }else {
            trackDao.updateTrack(onetrack);
        }
    }

    /**
     * Returns the updated row, or null when no row exists for trackId, in which case nothing is
     * saved.
     */
    public Track setTrackVideo(String trackId, String trackPath, long trackSize) {
        Track track = trackDao.getTrackByTrackId(trackId);
        if (track != null) {
            track.setTrackVideoPath(trackPath);
            track.setTrackVideoSize(trackSize);
            trackDao.updateTrack(track);
        }
        return track;
    }

    /**
     * Deletes the file first, then blanks the path; with no row, the file on disk is left alone.
     */
    public void deleteTrackVideo(String trackId) {
        Track track = trackDao.getTrackByTrackId(trackId);
        if (track != null) {
            PublicUtils.deleteFile(track.getTrackVideoPath());
            track.setTrackVideoPath("");
            trackDao.updateTrack(track);
        }
    }

    public void deleteTrackRouteBook(String trackId) {
        Track track = trackDao.getTrackByTrackId(trackId);
        if (track != null) {
            PublicUtils.deleteFile(track.getTrackRoutebookPath());
            track.setTrackRoutebookPath("");
            trackDao.updateTrack(track);
        }
    }

    /**
     * Records the fixed route book path only when the row exists and the file is already on disk,
     * so it must be called after the file has been written.
     */
    public void setTrackRoutebook(String trackId) {
        String trackRoutebookFile = buildTrackRoutebookFilePath(trackId);
        Track track = trackDao.getTrackByTrackId(trackId);
        if(track != null && PublicUtils.hasFileExist(trackRoutebookFile)) {
            track.setTrackRoutebookPath(trackRoutebookFile);
            trackDao.updateTrack(track);
        }
    }

    /**
     * With no row for trackId the key is dropped.
     */
    public void setTrackKey(String trackId, String trackKey) {
        Track track = trackDao.getTrackByTrackId(trackId);
        if(track != null) {
            track.setTrackKey(trackKey);
            trackDao.updateTrack(track);
        }
    }

    public void cleanTrackKey() {
        trackDao.cleanTrackKey();
    }

    /**
     * Returns only the directory name, not the absolute path that buildTrackVideoPathHead gives.
     */
    public String getInnerTrackVideoPath() {
        return TrackVideoPathHead;
    }
}
