/*
 * Holds a static initialized flag. Loading the class calls View.generateViewId once in its static
 * initializer.
 */
package app.game;

import android.view.View;

public class GameBootstrap {
    public static boolean initialized = false;

    static {
        View.generateViewId();
    }


}
