/*
 * Collects statistics for one P2P VOD task and turns them into a JSON string for reporting.
 * Callers fill it through setters and addP2PPunchingInfo, then call toJsonString. The three flags
 * passed to toJsonString, together with mProfileType, decide which keys appear. Profile type 0
 * adds punching records, 1 adds tracker figures and 2 adds STUN prober figures, and the last two
 * appear only in verbose mode. The common task fields come from inherited IP2PTaskInfo state.
 */
package com.dorviria.proxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MP2PVodTaskInfo extends IP2PTaskInfo {
    /**
     * Filled only by addP2PPunchingInfo, and each record becomes one element of the
     * punching_record array.
     */
    private List<P2PPunchingRecord> mP2PPunchingRecords = new ArrayList<P2PPunchingRecord>();

    private String mTargetPeerID = "";
    /**
     * Starts at 10*1000 = 10000 and is reported as tracker_cost with that value unless
     * setTrackerCost replaces it.
     */
    private long mTrackerCost = 10*1000;
    private int mTrackerResult = 0;
    private int mPeersCount = 0;
    private String mTrackerErrorCode = "";

    /**
     * Public, and toJsonString never writes it, so it does not appear in the report.
     */
    public int mPeerConnectionCount;

    /**
     * This group is serialized only when verbose is true and mProfileType is 2.
     */
    private int mStunProberResut;
    private int mNumberOfRequestSent;
    private int mNumberOfResponseRecv;
    private int mSuccessPercent;
    private int mAverageRttMs;
    private int mNatType;
    private List<String> mSrflxList = new ArrayList<String>();

    /**
     * Selects the optional section: 0 for punching records, 1 for tracker figures, 2 for STUN
     * prober figures. Any other value adds none of them.
     */
    private int mProfileType = 0;
    private int mPeerInitUseTime = 0;

    /**
     * The whole body sits inside a catch of Throwable, so any failure returns an empty string
     * instead of a partial object.
     */
    @Override
    public String toJsonString(boolean usesPunchingRecord,boolean verbose,boolean usedP2P) {

        try {
            JSONObject object = new JSONObject();
            object.put("session_id",this.mSessionID);
            object.put("task_id",this.mTaskId);
            object.put("key",this.mKey);
            object.put("transfer_type", this.mTransferType);
            object.put("downloaded_bytes",this.mDownloadedSize);
            // use_p2p is written as 1 or 0, not as a JSON boolean.
            if(usedP2P == true) {
                object.put("use_p2p", 1);
            } else {
                object.put("use_p2p",0);
            }
            // Example: with mProfileType 1, usesPunchingRecord true and verbose true, this block
            // is skipped and the tracker keys below are written instead.
            if(mProfileType == 0 && usesPunchingRecord == true) {
                JSONArray array = new JSONArray();
                for(P2PPunchingRecord record : mP2PPunchingRecords) {
                    JSONObject tmpObject = new JSONObject();
                    tmpObject.put("target_momo_id",record.getTargetMomoID());
                    tmpObject.put("is_connected",record.isConnected());
                    tmpObject.put("is_read_success",record.isReadSuccess());
                    tmpObject.put("status_code",record.getStatusCode());

                    // Candidate lists and message cost are added per record only in verbose mode.
                    // The four keys above are written in both modes.
                    if(verbose == true) {
                        tmpObject.put("local_candidate",record.getLocalCandidate());
                        tmpObject.put("remote_candidate", record.getRemoteCandidate());
                        tmpObject.put("message_rtt_cost", record.getMessageRTTCost());
                    }
                    array.put(tmpObject);
                }
                // An empty list leaves punching_record out entirely instead of sending an empty
                // array.
                if(mP2PPunchingRecords.isEmpty() != true) {
                    object.put("punching_record", array);
                }
            }
            // Timing and end-reason fields come from superclass state and are reported only in
            // verbose mode.
            if(verbose == true) {
                object.put("task_end_code", this.mEndReasonCode);
                object.put("task_end_reason", this.mEndReasonStr);
                object.put("downloaded_duration", this.mDownloadedDuration);
                object.put("task_add_timestamp", this.mAddTimestamp);
                object.put("task_wait_time", this.mWaitTime);
                object.put("task_use_cost", this.mUsedTime);

                object.put("download_byterate",this.mAverageRate);
                object.put("get_file_cost",this.mGetFileSizeCost);
                if(mProfileType == 1) {
                    //Tracker情報
                    object.put("tracker_cost",this.mTrackerCost);
                    object.put("tracker_result",this.mTrackerResult);
                    object.put("peers_count",this.mPeersCount);
                    object.put("tracker_error_code",this.mTrackerErrorCode);
                    object.put("all_peer_init_use_time",this.mPeerInitUseTime);
                }
                if(mProfileType == 2) {
                    //STUN Prober
                    object.put("stun_prober_result",this.mStunProberResut);
                    object.put("number_request_sent",this.mNumberOfRequestSent);
                    object.put("number_response_received",this.mNumberOfResponseRecv);
                    object.put("success_percent",this.mSuccessPercent);
                    object.put("average_rtt_ms",this.mAverageRttMs);
                    object.put("nat_type",this.mNatType);
                    object.put("srflx_list",this.mSrflxList);
                }

                //P2P接続
                object.put("connect_cost",this.mConnectUsedTime);
            }

            return object.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Appends without checking for duplicates or null, so a record added twice is serialized
     * twice. A null record makes the loop in toJsonString throw, and it then returns an empty
     * string.
     */
    @Override
    public void addP2PPunchingInfo(P2PPunchingRecord record) {
        mP2PPunchingRecords.add(record);
    }

    @Override
    public String getTargetPeerID() {
        return mTargetPeerID;
    }

    @Override
    public void setTargetPeerID(String targetPeerID) {
        mTargetPeerID = targetPeerID;
    }

    public long getTrackerCost() {
        return mTrackerCost;
    }

    public void setTrackerCost(long trackerCost) {
        mTrackerCost = trackerCost;
    }

    public int getTrackerResult() {
        return mTrackerResult;
    }

    public void setTrackerResult(int trackerResult) {
        mTrackerResult = trackerResult;
    }

    public int getPeersCount() {
        return mPeersCount;
    }

    public void setPeersCount(int peersCount) {
        mPeersCount = peersCount;
    }

    public String getTrackerErrorCode() {
        return mTrackerErrorCode;
    }

    public void setTrackerErrorCode(String trackerErrorCode) {
        mTrackerErrorCode = trackerErrorCode;
    }

    public int getStunProberResut() {
        return mStunProberResut;
    }

    public void setStunProberResut(int stunProberResut) {
        mStunProberResut = stunProberResut;
    }

    public int getNumberOfRequestSent() {
        return mNumberOfRequestSent;
    }

    public void setNumberOfRequestSent(int numberOfRequestSent) {
        mNumberOfRequestSent = numberOfRequestSent;
    }

    public int getNumberOfResponseRecv() {
        return mNumberOfResponseRecv;
    }

    public void setNumberOfResponseRecv(int numberOfResponseRecv) {
        mNumberOfResponseRecv = numberOfResponseRecv;
    }

    public int getSuccessPercent() {
        return mSuccessPercent;
    }

    public void setSuccessPercent(int successPercent) {
        mSuccessPercent = successPercent;
    }

    public int getAverageRttMs() {
        return mAverageRttMs;
    }

    public void setAverageRttMs(int averageRttMs) {
        mAverageRttMs = averageRttMs;
    }

    public int getNatType() {
        return mNatType;
    }

    public void setNatType(int natType) {
        mNatType = natType;
    }

    /**
     * Returns the live list, so changes the caller makes show up in srflx_list.
     */
    public List<String> getSrflxList() {
        return mSrflxList;
    }

    /**
     * Replaces the list that addSrflxList appends to. Passing null makes the next addSrflxList
     * throw NullPointerException.
     */
    public void setSrflxList(List<String> srflxList) {
        mSrflxList = srflxList;
    }

    public void addSrflxList(String srflx) {
        mSrflxList.add(srflx);
    }

    public int getProfileType() {
        return mProfileType;
    }

    /**
     * Takes effect at the next toJsonString call. Values other than 0, 1 and 2 suppress every
     * profile-specific section.
     */
    public void setProfileType(int profileType) {
        mProfileType = profileType;
    }

    public int getPeerInitUseTime() {
        return mPeerInitUseTime;
    }

    public void setPeerInitUseTime(int peerInitUseTime) {
        mPeerInitUseTime = peerInitUseTime;
    }
}
