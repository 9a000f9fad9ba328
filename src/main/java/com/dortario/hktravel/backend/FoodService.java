/*
 * Wraps the restaurant endpoints of the backend. Each public method formats a GET URL with its
 * query values and appends the string from genAuth as the last query part. It then sends the URL
 * through the shared HttpHelper and maps the JSON body with fastjson onto Category, Food,
 * FoodDetails or Pic beans. The paging overloads all lead into the five-argument getByPage,
 * filling in the default page size and empty filters. Every method prints the stack trace of a
 * network or parse failure and returns null, so null stands both for an empty body and for an
 * error.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.bean.Food;
import com.dortario.hktravel.bean.FoodDetails;
import com.dortario.hktravel.bean.Pic;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.configuration.ServiceDefs;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.util.List;

public final class FoodService extends BasicService {

    private static final String TAG = "FoodService";

    /**
     * Sets the context and http fields inherited from BasicService; every request method below
     * sends through http, so it must be built here before any call.
     */
    public FoodService(Context context) {
        this.context = context;
        this.http = new HttpHelper(context);
    }

    /**
     * 取得餐厅分类
     * @return List<Category>
     */
    public List<Category> getCats() {
        List<Category> scenes = null;

        String url = null;

        url = String.format(
                "%s?%s",
                "http://service.example/restaurant/cate",
                genAuth()
        );
        Log.d(TAG, "food cate url; " + url);

        try {
            String sceneContent = http.send(url);
            if (sceneContent != null && sceneContent.length() != 0) {
                Log.d(TAG, sceneContent);

                // parseArray expects a top-level JSON array; any other body throws, is caught
                // below, and leaves scenes null.
                scenes = JSON.parseArray(sceneContent, Category.class);
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return scenes;
    }

    /**
     * 取得每月推荐餐厅
     * @param page
     * @return
     */
    public List<Food> getMonthRecommended(int page) {
        // Passes empty zone and category values with the recommended flag set, so the query reads
        // zone_id=&cate_id=&recommended=1.
        return getByPage("", "", true, page, ServiceDefs.DEFAULT_PAGE_SIZE);
    }

    /**
     * 按区域取得餐厅列表
     * @param id
     * @param page
     * @return
     */
    public List<Food> getByZone(String id, int page) {
        return getByPage(id, "", false, page, ServiceDefs.DEFAULT_PAGE_SIZE);
    }

    /**
     * 按分类取得餐厅列表
     * @param id
     * @param page
     * @return
     */
    public List<Food> getByCate(String id, int page) {
        return getByPage("", id, false, page, ServiceDefs.DEFAULT_PAGE_SIZE);
    }

    /**
     * 按区域取得餐厅列表
     * @param zone_id
     * @param cate_id
     * @param page
     * @return
     */
    public List<Food> getByPage(String zone_id, String cate_id, int page) {
        // Same query as getByZone or getByCate but with both filters given; recommended is always
        // 0 on this path.
        return getByPage(zone_id, cate_id, false, page, ServiceDefs.DEFAULT_PAGE_SIZE);
    }

    /**
     * Core list query shared by the overloads above. recommended is sent as 1 or 0, and page and
     * pageCount go in as decimal integers, so page 2 with pageCount 20 gives page=2&page_limit=20.
     * zone_id and cate_id are inserted without encoding, and String.format writes a null one as
     * the text null.
     */
    public List<Food> getByPage(String zone_id, String cate_id, boolean is_recommend, int page, int pageCount) {
        List<Food> foods = null;

        String url = null;
        url = String.format(
                "http://service.example/restaurant/lists?zone_id=%s&cate_id=%s&recommended=%s&page=%d&page_limit=%d&%s",
                zone_id,
                cate_id,
                is_recommend ? "1" : "0",
                page,
                pageCount,
                genAuth()
        );
        Log.d(TAG, "food list url; " + url);

        try {
            String foodContent = http.send(url);
            if (foodContent != null && foodContent.length() != 0) {
                Log.d(TAG, foodContent);

                foods = JSON.parseArray(foodContent, Food.class);
            } else {
                // An empty body returns null early, which is the same result as falling through
                // with foods still null.
                return null;
            }

        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return foods;
    }

    /**
     * 按区域取得餐馆列表
     * @param id
     * @return
     */
    public List<Food> getByZone(int id) {
        List<Food> foods = null;

        // Unlike getByZone(String, int), this query carries only zone_id, with no page or
        // page_limit values, and the int id is joined by string concatenation.
        String url = "http://service.example/restaurant/lists?zone_id=" + id + "&" + genAuth();
        Log.d(TAG, "get by zone url; " + url);

        try {
            String foodContent = http.send(url);
            if (foodContent != null && foodContent.length() != 0) {
                Log.d(TAG, foodContent);

                foods = JSON.parseArray(foodContent, Food.class);
            }

        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return foods;
    }

    /**
     * 按关键词搜索餐馆列表
     * @param keyword
     * @return
     */
    public List<Food> search(String keyword, int page) { return search(keyword, page, ServiceDefs.DEFAULT_PAGE_SIZE); }

    public List<Food> search(String keyword, int page, int pageCount) {
        List<Food> foods = null;

        String url = null;
        // Only the keyword goes through Uri.encode, so a keyword such as a b&c is sent as
        // a%20b%26c and cannot split the query into extra parameters.
        url = String.format(
                "http://service.example/restaurant/search?keyword=%s&page=%d&page_limit=%d&%s",
                android.net.Uri.encode(keyword),
                page,
                pageCount,
                genAuth()
        );
        Log.d(TAG, "food search url; " + url);

        try {
            String foodContent = http.send(url);
            if (foodContent != null && foodContent.length() != 0) {
                Log.d(TAG, foodContent);

                foods = JSON.parseArray(foodContent, Food.class);
            }

        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return foods;
    }


    /**
     * 取得指定餐厅信息
     * @param id
     * @return
     */
    public FoodDetails show(String id) {
        FoodDetails details = null;

        final String url =  String.format(
                "http://service.example/restaurant/show?r_id=%s&%s",
                id,
                genAuth()
        );

        Log.d(TAG, "show url: " + url);

        try {
            String content = http.send(url);
            if (content != null && content.length() != 0) {
                Log.d(TAG, content);

                details = JSON.parseObject(content, FoodDetails.class);
                // The restaurant type is set after parsing, so RESTAURANT overrides whatever the
                // JSON put in that field; this runs only when the body was non-empty.
                details.setPoiType(PoiTypeEnum.RESTAURANT);
            }

        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return details;
    }

    /**
     * 取得指定餐厅图片列表
     * @param id
     * @return
     */
    public List<Pic> getPics(String id) {
        List<Pic> pics = null;

        String url = null;
        url = String.format(
                "http://service.example/restaurant/pics?r_id=%s&%s",
                id,
                genAuth()
        );
        Log.d(TAG, "pics url; " + url);

        try {
            String picContent = http.send(url);
            if (picContent != null && picContent.length() != 0) {
                Log.d(TAG, picContent);

                // Each array element becomes one Pic; an empty JSON array gives an empty list
                // rather than null.
                pics = JSON.parseArray(picContent, Pic.class);
            }

        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pics;
    }
}
