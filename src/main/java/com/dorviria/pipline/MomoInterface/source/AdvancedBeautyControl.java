/*
 * Beauty control that also accepts a BasicFilter processor and an explicit initialize step.
 */
package com.dorviria.pipline.MomoInterface.source;

public interface AdvancedBeautyControl extends BeautyControl {
    void setProcessor(project.android.imageprocessing.filter.BasicFilter processor);

    void initialize();

}
