/*
 * Plain data holder for one peer connection, made of public fields with no behaviour. The nested
 * enum names steps from offer and answer exchange through data transfer to stop and disconnect.
 */
package com.dorviria.proxy;

public class PeerConnectionInfo {

    /**
     * Ordinals follow declaration order, so inserting a constant shifts the ordinal of every
     * constant after it.
     */
    public enum PeerConnectionState {
        PEERCONNECTIONSTATE_INITED,
        PEERCONNECTIONSTATE_CONNECT_CREATE_OFFER,//create_init_offer
        PEERCONNECTIONSTATE_CONNECT_SEND_OFFER,//send_init_offer
        PEERCONNECTIONSTATE_CONNECT_SEND_CANDIDATE,//send_init_cand
        PEERCONNECTIONSTATE_CONNECT_RECV_ANSWER,//recv_resp_answer
        PEERCONNECTIONSTATE_CONNECT_RECV_CANDIDATE,//recv_resp_cand
        PEERCONNECTIONSTATE_CONNECT_CREATE_ANSWER,//create_resp_answer
        PEERCONNECTIONSTATE_CONNECT_RECV_OFFER,//recv_init_offer
        PEERCONNECTIONSTATE_CONNECT_SEND_ANSWER,//send_resp_answer
        PEERCONNECTIONSTATE_CONNECT_SUCCESS,//connect_success
        PEERCONNECTIONSTATE_CONNECT_FAILED,//connect_failed
        PEERCONNECTIONSTATE_CONNECT_REMOTE_OFFLINE,//通信对方掉线
        PEERCONNECTIONSTATE_CONNECT_TIMEOUT,//超时
        PEERCONNECTIONSTATE_SEND_REQUEST,//传输开始
        PEERCONNECTIONSTATE_RECV_RESPONSE,//传输数据接收
        PEERCONNECTIONSTATE_RECV_ERROR,
        PEERCONNECTIONSTATE_SEND_STOP_REQUEST,
        PEERCONNECTIONSTATE_RECV_STOP_RESPONSE,
        PEERCONNECTIONSTATE_DISCONNECT_TRANSFER_SLOWER,
    }

    public String mTargetMomoID;
    public boolean mConnected;
    public int mRecvAverageBytes;
    public long mConnectMessageTime;
    public long mDownloadedBytes;
    public long mTransmittedTime;
    /**
     * Stored as an int, not as a PeerConnectionState, and nothing in this class maps between the
     * two.
     */
    public int mState;

}
