/*
 * A singleton front for WeChat sharing and payment that delegates SDK setup and checks to
 * WeChatManager. Each share method stops with a toast if isWXAppInstalled is false, creates an
 * IWXAPI, and for circle-of-friends shares stops unless isTimelineSupported passes. It then builds
 * a WXMediaMessage with a 150-pixel-wide thumbnail compressed by WeChatImageHelper, wraps it in a
 * SendMessageToWX.Req whose scene is the share type's value, and sends it. pay fills a PayReq and
 * sends it after registering the app.
 */
package com.talvetra.thridparty.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * describe：分享端的api 可以直接用
 */
public class WeChatShareManager
{
    public static ChangeQuickRedirect changeQuickRedirect;

    private WeChatShareManager() {
    }

    public static final class ManagerHolder
    {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final WeChatShareManager INSTANCE = new WeChatShareManager();
    }

    public static WeChatShareManager getInstance()
    {
        // When a patch in changeQuickRedirect reports isSupported, its result is returned in place
        // of the body; every method in this class starts with this guard.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13227, new Class[0], WeChatShareManager.class);
        if (result.isSupported) {
            return (WeChatShareManager) result.result;
        }
        // Holder-class initialization creates the instance on first access; the constructor is
        // private, so this is the only way to obtain one.
        return ManagerHolder.INSTANCE;
    }


    /**
     * 创建微信sdk的IWXAPI
     *
     * @param context content
     * @return IWXAPI
     */
    public IWXAPI createApi(Context context)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13228, new Class[]{Context.class}, IWXAPI.class);
        if (result.isSupported) {
            return (IWXAPI) result.result;
        }
        // Delegates to WeChatManager.createWXAPI on every call; each share and pay call invokes it
        // once per request.
        return WeChatManager.getInstance().createWXAPI(context);
    }


    /**
     * 微信注册
     *
     * @param context content
     */
    public void registerApp(Context context)
    {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13231, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        WeChatManager.getInstance().registerApp(context);
    }


    /**
     * 停止注册
     */
    public void unregisterApp()
    {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13233, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Delegates to WeChatManager.release rather than a separate unregister call.
        WeChatManager.getInstance().release();
    }


    /**
     * 处理启动第三方应用时传递过来的intent
     * 随后会回调IWXAPIEventHandler中的onReq()和onResp()方法
     *
     * @param context {@link Context}
     * @param intent  {@link Intent}
     * @param handler {@link IWXAPIEventHandler}
     * @return 是否接受到intent
     */
    public boolean handleIntent(Context context, Intent intent, IWXAPIEventHandler handler)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, intent, handler}, this, changeQuickRedirect, false, 13234, new Class[]{Context.class, Intent.class, IWXAPIEventHandler.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns WeChatManager's result unchanged, so accepting or rejecting the intent is
        // decided there.
        return WeChatManager.getInstance().handleIntent(context, intent, handler);
    }


    /**
     * 检测是否支持微信
     *
     * @param context cotent
     * @return 是否支持
     */
    public boolean isWXAppSupported(Context context)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13236, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The answer comes from WeChatManager.openWeChatApp for this context, so what it reports
        // and any side effect are defined there.
        return WeChatManager.getInstance().openWeChatApp(context);
    }

    /**
     * 微信版本是否支持分享到朋友圈
     *
     * @param context 上下文
     * @return boolean
     */
    public boolean isTimelineSupported(Context context)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13237, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The answer comes from WeChatManager.isPaySupported; the share methods rely on it alone
        // to decide whether a circle-of-friends share may proceed.
        return WeChatManager.getInstance().isPaySupported(context);
    }

    /**
     * 微信是否安装
     *
     * @param context 上下文
     * @return boolean
     */
    public boolean isWXAppInstalled(Context context)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13238, new Class[]{Context.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Backed by WeChatManager.isAvailable; every share method and pay check it first and show
        // a toast instead of sending when it is false.
        return WeChatManager.getInstance().isAvailable(context);
    }

    /**
     * 分享图片
     *
     * @param context    {@link Context}
     * @param shareType  微信类型
     * @param title      title
     * @param content    描述
     * @param bitmap     {@link Bitmap}
     */
    public void shareImage(Context context, VchatShareWXType shareType, String title, String content,
                           Bitmap bitmap)
    {

        if (PatchProxy.proxy(new Object[]{context, shareType, title, content, bitmap}, this,
                changeQuickRedirect, false, 13245, new Class[]{Context.class, VchatShareWXType.class,
                        String.class, String.class, Bitmap.class}, Void.TYPE).isSupported) {
            return;
        }
        // The install check comes before the API is created, so nothing is set up when the app is
        // absent.
        if (!isWXAppInstalled(context)) {
            ToastUtil.INSTANCE.show("未安装微信，不能进行分享!");
            return;
        }
        //创建IWXAPI
        IWXAPI api = createApi(context);
        //检测微信版本是否支持朋友圈分享
        switch (shareType) {
            // Only the circle-of-friends destination needs the version check; every other type,
            // including values 90 to 92, goes straight to message building.
            case SHARE_2_CIRCLE_OF_FRIENDS:
                if (!isTimelineSupported(context)) {
                    ToastUtil.INSTANCE.show("您的微信版本过低，不支持分享到朋友圈!");
                    return;
                }
                break;
            default:
                break;
        }
        //创建WXImageObject
        WXImageObject imgObj = new WXImageObject(bitmap);
        //创建WXMediaMessage, 调用它的thumbData属性来设置预览图
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = content;

        if (bitmap != null) {
            // The thumbnail is 150 pixels wide with a height from scaleHeight, e.g. 150 by 100 for
            // a 600 by 400 image, and is then passed through the 30 KB shrink.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, WeChatImageHelper.getInstance(
            ).scaleHeight(150, bitmap), true);
            // Passing true recycles the thumbnail, or its shrunken copy, once encoded.
            msg.thumbData = WeChatImageHelper.getInstance().getCompressedBytes(thumbBmp, true);
            // The caller's bitmap is recycled here as well, so it must not be drawn or reused
            // after shareImage returns.
            bitmap.recycle();
        }
        //创建SendMessageToWX.Req并设置
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = makeTransaction("img");
        req.message = msg;
        // The enum's integer becomes the scene, e.g. SHARE_2_CIRCLE_OF_FRIENDS sends 1.
        req.scene = shareType.getValue();
        // The result of sendReq is not examined; this method reports nothing back to its caller.
        api.sendReq(req);
    }


    /**
     * 分享网页链接
     *
     * @param context    {@link Context}
     * @param shareType  微信类型
     * @param webpageUrl 网页链接
     * @param title      title
     * @param content    描述
     * @param resourceId 资源id
     */
    public void shareWebpageWithResId(Context context, VchatShareWXType shareType, String
            webpageUrl, String title, String content, int resourceId)
    {

        if (PatchProxy.proxy(new Object[]{context, shareType, webpageUrl, title, content,
                new Integer(resourceId)}, this,
                changeQuickRedirect, false, 13248, new Class[]{Context.class,
                        VchatShareWXType.class, String.class, String.class,
                        String.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!isWXAppInstalled(context)) {
            ToastUtil.INSTANCE.show("未安装微信，不能进行分享!");
            return;
        }

        //创建IWXAPI
        IWXAPI api = createApi(context);
        //检测微信版本是否支持朋友圈分享
        switch (shareType) {
            case SHARE_2_CIRCLE_OF_FRIENDS:
                if (!isTimelineSupported(context)) {
                    ToastUtil.INSTANCE.show("您的微信版本过低，不支持分享到朋友圈!");
                    return;
                }
                break;
            default:
                break;
        }

        //创建WXWebpageObject
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = webpageUrl;
        //创建WXMediaMessage, 调用它的thumbData属性来设置预览图
        WXMediaMessage msg = new WXMediaMessage(webPageObject);
        msg.title = title;
        msg.description = content;
        // The thumbnail source is decoded from the app's resources; if decoding yields null, the
        // message is sent without thumbData.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, WeChatImageHelper.getInstance(
            ).scaleHeight(150, bmp), true);
            msg.thumbData = WeChatImageHelper.getInstance().getCompressedBytes(thumbBmp, true);
            // The decoded bitmap is owned by this method, so it is recycled once the thumbnail is
            // taken.
            bmp.recycle();
        }
        //创建SendMessageToWX.Req并设置
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = makeTransaction("webpage");
        req.message = msg;
        req.scene = shareType.getValue();
        api.sendReq(req);
    }


    /**
     * 分享网页链接
     *
     * @param context    {@link Context}
     * @param shareType  微信类型
     * @param webpageUrl 网页链接
     * @param title      title
     * @param content    描述
     * @param bitmap     预览图
     */
    public void shareWebpage(Context context, VchatShareWXType shareType, String webpageUrl,
                             String title, String content, Bitmap bitmap)
    {
        if (PatchProxy.proxy(new Object[]{context, shareType, webpageUrl, title, content,
                bitmap}, this,
                changeQuickRedirect, false, 13251, new Class[]{Context.class, VchatShareWXType
                        .class, String.class, String.class, String.class, Bitmap.class}, Void
                .TYPE).isSupported) {
            return;
        }
        if (!isWXAppInstalled(context)) {
            ToastUtil.INSTANCE.show("未安装微信，不能进行分享!");
            return;
        }

        //创建IWXAPI
        IWXAPI api = createApi(context);
        //检测微信版本是否支持朋友圈分享
        switch (shareType) {
            case SHARE_2_CIRCLE_OF_FRIENDS:
                if (!isTimelineSupported(context)) {
                    ToastUtil.INSTANCE.show("您的微信版本过低，不支持分享到朋友圈!");
                    return;
                }
                break;
            default:
                break;
        }

        //创建WXWebpageObject
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = webpageUrl;
        //创建WXMediaMessage, 调用它的thumbData属性来设置预览图
        WXMediaMessage msg = new WXMediaMessage(webPageObject);
        msg.title = title;
        msg.description = content;
        // A null bitmap sends the page without a preview.
        if (bitmap != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, WeChatImageHelper.getInstance(
            ).scaleHeight(150, bitmap), true);
            // Unlike shareImage, false leaves the scaled thumbnail unrecycled, and the caller's
            // bitmap is not recycled either, so it stays usable.
            msg.thumbData = WeChatImageHelper.getInstance().getCompressedBytes(thumbBmp, false);
        }
        //创建SendMessageToWX.Req并设置
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction字段用于唯一标识一个请求
        req.transaction = makeTransaction("webpage");
        req.message = msg;
        req.scene = shareType.getValue();
        api.sendReq(req);
    }


    /**
     * 微信支付
     *
     * @param context     context
     * @param partnerId   partnerId
     * @param prepayId    prepayId
     * @param nonceStr    nonceStr
     * @param timeStamp   timeStamp
     * @param packageCode packageCode
     * @param sign        sign
     * @param extData     透传参数
     */
    public void pay(Context context, String partnerId, String prepayId, String nonceStr, String
            timeStamp, String packageCode, String sign, String extData)
    {
        if (PatchProxy.proxy(new Object[]{context, partnerId, prepayId, nonceStr, timeStamp,
                packageCode, sign, extData}, this, changeQuickRedirect, false, 13258, new Class[]
                {Context.class, String.class, String.class, String.class, String.class, String
                        .class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (!isWXAppInstalled(context)) {
            ToastUtil.INSTANCE.show("未安装微信，不能进行支付!");
            return;
        }
        PayReq request = new PayReq();
        // The app id comes from WeChatManager.getDefaultAppId; the other fields are copied
        // unchanged from the arguments, nulls included.
        request.appId = WeChatManager.getDefaultAppId();
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.packageValue = packageCode;
        request.sign = sign;
        request.extData = extData;
        final IWXAPI msgApi = createApi(context);
        // The app is registered after the API is created and before the request is sent.
        registerApp(context);
        msgApi.sendReq(request);
    }


    private String makeTransaction(String type)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 13260, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Prefixes the current millisecond count with the type, so makeTransaction("img") yields
        // img followed by that count; a null type yields the count alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
