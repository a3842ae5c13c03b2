package com.meldatra.login;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Finds the view a user sees by its text, in a screen or in the dialogs shown, and taps it. */
public final class ByText {
    private ByText() {
    }

    /**
     * Depth-first in child order; the first shown TextView whose whole text equals text wins, null
     * when none does.
     */
    public static View find(View root, String text) {
        // isShown leaves out text in hidden or gone views, so only what the user sees matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the text in the dialogs now showing, the latest first; null when none shows it. */
    public static View inDialogs(String text) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            // The shown list keeps dialogs already dismissed; isShowing skips them.
            View found = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Throws AssertionError, so a missing dialog fails the test at the tap, not at a later assert.
     */
    public static void tapInDialogs(String text) {
        View view = inDialogs(text);
        if (view == null) {
            throw new AssertionError("no dialog shows " + text);
        }
        view.performClick();
    }
}
