/*
 * Holds the context and UI handler shared by ThreadController's tasks and turns task results into
 * Android Messages. Success Messages use the caller's key as what, with an optional operType in
 * arg1 and the result in obj. Failures use UIAction.TASK_REQUEST_ERROR as what and move the key
 * into arg1, so one handler can route all errors through a single case.
 */
package com.dortario.hktravel.backend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dortario.hktravel.ui.UIAction;

public class ThreadControllerBase {
	
	public Context mContext;

	protected Handler mHandler;

	public ThreadControllerBase(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}
	
	/**
	 * 用于显示子线程返回数据的回调接口
	 * 
	 */
	protected DisplayCallback mDisplayCallback = new DisplayCallback() {
		
		@Override
		public void displaySuccess(int key, Object result) {
			// A new Message is built on each call, and sendMessage queues it on mHandler's thread,
			// so results are handled there rather than on the worker.
			Message msg = new Message();
			msg.what = key;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void displaySuccess(int key, int operType, Object result) {
			Message msg = new Message();
			msg.what = key;
			msg.arg1 = operType;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void displayRquestFailure(int key, String result) {
			Message msg = new Message();
			msg.what = UIAction.TASK_REQUEST_ERROR;
			msg.arg1 = key;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void displayRquestFailure(int key,CallResult result) {
			Message msg = new Message();
			msg.what = UIAction.TASK_REQUEST_ERROR;
			msg.arg1 = key;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
	};

}
