/*
 * Fills an MQuicTaskInfo from a QUIC task's JSON report with opt getters, so absent keys read as
 * 0, false or empty strings. It stamps only the formatted report time, with no millisecond report
 * time, and also reads the sequence strings, business type and error code. There is no try block.
 * A taskInfo of another type throws ClassCastException to the caller, and a null JSON object
 * throws NullPointerException, while the other report parsers catch both.
 */
package com.dorviria.report;

import com.dorviria.proxy.ITaskInfo;
import com.dorviria.proxy.MQuicTaskInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class QuicTaskInfoParser {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH-mm-ss-SSS");

    public static void fillTaskInfo(ITaskInfo taskInfo, JSONObject avTaskInfo) {
            // The cast comes before any write, so a wrong type leaves the target object untouched.
            MQuicTaskInfo quicTaskInfo = (MQuicTaskInfo) taskInfo;

            // This is local wall-clock text in the shared dash-separated pattern, down to
            // milliseconds.
            quicTaskInfo.mReportTime = dateFormat.format(new Date());
            quicTaskInfo.mEndReasonCode = avTaskInfo.optInt("mEndReasonCode");
            quicTaskInfo.mEndReasonSubCode = avTaskInfo.optInt("mEndReasonSubCode");
            quicTaskInfo.mEndReasonStr = avTaskInfo.optString("mEndReasonStr");
            quicTaskInfo.mTransferType = avTaskInfo.optInt("mTransferType");
            quicTaskInfo.mTaskId = avTaskInfo.optInt("mTaskId");
            quicTaskInfo.mStatus = avTaskInfo.optInt("mStatus");
            quicTaskInfo.mKey = avTaskInfo.optString("mKey");
            quicTaskInfo.mPriority = avTaskInfo.optInt("mPriority");
            // The JSON keys say Request and the fields say Require, for example mRequestStart
            // fills mRequireStart.
            quicTaskInfo.mRequireStart = avTaskInfo.optLong("mRequestStart");
            quicTaskInfo.mRequireSize = avTaskInfo.optLong("mRequestSize");
            quicTaskInfo.mRequireDuration = avTaskInfo.optLong("mRequestDuration");
            quicTaskInfo.mDownloadedSize = avTaskInfo.optLong("mDownloadedSize");
            quicTaskInfo.mCurrentDownloadedSize = avTaskInfo.optLong("mCurrentDownloadedSize");
            quicTaskInfo.mUploadedSize = avTaskInfo.optLong("mUploadedSize");
            quicTaskInfo.mDownloadedDuration = avTaskInfo.optLong("mDownloadedDuration");
            quicTaskInfo.mConnectUsedTime = avTaskInfo.optLong("mConnectUsedTime");
            quicTaskInfo.mUsedTime = avTaskInfo.optLong("mUsedTime");
            quicTaskInfo.mCurrentUseTime = avTaskInfo.optLong("mCurrentUseTime");
            quicTaskInfo.mCompleteTimestamp = avTaskInfo.optLong("mCompleteTimestamp");
            quicTaskInfo.mDownloadRate = avTaskInfo.optLong("mDownloadRate");
            quicTaskInfo.mDownloadLimitRate = avTaskInfo.optLong("mDownloadLimitRate");
            quicTaskInfo.mAverageRate = avTaskInfo.optLong("mAverageRate");
            quicTaskInfo.mWaitTime = avTaskInfo.optLong("mWaitTime");
            quicTaskInfo.mAddTimestamp = avTaskInfo.optLong("mAddTimestamp");
            quicTaskInfo.mExitTimestamp = avTaskInfo.optLong("mExitTimestamp");
            quicTaskInfo.mSessionID = avTaskInfo.optString("mSessionID");
            quicTaskInfo.mFirstWriteTimestamp = avTaskInfo.optLong("mFirstWriteTimestamp");
            // An absent key gives false, and optBoolean also turns the string "true" into true.
            quicTaskInfo.mIsFirstNetworkPacket = avTaskInfo.optBoolean("mIsFirstNetworkPacket");
            quicTaskInfo.mPreloadThreadNumber = avTaskInfo.optInt("mPreloadThreadNumber");
            quicTaskInfo.mGetFileSizeCost = avTaskInfo.optInt("mGetFileSizeCost");
            //sequence
            quicTaskInfo.mRequestSequence = avTaskInfo.optString("mRequestSequence");
            quicTaskInfo.mResponseSequence = avTaskInfo.optString("mResponseSequence");
            quicTaskInfo.mLastSequence = avTaskInfo.optString("mLastSequence");
					
					// The business type is applied through its setter, not by direct field
					// assignment like the other values.
					quicTaskInfo.setBusinessType(avTaskInfo.optInt("mBusinessType"));
                    // Falls back to 0 when the key is absent or not numeric; a numeric string such
                    // as "5" is coerced to 5.
                    quicTaskInfo.mErrorCode = avTaskInfo.optInt("mErrorCode", 0);
    }

}
