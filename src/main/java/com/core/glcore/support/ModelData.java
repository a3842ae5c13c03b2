/*
 * Supplies raw model bytes, and FaceRigHelper drops frames while any of them is null or empty.
 */
package com.core.glcore.support;

public interface ModelData {

    /**
     * 获取视频处理器模型文件数据
     */
    byte[] getVideoModel();

    /**
     * 获取视频辅助模型文件数据
     */
    byte[] getVideoAuxModel();


    /**
     * 获取人脸重定向模型文件数据
     */
    byte[] getFaceRigModel();
}
