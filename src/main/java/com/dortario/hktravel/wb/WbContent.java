/*
 * Builds the text of microblog posts that share or comment on a point of interest, choosing a
 * template by its POI type. Both formatters name the target as "@" plus the account name when one
 * is given, otherwise as the POI name wrapped in "#". Both return an empty string for types
 * outside the five they handle. Comments are shortened against a fixed character budget before
 * formatting.
 */
package com.dortario.hktravel.wb;

import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.util.StringHelper;

public class WbContent {
	public static final int COMMENT_MAX_LEN = 140;

	public static final String SPOT_COMMENT = "刚刚在#玩转港澳#发现了一个超棒的旅游景点！对 %s 留下了 [%s] 的评论！还等啥咧？抢先来看~~凑热闹吧！ @Go微博带你游港澳";
	public static final String EVENT_COMMENT = "刚刚在#玩转港澳#发现了一个超棒的特色行程！对 %s 留下了 [%s] 的评论！还等啥咧？抢先来看~~凑热闹吧！ @Go微博带你游港澳";
	public static final String FOOD_COMMENT = "刚刚在#玩转港澳#发现了一个超棒的美食推荐！对 %s 留下了 [%s] 的评论！还等啥咧？抢先来看~~凑热闹吧！ @Go微博带你游港澳";
	public static final String FESTIVAL_COMMENT = "刚刚在#玩转港澳#发现了一个超棒的节日活动！对 %s 留下了 [%s] 的评论！还等啥咧？抢先来看~~凑热闹吧！ @Go微博带你游港澳";
	public static final String HOTEL_COMMENT = "刚刚在#玩转港澳#发现了一个超棒的购物点！对 %s 留下了 [%s] 的评论！还等啥咧？抢先来看~~凑热闹吧！ @Go微博带你游港澳";

	public static final String SPOT_SHARE = "偷偷的告诉你喔！我在#玩转港澳#发现了一个超棒的旅游景点！%s 的介绍超炫！还等啥咧？抢先来看~~凑热闹吧！ @Go微博带你游港澳";
	public static final String EVENT_SHARE = "我在#玩转港澳#发现了一个超棒的特色行程！%s 的介绍超炫！爱玩、想挑战新体验的你还等啥咧？抢先来看~~凑热闹吧！ @Go微博带你游港澳";
	public static final String FOOD_SHARE = "我在#玩转港澳#发现了一个超棒的美食推荐！%s 的介绍超炫！爱吃的你抢先来看看吧！说不定有意想不到的惊喜啊！ @Go微博带你游港澳";
	public static final String FESTIVAL_SHARE = "偷偷的告诉你喔！我在#玩转港澳#发现了一个超棒的节日活动！%s 终于都降临了！还等啥咧？快人一步，抢先来看~~凑热闹吧！ @Go微博带你游港澳";
	public static final String HOTEL_SHARE = "偷偷的告诉你喔！我在#玩转港澳#发现了一个超棒的购物点！%s 的介绍超炫！还等啥咧？抢先来看~~凑热闹吧！ @Go微博带你游港澳";

	/**
	 * Raw length of the spot comment template, placeholders included, reserved as the template
	 * share for every comment type; the inserted target name is not counted.
	 */
	public static final int COMMENT_HOLDER_LEN = SPOT_COMMENT.length();
	/**
	 * Characters left over for the user's own comment text.
	 */
	public static final int CONTENT_MAX_LEN = COMMENT_MAX_LEN - COMMENT_HOLDER_LEN;

	public static String formatShare(PoiTypeEnum type, String poiName, String wbName) {
		String targetName;
		// A blank account name, as judged by StringHelper.isBlank, falls back to the hashtag form.
		if (StringHelper.isBlank(wbName))
			targetName = "#" + poiName + "#";
		else
			targetName = "@" + wbName;
		String desc = "";
		switch (type) {
		case SPOT:
			desc = String.format(SPOT_SHARE, targetName);
			break;
		case COMMENT_HOTEL:
			desc = String.format(HOTEL_SHARE, targetName);
			break;
		// EVENTS uses the festival template and PROGRAM the event template.
		case EVENTS:
			desc = String.format(FESTIVAL_SHARE, targetName);
			break;
		case PROGRAM:
			desc = String.format(EVENT_SHARE, targetName);
			break;
		case RESTAURANT:
			desc = String.format(FOOD_SHARE, targetName);
			break;
		// Any other type leaves desc as the empty string it started with.
		default:
			break;
		}
		return desc;
	}

	public static String formatComment(PoiTypeEnum type, String poiName, String wbName, String comment) {
		String targetName;
		if (StringHelper.isBlank(wbName)) {
			targetName = "#" + poiName + "#";
		} else {
			targetName = "@" + wbName;
		}
		// Length is counted in UTF-16 chars and comment must be non-null or this throws; a comment
		// longer than CONTENT_MAX_LEN is cut to that length.
		if (comment.length() + COMMENT_HOLDER_LEN > COMMENT_MAX_LEN) {
			comment = StringHelper.cut(comment, CONTENT_MAX_LEN);
		}
		String desc = "";
		switch (type) {
		case SPOT:
			desc = String.format(SPOT_COMMENT, targetName, comment);
			break;
		case COMMENT_HOTEL:
			desc = String.format(HOTEL_COMMENT, targetName, comment);
			break;
		case EVENTS:
			desc = String.format(FESTIVAL_COMMENT, targetName, comment);
			break;
		case PROGRAM:
			desc = String.format(EVENT_COMMENT, targetName, comment);
			break;
		case RESTAURANT:
			desc = String.format(FOOD_COMMENT, targetName, comment);
			break;
		default:
			break;
		}
		return desc;
	}

}
