/*
 * Resets a password by reusing the registration layout, where the user enters a phone number, an
 * image captcha, an SMS code and a new password twice. verifyPhone requests the SMS code with the
 * captcha text and imgFlag, which is the timestamp that also names the loaded captcha image, so
 * the two stay paired. It then starts a 60-second countdown that makes the send text unclickable.
 * The submit click checks each field in turn and calls findPsw. The connect callbacks tell the SMS
 * reply from the reset reply by the flag, and the screen closes only after a successful reset.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.utils.module.StringUtils;
import com.utils.module.android.ToastUtil;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.AppConfig;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;
import android.os.CountDownTimer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class FindPaseActivity extends BaseActivity implements TextWatcher{

	private EditText phone_edit;
	private EditText verify_code_edit;
	private EditText pasw_edit;
	
	private TextView next_text;
	private String phone_num;
	
	private EditText confirm_edit;
	private EditText img_confirm_edit;
	private TextView verify_text;
	private ImageView vertiy_img;
	
	private String imgConfirm;
	/**
	 * Set by initImg to the current time in milliseconds; it names the captcha image URL and is
	 * sent with the SMS request, so each reload of the image replaces it.
	 */
	private String imgFlag;
	/**
	 * The countdown started by each SMS request, kept so onDestroy can cancel it.
	 */
	private MyCount myCount;
	
	@Override
	protected int setContentView() {
		return R.layout.ac_register;
	}

	@Override
	protected void beforeInitView() {}

	@Override
	protected void afterInitView() {
		tv_public_title.setText("找回密码");
		
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		
		verify_code_edit = (EditText) findViewById(R.id.verify_code_edit);
		verify_code_edit.addTextChangedListener(this);
		
		next_text = (TextView) findViewById(R.id.next_text);
		next_text.setOnClickListener(this);
		
		verify_text = (TextView) findViewById(R.id.verify_text);
		verify_text.setOnClickListener(this);
		
		img_confirm_edit = (EditText) findViewById(R.id.img_confirm_edit);
		confirm_edit = (EditText) findViewById(R.id.confirm_edit);
		pasw_edit = (EditText) findViewById(R.id.pasw_edit);
		
		// Relabels the shared layout's button, since this screen submits the reset directly from
		// it.
		next_text.setText("提交");
		vertiy_img = (ImageView) mContentView.findViewById(R.id.vertiy_img);
		vertiy_img.setOnClickListener(this);
		initImg();
	}

	@Override
	protected void initData() {}

	@Override
	protected void initView() {}

	@Override
	protected void bindData2View() {}

	@Override
	public void onClick(View v) {
		// Every click first hides the keyboard, using the phone field's window token for the whole
		// window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phone_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		switch (v.getId()) {
		case R.id.img_public_left:
			finish();
			break;
		case R.id.verify_text:
			// During the countdown onTick makes the text unclickable, so repeated taps send no new
			// SMS request until onFinish restores it.
			if(verify_text.isClickable()){
				verifyPhone();
			}
			break;
		case R.id.next_text:
			phone_num = phone_edit.getText().toString();
			// The checks run in order, and each failure shows one toast and breaks out of the
			// switch, so only the first problem is reported.
			if(!StringUtils.isMobileNO(phone_num)){
				ToastUtil.showToast(mActivity, "请输入正确的手机号码哟");
				break;
			}
			imgConfirm = img_confirm_edit.getText().toString();
			if(StringUtils.isEmpty(imgConfirm)){
				ToastUtil.showToast(mActivity, "请输入正确的图形验证码");
				break;
			}
			//验证码
			String msg = verify_code_edit.getText().toString().trim();
			if(StringUtils.isEmpty(msg)){
				ToastUtil.showToast(mActivity, "请输入正确的验证码");
				break;
			}
			String pasw = pasw_edit.getText().toString().trim();
			if(StringUtils.isEmpty(pasw)){
				ToastUtil.showToast(mActivity, "请输入密码");
				break;
			}
			String confirm = confirm_edit.getText().toString().trim();
			if(StringUtils.isEmpty(confirm)){
				ToastUtil.showToast(mActivity, "请输入确认密码");
				break;
			}
			if(!pasw.equals(confirm)){
				ToastUtil.showToast(mActivity, "两次密码输入不相符");
				break;
			}
			// The confirmation value is sent as the new password; the check above has already made
			// it equal to pasw.
			mService.findPsw(phone_num, msg, confirm, "amaldar/changePasswd", AppConfig.IMSI, false);
			break;
		case R.id.vertiy_img:
			initImg();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		String code = s.toString();
		// Only the code field has this watcher. Once the field holds six digits and phone_num, set
		// by the last send or submit, is a valid mobile number, the submit text is selected and
		// made clickable. For example, typing the sixth digit of 123456 after sending a code turns
		// it on.
		if(StringUtils.isNumber(code) && code.length()==6
				&& StringUtils.isMobileNO(phone_num)){
			next_text.setSelected(true);
			next_text.setClickable(true);
		}
	}
	
	//验证手机号码是否合理
	private void verifyPhone(){
		phone_num = phone_edit.getText().toString();
		imgConfirm = img_confirm_edit.getText().toString();
		if(!StringUtils.isMobileNO(phone_num)){
			noticeHelper.showNotice("请输入正确的手机号码哟~");
		}else{
			// The countdown starts when the request is made, not when the reply arrives, so the
			// send text stays locked for 60 seconds even if the send fails.
			mService.getRegisterConfirm(imgConfirm, phone_num, imgFlag , "amaldar/sendVerifyCode2", false);
			startCountTime();
		}
	}
	
	private void startCountTime(){
		// This is 60 * 1000 ms in total, ticking every 1000 ms, so the label counts down roughly
		// once a second for a minute.
		myCount=new MyCount(60 * 1000, 1000);
		myCount.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown updates this screen's views, so it ends with the screen.
		if(myCount != null) myCount.cancel();
	}
	
    private class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verify_text.setText("获取验证码");
			verify_text.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45500 ms left reads as 45.
			verify_text.setText((millisUntilFinished / 1000) + "秒后可再发");
			verify_text.setClickable(false);
		}
    }
    
    private void initImg(){
    	// A fresh timestamp on each call makes every image URL unique. A tap on the image
    	// therefore loads a new captcha, and the next SMS request carries the matching flag.
    	imgFlag = System.currentTimeMillis()+"";
		Glide.with(mContext)
			.load("http://www.loanapp.example/captcha/" + imgFlag)
			.placeholder(R.mipmap.aaaaaaaaaaaaaaaaa)
			.crossFade()
			.into(vertiy_img);
    }
    
    
    @Override
	public void afterConnectFail(String flag, JSONObject result) throws JSONException {
		// Only the reply's data object is read. When it is missing, a fixed failure text is shown
		// for whichever request failed.
		if(result != null)result = result.optJSONObject("data");
		String msg = "";
		if("amaldar/sendVerifyCode2".equals(flag)){
			if(result == null){
				msg = "短信发送失败";
			}else{
				msg = result.optString("msg");
			}
		}else{
			if(result == null){
				msg = "设置新密码失败";
			}else{
				msg = result.optString("msg");
			}
		}
		ToastUtil.showToast(mActivity, msg);
	}

	@Override
	public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
		String msg = "";
		if(request != null)request = request.optJSONObject("data");
		// The SMS reply only shows a toast. Any other flag is treated as the reset reply and
		// closes the screen.
		if("amaldar/sendVerifyCode2".equals(flag)){
			if(request == null){
				msg = "短信发送成功";
			}else{
				msg = request.optString("msg");
			}
			ToastUtil.showToast(mActivity, msg);
		}else{
			if(request == null){
				msg = "设置新密码成功";
			}else{
				msg = request.optString("msg");
			}
			ToastUtil.showToast(mActivity, msg);
			finish();
		}
	}
	
	
}
