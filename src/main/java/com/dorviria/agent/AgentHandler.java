/*
 * Callback that receives each native speed report as a decoded string.
 */
package com.dorviria.agent;

public interface AgentHandler {
	public void onNetSpeed(String content);
}
