package com.meldatra.easyfloat.enums;

/** Stand-in for EasyFloat's show pattern: when a floating window is visible. */
public enum ShowPattern {
    CURRENT_ACTIVITY,
    FOREGROUND,
    BACKGROUND,
    ALL_TIME
}
