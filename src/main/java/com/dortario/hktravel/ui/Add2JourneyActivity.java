/*
 * Adds the item named by the id and type extras to the user's journey on a chosen date and time
 * slot. The date returns from ChoiceDateActivity through onActivityResult, and the slot comes from
 * a grid of fixed times. confirm() joins date and slot into one timestamp and sends it through
 * ThreadController. mHandler receives the outcome, closes the progress dialog and finishes the
 * activity on success.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortario.hktravel.MyApplication;
import com.dortario.hktravel.R;
import com.dortario.hktravel.adapter.LevelAdapter;
import com.dortario.hktravel.backend.ThreadController;
import com.dortario.hktravel.bean.Category;
import com.dortario.hktravel.configuration.Defs;
import com.dortario.hktravel.util.ProgressHUD;
import com.dortario.hktravel.util.ToastUtil;
import com.dortario.hktravel.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class Add2JourneyActivity extends Activity implements View.OnClickListener {

	private TextView txtDate;
	private GridView gvPeriodTime;

	private String mId;
	private int mType;
	private long mDate;
	private String mPeriodTime;
	private List<Category> mList;
	private LevelAdapter mAdapter;

	private ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add2_journey);

		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mId = getIntent().getStringExtra("id");
		mType = getIntent().getIntExtra("type", 1);

		initView();
	}

	private void initView() {
		Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layDate);
		LinearLayout layPeriodTime = (LinearLayout) findViewById(R.id.layPeriodTime);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtDate.setOnClickListener(this);
		// Types 3 and 4 take only a date: the slot row is hidden and initData() never runs.
		if (mType == 3 || mType == 4) {
			layPeriodTime.setVisibility(View.GONE);
		} else {
			gvPeriodTime = (GridView) findViewById(R.id.gvPeriodTime);
			initData();
		}
	}

	private void initData() {
		mList = new ArrayList<Category>();
		// Types 1, 5, 6 and 7 and type 2 get different labels but share the slot ids 09:00:00,
		// 14:00:00 and 18:00:00, which become mPeriodTime.
		if (mType == 1 || mType == 5 || mType == 6 || mType == 7) {
			mList.add(new Category("09:00:00", "上午"));
			mList.add(new Category("14:00:00", "下午"));
			mList.add(new Category("18:00:00", "晚上"));
		} else if (mType == 2) {
			mList.add(new Category("09:00:00", "早餐"));
			mList.add(new Category("14:00:00", "午餐"));
			mList.add(new Category("18:00:00", "晚餐"));
		}
		mList.get(0).setChoice(true);

		int gridViewWidth = (int) getResources().getDimension(
				R.dimen.gridview_width_height);
		// The width is the dimension times two per column. With three slots and a 40 px dimension,
		// the grid is 240 px wide with three columns.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(mList.size() * gridViewWidth * 2),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gvPeriodTime.setLayoutParams(params);
		gvPeriodTime.setNumColumns(mList.size());

		mAdapter = new LevelAdapter(getApplicationContext(), mList,
				new LevelAdapter.OnLevelClickListener() {
					@Override
					public void onLevelClick(int position) {
						// Selection is matched by c_id, so the tapped slot is marked chosen and
						// all others are cleared before the adapter redraws.
						mPeriodTime = mList.get(position) == null ? "" : mList
								.get(position).getC_id();
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i) != null
									&& mList.get(i).getC_id()
											.equals(mPeriodTime)) {
								mList.get(i).setChoice(true);
							} else {
								mList.get(i).setChoice(false);
							}
						}

						mAdapter.notifyDataSetChanged();
					}
				});
		gvPeriodTime.setAdapter(mAdapter);
		mPeriodTime = mList.get(0).getC_id();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtDate:
			Intent intent = new Intent(getApplicationContext(),
					ChoiceDateActivity.class);
			// Sends the current mDate, still 0 before any pick, as arg1; the chosen value returns
			// in onActivityResult.
			intent.putExtra("arg1", mDate);
			startActivityForResult(intent, Defs.RESULT_CHOICE_DATE);
			break;
		case R.id.btnConfirm:
			confirm();
			break;
		case R.id.btnCancel:
			finish();
			break;
		default:
			break;
		}
	}

	private void confirm() {
		if (Tools.isNetWorkAvailable()) {
			// A missing date is reported before login is checked. A missing login token opens
			// LoginActivity instead of submitting.
			if (mDate <= 0) {
				ToastUtil.showToast("请选择出行日期");
				return;
			} else if (TextUtils.isEmpty(MyApplication.getLoginToken())) {
				startActivity(new Intent(getApplication(), LoginActivity.class));
				return;
			} else {
				if (mDate > 0) {
					// The long date is formatted to text, the slot time is appended, and the
					// string is parsed back into mDate as one timestamp.
					String dateStr = Tools.formatDate(mDate) + " "
							+ mPeriodTime;
					mDate = Tools.formatDate(dateStr);
				}

				mProgressHUD = ProgressHUD.show(this,
						R.string.loading_in_the_operation);
				ThreadController controller = new ThreadController(
						getApplicationContext(), mHandler);
				// mHandler expects the outcome under TASK_SUBMIT, with obj as a true or false
				// value, or an error under TASK_REQUEST_ERROR.
				controller.add2Journey(UIAction.TASK_SUBMIT, String.valueOf(mType), mId, mDate);
			}
		} else {
			ToastUtil.showToast(R.string.common_network_is_not_avaliable);
		}
	}

	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (mProgressHUD != null) {
				mProgressHUD.dismiss();
			}
			boolean isSuccess;
			switch (msg.what) {
			case UIAction.TASK_REQUEST_ERROR:// 系統異常
				ToastUtil.showToast(msg.obj == null ? "系统错误" : msg.obj
						.toString());
				break;
			case UIAction.TASK_SUBMIT:
				// obj goes through toString and Boolean.valueOf, so only the text true (any case)
				// counts as success, and null counts as failure.
				isSuccess = msg.obj == null ? false : Boolean.valueOf(msg.obj
						.toString());
				if (isSuccess) {
					ToastUtil.showToast("加入成功！");
					finish();
				} else {
					ToastUtil.showToast("加入失败！");
				}
				break;
			default:
				break;
			}

			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			String showDate;
			switch (requestCode) {
			case Defs.RESULT_CHOICE_DATE:
				showDate = data.getStringExtra("arg0");
				// mDate takes arg1 even when no display string came back, and falls back to 0 if
				// the extra is absent.
				mDate = data.getLongExtra("arg1", 0);
				if (!TextUtils.isEmpty(showDate)) {
					txtDate.setText(showDate);
					txtDate.setTextColor(getResources().getColor(
							R.color.font_color));
				}
				break;
			default:
				break;
			}
		}
	}

}
