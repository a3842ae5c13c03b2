package com.dorviria.pipline.codec;

/**
 * Base of the pipeline's codec filters; a MomoCodec hands out its filter as this type.
 */
public abstract class MediaBaseCodecFilter {
}
