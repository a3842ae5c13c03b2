/*
 * Media provider whose type is fixed to ANIMATION; implementers supply the frames.
 */
package com.talvetra.justice.mediadataprovider;

/**
 * gif图提供者
 */
public interface JTAnimationDataProvider extends JTMediaDataProvider {
    @Override
    default JTMediaType mediaType() {
        return JTMediaType.ANIMATION;
    }
}
