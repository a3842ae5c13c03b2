package com.dorviria.proxy;

import org.json.JSONObject;

/**
 * Record of one QUIC download task: the common task fields plus the QUIC error code, written out
 * like an HTTP task.
 */
public class MQuicTaskInfo extends ITaskInfo {
    public int mErrorCode;

    @Override
    public String toJsonString(boolean revServer, boolean mapServer, boolean participants) {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", mSessionID);
            json.put("task_id", mTaskId);
            json.put("transfer_type", mTransferType);
            json.put("downloaded_bytes", mDownloadedSize);
            json.put("task_end_code", mEndReasonCode);
            json.put("task_end_reason", mEndReasonStr);
            json.put("quic_error_code", mErrorCode);
            json.put("key", mKey);
            json.put("url", mUrl);
            json.put("download_byterate", mAverageRate);
            // Written as 1 or 0 rather than true or false.
            json.put("use_p2p", participants ? 1 : 0);
            // Timing fields are added only when mapServer is set; without it the JSON holds just
            // the fields above.
            if (mapServer) {
                json.put("connect_cost", mConnectUsedTime);
                json.put("downloaded_duration", mDownloadedDuration);
                json.put("task_add_timestamp", mAddTimestamp);
                json.put("task_wait_time", mWaitTime);
                json.put("task_use_cost", mUsedTime);
                json.put("get_file_cost", mGetFileSizeCost);
            }
        } catch (Throwable e) {
        }
        return json.toString();
    }

    /** QUIC tasks keep no punching records. */
    @Override
    public void addP2PPunchingInfo(P2PPunchingRecord record) {
    }
}
