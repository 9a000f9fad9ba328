/*
 * Shows the user's profile screen. On creation it asks ThreadController for the user info using
 * the login token, and the reply comes back through mHandler, which fills in the face, name,
 * location and four order counts. The push switch sends its new state to the controller. The
 * handler then keeps or reverts that state and saves the result with SettingsKeeper. Rows open the
 * hotel, ticket, package and flight order screens and an about page whose address comes from the
 * loaded Profile. The exit button clears the stored tokens and closes the screen.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Profile;
import com.dortario.hktravel.configuration.Defs;
import com.dortario.hktravel.util.PictureLoader;
import com.dortario.hktravel.util.SettingsKeeper;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;
import com.dortario.hktravel.util.UIHelper;
import com.dortario.hktravel.wb.AccessTokenKeeper;
import com.dortario.hktravel.widget.ReloadTipsView;

public class MeActivity extends Activity implements View.OnClickListener, ReloadTipsView.LoadTipsListener {
	
	/**
	 * Runs the requests off the UI thread and posts their replies to mHandler, so every result
	 * arrives in handleMessage.
	 */
	protected ThreadController mControl;
	private ReloadTipsView mReloadTipsView;
	
	private ImageView mImgFace;
	private TextView mTxtName;
	private TextView mTxtSign;
	private TextView mTxtHotelOrdersNum;
	private TextView mTxtTicketsNum;
	private TextView mTxtAirNum;
	private ToggleButton mBtnPush;
	private TextView txtPackagesTicketsNum;
	
	/**
	 * Stays null until a 999 reply with a Profile arrives, and the About row does nothing until
	 * then.
	 */
	protected Profile profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_me);
		
		initView();
		
		// The controller is created after initView because its replies touch the views, and before
		// loadData, which uses it.
		mControl = new ThreadController(getApplicationContext(), mHandler);
		mReloadTipsView.showProgressBar();
        loadData();
	}
	
	private void initView(){
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
    	mReloadTipsView = (ReloadTipsView) findViewById(R.id.viewReload);
    	mReloadTipsView.setOnReloadDataListener(this);
    	
    	mImgFace = (ImageView) findViewById(R.id.face);
    	mTxtName = (TextView) findViewById(R.id.name);
    	mTxtSign = (TextView) findViewById(R.id.sign);
    	mTxtHotelOrdersNum = (TextView) findViewById(R.id.txtHotelOrdersNum);
    	mTxtTicketsNum = (TextView) findViewById(R.id.txtTicketsNum);
    	txtPackagesTicketsNum = (TextView) findViewById(R.id.txtPackagesTicketsNum);
    	mTxtAirNum = (TextView) findViewById(R.id.txtAirNum);
    	mBtnPush = (ToggleButton) findViewById(R.id.btnPush);
    	// The switch starts from the locally saved state, not from the server.
    	mBtnPush.setChecked(SettingsKeeper.readPushStatus(this));
    	mBtnPush.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The ToggleButton has already flipped by the time onClick runs, so isChecked() is
				// the requested new state, and 1000 is the code the handler's push case answers.
				mControl.togglePush(1000, mBtnPush.isChecked());
			}
    	});
    	
    	RelativeLayout layout_me_orders_hotel = (RelativeLayout)findViewById(R.id.layout_me_orders_hotel);
		RelativeLayout layout_me_orders_ticket = (RelativeLayout)findViewById(R.id.layout_me_orders_ticket);
		RelativeLayout layPackagesTickets = (RelativeLayout)findViewById(R.id.layPackagesTickets);
		RelativeLayout layout_me_orders_air = (RelativeLayout)findViewById(R.id.layout_me_orders_air);
		RelativeLayout layAbout = (RelativeLayout)findViewById(R.id.layAbout);
		Button btnExit = (Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		layout_me_orders_hotel.setOnClickListener(this);
		layout_me_orders_ticket.setOnClickListener(this);
		layPackagesTickets.setOnClickListener(this);
		layout_me_orders_air.setOnClickListener(this);
		layAbout.setOnClickListener(this);
    	
	}
	
	private void loadData(){
		// When offline, no request is sent and the reload prompt replaces the progress bar, so the
		// user can retry through reloadData.
		if(Tools.isNetWorkAvailable()){
        	// 999 is the code that the handler's profile case matches.
        	mControl.getUserInfo(999, MyApplication.getLoginToken());
        }else{
        	ToastUtil.showToast(R.string.common_network_is_not_avaliable);
        	mReloadTipsView.showReload();
        }
	}
	
	@Override
	public void reloadData() {
		loadData();
	}
	Handler mHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			// 网络错误
			case UIAction.TASK_REQUEST_ERROR:
				mReloadTipsView.showReload();
				// A failed request may have been a push change, so the switch is put back to the
				// saved state.
				mBtnPush.setChecked(SettingsKeeper.readPushStatus(getApplicationContext()));
				// Used when the error carries no message object.
				ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj.toString());
				break;
			case 999:
				mReloadTipsView.goneView();
				showMe(msg);
				// showOrders reads the profile field that showMe has just set, so it must run
				// second.
				showOrders(msg);
				break;
			case 1000:  // 设置推送
				mReloadTipsView.goneView();
				// A refused request puts the switch back to the saved setting.
				if (!Boolean.TRUE.equals(msg.obj))
					mBtnPush.setChecked(SettingsKeeper.readPushStatus(getApplicationContext()));
				else if (mBtnPush.isChecked())
					UIHelper.showTip(getApplicationContext(), R.string.enable_push_op_tips);
				else 
					UIHelper.showTip(getApplicationContext(), R.string.disable_push_op_tips);
				
				// Example: the saved state is off and the user turns it on. A TRUE reply keeps it
				// on, shows the enable tip and saves on. Any other reply sets the switch back to
				// off and saves off again.
				SettingsKeeper.writePushStatus(getApplicationContext(), mBtnPush.isChecked());
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.layout_me_orders_hotel:
			startActivity(new Intent(getApplicationContext(), HotelOrderActivity.class));
			break;
		case R.id.layout_me_orders_ticket:
			Intent intent=new Intent(getApplicationContext(), TicketsOrderActivity.class);
			// TicketsOrderActivity serves both ticket and package orders and uses the "type" extra
			// to pick which to list.
			intent.putExtra("type", Defs.TYPE_TICKET);
			startActivity(intent);
			
			break;
		case R.id.layPackagesTickets:
			Intent packagesIntent=new Intent(getApplicationContext(), TicketsOrderActivity.class);
			packagesIntent.putExtra("type", Defs.TYPE_PACKAGES);
			startActivity(packagesIntent);
			
			break;
		case R.id.layout_me_orders_air:
			startActivity(new Intent(getApplicationContext(), AirOrderActivity.class));
			break;
		case R.id.layAbout:
			// 资料未加载成功时没有关于页地址
			if (profile == null)
				break;
			Intent starrt = new Intent(getApplicationContext(), WebActivity.class);
			starrt.putExtra("url", profile.getAbout_us_url());
			starrt.putExtra("title", getString(R.string.share_title));
			startActivity(starrt);
			break;
		case R.id.btnExit:
			// Logging out clears the persisted access token and both in-memory tokens before
			// closing the screen.
			AccessTokenKeeper.clear(getApplicationContext());
			//退出登录成功后,需要将accesstoken清空
			MyApplication.setWbToken(null);
			MyApplication.setLoginToken(null);
			finish();
			break;
		default:
			break;
		}
	}
	
	private void showMe(Message msg){
		if(msg != null && msg.obj != null){
			profile = (Profile) msg.obj;
			// The empty drawable is the placeholder while the face image loads.
			PictureLoader picLoader = new PictureLoader(R.drawable.empty);
			picLoader.displayImage(profile.getFace_url(), mImgFace);
	    	mTxtName.setText(profile.getNick());
	    	mTxtSign.setText(profile.getLocation());
		}
	}
	private void showOrders(Message msg){
		if(msg != null && msg.obj != null){
			// Each count shows in brackets, so 3 hotel orders becomes "(3)". The %d format needs
			// an integer value from each getter.
			mTxtHotelOrdersNum.setText(String.format("(%d)", profile.getHotel_orders()));
			mTxtTicketsNum.setText(String.format("(%d)", profile.getTicket_orders()));
			txtPackagesTicketsNum.setText(String.format("(%d)", profile.getPackage_orders()));
			mTxtAirNum.setText(String.format("(%d)", profile.getFlight_orders()));
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result triggers a reload, and any other result leaves the shown data as
		// it is.
		if (resultCode == Activity.RESULT_OK){
			loadData();
		}		
	}

}
