/*
 * A StringRecord with sixty slots, indexed by the SLOT_00 to SLOT_59 constants, each equal to its
 * own slot number. Callers fill slots through set and read the whole record back through toString
 * as a comma-separated list in braces. Slots left unset stay null and print as "null".
 */
package com.dorviria.pipline.log.buffer;

public class LogCodes extends StringRecord {

    /**
     * These are public static but not final, so reassigning one changes the index that every later
     * caller uses.
     */
    public static int SLOT_00 = 0;
    public static int SLOT_01 = 1;
    public static int SLOT_02 = 2;
    public static int SLOT_03 = 3;
    public static int SLOT_04 = 4;
    public static int SLOT_05 = 5;
    public static int SLOT_06 = 6;
    public static int SLOT_07 = 7;
    public static int SLOT_08 = 8;
    public static int SLOT_09 = 9;
    public static int SLOT_10 = 10;
    public static int SLOT_11 = 11;
    public static int SLOT_12 = 12;
    public static int SLOT_13 = 13;
    public static int SLOT_14 = 14;
    public static int SLOT_15 = 15;
    public static int SLOT_16 = 16;
    public static int SLOT_17 = 17;
    public static int SLOT_18 = 18;
    public static int SLOT_19 = 19;
    public static int SLOT_20 = 20;
    public static int SLOT_21 = 21;
    public static int SLOT_22 = 22;
    public static int SLOT_23 = 23;
    public static int SLOT_24 = 24;
    public static int SLOT_25 = 25;
    public static int SLOT_26 = 26;
    public static int SLOT_27 = 27;
    public static int SLOT_28 = 28;
    public static int SLOT_29 = 29;
    public static int SLOT_30 = 30;
    public static int SLOT_31 = 31;
    public static int SLOT_32 = 32;
    public static int SLOT_33 = 33;
    public static int SLOT_34 = 34;
    public static int SLOT_35 = 35;
    public static int SLOT_36 = 36;
    public static int SLOT_37 = 37;
    public static int SLOT_38 = 38;
    public static int SLOT_39 = 39;
    public static int SLOT_40 = 40;
    public static int SLOT_41 = 41;
    public static int SLOT_42 = 42;
    public static int SLOT_43 = 43;
    public static int SLOT_44 = 44;
    public static int SLOT_45 = 45;
    public static int SLOT_46 = 46;
    public static int SLOT_47 = 47;
    public static int SLOT_48 = 48;
    public static int SLOT_49 = 49;
    public static int SLOT_50 = 50;
    public static int SLOT_51 = 51;
    public static int SLOT_52 = 52;
    public static int SLOT_53 = 53;
    public static int SLOT_54 = 54;
    public static int SLOT_55 = 55;
    public static int SLOT_56 = 56;
    public static int SLOT_57 = 57;
    public static int SLOT_58 = 58;
    public static int SLOT_59 = 59;

    public LogCodes() {
        // Sizing from SLOT_59 + 1 gives sixty entries, indices 0 to 59; set ignores any larger
        // slot through its length check.
        values = new String[SLOT_59+1];
        for (String value : values){
        }
    }

}
