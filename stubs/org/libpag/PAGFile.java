package org.libpag;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for libpag's PAGFile (Tencent's PAG renderer is not served by any registry). A file
 * loads when it starts with the PAG signature ("PAG"); the stand-in does not decode its tags, so
 * it knows no layers, size or length (0), and it keeps the texts and images that are put in its
 * editable slots.
 */
public class PAGFile extends PAGComposition {
    private final String path;
    private final Map<Integer, PAGText> texts = new HashMap<>();
    private final Map<Integer, PAGImage> images = new HashMap<>();

    private PAGFile(String path) {
        super(0, 0);
        this.path = path;
    }

    /** The file at {@code path}, or null when it is missing or is no PAG file. */
    public static PAGFile Load(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return fromStream(in, path);
        } catch (IOException e) {
            return null;
        }
    }

    /** The file {@code fileName} of the app's assets, or null when it is missing or is no PAG file. */
    public static PAGFile Load(AssetManager manager, String fileName) {
        if (manager == null || fileName == null) {
            return null;
        }
        try (InputStream in = manager.open(fileName)) {
            return fromStream(in, "assets://" + fileName);
        } catch (IOException e) {
            return null;
        }
    }

    public static PAGFile Load(byte[] bytes) {
        return isPag(bytes) ? new PAGFile("") : null;
    }

    private static PAGFile fromStream(InputStream in, String path) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        byte[] buffer = new byte[3];
        int n;
        while (head.size() < 3 && (n = in.read(buffer, 0, 3 - head.size())) != -1) {
            head.write(buffer, 0, n);
        }
        return isPag(head.toByteArray()) ? new PAGFile(path) : null;
    }

    private static boolean isPag(byte[] bytes) {
        return bytes != null && bytes.length >= 3 && bytes[0] == 'P' && bytes[1] == 'A' && bytes[2] == 'G';
    }

    public String path() {
        return path;
    }

    /**
     * Counts only the slots that were replaced; libpag counts the file's editable text layers.
     */
    public int numTexts() {
        return texts.size();
    }

    public int numImages() {
        return images.size();
    }

    /** The text put in slot {@code index}, or null when none was. */
    public PAGText getTextData(int index) {
        // A slot never replaced gives null here; libpag returns the text the file holds.
        PAGText text = texts.get(index);
        if (text == null) {
            return null;
        }
        PAGText copy = new PAGText();
        copy.text = text.text;
        return copy;
    }

    public void replaceText(int index, PAGText text) {
        if (text == null) {
            texts.remove(index);
        } else {
            texts.put(index, text);
        }
    }

    public void replaceImage(int index, PAGImage image) {
        if (image == null) {
            images.remove(index);
        } else {
            images.put(index, image);
        }
    }
}
