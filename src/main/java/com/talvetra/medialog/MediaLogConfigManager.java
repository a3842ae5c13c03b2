/*
 * Turns a JSON config response into a MediaLogConfig and passes its values on to the FileUtil2
 * singleton. parseConfig starts from the defaults set in the MediaLogConfig constructor and
 * overwrites the sections the JSON supplies. When asked, it hands the result to applyConfig, which
 * copies selected fields into FileUtil2 setters. Every public method first offers the call to
 * PatchProxy and returns the proxy's result when it reports the call as supported. The manager
 * holds no state of its own, so the one shared instance from getInstance serves all callers.
 */
package com.talvetra.medialog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaLogConfigManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    private MediaLogConfigManager() {
    }

    /**
     * The instance is created when SingletonHolder is first initialized, which the JVM does at
     * most once and only on first use, so no locking is needed here.
     */
    public static MediaLogConfigManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2213, new Class[0], MediaLogConfigManager.class);
        if (result.isSupported) {
            return (MediaLogConfigManager) result.result;
        }
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static MediaLogConfigManager instance = new MediaLogConfigManager();
    }

    /**
     * This is an inner class, not a static one, so each instance needs an enclosing manager, and
     * code outside this class must create it through an existing manager instance. parseConfig
     * fills the public fields, and any field the JSON leaves out keeps its constructor value.
     */
    public class MediaLogConfig {
        public String[] v6PbUrls;
        public int v6DetectInterval;
        public int commConfigLoaded;
        public int enableMedialog;
        public int pushDropFirst;
        public int pushDropSecond;
        public int pushDropThird;
        public int pushDropFifth;
        public int pushDropSixth;
        public int pushDropSeventh;
        public int pushDropEighth;
        public int beautyFirst;
        public int beautySecond;
        public int beautyThird;
        public int beautyFourth;
        public int beautyFifth;
        public int beautySixth;
        public int enableBEncode;
        public String pullConfigJson;
        public int pushLogLevel;
        public int pushLogInterval;
        public int pullLogLevel;
        public int pullLogInterval;
        public int commLogFirst;
        public int commLogSecond;
        public int commLogThird;
        public int commLogFourth;
        public int commLogFifth;
        public int disableAnsFirst;
        public int disableAnsSecond;
        public int disableAnsThird;
        public int disableAnsFourth;
        public int commParmFirst;
        public int commParmSecond;
        public int commParmThird;
        public int commParmFourth;
        public int commParmFifth;
        public int commParmSixth;
        public int commParmSeventh;
        public int commParmEighth;
        public int commParmNinth;
        public int commParmTenth;
        public int commParmEleventh;
        public int commParmTwelfth;
        public int commParmThirteenth;
        public int fallbackSize;
        public int pullCommFirst;
        public double pullCommSecond;
        public double pullCommThird;

        /**
         * These values are the fallbacks when a section is missing or the JSON fails to parse. The
         * push_drop branch falls back to 0 for absent elements, so its nonzero constructor values
         * survive only when the whole push_drop section is absent.
         */
        public MediaLogConfig() {
            this.commConfigLoaded = 0;
            this.enableMedialog = 1;
            this.pushDropFirst = 0;
            this.pushDropSecond = 2000;
            this.pushDropThird = 10000;
            this.pushDropFifth = 0;
            this.pushDropSixth = 5;
            this.pushDropSeventh = 5;
            this.pushDropEighth = 6;
            this.beautyFirst = 0;
            this.beautySecond = 0;
            this.beautyThird = 7;
            this.beautyFourth = 110;
            this.beautyFifth = 0;
            this.beautySixth = 1;
            this.enableBEncode = 0;
            this.pullConfigJson = "";
            this.pushLogLevel = 6;
            this.pushLogInterval = 5000;
            this.pullLogLevel = 6;
            this.pullLogInterval = 60000;
            this.commLogFirst = 0;
            this.commLogSecond = 0;
            this.commLogThird = 5000;
            this.commLogFourth = 0;
            this.commLogFifth = 1;
            this.disableAnsFirst = 0;
            this.disableAnsSecond = 0;
            this.disableAnsThird = 0;
            this.disableAnsFourth = 0;
            this.commParmFirst = 0;
            this.commParmSecond = 0;
            this.commParmThird = 0;
            this.commParmFourth = 0;
            this.commParmFifth = 0;
            this.commParmSixth = 0;
            this.commParmSeventh = 0;
            this.commParmEighth = 0;
            this.commParmNinth = 0;
            this.commParmTenth = 1;
            this.commParmEleventh = 0;
            this.commParmTwelfth = 15000;
            this.commParmThirteenth = 2000;
            // parseConfig never reads this field from JSON, so on a parsed config it stays 128.
            this.fallbackSize = 128;
            this.pullCommFirst = 0;
            this.pullCommSecond = 1.0d;
            this.pullCommThird = 0.30000001192092896d;
            // This one-element array holding an empty string is replaced only when comm_config
            // carries a v6pburl array.
            this.v6PbUrls = new String[]{""};
            this.v6DetectInterval = 3600;
        }
    }

    /**
     * Each setter receives the field written beside it. Field names and setter names differ, so
     * follow the pairing here rather than the names. pushDrop values, beautyFifth, commLogFirst,
     * enableMedialog, commConfigLoaded, the v6 fields, fallbackSize and the pull fields are not
     * passed on and remain only on the config object.
     */
    public void applyConfig(MediaLogConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 2214, new Class[]{MediaLogConfig.class}, Void.TYPE).isSupported) {
            return;
        }
        FileUtil2.getInstance().setRequestRetries(config.pushLogLevel);
        FileUtil2.getInstance().setRequestTimeout(config.pushLogInterval);
        FileUtil2.getInstance().setRetryLimit(config.pullLogLevel);
        FileUtil2.getInstance().setRetryBackoff(config.pullLogInterval);
        FileUtil2.getInstance().setCacheMaxAge(config.commLogSecond);
        FileUtil2.getInstance().setPollTimeout(config.commLogThird);
        FileUtil2.getInstance().setMinDelay(config.commLogFourth);
        FileUtil2.getInstance().setLevels(config.disableAnsFirst, config.disableAnsSecond, config.disableAnsThird, config.disableAnsFourth);
        FileUtil2.getInstance().setSelectedIndex(config.beautyFirst);
        FileUtil2.getInstance().setSizeBase(config.beautySecond);
        // Percent values become fractions: the defaults 7 and 110 give 0.07 and 1.1.
        FileUtil2.getInstance().setScaleLow(config.beautyThird / 100.0f);
        FileUtil2.getInstance().setScaleHigh(config.beautyFourth / 100.0f);
        FileUtil2.getInstance().setFrameStep(config.beautySixth);
        FileUtil2.getInstance().setEncodeMode(config.commParmFirst);
        FileUtil2.getInstance().setDecodeMode(config.commParmSecond);
        FileUtil2.getInstance().setMinSize(config.commParmThird, config.commParmFourth);
        FileUtil2.getInstance().setMaxWidth(config.commParmSixth);
        FileUtil2.getInstance().setMaxHeight(config.commParmSeventh);
        FileUtil2.getInstance().setSizeStepW(config.commParmNinth);
        FileUtil2.getInstance().setStartIndex(config.commParmTenth);
        FileUtil2.getInstance().setSoftCodec(config.commParmEighth);
        // The arguments go in the order Eleventh, Thirteenth, Twelfth, so with the defaults the
        // call is setTimeouts(0, 2000, 15000).
        FileUtil2.getInstance().setTimeouts(config.commParmEleventh, config.commParmThirteenth, config.commParmTwelfth);
        FileUtil2.getInstance().setSampleRate(config.commParmFifth);
        FileUtil2.getInstance().setBufferSize(config.enableBEncode);
        FileUtil2.getInstance().setMaxItems(config.commLogFifth);
        // These arguments are fixed and do not depend on the config.
        FileUtil2.getInstance().setCodes(900000, 100000, 12);
    }

    /**
     * Outside the patch path the result is never null. Bad JSON, an em other than OK, or a missing
     * data key all yield the constructor defaults. applyConfig runs only for an OK response that
     * has a data key, but the setMinDelay call after the try runs on every call.
     */
    public MediaLogConfig parseConfig(String config, boolean applyConfig) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{config, new Byte(applyConfig ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2215, new Class[]{String.class, Boolean.TYPE}, MediaLogConfig.class);
        if (result.isSupported) {
            return (MediaLogConfig) result.result;
        }
        MediaLogConfig s = new MediaLogConfig();
        try {
            JSONObject jsonObject = new JSONObject(config);
            // em must be exactly the string OK; any other value, or a missing data key, skips all
            // parsing and applyConfig.
            if (jsonObject.has("em") && "OK".equals(jsonObject.optString("em")) && jsonObject.has("data")) {
                JSONObject data = jsonObject.optJSONObject("data");
                // The presence of comm_config, not its content, sets commConfigLoaded to 1.
                if (!(data == null || !data.has("comm_config"))) {
                    s.commConfigLoaded = 1;
                    s.enableMedialog = data.optJSONObject("comm_config").optInt("enable_medialog", 1);
                    JSONArray v6PbUrls = data.optJSONObject("comm_config").optJSONArray("v6pburl");
                    if (v6PbUrls != null) {
                        // The array is replaced outright and sized to match the JSON array, so an
                        // empty JSON array leaves v6PbUrls with no elements rather than the
                        // default one-element array.
                        s.v6PbUrls = new String[v6PbUrls.length()];
                        int i = 0;
                        while (i < v6PbUrls.length()) {
                            s.v6PbUrls[i] = v6PbUrls.optString(i);
                            i++;
                        }
                    }
                    // Note the key's capital V. A missing key gives 3600, the same as the
                    // constructor.
                    s.v6DetectInterval = data.optJSONObject("comm_config").optInt("V6detectInterval", 3600);
                }
                if (data != null && data.has("push_config")) {
                    JSONObject pushConfig = data.optJSONObject("push_config");
                    if (pushConfig != null && pushConfig.has("push_drop")) {
                        // Elements 0-2 and 4-7 are read, and index 3 is skipped. optInt without a
                        // fallback yields 0 for a short array, so a two-element push_drop such as
                        // [1, 500] sets pushDropThird to 0, not 10000.
                        JSONArray pushDrop = pushConfig.optJSONArray("push_drop");
                        s.pushDropFirst = pushDrop.optInt(0);
                        s.pushDropSecond = pushDrop.optInt(1);
                        s.pushDropThird = pushDrop.optInt(2);
                        s.pushDropFifth = pushDrop.optInt(4);
                        s.pushDropSixth = pushDrop.optInt(5);
                        s.pushDropSeventh = pushDrop.optInt(6);
                        s.pushDropEighth = pushDrop.optInt(7);
                    }
                    if (pushConfig != null && pushConfig.has("beauty_config")) {
                        JSONArray beautyConfig = pushConfig.optJSONArray("beauty_config");
                        // The explicit fallbacks repeat the constructor values, so a short
                        // beauty_config keeps the defaults for its missing tail.
                        s.beautyFirst = beautyConfig.optInt(0, 0);
                        s.beautySecond = beautyConfig.optInt(1, 0);
                        s.beautyThird = beautyConfig.optInt(2, 7);
                        s.beautyFourth = beautyConfig.optInt(3, 110);
                        s.beautyFifth = beautyConfig.optInt(4, 0);
                        s.beautySixth = beautyConfig.optInt(5, 1);
                    }
                    if (pushConfig != null && pushConfig.has("disable_ans")) {
                        JSONArray disableAns = pushConfig.optJSONArray("disable_ans");
                        if (disableAns != null) {
                            s.disableAnsFirst = disableAns.optInt(0, 0);
                            s.disableAnsSecond = disableAns.optInt(1, 0);
                            s.disableAnsThird = disableAns.optInt(2, 0);
                            s.disableAnsFourth = disableAns.optInt(3, 0);
                        }
                    }
                    if (pushConfig != null && pushConfig.has("comm_parms")) {
                        JSONArray commParm = pushConfig.optJSONArray("comm_parms");
                        if (commParm != null) {
                            // Indices 0-8 fall back to 0, which matches the constructor; indices
                            // 9-12 carry their constructor values as explicit fallbacks.
                            s.commParmFirst = commParm.optInt(0);
                            s.commParmSecond = commParm.optInt(1);
                            s.commParmThird = commParm.optInt(2);
                            s.commParmFourth = commParm.optInt(3);
                            s.commParmFifth = commParm.optInt(4);
                            s.commParmSixth = commParm.optInt(5);
                            s.commParmSeventh = commParm.optInt(6);
                            s.commParmEighth = commParm.optInt(7);
                            s.commParmNinth = commParm.optInt(8);
                            s.commParmTenth = commParm.optInt(9, 1);
                            s.commParmEleventh = commParm.optInt(10, 0);
                            s.commParmTwelfth = commParm.optInt(11, 15000);
                            s.commParmThirteenth = commParm.optInt(12, 2000);
                        }
                    }
                    if (pushConfig != null && pushConfig.has("enable_B_encode")) {
                        // The value is read with optInt, so one that cannot be read as a number
                        // gives 0.
                        s.enableBEncode = pushConfig.optInt("enable_B_encode");
                    }
                }
                // Each of the push, pull and comm arrays is optional, and an absent array leaves
                // its fields at their constructor values.
                if (data != null && data.has("log_config")) {
                    JSONObject logConfig = data.optJSONObject("log_config");
                    JSONArray push = logConfig.optJSONArray("push");
                    JSONArray pull = logConfig.optJSONArray("pull");
                    JSONArray comm = logConfig.optJSONArray("comm");
                    if (push != null) {
                        s.pushLogLevel = push.optInt(0, 6);
                        s.pushLogInterval = push.optInt(1, 5000);
                        // Only the push array is logged, through MediaLogger with the tag Utils.
                        MediaLogger.log("Utils", "push_log: " + push.toString());
                    }
                    if (pull != null) {
                        s.pullLogLevel = pull.optInt(0, 6);
                        s.pullLogInterval = pull.optInt(1, 60000);
                    }
                    if (comm != null) {
                        s.commLogFirst = comm.optInt(0, 0);
                        s.commLogSecond = comm.optInt(1, 0);
                        s.commLogThird = comm.optInt(2, 5000);
                        s.commLogFourth = comm.optInt(3, 0);
                        s.commLogFifth = comm.optInt(4, 1);
                    }
                }
                if (data != null && data.has("pull_config")) {
                    JSONObject pullConfig = data.optJSONObject("pull_config");
                    // The whole pull_config object is stored as text on the config, and only
                    // pull_comm is unpacked into fields.
                    s.pullConfigJson = pullConfig.toString();
                    if (pullConfig != null && pullConfig.has("pull_comm")) {
                        JSONArray pullComm = pullConfig.optJSONArray("pull_comm");
                        // Only indices 11-13 of pull_comm are read; earlier elements are ignored
                        // here.
                        s.pullCommFirst = pullComm.optInt(11, 0);
                        s.pullCommSecond = pullComm.optDouble(12, 1.0d);
                        s.pullCommThird = pullComm.optDouble(13, 0.30000001192092896d);
                    }
                }
                // JSON that fails to parse throws when the JSONObject is constructed above, so
                // control never reaches this point and applyConfig is skipped.
                if (applyConfig) {
                    applyConfig(s);
                }
            }
        } catch (JSONException e) {
        }
        // This runs on every call that gets this far, whether or not parsing failed or applyConfig
        // ran, so the minimum delay is set even from the defaults (0 when comm is absent).
        FileUtil2.getInstance().setMinDelay(s.commLogFourth);
        return s;
    }
}
