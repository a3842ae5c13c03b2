/*
 * Creates a 32-character secret, stores it in the "config" SharedPreferences under the key "uuid",
 * and passes it to the native layer for rsaEncode, aesEncode and aesDecode. init builds the value
 * from the Base64 of a random UUID string and pads it with random letters and digits when it is
 * too short. loginCrypto and generateKey regenerate the value on every call, while
 * getRsaCryptoData, getCryptoData and getDecryptData only read it. Each method first checks
 * PatchProxy and returns its result when the proxy reports the call as supported.
 */
package com.talvetra.obvavio;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvetra.obvavio.jni.Native;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * 生成并保存当前用户的uuid，并通过Native层使用该uuid进行加解密
 */
public class Crypto
{
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * Lazily created singleton; getInstance guards its creation.
	 */
	private static Crypto instance = null;
	
	private Crypto(){}
	
	public static Crypto getInstance()
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12300, new Class[0], Crypto.class);
		if (result.isSupported)
		{
			return (Crypto)result.result;
		}
		
		// The lock is on Native.class, not Crypto.class, so creation is serialised with any other
		// code synchronising on that class; checking for null inside the lock means only one
		// instance is ever built.
		synchronized (Native.class)
		{
			if (instance == null)
			{
				instance = new Crypto();
			}

			return instance;
		}
	}
	
	/**
	 * Always writes a fresh value over any stored one, so text encrypted earlier with
	 * getCryptoData can no longer be decrypted with the new key.
	 */
	private void init(Context context)
	{
		if (PatchProxy.proxy(new Object[] { context }, this, changeQuickRedirect, false, 12301, new Class[] { Context.class }, Void.TYPE).isSupported) {
			return;
		}
		try
		{
			StringBuffer bufUid = new StringBuffer();
			// With standard Base64, the 36 bytes of a UUID string become 48 characters, which is
			// already more than 32; the padding branch covers any shorter encoder output.
			bufUid.append(MBase64.encode(UUID.randomUUID().toString().getBytes()));
			if (bufUid.length() < 32)
			{
				// Appending 32 characters guarantees a length of at least 32, so the substring
				// below cannot go out of range.
				bufUid.append(getRandomString(32));
			}
			// Keeps exactly the first 32 characters; a 48-character encoding, for example, loses
			// its last 16.
			String uuid = bufUid.substring(0, 32).toString();
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences mSharedPreferences = context.getSharedPreferences("config", 0);
			SharedPreferences.Editor dic = mSharedPreferences.edit();
			dic.putString("uuid", uuid);
			// commit applies the change synchronously, so the read that follows in loginCrypto and
			// generateKey sees the new value.
			dic.commit();
		}
		catch (Exception e)
		{
			// MLog.printStackTrace has an empty body, so a failure here is silent, and any value
			// stored before stays in place.
			MLog.printStackTrace(e);
		}
	}
	
	/**
	 * 重新生成并存储uuid，然后使用该uuid进行RSA加密
	 * @param context 应用的上下文环境
	 * @return RSA加密结果，失败时返回null
	 */
	public String loginCrypto(Context context, String pk)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, pk }, this, changeQuickRedirect, false, 12302, new Class[] { Context.class, String.class }, String.class);
		if (result.isSupported) {
			return (String)result.result;
		}
		
		// Regenerating first means each login call encrypts a new secret and makes earlier AES
		// output unreadable.
		this.init(context);
		
		Native instance = Native.getInstance();
		try
		{
			SharedPreferences mSharedPreferences = context.getSharedPreferences("config", 0);
			// "error" is the default for a missing key, so it also serves as the not-found marker;
			// a stored value of exactly "error" counts as missing too.
			String uuid = mSharedPreferences.getString("uuid", "error");
			if (uuid.equals("error"))
			{
				return null;
			}

			return instance.rsaEncode(context, pk, uuid);
		}
		catch (Exception e)
		{
			MLog.printStackTrace(e);
			return null;
		}
	}

	/**
	 * 生成密钥
	 */
	public boolean generateKey(Context context)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context }, this, changeQuickRedirect, false, 12303, new Class[] { Context.class }, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean)result.result;
		}
		
		try
		{
			// A true result only means some value is now stored; because init swallows its own
			// errors, a failed write shows up as false only when no earlier value existed.
			this.init(context);
			SharedPreferences mSharedPreferences = context.getSharedPreferences("config", 0);
			String uuid = mSharedPreferences.getString("uuid", "error");
			return !uuid.equals("error");
		}catch(Exception e){
			MLog.printStackTrace(e);
			return false;
		}
		
	}
	
	/**
	 * 使用已保存的uuid进行RSA加密，不重新生成uuid
	 * @param context 应用的上下文环境
	 * @return RSA加密结果，失败时返回null
	 */
	public String getRsaCryptoData(Context context, String pk)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, pk }, this, changeQuickRedirect, false, 12304, new Class[] { Context.class, String.class }, String.class);
		if (result.isSupported) {
			return (String)result.result;
		}
		
		// Unlike loginCrypto this does not call init, so repeated calls encrypt the same stored
		// secret until something regenerates it.
		Native instance = Native.getInstance();
		try
		{
			SharedPreferences mSharedPreferences = context.getSharedPreferences("config", 0);
			String uuid = mSharedPreferences.getString("uuid", "error");
			if (uuid.equals("error"))
			{
				return null;
			}
			
			return instance.rsaEncode(context, pk, uuid);
		}
		catch (Exception e)
		{
			MLog.printStackTrace(e);
			return null;
		}
	}
	
	/**
	 * 判断当前上下文是否存在有效的uuid机密值
	 * @param context 应用的上下文环境
	 * @return 是否存在uuid
	 */
	public boolean isExist(Context context)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context }, this, changeQuickRedirect, false, 12305, new Class[] { Context.class }, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean)result.result;
		}
		
		try
		{
			SharedPreferences mSharedPreferences = context.getSharedPreferences("config", 0);
			String uuid = mSharedPreferences.getString("uuid", "error");
			return !uuid.equals("error");
		}
		catch (Exception e)
		{
			MLog.printStackTrace(e);
			return true;
		}
	}
	
	/**
	 * 以uuid为密钥进行AES加密
	 * @param context 应用的上下文环境
	 * @param data 需要加密的明文
	 * @return 返回经过base64处理的字符串
	 */
	public String getCryptoData(Context context, String data)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, data }, this, changeQuickRedirect, false, 12306, new Class[] { Context.class, String.class }, String.class);
		if (result.isSupported) {
			return (String)result.result;
		}
		
		Native instance = Native.getInstance();
		// A null input returns null before any key lookup.
		if(data == null)
			return null;
		try
		{
			// getBytes uses the platform default charset, which on Android is UTF-8, matching the
			// UTF-8 decode in getDecryptData.
			byte[] sourceData = data.getBytes();
			byte[] keyBytes = getUUID(context);
			if(keyBytes == null)return null;
			// 1：加密模式
			byte[] MResultData = new byte[instance.computeOutputDataLength(sourceData.length, 1)];
			// The native call writes into the caller's array, so its capacity comes from
			// computeOutputDataLength; nRet is the number of bytes actually written, and a
			// negative value means failure.
			int nRet = instance.aesEncode(context, sourceData, sourceData.length, keyBytes, keyBytes.length, MResultData);
			if (nRet < 0){
				return null;
			}
			// Copies only the first nRet bytes, so spare buffer space never reaches the Base64
			// output; if the buffer holds 48 bytes and nRet is 32, only 32 are encoded.
			byte[] tempData = new byte[nRet];
			for (int k = 0; k < nRet; k++)
			{
				tempData[k] = MResultData[k];
			}
			return  MBase64.encode(tempData);
		}
		catch (Exception e)
		{
			MLog.printStackTrace(e);
			return null;
		}
	}
	
	/**
	 * 以uuid为密钥进行AES解密
	 * @param context 应用的上下文环境
	 * @param data base64字符串
	 * @return 解密后的明文，失败时返回null
	 */
	public String getDecryptData(Context context, String data)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context, data }, this, changeQuickRedirect, false, 12307, new Class[] { Context.class, String.class }, String.class);
		if (result.isSupported) {
			return (String)result.result;
		}
		
		Native instance = Native.getInstance();
		if(data == null)
			return null;
		try
		{
			// Reverses getCryptoData: Base64-decode first, then AES with the stored secret, which
			// must not have been regenerated since the encryption.
			byte[] decodeData = MBase64.decode(data.getBytes());
			byte[] keyBytes = getUUID(context);
			if(keyBytes == null)
				return null;
			// 2：解密模式
			byte[] MResultData = new byte[Native.getInstance().computeOutputDataLength(decodeData.length, 2)];
			int nRet = instance.aesDecode(context, decodeData, decodeData.length,keyBytes, keyBytes.length, MResultData);
			if (nRet < 0)
				return null;
			// Trims the output to nRet bytes before the UTF-8 decode.
			byte[] tempData = new byte[nRet];
			for (int k = 0; k < nRet; k++)
			{
				tempData[k] = MResultData[k];
			}

			return new String(tempData,"UTF-8");
		}
		catch (Exception e)
		{
			MLog.printStackTrace(e);
			return null;
		}
	}
	
	/**
	 * 从本地获取uuid值
	 * @param context 应用的上下文环境
	 * @return uuid字节，不存在时返回null
	 */
	private byte[] getUUID(Context context)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[] { context }, this, changeQuickRedirect, false, 12308, new Class[] { Context.class }, byte[].class);
		if (result.isSupported) {
			return (byte[])result.result;
		}
		
		// Returns the platform-charset bytes of the stored value; with standard Base64 and the
		// alphanumeric padding every character is ASCII, so the key passed to the native AES calls
		// is 32 bytes long.
		SharedPreferences mSharedPreferences = context.getSharedPreferences("config", 0);
		String uuid = mSharedPreferences.getString("uuid", "error");
		if (uuid.equals("error"))
		{
			return null;
		}
		return uuid.getBytes();
	}
	
	/**
	 * 随机生成由字母数字构成的字符串
	 * @param length 随机数长度
	 * @return 随机生成的由字母数字构成的字符串
	 */
	private static String getRandomString(int length)
	{
		PatchProxyResult result = PatchProxy.proxy(new Object[] { new Integer(length) }, null, changeQuickRedirect, true, 12309, new Class[] { Integer.TYPE }, String.class);
		if (result.isSupported) {
			return (String)result.result;
		}
		
		// The alphabet has 26 + 26 + 10 = 62 characters, matching nextInt(62), so every index from
		// 0 to 61 is valid and each character is equally likely.
		String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		SecureRandom random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++)
		{
			int number = random.nextInt(62);
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}
}
