/*
 * Wraps the hotel endpoints. The list and search methods build a paged GET query, append genAuth's
 * string, send it through HttpHelper and parse the JSON array into Hotel beans; they return null
 * on an empty body or any caught failure. The shorter overloads only add
 * ServiceDefs.DEFAULT_PAGE_SIZE. show differs from the rest: it treats a bare [] body as no result
 * and lets NetworkErrorException and every other exception reach the caller instead of printing
 * them, so callers of show must catch Exception.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.Hotel;
import com.dortario.hktravel.bean.HotelDetails;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.configuration.ServiceDefs;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.util.List;

public final class HotelService extends BasicService {

    private static final String TAG = "HotelService";

    /**
     * Fills the context and http fields from BasicService that every query below relies on.
     */
    public HotelService(Context context) {
        this.context = context;
        this.http = new HttpHelper(context);
    }

    /**
     * 获取酒店列表
     * @param zone_id
     * @param cate_id  分类
     * @param page
     * @return
     */
    public List<Hotel> getByPage(String zone_id, String cate_id, int page) {
        return getByPage(zone_id, cate_id, page, ServiceDefs.DEFAULT_PAGE_SIZE);
    }

    /**
     * Sends zone_id and cate_id as given and page and pageCount as decimals; with page 3 and
     * pageCount 20 the query ends page=3&page_limit=20 before the auth part.
     */
    public List<Hotel> getByPage(String zone_id, String cate_id, int page, int pageCount) {
        List<Hotel> hotels = null;

        String url = null;
        url = String.format(
                "http://service.example/hotel/lists?zone_id=%s&cate_id=%s&page=%d&page_limit=%d&%s",
                zone_id,
                cate_id,
                page,
                pageCount,
                genAuth()
        );
        Log.d(TAG, "spot list url; " + url);

        try {
            String hotelContent = http.send(url);
            if (hotelContent != null && hotelContent.length() != 0) {
                Log.d(TAG, hotelContent);

                hotels = JSON.parseArray(hotelContent, Hotel.class);
            }

        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hotels;
    }

    /**
     * 搜索酒店
     * @param zone_id
     * @param stars
     * @param arrival_date
     * @param days
     * @param rooms
     * @param page
     * @return
     */
    public List<Hotel> search(String zone_id, String stars, String arrival_date,
                              int days, int rooms, int page) {
        return search(zone_id, stars, arrival_date, days, rooms, page, ServiceDefs.DEFAULT_PAGE_SIZE);
    }

    /**
     * stars and arrival_date are inserted as raw text with no encoding, while days and rooms are
     * ints; days 2 and rooms 1 give days=2&rooms=1.
     */
    public List<Hotel> search(String zone_id, String stars, String arrival_date,
                              int days, int rooms, int page, int pageCount) {
        List<Hotel> hotels = null;

        String url = null;
        url = String.format(
                "http://service.example/hotel/search?zone_id=%s&stars=%s&arrival_date=%s&days=%d&rooms=%d&page=%d&page_limit=%d&%s",
                zone_id,
                stars,
                arrival_date,
                days,
                rooms,
                page,
                pageCount,
                genAuth()
        );
        Log.d(TAG, "search url: " + url);

        try {
            String hotelContent = http.send(url);
            if (hotelContent != null && hotelContent.length() != 0) {
                Log.d(TAG, hotelContent);

                hotels = JSON.parseArray(hotelContent, Hotel.class);
            }

        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hotels;
    }

    /**
     * 取得酒店详情
     * @param id
     * @return
     */
    public HotelDetails show(String id) throws Exception {
        HotelDetails details = null;

        final String url =  String.format(
                "http://service.example/hotel/show?h_id=%s&%s",
                id,
                genAuth()
        );

        Log.d(TAG, "show url: " + url);

        try {
            String content = http.send(url);
            // An empty JSON array body counts as no details, so show returns null for it instead
            // of handing an array to parseObject.
            if (content != null && content.length() != 0 && !TextUtils.equals("[]", content)) {
                Log.d(TAG, content);

                details = JSON.parseObject(content, HotelDetails.class);
                // Set after parsing, so HOTEL overrides whatever the JSON put in that field.
                details.setPoiType(PoiTypeEnum.HOTEL);
            }

        } catch (NetworkErrorException ne) {
            // Both handlers rethrow unchanged, so any parse error from the lines above also
            // reaches the caller.
            throw ne;
        } catch (Exception e) {
            throw e;
        }

        return details;
    }
}
