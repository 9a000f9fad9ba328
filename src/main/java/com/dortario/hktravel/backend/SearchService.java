/*
 * Fetches hot search keywords. getSpotHots and getRFoodHots are fixed shortcuts into getHots,
 * which sends the type code and the genAuth string through HttpHelper and parses the JSON array
 * into Keyword beans. It returns null on an empty body or any caught failure.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dortario.hktravel.bean.Keyword;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.util.List;

public class SearchService extends BasicService {

    private static final String TAG = "SearchService";

    public SearchService(Context context) {
        this.context = context;
        this.http = new HttpHelper(context);
    }

    public List<Keyword> getSpotHots() {
        return getHots(1);
    }

    public List<Keyword> getRFoodHots() {
        return getHots(2);
    }

    /**
     * @param type 关键词搜索类型 1-spot；2-restaurant；
     * @return
     */
    public List<Keyword> getHots(int type) {
        List<Keyword> keywords = null;

        // type is formatted with %d, so any int is sent as given; values other than the two
        // documented codes are not checked in this method.
        String url = String.format(
                "http://service.example/common/keyword?type=%d&%s",
                type,
                genAuth()
        );
        Log.d(TAG, "hot keywords url; " + url);

        try {
            String content = http.send(url);
            if (content != null && content.length() != 0) {
                Log.d(TAG, content);

                keywords = JSON.parseArray(content, Keyword.class);
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return keywords;
    }
}
