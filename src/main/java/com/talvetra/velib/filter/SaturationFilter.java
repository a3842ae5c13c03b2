/*
 * Adjusts colour saturation in a fragment shader by blending each pixel between its grey luminance
 * and its original colour, with the blend factor uploaded as a uniform on every pass.
 */
package com.talvetra.velib.filter;

import android.opengl.GLES20;
import android.util.Log;

import com.talvetra.velib.adjust.PrecisionFilter;
import com.talvetra.velib.anim.model.FilterModel;
import com.talvetra.velib.filter.core.Filter;

public class SaturationFilter extends Filter implements PrecisionFilter {
    private float saturation;//滤镜强度
    private int saturationLocation;

    //精度
    private String precision = "mediump";

    @Override
    public void setModel(FilterModel.FilterParams params) {
        // Null params gives 1.0, which leaves colours unchanged; 0 gives greyscale and values
        // above 1 push colours further from grey.
        saturation = params == null ? 1.0f : params.getSaturation();
        Log.i("janedoe", "saturation === " + saturation);
    }

    @Override
    public void setPrecision(String precision) {
        this.precision = precision;
    }

    @Override
    public String getFragmentShader() {
        // Precision is written into the source text, so setPrecision must run before the shader is
        // built. Example: red (1,0,0) with saturation 0.5 has luminance 0.2125 and becomes about
        // (0.606, 0.106, 0.106).
        return "precision " + precision + " float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float u_Saturation;\n" +
                "const vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
                "void main(){\n" +
                "   vec4 color = texture2D(inputImageTexture0,textureCoordinate);\n" +
                "   float luminance = dot(color.rgb, luminanceWeighting);\n" +
                "   vec3 greyScaleColor = vec3(luminance);\n" +
                "   gl_FragColor = vec4(mix(greyScaleColor, color.rgb, u_Saturation), color.a);\n" +
                "}\n";
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        saturationLocation = GLES20.glGetUniformLocation(programHandle, "u_Saturation");
    }


    @Override
    public void passShaderValues() {
        super.passShaderValues();
        // 传递滤镜强度
        GLES20.glUniform1f(saturationLocation, saturation);
    }
}
