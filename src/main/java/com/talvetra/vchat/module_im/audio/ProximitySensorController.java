/*
 * Watches a sensor obtained from SensorManager and tells a listener whether playback should use
 * the speaker. register looks up the SensorManager and attaches the shared sensorListener. That
 * listener compares each reading with the sensor's maximum range: a reading at or above the range
 * reports speaker on, and anything lower reports speaker off. unregister detaches the same
 * listener and does nothing unless register has found a SensorManager.
 */
package com.talvetra.vchat.module_im.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Name:  ProximitySensorController
 */
public class ProximitySensorController {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private SpeakerChangeListener speakerListener;
    /**
     * A single listener instance is shared by register and unregister, so unregister removes
     * exactly what register added.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 34440, new Class[]{SensorEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // Any exception while reading the event, such as from an empty values array, is
            // swallowed and no callback fires.
            try {
                float f_proximiny = event.values[0];
                VLog.error("SensorEventListener", "onSensorChanged: f_proximiny" + f_proximiny);
                // Worked case: with a maximum range of 5.0, a reading of 5.0 reports true and a
                // reading of 0.0 reports false.
                if (f_proximiny >= proximitySensor.getMaximumRange()) {
                    if (speakerListener != null) {
                        speakerListener.onSpeakerChanged(true);
                    }
                } else if (speakerListener != null) {
                    speakerListener.onSpeakerChanged(false);
                }
            } catch (Exception e) {
            }
        }
    };

    public interface SpeakerChangeListener {
        void onSpeakerChanged(boolean speakerOn);
    }

    public void setSpeakerListener(SpeakerChangeListener listener) {
        // A null listener is ignored, so this method cannot clear a listener that is already set.
        if (listener != null) {
            speakerListener = listener;
        }
    }

    public void register(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 34438, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null && sensorListener != null) {
            proximitySensor = sensorManager.getDefaultSensor(8);
            sensorManager.registerListener(sensorListener, proximitySensor, 3);
        }
    }

    public void unregister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34439, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }
}
