package support.text.builder.util;

/**
 * Stand-in for the outside string-builder helper that the push SDK's tasks use (on no registry):
 * create(text) hands out a fresh StringBuilder that starts with the text.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text == null ? "" : text);
    }
}
