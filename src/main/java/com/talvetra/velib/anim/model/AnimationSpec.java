/*
 * Holds an animation description that Gson fills from JSON, with layers, filter transforms, mesh
 * mix settings and a loop flag; it has getters only, so its content comes from deserialization.
 */
package com.talvetra.velib.anim.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class AnimationSpec {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String version;
    private String name;
    /**
     * Joins version and name with a slash, so version "2" and name "fade" give "2/fade"; a null
     * field prints as "null".
     */
    public String getFullName() {
        // If a Robust patch handles this method, its result is returned and the body below is
        // skipped.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63694, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        return version + "/" + name;
    }

    private Layer startLayer;
    private Layer endLayer;

    public Layer getStartLayer() {
        return startLayer;
    }

    public Layer getEndLayer() {
        return endLayer;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    private List<Layer> layers;
    private List<FilterModel> transforms;
    public List<FilterModel> getTransforms() {
        return transforms;
    }
    @SerializedName("mix_settings")
    private MeshData mixSettings;
    public MeshData getMixSettings() {
        return mixSettings;
    }


    @SerializedName("loopON")
    private boolean loopOn;

    public boolean isLoopOn() {
        return loopOn;
    }
}
