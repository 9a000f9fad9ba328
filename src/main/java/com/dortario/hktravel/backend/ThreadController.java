/*
 * Runs the app's backend service calls away from the caller's thread and reports their results
 * back as Messages. Every public method builds a Runnable and posts it to the shared handler from
 * ThreadBusiness.getInstance(). Inside, it creates a fresh service object with mContext, calls one
 * service method and hands the result to mDisplayCallback, which it inherits from
 * ThreadControllerBase. That callback turns the result into a Message whose what is the caller's
 * taskId and, for paged lists, whose arg1 is operType, then sends it to the UI handler given in
 * the constructor. Any exception is printed and reported as a request failure under the same
 * taskId, except in getAd.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.bean.Ad;
import com.dortario.hktravel.bean.AdPosEnum;
import com.dortario.hktravel.bean.AdRangeEnum;
import com.dortario.hktravel.bean.Comment;
import com.dortario.hktravel.bean.Event;
import com.dortario.hktravel.bean.EventDetails;
import com.dortario.hktravel.bean.Food;
import com.dortario.hktravel.bean.FoodDetails;
import com.dortario.hktravel.bean.Hotel;
import com.dortario.hktravel.bean.HotelDetails;
import com.dortario.hktravel.bean.HotelQuery;
import com.dortario.hktravel.bean.JourneyDaily;
import com.dortario.hktravel.bean.NearPoi;
import com.dortario.hktravel.bean.Order;
import com.dortario.hktravel.bean.Profile;
import com.dortario.hktravel.bean.Shopping;
import com.dortario.hktravel.bean.ShoppingDetails;
import com.dortario.hktravel.bean.ShoppingQuery;
import com.dortario.hktravel.bean.Spot;
import com.dortario.hktravel.bean.SpotDetails;
import com.dortario.hktravel.bean.Wb;
import com.dortario.hktravel.util.DataCache2LocalFileHelper;
import com.dortario.hktravel.util.ImageCache;

import java.util.List;

/**
 * 后台数据查询控制
 * 
 */
public class ThreadController extends ThreadControllerBase {

	/**
	 * Both arguments are stored by the base class; handler receives every result Message, so it
	 * must be non-null by the time the first posted task finishes.
	 */
	public ThreadController(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * 获取景点列表
	 * @param operType key值
	 */
	public void getSpotList(final int taskId, final int operType, final String zoneId, final String cateId, final int page) {
		// Only final captured values reach the Runnable, so zoneId, cateId and page are fixed at
		// call time; the service call happens later, when ThreadBusiness's handler runs the task,
		// and this method returns at once with no result.
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// A new SpotService is built for each task, so no service object is shared
					// between requests that run one after another or overlap.
					SpotService spots = new SpotService(mContext);
					List<Spot> list = spots.getByPage(zoneId, cateId, page);
					// Uses the three-argument callback, so the receiver sees taskId in what and
					// operType in arg1 and can treat the same taskId differently depending on
					// operType.
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure is delivered with what set to UIAction.TASK_REQUEST_ERROR and
					// taskId moved into arg1, so the receiver must check for the error case before
					// it switches on taskId.
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * Same flow as getSpotList, but it queries SpotService.search by keyword; the list arrives
	 * with the same taskId and operType pairing.
	 */
	public void searchSpotList(final int taskId, final int operType, final String keyword, final int page) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					SpotService spots = new SpotService(mContext);
					List<Spot> list = spots.search(keyword, page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取评论列表
	 * @param operType key值
	 */
	public void getCommentList(final int taskId, final int operType, final String id, final String type, final int page) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					CommentService service = new CommentService(mContext);
					// The argument order changes here: the caller passes id before type, but
					// CommentService.getByPage receives type first, then id, then page.
					List<Comment> list = service.getByPage(type, id, page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * Reports a boolean, not a list, through the two-argument callback, so the Message carries a
	 * Boolean in obj and leaves arg1 at zero.
	 */
	public void sendComment(final int taskId, final String id, final int type, final String content) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					CommentService service = new CommentService(mContext);
					// The login token is read from MyApplication when the task runs, not when
					// sendComment is called, so a login or logout in between changes which token
					// is sent; type is an int here, while getCommentList takes it as a String.
					boolean isSuccess = service.create(MyApplication.getLoginToken(), type, id, content);
					mDisplayCallback.displaySuccess(taskId, isSuccess);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取微博资讯列表
	 * @param operType key值
	 */
	public void getWbList(final int taskId, final int operType, final String id, final String type, final String wbType, final int page) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					WbService service = new WbService(mContext);
					// As in getCommentList, type is passed before id, and wbType follows as the
					// third argument.
					List<Wb> list = service.getByPage(type, id, wbType, page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取周边列表
	 * @param type 列表类型
	 * @param lng 经度
	 * @param lat 纬度
	 * @param operType key值
	 */
	public void getNearList(final int taskId, final int operType, final String type, final String lng, final String lat, final int page) {
		// lng and lat stay strings from end to end; nothing here parses or range-checks them, so
		// malformed coordinates reach NearbyService unchanged.
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					NearbyService service = new NearbyService(mContext);
					List<NearPoi> list = service.getByPage(type, lng, lat, page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取美食列表
	 * @param operType key值
	 */
	public void getFoodList(final int taskId, final int operType, final String zoneId, final String cateId, final int page) {
		// Same pattern as getSpotList, forwarding zoneId, cateId and page unchanged to
		// FoodService.getByPage.
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					FoodService service = new FoodService(mContext);
					List<Food> list = service.getByPage(zoneId, cateId, page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取美食页面广告
	 */
	public void getFoodAd(final int taskId) {
		// Keeps a fallback copy of the food focus ads. A non-empty network result overwrites
		// food_ad.ser, while a null or empty result makes the task read the last saved copy
		// instead.
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					AdService adService = new AdService(mContext);
					List<Ad> ads = adService.getByPos(AdPosEnum.FOOD_FOCUS);
					
					// An empty list is treated like a failed fetch, so it never overwrites a saved
					// non-empty cache.
					if (ads != null && ads.size() > 0) {
						DataCache2LocalFileHelper.serialize2File(mContext, ads, "food_ad.ser");
					} else { // 读取本地缓存文件
						// The cast is unchecked: whatever object was last serialized under this
						// file name is delivered as the list, and an exception from either file
						// operation ends in the failure branch below.
						ads = (List<Ad>) DataCache2LocalFileHelper.loadSerializedObject(mContext, "food_ad.ser");
					}
					
					// No operType is given here, so arg1 of the Message stays zero.
					mDisplayCallback.displaySuccess(taskId, ads);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}

	/**
	 * Same as searchSpotList but against FoodService.search; keyword and page are forwarded
	 * unchanged.
	 */
	public void searchFoodList(final int taskId, final int operType, final String keyword, final int page) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					FoodService service = new FoodService(mContext);
					List<Food> list = service.search(keyword, page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * Only page is forwarded; no zone or category argument exists for this list.
	 */
	public void getFoodMonthList(final int taskId, final int operType, final int page) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					FoodService service = new FoodService(mContext);
					List<Food> list = service.getMonthRecommended(page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取酒店列表
	 * @param operType key值
	 */
	public void getHotelList(final int taskId, final int operType, final int page) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					HotelService service = new HotelService(mContext);
					// Passes empty strings as the first two arguments of HotelService.getByPage,
					// so only page varies between calls.
					List<Hotel> list = service.getByPage("", "", page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取酒店列表
	 * @param operType key值
	 */
	public void searchHotelList(final int taskId, final int operType, final HotelQuery hotelQuery, final int page) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					HotelService service = new HotelService(mContext);
					// Only the zone and star values come from the query; the third argument is
					// always an empty string and the next two are always zero. A null hotelQuery
					// throws inside the try, so it is reported as a request failure rather than
					// crashing the worker.
					List<Hotel> list = service.search(hotelQuery.getZoneId(), hotelQuery.getStarts(), "", 0, 0, page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取购物列表
	 * @param operType key值
	 */
	public void searchShoppingList(final int taskId, final int operType, final ShoppingQuery shoppingQuery, final int page) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ShoppingService service = new ShoppingService(mContext);
					// Only the zone id from shoppingQuery is used; a null query is reported as a
					// request failure, as in searchHotelList.
					List<Shopping> list = service.getByPage(shoppingQuery.getZoneId(), page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取用户信息
	 * @param taskId
	 * @param token 用户登陆授权码
	 */
	public void getUserInfo(final int taskId, final String token) {
		// Unlike the order, push, journey and comment tasks, this one takes its token from the
		// caller instead of reading it from MyApplication.
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					PersonalService service = new PersonalService(mContext);
					Profile profile = service.show(token);
					mDisplayCallback.displaySuccess(taskId, profile);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 点击喜欢
	 * @param taskId
	 * @param type 类型
	 * @param poiId 美食、景点、酒店id/多个逗号分隔
	 */
	public void like(final int taskId, final int type, final String poiId) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					PersonalService service = new PersonalService(mContext);
					// type is converted to its decimal string, so a type of 3 is sent as "3".
					boolean ok = service.like(String.valueOf(type), poiId);
					mDisplayCallback.displaySuccess(taskId, ok);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取用户信息
	 * @param taskId
	 * @param token 用户登陆授权码
	 */
	public void getUserMoreInfo(final int taskId, final String token) {
		// Makes the same PersonalService.show call as getUserInfo; the receiver can tell the two
		// results apart only by the taskId the caller chose.
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					PersonalService service = new PersonalService(mContext);
					Profile profile = service.show(token);
					mDisplayCallback.displaySuccess(taskId, profile);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取订单列表
	 * @param taskId
	 * @param type 列表类型
	 * @param page 分页
	 */
	public void getOrderList(final int taskId, final int operType, final String type, final int page) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					PersonalService service = new PersonalService(mContext);
					// Orders are fetched with the stored login token, while type and page come
					// from the caller; operType travels along in arg1.
					List<Order> list = service.getOrders(MyApplication.getLoginToken(), type, page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * Detail lookups deliver a single object through the two-argument callback, passing on
	 * whatever SpotService.show returns without change.
	 */
	public void getSpotDetailInfo(final int taskId, final String id) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					SpotService service = new SpotService(mContext);
					SpotDetails sd = service.show(id);
					mDisplayCallback.displaySuccess(taskId, sd);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	/**
	 * 获取酒店详情
	 * @param taskId
	 * @param id 酒店编号id
	 */
	public void getHotelDetailInfo(final int taskId, final String id) {
		// Same single-object flow as getSpotDetailInfo, delivering the HotelService.show result
		// keyed by taskId.
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					HotelService service = new HotelService(mContext);
					HotelDetails hd = service.show(id);
					mDisplayCallback.displaySuccess(taskId, hd);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取购物详情
	 * @param taskId
	 * @param id 购物编号id
	 */
	public void getShoppingDetailsInfo(final int taskId, final String id) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ShoppingService service = new ShoppingService(mContext);
					ShoppingDetails sd = service.show(id);
					mDisplayCallback.displaySuccess(taskId, sd);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取美食详情
	 * @param taskId
	 * @param id 美食编号id
	 */
	public void getFoodDetailInfo(final int taskId, final String id) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					FoodService service = new FoodService(mContext);
					FoodDetails fd = service.show(id);
					mDisplayCallback.displaySuccess(taskId, fd);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 推送设置开关
	 * @param taskId
	 * @param allow true:打开;false:关闭
	 */
	public void togglePush(final int taskId, final boolean allow) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					PersonalService service = new PersonalService(mContext);
					// allow is sent as given; the receiver gets the boolean returned by the
					// service in obj, not allow itself.
					boolean res = service.togglePush(MyApplication.getLoginToken(), allow);
					mDisplayCallback.displaySuccess(taskId, res);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取活动列表
	 * @param taskId
	 * @param type 类型
	 * @param cateId 类别ID
	 * @param page 分页
	 */
	public void getEventList(final int taskId, final int operType, final String type, final String cateId, final int page) {
		// Forwards type, cateId and page, in that order, to EventService.getByPage and tags the
		// list with operType.
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					EventService service = new EventService(mContext);
					List<Event> list = service.getByPage(type, cateId, page);
					mDisplayCallback.displaySuccess(taskId, operType, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	public void getEventDetail(final int taskId, final String id) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					EventService service = new EventService(mContext);
					EventDetails obj = service.show(id);
					mDisplayCallback.displaySuccess(taskId, obj);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * The journey list goes through the two-argument callback, so unlike the other list tasks it
	 * carries no operType in arg1.
	 */
	public void getJourneyList(final int taskId) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					PersonalService service = new PersonalService(mContext);
					List<JourneyDaily> list = service.getJourney(MyApplication.getLoginToken());
					mDisplayCallback.displaySuccess(taskId, list);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	public void deleteJourney(final int taskId, final String id) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					PersonalService service = new PersonalService(mContext);
					// A false result still arrives as a success Message, so the receiver must
					// inspect obj to learn whether the delete took effect.
					boolean isSuccess = service.delJourney(MyApplication.getLoginToken(), id);
					mDisplayCallback.displaySuccess(taskId, isSuccess);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	public void add2Journey(final int taskId, final String type, final String id, final long timestamp) {
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					PersonalService service = new PersonalService(mContext);
					// timestamp is passed on as a raw long; no unit conversion happens here.
					boolean isSuccess = service.add2Journey(MyApplication.getLoginToken(), type, id, timestamp);
					mDisplayCallback.displaySuccess(taskId, isSuccess);
				} catch (Exception e) {
					e.printStackTrace();
					mDisplayCallback.displayRquestFailure(taskId, "请求失败");
				}
			}
		});
	}
	
	/**
	 * 获取广告列表
	 * @param taskId
	 * @param pos 广告位
	 */
	public void getAd(final int taskId, final AdPosEnum pos) {
		// Fetches the ads for pos and delivers a Bitmap of the first ad's picture, or null when
		// there are no ads or any step fails.
		Handler handler = ThreadBusiness.getInstance().getHandler();
		// 在子线程中进行调用
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					MyApplication.getBmp(AdRangeEnum.FOOD.getId());
					AdService service = new AdService(mContext);
					List<Ad> list = service.getByPos(pos);
					if (list != null && list.size() > 0) { //有URL的情况下
						// A fresh ImageCache is built on each call. Both branches below load the
						// picture with getImage(url), and only the cached branch also stores it as
						// the global ad bitmap through MyApplication.setBmp.
						ImageCache imageCache = new ImageCache(1, 1024*1024);
						// Only the first ad in the list is used; any further ads are ignored.
						Ad ad = list.get(0);
						String url = ad.getPic_url();
						Bitmap adBitmap;
						if (imageCache.containsKey(url)) { //判断此URL对应的图片是否缓存
							adBitmap = imageCache.getImage(url);
							MyApplication.setBmp(adBitmap); //设置全局广告bitmap
						} else { //没有缓存
							adBitmap = imageCache.getImage(url);
						}
						
						
						mDisplayCallback.displaySuccess(taskId, adBitmap);
					} else {
						mDisplayCallback.displaySuccess(taskId, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike every other task here, errors are reported as a success with a null
					// Bitmap, so the receiver sees no ad rather than a TASK_REQUEST_ERROR Message.
					mDisplayCallback.displaySuccess(taskId, null);
				}
			}
		});
	}
}
