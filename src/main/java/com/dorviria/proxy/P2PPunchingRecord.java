/*
 * Holds the result of one punching attempt toward a target peer as plain mutable fields and lists.
 * MP2PVodTaskInfo.toJsonString reads the target id, the connected and read flags and the status
 * code for each record, and reads the candidate lists and message cost only in verbose mode.
 */
package com.dorviria.proxy;

import java.util.ArrayList;
import java.util.List;

public class P2PPunchingRecord {

    /**
     * Left null until it is set. org.json drops a key whose value is null, so target_momo_id is
     * then missing from the record's JSON.
     */
    private String mTargetMomoID;
    private boolean mConnected = false;
    private boolean mIsReadSuccess = false;
    /**
     * Starts empty rather than null, so status_code is still written when it was never set.
     */
    private String mStatusCoode = "";
    private ArrayList<String> mLocalCandidateArray = new ArrayList<String>();
    private ArrayList<String> mRemoteCandidateArray = new ArrayList<String>();
    /**
     * toJsonString reads neither this list nor the provider and location fields below.
     */
    private ArrayList<Long> mRoundTripTimeArray = new ArrayList<Long>();

    private String mRemoteNetworkProvider;
    private String mRemoteLocation;
    private String mLocalNetworkProvider;
    private String mLocalLocation;
    private long mMessageRTTCost;//赎回传输完成的所用时间

    public String getTargetMomoID() {
        return mTargetMomoID;
    }

    public void setTargetMomoID(String targetMomoID){
        mTargetMomoID = targetMomoID;
    }

    public boolean isConnected(){
        return mConnected;
    }

    public void setConnected(boolean connected){
        mConnected = connected;
    }

    public boolean isReadSuccess(){
        return mIsReadSuccess;
    }

    public void setReadSuccess(boolean isReadSuccess){
        mIsReadSuccess = isReadSuccess;
    }

    public String getStatusCode() {
        return mStatusCoode;
    }

    public void setStatusCode(String statusCoode) {
        mStatusCoode = statusCoode;
    }

    /**
     * Candidates keep insertion order and duplicates are kept.
     */
    public void addLocalCandidate(String candidate) {
        mLocalCandidateArray.add(candidate);
    }

    public void addRemoteCandidate(String candidate) {
        mRemoteCandidateArray.add(candidate);
    }

    /**
     * Returns the internal list itself, and so does getRemoteCandidate, so a caller's edits change
     * the record and its serialized candidates.
     */
    public List<String> getLocalCandidate() {
        return mLocalCandidateArray;
    }

    public List<String> getRemoteCandidate() {
        return mRemoteCandidateArray;
    }

    /**
     * Also returns the internal list, not a copy.
     */
    public  ArrayList<Long> getRoundTripTime() {
        return mRoundTripTimeArray;
    }

    public void addRoundTripTime(long time){
        mRoundTripTimeArray.add(time);
    }

    public String getRemoteNetworkProvider() {
        return mRemoteNetworkProvider;
    }

    public void setRemoteNetworkProvider(String remoteNetworkProvider){
        mRemoteNetworkProvider = remoteNetworkProvider;
    }

    public String getRemoteLocation() {
        return mRemoteLocation;
    }

    public void setRemoteLocation(String remoteLocation){
        mRemoteLocation = remoteLocation;
    }

    public String getLocalNetworkProvider() {
        return mLocalNetworkProvider;
    }

    public void setLocalNetworkProvider(String localNetworkProvider){
        mLocalNetworkProvider = localNetworkProvider;
    }

    public String getLocalLocation() {
        return mLocalLocation;
    }

    public void setLocalLocation(String localLocation){
        mLocalLocation = localLocation;
    }

    public long getMessageRTTCost() {
        return mMessageRTTCost;
    }

    public void setMessageRTTCost(long messageRTTCost) {
        mMessageRTTCost = messageRTTCost;
    }

}
