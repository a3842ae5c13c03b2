/*
 * Media provider whose type is fixed to VIDEO; implementers supply frames.
 */
package com.talvetra.justice.mediadataprovider;

public interface JTVideoDataProvider extends JTMediaDataProvider {
    @Override
    default JTMediaType mediaType() {
        return JTMediaType.VIDEO;
    }
}
