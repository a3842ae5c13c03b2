package com.talvetra.vchat.launch.task;

/**
 * A start-up task of the app itself (as against a library's); scheduled like any {@link BaseTask}.
 */
public abstract class AppTask extends BaseTask {
}
