/*
 * Logs in with a phone number and password. The next text checks both fields and calls userLogin
 * under "amaldar/login". A successful reply passes its data object to UserData.login, and then the
 * screen closes. The register link opens RegisterActivity and closes this screen, while the
 * find-password link opens FindPaseActivity and keeps this screen beneath it.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.utils.module.StringUtils;
import com.utils.module.android.ToastUtil;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.AppConfig;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	private EditText phone_edit;
	private EditText pas_edit;
	private TextView next_text;
	
	private String phone_num;
	
	@Override
	protected int setContentView() {
		return R.layout.ac_login;
	}

	@Override
	protected void beforeInitView() {}

	@Override
	protected void afterInitView() {
		tv_public_title.setText("登录");
		
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		pas_edit = (EditText) findViewById(R.id.pas_edit);
		next_text = (TextView) findViewById(R.id.next_text);
		
		next_text.setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_findpas).setOnClickListener(this);
	}

	@Override
	protected void initData() {}

	@Override
	protected void initView() {}

	@Override
	protected void bindData2View() {}

	@Override
	public void onClick(View v) {
		// Every click first hides the keyboard, using the phone field's window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phone_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		switch (v.getId()) {
		case R.id.img_public_left:
			finish();
			break;
		//现在登录
		case R.id.next_text:
			phone_num = phone_edit.getText().toString();
			// Each check shows one toast and breaks, so an invalid number stops the click before
			// the password is read.
			if(!StringUtils.isMobileNO(phone_num)){
				ToastUtil.showToast(mActivity, "请输入正确的手机号码哟~");
				break;
			}
			//密码
			String comfirm = pas_edit.getText().toString().trim();
			if(StringUtils.isEmpty(comfirm)){
				ToastUtil.showToast(mActivity, "密码不能为空");
				break;
			}
			mService.userLogin(phone_num, comfirm, "amaldar/login" , AppConfig.IMSI, false);
			break;
		case R.id.tv_register:
			Intent intentRegister = new Intent(mActivity, RegisterActivity.class);
			startActivity(intentRegister);
			// Because this screen finishes here, leaving the registration screen does not come
			// back to this login screen.
			finish();
			break;
		case R.id.tv_findpas:
			Intent intentFindPas = new Intent(mActivity, FindPaseActivity.class);
			startActivity(intentFindPas);
			break;
			
		}
	
	}
	
	@Override
	public void afterConnectFail(String flag, JSONObject result) throws JSONException {
		// Only the reply's data object is read. Without one a fixed text is shown; otherwise its
		// msg is shown.
		if(result != null)result = result.optJSONObject("data");
		String msg = "";
		if(result == null){
			msg = "短信发送失败";
		}else{
			msg = result.optString("msg");
		}
		ToastUtil.showToast(mActivity, msg);
	}
	
	@Override
	public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
		// UserData.login receives the reply's data object, or null when the reply has none.
		JSONObject object = request.optJSONObject("data");
		UserData.getInstance().login(object);
		ToastUtil.showToast(mActivity, "登陆成功");
		finish();
	}
}
