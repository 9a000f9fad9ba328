/*
 * Base class for the backend services. It holds the Context and HttpHelper that each subclass sets
 * in its constructor, and builds the signed auth query that subclasses append to every request
 * URL.
 */
package com.dortario.hktravel.backend;

import android.content.Context;

import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.MD5;

/**
 * 后端服务基类
 *
 */
public class BasicService {
	public static final String AUTH_FORMAT = "app_key=%s&sign=%s&timestamp=%s";		

	protected Context context;
	protected HttpHelper http;
	
	/**
     * 生成auth消息体
     * 
     * @return
     */
    public static String genAuth(){
    	// The sign is the MD5 hex of the secret followed by this millisecond timestamp, so every
    	// call yields a new timestamp and a new sign.
    	String ts = String.valueOf(System.currentTimeMillis());
    	String sign = MD5.hex("YOUR_APP_SECRET" + ts);
		return String.format(AUTH_FORMAT, "YOUR_APP_KEY", sign, ts);
    }
}
