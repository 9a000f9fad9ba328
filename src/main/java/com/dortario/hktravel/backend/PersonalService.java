/*
 * Wraps the user account endpoints. login trades a wb_uid and access token for a login_token
 * string, and the other methods pass that login_token back to read the profile, orders and
 * journey, or to change push and journey settings. Every method builds a GET URL ending with the
 * genAuth string and sends it through HttpHelper. It then either parses the JSON into beans or
 * compares CallResult's return_code with ServiceDefs.OK_CODE for a true or false result. Failures
 * are printed and turned into null or false, and log lines for URLs that carry a token keep only
 * the part before the question mark.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortario.hktravel.bean.JourneyDaily;
import com.dortario.hktravel.bean.Order;
import com.dortario.hktravel.bean.Profile;
import com.dortario.hktravel.configuration.ServiceDefs;
import com.dortario.hktravel.util.HttpHelper;
import com.dortario.hktravel.util.NetworkErrorException;

import java.io.UnsupportedEncodingException;
import java.util.List;

public final class PersonalService extends BasicService {

    private static final String TAG = "PersonalService";

    /**
     * Sets the inherited context and http fields; all calls below send through this http.
     */
    public PersonalService(Context context) {
        this.context = context;
        this.http = new HttpHelper(context);
    }

    /**
     * 用户登录
     * @param wb_uid
     * @param token
     * @return
     */
    public String login(String wb_uid, String token, String device_id) {
        // Stays null unless the body parses as a JSON object, and a body without a login_token key
        // also yields null, since getString returns null for a missing key.
        String login_token = null;

        String url = String.format(
                "http://service.example/user/login?wb_uid=%s&wb_access_token=%s&device_id=%s&%s",
                wb_uid,
                token,
                device_id,
                genAuth()
        );
        // the query carries the access token, so only the path is logged
        Log.d(TAG, "login url; " + url.substring(0, url.indexOf('?')));

        try {
            String content = http.send(url);
            if (content != null && content.length() != 0) {
                // Only the length is logged because the body holds the login_token that the next
                // lines read.
                Log.d(TAG, "login response length; " + content.length());

                // parseObject without a class gives a JSONObject, so only the login_token key is
                // read and any other fields are ignored.
                JSONObject json = JSON.parseObject(content);
                login_token = json.getString("login_token");
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return login_token;
    }

    /**
     * 取得用户信息
     * @param token
     * @return
     */
    public Profile show(String token) {
        Profile profile = null;

        String url = String.format(
                "http://service.example/user/show?login_token=%s&%s",
                token,
                genAuth()
        );
        // Cutting at the first question mark drops the login_token from the log; the format string
        // always contains one, so indexOf is never -1.
        Log.d(TAG, "show me url; " + url.substring(0, url.indexOf('?')));

        try {
            String content = http.send(url);
            if (content != null && content.length() != 0) {
                Log.d(TAG, content);

                // Maps the whole body onto Profile; fields missing from the JSON keep Profile's
                // defaults.
                profile = JSON.parseObject(content, Profile.class);
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return profile;
    }

    /**
     * 点赞
     * @param type
     * @param id
     * @return
     */
    public boolean like(String type, String id) {
        boolean succ = false;

        String url = String.format(
                "http://service.example/user/like?type=%s&id=%s&%s",
                type,
                id,
                genAuth()
        );

        Log.d(TAG, "like url: " + url);

        try {
            String content = http.send(url);
            if (content != null && content.length() != 0) {
                Log.d(TAG, content);

                // Success means the body parses as CallResult and its return_code equals
                // ServiceDefs.OK_CODE; any other code, an empty body or an exception leaves false.
                succ = JSON.parseObject(content, CallResult.class).getReturn_code() == ServiceDefs.OK_CODE;
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return succ;
    }

    /**
     * 打开/关闭推送服务
     * @param token
     * @param isOn
     * @return
     */
    public boolean togglePush(String token, boolean isOn) {
        boolean succ = false;

        String url = String.format(
                "http://service.example/user/push_set?login_token=%s&allow_push=%s&%s",
                token,
                isOn ? "1" : "2",
                genAuth()
        );

        Log.d(TAG, "set push url: " + url.substring(0, url.indexOf('?')));

        try {
            String content = http.send(url);
            if (content != null && content.length() != 0) {
                Log.d(TAG, content);

                succ = JSON.parseObject(content, CallResult.class).getReturn_code() == ServiceDefs.OK_CODE;
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return succ;
    }

    /**
     * 拉取我的订单
     * @param token
     * @param type
     * @param page
     * @return
     */
    public List<Order> getOrders(String token, String type, int page) { return getOrders(token, type, page, ServiceDefs.DEFAULT_PAGE_SIZE); }

    public List<Order> getOrders(String token, String type, int page, int pageCount) {
        List<Order> orders = null;

        // type and the paging values go in as given; page 1 with pageCount 10 gives
        // page=1&page_limit=10.
        String url = String.format(
                "http://service.example/user/orders?login_token=%s&type=%s&page=%d&page_limit=%d&%s",
                token,
                type,
                page,
                pageCount,
                genAuth()
        );

        Log.d(TAG, "orders url; " + url.substring(0, url.indexOf('?')));

        try {
            String content = http.send(url);
            if (content != null && content.length() != 0) {
                Log.d(TAG, content);

                // Each array element maps to one Order; an empty JSON array gives an empty list,
                // not null.
                orders = JSON.parseArray(content, Order.class);
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orders;
    }

    /**
     * 获取“我”的巡游
     * @param token
     * @return
     */
    public List<JourneyDaily> getJourney(String token) {
        List<JourneyDaily> journeyDailyList = null;

        String url = String.format(
                "http://service.example/user/journey/lists?login_token=%s&%s",
                token,
                genAuth()
        );

        Log.d(TAG, "journey url: " + url.substring(0, url.indexOf('?')));

        try {
            String content = http.send(url);
            if (content != null && content.length() != 0) {
                Log.d(TAG, content);

                // Returns the parsed JourneyDaily list itself rather than checking a return_code
                // as the methods that change the journey do.
                journeyDailyList = JSON.parseArray(content, JourneyDaily.class);
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return journeyDailyList;
    }

    /**
     * 向“我”的巡游加入
     * @param token
     * @param type
     * @param relate_id
     * @param dateTime
     * @return
     */
    public boolean add2Journey(String token, String type, String relate_id, long dateTime)
            throws UnsupportedEncodingException {

        boolean succ = false;

        // Divides by 1000 when the decimal form has more than ten digits, so 12345678901 (eleven
        // digits) becomes 12345678 by integer division, while a value of ten digits or fewer is
        // sent unchanged.
        String date_time = String.valueOf(dateTime).length() > 10 ? String.valueOf(dateTime / 1000) : String.valueOf(dateTime);
        String url = String.format(
                "http://service.example/user/journey/add?login_token=%s&type=%s&relate_id=%s&date_time=%s&%s",
                token,
                type,
                relate_id,
                date_time,
                genAuth()
        );

        Log.d(TAG, "add to journey url; " + url.substring(0, url.indexOf('?')));

        try {
            String content = http.send(url);
            if (content != null && content.length() != 0) {
                Log.d(TAG, content);

                succ = JSON.parseObject(content, CallResult.class).getReturn_code() == ServiceDefs.OK_CODE;
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return succ;
    }

    /**
     * 删除“我”的巡游中的资源
     * @param token
     * @param relate_id
     * @return
     */
    public boolean delJourney(String token, String relate_id) throws UnsupportedEncodingException {
        boolean succ = false;

        // The relate_id argument is sent under the j_id key.
        String url = String.format(
                "http://service.example/user/journey/delete?login_token=%s&j_id=%s&%s",
                token,
                relate_id,
                genAuth()
        );

        Log.d(TAG, "delete journey url; " + url.substring(0, url.indexOf('?')));

        try {
            String content = http.send(url);
            if (content != null && content.length() != 0) {
                Log.d(TAG, content);

                // Same return_code check as add2Journey: only ServiceDefs.OK_CODE gives true.
                succ = JSON.parseObject(content, CallResult.class).getReturn_code() == ServiceDefs.OK_CODE;
            }
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return succ;
    }
}
