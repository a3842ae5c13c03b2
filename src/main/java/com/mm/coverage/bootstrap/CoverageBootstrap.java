/*
 * Entry point taking an Android context and a callback that supplies coverage configuration.
 */
package com.mm.coverage.bootstrap;

import android.content.Context;

public class CoverageBootstrap {

    public static void start(Context context, CoverageCallback coverageCallback) {
    }

}
