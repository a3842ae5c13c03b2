package com.mm.rifle.exception;

/**
 * Kind of an exception reported through Rifle.reportException.
 */
public enum RifleExceptionType {
    /**
     * The only constant, so every reported exception has this type.
     */
    JAVA
}
