/*
 * Bridges a native network-speed check to Java. agentStart stores an AgentHandler and starts the
 * native check, the native side reports through postEventFromNative, and agentStop ends the check
 * only after a start that succeeded. The handler is a static field, so every Agent instance shares
 * it.
 */
package com.dorviria.agent;

import android.text.TextUtils;
import android.util.Log;

public class Agent {
	private static Agent agentInstance;
	public static AgentHandler mAgentHandler;
	private boolean mRunStatue = false;
	private Object object = new Object();

	public static synchronized Agent getInstance() {
		if (agentInstance == null) {
			agentInstance = new Agent();
		}
		return agentInstance;
	}

	public Agent() {

	}

	/**
	 * 用于jni回调上传
	 */
	public static void postEventFromNative(Object data) {
		if (data == null)
			return;

		byte[] bs = (byte[]) data;
		String content = new String(bs);
		Log.e("agent:postEventFromNative", "content=" + content);
		// Reading the static field once means the null check and the call use the same reference.
		AgentHandler handler = mAgentHandler;
		if (handler != null) {
			handler.onNetSpeed(content);
		}
	}

	public int agentStart(String uuid, AgentHandler callback) {
		int result = 0;
		if (TextUtils.isEmpty(uuid))
			return 0;
		synchronized (object) {
			try {
				mAgentHandler = callback;
				result = nativeCheckoutNetSpeedStart(uuid);
				// 根据返回码来标记运行状态
				mRunStatue = (result > 0);
			} catch (Exception e) {
				return 0;
			} catch (Error e) {
				return 0;
			}
		}
		return result;
	}

	public void agentStop() {
		synchronized (object) {
			try {
				if (mRunStatue) {
					// The flag is cleared before the native call, so an end call that throws still
					// leaves the agent stopped.
					mRunStatue = false;
					nativeCheckoutNetSpeedEnd();
				}
			} catch (Exception e) {
			} catch (Error e) {
			}
		}
	}

	private native int nativeCheckoutNetSpeedStart(String uuid);

	private native void nativeCheckoutNetSpeedEnd();

}
