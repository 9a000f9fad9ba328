/*
 * Holds the int codes that activities and their handlers use as Message.what values for task
 * replies, as load types sent with list requests, and as other UI signals, plus the string key ID.
 */
package com.dortario.hktravel.ui;

/**
 * UI层消息定义
 *
 */
public class UIAction {

	public static final int TASK_REQUEST_ERROR = 100;
	public static final int TASK_GET_LIST = 101;
	public static final int TASK_SEARCH_LIST = 102;
	public static final int TASK_GET_MONTH_LIST = 103;
	public static final int TASK_GET_NEAR_LIST = 104;
	public static final int TASK_SUBMIT = 105;
	public static final int TASK_ADD_TRIP = 106;
	public static final int TASK_ADD_ONE_DAY_TRIP = 107;

	public static final int TASK_DELETE = 108;
	public static final int TASK_GET_AD_IMAGE = 109;
	public static final int TASK_GONE_AD_IMAGE = 110;

	public static final int TASK_GET_FOOD_AD = 111;

	/**
	 * Load types. TicketsOrderActivity compares a reply's arg1 with LOAD_1ST to replace rows
	 * rather than append them.
	 */
	public static final int LOAD_1ST = 26; // 加载第一页
	public static final int LOAD_MORE = 24; // 加载更多数据
	public static final int LOAD_SEARCH = 25; // 搜索数据
	public static final int LOAD_DATA = 23; // 加载数据
	public static final int SWITCH_CATE = 22; // 切换分类
	public static final int SWITCH_ZONE = 21; // 切换区域
	/**
	 * Several codes share a number, such as SWITCH_AD and BEGIN_LOADING at 11, or LOAD_MAIN and
	 * LOAD_DATA_FINISHED at 999. A receiver cannot tell them apart by value, and one switch cannot
	 * list both as cases.
	 */
	public static final int SWITCH_AD = 11; // 广播

	public static final int BEGIN_LOADING = 11;
	public static final int FINISH_LOADING = 12;
	public static final int UPDATE_ADDR = 12;

	/**
	 * Sent by TicketsOrderActivity to itself to end a pull-up refresh when no reply will come.
	 */
	public static final int GONE_LIST_FOOT = 27;

	public static final int LOAD_MAIN = 999; // 加载第一页
	public static final int LOAD_DATA_FINISHED = 999; // 数据加载完毕
	public static final int LOAD_DATA_FINISHED1 = 1000; // 数据加载完毕
	public static final int LOAD_DATA_FINISHED2 = 1001; // 数据加载完毕
	public static final int UI_SHOW_MAIN = 1000; // main
	public static final int GO_HOME = 1001; // main

	public static final String ID = "ui_action";

	// Start loading animation
	public static final int START_ANIM = 1;
	public static final int STOP_ANIM = 2;

}
