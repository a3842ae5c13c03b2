package com.meldatra.ui.tools.uitools.window;

import android.content.Context;
import android.view.View;

import com.meldatra.ui.tools.uitools.IUITools;
import com.meldatra.ui.tools.uitools.view.grid.GridLayout;

/**
 * The UI tools window: a grid laid over the screen to check alignment and spacing.
 */
public class UIToolsWindow {
    private final IUITools tools;

    public UIToolsWindow(IUITools tools) {
        this.tools = tools;
    }

    /**
     * Makes a new GridLayout on each call; ShowWindowTools adds it to the window manager.
     */
    public View createView(Context context) {
        return new GridLayout(context);
    }
}
