/*
 * Declares the control surface for a filter. It covers enable and visibility switches, setters for
 * flags, levels, intensity and parameters keyed by int, and lifecycle calls. It also holds
 * duration and timestamp accessors and registration of FrameHooks callbacks for filtered, dropped
 * and rendered frames.
 */
package com.dorviria.pipline.MomoInterface.control;

import android.os.Bundle;

import com.dorviria.pipline.frame.hook.FrameHooks;

public interface FilterControl {
    /**
     * @param enabled
     */
    void setEnabled(boolean enabled);

    boolean isFilterLoaded(String type);

    /**
     * set flag
     * @param flag
     */
    void setFlag(int flag, boolean value);

    void setFlagFor(int flag, boolean value);

    /**
     * Takes two floats per key, whereas setParamInt pairs a float max with an int value and
     * setParamRange adds explicit min and max bounds.
     */
    void setParam(int key, float value1, float value2);

    void setParamInt(int key, float max, int value);

    void setLevel(int key, int val);

    void setLevelValue(int level, int value, float intensity);

    /**
     *
     * @param intensity
     */
    void setIntensity(float intensity);

    void setEnabledAt(int position, boolean state);

    void resume();

    void reset();

    void pause();

    void clear();

    void flush();

    void release();

    void setStrength(float action);

    boolean hasFilter(String extras);


    /**
     * Nested callback receiving an int event id and a Bundle of extra parameters; no method of
     * FilterControl takes one.
     */
    interface EventListener2 {
        /**
         * @param event The event id
         * @param param Bundle
         */
        public void onEvent(int event, Bundle param);
    }


    void setVisible(boolean value);

    long getDuration();

    long getTimestamp();

    void setDuration(long value);

    void setTimestamp(long value);

    float getStrength();

    void setParamRange(int index, float value, float min, float max);

    void prepare();

    /**
     * 添加一个FrameFilter
     * @param filter 要添加的FrameFilter
     */
    void addFrameFilter(FrameHooks.FrameFilter filter);

    /**
     * 添加一个OnFrameDropped
     * @param listener 要添加的OnFrameDropped
     */
    void addOnFrameDropped(FrameHooks.OnFrameDropped listener);

    /**
     * 添加一个OnFrameRendered
     * @param listener 要添加的OnFrameRendered
     */
    void addOnFrameRendered(FrameHooks.OnFrameRendered listener);

}
