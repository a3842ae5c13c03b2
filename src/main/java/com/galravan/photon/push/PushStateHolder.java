/*
 * Keeps one shared SettingsHolder, built with a null argument at class initialization.
 */
package com.galravan.photon.push;

public class PushStateHolder {
    static SettingsHolder instance = new SettingsHolder(null);
}
