package com.talvetra.velib.anim.target;

/**
 * 动画标志，实现下面相应的接口
 * {@link RotationTarget} rotation 旋转
 * {@link AlphaTarget} alpha 透明度
 * {@link TranslationTarget} translate 偏移
 * {@link PathTarget} 使用贝塞尔作为偏移
 * {@link ScaleTarget} 缩放
 */
public interface AnimTarget {
}
