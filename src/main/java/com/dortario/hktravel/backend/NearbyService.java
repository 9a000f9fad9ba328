/*
 * Fetches nearby points of interest page by page. getByPage puts the type, longitude and latitude
 * strings into a GET query with the paging values and the genAuth string, sends it through
 * HttpHelper, and parses the JSON array into NearPoi beans. The four-argument overload only adds
 * the default page size, and null comes back on an empty body or any caught failure.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.configuration.ServiceDefs;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.util.List;

public final class NearbyService extends BasicService {

    private final static String TAG = "NearbyService";

    public NearbyService (Context context) {
        this.context = context;
        this.http = new HttpHelper(context);
    }

    /**
     * 获取附近坐标列表
     * @param lng
     * @param lat
     * @return
     */
    public List<NearPoi> getByPage(String type, String lng, String lat, int page) {
        return getByPage(type, lng, lat, page, ServiceDefs.DEFAULT_PAGE_SIZE);
    }

    public List<NearPoi> getByPage(String type, String lng, String lat, int page, int pageCount) {
        List<NearPoi> nearPois = null;

        String url = null;
        // lng and lat are passed as strings, so their decimal text, such as 12.50, is sent exactly
        // as the caller wrote it.
        url = String.format(
                "http://service.example/nearby/lists?type=%s&lng=%s&lat=%s&page=%d&page_limit=%d&%s",
                type,
                lng,
                lat,
                page,
                pageCount,
                genAuth()
        );
        Log.d(TAG, "near list url; " + url);

        try {
            String nearPoiContent = http.send(url);
            if (nearPoiContent != null && nearPoiContent.length() != 0) {
                Log.d(TAG, nearPoiContent);

                nearPois = JSON.parseArray(nearPoiContent, NearPoi.class);
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nearPois;
    }
}
