/*
 * Copies one HTTP task's report from a JSON object into an MHttpTaskInfo, adding the local report
 * time and the DNS server list from DnsServerHelper. Most fields use strict getters, so a missing
 * or mistyped key throws JSONException. The catch then discards it, and every later field keeps
 * its previous value. If taskInfo is not an MHttpTaskInfo, nothing is filled. Sequence, drop,
 * error and shared-peer fields use opt getters and default to empty or zero.
 */
package com.dorviria.report;

import com.dorviria.dns.DnsServerHelper;
import com.dorviria.proxy.ITaskInfo;
import com.dorviria.proxy.MHttpTaskInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpTaskInfoParser {
	
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH-mm-ss-SSS");

	public static void fillTaskInfo(ITaskInfo taskInfo, JSONObject avTaskInfo) {
		try {
			MHttpTaskInfo httpTaskInfo = (MHttpTaskInfo) taskInfo;
			
			// mReportTime is local wall-clock text in the static pattern; mReportCpuTime is a
			// separate epoch-millisecond reading taken right after it.
			httpTaskInfo.mReportTime = dateFormat.format(new Date());
			httpTaskInfo.mReportCpuTime = System.currentTimeMillis();
			httpTaskInfo.mEndReasonCode = avTaskInfo.getInt("mEndReasonCode");
			httpTaskInfo.mEndReasonSubCode = avTaskInfo.getInt("mEndReasonSubCode");
			httpTaskInfo.mEndReasonStr = avTaskInfo.getString("mEndReasonStr");
			httpTaskInfo.mTransferType = avTaskInfo.getInt("mTransferType");
			httpTaskInfo.mTaskId = avTaskInfo.getInt("mTaskId");
			httpTaskInfo.mStatus = avTaskInfo.getInt("mStatus");
			httpTaskInfo.mKey = avTaskInfo.getString("mKey");
			httpTaskInfo.mPriority = avTaskInfo.getInt("mPriority");
			// The JSON keys say Request and the fields say Require, for example mRequestSize fills
			// mRequireSize; keep the pairs aligned when adding fields.
			httpTaskInfo.mRequireStart = avTaskInfo.getLong("mRequestStart");
			httpTaskInfo.mRequireSize = avTaskInfo.getLong("mRequestSize");
			httpTaskInfo.mRequireDuration = avTaskInfo.getLong("mRequestDuration");
			httpTaskInfo.mDownloadedSize = avTaskInfo.getLong("mDownloadedSize");
			httpTaskInfo.mCurrentDownloadedSize = avTaskInfo.getLong("mCurrentDownloadedSize");
			httpTaskInfo.mDownloadedDuration = avTaskInfo.getLong("mDownloadedDuration");
			httpTaskInfo.mConnectUsedTime = avTaskInfo.getLong("mConnectUsedTime");
			httpTaskInfo.mUsedTime = avTaskInfo.getLong("mUsedTime");
			httpTaskInfo.mCurrentUseTime = avTaskInfo.getLong("mCurrentUseTime");
			httpTaskInfo.mCompleteTimestamp = avTaskInfo.getLong("mCompleteTimestamp");
			httpTaskInfo.mDownloadRate = avTaskInfo.getLong("mDownloadRate");
			httpTaskInfo.mDownloadLimitRate = avTaskInfo.getLong("mDownloadLimitRate");
			httpTaskInfo.mAverageRate = avTaskInfo.getLong("mAverageRate");
			httpTaskInfo.mWaitTime = avTaskInfo.getLong("mWaitTime");
			httpTaskInfo.mAddTimestamp = avTaskInfo.getLong("mAddTimestamp");
			httpTaskInfo.mExitTimestamp = avTaskInfo.getLong("mExitTimestamp");
			httpTaskInfo.mSessionID = avTaskInfo.getString("mSessionID");
			httpTaskInfo.mFirstWriteTimestamp = avTaskInfo.getLong("mFirstWriteTimestamp");
			httpTaskInfo.mIsFirstNetworkPacket = avTaskInfo.getBoolean("mIsFirstNetworkPacket");
			httpTaskInfo.mPreloadThreadNumber = avTaskInfo.getInt("mPreloadThreadNumber");
			httpTaskInfo.mGetFileSizeCost = avTaskInfo.getInt("mGetFileSizeCost");
			httpTaskInfo.mUrl = avTaskInfo.getString("mUrl");
			httpTaskInfo.mHttpHeader = avTaskInfo.getString("mHttpHeader");
			httpTaskInfo.mTcpConnectUsedTime = avTaskInfo.getLong("mTcpConnectUsedTime");
			httpTaskInfo.mDnsUsedTime = avTaskInfo.getLong("mDnsUsedTime");
			httpTaskInfo.mHttpHeaderTime = avTaskInfo.getLong("mHttpHeaderTime");
			httpTaskInfo.mHttpBodyTime = avTaskInfo.getLong("mHttpBodyTime");
			httpTaskInfo.mHttpCode = avTaskInfo.getInt("mHttpCode");
			httpTaskInfo.mCdnIp = avTaskInfo.getString("mCdnIp");
			// This value comes from DnsServerHelper at parse time, not from the JSON report.
			httpTaskInfo.mDNSServers = DnsServerHelper.getDnsServers();
			//sequence
			httpTaskInfo.mRequestSequence = avTaskInfo.optString("mRequestSequence");
			httpTaskInfo.mResponseSequence = avTaskInfo.optString("mResponseSequence");
			httpTaskInfo.mLastSequence = avTaskInfo.optString("mLastSequence");
			httpTaskInfo.mDropTime = avTaskInfo.optInt("mDropTime");
			httpTaskInfo.mParseSEIError = avTaskInfo.optInt("mParseSEIError", 0);
			httpTaskInfo.mCurSeqNumOnError = avTaskInfo.optLong("mCurSeqNumOnError", 0);
			
			//共享
			httpTaskInfo.mSharedCount = avTaskInfo.optInt("mSharedCount");
			// Shared peers are read only for a positive count; an absent or non-array mSharedPeers
			// is skipped, and optString turns a null element into an empty string.
			if(httpTaskInfo.mSharedCount > 0){
				JSONArray peerArray = avTaskInfo.optJSONArray("mSharedPeers");
				if(peerArray != null){
					// The loop follows the array length, not mSharedCount, so a count of 2 with a
					// 3-element array adds all 3.
					for(int idx = 0; idx < peerArray.length(); idx++){
						httpTaskInfo.mSharedPeers.add(peerArray.optString(idx));
					}
				}
			}					
			// Strict getInt runs last, so it is skipped whenever an earlier strict getter threw,
			// and it throws itself when mBusinessType is absent.
			httpTaskInfo.setBusinessType(avTaskInfo.getInt("mBusinessType"));
		} catch (Exception e) {
		}
	}
	
}
