/*
 * Shows short messages through two lazily created Toast objects built on the application context,
 * one per overload. Later calls change the text of the existing Toast and show it again, so
 * repeated messages replace the visible one rather than queueing new Toasts.
 */
package com.dortario.hktravel.util;

import android.content.Context;
import android.widget.Toast;

import com.dortario.hktravel.MyApplication;

public class ToastUtil {
	/**
	 * Reused by the String overload.
	 */
	static private Toast mToast;
	/**
	 * Reused by the resource-id overload.
	 */
	static private Toast mMidToast;
	static private Context mContext;
	public static void showToast(String content){
		if(mToast!=null){
			mToast.setText(content);
		}else{
			mToast=Toast.makeText(MyApplication.getContext(), content, Toast.LENGTH_SHORT);
		}
		mToast.show();
		
	}
	
	
	public static void showToast(int info){
		if(mMidToast!=null){
			mMidToast.setText(info);
		}else{
			mMidToast=Toast.makeText(MyApplication.getContext(), info, 100);
		}
		mMidToast.show();
		
	}
}
