/*
 * Holds a live P2P task's peer counts, its peer connection list and its own URL. It serializes the
 * shared task fields, plus one record per peer connection, into JSON. The three flags passed to
 * toJsonString do not change its output.
 */
package com.dorviria.proxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对应一个任务
 *
 */
public class MP2PLiveTaskInfo extends IP2PTaskInfo {
    public int mPeerCount;
    public int mConnectPeers;
    public int mUsedPeers;
    public String mUsedPeer;
    public List<PeerConnectionInfo> peerList = new ArrayList<>();
    /**
     * This mUrl hides ITaskInfo.mUrl; toJsonString writes this one, so a value assigned through an
     * ITaskInfo reference does not reach the report.
     */
    public String mUrl;
    public List<String> mPeerIDArray = new ArrayList<>();
    public String mPeerIp;
    public int mParseSEIError;
    public long mCurSeqNumOnError;

    @Override
    public String toJsonString(boolean revServer, boolean mapServer, boolean parti) {
        JSONObject json = new JSONObject();
        // A Throwable during building is swallowed, and the fields added so far are still
        // returned.
        try {
            json.put("session_id", mSessionID);
            json.put("task_end_code", mEndReasonCode);
            json.put("task_end_reason", mEndReasonStr);

            json.put("task_id", mTaskId);
            json.put("key", mKey);
            json.put("url", mUrl);
            json.put("downloaded_bytes", mDownloadedSize);
            json.put("downloaded_duration",mDownloadedDuration);

            json.put("task_add_timestamp", mAddTimestamp);
            json.put("task_wait_time",mWaitTime);
            json.put("task_use_cost",mUsedTime);

            json.put("download_byterate",mAverageRate);
            json.put("get_file_cost", mGetFileSizeCost);

            JSONArray punchRecordArray = new JSONArray();
            // Each PeerConnectionInfo becomes one object in the PunchingRecord array, in list
            // order; an empty list still yields an empty array.
            for(PeerConnectionInfo info: peerList) {
                JSONObject object = new JSONObject();
                object.put("TargetMomoID", info.mTargetMomoID);
                object.put("Connected", info.mConnected);
                object.put("connect_message_time", info.mConnectMessageTime);
                object.put("state", info.mState);
                punchRecordArray.put(object);
            }
            json.put("PunchingRecord", punchRecordArray);
        } catch (Throwable e) {
        }

        return json.toString();    }

    @Override
    public void addP2PPunchingInfo(P2PPunchingRecord record) {

    }
}
