/*
 * Sends each server call through one shared RequestTask and routes every reply back to a single
 * caller-supplied OnNetCallBack. Each public method fills a HashMap of request parameters and
 * passes the endpoint path twice: once joined to the fixed host as the URL, and once as the flag
 * the reply carries. Every request wraps the caller's callback in an anonymous OnNetCallBack that
 * forwards success or failure unchanged and then dismisses the shared dialog. The constructor must
 * run first with a live Activity, because both the RequestTask and the dialog are built from it.
 * The caller tells replies apart only by that flag, since all methods share the same task, dialog
 * and callback.
 */
package com.calvivio.cainiaoqiangdan.net;

import android.app.Activity;

import com.project.netmodule.dialog.NetDialogUtil;
import com.project.netmodule.net.OnNetCallBack;
import com.project.netmodule.net.RequestTask;
import com.utils.module.StringUtils;
import com.calvivio.cainiaoqiangdan.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * net访问的类
 * 
 * 
 */
public class NetService {
	/**
	 * Receives every success and failure from every method; the flag argument is the only thing
	 * that tells which request a reply belongs to.
	 */
	private OnNetCallBack callBack;
	private Activity mContext;
	/**
	 * One instance serves all calls; each method calls execute on it with its own URL, map, flag
	 * and wrapper callback.
	 */
	private RequestTask requestTask;
	/**
	 * Shared by all requests, so any reply that arrives dismisses the same dialog.
	 */
	private NetDialogUtil dialogUtil;

	/**
	 * Fields are assigned before they are used, because RequestTask and initDialog both read
	 * mContext.
	 */
	public NetService(OnNetCallBack callBack, Activity context) {
		this.callBack = callBack;
		this.mContext = context;

		requestTask = new RequestTask(mContext);
		dialogUtil = new NetDialogUtil();// 对话框
		// The dialog is set up once here with the net_dialog layout and a null third argument;
		// every later dismiss acts on this instance.
		dialogUtil.initDialog(mContext, R.layout.net_dialog, null);
	}

	/**
	 * Joins the fixed host prefix and the path by plain concatenation, with no separator handling.
	 * A path of "login" ends right after the prefix's trailing slash; a path starting with "/"
	 * gives a double slash; a null path appends the text "null".
	 */
	private String getHostUrl(String url_part) {
		String url = "http://www.orders.example/" + url_part; 
		return url;
	}

	/**
	 * 获得首页的数据
	 * 
	 * @param home_fg
	 * @param isShowDialog
	 */
	public void getHomePageInfo(final String home_fg, boolean isShowDialog) {
		// The only parameter is a fixed version string "1.0.0"; the home_fg path picks the
		// endpoint.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("version", "1.0.0");

		// Because home_fg is also the flag, the caller's afterConnectSuccess receives the same
		// string it passed in and can match the reply to this call.
		requestTask.execute(getHostUrl(home_fg), map, home_fg,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						// The caller's handler runs before dismiss, so if that handler throws
						// JSONException, the exception leaves before the dialog is dismissed.
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * Sends the verify code, mobile number and mark; confirmMsg_register is both the endpoint path
	 * and the reply flag.
	 */
	public void getRegisterConfirm(String igConfirm, String phone_num,
			String mark, final String confirmMsg_register, boolean isShowDialog) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("verify_code", igConfirm);
		map.put("mobile_no", phone_num);
		map.put("mark", mark);

		// Same wrapper pattern as every other method: forward the result to callBack, then dismiss
		// the dialog.
		requestTask.execute(getHostUrl(confirmMsg_register), map,
				confirmMsg_register, new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();

					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);

						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * 用户注册
	 * @param phone_num
	 * @param verifyCode
	 * @param password
	 * @param userRegister
	 * @param isShowDialog
	 */
	public void userRegister(String phone_num, String verifyCode, String password,
			final String userRegister, String imsi, boolean isShowDialog) {
		// Sends mobile number, password, machine code and verify code under the keys written here;
		// the server reads them by these exact names.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile_no", phone_num);
		map.put("pssawrod", password);
		map.put("machine_code", imsi);
		map.put("verify_code", verifyCode);

		requestTask.execute(getHostUrl(userRegister), map, userRegister,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * 获得所有贷款数据
	 * @param all_data
	 * @param city
	 * @param currentPage
	 * @param isShowDialog
	 */
	public void getAllLoanData(final String all_data, String city, int currentPage, boolean isShowDialog
			) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The region key is left out when city is empty or equals "全国" (the whole country). For
		// example, city "全国" and page 2 give a map holding only pageNumber=2, so no region filter
		// is sent.
		if (!StringUtils.isEmpty(city)&&!("全国".equals(city))) {
			map.put("region", city);
		}
		// The int page is autoboxed to an Integer in the Object map; how it is turned into text is
		// up to RequestTask.
		map.put("pageNumber", currentPage);

		
		requestTask.execute(getHostUrl(all_data), map, all_data,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * 获得订单详情
	 * 
	 * @param orderId
	 * @param token
	 * @param orderDetail
	 */
	public void getOrderDetail(String orderId, String token,
			 final String orderDetail) {
		// Takes no dialog flag; it sends the order id and the token, and orderDetail serves as
		// both path and flag.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", orderId);// 列表id
		map.put("token", token);


		requestTask.execute(getHostUrl(orderDetail), map, orderDetail,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * Sends the same two keys as getOrderDetail, order_id and token; only the endpoint path passed
	 * in start_order differs.
	 */
	public void startOrder(String mOrderId, String token,final String start_order) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", mOrderId);// 列表id
		map.put("token", token);

		requestTask.execute(getHostUrl(start_order), map, start_order,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();

					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);

						dialogUtil.dismiss();
					}
				});
	}

	public void userLogin(String phone_num, String psw, final String userLogin, String imsi,
			boolean isShowDialog) {
		// Builds the same keys as userRegister except verify_code: mobile number, password and
		// machine code.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile_no", phone_num);
		map.put("pssawrod", psw);
		map.put("machine_code", imsi);

		requestTask.execute(getHostUrl(userLogin), map, userLogin,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * 找回密码
	 * @param phone_num
	 * @param verifyCode
	 * @param password
	 * @param userFindPsw
	 * @param isShowDialog
	 */
	public void findPsw(String phone_num, String verifyCode, String password,
			final String userFindPsw, String imsi, boolean isShowDialog) {
		// Builds the same four keys as userRegister; the two calls differ only in the endpoint
		// path passed as userFindPsw.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile_no", phone_num);
		map.put("pssawrod", password);
		map.put("machine_code", imsi);
		map.put("verify_code", verifyCode);

		requestTask.execute(getHostUrl(userFindPsw), map, userFindPsw,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * 获得推送数据
	 * @param pushData
	 * @param token
	 */
	public void getPushData(final String pushData, String token) {
		// Only the token is sent; pushData selects the endpoint and tags the reply.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);

		requestTask.execute(getHostUrl(pushData), map, pushData,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * 注册和认证
	 * @param registerIdentify
	 * @param city
	 * @param token
	 * @param name
	 * @param company
	 * @param phone
	 * @param idenfity_card
	 * @param key_identity_image
	 * @param key_business_card_image
	 */
	public void registerIdentify(final String registerIdentify, String city,
			String token, String name, String company, String phone,
			String idenfity_card, String key_identity_image,
			String key_business_card_image) {
		// All eight values are put as given, even null or empty ones, because HashMap accepts null
		// values; no key is skipped the way region is in getAllLoanData.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("region", city);
		map.put("token", token);
		map.put("name", name);
		map.put("company", company);
		map.put("company_phone", phone);
		map.put("identity_no", idenfity_card);
		map.put("identity_image", key_identity_image);
		// The image keys carry the strings passed in; this method does no file handling of its
		// own.
		map.put("business_card_image", key_business_card_image);

		requestTask.execute(getHostUrl(registerIdentify), map,
				registerIdentify, new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * 走中用token去登录
	 * @param tokenLogin
	 * @param token
	 */
	public void tokenLogin(final String tokenLogin, String token) {
		// Sends only the stored token, so the server can sign the user in without a password.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);

		requestTask.execute(getHostUrl(tokenLogin), map, tokenLogin,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * 确认联系
	 * @param contactConfirm
	 * @param token
	 * @param id
	 */
	public void contactConfirm(final String contactConfirm, String token, String id) {
		// Pairs the token with the order id; contactConfirm is both path and flag.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);
		map.put("order_id", id);

		requestTask.execute(getHostUrl(contactConfirm), map, contactConfirm,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * 获得我的订单
	 * @param myOrderData
	 * @param key_token
	 * @param currentPage
	 * @param isShowDialog
	 */
	public void getMyOrder(final String myOrderData, String key_token, int currentPage,
			boolean isShowDialog) {
		// Uses the same pageNumber key as getAllLoanData, plus the token that scopes the list to
		// the caller.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", key_token);
		map.put("pageNumber", currentPage);

		requestTask.execute(getHostUrl(myOrderData), map, myOrderData,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * 意见反馈
	 * @param content
	 * @param feedBack
	 * @param isShowDialog
	 */
	public void feedBack(String content, final String feedBack, boolean isShowDialog) {
		// Sends only the content; unlike most calls here, no token goes with it.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("content", content);

		requestTask.execute(getHostUrl(feedBack), map, feedBack,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	/**
	 * url_part serves directly as both the endpoint path and the reply flag; only the page number
	 * is sent.
	 */
	public void getNotice(final String url_part, int pageNumber) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("pageNumber", pageNumber);

		requestTask.execute(getHostUrl(url_part), map, url_part,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	public void getRechargeInfo(String rechargeInfo) {
		// The map stays empty, so the request carries no parameters; rechargeInfo selects the
		// endpoint and tags the reply.
		HashMap<String, Object> map = new HashMap<String, Object>();

		requestTask.execute(getHostUrl(rechargeInfo), map, rechargeInfo,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

	public void startPay(String start_pay, String token, String payId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The token and recharge_id go together; payId is expected to come from the data returned
		// by getRechargeInfo, though this class does not check it.
		map.put("token", token);
		map.put("recharge_id", payId);

		// start_pay is the reply flag, so the caller's handler can tell a payment reply apart from
		// the recharge-info reply that uses the same callback.
		requestTask.execute(getHostUrl(start_pay), map, start_pay,
				new OnNetCallBack() {

					@Override
					public void afterConnectSuccess(String flag,
							JSONObject request) throws JSONException {
						callBack.afterConnectSuccess(flag, request);
						dialogUtil.dismiss();
					}

					@Override
					public void afterConnectFail(String flag, JSONObject result)
							throws JSONException {
						callBack.afterConnectFail(flag, result);
						dialogUtil.dismiss();
					}
				});
	}

}
