/*
 * Maps a speed to a power value by reading a fixed table indexed by whole speed values. A
 * fractional speed takes the mean of the entries at its floor and ceiling. Any speed whose floor
 * or ceiling falls outside the table returns 0.
 */
package com.cydavex.viscene.logic.util.PowerAndSpeed;

/**
* @Description: Speed To Power Conversion
*/
public class SpeedToPower {
    private static final double[] powers = new double[]{
            0, 7.3, 9.2, 11.1, 13.1, 15.2, 17.4, 19.7, 22.1, 24.6, 27.3, 30.2, 33.3, 36.6, 40.1,
            43.8, 47.8, 52.1, 56.7, 62, 68.3, 75.7, 84.2, 94, 104.5, 115.5, 126.5, 137.5,
            149, 161, 174, 188, 203, 218.5, 234.5, 251.5, 269.5, 288, 307, 327,
            348, 369, 391, 414, 438, 463, 490, 518, 547, 577,
            608, 640, 673, 707, 742, 778, 815, 853, 892, 932, 973
    };
    public static synchronized double speedToPower(double speed){
        // Example: speed 2.5 gives ceiling 3 and floor 2, so the result is (11.1 + 9.2) / 2 =
        // 10.15. A whole speed such as 4 gives the same index twice, so it returns its own entry.
        int speedInt = (int)Math.ceil(speed);
        int speedIntDown = (int)Math.floor(speed);
        // The table holds 61 entries, indices 0 to 60. Speed 60 returns 973, while 60.1 has
        // ceiling 61 and returns 0.
        if( speedInt < 0 || speedInt >= powers.length
                || speedIntDown < 0 || speedIntDown >= powers.length)
            return 0;
        else
            return (powers[speedInt] + powers[speedIntDown]) / 2;
    }
}
