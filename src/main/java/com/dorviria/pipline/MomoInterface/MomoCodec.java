package com.dorviria.pipline.MomoInterface;

import android.opengl.EGLContext;
import android.view.Surface;

import com.talvetra.baseutil.SavedFrames;
import com.talvetra.medialog.LogEvent;
import com.talvetra.medialog.MediaLogUploader;
import com.dorviria.pipline.MomoInterface.control.FilterControl;
import com.dorviria.pipline.settings.PipelineSettings;
import com.dorviria.pipline.codec.MediaBaseCodecFilter;
import com.dorviria.pipline.PipelineContext;

import java.nio.ByteBuffer;

/**
 * 编解码器接口
 */
public interface MomoCodec {

    /**
     * 编解码不同阶段的标志
     */
    enum MomoCodecState{
        /**
         * The constant order fixes each constant's ordinal, so reordering changes any value
         * derived from ordinal().
         */
        START,
        STOP,
        WAIT;
    }

    /**
     * 获取编解码器的状态
     * @return 编解码器的状态
     */
    int getStatus();

    /**
     * 获取编解码filter
     * @return filter的实例
     */
    MediaBaseCodecFilter getFilter();

    /**
     * 启动
     */
    void start();

    /**
     * 暂停
     */
    void pause();

    /**
     * 继续
     */
    void resume();

    /**
     * 停止
     */
    void stop();

    /**
     * 刷新编解码器
     */
    void flush();

    /**
     * 摧毁编解码器
     */
    void destroy();

    /**
     * 释放编解码器
     */
    void release();

    /**
     * 设置文件路径
     * @param outputPath
     */
    void setOutputPath(String outputPath);

    /**
     * 设置输出
     * @param path
     * @param period
     */
    void setOutput(String path, int period);

    /**
     * 设置输入地址
     * @param inputPath
     */
    void setInputPath(String inputPath);

    /**
     * 查询编解码器是否正在运行
     * @return
     */
    boolean isRunning();

    /**
     * 编解码器的长宽
     * @param width
     * @param height
     */
    void setSize(int width, int height);

    /**
     * 编解码器码率
     * @param bps
     * @param fps
     * @param ml
     */
    void configure(int bps, int fps, MediaLogUploader ml);

    /**
     * 获取用于编码的surface
     * @return
     */
    Surface getInputSurface();

    /**
     * 设置事件回调
     * @param eventListener
     */
    void setListener(LogEvent eventListener);

    /**
     * 设置编解码回调
     * @param callback filter
     */
    void setCodecCallback(FilterControl callback);

    /**
     * 绑定egl上下文
     * @param settings
     * @param sharedEGLContext
     */
    void attachEglContext(PipelineSettings settings, EGLContext sharedEGLContext);

    /**
     * 更新egl上下文
     * @param settings
     * @param sharedEGLContext
     */
    void updateEglContext(PipelineSettings settings, EGLContext sharedEGLContext);

    /**
     * 将编解码绑定到pipeline
     * @param ctx
     * @param settings
     */
    void attachInput(PipelineContext ctx, PipelineSettings settings);

    /**
     * 写入一帧数据
     * @param data
     */
    void writeBuffer(ByteBuffer data);

    /**
     * 输出视频流
     * @param data
     */
    void queueFrame(ByteBuffer data);

    /**
     * 保存视频帧
     * @param frames
     */
    void saveFrames(SavedFrames frames);

    /**
     * 存放一帧数据
     * @param data
     */
    boolean offerBuffer(ByteBuffer data);

    /**
     * Unlike the other members here, this one carries no doc comment; its effect is up to each
     * implementation.
     */
    void setEnabled(boolean enabled);
}
