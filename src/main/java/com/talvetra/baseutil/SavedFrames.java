package com.talvetra.baseutil;

/**
 * One block of media frames handed along the media pipeline, with its bytes.
 */
public class SavedFrames {
    /**
     * A public, mutable field; anyone holding the block can read or replace the bytes.
     */
    public byte[] frameBytesData;
}
