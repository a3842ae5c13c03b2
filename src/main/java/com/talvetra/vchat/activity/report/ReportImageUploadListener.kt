/*
 * Counts each successful upload on the owning activity and stores its info, calling submitReport
 * once picUploaded equals picTotal. A null result is ignored without counting, and a failed upload
 * only shows a retry toast.
 */
package com.talvetra.vchat.activity.report

import com.talvetra.vchat.bb.common.entity.UploadFeedImageInfo
import com.talvetra.vchat.feed.helper.FeedImageUploader
import com.talvetra.vchat.framework.util.ToastUtil

internal class ReportImageUploadListener(private val activity: ReportNewPublishActivity) : FeedImageUploader.UploadCallback {
    override fun onSuccess(info: UploadFeedImageInfo?) {
        info?.run {
            activity.picUploaded++
            activity.uploadedImages.add(this)

            if (activity.picTotal == activity.picUploaded) {
                activity.submitReport()
            }
        }
    }

    override fun onFailure() {
        ToastUtil.show("图片处理失败，请重试")
    }
}
