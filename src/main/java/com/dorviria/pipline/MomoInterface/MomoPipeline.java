/*
 * Declares what a pipeline must provide: configuration through settings, size and mode, lifecycle
 * calls from start to destroy, and a graph built by adding image sources, codecs, GL processors
 * and many kinds of listener. PipelineContext ties the pieces together: getOutput and
 * getSourceContext hand out contexts, and each ImageSource2 binds to one through attachContext.
 * Most source attachments, and the playback, publish and data listeners, come in add and remove
 * pairs that take the same arguments, so teardown should mirror setup. Codecs join either bare or
 * with their own PipelineSettings, and sources can be routed into a codec or straight to a GL
 * renderer.
 */
package com.dorviria.pipline.MomoInterface;

import com.core.glcore.cv.CvListener;
import com.talvetra.medialog.MediaLogUploader;
import com.dorviria.pipline.MomoInterface.control.FrameCallback;
import com.dorviria.pipline.MomoInterface.source.AdvancedBeautyControl;
import com.dorviria.pipline.MomoInterface.source.ImageSource2;
import com.dorviria.pipline.MomoInterface.stats.StringInfo;
import com.dorviria.pipline.PipelineContext;
import com.dorviria.pipline.PipelineHelper;
import com.dorviria.pipline.extra.ExtraListener;
import com.dorviria.pipline.frame.hook.FrameHooks;
import com.dorviria.pipline.PipelineEventHandler.DataListener;
import com.dorviria.pipline.PipelineEventHandler.FrameListener;
import com.dorviria.pipline.PipelineEventHandler.PlaybackListener;
import com.dorviria.pipline.PipelineEventHandler.PublishListener;
import com.dorviria.pipline.report.Reporter;
import com.dorviria.pipline.settings.PipelineSettings;

/**
 * pipeline系统需要实现的功能
 */
public interface MomoPipeline {
    // 硬解和软解
    enum DecodeType{
        HARD_DECODE,
        SOFT_DECODE
    }

    /**
     * 设置pipeline配置
     * @param settings
     */
    void setSettings(PipelineSettings settings);

    /**
     * 初始化长宽
     * @param width
     * @param height
     * @param ml
     */
    void configureSize(int width, int height, MediaLogUploader ml);

    /**
     * 设置pipeline的模式
     * @param mode
     */
    void setMode(int mode);

    /**
     * Lifecycle calls return nothing, so their outcome is visible only through isRunning,
     * isPrepared or listeners such as those registered with addStateListener.
     */
    void startPipeline();

    void stopPipeline();

    void resumePipeline();

    void pausePipeline();

    void flushPipeline();

    void releasePipeline();

    void destroyPipeline();

    boolean isRunning();

    boolean isPrepared();

    /**
     * Returns the pipeline's own output context, which is separate from the per-source contexts
     * that getSourceContext returns for a given ImageSource2.
     */
    PipelineContext getOutput();

    /**
     * 获取数据源对应的PipelineContext
     * @param source
     * @return
     */
    PipelineContext getSourceContext(ImageSource2 source);

    /**
     * 获取当前的帧数信息
     * @return
     */
    int getCurrentFrame();

    /**
     * 设置帧率
     * @param fps
     */
    void setFrameRate(int fps);

    /**
     * Returns a PipelineEventHandler FrameListener rather than a StatsReport or StatsCollector.
     */
    FrameListener getStats();

    /**
     * 增加一个数据源
     * @param source
     */
    void addImageSource(ImageSource2 source);

    /**
     * 向pipeline中新增编解码器
     * @param codec
     */
    void addCodec(MomoCodec codec);

    /**
     * Variant of addCodec that also hands over a PipelineSettings, the same settings type
     * MomoCodec.attachInput and attachEglContext receive.
     */
    void addCodecWithSettings(MomoCodec codec, PipelineSettings settings);

    /**
     * 向pipeline中新增对象
     * @param object
     */
    void addObject(Object object);

    void addSourceWithFlag(ImageSource2 source, Object object, boolean flag);

    /**
     * 向其中一个编解码器中新增数据源
     * @param source
     * @param mediaCodec
     * @param settings
     */
    void addSourceToCodec(ImageSource2 source, MomoCodec mediaCodec, PipelineSettings settings);

    /**
     * Routes a source straight to a GLTextureInputRenderer; removeSourceWithTarget undoes it when
     * given the same source and target.
     */
    void addSourceWithTarget(ImageSource2 source, project.android.imageprocessing.output.GLTextureInputRenderer target);

    /**
     * 移除pipeline数据源
     * @param source
     */
    void removeImageSource(ImageSource2 source);

    /**
     * 移除一个编解码器中的数据源
     * @param source
     * @param mediaCodec
     * @param settings
     */
    void removeSourceFromCodec(ImageSource2 source, MomoCodec mediaCodec, PipelineSettings settings);

    void removeSourceWithTarget(ImageSource2 source, project.android.imageprocessing.output.GLTextureInputRenderer target);

    void addPlaybackListener(PlaybackListener listener);

    void removePlaybackListener(PlaybackListener listener);

    void addPublishListener(PublishListener listener);

    void removePublishListener(PublishListener listener);

    void addDataListener(DataListener listener);

    void removeDataListener(DataListener listener);

    /**
     * detachObject and removeObject both take a plain Object, and the signatures alone do not tell
     * them apart, so check the implementation before choosing one.
     */
    void detachObject(Object codec);

    /**
     * 移除pipeline中的指定的对象
     * @param object
     */
    void removeObject(Object object);

    /**
     * 移除指定的数据源
     * @param source 数据源
     */
    void removeSource(ImageSource2 source);

    void addImageProcessor(project.android.imageprocessing.filter.BasicFilter processor);

    /**
     * @param processor 数据处理对象
     * @param name 数据处理对象名字
     */
    void addProcessorWithTag(project.android.imageprocessing.GLRenderer processor, String name);

    /**
     * Registers a FrameCallback, whose FrameProcessor maps one SavedFrames to another for each
     * frame.
     */
    void addAdvancedBeauty(FrameCallback control);

    void addAdvancedBeautyControl(AdvancedBeautyControl control);

    void addStringInfo(StringInfo str);

    /**
     * 添加一个报告监听器
     * @param listener 报告监听器
     */
    void addReportListener(Reporter.ReportListener listener);

    /**
     * 通过Codec添加一个报告监听器
     * @param listener 报告监听器
     * @param codec Codec实例
     */
    void addReportListenerToCodec(Reporter.ReportListener listener, MomoCodec codec);

    void addExtraListener(ExtraListener listener);

    void addFrameFilter(FrameHooks.FrameFilter filter);

    void addStateListener(PipelineHelper.StateListener listener);

    void setCvListener(final CvListener listener);
}
