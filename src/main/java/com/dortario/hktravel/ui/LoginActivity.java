/*
 * Runs the login flow: tapping the login row starts web authorization through the Weibo SDK's
 * SsoHandler, and AuthListener receives the outcome. A valid access token is saved locally and in
 * MyApplication. LoginTask then sends the user id, access token and device id to
 * PersonalService.login on a background thread. LoginTask stores the returned app token in the
 * shared loginToken field and signals uiHandler with message 999. uiHandler persists that token on
 * the main thread and hands off to returnLoginResult, which routes by mType.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.PersonalService;
import com.dortario.hktravel.wb.AccessTokenKeeper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Login screen that fills the whole window. The "type" extra decides where a login goes afterwards:
 * 3 opens MeActivity, 2 opens JourneyActivity, and any other value, or a failed or cancelled
 * authorization, just closes this screen.
 */
public class LoginActivity extends Activity{

	/**
	 * Read once in onCreate and consulted only by returnLoginResult after a successful login.
	 */
	private int mType;
	/**
	 * Written by LoginTask on its worker thread before it sends message 999; read by uiHandler
	 * when that message arrives, since the message itself carries no data.
	 */
	private String loginToken;
	/**
	 * One listener instance serves every tap of the login row.
	 */
	private AuthListener loginListener = new AuthListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// 充满
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// A missing extra gives 0, which matches neither 2 nor 3, so success only closes the
		// screen.
		mType = getIntent().getIntExtra("type", 0);
		
		initBtns();
	}

	private void initBtns() {
		LinearLayout login = (LinearLayout)findViewById(R.id.btnLogin);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A new AuthInfo and SsoHandler are built on each tap; nothing from a previous
				// attempt is kept.
				AuthInfo mAuthInfo = new AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY",
						"https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				SsoHandler mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
				// Authorization runs in a web page, and its result arrives on loginListener.
				mSsoHandler.authorizeWeb(loginListener);
			}
		});
		
		Button cancel = (Button)findViewById(R.id.btnCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private class AuthListener implements WeiboAuthListener {
		
	    @Override
	    public void onComplete(Bundle values) {
	        // 从 Bundle 中解析 Token
	        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        // A null or expired token falls through with no toast and no finish, so the login
	        // screen stays open.
	        if (mAccessToken != null && mAccessToken.isSessionValid()) {
	        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	        	String date = sdf.format(new java.util.Date(mAccessToken.getExpiresTime()));
	        	String format = getString(R.string.weibosdk_token_to_string_format_1);
	        	
    			// 保存 Token 到 SharedPreferences
    			AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
    			
    			// Must happen before LoginTask starts, because doInBackground reads the token back
    			// through MyApplication.getWbToken.
    			MyApplication.setWbToken(mAccessToken);
    			
            	// 向服务器登录，取令牌
            	new LoginTask().execute("");
	        }
	    }

	    @Override
	    public void onWeiboException(WeiboException e) {
	    	Toast.makeText(LoginActivity.this, 
	    			e.getMessage(), 
	                Toast.LENGTH_SHORT).show();
	    	
	    	// Any nonzero result skips both follow-up activities, so an error only closes the
	    	// screen.
	    	returnLoginResult(-1);
	    }

	    @Override
	    public void onCancel() {
	    	Toast.makeText(LoginActivity.this, 
	    			   R.string.weibosdk_toast_auth_canceled, 
	                   Toast.LENGTH_SHORT).show();
	    	
	    	// A cancel is handled like an error: -2 is nonzero, so the screen just closes.
	    	returnLoginResult(-2);
	    }
	}
	
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			// 999 is the only code handled here, and only LoginTask sends it.
			case 999:
				// 保存登录令牌到 SharedPreferences
				AccessTokenKeeper.writeAppLoginToken(getApplicationContext(), loginToken);
				
				// 确定已经登录过
				MyApplication.setLoginToken(loginToken);
				returnLoginResult(0);
				
				break;
			}
		}
	};
	
	/**
	 * Only result 0 opens a follow-up activity. For example, result 0 with mType 3 opens
	 * MeActivity and then finishes, while result -1 with mType 3 only finishes.
	 */
	private void returnLoginResult(int result) {
		
    	if(result == 0 && mType == 3){
    		startActivity(new Intent(getApplicationContext(), MeActivity.class));
    	}
    	else if(result == 0 && mType == 2){
    		startActivity(new Intent(getApplicationContext(), JourneyActivity.class));
    	}
    	
		finish();
	}
	
	/**
	 * The pre- and post-execute hooks are empty and the string parameter is ignored; all the work
	 * happens in doInBackground.
	 */
	private class LoginTask extends AsyncTask<String, Void, Void>{
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
		}
		
		@Override
		protected Void doInBackground(String... params) {
			Oauth2AccessToken wbToken = MyApplication.getWbToken();
			PersonalService ps = new PersonalService(getApplicationContext());
			// Runs off the main thread, so the server call does not block the UI.
			loginToken = ps.login(wbToken.getUid(), wbToken.getToken(), MyApplication.getAppDeviceId());
			// Hands back to the main thread, where the token is saved and the next activity is
			// started.
			uiHandler.sendEmptyMessage(999);
			
			return null;
		}
	}
}
