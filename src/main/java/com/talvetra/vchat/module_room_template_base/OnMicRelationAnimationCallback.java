/*
 * Declares the animations a mic panel can request for a remote id: a plain animation, a labelled
 * relation animation between two views, and a relation graph.
 */
package com.talvetra.vchat.module_room_template_base;

import android.view.View;

import com.talvetra.vchat.module_room_template_base.entity.OnMicRelationGraphAnimationViewInfo;

import java.util.List;

public interface OnMicRelationAnimationCallback {

    void showAnimation(String remote);

    void playRelationAnimation(String remote, View srcView, String srcLabel,View destView,
                               String destLabel, String relationLabel);

    void showRelationGraph(List<OnMicRelationGraphAnimationViewInfo> viewList, String remote);
}
