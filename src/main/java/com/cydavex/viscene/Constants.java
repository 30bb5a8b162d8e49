package com.cydavex.viscene;

/**
 * Global settings read by the rest of the app; both fields can be changed at run time.
 */
public class Constants {
    /** LogUtil writes to the log only while this is set. */
    public static boolean isDebug = false;

    /** Scheme, host and port of the app's server, with no trailing slash; every request is built on it. */
    public static String serverUrl = "http://api-server.example";
}
