/*
 * Declares no methods of its own beyond the inherited fade-in and fade-out animation getters.
 */
package com.talvetra.vchat.module_room.widget.anim;

public interface FadeAnimationHolder extends FadeAnimationSource {
}
