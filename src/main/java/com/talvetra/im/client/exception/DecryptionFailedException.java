/*
 * Message-less IMPbException for decryption failures; only the implicit default constructor
 * exists.
 */
package com.talvetra.im.client.exception;

public class DecryptionFailedException extends IMPbException {
    private static final long serialVersionUID = 1419180202788503074L;
}
