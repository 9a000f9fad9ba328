/*
 * Asks the ticket API to build a flight booking URL and fetches the list of departure cities, both
 * through HttpHelper with the authentication query from BasicService.genAuth appended.
 * createUrl(AirQuery, String) unpacks the query into the longer overload. That overload builds the
 * request URL, sends it and returns the url field of the JSON reply only when return_code matches
 * ServiceDefs.OK_CODE. Every failure path, whether in encoding, network or parsing, ends in a null
 * return rather than an exception.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortario.hktravel.bean.AirQuery;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.configuration.ServiceDefs;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;
import com.dortario.hktravel.util.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 机票购买服务
 * 
 *
 */
public final class TicketService extends BasicService {
	private static final String TAG = "TicketService";
	
	public TicketService(Context ctx) {
		this.context = ctx;
		this.http = new HttpHelper(ctx);
	}
	
	/**
	 * 生成join地址
	 */
	public String createUrl(AirQuery query, String u_id) {
		// A blank return date is replaced by an empty string before it reaches URLEncoder; it also
		// makes the overload switch to the one-way type.
		return createUrl(query.getType(), query.getOrigin(), query.getDestination(), 
				query.getDepartureDate(), 
				StringHelper.isBlank(query.getReturnDate()) ? "" : query.getReturnDate(),
				query.getFlightClass(), query.getAdults(), query.getKids(), u_id);
	}

	/**
	 * 生成订单url
	 * 
	 * @param type 行程类型（无返回日期时为1）
	 * @param origin 起始城市航站楼
	 * @param destination 到达城市航站楼
	 * @param depart_date 出发日期
	 * @param return_date 返回日期
	 * @param flight_class 舱位类型
	 * @param adult 成人人数
	 * @param kids 儿童人数
	 * @param u_id 用户ID
	 */
	public String createUrl(int type, String origin, String destination, 
			String depart_date, String return_date, int flight_class,
			int adult, int kids, String u_id) {
		// A blank return_date forces type to 1 whatever the caller passed: for example, type 2
		// with a blank return_date becomes 1, while type 2 with a real return date stays 2.
		type = StringHelper.isBlank(return_date) ? 1 : type;
		String url = null;
		try {
			// Only the two dates are URL-encoded; the auth string from genAuth is appended last,
			// after an ampersand.
			url = String.format("http://api.tripdesk.example/common/airticket?type=%d&origin=%s&destination=%s&depart_date=%s&return_date=%s&flight_class=%d&adult=%d&kids=%d&u_id=%s&%s", 
					type, origin, destination,
					URLEncoder.encode(depart_date,"UTF-8"), URLEncoder.encode(return_date, "UTF-8"), 
					flight_class, adult, kids, u_id,
					super.genAuth());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		Log.d(TAG, "ticket url: " + url);
		
		try {
			String results = http.send(url);
			if(results!=null && results.length()!=0){
				Log.d(TAG,results);
				JSONObject jsonObject = JSON.parseObject(results);
				Integer code = jsonObject.getInteger("return_code");
				
				// Any other return_code yields null, and so does an empty or null reply, which
				// skips this block.
				return code==ServiceDefs.OK_CODE ? jsonObject.getString("url") : null;
			}
			
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 获取机票出发城市
	 */
	public List<Zone> getCities() {
		String url = null;
		url = String.format("http://api.tripdesk.example/common/flight_departure_city?%s", 
				super.genAuth());

		Log.d(TAG, "flight city url: " + url);
		
		List<Zone> list = null;
		try {
			String results = http.send(url);
			if(results!=null && results.length()!=0){
				Log.d(TAG,results);
				// The reply must be a JSON array of Zone objects; null is returned for an empty
				// reply or any error, so callers must handle null separately from an empty list.
				list = JSON.parseArray(results, Zone.class);
			}
			
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
}
