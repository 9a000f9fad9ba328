/*
 * Loads the ads for a placement and reports an ad back to the backend, each through one blocking
 * HTTP GET on HttpHelper with the auth query from genAuth appended. Responses are decoded with
 * fastjson. Any network or parse failure is printed and turned into null or false, so callers
 * never get an exception but must call these methods off the main thread.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdPosEnum;
import com.dortario.hktravel.bean.CallResponse;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.util.List;

/**
 * 广告
 *
 */
public final class AdService extends BasicService {
	private static final String TAG = "AdService";

	public AdService(Context context){
		this.context = context;
		this.http = new HttpHelper(context);
	}
	
	/**
	 * 根据位置读取广告列表(调用后端需异步)
	 * 
	 * @param pos
	 * @return
	 */
	public List<Ad> getByPos(AdPosEnum pos){
		// Stays null when the body is empty or any step throws, so callers must handle null as
		// well as an empty list.
		List<Ad> list = null;
		
		// genAuth returns its own key=value pairs with no leading '&', so the format string
		// supplies the separator before it.
		String url = String.format("http://api.travel.example/ad/show?pos_id=%s&device_id=%s&%s", 
				pos.getId(), MyApplication.getAppDeviceId(), genAuth());
		Log.d(TAG, "ad url; " + url);
    	
    	try {
			String results = http.send(url);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);
				list = JSON.parseArray(results, Ad.class);
			}
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 汇报广告
	 * 
	 * @param id
	 * @return
	 */
	public boolean report(String id){
		String url = String.format("http://api.travel.example/ad/report?a_id=%s&%s", id, genAuth());
		Log.d(TAG, "ad rep url; " + url);
    	
    	try {
			String results = http.send(url);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);			
				CallResponse response = JSON.parseObject(results, CallResponse.class);
				// Returns true only when the backend's CallResponse reports ok. An empty body or
				// any exception falls through to false.
				return response.isOk();
			}
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
		return false;
	}
}
