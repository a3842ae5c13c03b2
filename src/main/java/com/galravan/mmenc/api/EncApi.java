/*
 * Runs the client side of a key exchange with the server and stores what comes back. exchangeKey
 * sends the local public key, its hash and the server key version as headers through EncManager's
 * active config. Signed plain_config entries in the JSON reply become APIKeyholder tokens. Only
 * after the reply parses is a final record saved, holding the shared secret, the derived AES key
 * and the Lua script version.
 */
package com.galravan.mmenc.api;

import android.text.TextUtils;

import com.galravan.codedlib.Coded;
import com.galravan.mmenc.APIEncConfigs;
import com.galravan.mmenc.APIKeyGenerator;
import com.galravan.mmenc.APIKeyholder;
import com.galravan.mmenc.EncManager;
import com.galravan.mmenc.config.HttpConfigs;
import com.galravan.mmenc.util.Base64;
import com.galravan.mmenc.util.LuaApiUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EncApi {

    public EncApi() {

    }

    /**
     * coo may be null or empty, in which case the config receives a null parameter map. Any
     * exception from encoding, the request or JSON parsing escapes after the first saveKeyInfo
     * call and before the final one.
     */
    public static void exchangeKey(APIKeyGenerator keyGenerator, String coo) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        String lk = keyGenerator.getLPublicKey();
        APIKeyholder.APIKeyInfo keyInfo = new APIKeyholder.APIKeyInfo();
        keyInfo.localPublicKey = keyGenerator.getLPublicKey();
        keyInfo.localPublicKeyHash = keyGenerator.getLHash();
        keyInfo.serverPublicKeyVersion = keyGenerator.getServerPublicKeyVersion();
        // Saved before the network call, so these three values are recorded even when the exchange
        // below throws.
        APIKeyholder.getInstance().saveKeyInfo(keyInfo, false);
        if (!TextUtils.isEmpty(lk)) {
            // The Base64 public key is decoded to raw bytes, AES-encoded with the config's default
            // key, and Base64-encoded again for the ck header. A null or empty key sends no ck
            // header.
            byte[] src = Base64.decode(lk.getBytes());
            byte[] rawKey = EncManager.getEnConfig().getDefaultAesKey().getBytes();
            // dst is sized by Coded from the input length, and aesEncode returns how many bytes it
            // actually wrote. The loop copies only those realLen bytes, so nothing past them
            // reaches the header.
            byte[] dst = new byte[Coded.getInstance().computeOutputLength(src.length, 1)];
            int realLen = Coded.getInstance().aesEncode(src, src.length, rawKey, rawKey.length, dst);
            byte[] realData = new byte[realLen];
            for (int idx = 0; idx < realLen; ++idx) {
                realData[idx] = dst[idx];
            }
            String encodeK = Base64.encode(realData);
            headers.put(HttpConfigs.KEY_CLIENT_KEY, encodeK);
        }
        // Always sent, even without a key; a version of 3 becomes the string "3".
        headers.put(HttpConfigs.KEY_CODE_VERSION, "" + keyInfo.serverPublicKeyVersion);
        String hash = keyGenerator.getLHash();
        if (!TextUtils.isEmpty(hash)) {
            headers.put(HttpConfigs.KEY_KV, hash);
        }
        Map<String, String> params = null;
        // Form parameters exist only for a non-empty coo, and x_source is then always added beside
        // it.
        if( !TextUtils.isEmpty( coo ) ){
            params = new HashMap<>();
            params.put( APIEncConfigs.coo, coo );
            params.put( "x_source", "platform" );
        }
        String json = EncManager.getEnConfig().exchangeKey(headers, params);

        JSONObject jb = new JSONObject(json);
        // getJSONObject throws JSONException when data is absent, which ends the method before the
        // final save. plain_config, config_key and config_kv are optional and fall back to null,
        // an empty string and 0.
        JSONObject jsonObj = jb.getJSONObject("data");
        JSONObject plainConfig = jsonObj.optJSONObject("plain_config");
        if (plainConfig != null) {
            String token = jsonObj.optString("config_key");
            int kv = jsonObj.optInt("config_kv");
            // Tokens are stored only when the signature over plain_config's text verifies. If it
            // does not, they are skipped without error and the method goes on. Empty keys and
            // empty values are never stored.
            if (Coded.getInstance().verifySignToken(plainConfig.toString(), token, kv)) {
                Iterator<String> it = plainConfig.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = plainConfig.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        APIKeyholder.getInstance().setToken(key, value);
                    }
                }
            }
        }




        // Built fresh: the shared secret is read from the generator and the AES key is derived
        // from it, and hasChangeKey marks that the exchange got this far.
        APIKeyholder.APIKeyInfo keyInfo1 = new APIKeyholder.APIKeyInfo();
        keyInfo1.serverPublicKeyVersion = keyGenerator.getServerPublicKeyVersion();
        keyInfo1.localPublicKeyHash = keyGenerator.getLHash();
        keyInfo1.localPublicKey = keyGenerator.getLPublicKey();
        keyInfo1.shareSecret = keyGenerator.getSharedSecret();
        keyInfo1.aesKey = keyGenerator.getAesKey(keyInfo1.shareSecret);
        keyInfo1.LuaVersion = LuaApiUtil.getInstance().getScriptVersion();
        keyInfo1.hasChangeKey = true;
        APIKeyholder.getInstance().saveKeyInfo(keyInfo1);

    }

}
