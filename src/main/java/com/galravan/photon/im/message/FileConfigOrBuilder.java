/*
 * Interface implemented by both FileConfig and its Builder; it declares no methods.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface FileConfigOrBuilder
        extends MessageLiteOrBuilder {
}
