/*
 * Gson deserializer for room recommendation entries. deserialize hands the JSON to
 * parseRoomRecommend, which reads the "theme" string and uses it to choose the bean class for the
 * nested "resource" object. It then builds the outer RoomRecommendBean with the default Gson and
 * attaches the parsed resource. A null input, a null theme or an unlisted theme gives a null
 * result.
 */
package com.talvetra.vchat.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvetra.vchat.bb.common.entity.ResourceBean;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.bb.common.entity.RoomResourceBean;
import com.talvetra.vchat.module_room.entity.RoomActivityBean;
import com.talvetra.vchat.module_room.entity.RoomResource106Bean;
import com.talvetra.vchat.module_room.entity.RoomTheme103And104Bean;
import com.talvetra.vchat.module_room.entity.RoomVoiceAwardGodBean;
import com.talvetra.vchat.module_room.entity.RoomVoiceRankBean;
import com.talvetra.vchat.util.GsonProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Type;

public final class RoomRecommendDeserializer implements JsonDeserializer {

    public static ChangeQuickRedirect changeQuickRedirect;

    public RoomRecommendBean parseRoomRecommend(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json, typeOfT, context}, this, changeQuickRedirect, false, 25842, new Class[]{JsonElement.class, Type.class, JsonDeserializationContext.class}, RoomRecommendBean.class);
        if (result.isSupported) {
            return (RoomRecommendBean) result.result;
        }
        JsonObject object;
        if (json == null) {
            object = null;
        } else {
            // A non-object element such as an array makes getAsJsonObject throw rather than return
            // null.
            object = json.getAsJsonObject();
        }
        if (object == null) {
            return null;
        }
        // getAsString also accepts a JSON number, so a theme of 10 and a theme of "10" both match
        // case "10".
        String theme = object.get("theme").getAsString();
        if (theme == null) {
            return null;
        }
        // the theme decides which bean the "resource" object is parsed into
        Type resourceType;
        // For example, "103" or "104" selects RoomTheme103And104Bean and "80" selects
        // RoomVoiceRankBean; a theme not listed, such as "105", returns null before anything is
        // parsed.
        switch (theme) {
            case "10":
            case "20":
            case "30":
            case "40":
            case "60":
            case "70":
            case "100":
            case "101":
            case "102":
            case "51":
                resourceType = RoomResourceBean.class;
                break;
            case "103":
            case "104":
                resourceType = RoomTheme103And104Bean.class;
                break;
            case "81":
                resourceType = RoomVoiceAwardGodBean.class;
                break;
            case "80":
                resourceType = RoomVoiceRankBean.class;
                break;
            case "50":
                resourceType = RoomActivityBean.class;
                break;
            case "106":
                resourceType = RoomResource106Bean.class;
                break;
            default:
                return null;
        }
        ResourceBean resource = null;
        // Without a context, resource stays null and the outer bean is still built.
        if (context != null) {
            resource = (ResourceBean) context.deserialize(object.get("resource").getAsJsonObject(), resourceType);
        }
        // The outer bean is parsed by a separate Gson rather than by the context; its resource
        // field is then overwritten with the theme-specific object parsed above.
        RoomRecommendBean bean = GsonProvider.INSTANCE.getGsonDefault().fromJson(json, RoomRecommendBean.class);
        bean.resource = resource;
        return bean;
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonElement, type, jsonDeserializationContext}, this, changeQuickRedirect, false, 25843, new Class[]{JsonElement.class, Type.class, JsonDeserializationContext.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // Delegates to the typed method, which can also be called directly; the return type is
        // Object because the raw JsonDeserializer interface is implemented.
        return parseRoomRecommend(jsonElement, type, jsonDeserializationContext);
    }
}
