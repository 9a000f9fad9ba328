/*
 * Fetches one page of Wb records from a list endpoint and parses the JSON array reply into Wb
 * beans. The short getByPage fills in the default page size and hands off to the full one. The
 * full one builds the query, sends it with the HttpHelper made in the constructor, and parses the
 * reply. Any failure is printed and returned as a null list.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.Wb;
import com.dortario.hktravel.configuration.ServiceDefs;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.util.List;

/**
 * 微博相关数据获取
 *
 */
public final class WbService extends BasicService {
    private static final String TAG = "WbService";

    /**
     * Stores the context and a new HttpHelper in fields inherited from BasicService; getByPage
     * sends through http, so it must be set first.
     */
    public WbService(final Context context) {
        this.context = context;
        this.http = new HttpHelper(context);
    }

    public List<Wb> getByPage(String type, String ID, String wbType, int page) {
        return getByPage(type, ID, wbType, page, ServiceDefs.DEFAULT_PAGE_SIZE);
    }

    /**
     * 获取指定ID的某一页数据
     */
    public List<Wb> getByPage(String type, String ID, String wbType, int page, int limit) {
        List<Wb> res = null;
        // The five arguments fill the query in order, and genAuth(), inherited from BasicService,
        // adds the last parameters; for example, page 2 with limit 10 gives page=2&page_limit=10.
        String url = String.format("http://api.travel.example/weibo/lists?type=%s&parent_id=%s&content_type=%s&page=%d&page_limit=%d&%s", type, ID, wbType, page, limit, genAuth());
        Log.d(TAG, "wb list url; " + url);
        try {
            String result = http.send(url);
            // A null or empty reply skips parsing and leaves res null, the same result as any
            // exception caught below.
            if (result != null && result.length() != 0) {
                Log.d(TAG, result);
                res = JSON.parseArray(result, Wb.class);
            }
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
