/*
 * Read-only string entry made of a key, value, source, label and type code.
 */
package com.dorviria.pipline.MomoInterface.stats;

public interface StringInfo {
    String getKey();

    String getValue();

    String getSource();

    String getLabel();

    int getType();
}
