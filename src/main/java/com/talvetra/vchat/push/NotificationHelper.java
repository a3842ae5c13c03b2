/*
 * Builds Android notifications for push messages, login prompts and a generic new-message notice,
 * and posts push notifications through the system NotificationManager. showPushNotification picks
 * a large icon, loading a remote image with Glide through the main-thread handler when a URL
 * exists, then hands off to postNotification. postNotification ensures the "vchat" channel on API
 * 26+, packs the push fields into a Bundle and points a broadcast PendingIntent at
 * NotificationReceiver. The static notificationId counter and cachedNotification are shared across
 * calls: each posted notification takes the next id, and the last one built by postNotification
 * becomes what createNewMessageNotification returns. Login notifications use a separate
 * "vchat_not_login" channel that deleteNotLoginChannel removes.
 */
package com.talvetra.vchat.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galravan.photon.push.PhotonPushManager;
import com.galravan.photon.push.notification.MoNotify;
import com.talvetra.thridparty.wechat.WeChatImageHelper;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.push.PushEntity;
import com.talvetra.vchat.bb.common.push.PushNotification;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.GsonUtils;

public class NotificationHelper {
    /**
     * Id for the next posted notification, starting at 0 and incremented on each notify, so
     * successive push notifications stack instead of replacing one another.
     */
    public static int notificationId;

    public static int fallbackFlag = 1;

    /**
     * Last notification built by postNotification; null until the first push has been posted.
     */
    private static Notification cachedNotification = null;

    /**
     * Before any push has been posted, returns a freshly built generic notification with count as
     * its number. Afterwards it returns the cached last push notification and ignores count. The
     * fresh one is never stored in the cache, and if building it throws, null is returned.
     */
    public static Notification createNewMessageNotification(int count) {
        if (cachedNotification == null) {
            try {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DeviceInfo.INSTANCE.getAppContext2(), "vchat");
                mBuilder.setContentTitle((CharSequence) "新消息来了...");
                mBuilder.setContentText("新消息来了...");
                mBuilder.setNumber(count);
                mBuilder.setAutoCancel(true);
                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                // The launcher icon is decoded and scaled to 144x144 for the large icon, the same
                // size the Glide path requests.
                mBuilder.setLargeIcon(WeChatImageHelper.scaleBitmap(BitmapFactory.decodeResource(DeviceInfo.INSTANCE.getResources2(), R.mipmap.ic_launcher), 144.0, 144.0));
                // 0 is NotificationCompat.PRIORITY_DEFAULT; on API 26+ the channel importance
                // governs instead.
                mBuilder.setPriority(0);
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                return mBuilder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedNotification;
    }

    /**
     * Channels exist only on API 26+. Any failure, including a null NotificationManager, is
     * swallowed without logging.
     */
    public static void deleteNotLoginChannel() {
        try {
            NotificationManager notificationManager = (NotificationManager) DeviceInfo.INSTANCE.getAppContext2().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.deleteNotificationChannel("vchat_not_login");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a login notification on its own high-importance channel but does not post it. notiId
     * only sets the badge number, not the id used for posting. Returns null if anything throws.
     */
    public static Notification createLoginNotification(int notiId, String title, String content) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                createChannel("vchat_not_login", "登录通知", NotificationManager.IMPORTANCE_HIGH);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DeviceInfo.INSTANCE.getAppContext2(), "vchat_not_login");
            mBuilder.setContentTitle((CharSequence) title);
            mBuilder.setContentText(content);
            mBuilder.setNumber(notiId);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setLargeIcon(WeChatImageHelper.scaleBitmap(BitmapFactory.decodeResource(DeviceInfo.INSTANCE.getResources2(), R.mipmap.ic_launcher), 144.0, 144.0));
            mBuilder.setPriority(0);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            Bundle bundle = new Bundle();
            // This flag inside the nested bundle lets the receiver tell a login tap from a push
            // tap.
            bundle.putBoolean("bundle_key_4_push_not_login", true);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(DeviceInfo.INSTANCE.getAppContext2(), NotificationReceiver.class));
            intent.setPackage(DeviceInfo.INSTANCE.getPackageName());
            intent.putExtra("bundle_key_4_push", bundle);
            // Truncating the current millis to int gives a request code that normally differs
            // between calls, so each PendingIntent is distinct. FLAG_UPDATE_CURRENT matters only
            // when two calls collide, and then it replaces the older extras.
            int requestCode = (int) System.currentTimeMillis();
            PendingIntent pendingIntent = PendingIntent.getBroadcast(DeviceInfo.INSTANCE.getAppContext2(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            return mBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The icon URL is the entity link, or the user's avatar when the link is empty and a user
     * exists. For example, an empty link plus an avatar URL loads the avatar, while an empty link
     * with no user uses the launcher icon directly.
     */
    public static void showPushNotification(final PushEntity entity) {
        try {
            final PushNotification pushNotification = PushNotification.PushNotificationFactory.fromPushEntity(entity);
            String iconUrl = entity.getLink();
            final String imageUrl = (TextUtils.isEmpty(iconUrl) && entity.getUser() != null ? entity.getUser().getAvatar_url() : iconUrl);

            if (TextUtils.isEmpty(imageUrl)) {
                pushNotification.setIcon(WeChatImageHelper.scaleBitmap(BitmapFactory.decodeResource(DeviceInfo.INSTANCE.getResources2(), R.mipmap.ic_launcher), 144.0, 144.0));
                postNotification(entity, pushNotification);
            } else {
                // image loading has to start on the main thread
                DeviceInfo.INSTANCE.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(DeviceInfo.INSTANCE.getAppContext2())
                                .asBitmap()
                                .load(imageUrl)
                                .apply(new RequestOptions().override(144, 144))
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        pushNotification.setIcon(WeChatImageHelper.scaleBitmap(resource, 144.0, 144.0));
                                        postNotification(entity, pushNotification);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        Bitmap bitmap = WeChatImageHelper.scaleBitmap(BitmapFactory.decodeResource(DeviceInfo.INSTANCE.getResources2(), R.mipmap.ic_launcher), 144.0, 144.0);
                                        pushNotification.setIcon(bitmap);
                                        postNotification(entity, pushNotification);
                                    }
                                });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers a channel that shows badges and bypasses Do Not Disturb. It is called before every
     * build on API 26+, which is harmless because re-creating an existing channel id does not
     * reset settings the user changed. Errors are printed and ignored.
     */
    private static void createChannel(String id, String name, int importance) {
        try {
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setShowBadge(true);
            mChannel.canShowBadge();
            mChannel.setBypassDnd(true);
            NotificationManager mNotificationManager =
                    (NotificationManager) DeviceInfo.INSTANCE.getAppContext2().getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null pushNotification is ignored. A null entity still posts, but with an empty extras
     * bundle and no push-show report.
     */
    public static void postNotification(PushEntity entity, PushNotification pushNotification) {
        if (pushNotification == null) return;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                createChannel("vchat", "赫兹通知", NotificationManager.IMPORTANCE_HIGH);
            }
            NotificationManager notificationManager = (NotificationManager) DeviceInfo.INSTANCE.getAppContext2().getSystemService(Context.NOTIFICATION_SERVICE);
            Bundle bundle = new Bundle();
            if (entity != null) {
                if (!TextUtils.isEmpty(entity.getButtonText())) {
                    bundle.putString("bundle_key_4_goto", entity.getButtonText());
                }
                // The keys below carry the entity's fields to NotificationReceiver inside the
                // nested bundle. The tag is stored raw and also parsed below.
                bundle.putString("bundle_key_4_page_index", PushEntity.PushEntityFactory.mapType(entity.getDesc()));
                bundle.putBoolean("bundle_key_4_from_push", true);
                bundle.putString("bundle_key_4_user_nick_name", entity.getTitle());
                bundle.putString("bundle_key_4_custom_page", entity.getAction());
                if (entity.getUser() != null) {
                    bundle.putString("bundle_key_4_user_portrait_url", entity.getUser().getAvatar_url());
                    bundle.putString("bundle_key_4_user_id", entity.getUser().getUserid());
                }
                bundle.putString("S._ext", entity.getPage());
                bundle.putString("i.pushType", entity.getSound());
                bundle.putString("key_mo_push_entity", entity.getTag());
                // The tag is parsed as MoNotify JSON and reported to PhotonPushManager before the
                // notification is built. A parse or report exception jumps to the catch, and
                // nothing is posted.
                MoNotify moNotify = GsonUtils.fromJson(entity.getTag(),MoNotify.class);
                PhotonPushManager.getInstance().onPushShow(moNotify, true);
                VLog.error("momopush","momo push 展示"+moNotify);
            }

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(DeviceInfo.INSTANCE.getAppContext2(), NotificationReceiver.class));
            intent.setPackage(DeviceInfo.INSTANCE.getPackageName());
            intent.putExtra("bundle_key_4_push", bundle);
            int requestCode = (int) System.currentTimeMillis();
            PendingIntent pendingIntent = PendingIntent.getBroadcast(DeviceInfo.INSTANCE.getAppContext2(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(DeviceInfo.INSTANCE.getAppContext2(), "vchat");
            mBuilder.setContentTitle((CharSequence) pushNotification.getTitle());
            mBuilder.setContentText(pushNotification.getContent());
            // The badge count is fixed at 1 for each push notification.
            mBuilder.setNumber(1);
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(pushNotification.getIconRes());
            mBuilder.setLargeIcon(pushNotification.getIcon());
            mBuilder.setPriority(0);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = mBuilder.build();
            if (notificationManager != null) {
                // Post-increment: this notification takes the current id and the next post gets
                // the following one.
                notificationManager.notify(notificationId++, notification);
            }
            // Cached even when the manager was null and nothing was shown, so
            // createNewMessageNotification returns the most recent push content.
            cachedNotification = notification;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
