/*
 * Hosts three fragment pages in a ViewPager below a bar of three tabs, each a text and an icon
 * kept at the same index in mTvList and mImgList. Tab clicks and page swipes both move the pager
 * and move the selected state held in mLastTV and mLastIMG, so the highlighted tab matches the
 * page shown. Leaving needs two back presses, timed through a Handler. When a token is stored, the
 * user profile is fetched once at start and then written to, or cleared from, UserData.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.utils.module.StringUtils;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;
import com.calvivio.cainiaoqiangdan.ui.fragment.MainFragment;
import com.calvivio.cainiaoqiangdan.ui.fragment.PersonFragment;
import com.calvivio.cainiaoqiangdan.ui.fragment.SecondFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	private ViewPager m_vp;

	/** Fragment 对象集合 */
	private ArrayList<Fragment> fragmentList;

	private MainFragment mfragment1;
	private SecondFragment mfragment2;
	private PersonFragment mfragment3;
	private TextView mLastTV;
	private ArrayList<TextView> mTvList;
	private PagerTitleStrip pagerTitleStrip;

	/**
	 * Set by a back press and cleared by handler two seconds later; while it is true, another back
	 * press finishes the activity.
	 */
	private boolean isFinish;
	private ArrayList<ImageView> mImgList;
	private ImageView mLastIMG;

	/**
	 * Clears isFinish for any message it dispatches; onKeyDown posts an empty message with a 2000
	 * ms delay, which ends the exit window.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			isFinish = false;
		};
	};

	@Override
	protected int setContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected void beforeInitView() {
		mTvList = new ArrayList<TextView>();
		mImgList = new ArrayList<ImageView>();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void afterInitView() {

		m_vp = (ViewPager) findViewById(R.id.viewpager);

		// 初始化Fragment
		mfragment1 = new MainFragment();
		mfragment2 = new SecondFragment();
		mfragment3 = new PersonFragment();

		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mfragment1);
		fragmentList.add(mfragment2);
		fragmentList.add(mfragment3);

		m_vp.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));

		m_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clears the previous tab's highlight; mLastTV and mLastIMG are always assigned
				// together, so checking one covers both.
				if (mLastIMG != null) {
					mLastTV.setSelected(false);
					mLastIMG.setSelected(false);
				}
				// Position maps straight onto the tab lists, which hold three entries in the same
				// order as fragmentList.
				mLastTV = mTvList.get(position);
				mLastIMG = mImgList.get(position);
				
				m_vp.setCurrentItem(position);
				mLastTV.setSelected(true);
				mLastIMG.setSelected(true);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The tab lists must be filled in fragment order; the first tab starts selected to match
		// page 0.
		TextView tv_1 = (TextView) findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) findViewById(R.id.tv_2);
		TextView tv_3 = (TextView) findViewById(R.id.tv_3);
		mTvList.add(tv_1);
		mTvList.add(tv_2);
		mTvList.add(tv_3);
		tv_1.setSelected(true);
		mLastTV = tv_1;
		
		ImageView img_1 = (ImageView) findViewById(R.id.img_1);
		ImageView img_2 = (ImageView) findViewById(R.id.img_2);
		ImageView img_3 = (ImageView) findViewById(R.id.img_3);
		mImgList.add(img_1);
		mImgList.add(img_2);
		mImgList.add(img_3);
		img_1.setSelected(true);
		mLastIMG = img_1;

		// 菜单点击事件
		findViewById(R.id.ll_0).setOnClickListener(this);
		findViewById(R.id.ll_1).setOnClickListener(this);
		findViewById(R.id.ll_2).setOnClickListener(this);
		
		// The profile is fetched only when a token is stored; the reply arrives in
		// afterConnectSuccess or afterConnectFail.
		if (!StringUtils.isEmpty(UserData.token)) {
			mService.tokenLogin("amaldar/getInfo", UserData.token);
		}

	}

	/**
	 * Serves fragments from fragmentList by index; getCount follows its size, three here.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

	}

	// 选择城市的对话框

	private void showDialog() {

		SweetAlertDialog pDialog = new SweetAlertDialog(this,
				SweetAlertDialog.WARNING_TYPE)
				.setTitleText("选择城市")
				.setContentText("请选择您要查看的订单对应城市")
				.setCancelText("稍后再说")
				.setConfirmText("立刻选择")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
						finish();
					}
				});
		pDialog.show();

	}

	@Override
	protected void bindData2View() {

	}

	@Override
	public void onClick(View v) {

		if (mLastIMG != null) {
			mLastTV.setSelected(false);
			mLastIMG.setSelected(false);
		}
		
		// An unknown view id falls to default, so the tab just cleared above is selected again and
		// the page stays. When a click changes the page, onPageSelected also runs and selects the
		// same tab.
		switch (v.getId()) {
		case R.id.ll_0:
			mLastTV = mTvList.get(0);
			mLastIMG = mImgList.get(0);
			m_vp.setCurrentItem(0);
			break;
		case R.id.ll_1:
			mLastTV = mTvList.get(1);
			mLastIMG = mImgList.get(1);
			m_vp.setCurrentItem(1);
			break;
		case R.id.ll_2:
			mLastTV = mTvList.get(2);
			mLastIMG = mImgList.get(2);
			m_vp.setCurrentItem(2);
			break;
		default:
			break;
		}
		
		mLastTV.setSelected(true);
		mLastIMG.setSelected(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// On the first press a toast is shown and isFinish is set; a second press within two
		// seconds finishes. False is returned for the back key, and other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFinish) {
				finish();
			} else {
				Toast.makeText(mContext, "再按一次退出应用", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(0, 2000);
			}
			isFinish = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void afterConnectFail(String flag, JSONObject result)
			throws JSONException {
		super.afterConnectFail(flag, result);
		// A failed profile request drops the stored user data.
		UserData.getInstance().clear();
	}
	
	@Override
	public void afterConnectSuccess(String flag, JSONObject request)
			throws JSONException {
		
		// The data object of the reply is handed to UserData as the logged-in profile, whatever
		// the flag.
		JSONObject object = request.optJSONObject("data");
		UserData.getInstance().login(object);
		
	}

}
