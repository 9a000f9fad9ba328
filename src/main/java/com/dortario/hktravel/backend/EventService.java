/*
 * Client for event data: categories, paged event lists, details with their daily journey, journey
 * entries, tickets and pictures. Each is fetched by a blocking signed GET and decoded by fastjson
 * into beans. Every method logs the URL and the body, returns null on an empty body or any
 * exception, and so must be called off the main thread. show also sorts the daily journey and tags
 * the details with a PoiTypeEnum based on their type field.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.bean.Event;
import com.dortario.hktravel.bean.EventDetails;
import com.dortario.hktravel.bean.JourneyOfEvent;
import com.dortario.hktravel.bean.JourneyOfEventDaily;
import com.dortario.hktravel.bean.Pic;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.bean.Ticket;
import com.dortario.hktravel.configuration.ServiceDefs;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.util.Collections;
import java.util.List;

/**
 * 活动
 *
 */
public final class EventService extends BasicService{
	private static final String TAG = "EventService";
	
	public EventService(Context context){
		this.context = context;
		this.http = new HttpHelper(context);
	}

	/**
	 * 读取分类列表
	 * 
	 * @return
	 */
	public List<Category> getCats(){
		List<Category> list = null;
		
		// Only the auth query follows '?', because this request sends no other parameter.
		String url = String.format("%s?%s", "http://api.travel.example/events/cate", genAuth());
		Log.d(TAG, "cate url; " + url);
    	
    	try {
			String results = http.send(url);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);
				list = JSON.parseArray(results, Category.class);
			}
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
		return list;
	}

	/**
	 * 使用分页读取活动列表
	 * 
	 * @param type
	 * @param cateId
	 * @param page
	 * @return
	 */
	public List<Event> getByPage(String type, String cateId, int page){
		// Uses ServiceDefs.DEFAULT_PAGE_SIZE as the limit.
		return getByPage(type, cateId, page, ServiceDefs.DEFAULT_PAGE_SIZE);
	}
	
	/**
	 * 使用分页读取活动列表
	 * 
	 * @param type
	 * @param cateId
	 * @param page
	 * @param limit
	 * @return
	 */
	public List<Event> getByPage(String type, String cateId, int page, int limit){
		List<Event> list = null;
		
		// type and cateId go in with %s, and page and limit with %d.
		String url = String.format("http://api.travel.example/events/lists?type=%s&cate_id=%s&page=%d&page_limit=%d&%s", type, cateId, page, limit, genAuth());
		Log.d(TAG, "list url; " + url);
    	
    	try {
			String results = http.send(url);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);			
				list = JSON.parseArray(results, Event.class);
			}
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 使用ID读取活动详情及行程
	 * 
	 * @param id 活动ID
	 * @return
	 */
	public EventDetails show(String id){
		EventDetails eventDetails = null;
		String url = String.format("http://api.travel.example/events/show?e_id=%s&%s", id, genAuth());
		Log.d(TAG, "show url; " + url);
    	
    	try {
			String results = http.send(url);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);		
				eventDetails = JSON.parseObject(results, EventDetails.class);				
				JSON.parseObject(results);
				
				// The daily journey is sorted before the details are returned.
				List<JourneyOfEventDaily> listTrip = eventDetails.getJourney();
				
				// A null or empty journey is left unchanged and not sorted.
				if(listTrip != null && listTrip.size() > 0){
					// Sorts in place using JourneyOfEventDaily's natural ordering; the sorted list
					// is then set back on the details.
					Collections.sort(listTrip);
					eventDetails.setJourney(listTrip);
				}
				
				
				// A type of 1 marks the details as PROGRAM; every other value, including 0, marks
				// them as EVENTS.
				if(eventDetails.getType() == 1){
					eventDetails.setPoiType(PoiTypeEnum.PROGRAM); //设置为节目
					return eventDetails;
				}
				else{
					eventDetails.setPoiType(PoiTypeEnum.EVENTS); //设置为活动
					return eventDetails;
				}
				
			}
			// Reached only when the body is null or empty.
			return null;
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		// If the body decodes to null, the getJourney call throws and ends up here, so show
    		// still returns null.
    		e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 使用ID读取活动行程
	 * 
	 * @param id 活动ID
	 * @return
	 */
	public List<JourneyOfEvent> getJourney(String id){
		// Stays null on an empty body or a failure.
		List<JourneyOfEvent> list = null;
		
		String url = String.format("http://api.travel.example/events/journey?e_id=%s&%s", id, genAuth());
		Log.d(TAG, "journey url; " + url);
    	
    	try {
			String results = http.send(url);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);			
				list = JSON.parseArray(results, JourneyOfEvent.class);
			}
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 使用ID读取活动票务
	 * 
	 * @param id 活动ID
	 * @return
	 */
	public List<Ticket> getTickets(String id){
		// Stays null on an empty body or a failure; otherwise holds the tickets decoded from the
		// JSON array.
		List<Ticket> list = null;
		
		String url = String.format("http://api.travel.example/events/tickets?e_id=%s&%s", id, genAuth());
		Log.d(TAG, "ticket url; " + url);
    	
    	try {
			String results = http.send(url);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);			
				list = JSON.parseArray(results, Ticket.class);
			}
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 使用ID读取活动图片列表
	 * 
	 * @param id 活动ID
	 * @return
	 */
	public List<Pic> getPics(String id){
		// Stays null on an empty body or a failure; otherwise holds one Pic per element of the
		// JSON array.
		List<Pic> list = null;
		
		String url = String.format("http://api.travel.example/events/pics?e_id=%s&%s", id, genAuth());
		Log.d(TAG, "pics url; " + url);
    	
    	try {
			String results = http.send(url);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);			
				list = JSON.parseArray(results, Pic.class);
			}
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
		return list;
	}
}
