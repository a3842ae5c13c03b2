/*
 * Subtype of ImageSource2 that adds no methods of its own.
 */
package com.dorviria.pipline.MomoInterface.source;

public interface BeautyLiveControl extends ImageSource2 {

}
