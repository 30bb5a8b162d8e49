/*
 * Drives the video download manager and the route book helper against a loopback socket server run
 * inside the test. Fields set before each start switch on the server's faults: cutShort truncates
 * replies, failing answers 500, unanswered leaves one request hanging, and noLength drops
 * Content-Length. The server records each video request's Range header in ranges, and the listener
 * that record installs appends every callback to events, so tests assert the exact sequence of
 * requests and callbacks. Both lists are copy-on-write because the accept thread and the download
 * threads write them while the test thread polls them through waitUntil. After each test,
 * stopVideoServer closes the listening socket and every held connection.
 */
package com.cydavex.viscene.routes;

import android.app.NotificationManager;
import android.content.Context;

import com.cydavex.viscene.logic.model.opt.Track;
import com.cydavex.viscene.logic.service.DownloadRouteBookHelper;
import com.cydavex.viscene.logic.service.VideoDownloadManager;
import com.cydavex.viscene.ui.opt.TrackManager;

import org.junit.After;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The normal download's Range blocks, and the route book, against a server whose replies the test shapes. */
public class DownloadRulesTest extends RoutesTestBase {
    /**
     * Filled with seeded random bytes by startVideoServer, so every run serves the same content;
     * its 1300000 length matches the size the tracks declare.
     */
    private final byte[] video = new byte[1300000];
    /**
     * Holds the Range header of each video request in arrival order, or null when a request had
     * none; held and failed requests are recorded too.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Connections left open for the unanswered request; closing them in stopVideoServer ends any
     * read still waiting on them.
     */
    private final List<Socket> held = new CopyOnWriteArrayList<>();
    private ServerSocket videoServer;
    /** Replies still to cut short or to answer with 500, and the number of the request to leave unanswered. */
    private volatile int cutShort, failing, unanswered = -1;
    /** Replies without a Content-Length, the body ending with the connection. */
    private volatile boolean noLength;

    /** Answers "Range: bytes=a-b" with 206, and "GET /book.xml" with the video's first 20000 bytes, one request a connection. */
    private void startVideoServer() throws Exception {
        new Random(7).nextBytes(video);
        // Port 0 lets the system pick a free port, which track() and the route book URL read back;
        // 50 is the backlog of connections waiting for the single accept loop.
        videoServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket s = videoServer.accept();
                    // ISO-8859-1 maps each byte to one char, so header lines read back without
                    // decoding errors.
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    String range = null, get = in.readLine();
                    // Headers are read up to the blank line that ends them; if several Range
                    // headers came, the last one wins.
                    for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                        if (line.toLowerCase().startsWith("range:")) range = line.substring(6).trim();
                    }
                    OutputStream out = s.getOutputStream();
                    if (get.startsWith("GET /book.xml")) {
                        out.write(("HTTP/1.1 200 OK\r\n" + (noLength ? "" : "Content-Length: 20000\r\n") + "Connection: close\r\n\r\n")
                                .getBytes(StandardCharsets.ISO_8859_1));
                        // The post-decrement tests the old value: with cutShort 1, this reply
                        // sends 10000 of the announced 20000 bytes and leaves cutShort at 0, so
                        // the next reply is whole. The counter is shared with video replies.
                        out.write(video, 0, cutShort-- > 0 ? 10000 : 20000);
                        out.flush();
                        s.close();
                        continue;
                    }
                    // Recorded before the held and failing checks, so index i of ranges is always
                    // the i-th video request.
                    ranges.add(range);
                    // With unanswered 1, the second video request gets no reply and its socket
                    // stays open, leaving the client waiting.
                    if (ranges.size() - 1 == unanswered) {
                        held.add(s);
                        continue;
                    }
                    // Each 500 reply uses up one count of failing; its four-byte body must not end
                    // up in the file.
                    if (failing-- > 0) {
                        out.write("HTTP/1.1 500 Server Error\r\nContent-Length: 4\r\nConnection: close\r\n\r\nbusy".getBytes(StandardCharsets.ISO_8859_1));
                        s.close();
                        continue;
                    }
                    // substring(6) drops "bytes="; the limit -1 keeps the trailing empty part, so
                    // "1048577-" splits into "1048577" and "".
                    String[] r = range.substring(6).split("-", -1);
                    // An empty end means the last byte, and an end past it is clamped:
                    // "bytes=0-1048576" gives 0..1048576 (1048577 bytes), and "bytes=1048577-"
                    // gives 1048577..1299999 (251423 bytes).
                    int from = Integer.parseInt(r[0]), to = r[1].isEmpty() ? video.length - 1 : Math.min(video.length - 1, Integer.parseInt(r[1]));
                    out.write(("HTTP/1.1 206 Partial Content\r\n" + (noLength ? "" : "Content-Length: " + (to - from + 1) + "\r\n") + "Content-Range: bytes "
                            + from + "-" + to + "/" + video.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    // A cut reply sends half the announced length, for the first block 1048577/2 =
                    // 524288 bytes, and then the connection closes.
                    out.write(video, from, cutShort-- > 0 ? (to - from + 1) / 2 : to - from + 1);
                    out.flush();
                    s.close();
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        // A daemon thread does not keep the JVM alive after the tests.
        accept.setDaemon(true);
        accept.start();
    }

    @After
    public void stopVideoServer() throws Exception {
        // Closing the listening socket makes the blocked accept throw, which ends the accept loop.
        videoServer.close();
        for (Socket s : held) s.close();
    }

    /**
     * Turns each callback into a string in events, such as "progress 1048577" or "fail " plus the
     * reason, so a test can compare whole callback sequences.
     */
    private void record() {
        service.setServiceCallback(new VideoDownloadManager.VideoDownloadManagerListener() {
            public void onDownloadProgress(String trackId, long currentSize, long totalSize) {
                events.add("progress " + currentSize);
            }

            public void onDownloadStop(String trackId, long currentSize, long totalSize) {
                events.add("stop " + currentSize);
            }

            public void onDownloadSuccess(String trackId, String filePath) {
                events.add("success");
            }

            public void onDownloadFail(String trackId, String reason) {
                events.add("fail " + reason);
            }
        });
    }

    private Track track() {
        // Points the video URL at videoServer, so startVideoServer must already have run for the
        // port to be known.
        Track track = new Track("1001", "西湖环线", "", 0, "", "http://127.0.0.1:" + videoServer.getLocalPort() + "/1001.mp4", ".mp4", 1300000L);
        TrackManager.getInstance().insertOrUpdateTrack(track);
        return track;
    }

    /** Whether a thread is in VideoDownloadManager's method now. */
    private static boolean running(String method) {
        // Class names are matched by prefix, so frames of nested or anonymous classes of the
        // manager count too; the answer is a snapshot and may change right after it returns.
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack).anyMatch(
                f -> f.getClassName().startsWith(VideoDownloadManager.class.getName()) && f.getMethodName().equals(method)));
    }

    @Test
    public void blocksRetryACutReplyStopAndResumeFromThePartialFile() throws Exception {
        signedIn();
        startVideoServer();
        record();
        Track track = track();
        String path = TrackManager.getInstance().buildTrackVideoFilePath("1001", ".mp4");

        // a reply that ends early is asked for again, not saved
        cutShort = 1;
        service.startNormalDownload(track);
        waitUntil("the download", () -> events.contains("success"));
        // Blocks are 1048577 bytes (0 to 1048576 inclusive); the cut first reply is asked for
        // again with the same range, then the second block asks from 1048577 to the end.
        assertEquals(List.of("bytes=0-1048576", "bytes=0-1048576", "bytes=1048577-"), ranges);
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));
        assertEquals(path, TrackManager.getInstance().getTrackByTrackId("1001").getTrackVideoPath());

        // stopped while the second block is on its way: the first block stays for the next start
        TrackManager.getInstance().deleteTrackVideo("1001");
        ranges.clear();
        events.clear();
        unanswered = 1;
        service.startNormalDownload(track);
        // The second video request is the held one, so once two ranges are seen the first block is
        // on disk and the download is waiting on the server.
        waitUntil("the second block asked for", () -> ranges.size() == 2);
        service.stopTask();
        // Each progress report gives the bytes saved before a block, and the stop reports the
        // 1048577 bytes of the first block.
        assertEquals(List.of("progress 0", "progress 1048577", "stop 1048577"), events);
        assertFalse(service.hasTask());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // The partial file carries the .TEMP suffix and holds exactly the first block.
        assertArrayEquals(Arrays.copyOf(video, 1048577), Files.readAllBytes(new File(path + ".TEMP").toPath()));

        // unanswered still equals 1, but ranges already has two entries, so this resumed request
        // (index 2) is answered.
        service.startNormalDownload(track);
        waitUntil("the rest", () -> events.contains("success"));
        // The resumed request starts at the partial file's length, not at 0.
        assertEquals("bytes=1048577-", ranges.get(2));
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));
        assertFalse(new File(path + ".TEMP").exists());
    }

    @Test
    public void errorRepliesAreNotSavedAndRepliesWithoutALengthFail() throws Exception {
        signedIn();
        startVideoServer();
        record();
        Track track = track();
        String path = TrackManager.getInstance().buildTrackVideoFilePath("1001", ".mp4");

        // a 500's body is not taken for the video's bytes: the block is asked for again
        failing = 1;
        service.startNormalDownload(track);
        waitUntil("the download", () -> events.contains("success"));
        // The 500 counts as one failed attempt at the first block, giving the same three ranges as
        // a cut reply does.
        assertEquals(List.of("bytes=0-1048576", "bytes=0-1048576", "bytes=1048577-"), ranges);
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));
        assertTrue("the service leaves the foreground", shadowOf(service).isForegroundStopped());

        // blocks of unknown length are retried, then the download fails
        TrackManager.getInstance().deleteTrackVideo("1001");
        ranges.clear();
        // From here every reply lacks Content-Length, for video and route book alike.
        noLength = true;
        service.startNormalDownload(track);
        waitUntil("the failure", () -> events.contains("fail 网络访问错误"));
        // ranges was cleared above, so these are four requests in all before the failure callback.
        assertEquals(4, ranges.size());
        assertFalse(service.hasTask());
        assertFalse(new File(path + ".TEMP").exists());
    }

    @Test
    public void aStopWhileABlockWaitsToBeSavedEndsTheTask() throws Exception {
        signedIn();
        startVideoServer();
        record();
        Track track = track();
        String path = TrackManager.getInstance().buildTrackVideoFilePath("1001", ".mp4");
        // The test holds the manager instance's monitor while starting and stopping, so any
        // download code that synchronizes on the same instance waits until this block ends.
        synchronized (VideoDownloadManager.getInstance()) {
            service.startNormalDownload(track);
            // Polls every thread's stack until one shows a frame in saveData.
            waitUntil("the first block at saveData", () -> running("saveData"));
            service.stopTask();
        }
        // After the monitor is released, waits until no thread is in onResponse, so the reply's
        // handling is over before the checks run.
        waitUntil("the reply handled", () -> !running("onResponse"));
        // Only the first progress report and a stop at 0 bytes come: the block that reached
        // saveData after the stop is not counted.
        assertEquals(List.of("progress 0", "stop 0"), events);
        assertFalse(new File(path + ".TEMP").exists());
    }

    /** DownloadRouteBookHelper's report on the route book of track 1001 from url. */
    private String routeBook(String url) throws Exception {
        // Only the route book URL is set; the video URL is empty.
        Track track = new Track("1001", "西湖环线", url, 0, "", "", ".mp4", 1300000L);
        TrackManager.getInstance().insertOrUpdateTrack(track);
        // The callbacks are polled from the test thread; if both callbacks ran, the joined result
        // would show both words.
        List<String> report = new CopyOnWriteArrayList<>();
        DownloadRouteBookHelper.getInstance().downloadRouteBook(track, new DownloadRouteBookHelper.DownloadRouteBookCallback() {
            public void onDownloadComplete() {
                report.add("complete");
            }

            public void onDownloadFail() {
                report.add("fail");
            }
        });
        waitUntil("the route book", () -> !report.isEmpty());
        return String.join(",", report);
    }

    @Test
    public void aRouteBookIsKeptOnlyWhenItCameWhole() throws Exception {
        startVideoServer();
        String book = "http://127.0.0.1:" + videoServer.getLocalPort() + "/book.xml";
        // an error status, or a body that ends before its length, is no route book
        assertEquals("fail", routeBook(server.url() + "/files/routebook/9999.xml"));
        assertFalse(TrackManager.getInstance().hasTrackRoutebook("1001"));
        // With cutShort 1, the book reply sends 10000 of its announced 20000 bytes.
        cutShort = 1;
        assertEquals("fail", routeBook(book));
        assertFalse(TrackManager.getInstance().hasTrackRoutebook("1001"));

        // a body without a length is read to its end
        noLength = true;
        // cutShort already dropped to 0 at the cut reply, so this reply is whole and ends only
        // when the connection closes.
        assertEquals("complete", routeBook(book));
        assertTrue(TrackManager.getInstance().hasTrackRoutebook("1001"));
        // The stored route book matches the 20000 served bytes exactly.
        assertArrayEquals(Arrays.copyOf(video, 20000),
                Files.readAllBytes(new File(TrackManager.getInstance().buildTrackRoutebookFilePath("1001")).toPath()));
    }
}
