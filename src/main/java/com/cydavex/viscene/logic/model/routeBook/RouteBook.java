/*
 * Builds a route from an XML string whose root element is routebook. parse places a pull parser on
 * the root, and readRouteBook walks its direct children. Each track element goes to readTrack, and
 * skip steps over any other element with its whole subtree. readTrack gets the element's text
 * through readText, splits it into points on ";" and each point into fields on ",". Each point
 * becomes one TrackInformation appended to a single list, so points from several track elements
 * end up in document order in one sequence.
 */
package com.cydavex.viscene.logic.model.routeBook;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RouteBook {

    private String name;

    /**
     * Final and filled only by addTrackInformation. getTrack hands out this same list, not a copy.
     */
    private final List<TrackInformation> track = new ArrayList<>();


    public void addTrackInformation(String[] infoSegment) {
        track.add(new TrackInformation(infoSegment));
    }

    public List<TrackInformation> getTrack() {
        return track;
    }





    public static class TrackInformation {

        private final float latitude;
        private final float longitude;
        private final int altitude;
        private final int speed;
        private final int slope;
        private final int distance;
        private final int climb;
        private final int timeStamp;

        /**
         * Fields are read by position: 0 latitude, 1 longitude, 2 altitude, 3 speed, 4 slope, 5
         * distance, 6 climb, 7 time stamp. With fewer than eight entries this throws
         * ArrayIndexOutOfBoundsException, and a non-numeric entry throws NumberFormatException.
         * Entries past index 7 are ignored. Example: "30.5,120.1,12,3,0,100,2,60" gives altitude
         * 12 and time stamp 60.
         */
        private TrackInformation(String[] infoSegment) {
            latitude = Float.parseFloat(infoSegment[0]);
            longitude = Float.parseFloat(infoSegment[1]);
            altitude = Integer.parseInt(infoSegment[2]);
            speed = Integer.parseInt(infoSegment[3]);
            slope = Integer.parseInt(infoSegment[4]);
            distance = Integer.parseInt(infoSegment[5]);
            climb = Integer.parseInt(infoSegment[6]);
            timeStamp = Integer.parseInt(infoSegment[7]);
        }

        public float getLatitude() {
            return latitude;
        }

        public float getLongitude() {
            return longitude;
        }

        public int getAltitude() {
            return altitude;
        }

        public int getClimb() {
            return climb;
        }

        public int getDistance() {
            return distance;
        }

        public int getSlope() {
            return slope;
        }

        public int getSpeed() {
            return speed;
        }

        public int getTimeStamp() {
            return timeStamp;
        }

        /**
         * Longitude is printed before latitude. The label and value pairs are joined with no
         * separator between them.
         */
        @Override public String toString() {
            return "经度为：" + longitude
                    + "纬度为：" + latitude
                    + "海拔为：" + altitude
                    + "速度为：" + speed
                    + "坡度为：" + slope
                    + "距离为：" + distance
                    + "爬升为：" + climb
                    + "时间戳为：" + timeStamp;
        }
    }





    public static RouteBook parse(String trackData) throws XmlPullParserException, IOException {

        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, element names are compared exactly as written in the XML.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(trackData));
        // Moves to the first start tag, skipping leading whitespace, so readRouteBook starts on
        // the root element.
        parser.nextTag();
        return readRouteBook(parser);
    }

    private static RouteBook readRouteBook(XmlPullParser parser) throws XmlPullParserException, IOException {

        RouteBook routeBook = new RouteBook();
        // Throws XmlPullParserException when the root element is not named routebook.
        parser.require(XmlPullParser.START_TAG, null, "routebook");
        // Every child is consumed through its own end tag by readTrack or skip, so the first
        // END_TAG seen at this level is the routebook end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String eventName = parser.getName();
            if (eventName.equals("track")) {
                readTrack(parser, routeBook);
            } else {
                skip(parser);
            }
        }
        return routeBook;
    }

    private static void readTrack(XmlPullParser parser, RouteBook routeBook) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, null, "track");
        // Afterwards the parser stands on the track end tag, which the next require checks. For an
        // empty <track/>, the result is "", split gives [""], and parsing "" as a float throws
        // NumberFormatException. A trailing ";" adds no point, because split drops trailing empty
        // strings.
        String infoList = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, "track");
        String[] trackInfos = infoList.split(";");
        for (String trackInfo : trackInfos) {
            routeBook.addTrackInformation(trackInfo.split(","));
        }
    }

    /**
     * Must be called on a start tag. It returns after consuming the matching end tag. Trace for
     * <a><b/></a>: depth starts at 1 for <a>, <b> raises it to 2, </b> lowers it to 1, and </a>
     * lowers it to 0, which ends the loop.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {

        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * When the next event is text, it returns that text and advances to the following tag.
     * Otherwise it returns "" and leaves the parser on the event it just reached, such as the end
     * tag of an empty element.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

}
