/*
 * Sends the device id to the backend in one signed blocking GET and returns whether the backend's
 * CallResponse reported ok. Any network or parse failure is printed and leaves the result false.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.CallResponse;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

/**
 * 设备
 *
 */
public final class DeviceService extends BasicService{
	private static final String TAG = "DeviceService";

	public DeviceService(Context context){
		this.context = context;
		this.http = new HttpHelper(context);
	}
	
	/**
	 * 将设备ID上传至后端
	 * 
	 * @param id
	 * @return
	 */
	public boolean upload(String id){
		// The false default covers both an empty body and every caught exception.
		boolean ok = false;
		
		String url = String.format("http://api.travel.example/common/device?device_id=%s&%s", id, genAuth());
		Log.d(TAG, "device id url; " + url);
    	
    	try {
			String results = http.send(url);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);			
				CallResponse response = JSON.parseObject(results, CallResponse.class);
				ok = response.isOk();
			}
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
		return ok;
	}
}
