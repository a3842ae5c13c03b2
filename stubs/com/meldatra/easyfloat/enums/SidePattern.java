package com.meldatra.easyfloat.enums;

/** Stand-in for EasyFloat's side pattern: which screen edge a dragged floating window settles on. */
public enum SidePattern {
    DEFAULT,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    RESULT_HORIZONTAL,
    RESULT_VERTICAL,
    RESULT_SIDE
}
