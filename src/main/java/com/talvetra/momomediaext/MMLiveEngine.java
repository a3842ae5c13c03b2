/*
 * Holds an enum of three engine kinds (play, push and none) and adds no other behaviour.
 */
package com.talvetra.momomediaext;

import com.meituan.robust.ChangeQuickRedirect;

public class MMLiveEngine {
    public static ChangeQuickRedirect changeQuickRedirect;

    public enum MMLiveEngineType
    /**播放引擎*/
    {LIVE_ENGINE_TYPE_PLAY,
    /**推流引擎*/
    LIVE_ENGINE_TYPE_PUSH,
    /**无引擎*/
    LIVE_ENGINE_TYPE_NONE;

        public static ChangeQuickRedirect changeQuickRedirect;
}
    ;
}
