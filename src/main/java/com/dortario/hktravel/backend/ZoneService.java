/*
 * Fetches the list of zones from the backend and parses the JSON array reply into Zone beans. The
 * constructor sets up the context and HttpHelper that get() uses, and any failure is printed and
 * yields null.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.Zone;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.util.List;

/**
 * 地点数据获取
 *
 */
public final class ZoneService extends BasicService {
    private static final String TAG = "ZoneService";

    /**
     * Stores the context and a new HttpHelper in fields inherited from BasicService, for get() to
     * send through.
     */
    public ZoneService(final Context context) {
        this.context = context;
        this.http = new HttpHelper(context);
    }

    /**
     * 获取地区列表
     */
    public List<Zone> get() {
        List<Zone> res = null;
        // The zone endpoint takes no arguments of its own; only the genAuth() string is added as
        // the query.
        String url = String.format("%s?%s", "http://api.travel.example/common/zone",
                genAuth());
        Log.d(TAG, "zone url: " + url);
        try {
            String result = http.send(url);
            if (result != null && result.length() != 0) {
                Log.d(TAG, result);
                res = JSON.parseArray(result, Zone.class);
            }
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
