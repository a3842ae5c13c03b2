/*
 * Supplies one Animation for fading in and one for fading out.
 */
package com.talvetra.vchat.module_room.widget.anim;

import android.view.animation.Animation;

public interface FadeAnimationSource {
    Animation getFadeInAnimation();

    Animation getFadeOutAnimation();
}
