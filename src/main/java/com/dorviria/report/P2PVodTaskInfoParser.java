/*
 * Fills an MP2PVodTaskInfo from a VOD P2P task's JSON report. Opt getters turn missing keys into
 * 0, false or empty strings. It walks the peer connection array entry by entry, then sets file
 * size and own peer ID. Any exception, including a wrong taskInfo type, is caught, and the fill
 * ends at that point.
 */
package com.dorviria.report;

import com.dorviria.proxy.ITaskInfo;
import com.dorviria.proxy.MP2PVodTaskInfo;
import com.dorviria.proxy.PeerConnectionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class P2PVodTaskInfoParser {
	
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH-mm-ss-SSS");

	public static void fillTaskInfo(ITaskInfo taskInfo, JSONObject avTaskInfo) {
		try {
			MP2PVodTaskInfo p2pTaskInfo = (MP2PVodTaskInfo) taskInfo;
			
			p2pTaskInfo.mReportTime = dateFormat.format(new Date());
			p2pTaskInfo.mReportCpuTime = System.currentTimeMillis();
			// There is no fallback argument here, so absent end-reason fields read as 0 and the
			// string reads as empty.
			p2pTaskInfo.mEndReasonCode = avTaskInfo.optInt("mEndReasonCode");
			p2pTaskInfo.mEndReasonSubCode = avTaskInfo.optInt("mEndReasonSubCode");
			p2pTaskInfo.mEndReasonStr = avTaskInfo.optString("mEndReasonStr");
			p2pTaskInfo.mTransferType = avTaskInfo.optInt("mTransferType");
			p2pTaskInfo.mTaskId = avTaskInfo.optInt("mTaskId");
			p2pTaskInfo.mStatus = avTaskInfo.optInt("mStatus");
			p2pTaskInfo.mKey = avTaskInfo.optString("mKey");
			p2pTaskInfo.mUrl = avTaskInfo.optString("mUrl");
			p2pTaskInfo.mPriority = avTaskInfo.optInt("mPriority");
			p2pTaskInfo.mRequireStart = avTaskInfo.optLong("mRequestStart");
			p2pTaskInfo.mRequireSize = avTaskInfo.optLong("mRequestSize");
			p2pTaskInfo.mRequireDuration = avTaskInfo.optLong("mRequestDuration");
			p2pTaskInfo.mDownloadedSize = avTaskInfo.optLong("mDownloadedSize");
			p2pTaskInfo.mCurrentDownloadedSize = avTaskInfo.optLong("mCurrentDownloadedSize");
			// This parser reads mUploadRate as well as mUploadedSize.
			p2pTaskInfo.mUploadRate = avTaskInfo.optLong("mUploadRate");
			p2pTaskInfo.mUploadedSize = avTaskInfo.optLong("mUploadedSize");
			p2pTaskInfo.mDownloadedDuration = avTaskInfo.optLong("mDownloadedDuration");
			p2pTaskInfo.mConnectUsedTime = avTaskInfo.optLong("mConnectUsedTime");
			p2pTaskInfo.mUsedTime = avTaskInfo.optLong("mUsedTime");
			p2pTaskInfo.mCurrentUseTime = avTaskInfo.optLong("mCurrentUseTime");
			p2pTaskInfo.mCompleteTimestamp = avTaskInfo.optLong("mCompleteTimestamp");
			p2pTaskInfo.mDownloadRate = avTaskInfo.optLong("mDownloadRate");
			p2pTaskInfo.mDownloadLimitRate = avTaskInfo.optLong("mDownloadLimitRate");
			p2pTaskInfo.mAverageRate = avTaskInfo.optLong("mAverageRate");
			p2pTaskInfo.mWaitTime = avTaskInfo.optLong("mWaitTime");
			p2pTaskInfo.mAddTimestamp = avTaskInfo.optLong("mAddTimestamp");
			p2pTaskInfo.mExitTimestamp = avTaskInfo.optLong("mExitTimestamp");
			p2pTaskInfo.mSessionID = avTaskInfo.optString("mSessionID");
			p2pTaskInfo.mFirstWriteTimestamp = avTaskInfo.optLong("mFirstWriteTimestamp");
			p2pTaskInfo.mIsFirstNetworkPacket = avTaskInfo.optBoolean("mIsFirstNetworkPacket");
			p2pTaskInfo.mPreloadThreadNumber = avTaskInfo.optInt("mPreloadThreadNumber");
			p2pTaskInfo.mGetFileSizeCost = avTaskInfo.optInt("mGetFileSizeCost");
			
			// The count test uses optInt, so a missing key reads as 0 and skips the block. Any
			// nonzero count, even a negative one, enters it.
			if (p2pTaskInfo.mTaskId != -1 && avTaskInfo.optInt("mPeerConnectionCount") != 0) {
				JSONArray peerArray = avTaskInfo.optJSONArray("mPeerConnectionArray");
				// A nonzero count requires mPeerConnectionArray. Without it, optJSONArray gives
				// null, length() throws, and the catch ends the method before file size and own
				// peer ID are set.
				for(int idx = 0; idx < peerArray.length(); idx++){
					PeerConnectionInfo peerInfo = new PeerConnectionInfo();
					
					// The strict getJSONObject throws on a non-object entry, with the same early
					// exit.
					JSONObject connection = peerArray.getJSONObject(idx);
					peerInfo.mTargetMomoID = connection.optString("mTargetUserID");
					peerInfo.mDownloadedBytes = connection.optLong("mDownloadedBytes");
				}
			}
			
			// File size and own peer ID are set last, so they are applied only when the connection
			// block finishes.
			p2pTaskInfo.setFileSize(avTaskInfo.optLong("mFileSize"));
			// The own peer ID defaults to an empty string when the key is absent.
			p2pTaskInfo.setOwnPeerID(avTaskInfo.optString("mOwnPeer", ""));
		} catch (Exception e) {
		}
	}
	
}
