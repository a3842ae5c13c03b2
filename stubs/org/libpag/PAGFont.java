package org.libpag;

import android.graphics.Typeface;

import java.io.File;

/**
 * Stand-in for libpag's PAGFont (Tencent's PAG renderer is not served by any registry):
 * registering a font file checks that Android can read it; the stand-in draws no text with it.
 */
public class PAGFont {
    public String fontFamily = "";
    public String fontStyle = "";

    /** The registered font, or null when the file is missing or is no font. */
    public static PAGFont RegisterFont(String fontPath) {
        if (fontPath == null || !new File(fontPath).isFile()) {
            return null;
        }
        try {
            Typeface.createFromFile(fontPath);
        } catch (RuntimeException e) {
            return null;
        }
        PAGFont font = new PAGFont();
        String name = new File(fontPath).getName();
        int dot = name.lastIndexOf('.');
        // Family comes from the file name; libpag reads it from the font.
        font.fontFamily = dot > 0 ? name.substring(0, dot) : name;
        return font;
    }
}
