/*
 * Carries one HTTP response to ApiSecurity.decode: the body bytes, all headers, the X-MZIPC code
 * and the X-PTOKEN token.
 */
package com.galravan.mmenc;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class RequestResult {
	
	public Map<String, List<String>> headers;  
	public byte[] data;
	/**
	 * Stays -1 when the header is absent or not an integer, and decode treats that as a plain
	 * response.
	 */
	public int mzipc = -1;//协商网关返回code
	public String token;//对应token
	public RequestResult() {
		super();
	}

	public RequestResult(URLConnection conn,byte[] data) {
		super();
		// A null connection leaves every field at its default, including a null data array.
		if(null != conn){
			this.headers = conn.getHeaderFields();
			try {
				this.mzipc = Integer.parseInt(conn.getHeaderField("X-MZIPC"));
			} catch (Exception e) {
			}
			this.token = conn.getHeaderField("X-PTOKEN");
			this.data = data;
		}
	}

	
	public RequestResult(Map<String, List<String>> headers, byte[] data) throws IOException {
		super();
		this.headers = headers;
		try {
			this.mzipc = Integer.parseInt(getHeader("X-MZIPC"));
		} catch (Exception e) {
		}
		this.token = getHeader("X-PTOKEN");
		this.data = data;
	}
	
	
	/**
	 * Has no headers, so mzipc stays -1 and token stays null.
	 */
	public RequestResult(byte[] data) {
		super();
		this.data = data;
	}

	/**
	 * 取响应头的第一个值
	 * @param headerName
	 * @return
	 */
	public String getHeader(String headerName) {

		// Tries the exact name first. For X-MZIPC and X-PTOKEN only, it retries the lowercase
		// name, so a map that holds x-mzipc still yields the code.
		if (headers==null || headers.isEmpty()) {
			return null;
		}
		List<String> values = headers.get(headerName);
			if (values!=null && !values.isEmpty()) {
				return values.get(0);
			}
		if ("X-MZIPC".equals(headerName) || "X-PTOKEN".equals(headerName)) {
			values = headers.get(headerName.toLowerCase());
			if (values!=null && !values.isEmpty()) {
				return values.get(0);
			}
		}

		return null;
	}
	
}
