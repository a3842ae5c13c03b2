/*
 * Fills an MP2PLiveTaskInfo from a live P2P task's JSON report. Every JSON read uses an opt
 * getter, so absent keys become 0, false or empty strings instead of aborting. Besides copying
 * scalars, it gathers peer IDs and shared peers into lists and builds a PeerConnectionInfo for
 * each reported connection. It also registers connected peers with the PeerManager singleton, so
 * parsing changes state outside the task object. A wrong taskInfo type or any other exception is
 * caught, and the method ends quietly.
 */
package com.dorviria.report;

import com.dorviria.peer.PeerManager;
import com.dorviria.proxy.ITaskInfo;
import com.dorviria.proxy.MP2PLiveTaskInfo;
import com.dorviria.proxy.PeerConnectionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class P2PLiveTaskInfoParser {
	
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH-mm-ss-SSS");

	public static void fillTaskInfo(ITaskInfo taskInfo, JSONObject avTaskInfo) {
		try {
			MP2PLiveTaskInfo p2pLiveTaskInfo = (MP2PLiveTaskInfo) taskInfo;
			
			p2pLiveTaskInfo.mReportTime = dateFormat.format(new Date());
			p2pLiveTaskInfo.mReportCpuTime = System.currentTimeMillis();
			// An explicit fallback of 0 gives the same result as the plain optInt used for the
			// keys below.
			p2pLiveTaskInfo.mEndReasonCode = avTaskInfo.optInt("mEndReasonCode", 0);
			p2pLiveTaskInfo.mEndReasonSubCode = avTaskInfo.optInt("mEndReasonSubCode", 0);
			p2pLiveTaskInfo.mEndReasonStr = avTaskInfo.optString("mEndReasonStr", "");
			p2pLiveTaskInfo.mTransferType = avTaskInfo.optInt("mTransferType", 0);
			// A missing mTaskId reads as 0, not -1, so it still passes the connection check
			// further down.
			p2pLiveTaskInfo.mTaskId = avTaskInfo.optInt("mTaskId");
			p2pLiveTaskInfo.mStatus = avTaskInfo.optInt("mStatus");
			p2pLiveTaskInfo.mKey = avTaskInfo.optString("mKey");
			p2pLiveTaskInfo.mPriority = avTaskInfo.optInt("mPriority");
			p2pLiveTaskInfo.mRequireStart = avTaskInfo.optLong("mRequestStart");
			p2pLiveTaskInfo.mRequireSize = avTaskInfo.optLong("mRequestSize");
			p2pLiveTaskInfo.mRequireDuration = avTaskInfo.optLong("mRequestDuration");
			
			p2pLiveTaskInfo.mDownloadedSize = avTaskInfo.optLong("mDownloadedSize");
			p2pLiveTaskInfo.mCurrentDownloadedSize = avTaskInfo.optLong("mCurrentDownloadedSize");
			p2pLiveTaskInfo.mUploadedSize =  avTaskInfo.optLong("mUploadedSize");
			
			p2pLiveTaskInfo.mDownloadedDuration = avTaskInfo.optLong("mDownloadedDuration");
			p2pLiveTaskInfo.mConnectUsedTime = avTaskInfo.optLong("mConnectUsedTime");
			p2pLiveTaskInfo.mUsedTime = avTaskInfo.optLong("mUsedTime");
			p2pLiveTaskInfo.mCurrentUseTime = avTaskInfo.optLong("mCurrentUseTime");
			p2pLiveTaskInfo.mCompleteTimestamp = avTaskInfo.optLong("mCompleteTimestamp");
			p2pLiveTaskInfo.mDownloadRate = avTaskInfo.optLong("mDownloadRate");
			p2pLiveTaskInfo.mDownloadLimitRate = avTaskInfo.optLong("mDownloadLimitRate");
			p2pLiveTaskInfo.mAverageRate = avTaskInfo.optLong("mAverageRate");
			p2pLiveTaskInfo.mWaitTime = avTaskInfo.optLong("mWaitTime");
			p2pLiveTaskInfo.mAddTimestamp = avTaskInfo.optLong("mAddTimestamp");
			p2pLiveTaskInfo.mExitTimestamp = avTaskInfo.optLong("mExitTimestamp");
			p2pLiveTaskInfo.mSessionID = avTaskInfo.optString("mSessionID");
			p2pLiveTaskInfo.mFirstWriteTimestamp = avTaskInfo.optLong("mFirstWriteTimestamp");
			p2pLiveTaskInfo.mIsFirstNetworkPacket = avTaskInfo.optBoolean("mIsFirstNetworkPacket");
			p2pLiveTaskInfo.mPreloadThreadNumber = avTaskInfo.optInt("mPreloadThreadNumber");
			
			p2pLiveTaskInfo.mGetFileSizeCost = avTaskInfo.optInt("mGetFileSizeCost");
			//sequence
			p2pLiveTaskInfo.mRequestSequence = avTaskInfo.optString("mRequestSequence");
			p2pLiveTaskInfo.mResponseSequence = avTaskInfo.optString("mResponseSequence");
			p2pLiveTaskInfo.mLastSequence = avTaskInfo.optString("mLastSequence");
			p2pLiveTaskInfo.mDropTime = avTaskInfo.optInt("mDropTime");
			p2pLiveTaskInfo.mParseSEIError = avTaskInfo.optInt("mParseSEIError", 0);
			p2pLiveTaskInfo.mCurSeqNumOnError = avTaskInfo.optLong("mCurSeqNumOnError", 0);
			
			//peer id
			p2pLiveTaskInfo.mPeerCount = avTaskInfo.optInt("mPeerCount");
			// The ID list is read only for a positive mPeerCount, and the loop runs over the whole
			// array however many entries the count claims.
			if(p2pLiveTaskInfo.mPeerCount > 0){
				JSONArray peerArray = avTaskInfo.optJSONArray("mPeerIDArray");
				if(peerArray != null){
					for(int idx = 0; idx < peerArray.length(); idx++){
						p2pLiveTaskInfo.mPeerIDArray.add(peerArray.optString(idx));
					}
				}
			}
			
			//共享
			p2pLiveTaskInfo.mSharedCount = avTaskInfo.optInt("mSharedCount");
			if(p2pLiveTaskInfo.mSharedCount > 0){
				JSONArray peerArray = avTaskInfo.optJSONArray("mSharedPeers");
				if(peerArray != null){
					for(int idx = 0; idx < peerArray.length(); idx++){
						p2pLiveTaskInfo.mSharedPeers.add(peerArray.optString(idx));
					}
				}
			}
			
			//peer info
			if (p2pLiveTaskInfo.mTaskId != -1 && avTaskInfo.has("mPeerConnectionCount")) {
				int peerConnectionCount = avTaskInfo.optInt("mPeerConnectionCount", 0);
				if (peerConnectionCount > 0) {
					JSONArray peerArray = avTaskInfo.optJSONArray("mPeerConnectionArray");
					if(peerArray != null){
						for(int idx=0; idx<peerArray.length(); idx++){
							
							PeerConnectionInfo peerInfo = new PeerConnectionInfo();
							// optJSONObject returns null for a non-object element, and the next
							// line then throws, which ends the whole method through the catch.
							// Connections added before that point stay in peerList.
							JSONObject connection = peerArray.optJSONObject(idx);
							peerInfo.mTargetMomoID = connection.optString("mTargetUserID");
							int connectionState = connection.optInt("mIceConnectionState");
							// States from 0 through 3, and any negative value, count as connected.
							// For example, 2 sets mConnected and registers the peer, while 4 does
							// neither.
							if(connectionState <= 3){
								peerInfo.mConnected = true;
								PeerManager.getInstance().addConnectedPeer(peerInfo.mTargetMomoID);
							}
							// This is called for every connection, connected or not, in array
							// order.
							p2pLiveTaskInfo.setTargetPeerID(peerInfo.mTargetMomoID);
							peerInfo.mConnectMessageTime = connection.optLong("mConnectMessageTime");
							peerInfo.mState = connection.optInt("mState");
							peerInfo.mDownloadedBytes = connection.optLong("mDownloadedBytes");
							peerInfo.mTransmittedTime = connection.optLong("mTransmittedTime");
							peerInfo.mRecvAverageBytes = connection.optInt("mRecvAverageBytes");
							
							p2pLiveTaskInfo.peerList.add(peerInfo);
						}
					}
				}
			}
			
			
			// These trailing fields come after the peer sections, so an exception inside those
			// sections leaves them unset.
			p2pLiveTaskInfo.setOwnPeerID(avTaskInfo.optString("mOwnPeer"));
			p2pLiveTaskInfo.mUsedPeer = avTaskInfo.optString("mUsedPeer");
			p2pLiveTaskInfo.mConnectPeers = avTaskInfo.optInt("mConnectPeers");
			p2pLiveTaskInfo.mUsedPeers = avTaskInfo.optInt("mUsedPeers");
			p2pLiveTaskInfo.mPeerIp = avTaskInfo.optString("mPeerIp");
			p2pLiveTaskInfo.setFileSize(avTaskInfo.optLong("mFileSize"));
			p2pLiveTaskInfo.setBusinessType(avTaskInfo.optInt("mBusinessType"));
		} catch (Exception e) {
		}
	}
	
}
