/*
 * Defines the service endpoints as URL templates, most of them built by appending a path and query
 * to ROOT. Templates with %s and %d placeholders are filled with String.format, so the arguments
 * must match in count, order and type, and %d takes an integer. Many templates end in "&%s", a
 * slot for a further query fragment after the named parameters. SPOT_URL_GET and FOOD_URL_GET end
 * in "zone_id=" with no placeholder, so the id is concatenated on. OK_CODE, 1000, is the return
 * code marked as success.
 */
package com.dortario.hktravel.configuration;

/**
 * 服务器定义集成到类里面
 */
public final class ServiceDefs {
	/**
	 * ROOT and every template built from it are compile-time constants, so Java inlines their
	 * values into any class that uses them. After ROOT changes, those classes must be recompiled
	 * to see the new host.
	 */
	public static final String ROOT = "https://api.tourguide.example";
	public static final String APP_KEY="YOUR_APP_KEY";
	public static final String APP_SECRET="YOUR_APP_SECRET";
	

	/** 行政区域接口 */
	public static final String ZONE_URL_GET = ROOT + "/common/zone";

	/** 全部热搜接口 */
	public static final String HOT_URL_GET = ROOT
			+ "/common/keyword?type=%d";
	/** 机票接口 **/
	public static final String TICKET_URL_GET=ROOT+"/common/airticket?type=%d&origin=%s&destination=%s&depart_date=%s&return_date=%s&flight_class=%d&adult=%d&kids=%d&u_id=%s&%s";
	/** 景区分类接口 */
	public static final String SPOT_URL_CATE = ROOT + "/spots/cate";
	/** 景区信息列表接口 */
	public static final String SPOT_URL_GET = ROOT + "/spots/lists?zone_id=";
	/** 景区信息列表接口 */
	public static final String SPOT_URL_LISTS = ROOT + "/spots/lists?zone_id=%s&cate_id=%s&page=%d&page_limit=%d";
	/** 景区信息接口 */
	public static final String SPOT_URL_SHOW = ROOT + "/spots/show?s_id=%s";
	/** 景区相册接口接口 */
	public static final String SPOT_URL_PIC = ROOT + "/spots/pics?s_id=%s";
	/** 景区门票接口 */
	public static final String SPOT_URL_TICKET = ROOT + "/spots/tickets?s_id=%s";
	
	/** 景区搜索接口*/
	public static final String SPOT_URL_SEARCH = ROOT +"/spots/search?keyword=%s&page=%d&page_limit=%d";
	
	/** 美食分类接口 */
	public static final String FOOD_URL_CATE = ROOT + "/restaurant/cate";
	
	/** 美食信息列表接口 */
	public static final String FOOD_URL_GET = ROOT + "/restaurant/lists?zone_id=";
	/** 美食信息列表接口 */
	public static final String FOOD_URL_LISTS = ROOT + "/restaurant/lists?zone_id=%s&cate_id=%s&recommended=%s&page=%d&page_limit=%d&%s";
	/** 附件美食列表接口 */
	public static final String FOOD_URL_NEAR = "";
	/** 美食信息列表接口 */
	public static final String FOOD_URL_MONTH = "";
	/** 美食信息接口 */
	public static final String FOOD_URL_SHOW = ROOT + "/restaurant/show?r_id=%s&%s";
	/** 美食相册接口接口 */
	public static final String FOOD_URL_PIC = ROOT + "/restaurant/pics?r_id=%s";
	/** 美食检索接口 */
	public static final String FOOD_URL_SEARCH = ROOT + "/restaurant/search?keyword=%s&page=%d&page_limit=%d&%s";
	
	/** 酒店列表接口 */
	public static final String HOTEL_URL_LISTS = ROOT + "/hotel/lists?zone_id=%s&cate_id=%s&page=%d&page_limit=%d";
	/** 酒店信息接口 */
	public static final String HOTEL_URL_SHOW = ROOT + "/hotel/show?h_id=%s";
	/** 酒店检索接口 */
	public static final String HOTEL_URL_SEARCH = ROOT + "/hotel/search?zone_id=%s&stars=%s&arrival_date=%s&days=%s&rooms=%s&page=%d&page_limit=%d&%s";
	/**
	 * Takes five format arguments in this order: zone_id and stars as %s, page and page_limit as
	 * %d, then the trailing %s. It matches HOTEL_URL_SEARCH minus arrival_date, days and rooms.
	 * For example, formatting with "1", "5", 1, 10 and "x" gives ROOT +
	 * "/hotel/search?zone_id=1&stars=5&page=1&page_limit=10&x".
	 */
	public static final String HOTEL_URL_SEARCH2 = ROOT + "/hotel/search?zone_id=%s&stars=%s&page=%d&page_limit=%d&%s";
	/** 购物检索接口 */
	public static final String SHOPPING_URL_SEARCH = ROOT + "/shopping/search?zone_id=%s&page=%d&page_limit=%d&%s";
	/** 购物信息接口 */
	public static final String SHOPPING_URL_SHOW = ROOT + "/shopping/show?h_id=%s";
	
	/** DEMO列表信息接口 */
	public static final String EVENT_URL_LISTS = ROOT + "/events/lists?type=%s&cate_id=%s&page=%d&page_limit=%d";
	/** DEMO分类接口 */
	public static final String EVENT_URL_CATE = ROOT + "/events/cate";
	/** DEMO信息接口 */
	public static final String EVENT_URL_SHOW = ROOT + "/events/show?e_id=%s";
	/** DEMO相册接口接口 */
	public static final String EVENT_URL_PIC = ROOT + "/events/pics?e_id=%s";
	/** DEMO门票接口 */
	public static final String EVENT_URL_TICKET = ROOT + "/events/tickets?e_id=%s";
	/** DEMO行程接口 */
	public static final String EVENT_URL_JOURNEY = ROOT + "/events/journey?e_id=%s";
	
	/** 点赞接口*/
	public static final String ME_URL_LIKE= ROOT + "/user/like?type=%s&id=%s&%s";
	
	/** 登录接口 */
	public static final String ME_URL_LOGIN = ROOT + "/user/login?wb_uid=%s&wb_access_token=%s&device_id=%s&%s";

	/** 用户信息接口*/
	public static final String ME_URL_SHOW= ROOT + "/user/show?login_token=%s&%s";
	/** 行程列表接口 */
	public static final String ME_URL_JOURNEY_LISTS = ROOT + "/user/journey/lists?login_token=%s&%s";
	/**
	 * An absolute URL on a separate host with no placeholders, so it needs no String.format and a
	 * change to ROOT leaves it as is. EDITOR_JINXUAN_GET below is the ROOT-based version, with a
	 * trailing %s.
	 */
	public static final String EDITOR_JINXUAN_GET2="http://portal.tourguide.example/travelapp/choice";
	/** 编辑精选接口 */
	public static final String EDITOR_JINXUAN_GET=ROOT + "/common/choice?%s";
	/** 行程删除接口 */
	public static final String ME_URL_JOURNEY_DEL = ROOT + "/user/journey/delete?login_token=%s&j_id=%s&%s";
	/** 行程增加接口 */
	public static final String ME_URL_JOURNEY_ADD = ROOT + "/user/journey/add?login_token=%s&type=%s&relate_id=%s&date_time=%s&%s";
	
	/** 推送设置接口 */
	public static final String ME_URL_SET_PUSH = ROOT + "/user/push_set?login_token=%s&allow_push=%s&%s";
	
	/** 随心飞城市接口 */
	public static final String FLIGHT_CITY_URL_GET=ROOT + "/common/flight_departure_city?%s";
	/** 设备注册接口 */
	public static final String DEVICE_ID_URL_GET = ROOT + "/common/device?device_id=%s&%s";
	/** 动态接口 */
	public static final String WB_URL_LISTS = ROOT + "/weibo/lists?type=%s&parent_id=%s&content_type=%s&page=%d&page_limit=%d";
	/** 广告展示接口 */
	public static final String AD_URL_GET = ROOT + "/ad/show?pos_id=%s&device_id=%s&%s";
	/** 广告报告接口 */
	public static final String AD_URL_RPT = ROOT + "/ad/report?a_id=%s&%s";
	/** 发表评论接口 */
	public static final String COMMENT_URL_CREATE = ROOT + "/comment/create?login_token=%s&type=%s&parent_id=%s&%s";
	/** 评论列表接口 */
	public static final String COMMENT_URL_LISTS = ROOT + "/comment/lists?type=%s&parent_id=%s&page=%d&page_limit=%d";
	/** 我的订单接口 */
	public static final String ME_URL_ORDERS = ROOT + "/user/orders?login_token=%s&type=%s&page=%d&page_limit=%d&%s";
	
	/**
	 * An int that fits the %d page_limit slots. For example, formatting SPOT_URL_LISTS with "3",
	 * "7", 2 and this value yields ROOT + "/spots/lists?zone_id=3&cate_id=7&page=2&page_limit=10".
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;
	/** 附近接口 */
	public static final String NEARBY_URL_LISTS = ROOT + "/nearby/lists?type=%s&lng=%s&lat=%s&page=%d&page_limit=%d";
	/** 成功返回码 */
	public static final int OK_CODE = 1000;
	
}
