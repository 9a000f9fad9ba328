/*
 * Holds app-wide constants: int codes for the home tabs and for the spot, food and trip
 * categories, key names for passing values, request and result codes, and local cache file names.
 * The groups reuse values: TYPE_JOURNEY, TYPE_SPOT and TYPE_ONT_WAY are all 1, so a code only has
 * meaning within its own group.
 */
package com.dortario.hktravel.configuration;

public final class Defs {
	
	//所有支持货币前缀
	public static final String MONEY_PREFIX = "￥";
	
	/** Activity */
	
	//首页
	public static final int TYPE_HOME = 0;
	//邮轮行程
	public static final int TYPE_JOURNEY = 1;
	//吃喝玩乐
	public static final int TYPE_TRIP = 2;
	//我的
	public static final int TYPE_MY = 3;
	
	//吃喝玩乐三个
	//1为景点，2为美食，3为购物
	public static final int TYPE_SPOT = 1;
	/**
	 * Category codes run from 1 to 3, and TYPE_TRIP_ITEM takes 4 as a fourth code beside them.
	 */
	public static final int TYPE_FOOD = 2;
	public static final int TYPE_TRIPS = 3;
	
	//首页吃喝玩乐之冗编精选4类
	public static final int TYPE_TRIP_ITEM = 4;
	
	//景点美食购物的首页为我的吃喝玩乐，其他的页面为他人的吃喝玩乐
	public static final int TYPE_ONT_WAY = 1;
	
	/** COMMON KEY */
	
	//活动式类型的KEY
	public static final String TYPE_KEY = "type";
	//景点、美食和同行活动ID	
	public static final String ID_KEY = "id";
	//景点
	public static final String NAME_KEY = "name";
	//纬度
	public static final String LAT_KEY = "lat";
	//经度
	public static final String LNG_KEY = "lng";
	
	/** Fragment KEY */
	
	//类型key
	public static final String ARG0_KEY = "arg0";
	//分类key
	public static final String ARG1_KEY = "arg1";
	
	/** OTHER KEY */
	public static final String URL_KEY = "url";
	public static final String TITLE = "title";
	/**
	 * Holds the same text as TYPE_KEY, so either constant reads or writes the same entry.
	 */
	public static final String TYPE = "type";
	/** flag */
	public static final String TYPE_FEATURES = "1";
	/**
	 * These flag codes are the strings "1" to "4", so they match with String.equals and never
	 * equal the int codes of the same value.
	 */
	public static final String TYPE_FESTIVAL = "2";
	/** 约定类型 */
	public static final String TYPE_TICKET = "3";
	/** 随心飞类型 */
	public static final String TYPE_PACKAGES = "4";
	
	/** 动态页面请求码 */
	public static final int CREATE_COMMENT = 200;
	//选择景区后返回参数
	public static final int RESULT_CHOICE_CITY = 104;
	/** 选择日期请求参数 */
	public static final int RESULT_CHOICE_DATE=102;
	/**
	 * The codes 102, 103, 104, 115 and 200 are all distinct, so one result handler can tell them
	 * apart by value.
	 */
	public static final int RESULT_CHOICE_RETURN_DATE=103;
	public static final int SETTING_NETWORK=115; //跳设置成功
	
	/** 本地缓存文件名 */
	//主页广告
	public static final String LOCAL_FILE_AD = "main_ad.ser";
	//主页浮动广告
	public static final String LOCAL_FILE_FLOAT_AD = "float_ad.ser";
	//主页食Banner
	public static final String LOCAL_FILE_FOOD_AD = "food_ad.ser";
	//主页运营Banner
	public static final String LOCAL_FILE_OP = "main_op.ser";
	
	//用户信息
	public static final String LOCAL_FILE_USER = "user.ser";
	
}
