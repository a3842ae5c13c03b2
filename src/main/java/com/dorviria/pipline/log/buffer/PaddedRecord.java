/*
 * Two-slot StringRecord starting as single spaces, printing "{ , }" until set.
 */
package com.dorviria.pipline.log.buffer;

public class PaddedRecord extends StringRecord {

    public static int SPARE_0 = 0;
    public static int SPARE_1 = 0;

    public PaddedRecord() {
        values = new String[]{" ", " "};
    }
}
