package org.libpag;

/**
 * Stand-in for libpag's PAGText (Tencent's PAG renderer is not served by any registry): the text
 * of an editable text layer.
 */
public class PAGText {
    public String text = "";
}
