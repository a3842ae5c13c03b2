/*
 * Lazily created singleton that wraps the QQ SDK's Tencent client and a QQShare built from that
 * client's token. Both are made from ActivityTracker's app name and context, so the context must
 * be set before first use. Login builds a listener that turns the SDK's JSON response into a
 * string map for an AuthCallback held only weakly. Activity results go to the SDK through
 * onActivityResult, whose own listener reacts only to cancellation. The share methods fill a
 * Bundle and hand it to QQShare or to Tencent's Qzone call, swallowing any exception.
 */
package com.talvetra.thridparty.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvetra.thridparty.ActivityTracker;
import com.talvetra.thridparty.CancelCallback;
import com.talvetra.thridparty.callback.AuthCallback;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class QqManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Tencent tencent;
    private static QqManager instance;
    private final QQShare qqShare;
    /**
     * Listener of the most recent login; each login call replaces it.
     */
    private IUiListener loginListener;

    public static QqManager getInstance() {
        // When PatchProxy reports the call as supported, its result is returned instead of the
        // singleton.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13166, new Class[0], QqManager.class);
        if (proxyResult.isSupported) {
            return (QqManager) proxyResult.result;
        }
        // Created on first use, so the constructor's need for a set context applies at that
        // moment.
        if (instance == null) {
            instance = new QqManager();
        }
        return instance;
    }

    public QqManager() {
        // requireNonNull throws NullPointerException if no application context has been set.
        // ThirdPartySdk.ensureInitialized sets it, and LoginDispatcher calls that first.
        tencent = Tencent.createInstance(ActivityTracker.INSTANCE.getAppName(), Objects.requireNonNull(ActivityTracker.INSTANCE.getAppContext()));
        qqShare = new QQShare(ActivityTracker.INSTANCE.getAppContext(), tencent.getQQToken());
    }

    // 登录QQ空间获得token变量
    public void login(Activity activity, String scope, final AuthCallback mCallback) {
        if (PatchProxy.proxy(new Object[]{activity, scope, mCallback}, this, changeQuickRedirect, false, 13167, new Class[]{Activity.class, String.class, AuthCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mCallback == null) {
            return;
        }
        // The SDK is told permission is granted before every login, and every share method does
        // the same.
        Tencent.setIsPermissionGranted(true);
        // The listener holds the caller's callback only weakly, so the listener does not keep it
        // alive. If the callback has been collected by the time the SDK answers, a toast is shown
        // instead.
        final WeakReference<AuthCallback> weakCallback = new WeakReference<>(mCallback);
        // A non-empty access token means an earlier session exists, and it is logged out before
        // the new login starts.
        if (!TextUtils.isEmpty(tencent.getAccessToken())) {
            logout();
        }
        loginListener = new IUiListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onComplete(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 13177, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (weakCallback.get() != null) {
                    // Only a JSONObject response counts as success. Any other value, including
                    // null, is reported as failure code -1 with the response text or "result
                    // null".
                    if (response instanceof JSONObject) {
                        Map<String, String> resultSet = new HashMap<>();
                        JSONObject res = (JSONObject) response;
                        // Each top-level key is copied with optString, so numbers and nested
                        // objects arrive as strings; for example {"ret":0,"openid":"x"} becomes
                        // ret=0 and openid=x.
                        for (Iterator<String> iterator = res.keys(); iterator.hasNext(); ) {
                            String next = iterator.next();
                            resultSet.put(next, res.optString(next));
                        }
                        // Type 2 here matches the QQ case in LoginDispatcher's switch.
                        weakCallback.get().onSuccess(2, resultSet);
                    } else {
                        weakCallback.get().onFailure(2, -1, response == null ? "result null" : response.toString());
                    }
                } else {
                    ToastUtil.show("");
                }
            }

            @Override
            public void onError(UiError e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 13178, new Class[]{UiError.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (weakCallback.get() != null) {
                    // The SDK's own error code and message are passed through unchanged.
                    weakCallback.get().onFailure(2, e.errorCode, e.errorMessage);
                } else {
                    ToastUtil.show("");
                }
            }

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13179, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (weakCallback.get() != null) {
                    weakCallback.get().onCancel();
                } else {
                    ToastUtil.show("");
                }
            }

            @Override
            public void onWarning(int arg0) {
                // no op
            }
        };
        // The scope comes from the caller; loginCurrentActivity passes an empty string.
        tencent.login(activity, scope, loginListener);
    }

    public void loginCurrentActivity(final AuthCallback mCallback) {
        if (PatchProxy.proxy(new Object[]{mCallback}, this, changeQuickRedirect, false, 13168, new Class[]{AuthCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (mCallback == null) {
            return;
        }
        final WeakReference<AuthCallback> weakCallback = new WeakReference<>(mCallback);
        // The activity currently on top, as tracked by ActivityTracker, hosts the SDK's login
        // screen.
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (activity == null) {
            // While mCallback is still in scope the weak reference cannot be empty. With no top
            // activity, the callback therefore receives failure code -1 and no login starts.
            if (weakCallback.get() != null) {
                weakCallback.get().onFailure(2, -1, "activity null");
                return;
            }
        }
        login(activity, "", mCallback);
    }

    public void logout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13169, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Logout uses the application context, not an activity.
        tencent.logout(ActivityTracker.INSTANCE.getAppContext());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, final CancelCallback cancelCallback) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data, cancelCallback}, this, changeQuickRedirect, false, 13170, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class, CancelCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Held weakly like the login callback. A null cancelCallback gives a reference whose get()
        // is null, so cancellation is then ignored.
        final WeakReference weakCallback = new WeakReference(cancelCallback);

        // The result goes to the SDK with a listener that only forwards cancellation; completion,
        // errors and warnings are ignored here.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13180, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (weakCallback.get() != null) {
                    ((CancelCallback) weakCallback.get()).onCancel();
                }
            }

            @Override
            public void onComplete(Object arg0) {
                // no op
            }

            @Override
            public void onError(UiError arg0) {
                // no op
            }

            @Override
            public void onWarning(int arg0) {
                // no op
            }
        });
    }

    public void shareToQq(String title, String imageUrl, String summary, String appName, String targetUrl, Activity activity, IUiListener listener) {
        if (PatchProxy.proxy(new Object[]{title, imageUrl, summary, appName, targetUrl, activity, listener}, this, changeQuickRedirect, false, 13171, new Class[]{String.class, String.class, String.class, String.class, String.class, Activity.class, IUiListener.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Tencent.setIsPermissionGranted(true);
            Bundle params = new Bundle();
            // The default share type carries title, target URL, summary, app name and a remote
            // image URL.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

            // An exception from building or sending the share is caught and dropped here, so this
            // method does not report it to the listener.
            qqShare.shareToQQ(activity, params, listener);
        } catch (Exception ex) {
            // no op
        }
    }

    public void shareLocalImageToQq(String title, String imageLocalUrl, String summary, String appName, String targetUrl, Activity activity, IUiListener listener) {
        if (PatchProxy.proxy(new Object[]{title, imageLocalUrl, summary, appName, targetUrl, activity, listener}, this, changeQuickRedirect, false, 13172, new Class[]{String.class, String.class, String.class, String.class, String.class, Activity.class, IUiListener.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Tencent.setIsPermissionGranted(true);
            Bundle params = new Bundle();
            // The image share type sends a local file path under the local-URL key instead of a
            // remote image URL; the other fields are filled the same way.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageLocalUrl);

            qqShare.shareToQQ(activity, params, listener);
        } catch (Exception ex) {
            // no op
        }
    }

    public void shareLocalImageToQzone(String title, String imageLocalUrl, String summary, String appName, String targetUrl, Activity activity, IUiListener listener) {
        if (PatchProxy.proxy(new Object[]{title, imageLocalUrl, summary, appName, targetUrl, activity, listener}, this, changeQuickRedirect, false, 13173, new Class[]{String.class, String.class, String.class, String.class, String.class, Activity.class, IUiListener.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Tencent.setIsPermissionGranted(true);
            Bundle params = new Bundle();
            // This uses the same req_type value and plain string keys as shareToQzoneWithImages,
            // but sends one imageLocalUrl instead of an imageUrl list.
            params.putInt("req_type", 1);
            params.putString("title", title);// 标题
            params.putString("targetUrl", targetUrl);// 点击后跳转的链接
            params.putString("summary", summary);// 内容
            params.putString("appName", appName);// 应用名称
            params.putString("imageLocalUrl", imageLocalUrl);

            // Qzone sharing goes through the Tencent client rather than QQShare.
            tencent.shareToQzone(activity, params, listener);
        } catch (Exception ex) {
            // no op
        }
    }

    public void shareToQzone(String title, String imageUrl, String summary, String appName, String targetUrl, Activity activity, IUiListener listener) {
        if (PatchProxy.proxy(new Object[]{title, imageUrl, summary, appName, targetUrl, activity, listener}, this, changeQuickRedirect, false, 13175, new Class[]{String.class, String.class, String.class, String.class, String.class, Activity.class, IUiListener.class}, Void.TYPE).isSupported) {
            return;
        }
        ArrayList<String> imageUrls = new ArrayList<>();
        // A null or empty URL leaves the list empty, so no image key is sent; one URL becomes a
        // one-element list.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrls.add(imageUrl);
        }
        shareToQzoneWithImages(title, imageUrls, summary, appName, targetUrl, activity, listener);
    }

    public void shareToQzoneWithImages(String title, ArrayList<String> imageUrl, String summary, String appName, String targetUrl, Activity activity, IUiListener listener) {
        if (PatchProxy.proxy(new Object[]{title, imageUrl, summary, appName, targetUrl, activity, listener}, this, changeQuickRedirect, false, 13176, new Class[]{String.class, ArrayList.class, String.class, String.class, String.class, Activity.class, IUiListener.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Tencent.setIsPermissionGranted(true);
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);// 标题
            params.putString("targetUrl", targetUrl);// 点击后跳转的链接
            params.putString("summary", summary);// 内容
            params.putString("appName", appName);// 应用名称
            // The list must be non-null: a null list throws here and the catch drops it, so
            // nothing is shared. An empty list just omits the imageUrl key.
            if (imageUrl.size() > 0) {
                params.putStringArrayList("imageUrl", imageUrl);
            }

            // The Qzone share always uses the Tencent client built in the constructor, with
            // whatever activity the caller passes.
            tencent.shareToQzone(activity, params, listener);
        } catch (Exception ex) {
            // no op
        }
    }
}
