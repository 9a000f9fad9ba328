/*
 * Fetches scenic-spot data from a remote HTTP API and turns the JSON replies into bean objects.
 * Each public method formats a GET URL from its arguments plus the string returned by genAuth(),
 * sends it through the HttpHelper made in the constructor, and parses the body with fastjson. The
 * list methods swallow every failure and print its stack trace. They return null, not an empty
 * list, when the reply is null or empty or any exception occurs, so callers must null-check. show
 * is the exception: it rethrows failures and treats a bare "[]" body as no result.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.bean.Pic;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.bean.Spot;
import com.dortario.hktravel.bean.SpotDetails;
import com.dortario.hktravel.bean.Ticket;
import com.dortario.hktravel.configuration.ServiceDefs;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * <p><b>景点相关叫api</b></p>
 *
 */
public final class SpotService extends BasicService {
	
	private final static String TAG = "SpotService";
		
	/**
	 * Fills the inherited context and http fields that every request method reads, so no request
	 * can run before this; each instance gets its own HttpHelper.
	 */
	public SpotService(Context ctx) {
		context = ctx;
		http = new HttpHelper(ctx);
	}

	/**
	 * 获取分类信息
	 */
	public List<Category> getCats() {
	    // The genAuth() string forms the whole query string here, since this endpoint takes no
	    // other parameters.
	    String url = String.format("%s?%s", "http://api.travelapp.example/spots/cate", genAuth());
	    Log.d(TAG, "spot cate url; " + url);
	    List<Category> res = null;
	    try {
	        String json = http.send(url);
	        // A null or zero-length body skips parsing, so res stays null.
	        if (json != null && json.length() != 0) {
	            Log.d(TAG, json);
	            res = JSON.parseArray(json, Category.class);
	        }
	    } catch (NetworkErrorException nee) {
	        nee.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
        }
	    return res;
	}

	/**
	 * 分页获取列表, 每页10个
	 * @param zoneId 地区id
	 * @param cateId 分类id
	 * @param page 开始第几页
	 */
	public List<Spot> getByPage(String zoneId, String cateId, int page) {
	    // Delegates with ServiceDefs.DEFAULT_PAGE_SIZE as the limit.
	    return getByPage(zoneId, cateId, page, ServiceDefs.DEFAULT_PAGE_SIZE);
	}
	
	/**
	 * 分页获取列表
	 * @param zoneId 地区id
	 * @param cateId 分类id
	 * @param page 开始第几页
	 * @param limit 一页多少个
	 */
	public List<Spot> getByPage(String zoneId, String cateId, int page, int limit) {
	    // zoneId and cateId go in without URL encoding, and String.format renders a null argument
	    // as the text "null".
	    String url = String.format("http://api.travelapp.example/spots/lists?zone_id=%s&cate_id=%s&page=%d&page_limit=%d&%s",
	            zoneId, cateId, page, limit, genAuth());
	    Log.d(TAG, "spot list url; " + url);
	    List<Spot> res = null;
        try {
            String json = http.send(url);
            if (json != null && json.length() != 0) {
                Log.d(TAG, json);
                res = JSON.parseArray(json, Spot.class);
            }
        } catch (NetworkErrorException nee) {
            nee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
	}
	
	/**
	 * 根据地区获取景点
	 * @param zoneId 地区id
	 */
    public List<Spot> getByZone(int zoneId) {
        // No page or page_limit parameters are sent, unlike getByPage.
        String url = String.format("%s%d&%s", "http://api.travelapp.example/spots/lists?zone_id=", zoneId, genAuth());
        Log.d(TAG, "get by zone url; " + url);
        List<Spot> res = null;
        try {
            String json = http.send(url);
            if (json != null && json.length() != 0) {
                Log.d(TAG, json);
                res = JSON.parseArray(json, Spot.class);
            }
        } catch (NetworkErrorException nee) {
            nee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

	/**
	 * 搜索景点, 每页10个记录
	 * @param keyword 查询条件
	 * @param page 开始第几页
	 */
	public List<Spot> search(String keyword, int page) {
	    return search(keyword, page, ServiceDefs.DEFAULT_PAGE_SIZE);
	}
	
	/**
	 * 搜索景点
	 * @param keyword 查询条件
	 * @param page 开始第几页
	 * @param limit 每页多少记录
	 */
	public List<Spot> search(String keyword, int page, int limit) {
        // 关键字需要URL编码，避免特殊字符破坏查询参数
        String encodedKeyword = keyword;
        // A null keyword is left as is and formatted as "null". For example, "a b&c" encodes to
        // "a+b%26c", so the ampersand cannot start a new parameter. UTF-8 is a charset every Java
        // platform must support, so the fallback to the raw keyword is not expected to run.
        if (keyword != null) {
            try {
                encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
        }
        String url = String.format("http://api.travelapp.example/spots/search?keyword=%s&page=%d&page_limit=%d&%s",
                        encodedKeyword, page, limit, genAuth());
        Log.d(TAG, "spot search url; " + url);
        List<Spot> res = null;
        try {
            String json = http.send(url);
            if (json != null && json.length() != 0) {
                Log.d(TAG, json);
                res = JSON.parseArray(json, Spot.class);
            }
        } catch (NetworkErrorException nee) {
            nee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
	}
	
	/**
	 * 显示景点
	 * @param spotId 景点id
	 * @throws Exception
	 */
	public SpotDetails show(String spotId) throws Exception {
	    String url = String.format("http://api.travelapp.example/spots/show?s_id=%s&%s", spotId, genAuth());
	    Log.d(TAG, "show url: " + url);
	    SpotDetails res = null;
	    try {
            String json = http.send(url);
            // A reply of exactly "[]" means no details and leaves res null. Otherwise parseObject
            // would be handed an array instead of an object.
            if (json != null && json.length() != 0 && !TextUtils.equals("[]", json)) {
                Log.d(TAG, json);
                res = JSON.parseObject(json, SpotDetails.class);
                // Tags the parsed details as a spot, because the JSON body alone does not set the
                // POI type.
                res.setPoiType(PoiTypeEnum.SPOT);
            }
        } catch (NetworkErrorException nee) {
            throw nee;
        } catch (Exception e) {
            throw e;
        }
	    return res;
	}
	/**
	 * 获取门票信息
	 * @param spotId 景点id
	 */
	public List<Ticket> getTickets(String spotId) {
	    // spotId is not URL-encoded here or in getPics, so it must already be a safe query value.
	    String url = String.format("http://api.travelapp.example/spots/tickets?s_id=%s&%s", spotId, genAuth());
	    Log.d(TAG, "ticket url; " + url);
	    List<Ticket> res = null;
	    try {
            String json = http.send(url);
            if (json != null && json.length() != 0) {
                Log.d(TAG, json);
                res = JSON.parseArray(json, Ticket.class);
            }
        } catch (NetworkErrorException nee) {
            nee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
	    return res;
	}
	
	/**
	 * 获取相关图片
	 * @param spotId 景点id
	 */
	public List<Pic> getPics(String spotId) {
	    String url = String.format("http://api.travelapp.example/spots/pics?s_id=%s&%s", spotId, genAuth());
	    Log.d(TAG, "pics url; " + url);
	    List<Pic> res = null;
        try {
            String json = http.send(url);
            if (json != null && json.length() != 0) {
                Log.d(TAG, json);
                res = JSON.parseArray(json, Pic.class);
            }
        } catch (NetworkErrorException nee) {
            nee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
	}
	
}
