/*
 * Lets a logged-in user write a comment on the item given by the "id" and "type" extras, with an
 * optional share to Weibo. If the user is not logged in, it opens LoginActivity and closes itself.
 * A text watcher limits the trimmed text to TOTAL_NUMBER characters and shows how many are left.
 * Publishing checks the network and blank input, shows a progress HUD and calls
 * ThreadController.sendComment with mHandler. mHandler's callback handles the reply: on success it
 * may share through sendMultiMessage, then sets RESULT_OK and finishes. Weibo share responses
 * arrive through onCreate or onNewIntent, and onResponse shows each one as a toast.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.PoiTypeEnum;
import com.dortario.hktravel.util.ProgressHUD;
import com.dortario.hktravel.util.StringHelper;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.util.UIHelper;
import com.dortario.hktravel.wb.AccessTokenKeeper;
import com.dortario.hktravel.wb.WbContent;

/**
 *<b>描述:</b>发表评论
 */
public class CommentActivity extends Activity implements OnClickListener,IWeiboHandler.Response {
	/**
	 * These come from the "arg0", "arg1" and "name" extras. They are used to build the Weibo text,
	 * and imgUrl is also the image sent by sendByOpenApi.
	 */
	private String imgUrl, name, wbName;
	private String mId;
	private String mTitle;
	/**
	 * Both are read from the same "type" extra, default 1. mType is sent with the comment, and
	 * type feeds WbContent.formatComment.
	 */
	private int mType;
	private PoiTypeEnum type;

	private EditText mEdtContent;
	private TextView mTxtNumberWords;
	private ToggleButton mBtnShare;
	
	private ProgressHUD mProgressHUD;

	private String commentContent;
	/**
	 * This is the largest number of characters allowed after trimming, enforced by the text
	 * watcher in initView.
	 */
	private static final int TOTAL_NUMBER = 70;
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;

	private static final String WB_APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	private static final String WB_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

	private IWeiboShareAPI shareAPI = null;
	/**
	 * Decides which sendRequest overload sendMultiMessage uses.
	 */
	private int shareType = SHARE_CLIENT;
	private static final String TAG = "CommentActivity";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// The share API is created and registered before handleWeiboResponse is called, both here
		// and in onNewIntent.
		shareAPI = WeiboShareSDK.createWeiboAPI(this, WB_APP_KEY);
		shareAPI.registerApp();
        
		// When the activity is recreated, the launch intent is passed to the SDK so that any share
		// response it holds reaches onResponse.
		if(savedInstanceState != null) {
            shareAPI.handleWeiboResponse(getIntent(), this);
		}
		
		mId = getIntent().getStringExtra("id");
		mTitle = getIntent().getStringExtra("title");
		mType = getIntent().getIntExtra("type", 1);
		
		imgUrl = getIntent().getStringExtra("arg0");
		wbName = getIntent().getStringExtra("arg1");
		name = getIntent().getStringExtra("name");
		type = PoiTypeEnum.valueOf(getIntent().getIntExtra("type", 1));
		initView();
		
		// The screen is closed rather than waiting for login, so comment entry starts again from
		// the caller.
		if(!MyApplication.hasLogined()){//未登录
			Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void initView() {
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		TextView lblTitle = (TextView) findViewById(R.id.title);
		lblTitle.setText(mTitle);
		Button btnPublish =(Button)findViewById(R.id.btnPublish);
		mBtnShare = (ToggleButton)findViewById(R.id.btnShare);
		mTxtNumberWords =(TextView)findViewById(R.id.txtNumberWords);
		// The counter shows the characters remaining, starting at the full limit.
		mTxtNumberWords.setText(String.valueOf(TOTAL_NUMBER));
		
		mEdtContent =(EditText)findViewById(R.id.content);
		mEdtContent.addTextChangedListener(new TextWatcher() {
					
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counting uses the trimmed text, so leading and trailing spaces are not counted,
				// and blank input hides the keyboard.
				String temp = mEdtContent.getText().toString().trim();
				if(TextUtils.isEmpty(temp)){
					mTxtNumberWords.setText(String.valueOf(TOTAL_NUMBER));
					hideSoftInput(mEdtContent);
				}
				
				int totalCount = temp.length();
				if(totalCount ==0)
					hideSoftInput(mEdtContent);
				
				// With 65 trimmed characters the counter shows 5. Past 70, the field is replaced
				// by the first 70 trimmed characters with the cursor at the end. That setText runs
				// this watcher again with exactly 70 characters, which leaves the counter at 0.
				if(totalCount <=TOTAL_NUMBER ){
					mTxtNumberWords.setText(String.valueOf(TOTAL_NUMBER - totalCount));
				}else{
					mEdtContent.setText(temp.substring(0, TOTAL_NUMBER));
					mEdtContent.setSelection(TOTAL_NUMBER);
					mTxtNumberWords.setText("0");
				}
					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		btnBack.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
			
		case R.id.btnPublish:
			
			publishComment();
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // A share response for an instance that is already running arrives here as a new intent.
	    shareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
        // Only the three handled codes show a toast, and a failure also shows the SDK's error
        // message. Any other code is ignored.
        switch (baseResp.errCode) {
        case WBConstants.ErrorCode.ERR_OK:
            Toast.makeText(this, R.string.weibosdk_share_success, Toast.LENGTH_LONG).show();
            break;
        case WBConstants.ErrorCode.ERR_CANCEL:
            Toast.makeText(this, R.string.weibosdk_share_canceled, Toast.LENGTH_LONG).show();
            break;
        case WBConstants.ErrorCode.ERR_FAIL:
            Toast.makeText(this, getString(R.string.weibosdk_share_failed) + "Error Message: " + baseResp.errMsg,
                    Toast.LENGTH_LONG).show();
            break;
        }
	}
    
    /**
     * getTextObj returns null for a blank field, so the message can go out with a null text object
     * even when hasText is true.
     */
    private void sendMultiMessage(boolean hasText) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = getTextObj(); 
        }
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in millis serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        if (shareType == SHARE_CLIENT) {
            shareAPI.sendRequest(this, request);
        } else if(shareType == SHARE_ALL_IN_ONE) {
        	// This path passes the stored access token, or an empty string when none is saved. If
        	// authorization completes, the new token from the returned bundle is saved and a tip
        	// is shown, while exceptions and cancels are ignored.
        	AuthInfo authInfo = new AuthInfo(this, WB_APP_KEY, REDIRECT_URL, WB_SCOPE);
        	Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        	String token = "";
        	if (accessToken != null) {
        		token = accessToken.getToken();
        	}

        	shareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
				
				@Override
				public void onWeiboException(WeiboException exception) {
				}
				
				@Override
				public void onComplete(Bundle bundle) {
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
					UIHelper.showTip(getApplicationContext(), R.string.wb_login_ok_tips);
				}
				
				@Override
				public void onCancel() {
				}
			});
        }
    }

	private class SendRemoteTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			String ret = params[0];
			ret = sendByOpenApi();
			Log.i(TAG, ret);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}

	}
	
	/**
	 * Posts the formatted comment with imgUrl using the token from MyApplication. The call is
	 * synchronous, which is why SendRemoteTask runs it in doInBackground.
	 */
	private String sendByOpenApi() {
		StatusesAPI statusesAPI = new StatusesAPI(getApplicationContext(), WB_APP_KEY, MyApplication.getWbToken());
		
		String content = getWbContent();
		return statusesAPI.uploadUrlTextSync(content, imgUrl, null, null, null);
	}
	
	//评论发表
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The HUD is dismissed on every message before the outcome is handled.
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}

			switch (msg.what) {
			case UIAction.TASK_REQUEST_ERROR:// 错误
				// A null payload falls back to a fixed error text.
				String message = msg.obj == null ? "系统错误" : msg.obj.toString();
				ToastUtil.showToast(message);
				break;
			case UIAction.TASK_SUBMIT:
				// Only a payload whose string form is "true" (any case) counts as success, and a
				// null or any other value counts as failure.
				boolean isSuccess = msg.obj == null ?false: Boolean.valueOf(msg.obj.toString());
				if(isSuccess){
					ToastUtil.showToast("评论成功！");
					//同步新浪微博
					if (mBtnShare.isChecked()) {
						sendMultiMessage(true);
					}
					
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					ToastUtil.showToast("评论失败！");
				}
				break;
			}

			return false;
		}
	});
	
	/**
	 * 提交评论
	 */
	private void publishComment() {
		// The network check comes first, so no HUD is shown when offline.
		if (Tools.isNetWorkAvailable()) {
			commentContent = mEdtContent.getText().toString();
			boolean isShare = mBtnShare.isChecked();

			// 判断输入
			if (TextUtils.isEmpty(commentContent.trim())) {
				ToastUtil.showToast("评论内容不能为空!");
			} else {
				mProgressHUD=ProgressHUD.show(this, R.string.comment_publish_tips);
				// The request is tagged UIAction.TASK_SUBMIT, the code mHandler's callback treats
				// as the submit result.
				ThreadController t = new ThreadController(getApplicationContext(), mHandler);
				t.sendComment(UIAction.TASK_SUBMIT, mId, mType, commentContent);
			}
		} else {
			ToastUtil.showToast(R.string.common_network_is_not_avaliable);
		}
	}
	// 隐藏软键盘
	protected void hideSoftInput(View v) {
		// The keyboard is hidden only when the input method reports it is active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);	       
		}
	}

	/**
	 * Reads the content field again and trims it, returning null for blank text. Otherwise it
	 * builds the share text from type, name and wbName.
	 */
	private TextObject getTextObj() {
		 EditText txt = (EditText)findViewById(R.id.content);
		 
		 String content = txt.getText().toString().trim();
		 
		 if(StringHelper.isBlank(content)) {
			 return null;
		 }
		 
		// 用户可以通过这个类定义自己的text、图片、音乐、视频和多媒体消息
		TextObject textObject = new TextObject();
		textObject.text = WbContent.formatComment(type, name, wbName, content);
		return textObject;
	}

	/**
	 * Produces the same formatted text as getTextObj, but as a plain string for sendByOpenApi, and
	 * null when blank.
	 */
	private String getWbContent() {
		EditText txt = (EditText)findViewById(R.id.content);
		 
		String content = txt.getText().toString().trim();
		
		if(StringHelper.isBlank(content)) {
			return null;
		}
		
		return WbContent.formatComment(type, name, wbName, content);
	}
}
