/*
 * Serializes an HTTP download task into a JSON report, adding the CDN address, DNS servers and
 * per-stage timings to the shared task fields. The participants flag decides the use_p2p value,
 * and mapServer adds the timing block.
 */
package com.dorviria.proxy;

import org.json.JSONObject;

public class MHttpTaskInfo extends ITaskInfo{

    public String mCdnIp;
    public String mDNSServers;
    public long mDnsUsedTime;
    public long mTcpConnectUsedTime;
    public long mHttpHeaderTime;
    public long mHttpBodyTime;

    public int mParseSEIError;
    public long mCurSeqNumOnError;

    @Override
    public String toJsonString(boolean revServer, boolean mapServer, boolean participants) {
        JSONObject json = new JSONObject();
        // Any Throwable from put is swallowed, so the result holds whatever was added before the
        // failure.
        try {
            json.put("session_id", mSessionID);
            json.put("task_id", mTaskId);
            json.put("transfer_type", mTransferType);
            json.put("downloaded_bytes", mDownloadedSize);
            json.put("task_end_code", mEndReasonCode);
            json.put("task_end_reason", mEndReasonStr);
            json.put("http_status_code", mHttpCode);
            json.put("key", mKey);
            // org.json removes a key whose value is null, so unset string fields such as mUrl or
            // mCdnIp are simply absent from the output.
            json.put("url", mUrl);
            json.put("http_header", mHttpHeader);

            json.put("cdn_ip", mCdnIp);
            json.put("dns_ip", mDNSServers);
            json.put("download_byterate",mAverageRate);

            if (participants)
                json.put("use_p2p", 1);
            else
                json.put("use_p2p", 0);

            // Stage costs from DNS to first packet, the task timestamps and the waiting time are
            // written only on this path.
            if (mapServer) {
                json.put("dns_cost", mDnsUsedTime);
                json.put("tcp_connect_cost", mTcpConnectUsedTime);
                json.put("http_header_cost", mHttpHeaderTime);
                json.put("first_packet_cost", mHttpBodyTime);
                json.put("downloaded_duration", mDownloadedDuration);

                json.put("task_add_timestamp", mAddTimestamp);
                json.put("task_wait_time",mWaitTime);
                json.put("task_use_cost",mUsedTime);
                json.put("get_file_cost", mGetFileSizeCost);
            }

        } catch (Throwable e) {
        }

        return json.toString();
    }

    @Override
    public void addP2PPunchingInfo(P2PPunchingRecord record) {

    }
}
