/*
 * Sharpens by combining an unblurred copy of the input with a Gaussian-blurred copy in a mask
 * stage. A pass-through fans the input out to both the blur and the mask, and the mask's output
 * feeds this group; setModel tunes the blur radius and the mask's intensity and threshold.
 */
package com.talvetra.velib.filter;

import android.util.Log;

import com.talvetra.velib.adjust.PrecisionFilter;
import com.talvetra.velib.anim.model.FilterModel;
import com.talvetra.velib.filter.core.GpuFilter;
import com.talvetra.velib.filter.core.PassThroughFilter;

public class UnsharpMaskFilter extends GpuFilter implements PrecisionFilter {
    private PassThroughFilter passFilter = new PassThroughFilter();
    private GaussianBlurFilter blurFilter = new GaussianBlurFilter(0.0f);

    private MaskCombineFilter maskFilter = new MaskCombineFilter();

    public UnsharpMaskFilter() {
        super();

        passFilter.addTarget(blurFilter);

        // Input slot 0 receives the unblurred image and slot 1 the blurred one.
        maskFilter.registerInputLocation(passFilter, 0);
        maskFilter.registerInputLocation(blurFilter, 1);
        passFilter.addTarget(maskFilter);
        blurFilter.addTarget(maskFilter);
        maskFilter.addTarget(this);

        registerInitialFilter(passFilter);

        registerFilter(blurFilter);

        registerTerminalFilter(maskFilter);
    }

    @Override
    public void setModel(FilterModel.FilterParams params) {
        if (blurFilter != null) {
            // Null params yields radius 0, intensity 0.5 and threshold 0.02.
            blurFilter.setRadius(params == null ? 0.0f : params.getRadius());
            Log.i("janedoe", "radius === " + (params == null ? 0.0f : params.getRadius()));
        }

        if (maskFilter != null) {
            maskFilter.setIntensity(params == null ? 0.5f : params.getIntensity());
            Log.i("janedoe", "radius === " + (params == null ? 0.5f : params.getIntensity()));

            maskFilter.setThreshold(params == null ? 0.02f : params.getThreshold());
            Log.i("janedoe", "radius === " + (params == null ? 0.02f : params.getThreshold()));
        }
    }

    @Override
    public void setPrecision(String precision) {
        // Only the blur and mask stages take a precision; the pass-through stage is left as is.
        if (maskFilter != null) {
            maskFilter.setPrecision(precision);
        }

        if(blurFilter != null) {
            blurFilter.setPrecision(precision);
        }
    }
}
