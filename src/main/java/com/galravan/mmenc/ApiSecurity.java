/*
 * Builds and reads one encrypted API call. The constructor decides from the fallback switches, the
 * stored token for the host and the request type whether the body must be encrypted, and loads the
 * current key info. If encryption is needed but no key has been negotiated, it starts a key
 * exchange and throws EmptyEncKeyException. Callers then hand the form and header maps to setData,
 * call encode to replace the form with an AES-encrypted Base64 body plus key-version, token and
 * signature headers, and pass the response to decode. decode branches on the X-MZIPC code: it
 * decrypts and gunzips the body, exchanges keys, or throws exceptions that send control back to
 * the caller, and it stores or clears the per-host token in APIKeyholder.
 */
package com.galravan.mmenc;

import android.net.Uri;
import android.text.TextUtils;

import com.galravan.codedlib.Coded;
import com.galravan.mmenc.exception.AesDecodeFaildException;
import com.galravan.mmenc.exception.AesEncodeFaildException;
import com.galravan.mmenc.exception.EmptyEncKeyException;
import com.galravan.mmenc.exception.ExchangeKeyFinishException;
import com.galravan.mmenc.exception.RepostWithTokenException;
import com.galravan.mmenc.util.Base64;
import com.galravan.mmenc.util.EncUtils;
import com.galravan.mmenc.util.HttpRequestHelper;
import com.galravan.mmenc.util.IOUtils;
import com.galravan.mmenc.util.LogUtils;
import com.galravan.mmenc.util.LuaApiUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSecurity
 {

	private Map<String, String> formData;

	private Map<String, String> headers;
	/**
	 * True only when the body must be encrypted; set once by initEncrypt and read by encode and
	 * decode.
	 */
	private volatile boolean needEncrypt;

	/**
	 * Token stored in APIKeyholder for this request's host; stays null when initEncrypt returns
	 * early on a fallback switch or with encryption closed.
	 */
	private String secPToken;
	/**
	 * 密钥版本(X-KV)
	 */
	private String xkv = "f14dd39f";
	
	/**
	 * lua脚本版本
	 */
	private int luaVersion = 1;
	
	/**
	 * 协商得到的AES密钥
	 */
	private String encKey = null;

	/**
	 * Copied from the current key info; while it is false, a request that needs encryption cannot
	 * be built.
	 */
	private boolean hasChangeKey = false;
	
	private String requestUrl = null;
	
	
	/**
	 * Taken from the config for this URL; verifyToken checks nothing unless it is true.
	 */
	private volatile boolean isEncHost = false;
	/**
	 * Values 2 and 3 mark login or registration (see isLoginOrReg), 0 lets an encrypted host
	 * encrypt, and 1 turns off token checking.
	 */
	private volatile int ecrypt_type=0;
	private String requestHost = null;
	
	private byte[] finalResultByte = null;


	/**
	 * Order matters: requestHost must be set before initEncrypt reads the token for it, and
	 * needEncrypt must be set before initEncodeKeys decides whether to wait for or start a key
	 * exchange.
	 */
	public ApiSecurity(String url,int ecrypttype) throws Exception{
		requestUrl = url;
		requestHost = Uri.parse(requestUrl).getHost();
		ecrypt_type = ecrypttype;
		isEncHost = EncManager.getEnConfig().isEncHost(url);
		initEncrypt();
		initEncodeKeys();
	}
	
	/**
	 * 判断是否需要加密，加密的话,依据是否已经有token
	 */
	private void initEncrypt() {
		//返回加密回退开关
		if(APIExchangeHelper.isExchangeFallback()) {
			// Any of these early returns leaves needEncrypt false and secPToken null, so the body
			// goes out plain.
			return;
		}
		if(APIEncConfigs.isEncFallBack()) {
			return;
		}

		if(!EncManager.isOpenEncVersion()) {
			return;
		}
		secPToken = APIKeyholder.getInstance().getToken(requestHost);
		//对应登录需求【登录可加密&&未协商】
		if(isLoginOrReg()  && TextUtils.isEmpty(secPToken)) {
			needEncrypt = true;
		}
		else if(isEncHost  && TextUtils.isEmpty(secPToken)&&EncManager.getEnConfig().online()
				&&ecrypt_type==0) {
			needEncrypt = true;
		}else {
			needEncrypt = false;
		}
	}
	
	/**
	 * 初始化xkv和secret
	 * @throws Exception
	 */
	private void initEncodeKeys() throws Exception {

		if(needEncrypt) {
			// Runs before the key info is read below, so that read sees whatever state this call
			// leaves.
			APIExchangeHelper.checkWaitForExchange(requestUrl);
		}
		APIKeyholder.APIKeyInfo aki = APIKeyholder.getInstance().getCurrentKeyInfo();
		if(aki != null) {
			if(!TextUtils.isEmpty(aki.localPublicKeyHash)) {
				xkv = aki.localPublicKeyHash;
			}
			else {
				// Without a stored local public key hash the built-in key version is used; with no
				// key info at all, the field's initial value stays.
				xkv = "f14dd39f";
			}
			encKey = aki.aesKey;
			luaVersion = aki.LuaVersion;
			hasChangeKey = aki.hasChangeKey;
		}
		//加密接口并且未协商密钥
		if(needEncrypt && !hasChangeKey) {
			// The exchange runs synchronously, and the exception is still thrown. This request is
			// dropped, and a new ApiSecurity can read the exchanged key.
			APIExchangeHelper.exchangeKeySync(getXKV());
			throw new EmptyEncKeyException();
		}
	}


	public void setData(Map<String, String> formData,
			Map<String, String> headerData) {
		// The caller's own maps are kept, so encode rewrites them in place. Null maps become empty
		// HashMaps so encode has something to write into; this must run before encode.
		this.formData = formData;
		this.headers = headerData;
		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		if (this.formData == null) {
			this.formData = new HashMap<String, String>();
		}
	}

	public Map<String, String> getFormData() {
		return formData;
	}

	public Map<String, String> getHeaderData() {
		return this.headers;
	}

	public byte[] getResult() {
		return finalResultByte;
	}

	/**
	 * 组装成 aes加密 的报文
	 * @throws Exception 
	 **/
	public void encode() throws Exception {
		// With encryption switched off, neither the headers nor the login fields are added.
		if (!EncManager.isOpenEncVersion()) {
			return;
		}
		// The key-version and token headers are added even when the body stays plain.
		addEncryptHeaderParams();
		if(needEncrypt) {
			String encodeBody = null;
			byte[] gzipData = null;
			// Each form entry becomes a JSON string member. An empty form skips encryption and
			// leaves encodeBody and gzipData null.
			if (formData != null && !formData.isEmpty()) {
				JSONObject jo = new JSONObject();
				for(String key : formData.keySet()) {
					try{
						jo.put(key,formData.get(key));
					}catch(Exception e){
						LogUtils.printErrStackTrace(e);
					}
				}
				String formDataStr = jo.toString();//body
				String key = this.encKey;
				
				try {
					byte[] data = formDataStr.getBytes();
					byte[] aesKey = key.getBytes();
					// The native coder sizes the buffer from the input length (mode 1 for
					// encryption) and returns the real cipher length, and only that many bytes are
					// copied out.
					int maxEncLength = Coded.getInstance().computeOutputLength(data.length, 1);
					byte[] bb = new byte[maxEncLength];
					int length = Coded.getInstance().aesEncode(data, data.length, aesKey, aesKey.length, bb);
					byte[] encData = new byte[length];
					for (int i = 0; i < length; i++) {
						encData[i] = bb[i];
					}
					encodeBody = Base64.encode(encData);
					// The Base64 text goes into the mzip field, while the signature covers the raw
					// cipher bytes.
					gzipData = encData;
				} catch (Exception e) {
					//这里做一次统计，记录算法错误的请求
					APIEncConfigs.EncodeFeildCount++;
					LogUtils.printErrStackTrace(e);
					throw new AesEncodeFaildException();
				}
				
			}
			// The plain fields are removed so that only mzip travels. An empty form still gets an
			// X-SIGN, computed over the user agent alone.
			formData.clear();
			if (!TextUtils.isEmpty(encodeBody)) {
				formData.put("mzip", encodeBody);
			}
			//请求体sign
			headers.put("X-SIGN", getSign(gzipData, headers, encKey));//空请求也需要签名
		}
		// These fields are added after the clear, so they travel in plain form next to mzip.
		if(isLoginOrReg()) {//登录请求需加入map_id用于服务端aes解密，uid获取前数据
			String mapId = APIKeyholder.getInstance().getMapId();
			formData.put("ck", APIKeyholder.getInstance().getClientKey());
			formData.put("code_version", APIKeyholder.getInstance().getCodeVerson());
			formData.put("map_id", mapId);//通过map_id取一份服务端aes密钥
			formData.put("X-KV", APIKeyholder.getInstance().getKeyVersion());
		}
	}

	/**
	 * 解密方法
	 * @throws Exception 
	 */
	public String decode(RequestResult result) throws Exception {

		// Returns the body as text: decrypted and gunzipped for an encrypted response, otherwise
		// the raw bytes in the platform charset. The exceptions thrown here send control back to
		// the caller's retry logic.
		byte[] responseData = result.data;
		String token = result.token;
		if(!needEncrypt){//非加密接口同样校验token
			// The result is ignored, but a failed check still clears the stored token and resets
			// the fallback state.
			verifyToken(token,responseData);
		}
		String httpZipStreamResp = null;
		//针对判断加密的code
		switch(result.mzipc){
			//响应未带X-MZIPC，按明文处理
			case -1:
				break;

			case 40042://服务端解析mzip失败响应
			case 40043:
				// When the config is not online and the host is not encrypted, 40042 and 40043 are
				// treated as plain responses.
				if(EncManager.getEnConfig().online() || isEncHost){
					// If the token checks out, verifyToken has also stored it for the host.
					if(verifyToken(token,responseData)) {//token验证正确，“说明不是此次加解密导致的问题”，交由外层流程
						throw new RepostWithTokenException();
					}
					// Login requests regenerate every key locally and count the failure. Other
					// requests run a synchronous exchange, passing the header named by
					// APIEncConfigs.coo.
					if(isLoginOrReg()) {//重置密钥，防止低概率解密失败死循环
						ApiSecurity.addSpecialInterfaceEncParams();
						APIExchangeHelper.countExchangeFaild();
					}
					else {//简单的交换一次密钥，使流程正常即可
						APIExchangeHelper.exchangeKeySync(getXKV(), headers.get(APIEncConfigs.coo));
					}
					LogUtils.e("[api decode] url repost_by_40042:"+requestUrl);
					// Thrown from both branches, so the caller rebuilds the request with the new
					// keys.
					throw new ExchangeKeyFinishException();
				}else {
					break;
				}
			//秘钥名字变化
			case 40041:
				// There is no break: after the exchange, the body is still decrypted with the
				// encKey loaded at construction.
				APIExchangeHelper.exchangeKeySync(getXKV());
				//交换密钥后仍按密文解密
			case 0:
				//正常的加密响应
				if (result.data != null && result.data.length > 0) {
					if (!TextUtils.isEmpty(encKey)) {
						//解密
						byte[] aesKey = encKey.getBytes();
						try {
							// Mode 2 sizes the buffer for decryption; only the returned length is
							// copied before gunzipping.
							int maxLength = Coded.getInstance().computeOutputLength(result.data.length, 2);
							byte[] decodeData = new byte[maxLength];
							int length = Coded.getInstance().aesDecode(result.data, result.data.length, aesKey, aesKey.length, decodeData);
							byte[] finalDecodeData = new byte[length];
							System.arraycopy(decodeData, 0, finalDecodeData, 0, length);
							//解压
							httpZipStreamResp = gzipDecompress(finalDecodeData);
							if (httpZipStreamResp == null) {
								throw new Exception("gzip decompress returned null");
							}
							// The check runs on the plaintext, since login responses carry momoid
							// there; its result does not change what is returned.
							verifyToken(token,httpZipStreamResp);
						}catch(Exception e){//解密失败时记录并抛出
							APIEncConfigs.EncodeFeildCount++;
							String detailInfo = "xkv = " + xkv +";";
							detailInfo += "Lversion = " + luaVersion +";";
							// The key version, script version and cipher bytes in hex are logged
							// so a failed decode can be matched to its key.
							detailInfo += "origin bytes = "+ EncUtils.printHexString("",result.data);
							EncManager.logException(new Exception("(API Warning decode)"+detailInfo, e));
							throw new AesDecodeFaildException();
						}

					}

				}
				break;
			default:
				// Any other code keeps the body as plain text after a token check.
				verifyToken(token,responseData);
				break;
		}
		if (httpZipStreamResp == null) {
			httpZipStreamResp = new String(responseData);
		}
		return httpZipStreamResp;
	}

	
	/**
	 * 验证返回值中的 token，是否对应 momoid, versionCode
	 */
	private boolean verifyToken(String token,String decodeContent) {

		// Plaintext bytes are passed only for a login response with a token, which is exactly the
		// case in which the byte overload reads them.
		byte []data = !TextUtils.isEmpty(token) && isLoginOrReg()?decodeContent.getBytes():null;//登录接口需要获取momoid
		return verifyToken(token,data);
	}
	/**
	 * Returns true when the token equals the stored one, or when its first 8 characters match,
	 * ignoring case, the first 8 of EncUtils.sha256 over user id + version code + "back". For
	 * example, user id "42" with version code 500 hashes "42500back". The user id comes from the
	 * config, from momoid in a login response, or from map_id. On an encrypted host with a type
	 * other than 1, any failure clears the host's token and resets the fallback state.
	 */
	private boolean verifyToken(String token,byte[] data){
		if(isEncHost && ecrypt_type!=1) {
			if (!TextUtils.isEmpty(secPToken) && secPToken.equals(token)) {
				//内存中存在 token，默认服务端不会返回不同token
				return true;
			}
			if (!TextUtils.isEmpty(token)) {
				//用户ID
				String userId = EncManager.getEnConfig().getUserId();
				//登录接口，从返回数据中拿userid
				if (isLoginOrReg()) {
					try {
						userId = new JSONObject(new String(data)).optString("momoid");
					} catch (JSONException e) {
						LogUtils.printErrStackTrace(e);
					}
				}
				if (TextUtils.isEmpty(userId)) {
					userId = APIKeyholder.getInstance().getMapId();
				}
				if (TextUtils.isEmpty(userId)) {//userid与map_id都为空时无法验证
					return false;
				}
				String valueCode = userId + EncManager.getEnConfig().getVersionCode() + "back";
				String signCode = token.substring(0, 8);
				String tokenBeginString = EncUtils.sha256(valueCode);
				if (!TextUtils.isEmpty(tokenBeginString) && signCode.equalsIgnoreCase(tokenBeginString.substring(0, 8))) {
					//保存通过验证的token
					APIKeyholder.getInstance().setToken(requestHost, token);
					return true;//仅验证通过
				}
			}
		//验证失败，进行重置，确保客户端控制的请求优先级
			APIKeyholder.getInstance().setToken(requestHost, "");
			APIEncConfigs.reset();
			APIExchangeHelper.resetExchangeFallback();
		}
		return false;
	}

	public byte[] getFormDataByte() {
		return null;
	}

	/**
	 * 加密 header逻辑
	 */
	private void addEncryptHeaderParams() {

		// X-KV and X-LV are sent on every request that reaches here, including plain ones.
		headers.put("X-KV", xkv);
		headers.put("X-LV", ""+luaVersion);
		if(!TextUtils.isEmpty(secPToken)) {
			headers.put("X-PTOKEN", secPToken);
			APIEncConfigs.EncodeFeildCount = 0;
		}
		else {//token为空时进行伪装
			// With no token, a made-up X-PTOKEN is sent only while a fallback switch is on;
			// otherwise the header is left out.
			boolean needFalsify = APIExchangeHelper.isExchangeFallback() || APIEncConfigs.isEncFallBack();
			if (needFalsify) {
				String defaultToken = getDefaultToken();
				headers.put("X-PTOKEN", defaultToken);
				//计数清零
				APIEncConfigs.EncodeFeildCount = 0;
			}
		}
	}

	private boolean isLoginOrReg(){
		return (2 == ecrypt_type || 3 == ecrypt_type) ;
	}
	private String getXKV() {
		return xkv ;
	}
	/**
	 * 生成默认token，伪token或者试验token
	 * @return
	 */
	private String getDefaultToken() {
		// Builds the same 8-character prefix that verifyToken checks and appends the config's
		// fixed token. With neither a user id nor a map_id, it returns an empty string.
		String defaultToken = "";
		String userId = EncManager.getEnConfig().getUserId();
		if (TextUtils.isEmpty(userId)) {
			userId = APIKeyholder.getInstance().getMapId();
		}
		if (!TextUtils.isEmpty(userId)) {
			defaultToken = userId + EncManager.getEnConfig().getVersionCode() + "back";
		}
		if (!TextUtils.isEmpty(defaultToken)) {
			defaultToken = EncUtils.sha256(defaultToken).substring(0, 8) + EncManager.getEnConfig().getFixPToken();
		} else {
			defaultToken = "";
		}
		return defaultToken;
	}

	public static void parseSpecialInterfaceEncParams(JSONObject jsonObject)throws Exception {
		if(!EncManager.isOpenEncVersion()) {
			return;
		}
	}
	/**
	 * Replaces all key state: it clears the history and the stored keys, generates a new key pair
	 * and AES key, saves them, and prepares the client key, code version and key version that
	 * encode puts into login forms. The client key is the local public key, AES-encrypted with the
	 * config's default key and Base64-encoded; a failure there is only logged.
	 */
	public static void addSpecialInterfaceEncParams() {

		if(!EncManager.isOpenEncVersion()) {
			return;
		}
		APIKeyGenerator keyGenerator = new APIKeyGenerator();
		APIExchangeHelper.resetHistorySet();
		APIKeyholder.getInstance().clear();
		keyGenerator.init();

		APIKeyholder.APIKeyInfo aki = new APIKeyholder.APIKeyInfo();
		aki.localPublicKeyHash = keyGenerator.getLHash();
		aki.localPublicKey = keyGenerator.getLPublicKey();
		aki.shareSecret = keyGenerator.getSharedSecret();
		aki.aesKey = keyGenerator.getAesKey(aki.shareSecret);
		aki.LuaVersion = LuaApiUtil.getInstance().getScriptVersion();
		aki.serverPublicKeyVersion = keyGenerator.getServerPublicKeyVersion();
		// Marked as exchanged here, so initEncodeKeys does not demand a server exchange before the
		// next login.
		aki.hasChangeKey = true;
		
		APIKeyholder.getInstance().generateMapIdIfNotExists();
		APIKeyholder.getInstance().saveKeyInfo(aki);

		
		try {
			if(!TextUtils.isEmpty(aki.localPublicKey)){
				byte[] plainData=Base64.decode(aki.localPublicKey.getBytes());
				byte[] aesKey = EncManager.getEnConfig().getDefaultAesKey().getBytes();
				int maxEncLength = Coded.getInstance().computeOutputLength(plainData.length, 1);
				byte[] bb = new byte[maxEncLength];
				int length = Coded.getInstance().aesEncode(plainData, plainData.length, aesKey, aesKey.length, bb);
				byte[] encData = new byte[length];
				for (int i = 0; i < length; i++) {
					encData[i] = bb[i];
				}
				APIKeyholder.getInstance().setClientKey(Base64.encode(encData));
				APIKeyholder.getInstance().setCodeVerson(""+aki.serverPublicKeyVersion);
			}
		}catch(Exception e){
			LogUtils.printErrStackTrace(e);
		}
		String keyVersion = keyGenerator.getLHash();
		if (!TextUtils.isEmpty(keyVersion))
		{
			APIKeyholder.getInstance().setKeyVersion(keyVersion);
		}
		
	}

	/**
	 * gzip解压模拟移动端输入流
	 * @param buf
	 * @return
	 */
	private static String gzipDecompress(byte[] buf) {
		// Reads the gunzipped bytes as UTF-8 line by line and joins the lines with no separator,
		// so line breaks are dropped. Any error returns null, which decode turns into
		// AesDecodeFaildException.
		ByteArrayInputStream bais = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		GZIPInputStream gs = null;
		try {
			bais = new ByteArrayInputStream(buf);
			gs = new GZIPInputStream(bais);
			inputStreamReader = new InputStreamReader(gs, "UTF-8");
			bufferedReader = new BufferedReader(inputStreamReader);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtils.printErrStackTrace(e);
		} finally {
			IOUtils.closeQuietly(bufferedReader);
			IOUtils.closeQuietly(inputStreamReader);
			IOUtils.closeQuietly(gs);
			IOUtils.closeQuietly(bais);
		}
		return null;
	}

	/**
	 * 请求体签名
	 * @param encData,headers,secret
	 * @return
	 */
	private String getSign(byte[] encData,Map<String, String> headers,String secret) {
		// Signs the user-agent bytes followed by the cipher bytes, using the AES key string. The
		// agent part is the config's user agent only when HttpRequestHelper asks for a custom
		// agent, and empty otherwise. Returns "" for a missing key, a key shorter than 8 bytes, or
		// an empty body with an empty agent.
		if (TextUtils.isEmpty(secret)) {
			return "";
		}
		byte [] keyData = secret.getBytes();
		if (keyData.length < 8) {
			return "";
		}
		byte[] userAgentBytes ;
		if(HttpRequestHelper.needAppendCustomAngent(headers)) {
			userAgentBytes = EncManager.getEnConfig().getUserAgent().getBytes(Charset.forName("UTF-8"));
		}
		else {
			String usragent = "";
			userAgentBytes = usragent.getBytes(Charset.forName("UTF-8"));
		}

		if (encData != null) {
			byte[] signBytes = null;
			try {
				signBytes = new byte[userAgentBytes.length + encData.length];//加密后请求体
				for (int p1 = 0; p1 < userAgentBytes.length; p1++) {
					signBytes[p1] = userAgentBytes[p1];
				}
				for (int p2 = 0; p2 < encData.length; p2++) {
					signBytes[userAgentBytes.length + p2] = encData[p2];
				}
				return Coded.getInstance().sign(signBytes, keyData);
			}catch(Exception e){
			
			}
		} else {
			if (userAgentBytes.length <= 0) {
				return "";
			}
			return Coded.getInstance().sign(userAgentBytes, keyData);
		}
		return "";
	}
}
