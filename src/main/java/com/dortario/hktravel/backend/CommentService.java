/*
 * Reads paged comments for a parent item and posts new comments, both as blocking HTTP calls that
 * carry the genAuth query. Listing decodes a JSON array of Comment. Creating sends a form body and
 * compares the backend's return code with ServiceDefs.OK_CODE. Errors are printed and turned into
 * null or false.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.configuration.ServiceDefs;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 评论
 *
 */
public final class CommentService extends BasicService {
	private static final String TAG = "CommentService";
	
	public CommentService(Context context){
		this.context = context;
		this.http = new HttpHelper(context);
	}

	/**
	 * 根据分页获取评论
	 * 
	 * @param type
	 * @param id
	 * @param page
	 * @return
	 */
	public List<Comment> getByPage(String type, String id, int page) {
		// Uses ServiceDefs.DEFAULT_PAGE_SIZE as the limit.
		return getByPage(type, id, page, ServiceDefs.DEFAULT_PAGE_SIZE);
	}

	/**
	 * 根据分页获取评论
	 * 
	 * @param type
	 * @param id
	 * @param page
	 * @param limit
	 * @return
	 */
	public List<Comment> getByPage(String type, String id, int page, int limit) {
		List<Comment> list = null;
		// page and limit go into the query with %d, while type and id go in unchanged with %s.
		String url = String.format("http://api.travel.example/comment/lists?type=%s&parent_id=%s&page=%d&page_limit=%d&%s", type, id, page, limit, genAuth());
    	Log.d(TAG, "comment list url; " + url);
    	
		try {
			String results = http.send(url);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				list = JSON.parseArray(results, Comment.class);
			}
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
		// null means an empty body or a failure; the result is not an empty list in those cases.
		return list;
	}
	
	/**
	 * 创建评论(同步调用,调用方需异步)
	 * 
	 * @param token 
	 * @param type
	 * @param id
	 * @param content
	 * 
	 * @return ok or not
	 * @throws UnsupportedEncodingException 
	 */
	public boolean create(String token, int type, String id, String content) throws UnsupportedEncodingException{
    	// The int type is formatted with %s, which prints its decimal value.
    	String url = String.format("http://api.travel.example/comment/create?login_token=%s&type=%s&parent_id=%s&%s", token, type, id, genAuth());
    	// 不记录含登录令牌的查询参数
    	Log.d(TAG, "comment create url; " + url.substring(0, url.indexOf('?')));
    	
    	try {
    		// The query after '?' is copied into the POST body after the URL-encoded content. For
    		// example, content "hi there" with query "login_token=t&type=1&..." becomes
    		// "content=hi+there&login_token=t&type=1&...".
    		int pos = url.indexOf('?');
    		String params = url.substring(pos + 1);
			String results = http.post(url, "content=" + URLEncoder.encode(content, "UTF-8") + '&' + params);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);
				CallResult result = JSON.parseObject(results, CallResult.class);
				// Success is decided only by the return code equalling OK_CODE; any other code, an
				// empty body or an exception gives false.
				return result.getReturn_code() == ServiceDefs.OK_CODE;
			}
		}catch(NetworkErrorException ne){
    		ne.printStackTrace();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    	
		return false;
	}
}
