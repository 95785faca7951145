/*
 * Lets a signed-in, approved user buy credit. Recharge options fetched from the server fill a
 * grid, picking one stores its id and amount, and the recharge button sends a pay request. The
 * server's charge data goes to Pingpp, whose result returns in onActivityResult. A success is
 * logged to analytics and reloads the profile, and that reload's success stores the profile and
 * closes the screen. Server replies come back through afterConnectSuccess or afterConnectFail,
 * keyed by the request path passed as flag.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pingplusplus.android.Pingpp;
import com.umeng.analytics.MobclickAgent;
import com.utils.module.ImgRequestLayout;
import com.utils.module.StringUtils;
import com.utils.module.android.ToastUtil;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.adapter.RechargeGvAdapter;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {

	private TextView tv_money;

	private RechargeGvAdapter adapter;

	private String payId;

	private String UmengMoney;

	/**
	 * Progress dialog for the pay request; it is created only on the pay path, so it stays null
	 * until then.
	 */
	private SweetAlertDialog pDialog;

	@Override
	protected int setContentView() {
		return R.layout.ac_rrecharge;
	}

	@Override
	protected void beforeInitView() {

	}

	@Override
	protected void afterInitView() {
		// 充值的界面
		tv_public_title.setText("充值");
		tv_money = (TextView) mContentView.findViewById(R.id.tv_money);

		ImageView img = (ImageView) mContentView.findViewById(R.id.imgTop);

		ImgRequestLayout.requestLayout(img, mContext, 296, 1080);

		tv_money.setText("总计费用:0元");

		adapter = new RechargeGvAdapter(mActivity);

		// payId is sent to the pay request. UmengMoney holds the displayed amount that is used as
		// the analytics value.
		adapter.setOnItemClickListener(new RechargeGvAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(String money, String id) {
				payId = id;
				UmengMoney = money;
				tv_money.setText("总计费用:" + money + "元");
			}
		});
		GridView gv = (GridView) mContentView.findViewById(R.id.gv);
		gv.setAdapter(adapter);

		findViewById(R.id.tv_recharge).setOnClickListener(this);

		// 获取充值列表
		mService.getRechargeInfo("amaldar/getRecharges");

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
	}

	@Override
	protected void bindData2View() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 充值
		case R.id.tv_recharge:
			
			// 首先判断是否登录，未登录直接去登录
			if (StringUtils.isEmpty(UserData.token)) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				startActivity(intent);
			} else {
			
				// 判断身份的状态
				int status = Integer.parseInt(UserData.getInstance().getStatus());
				if (status == 0) {// 未申请经理认证
					ToastUtil.showToast(mActivity, "请先申请经理认证！");
					Intent intent1 = new Intent(mActivity, IdenfityActivity.class);
					startActivity(intent1);
				} else if (1 == status) {// 经理认证审核中
					ToastUtil.showToast(mActivity, "认证还在审核中,请等待...");
				} else if (3 == status) {// 未通过
					ToastUtil.showToast(mActivity, "认证审核未通过,请重新审核.");
				} else {
					
					// payId stays null until an amount has been picked in the grid.
					if  (StringUtils.isEmpty(payId)) {
						ToastUtil.showToast(mActivity, "请选择您要充值的金额");
						return;
					}
					
					// The dialog is made non-cancelable so back cannot dismiss the wait; the
					// connect callbacks close it for the pay flag.
					mService.startPay("amaldar/pay", UserData.token, payId);
					pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
					pDialog.setTitleText("正在充值,请勿关闭...");
					pDialog.show();
					pDialog.setCancelable(false);
				}
			}

			break;

		case R.id.img_public_left:
			finish();
			break;

		default:
			break;
		}

	}

	// 回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK is handled; pay_result holds success, fail, cancel or invalid, and
			// any other value is ignored.
			if (resultCode == RESULT_OK) {

				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) { // 成功
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("paysuccess", UmengMoney);
					// UmengMoney must be an integer string; for example, "50" gives the event
					// value 50. It is set by the grid pick made before paying.
					MobclickAgent.onEventValue(mContext, "pay", map, Integer.parseInt(UmengMoney));
					
					ToastUtil.showToast(mActivity, "支付成功!");
					// Reloads the profile; on success afterConnectSuccess stores it and finishes
					// this screen.
					mService.tokenLogin("amaldar/getInfo", UserData.token);
				} else if (result.equals("fail")) {//失败
					ToastUtil.showToast(mActivity, "支付失败!");
				} else if (result.equals("cancel")) {// 取消支付
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("cancel", UmengMoney);
					MobclickAgent.onEventValue(mContext, "cancel", map, Integer.parseInt(UmengMoney));
					
					ToastUtil.showToast(mActivity, "取消支付!");
				} else if (result.equals("invalid")) {// 未安装支付客户端
					ToastUtil.showToast(mActivity, "未安装支付宝客户端!");
				}
			}
		}

	}

	@Override
	public void afterConnectFail(String flag, JSONObject result) throws JSONException {
		// A null result means no server reply was parsed; the dialog is closed only if it was ever
		// created.
		if (result == null) {
			
			if (pDialog != null) {
				pDialog.dismiss();
			}
			ToastUtil.showToast(mActivity, "网络请求失败");
		} else {
			if ("amaldar/pay".equals(flag)) {
				pDialog.dismiss();
			}
			// Error replies carry their text in data.msg, and only that data object is passed to
			// the superclass.
			JSONObject object = result.optJSONObject("data");
			String msg = object.optString("msg");
			ToastUtil.showToast(mActivity, msg);
			super.afterConnectFail(flag, object);
		}

	}

	@Override
	public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
		// Each branch reads the reply's data object, and the superclass also receives data rather
		// than the whole reply.
		JSONObject object = request.optJSONObject("data");
		if ("amaldar/getRecharges".equals(flag)) {
			JSONArray array = object.optJSONArray("records");
			adapter.setData(array);
			adapter.notifyDataSetChanged();
		} else if ("amaldar/pay".equals(flag)) {
			pDialog.dismiss();
			// The pay reply's data is the charge that Pingpp opens; its outcome returns under
			// Pingpp.REQUEST_CODE_PAYMENT.
			Pingpp.createPayment(mActivity, object.toString());
		} else if ("amaldar/getInfo".equals(flag)) {
			UserData.getInstance().login(object);
			finish();
		}

		super.afterConnectSuccess(flag, object);
	}

}
