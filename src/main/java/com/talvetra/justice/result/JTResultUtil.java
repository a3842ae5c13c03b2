/*
 * Turns result JSON strings into JusticeResult objects with Gson, reports them to callbacks, and
 * merges several strings into one CommonResult. commonFunc and spamFunc each handle one string,
 * sending parse failures and non-zero ec values to onFailure. getCommonResult parses a list in
 * order and tallies each label's best rate and hit count. It then uses the configured label logics
 * to find covered labels, decide the spam verdict and build a summary JSON string.
 * CommonResultCallbackUtil collects per-call results so their times add up, and replays the last
 * one.
 */
package com.talvetra.justice.result;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.justice.JTEntireConfig;
import com.talvetra.justice.JTEntireConfig.LabelLogic;
import com.talvetra.justice.result.JusticeResult.CommonResult;
import com.talvetra.justice.result.JusticeResult.OnCommonCallback;
import com.talvetra.justice.result.JusticeResult.OnSpamCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 结果工具用法
 */
public final class JTResultUtil {
    /**
     * Maps a label level to an action name: 0 None, 1 Warn, 2 Block; read-only.
     */
    private static final Map<Integer, String> Action_Map = createMap();
    /**
     * Robust hook; when a patch sets it, PatchProxy may supply a proxied method's result in place
     * of its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One Gson per thread, built lazily on first get by the ThreadLocal's initialValue.
     */
    private ThreadLocal<Gson> mGsonThreadLocal;
    /**
     * Per-label rules: name matches a label, level is the minimum hit count for spam, and values
     * lists the labels it covers. Null or empty means no thresholds and no covers.
     */
    private List<LabelLogic> mLabelLogics;
    /**
     * Written as the "v" field of the summary string.
     */
    private String mVersion;

    /**
     * Collects results passed in one at a time. Time adds up, while the latest result and spam
     * flag replace earlier ones. The stored result can then be replayed to other callbacks.
     */
    public static final class CommonResultCallbackUtil implements OnCommonCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        private CommonResult commonResult;
        private boolean isSpam = false;
        private float totalTime = 0.0f;

        public CommonResult getCommonResult() {
            return this.commonResult;
        }

        public boolean getIsSpam() {
            return this.isSpam;
        }

        public float getTotalTime() {
            return this.totalTime;
        }

        @Override
        public void onCommonCallback(CommonResult commonResult) {
            if (PatchProxy.proxy(new Object[]{commonResult}, this, changeQuickRedirect, false, 1083, new Class[]{CommonResult.class}, Void.TYPE).isSupported) {
                return;
            }
            // Running total: results with times 30 then 45 leave totalTime at 75, and the second
            // result's time is overwritten with 75.
            this.totalTime += (float) commonResult.getTime();
            // Spam only when a spam detail exists with isSpam 1; the flag reflects only this
            // latest result.
            boolean z = commonResult.getSpamDetailInfo() != null && commonResult.getSpamDetailInfo().getIsSpam() == 1;
            this.isSpam = z;
            this.commonResult = commonResult;
            commonResult.setTime(this.totalTime);
        }

        @Override
        public void onFailure(int i, String str) {
        }

        /**
         * Passes the stored result, which is null until onCommonCallback has run.
         */
        public void runCommonCallback(OnCommonCallback onCommonCallback) {
            if (!PatchProxy.proxy(new Object[]{onCommonCallback}, this, changeQuickRedirect, false, 1084, new Class[]{OnCommonCallback.class}, Void.TYPE).isSupported) {
                onCommonCallback.onCommonCallback(this.commonResult);
            }
        }

        /**
         * Needs onCommonCallback to have run first, since it reads the stored result. The label
         * falls back to "0" when there is no spam detail.
         */
        public void runSpamCallback(OnSpamCallback onSpamCallback) {
            if (!PatchProxy.proxy(new Object[]{onSpamCallback}, this, changeQuickRedirect, false, 1085, new Class[]{OnSpamCallback.class}, Void.TYPE).isSupported) {
                onSpamCallback.onSpamCallback(this.isSpam, this.commonResult.getSpamDetailInfo() != null ? this.commonResult.getSpamDetailInfo().getLabel() : "0", this.commonResult);
            }
        }

        /**
         * Lets a caller reset or seed the running total before a new series of results.
         */
        public void setTotalTime(float f) {
            this.totalTime = f;
        }
    }

    /**
     * No label logic: every threshold is 0 and no label is covered.
     */
    public JTResultUtil(String str) {
        // Each thread's first get calls initialValue, which builds a new Gson through createGson.
        this.mGsonThreadLocal = new ThreadLocal() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public Gson createGson() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1079, new Class[0], Gson.class);
                if (proxyResult.isSupported) {
                    return (Gson) proxyResult.result;
                }
                return new Gson();
            }

            @Override
            public Object initialValue() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1080, new Class[0], Object.class);
                return proxyResult.isSupported ? proxyResult.result : createGson();
            }
        };
        this.mLabelLogics = new ArrayList();
        this.mVersion = str;
    }

    /**
     * Keeps the given list by reference; null is accepted because both lookups check for it.
     */
    public JTResultUtil(List<LabelLogic> list, String str) {
        this.mGsonThreadLocal = new ThreadLocal() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public Gson createGson() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1081, new Class[0], Gson.class);
                if (proxyResult.isSupported) {
                    return (Gson) proxyResult.result;
                }
                return new Gson();
            }

            @Override
            public Object initialValue() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1082, new Class[0], Object.class);
                return proxyResult.isSupported ? proxyResult.result : createGson();
            }
        };
        this.mLabelLogics = list;
        this.mVersion = str;
    }

    private static Map<Integer, String> createMap() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1071, new Class[0], Map.class);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map hashMap = new HashMap();
        hashMap.put(Integer.valueOf(0), "None");
        hashMap.put(Integer.valueOf(1), "Warn");
        hashMap.put(Integer.valueOf(2), "Block");
        return Collections.unmodifiableMap(hashMap);
    }

    private String getAction(int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1072, new Class[]{Integer.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Unknown levels fall back to "None": level 2 gives "Block", level 5 gives "None".
        return !Action_Map.containsKey(Integer.valueOf(i)) ? "None" : (String) Action_Map.get(Integer.valueOf(i));
    }

    /**
     * Unions the values of every logic whose name is a label in the map. With logic a covering [b]
     * and labels {a, c}, the result is {b}. Every matching logic contributes, including
     * duplicates.
     */
    private Set<String> getCoverLabels(Map<String, LabelDetail> map) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 1074, new Class[]{Map.class}, Set.class);
        if (proxyResult.isSupported) {
            return (Set) proxyResult.result;
        }
        Set<String> hashSet = new HashSet();
        if (!(this.mLabelLogics == null || this.mLabelLogics.isEmpty())) {
            for (String str : map.keySet()) {
                for (LabelLogic labelLogic : this.mLabelLogics) {
                    if (labelLogic.name.equals(str)) {
                        hashSet.addAll(Arrays.asList(labelLogic.values));
                    }
                }
            }
        }
        return hashSet;
    }

    /**
     * Returns the level of the first logic named str, or 0 when none matches. A label with no rule
     * therefore passes the hit test with any count.
     */
    private int getHitsWithLabel(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1068, new Class[]{String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        int i = 0;
        if (this.mLabelLogics != null && !this.mLabelLogics.isEmpty()) {
            for (LabelLogic labelLogic : this.mLabelLogics) {
                if (labelLogic.name.equals(str)) {
                    i = labelLogic.level;
                    break;
                }
            }
        }
        return i;
    }

    /**
     * Builds the summary JSON by hand from the errorCode, version, time, label string, each label,
     * the spam detail and the raw results. The raw strings are joined with commas inside an array,
     * so each must itself be a JSON value to keep the output well formed.
     */
    private String getResStr(JusticeResult.CommonResult commonResult, Set<String> set, int i, Set<String> set2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{commonResult, set, new Integer(i), set2}, this, changeQuickRedirect, false, 1070, new Class[]{JusticeResult.CommonResult.class, Set.class, Integer.TYPE, Set.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder stringBuilder = new StringBuilder("{");
        stringBuilder.append("\"errorCode\":").append(i).append(",");
        stringBuilder.append("\"v\":\"").append(this.mVersion).append("\",");
        stringBuilder.append("\"time\":").append(commonResult.getTime()).append(",");
        // In getCommonResult, set is the tally map's key-set view, so removing covered labels here
        // also removes them from that map.
        String label = updateLabel(set, set2);
        stringBuilder.append("\"image_info\":{");
        stringBuilder.append("\"label\":\"").append(label).append("\",");
        stringBuilder.append("\"labels\":[");
        for (LabelDetail labelDetail : commonResult.getLabels()) {
            stringBuilder.append(labelDetail.toString()).append(",");
        }
        // Drops the trailing comma after the last label. With no labels, the last character is '['
        // and nothing is removed.
        if (stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        stringBuilder.append("],");
        stringBuilder.append("\"spam_info\":");
        // Needs a non-null spam detail; getCommonResult always sets one before calling.
        stringBuilder.append(commonResult.getSpamDetailInfo().toString());
        stringBuilder.append("},");
        CharSequence join = TextUtils.join(",", commonResult.getResults());
        stringBuilder.append("\"results\":[");
        stringBuilder.append(join);
        stringBuilder.append("]");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * A label counts as spam when its hits reach its rule's threshold, its level is above 0 and it
     * is not covered. With a threshold of 3, a label hit 2 times is skipped, while one hit 3 times
     * at level 2 sets isSpam 1 and action Block. If several labels qualify, the last one in
     * HashMap order wins, and that order is unspecified.
     */
    private SpamDetail getSpamDetail(HashMap<String, LabelDetail> hashMap, Set<String> set) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hashMap, set}, this, changeQuickRedirect, false, 1073, new Class[]{HashMap.class, Set.class}, SpamDetail.class);
        if (proxyResult.isSupported) {
            return (SpamDetail) proxyResult.result;
        }
        SpamDetail spamDetail = new SpamDetail();
        for (Entry entry : hashMap.entrySet()) {
            String str = (String) entry.getKey();
            int hits = ((LabelDetail) entry.getValue()).getHits();
            int level = ((LabelDetail) entry.getValue()).getLevel();
            if (hits >= getHitsWithLabel(str) && level > 0 && !set.contains(str)) {
                spamDetail.setIsSpam(1);
                spamDetail.setLabel(str);
                spamDetail.setAction(getAction(level));
            }
        }
        return spamDetail;
    }

    /**
     * Returns null for an empty string or a missing Gson. Gson's parse exceptions propagate;
     * commonFunc and spamFunc catch them, but getCommonResult does not.
     */
    private JusticeResult parseStringResult(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 1067, new Class[]{String.class}, JusticeResult.class);
        if (proxyResult.isSupported) {
            return (JusticeResult) proxyResult.result;
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            Gson gson = (Gson) this.mGsonThreadLocal.get();
            if (gson == null) {
                return null;
            }
            return (JusticeResult) gson.fromJson(str, JusticeResult.class);
        }
    }

    /**
     * Returns "0" for a null or empty set. Otherwise it deletes covered labels from set in place
     * and joins the rest with commas, so {a, b, c} with cover {b} gives "a,c" in set order.
     */
    private String updateLabel(Set<String> set, Set<String> set2) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{set, set2}, this, changeQuickRedirect, false, 1069, new Class[]{Set.class, Set.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String str = "0";
        if (set == null || set.isEmpty()) {
            return str;
        }
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            if (set2.contains(iterator.next())) {
                iterator.remove();
            }
        }
        return TextUtils.join(",", set);
    }

    /**
     * A parse failure reports -114 with the input appended, a non-zero ec reports that code, and
     * any exception reports -114. On success the raw string and parsed time are copied onto the
     * common result, which is passed on even when null.
     */
    public void commonFunc(String str, OnCommonCallback onCommonCallback) {
        if (!PatchProxy.proxy(new Object[]{str, onCommonCallback}, this, changeQuickRedirect, false, 1077, new Class[]{String.class, OnCommonCallback.class}, Void.TYPE).isSupported) {
            try {
                JusticeResult parseStringResult = parseStringResult(str);
                if (parseStringResult == null) {
                    onCommonCallback.onFailure(-114, "parse json error!" + str);
                } else if (parseStringResult.getEc() != 0) {
                    onCommonCallback.onFailure(parseStringResult.getEc(), "Get JTResult ec error.");
                } else {
                    JusticeResult.CommonResult commonResult = parseStringResult.getCommonResult();
                    if (commonResult != null) {
                        commonResult.setStrResult(str);
                        commonResult.setTime(parseStringResult.getTime());
                    }
                    onCommonCallback.onCommonCallback(commonResult);
                }
            } catch (Exception e) {
                onCommonCallback.onFailure(-114, e.getLocalizedMessage());
            }
        }
    }

    /**
     * f is the starting time; when z is true, each parsed result's time is added to it. Parsing
     * stops at the first string that fails or has a non-zero ec, and that ec becomes errorCode (0
     * if parsing failed). All strings still stay in results.
     */
    public CommonResult getCommonResult(List<String> list, float f, boolean z) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{list, new Float(f), new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1078, new Class[]{List.class, Float.TYPE, Boolean.TYPE}, CommonResult.class);
        if (proxyResult.isSupported) {
            return (CommonResult) proxyResult.result;
        }
        HashMap hashMap = new HashMap();
        int i = 0;
        for (String str : list) {
            JusticeResult parseStringResult = parseStringResult(str);
            if (parseStringResult == null || parseStringResult.getEc() != 0) {
                if (parseStringResult != null) {
                    i = parseStringResult.getEc();
                }
                break;
            }
            if (z) {
                f += (float) parseStringResult.getTime();
            }
            // A parsed result with no commonResult contributes no labels.
            List<LabelDetail> labels = parseStringResult.getCommonResult() != null ? parseStringResult.getCommonResult().getLabels() : null;
            if (labels != null && !labels.isEmpty()) {
                for (LabelDetail labelDetail : labels) {
                    str = labelDetail.getLabel();
                    float rate = labelDetail.getRate();
                    // Per label, keep the highest rate and count one hit per occurrence: label a
                    // at rate 0.7 then 0.9 ends as rate 0.9 with 2 hits. The level comes from the
                    // latest occurrence.
                    int i2 = 1;
                    if (hashMap.containsKey(str)) {
                        LabelDetail labelDetail2 = (LabelDetail) hashMap.get(str);
                        if (labelDetail2 != null) {
                            rate = Math.max(rate, labelDetail2.getRate());
                            i2 = 1 + labelDetail2.getHits();
                        }
                    }
                    hashMap.put(str, new LabelDetail(str, Float.valueOf(rate), labelDetail.getLevel(), i2));
                }
            }
        }
        Set coverLabels = getCoverLabels(hashMap);
        CommonResult commonResult = new JusticeResult.CommonResult();
        commonResult.setTime(f);
        commonResult.setResults(list);
        commonResult.setLabels(new ArrayList(hashMap.values()));
        commonResult.setSpamDetailInfo(getSpamDetail(hashMap, coverLabels));
        // Must run last: updateLabel deletes covered labels from hashMap through this key-set
        // view, after the labels list and spam detail above were built from the full map.
        commonResult.setStrResult(getResStr(commonResult, hashMap.keySet(), i, coverLabels));
        return commonResult;
    }

    public String getErrStr(int i, String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 1075, new Class[]{Integer.TYPE, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Concatenates the message as is: (-114, "x") gives {"errorCode":-114,"message":"x"}.
        return "{\"errorCode\":" + i + ",\"message\":\"" + str + "\"}";
    }

    /**
     * Works like commonFunc, but a missing common result also fails with -114. isSpam is true only
     * when a spam detail exists with isSpam 1, and the label falls back to "0" without one.
     */
    public void spamFunc(String str, OnSpamCallback onSpamCallback) {
        if (!PatchProxy.proxy(new Object[]{str, onSpamCallback}, this, changeQuickRedirect, false, 1076, new Class[]{String.class, OnSpamCallback.class}, Void.TYPE).isSupported) {
            try {
                JusticeResult parseStringResult = parseStringResult(str);
                if (parseStringResult == null) {
                    onSpamCallback.onFailure(-114, "parse json error!");
                } else if (parseStringResult.getEc() != 0) {
                    onSpamCallback.onFailure(parseStringResult.getEc(), "Get JTResult ec error.");
                } else {
                    JusticeResult.CommonResult commonResult = parseStringResult.getCommonResult();
                    if (commonResult == null) {
                        onSpamCallback.onFailure(-114, "parse commonResult error!");
                        return;
                    }
                    commonResult.setStrResult(str);
                    commonResult.setTime(parseStringResult.getTime());
                    String label;
                    boolean z = true;
                    SpamDetail spamDetailInfo = commonResult.getSpamDetailInfo();
                    if (spamDetailInfo == null || spamDetailInfo.getIsSpam() != 1) {
                        z = false;
                    }
                    if (spamDetailInfo != null) {
                        label = spamDetailInfo.getLabel();
                    } else {
                        label = "0";
                    }
                    onSpamCallback.onSpamCallback(z, label, commonResult);
                }
            } catch (Exception e) {
                onSpamCallback.onFailure(-114, e.getLocalizedMessage());
            }
        }
    }
}
