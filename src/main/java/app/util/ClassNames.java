package app.util;

public final class ClassNames {
    /**
     * Appends the class's simple name to the builder and returns the builder's full text.
     */
    public static String appendSimpleName(Class<?> clazz, StringBuilder str) {
        str.append(clazz.getSimpleName());
        return str.toString();
    }
}
