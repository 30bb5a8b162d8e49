/*
 * Holds Bluetooth UUID constants: service UUIDs as one-element arrays and as plain strings, plus
 * characteristic UUIDs. Each is a 16-bit number inside the standard base UUID
 * 0000xxxx-0000-1000-8000-00805f9b34fb.
 */
package com.cydavex.viscene.logic.model.Ble;

public class mUUID {
    /**
     * The array forms are for calls that take several UUIDs, and nothing supplies an empty set.
     * BAT_SERVICE has no plain-string twin.
     */
    public static final String[] HR_SERVICE = new String[]{"0000180d-0000-1000-8000-00805f9b34fb"};
    public static final String[] CSC_SERVICE = new String[]{"00001816-0000-1000-8000-00805f9b34fb"};
    public static final String[] CP_SERVICE = new String[]{"00001818-0000-1000-8000-00805f9b34fb"};
    public static final String[] FM_SERVICE = new String[]{"00001826-0000-1000-8000-00805f9b34fb"};
    public static final String[] BAT_SERVICE = new String[]{"0000180f-0000-1000-8000-00805f9b34fb"};
    public static final String[] nothing = new String[0];

    /**
     * Same values as the array entries above, as single strings.
     */
    public static final String hr_SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";
    public static final String csc_SERVICE = "00001816-0000-1000-8000-00805f9b34fb";
    public static final String cp_SERVICE = "00001818-0000-1000-8000-00805f9b34fb";
    public static final String fm_SERVICE = "00001826-0000-1000-8000-00805f9b34fb";

    /**
     * Characteristic UUIDs on the same base UUID.
     */
    public static final String HR_CHAR = "00002a37-0000-1000-8000-00805f9b34fb";
    public static final String CSC_CHAR = "00002a5b-0000-1000-8000-00805f9b34fb";
    public static final String CP_CHAR = "00002a63-0000-1000-8000-00805f9b34fb";
    public static final String FM_CHAR = "00002ad2-0000-1000-8000-00805f9b34fb";
    public static final String BAT_CHAR = "00002a19-0000-1000-8000-00805f9b34fb";
    public static final String FM_Control_CHAR = "00002ad9-0000-1000-8000-00805f9b34fb";
    public static final String FM_STATUS = "00002ada-0000-1000-8000-00805f9b34fb";

}
