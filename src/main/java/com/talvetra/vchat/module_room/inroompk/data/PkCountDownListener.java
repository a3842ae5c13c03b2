/*
 * Receives PK countdown text, either one solo value or up to three group values. The one-argument
 * group overload and the static helper fill the omitted values with null.
 */
package com.talvetra.vchat.module_room.inroompk.data;

public interface PkCountDownListener {
    void updateSoloCountDownTime(String time);

    void updateGroupCountDownTime(String first, String second, String third);

    default void updateGroupCountDownTime(String first) {
        updateGroupCountDownTime(first, null, null);
    }

    public static final class PkListenerDefaults {
        // Passes null for every optional argument whose bit is set in mask.
        public static void updateGroupCountDownTime$default(PkCountDownListener listener, String first, String second,
                String third, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateGroupCountDownTime");
            }
            // For example, mask 2 nulls only second and mask 6 nulls both. Bit 1 is never checked,
            // so first is always passed through.
            listener.updateGroupCountDownTime(first, (mask & 2) != 0 ? null : second, (mask & 4) != 0 ? null : third);
        }
    }
}
