/*
 * Marker interface with no members of its own, implemented by RoomMessage2 and its Builder.
 */
package com.galravan.photon.im.message;

public  interface RoomMessageOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {
}
