package com.meldatra.ui.tools.uitools;

/**
 * The host's side of the UI tools window: the app hands one in when it opens the window.
 */
public abstract class IUITools {
}
