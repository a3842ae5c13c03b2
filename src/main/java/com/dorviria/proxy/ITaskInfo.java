/*
 * Defines the base record for one download task, together with the integer code tables it is
 * filled from: business and transfer types, task status, priority, end reasons with their
 * sub-reasons, and switch report types. Status and end-reason codes also serve as indexes into
 * parallel text arrays. getSubReasonString maps a sub-reason code to its display text and falls
 * back to an undefined-error string. Subclasses fill the public fields during a task and serialize
 * them through toJsonString, reading its three flags in their own way; the business type is the
 * only field kept private behind accessors.
 */
package com.dorviria.proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract, so every task record is one of its subclasses. Apart from the business type, all data
 * lives in public fields rather than behind methods.
 */
public abstract class ITaskInfo {
    /**
     * Business type codes run from -1 for invalid through 9; setBusinessType accepts any int
     * without checking it against this range.
     */
    public static class BusinessType {
        public static final int BUSINESS_TYPE_INVALID = -1;

        //view
        public static final int BUSINESS_TYPE_VOD = 0;
        public static final int BUSINESS_TYPE_LIVE = 1;

        //shared
        public static final int BUSINESS_TYPE_LIVE_SHARED = 2;

        public static final int BUSINESS_TYPE_LIVE_TEST = 3;
        public static final int BUSINESS_TYPE_LIVE_QUIC = 4;
        public static final int BUSINESS_TYPE_LIVE_QUIC_TEST = 5;
        public static final int BUSINESS_TYPE_LIVE_QUIC_WATCH = 6;
        public static final int BUSINESS_TYPE_LIVE_QUIC_SEND_ERROR = 7;
        public static final int BUSINESS_TYPE_LIVE_QUIC_START_CONNECT = 8;
        public static final int BUSINESS_TYPE_LIVE_QUIC_CONNECT_SUCCESS = 9;
    }


    /**
     * Transfer type codes run from -1 for invalid to 5; MHttpTaskInfo writes mTransferType as
     * transfer_type without checking it against them.
     */
    public static class TransferType {
        public static final int TRANSFER_TYPE_INVALID = -1;

        public static final int TRANSFER_TYPE_P2P         = 0;

        public static final int TRANSFER_TYPE_HTTP        = 1;
        public static final int TRANSFER_TYPE_HTTP_P2P    = 2;

        public static final int TRANSFER_TYPE_QUIC        = 3;
        public static final int TRANSFER_TYPE_PRELOAD_P2P = 4;

        public static final int TRANSFER_TYPE_PRELOAD_P2P_FIRST = 5;
    }

    /**
     * Each status has an int code in StatusCode and a label in TaskStatusHin, and StrTaskStatus
     * holds the same labels ordered by code.
     */
    public static class TaskStatus{
        /**
         * The array is indexed by StatusCode value, so its seven entries must stay in code order:
         * STATUS_PAUSED is 2, and StrTaskStatus[2] equals STR_PAUSED. A code outside 0 to 6 would
         * throw ArrayIndexOutOfBoundsException if used as an index.
         */
        public static String[] StrTaskStatus = { "未启动", "下载中", "暂停",
                "删除中...", "暂停中...", "下载完成", "已删除" };

        /**
         * Codes are consecutive from 0 to 6, so adding one means appending a label to
         * StrTaskStatus at the same index.
         */
        public static class StatusCode {
            public static final int STATUS_INITED = 0;
            public static final int STATUS_STARTING = 1;
            public static final int STATUS_PAUSED = 2;
            public static final int STATUS_DELAY_REMOVE = 3;
            public static final int STATUS_DELAY_PAUSED = 4;
            public static final int STATUS_COMPLETE = 5;
            public static final int STATUS_REMOVE = 6;
        }

        /**
         * Each label here equals the StrTaskStatus entry at the matching StatusCode index;
         * changing one without the other makes the two disagree.
         */
        public static class TaskStatusHin {
            public static final String STR_INITED = "未启动";
            public static final String STR_STARTING = "下载中";
            public static final String STR_PAUSED = "暂停";
            public static final String STR_DELAY_REMOVE = "删除中...";
            public static final String STR_DELAY_PAUSED = "暂停中...";
            public static final String STR_COMPLETE = "下载完成";
            public static final String STR_REMOVE = "已删除";
        }

    }
    /**
     * Three priority levels, 0 to 2; getPriority returns mPriority as stored, with no check
     * against them.
     */
    public static class TaskPriority {
        public static final int T0 = 0;
        public static final int T1 = 1;
        public static final int T2 = 2;
    }

    /**
     * Same layout as TaskStatus: a code table, a label table, and StrTaskEndReason listing the
     * labels by code.
     */
    public static class TaskEndReason{
        /**
         * Eight entries indexed by TaskEndReasonCode, so the order must track the codes. For
         * example, END_WRITE_FAILED is 7 and selects the last entry, which is the same text as
         * STR_WRITE_DISK_FAILED.
         */
        public static String[] StrTaskEndReason = { "初始化,无错误", "connect失败",
                "读错误", "下载完成", "获取文件大小失败",
                "被删除", "被暂停", "写磁盘失败"};

        /**
         * Codes are consecutive from 0 to 7, one per StrTaskEndReason entry.
         */
        public static class TaskEndReasonCode {
            public static final int END_NO_END = 0;
            public static final int END_NOT_CONNECT = 1;
            public static final int END_READ_ERROR = 2;
            public static final int END_COMPLETE = 3;
            public static final int END_GET_FILESIZE_FAILED = 4;
            public static final int END_REMOVE = 5;
            public static final int END_PAUSE = 6;
            public static final int END_WRITE_FAILED = 7;

        }

        /**
         * STR_WRITE_DISK_FAILED carries the text for END_WRITE_FAILED even though the names
         * differ; every other label shares its code's suffix.
         */
        public static class TaskEndReasonHin {
            public static final String STR_NO_END = "初始化,无错误";
            public static final String STR_NOT_CONNECT = "connect失败";
            public static final String STR_READ_ERROR = "读错误";
            public static final String STR_COMPLETE = "下载完成";
            public static final String STR_GET_FILESIZE_FAILED = "获取文件大小失败";
            public static final String STR_REMOVE = "被删除";
            public static final String STR_PAUSE = "被暂停";
            public static final String STR_WRITE_DISK_FAILED = "写磁盘失败";
        }


        /**
         * Sub-codes are 0 for success and negative otherwise, grouped by range: -1001 to -1013 for
         * download and I/O errors, -2001 to -2004 for decoding and format errors, -100 to -104 for
         * P2P connection failures, and -1999 for not connected. Every code declared here has a
         * case in getSubReasonString.
         */
        public static class TaskEndReasonSubCode {

            /////////////////////////////新表定义///////////////////////
            /**
             * 无错误
             */
            public static final int ErrorOK= 0;
            /** 下载错误 */
            /**
             * 文件未找到
             */
            public static final int ErrorFileNotFound= -1001;
            /**
             * io层错误
             */
            public static final int ErrorIO= -1002;
            /**
             * cdn挂了
             */
            public static final int ErrorCDNDown= -1003;
            /**
             * 连接被拒绝
             */
            public static final int ErrorConnectionRefuse= -1004;
            /**
             * 403
             */
            public static final int Error403= -1005;
            /**
             * 5xx
             */
            public static final int Error5XX= -1006;
            /**
             * 400
             */
            public static final int Error400= -1007;
            /**
             * 立即退出
             */
            public static final int ErrorExit= -1008;
            /**
             * EOF,到达文件末尾
             */
            public static final int ErrorEOF= -1009;
            /**
             * TimeOut,超时
             */
            public static final int ErrorTimeOut= -1010;
            /**
             * Seek失败
             */
            public static final int ErrorSeek= -1011;
            /**
             * Network is unreachable,网络不可达
             */
            public static final int ErrorNetUnreach= -1012;
            /**
             * Connect Reset by Peer
             */
            public static final int ErrorConnectReset= -1013;
            /** 解码错误 */
            /**
             * 音频解码错误
             */
            public static final int ErrorAudioCodec= -2001;
            /**
             * 视频解码错误
             */
            public static final int ErrorVideoCodec= -2002;
            /**
             * 协议错误
             */
            public static final int ErrorProtocol= -2003;
            /**
             * 文件格式错误
             */
            public static final int ErrorFileFormat= -2004;

            /////////////////////////p2p 下载失败//////////////////////////////
            //P2P read 时，让用户主动直接从HTTPCdn下载
            public static final int ErrorP2PReadFileNotFound =-104;
            //打洞失败
            public static final int ErrorP2PConnectHoleFail=-103;
            //发送TCP连接请求时，自身tcp连接为null
            public static final int ErrorP2PConnectionIsNULL=-102;
            //连接超时
            public static final int ErrorP2PConnectTimeout=-101;
            //找不到对方节点
            public static final int ErrorP2PConnectPeerNotFound=-100;
            //未连接
            public static final int ErrorNotConnect=-1999;
        }

        /**
         * Display text for each sub-code, named after the code it describes, plus STR_ErrorUnKown
         * for codes with no entry.
         */
        public static class TaskEndSubReasonHin {
            /**
             * 无错误
             */
            public static final String STR_OK= "OK";
            /** 下载错误 */
            /**
             * 文件未找到
             */
            public static final String STR_FileNotFound= "文件未找到";
            /**
             * io层错误
             */
            public static final String STR_ErrorIO= "I/O错误";
            /**
             * cdn挂了
             */
            public static final String STR_ErrorCDNDown= "CDN Down";
            /**
             * 连接被拒绝
             */
            public static final String STR_ErrorConnectionRefuse= "连接被拒绝";
            /**
             * 403
             */
            public static final String STR_Error403= "403";
            /**
             * 5xx
             */
            public static final String STR_Error5XX= "5XX";
            /**
             * 400
             */
            public static final String STR_Error400= "400";
            /**
             * 立即退出
             */
            public static final String STR_ErrorExit = "Immediate exit was requested";
            /**
             * EOF,到达文件末尾
             */
            public static final String STR_ErrorEOF= "EOF,到达文件末尾";
            /**
             * TimeOut,超时
             */
            public static final String STR_ErrorTimeOut= "TimeOut,超时";
            /**
             * Seek失败
             */
            public static final String STR_ErrorSeek= "Seek失败";
            /**
             * Network is unreachable,网络不可达
             */
            public static final String STR_ErrorNetUnreach= "Network is unreachable,网络不可达";
            /**
             * Connect Reset by Peer
             */
            public static final String STR_ErrorConnectReset= "Connect Reset by Peer";
            /** 解码错误 */
            /**
             * 音频解码错误
             */
            public static final String STR_ErrorAudioCodec= "AudioCodec Error ";
            /**
             * 视频解码错误
             */
            public static final String STR_ErrorVideoCodec= "VideoCodec Error";
            /**
             * 协议错误
             */
            public static final String STR_ErrorProtocol= "Protocol Error";
            /**
             * 文件格式错误
             */
            public static final String STR_ErrorFileFormat= "FileFormat Error";

            /////////////////////////p2p 下载失败//////////////////////////////
            //P2P read 时，让用户主动直接从HTTPCdn下载
            public static final String STR_ErrorP2PReadFileNotFound ="Peer Not Found";
            //打洞失败
            public static final String STR_ErrorP2PConnectHoleFail="Hole Fail";
            //发送TCP连接请求时，自身tcp连接为null
            public static final String STR_ErrorP2PConnectionIsNULL="Connection is NULL";
            //连接超时
            public static final String STR_ErrorP2PConnectTimeout="Connect Timeout";
            //找不到对方节点
            public static final String STR_ErrorP2PConnectPeerNotFound="Peer Not Found";

            //未连接
            public static final String STR_ErrorNotConnect="ErrorNotConnect";

            /**
             * Returned by getSubReasonString for any value that matches no case.
             */
            public static final String STR_ErrorUnKown="错误未定义";
        }


        /**
         * Maps a sub-reason code to its display text with a switch that starts from the
         * unknown-error text and overwrites it on a match. For example, -1010 hits the
         * ErrorTimeOut case and returns STR_ErrorTimeOut, while -1014 or any positive value
         * matches nothing and returns STR_ErrorUnKown. The method never returns null.
         */
        public static String getSubReasonString(int subReason){
            String StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorUnKown;
            switch(subReason) {
                // The literal -1999 is the value of ErrorNotConnect, so this case handles that
                // constant; a second case with the same value would not compile.
                case -1999:
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorNotConnect;
                    break;
                // ErrorOK is 0, so a task whose mEndReasonSubCode was never set, and so holds the
                // int default of 0, gets STR_OK.
                case TaskEndReasonSubCode.ErrorOK:
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_OK;
                    break;
                //////////////////////// p2p tcp 错误//////////////////
                case TaskEndReasonSubCode.ErrorP2PReadFileNotFound:
                    // ErrorP2PReadFileNotFound and ErrorP2PConnectPeerNotFound map to identical
                    // text, so the returned string alone cannot distinguish -104 from -100.
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorP2PReadFileNotFound;
                    break;
                case TaskEndReasonSubCode.ErrorP2PConnectHoleFail:
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorP2PConnectHoleFail;
                    break;
                case TaskEndReasonSubCode.ErrorP2PConnectionIsNULL:
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorP2PConnectionIsNULL;
                    break;
                case TaskEndReasonSubCode.ErrorP2PConnectTimeout:
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorP2PConnectTimeout;
                    break;
                case TaskEndReasonSubCode.ErrorP2PConnectPeerNotFound:
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorP2PConnectPeerNotFound;
                    break;

                //////////////////////// IO 错误//////////////////
                case TaskEndReasonSubCode.ErrorFileNotFound :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_FileNotFound;
                    break;
                case TaskEndReasonSubCode.ErrorIO :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorIO;
                    break;
                case TaskEndReasonSubCode.ErrorCDNDown :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorCDNDown;
                    break;
                case TaskEndReasonSubCode.ErrorConnectionRefuse :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorConnectionRefuse;
                    break;
                case TaskEndReasonSubCode.Error403 :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_Error403;
                    break;
                case TaskEndReasonSubCode.Error5XX :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_Error5XX;
                    break;
                case TaskEndReasonSubCode.Error400 :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_Error400;
                    break;
                case TaskEndReasonSubCode.ErrorExit :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorExit;
                    break;
                case TaskEndReasonSubCode.ErrorEOF :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorEOF;
                    break;
                case TaskEndReasonSubCode.ErrorTimeOut :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorTimeOut;
                    break;
                case TaskEndReasonSubCode.ErrorSeek :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorSeek;
                    break;

                case TaskEndReasonSubCode.ErrorNetUnreach :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorNetUnreach;
                    break;
                case TaskEndReasonSubCode.ErrorConnectReset :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorConnectReset;
                    break;

                //////////////////////// codec 错误//////////////////
                case TaskEndReasonSubCode.ErrorAudioCodec :
                    // This is the decoding group, -2001 to -2004; STR_ErrorAudioCodec ends with a
                    // trailing space, which is returned as is.
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorAudioCodec;
                    break;
                case TaskEndReasonSubCode.ErrorVideoCodec :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorVideoCodec;
                    break;
                case TaskEndReasonSubCode.ErrorProtocol :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorProtocol;
                    break;
                case TaskEndReasonSubCode.ErrorFileFormat :
                    StrSubTaskEndReason = TaskEndSubReasonHin.STR_ErrorFileFormat;
                    break;
            }
            return StrSubTaskEndReason;
        }

    }

    /**
     * Switch report codes are 10 and 11, above the values used by the status, end-reason, business
     * and transfer tables.
     */
    public static class SwitchType{
        public final static int REPORT_SWITCH_START = 10;//Switch to http download media data
        public final static int REPORT_SWITCH_STOP  = 11;//Media data's downloading switch to other http download
    }

    /**
     * MP2PLiveTaskInfo declares a field with the same name that hides this one, so for that class
     * this field is reachable only through an ITaskInfo reference.
     */
    public String    mUrl;

    public long mRequireStart ;  /** 起始位置 */
    public long mRequireSize;    /** 下载的长度 */
    public long mRequireDuration;/** 媒体时长 */
    public long mDownloadRate;   /** 下载速度 */
    public long mDownloadLimitRate;/** 下载速度门槛 */
    public long mUploadRate;/** 上传速度 */

    /**
     * 按整个任务的下载时间计算的平均值
     */
    public long mAverageRate;   /** 平均下载速度 */

    /**
     * 已经下载到并输出的大小（不一定是磁盘大小，有可能是从磁盘下载的内存）
     */
    public long mDownloadedSize;

    /**
     * 下载到磁盘的大小，SCDN
     */
    public long mCurrentDownloadedSize;

    /**
     * 从P2P和HTTP合计上传的大小
     */
    public long mUploadedSize;

    /**
     * mTaskId, mSessionID and mKey appear as task_id, session_id and key in the JSON of both shown
     * subclasses.
     */
    public int mTaskId;
    public String mSessionID;

    public String mKey;

    /**
     * Initialized to an empty list, so a newly built task can be iterated without a null check;
     * the field is public and can still be replaced.
     */
    public List<String> mSharedPeers = new ArrayList<>();
    /**
     * mSharedCount is a separate int, not derived from mSharedPeers, so keeping the two in step is
     * up to whoever fills them.
     */
    public int mSharedCount;

    public String mLastSequence;

    /**
     * 任务结束原因
     * 参考TaskEndReason
     */
    public int mEndReasonCode;

    /**
     * 用户看到的错误原因
     */
    public String mEndReasonStr;

    /**
     * 任务结束原因的子原因
     * 是不一定所有任务都有
     * only-live下载失败的子原因更详细一些
     */
    public int mEndReasonSubCode;

    /**
     * 任务状态
     * 参考TaskStatus
     */
    public int mStatus;

    /**
     * 任务添加的时间戳
     */
    public long mAddTimestamp;

    /**
     * 在队列中等待的时间
     */
    public long mWaitTime;

    /**
     * 任务使用的时间，包括等待时间和下载时间
     */
    public long mUsedTime;

    /**
     * 任务对磁盘写的次数
     */
    public int mDropTime;

    /**
     * 同时下载分块任务数
     */
    public int mPreloadThreadNumber;

    /**
     * 上次发送给服务器的Sequence
     */
    public String mRequestSequence;

    /**
     * 从服务器获取到的Sequence
     */
    public String mResponseSequence;

    /**
     * HTTP Code
     */
    public int mHttpCode;

    /**
     * 任务退出时的时间戳
     */
    public long mExitTimestamp;

    /**
     * 任务完成下载的时间戳，是收到数据后，准备写磁盘之前的时间戳
     */
    public long mCompleteTimestamp;

    /**
     * 第一次写磁盘的时间戳
     */
    public long mFirstWriteTimestamp;

    /**
     * 下载了多长时间
     */
    public long mDownloadedDuration;

    /**
     * 退出时的CPU时间，任务退出时的CPU时间 - 任务添加到队列时的CPU时间
     */
    public long mReportCpuTime;

    /**
     * 获取文件大小的耗时
     */
    public long mGetFileSizeCost;

    /**
     * 下载完成时间的字符串
     */
    public String mReportTime;

    /**
     * HTTP头
     */
    public String mHttpHeader;

    /**
     * 告知在什么地方使用的业务类型
     */
    private int mBusinessType;

    /*
    * http 连接耗时
    */
    public long mConnectUsedTime = 0;
    /**
     * This is a boxed Boolean, so it starts as null rather than false, and unboxing it before it
     * is set throws NullPointerException.
     */
    public Boolean mIsFirstNetworkPacket;
    public int mPriority;
    public int mTransferType;
    public long mCurrentUseTime;
    /**
     * Builds the task's report string. MHttpTaskInfo reports use_p2p from participants and adds
     * its timing fields only when mapServer is true; MP2PLiveTaskInfo writes the same fields
     * whatever the flags.
     */
    public abstract String toJsonString(boolean revServer, boolean mapServer, boolean participants);
    public abstract void addP2PPunchingInfo(P2PPunchingRecord record);

    /**
     * mBusinessType is the one private field here and holds 0, BUSINESS_TYPE_VOD, rather than
     * BUSINESS_TYPE_INVALID until setBusinessType is called.
     */
    public int getBusinessType() {
        return mBusinessType;
    }

    /**
     * Stores the value unchecked, so codes outside -1 to 9 are accepted.
     */
    public void setBusinessType(int mBuniessType) {
        this.mBusinessType = mBuniessType;
    }

    /**
     * These getters read fields that are public anyway and have no setters, so writers assign
     * mPriority, mHttpHeader and mHttpCode directly.
     */
    public int getPriority() {
        return mPriority;
    }

    public String getHttpHeader() {
        return mHttpHeader;
    }

    public int getHttpCode() {
        return mHttpCode;
    }
}
