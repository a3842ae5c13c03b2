package com.talvetra.medialog;

/**
 * Writes a log record as one line of columns: the values in the order given, joined by commas,
 * with null written as an empty column.
 */
public final class RecordFormatter {
    private RecordFormatter() {
    }

    public static String format(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Values are not escaped, so a comma inside a value splits it into two columns.
            if (values[i] != null) {
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }
}
