/*
 * Adds shared client parameters to each request passing through OkHttp. The URL gets a user-id
 * query parameter, and a POST request gets a rebuilt body carrying device, network, location,
 * user-agent and app-config fields. intercept checks the body kind and passes it to addFormParams
 * or addMultipartParams. Both read config from ServiceManager.appConfigNetService, coordinates
 * from getLocation and the advertising id from getOaid. Which fields go out depends on whether
 * NetManager knows the host and, for form bodies, on whether the URL is whitelisted. A set of
 * reserved form fields is taken out of the body and merged into the ext JSON string instead.
 */
package com.talvetra.module_net.interceptor;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvetra.location.Location;
import com.talvetra.location.LocationManager;
import com.talvetra.mmdns.NetUtil;
import com.talvetra.module_net.RetrofitFactory;
import com.talvetra.module_net.ServiceManager;
import com.talvetra.module_net.netutil.NetManager;
import com.talvetra.module_net.service.AppConfigNetService;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.ChannelUtils;
import com.talvetra.vchat.framework.util.DeviceInfoUtils;
import com.talvetra.vchat.framework.util.NetworkUtil2;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiParamsInterceptor implements Interceptor {
    /**
     * Value cached by getOaid from preferences; it is reloaded when empty or when oaidDirty is
     * set.
     */
    public String oaid;
    /**
     * Static, so setting it once makes every instance reload its cached oaid on its next read;
     * getOaid clears it again after reloading.
     */
    public static boolean oaidDirty;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // These two flags pick which parameter set addFormParams writes; multipart bodies use only
        // knownHost.
        boolean knownHost = NetManager.isKnownHost(request.url().host());
        boolean isWhiteUrl = NetManager.isWhitelistUrl(request.url());

        String USER_ID = RetrofitFactory.getInstance().getUserId();

        // The user id goes on the query as fu when getUserId is empty and as fr otherwise, with
        // getSafeUserId as the value in both cases. Scheme and host are set back to their current
        // values, so only the query changes.
        HttpUrl.Builder urlBuilder = request.url().newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host())
                .addQueryParameter(TextUtils.isEmpty(USER_ID) ? "fu" : "fr", RetrofitFactory.getInstance().getSafeUserId());

        // Selects the per-category ext config. A form field of the same name, read below,
        // overrides this query value, and with neither present it stays empty.
        String category = request.url().queryParameter("category");
        if (category == null) {
            category = "";
        }

        RequestBody body = request.body();
        RequestBody newRequestBody = null;
        // Only POST bodies are rewritten; every other method keeps its original body.
        if (request.method().equals("POST")) {
            if (body instanceof FormBody) {
                FormBody.Builder formBuilder = new FormBody.Builder();

                int originalCount = ((FormBody) body).size();
                // Reserved fields collected from the form. Each stays empty or 0 when absent, and
                // all are passed to addFormParams to be merged into ext.
                String marryId = "";
                String cpIds = "";
                String relationType = "";
                String backYardRelationId = "";
                String backYardRoundId = "";
                String guardAutoRenew = "";
                String source = "";
                String welcomeid = "";
                String giftSendGroupId = "";
                String luid = "";
                String ruid = "";

                // A flag becomes 1 only for the exact value "1". Any other value is simply
                // dropped, because the field is still kept out of the rebuilt body.
                int isMarryCp = 0;
                int canRecordWish = 0;//是否可以录愿望，默认否
                for (int i = 0; i < originalCount; i++) {
                    // Fields matched by a case below clear this flag and are withheld from the new
                    // body. Every other field, category included, is copied across in its original
                    // order and encoding.
                    boolean ifNeedReset = true;
                    switch (((FormBody) body).encodedName(i)) {
                        case "is_marry_cp":
                            ifNeedReset = false;
                            if (((FormBody) body).encodedValue(i).equals("1")) {
                                isMarryCp = 1;
                            }
                            break;

                        case "canRecordWish"://是否可以录愿望
                            ifNeedReset = false;
                            if (((FormBody) body).encodedValue(i).equals("1")) {
                                canRecordWish = 1;
                            }
                            break;

                        // For repeated names the last occurrence wins for these string fields,
                        // while a flag stays 1 once any copy equals "1".
                        case "marryId":
                            ifNeedReset = false;
                            marryId = ((FormBody) body).encodedValue(i);
                            break;

                        case "cp_ids":
                            ifNeedReset = false;
                            cpIds = ((FormBody) body).encodedValue(i);
                            break;

                        case "relation_type":
                            ifNeedReset = false;
                            relationType = ((FormBody) body).encodedValue(i);
                            break;

                        case "backYardRelationId":
                            ifNeedReset = false;
                            backYardRelationId = ((FormBody) body).encodedValue(i);
                            break;


                        case "backYardRoundId":
                            ifNeedReset = false;
                            backYardRoundId = ((FormBody) body).encodedValue(i);
                            break;

                        case "guardAutoRenew":
                            ifNeedReset = false;
                            guardAutoRenew = ((FormBody) body).encodedValue(i);
                            break;

                        case "extSource":
                            ifNeedReset = false;
                            source = ((FormBody) body).encodedValue(i);
                            break;

                        case "category":
                            // read for the ext config, but still forwarded in the body
                            category = ((FormBody) body).encodedValue(i);
                            break;

                        case "welcomeid":
                            ifNeedReset = false;
                            welcomeid = ((FormBody) body).encodedValue(i);
                            break;

                        case "giftSendGroupId":
                            ifNeedReset = false;
                            giftSendGroupId = ((FormBody) body).encodedValue(i);
                            break;

                        case "luid":
                            ifNeedReset = false;
                            luid = ((FormBody) body).encodedValue(i);
                            break;
                        case "ruid":
                            ifNeedReset = false;
                            ruid = ((FormBody) body).encodedValue(i);
                            break;

                    }
                    if (ifNeedReset) {
                        formBuilder.addEncoded(((FormBody) body).encodedName(i), ((FormBody) body).encodedValue(i));
                    }

                }

                // Common params are appended after the copied fields, so they follow the caller's
                // own fields in the encoded body.
                addFormParams(knownHost, formBuilder, category, isWhiteUrl, isMarryCp, canRecordWish, marryId, cpIds, relationType, backYardRelationId, backYardRoundId, guardAutoRenew, source, welcomeid, giftSendGroupId, luid, ruid);

                newRequestBody = formBuilder.build();
            } else if (body instanceof MultipartBody) {
                // The rebuilt body keeps the original boundary, content type and every original
                // part in order, and the common params are added as extra parts at the end.
                try {
                    MultipartBody.Builder multipartBuilder =
                            new MultipartBody.Builder(((MultipartBody) body).boundary());
                    multipartBuilder.setType(((MultipartBody) body).type());
                    List<MultipartBody.Part> bodyParts = ((MultipartBody) body).parts();
                    for (MultipartBody.Part part : bodyParts) {
                        multipartBuilder.addPart(part);
                    }

                    //加入公参
                    addMultipartParams(knownHost, category, multipartBuilder);

                    newRequestBody = multipartBuilder.build();
                } catch (Exception ex) {
                    // Any failure while rebuilding is rethrown as IOException, the checked
                    // exception intercept declares, so the call fails through OkHttp's normal
                    // error path.
                    throw new IOException("MultipartBody params error", ex);
                }

            } else {
                // Any other POST body, including a missing one, is replaced by a form body that
                // holds only the common params; the original content is not carried over.
                FormBody.Builder formBuilder = new FormBody.Builder();
                // There are no reserved fields here, so the flags are 0 and the strings empty,
                // except giftSendGroupId, which is passed as null.
                addFormParams(knownHost, formBuilder, category, isWhiteUrl, 0, 0, "", "", "", "", "", "", "", "", null, "", "");

                newRequestBody = formBuilder.build();
            }
        } else {
            newRequestBody = request.body();
        }

        // The method is passed again so that the rewritten body replaces the original one.
        Request newRequest = request.newBuilder()
                .method(request.method(), newRequestBody)
                .url(urlBuilder.build())
                .build();
        return chain.proceed(newRequest);
    }

    /**
     * Writes the common params into formBuilder and returns that same builder. ext starts from the
     * config for category and gains one key per non-empty reserved field. Two keys are renamed on
     * the way: extSource becomes source and giftSendGroupId becomes gd.
     */
    private FormBody.Builder addFormParams(boolean knownHost, FormBody.Builder formBuilder, String category, boolean isWhiteUrl, int isMarryCp, int canRecordWish, String marryId, String cpIds, String relationType, String BackYardRelationId, String BackYardRoundId, String guardAutoRenew, String source, String welcomeId, String giftSendGroupId, String luid, String ruid) {
        AppConfigNetService appConfigNetService = ServiceManager.appConfigNetService;
        String abStrategy = "";
        String ext = "";
        if (appConfigNetService != null) {
            // abStrategy is the category-independent config, sent as _ab_strategy_; ext is the
            // config for the given category.
            abStrategy = ServiceManager.appConfigNetService.getAppConfig();
            ext = ServiceManager.appConfigNetService.getAppConfig(category);
            // add the extra data which was transfered from client.
            try {
                // If the category config is not valid JSON, the JSONException is caught and ext
                // stays as the raw config with no reserved fields. ext is reserialized after each
                // put, so it always holds the keys added so far.
                JSONObject json = new JSONObject(ext);
                if (isMarryCp == 1) {
                    json.put("is_marry_cp", isMarryCp);
                    ext = json.toString();
                }

                if (canRecordWish == 1) {
                    json.put("canRecordWish", canRecordWish);
                    ext = json.toString();
                }

                if (!TextFormatUtils.isNullOrEmpty(marryId)) {
                    json.put("marryId", marryId);
                    ext = json.toString();
                }

                if (!TextFormatUtils.isNullOrEmpty(cpIds)) {
                    json.put("cp_ids", cpIds);
                    ext = json.toString();
                }
                if (!TextFormatUtils.isNullOrEmpty(relationType)) {
                    json.put("relation_type", relationType);
                    ext = json.toString();
                }
                if (!TextFormatUtils.isNullOrEmpty(BackYardRelationId)) {
                    json.put("backYardRelationId", BackYardRelationId);
                    ext = json.toString();
                }
                if (!TextFormatUtils.isNullOrEmpty(BackYardRoundId)) {
                    json.put("backYardRoundId", BackYardRoundId);
                    ext = json.toString();
                }
                if (!TextFormatUtils.isNullOrEmpty(guardAutoRenew)) {
                    json.put("guardAutoRenew", guardAutoRenew);
                    ext = json.toString();
                }
                if (!TextFormatUtils.isNullOrEmpty(source)) {
                    json.put("source", source);
                    ext = json.toString();
                }
                if (!TextFormatUtils.isNullOrEmpty(welcomeId)) {
                    json.put("welcomeid", welcomeId);
                    ext = json.toString();
                }
                // The group id is kept only when longer than three characters, so "1234" is added
                // as gd and "123" is dropped.
                if (!TextFormatUtils.isNullOrEmpty(giftSendGroupId) && giftSendGroupId.length() > 3) {
                    json.put("gd", giftSendGroupId);
                    ext = json.toString();
                }
                if (!TextFormatUtils.isNullOrEmpty(luid)) {
                    json.put("luid", luid);
                    ext = json.toString();
                }
                if (!TextFormatUtils.isNullOrEmpty(ruid)) {
                    json.put("ruid", ruid);
                    ext = json.toString();
                }
                // Two source values also set a derived flag. With extSource=intimacy_heating_up,
                // ext gets source plus relationUp "1"; with rechargeBag_starFollow it gets source
                // plus starFollow "1".
                if (TextUtils.equals("intimacy_heating_up", source)) {
                    json.put("relationUp", "1");
                    ext = json.toString();
                }

                if (TextUtils.equals("rechargeBag_starFollow", source)) {
                    json.put("starFollow", "1");
                    ext = json.toString();
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Sent only when the config returned a non-empty value.
        if (abStrategy != null && !TextUtils.isEmpty(abStrategy)) {
            formBuilder.addEncoded("_ab_strategy_", abStrategy);// ab测试
        }

        Location location = getLocation();

        String UA = "";
        try {
            // WebSettings.getDefaultUserAgent needs API 17, so older releases build a WebView to
            // read its user agent. Any exception leaves UA empty, and a null result is turned into
            // an empty string below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                UA = android.webkit.WebSettings.getDefaultUserAgent(NetUtil.context);
            } else {
                UA = new android.webkit.WebView(NetUtil.context).getSettings().getUserAgentString();
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(UA)) {
            UA = "";
        }

        // Without a config service, or outside the test environment, location is always dropped,
        // so lat and lng go out empty.
        if (appConfigNetService == null || !appConfigNetService.isTestEnv()) {
            location = null;
        }
        // Known hosts get device identity, version, location, user agent and ext. The hotfix_patch
        // and _imei2_ fields further down are never sent to them.
        if (knownHost) {
            formBuilder.addEncoded("deviceId", DeviceInfoUtils.getImei())
                    .addEncoded("innerVersion", String.valueOf(DeviceInfoUtils.getVersionCode()))
                    .addEncoded("rom", DeviceInfoUtils.getOsVersion())
                    .addEncoded("osType", "Android")
                    .addEncoded("channel_key", getChannel(AppEnvironment.INSTANCE.isDebug()))
                    .addEncoded("model", DeviceInfoUtils.getDeviceModel())
                    .addEncoded("lat", null == location ? "" : String.valueOf(location.getLat()))
                    .addEncoded("lng", null == location ? "" : String.valueOf(location.getLng()))
                    .addEncoded("browse_UA", UA)
                    .addEncoded("browser_UA", UA)
                    .addEncoded("ext", ext != null ? ext : "");

        } else {
            // For other hosts, the config host is sent as _mmuid_; it is blank when there is no
            // config or the value is null.
            String host = "";
            String secretKey = "";
            if (ServiceManager.appConfigNetService != null) {
                host = ServiceManager.appConfigNetService.getHost();
                secretKey = ServiceManager.appConfigNetService.getSecretKey();
            }
            if (host == null) {
                host = "";
            }

            // room_mute is "1" only when the config reports net debug, otherwise "0".
            String room_mute = "0";
            if (ServiceManager.appConfigNetService != null) {
                room_mute = ServiceManager.appConfigNetService.isNetDebug() ? "1" : "0";
            }

            // Whitelisted URLs get both sets together: the known-host fields plus the network,
            // IMEI, Android id, oaid, room_mute and _mmuid_ fields.
            if (isWhiteUrl) {
                formBuilder.addEncoded("deviceId", DeviceInfoUtils.getImei())
                        .addEncoded("innerVersion", String.valueOf(DeviceInfoUtils.getVersionCode()))
                        .addEncoded("rom", DeviceInfoUtils.getOsVersion())
                        .addEncoded("osType", "Android")
                        .addEncoded("channel_key", getChannel(AppEnvironment.INSTANCE.isDebug()))
                        .addEncoded("model", DeviceInfoUtils.getDeviceModel())
                        .addEncoded("lat", null == location ? "" : String.valueOf(location.getLat()))
                        .addEncoded("lng", null == location ? "" : String.valueOf(location.getLng()))
                        .addEncoded("ext", ext == null ? "" : ext)
                        .addEncoded("_net_", NetworkUtil2.getNetworkType())
                        .addEncoded("_imei_", DeviceInfoUtils.getImei())
                        .addEncoded("_uid_", DeviceInfoUtils.getAndroidId())
                        .addEncoded("_oaid_", getOaid())
                        .addEncoded("browse_UA", UA)
                        .addEncoded("browser_UA", UA)
                        .addEncoded("room_mute", room_mute)
                        .addEncoded("_mmuid_", host);
            } else {
                // Non-whitelisted other hosts get the network and identity set without deviceId,
                // innerVersion, rom, osType, model or ext.
                formBuilder.addEncoded("_net_", NetworkUtil2.getNetworkType())
                        .addEncoded("_imei_", DeviceInfoUtils.getImei())
                        .addEncoded("_uid_", DeviceInfoUtils.getAndroidId())
                        .addEncoded("_oaid_", getOaid())
                        .addEncoded("_mmuid_", host)
                        .addEncoded("browse_UA", UA)
                        .addEncoded("browser_UA", UA)
                        .addEncoded("room_mute", room_mute)
                        .addEncoded("channel_key", getChannel(AppEnvironment.INSTANCE.isDebug()))
                        .addEncoded("lat", null == location ? "" : String.valueOf(location.getLat()))
                        .addEncoded("lng", null == location ? "" : String.valueOf(location.getLng()));
            }

            // hotfix_patch here and _imei2_ below are each added only when non-empty.
            if (secretKey != null && !TextUtils.isEmpty(secretKey)) {
                formBuilder.addEncoded("hotfix_patch", secretKey);//hotfix补丁权限
            }

            String imei2 = DeviceInfoUtils.getImei2();
            if (!TextUtils.isEmpty(imei2)) {
                formBuilder.addEncoded("_imei2_", imei2);
            }
        }

        return formBuilder;
    }

    /**
     * Any exception from ChannelUtils, or a null channel, yields an empty string, so channel_key
     * always has a value.
     */
    private String getChannel(boolean debug) {
        String channel;
        try {
            channel = ChannelUtils.getChannel(debug);
        } catch (Exception e) {
            channel = "";
        }

        return channel == null ? "" : channel;
    }


    /**
     * A virtual location from AppEnvironment wins when enabled; otherwise the default provider's
     * fix is used, with AppEnvironment's stored coordinates as a fallback. The fallback is tried
     * only when the fix is null or both its coordinates are negative, and it is used only if both
     * stored values are non-negative. For example, a fix of (-1, -1) with stored (30.5, 114.3)
     * gives (30.5, 114.3), while stored (30.5, -1) gives null.
     */
    private Location getLocation() {
        Location location = LocationManager.getInstance()
                .getDefaultProvider()
                .getLocation();
        if (AppEnvironment.INSTANCE.isVirtualLocationUse()) {
            location = new Location();
            location.setLat(AppEnvironment.INSTANCE.getVirtualLatitude());
            location.setLng(AppEnvironment.INSTANCE.getVirtualLongitude());
        } else if (location == null || (location.getLat() < 0 && location.getLng() < 0)) {
            double latitude = AppEnvironment.INSTANCE.getLatitude();
            double longitude = AppEnvironment.INSTANCE.getLongitude();
            if (latitude >= 0 && longitude >= 0) {
                location = new Location();
                location.setLat(latitude);
                location.setLng(longitude);
            } else {
                location = null;
            }
        }

        return location;
    }

    /**
     * Multipart counterpart of addFormParams, with the same known-host split but no whitelist
     * check and no reserved fields. ext is the plain category config and goes only to known hosts.
     * Location is not cleared outside the test environment here, so lat and lng carry whatever
     * getLocation returns.
     */
    private MultipartBody.Builder addMultipartParams(boolean knownHost, String category, MultipartBody.Builder multipartBuilder) {
        String abStrategy = "";
        String ext = "";

        if (ServiceManager.appConfigNetService != null) {
            abStrategy = ServiceManager.appConfigNetService.getAppConfig();
            ext = ServiceManager.appConfigNetService.getAppConfig(category);
        }

        if (abStrategy != null && !TextUtils.isEmpty(abStrategy)) {
            multipartBuilder.addFormDataPart("_ab_strategy_", abStrategy);
            //ab测试
        }

        final Location location = getLocation();

        // Same user-agent lookup as the form path; an exception leaves UA empty.
        String UA = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                UA = WebSettings.getDefaultUserAgent(NetUtil.context);
            } else {
                UA = new WebView(NetUtil.context).getSettings().getUserAgentString();
            }
        } catch (Exception e) {
        }

        if (knownHost) {
            multipartBuilder.addFormDataPart("deviceId", DeviceInfoUtils.getImei())
                    .addFormDataPart("innerVersion", String.valueOf(DeviceInfoUtils.getVersionCode()))
                    .addFormDataPart("rom", DeviceInfoUtils.getOsVersion())
                    .addFormDataPart("osType", "Android")
                    .addFormDataPart("channel_key", getChannel(AppEnvironment.INSTANCE.isDebug()))
                    .addFormDataPart("model", DeviceInfoUtils.getDeviceModel())
                    .addFormDataPart("lat", null == location ? "" : String.valueOf(location.getLat()))
                    .addFormDataPart("lng", null == location ? "" : String.valueOf(location.getLng()))
                    .addFormDataPart("browse_UA", UA)
                    .addFormDataPart("browser_UA", UA)
                    .addFormDataPart("ext", ext != null ? ext : "");
        } else {
            String host = "";
            String secretKey = "";
            if (ServiceManager.appConfigNetService != null) {
                host = ServiceManager.appConfigNetService.getHost();
                secretKey = ServiceManager.appConfigNetService.getSecretKey();
            }
            if (host == null) {
                host = "";
            }
            String room_mute = "0";
            if (ServiceManager.appConfigNetService != null) {
                room_mute = ServiceManager.appConfigNetService.isNetDebug() ? "1" : "0";
            }

            // Other hosts get channel_key and the identity set; multipart bodies add nothing extra
            // for whitelisted URLs.
            multipartBuilder
                    .addFormDataPart("_net_", NetworkUtil2.getNetworkType())
                    .addFormDataPart("_imei_", DeviceInfoUtils.getImei())
                    .addFormDataPart("_uid_", DeviceInfoUtils.getAndroidId())
                    .addFormDataPart("channel_key", getChannel(AppEnvironment.INSTANCE.isDebug()))
                    .addFormDataPart("_oaid_", getOaid())
                    .addFormDataPart("_mmuid_", host)
                    .addFormDataPart("room_mute", room_mute)
                    .addFormDataPart("lat", null == location ? "" : String.valueOf(location.getLat()))
                    .addFormDataPart("lng", null == location ? "" : String.valueOf(location.getLng()))
                    .addFormDataPart("browse_UA", UA)
                    .addFormDataPart("browser_UA", UA);

            if (!TextUtils.isEmpty(secretKey)) {
                multipartBuilder.addFormDataPart("hotfix_patch", secretKey);//hotfix补丁权限
            }

            String imei2 = DeviceInfoUtils.getImei2();
            if (!TextUtils.isEmpty(imei2)) {
                multipartBuilder.addFormDataPart("_imei2_", imei2);
            }
        }
        return multipartBuilder;
    }

    /**
     * Reads the oaid from PreferenceCache under sp_key_oaid_value only when the cache is empty or
     * oaidDirty is set, then clears the flag. The stored marker "undefine" is returned as empty
     * but stays cached, so it is read again only once oaidDirty is set.
     */
    private String getOaid() {
        if (TextUtils.isEmpty(oaid) || oaidDirty) {
            oaid = (String) PreferenceCache.getInstance().get("sp_key_oaid_value", "");
            oaidDirty = false;
        }

        if (TextUtils.equals(oaid, "undefine")) {
            return "";
        } else {
            return oaid;
        }
    }
}
