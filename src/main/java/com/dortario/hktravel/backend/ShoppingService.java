/*
 * Wraps the shopping endpoints. getByPage sends a zone and paging values to the shopping search
 * path and parses a JSON array of Shopping beans, returning null on an empty body or any caught
 * failure; the shorter overload only adds the default page size. show fetches one ShoppingDetails
 * object, treats a [] body as no result, tags it as SHOPPING, and passes every exception on to the
 * caller.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.bean.Shopping;
import com.dortario.hktravel.bean.ShoppingDetails;
import com.dortario.hktravel.configuration.ServiceDefs;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.util.List;

public final class ShoppingService extends BasicService {

    private final static String TAG = "ShoppingService";

    public ShoppingService(Context context) {
        this.context = context;
        this.http = new HttpHelper(context);
    }

    /**
     * 购物推荐
     * @param zone_id
     * @param page
     * @return
     */
    public List<Shopping> getByPage(String zone_id, int page) {
        return getByPage(zone_id, page, ServiceDefs.DEFAULT_PAGE_SIZE);
    }

    public List<Shopping> getByPage(String zone_id, int page, int pageCount) {
        List<Shopping> shoppingList = null;

        String url = null;
        // The list comes from the search path with only zone_id and paging values; page 1 and
        // pageCount 20 give page=1&page_limit=20.
        url = String.format(
                "http://service.example/shopping/search?zone_id=%s&page=%d&page_limit=%d&%s",
                zone_id,
                page,
                pageCount,
                genAuth()
        );
        Log.d(TAG, "shopping list url; " + url);

        try {
            String shoppingContent = http.send(url);
            if (shoppingContent != null && shoppingContent.length() != 0) {
                Log.d(TAG, shoppingContent);

                shoppingList = JSON.parseArray(shoppingContent, Shopping.class);
            }

        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shoppingList;
    }

    /**
     * 取得购物详情
     * @param id
     * @return
     */
    public ShoppingDetails show(String id) throws Exception {
        ShoppingDetails details = null;

        // The id is sent under the h_id key.
        final String url =  String.format(
                "http://service.example/shopping/show?h_id=%s&%s",
                id,
                genAuth()
        );

        Log.d(TAG, "show url: " + url);

        try {
            String content = http.send(url);
            // An empty JSON array body leaves details null, so show returns null rather than
            // passing an array to parseObject; SHOPPING is set after parsing and overrides the
            // JSON's value for that field.
            if (content != null && content.length() != 0 && !TextUtils.equals("[]", content)) {
                Log.d(TAG, content);

                details = JSON.parseObject(content, ShoppingDetails.class);
                details.setPoiType(PoiTypeEnum.SHOPPING);
            }

        } catch (NetworkErrorException ne) {
            throw ne;
        } catch (Exception e) {
            throw e;
        }

        return details;
    }
}
