/*
 * Runs real-name verification. On start it asks the service for upload data under
 * "amaldar/upload"; that reply's data object holds Qiniu upload tokens and object keys for an
 * ID-card photo and a badge photo. Tapping either image records it in mCurrentImg and opens
 * TakePicUtil's picker. The photo returns through onActivityResult, is shown in that image and is
 * uploaded with the matching token and key. The submit click checks every field and both photo
 * flags, then sends the form with the two object keys rather than the images. A successful submit
 * sets the user status to "1" and closes the screen.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevio.citylist.hccitylist.ChooseCityActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.utils.module.StringUtils;
import com.utils.module.android.TakePicUtil;
import com.utils.module.android.ToastUtil;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证页面
 */
public class IdenfityActivity extends BaseActivity {
	
	private EditText et_name;
	private EditText et_company;
	private EditText et_idenfity;
	private TextView tv_city;
	private EditText phone_edit;
	
	private View ll_NoInfo;
	private View ll_normal;
	
	private InputMethodManager imm;
	
	private ImageView img_person;
	private ImageView img_company;
	private TakePicUtil mTakePic;
	private UploadManager uploadManager;
	//当前的ImageView
	private ImageView mCurrentImg;
	
	//七牛图片上传之前需要从后台拿到信息
	private JSONObject json;
	
	/**
	 * Both flags are set only in pushImg after json is present, so once both are true json is
	 * non-null for the submit call.
	 */
	private boolean isChooseCard;
	private boolean isChooseCompany;
	
	
	@Override
	protected int setContentView() {
		return R.layout.ac_idenfity;
	}

	@Override
	protected void beforeInitView() {
		// The UploadManager used by pushQiNiu, created once for this screen.
		uploadManager = new UploadManager();
	}

	@Override
	protected void afterInitView() {
		tv_public_title.setText("实名认证");
		
		mContentView.findViewById(R.id.next_text).setOnClickListener(this);
		ll_normal = mContentView.findViewById(R.id.ll_normal);
		ll_NoInfo = mContentView.findViewById(R.id.no_info);
		
		tv_city = (TextView) mContentView.findViewById(R.id.tv_city);
		mContentView.findViewById(R.id.ll_city).setOnClickListener(this);
		
		et_name = (EditText) mContentView.findViewById(R.id.et_name);
		
		et_idenfity = (EditText) mContentView.findViewById(R.id.et_idenfity);
		et_company = (EditText) mContentView.findViewById(R.id.et_company);
		phone_edit = (EditText) mContentView.findViewById(R.id.phone_edit);
		
		img_person = (ImageView) mContentView.findViewById(R.id.img_person);
		img_person.setOnClickListener(this);
		
		img_company = (ImageView) mContentView.findViewById(R.id.img_company);
		img_company.setOnClickListener(this);
		
		Integer.parseInt(UserData.getInstance().getStatus());
		
		ll_NoInfo.setVisibility(View.INVISIBLE);
		ll_normal.setVisibility(View.VISIBLE);
		// The upload-data request. Its reply fills json in afterConnectSuccess, and pushImg
		// refuses photos picked before that.
		mService.getPushData("amaldar/upload", UserData.token);
		((TextView) mContentView.findViewById(R.id.tv_noinfo)).setText("数据正在加载中...");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initData() {}

	@Override
	protected void initView() {}

	@Override
	protected void bindData2View() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_public_left:
			finish();
			break;
		case R.id.ll_city:
			// Hides the keyboard before opening the city picker.
			imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
			Intent intent = new Intent(mActivity,ChooseCityActivity.class);
			// The same code is matched in onActivityResult to read the chosen city from the "city" extra.
			startActivityForResult(intent, ChooseCityActivity.ChooseCityCode);
			break;
		case R.id.img_person:
			mCurrentImg = img_person;
			choose_photos();
			break;
		case R.id.img_company:
			mCurrentImg = img_company;
			choose_photos();
			break;
		case R.id.next_text:
			//这里要进行认证
			String name = et_name.getText().toString().trim();
			if(!StringUtils.isChineseChar(name)){
				ToastUtil.showToast(mContext, "姓名必须为中文");
				return;
			}
			String city = tv_city.getText().toString().trim();
			if(StringUtils.isEmpty(city)){
				ToastUtil.showToast(mContext, "请选择所属城市");
				return;
			}
			// These picker entries are not city names, so they are rejected.
			if("刚毕业上班族".equals(city)
					|| "学生".equals(city)
					|| "全国".equals(city)){
				ToastUtil.showToast(mContext, "请选择标准的市级城市");
				return;
			}
			String idenfity_card = et_idenfity.getText().toString().trim();
			// IDCardValidate returns a message rather than a flag. Only text containing the
			// valid-card phrase passes, and any other message is shown as the error.
			String info = StringUtils.IDCardValidate(idenfity_card);
			if(!info.contains("该身份证有效")){
				ToastUtil.showToast(mContext, info);
				return;
			}
			String company = et_company.getText().toString().trim();
			if(StringUtils.isEmpty(company)){
				ToastUtil.showToast(mContext, "公司名称不能为空");
				return;
			}
			String phone = phone_edit.getText().toString().trim();
			// The phone number is optional: an empty field passes, and text is rejected only when
			// isChineseChar accepts it.
			if(!StringUtils.isEmpty(phone) && StringUtils.isChineseChar(phone)){
				ToastUtil.showToast(mContext, "公司电话不能有中文");
				return;
			}
			if(!isChooseCard){
				ToastUtil.showToast(mContext, "请选择一张身份证照");
				return;
			}
			if(!isChooseCompany){
				ToastUtil.showToast(mContext, "请选择一张工牌照");
				return;
			}
			// Sends the object keys the photos were uploaded under. The upload itself runs
			// separately and its result is only logged, so this submit neither waits for it nor
			// checks it.
			mService.registerIdentify("amaldar/identy",city,UserData.token, name, company, phone, idenfity_card, 
					json.optString("key_identity_image"), json.optString("key_business_card_image"));
			break;
		}
		
	}
	
	private void choose_photos() {
		if(mTakePic == null){
			mTakePic = new TakePicUtil(mActivity);
		}
		mTakePic.ShowPickDialog();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 2 reads a path held by TakePicUtil, and code 1 derives a path from the
		// returned intent; both paths go to pushImg.
		case 2:
			String takePic = mTakePic.getBitmapPath2();
			if(takePic != null){
				pushImg(takePic);
			}
			break;
		case 1:
			if (data != null) {
				String pathFromPic = mTakePic.getBitmapFromPic2(data);
				pushImg(pathFromPic);
			}
			break;
		case ChooseCityActivity.ChooseCityCode:
			if(data != null){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					String city = bundle.getString("city");
					tv_city.setText(city);
				}
			}
			break;
		}
	}

	//获取到照片后把图片上传到七牛
	private void pushImg(String path) {
		String token,key;
		// Until the upload-token reply has arrived there is nothing to upload with.
		if(json == null){
			ToastUtil.showToast(mContext, "数据正在加载中...");
			return;
		}
		// Any image other than img_person is treated as the company badge, so mCurrentImg decides
		// the token, key and flag.
		if(mCurrentImg == img_person){
			//说明当前提交的是身份证信息
			token = json.optString("identity_upload_token");
			key = json.optString("key_identity_image");
			isChooseCard = true;
		}else{
			token = json.optString("business_upload_token");
			key = json.optString("key_business_card_image");
			isChooseCompany = true;
		}
		// The local photo is shown before the upload starts, so the preview says nothing about
		// whether the upload succeeds.
		Glide.with(mContext).load(path).placeholder(R.mipmap.add).crossFade().into(mCurrentImg);
		pushQiNiu(path, key, token);
	}
	
	//上传到七牛
	private void pushQiNiu(String path ,String key, String Imgtoken){
		Log.e("IdenfityActivity", "path " + path + "  key  " + key);
		// The completion handler only logs the key, response info and body, and changes no flag or
		// view.
		uploadManager.put(path, key, Imgtoken, new UpCompletionHandler() {
            @Override
            public void complete(String key,
                                 ResponseInfo info,
                                 JSONObject res) {
            	Log.e("IdenfityActivity", "  key " + key + ",\r\n"
                        + "  info" + info + ",\r\n"
                        + "   res" + res);
            }
        }, null);
	}
	
	@Override
	public void afterConnectFail(String flag, JSONObject result) throws JSONException {
		super.afterConnectFail(flag, result);
		// Shows data.msg from the failure reply, or a network error text when there is none.
		JSONObject data = result == null ? null : result.optJSONObject("data");
		String msg = data == null ? "网络异常" : data.optString("msg");
		ToastUtil.showToast(mActivity, msg);
		// If the upload-data request fails, both panels are hidden and no form is left to fill in.
		if("amaldar/upload".equals(flag)){
			ll_NoInfo.setVisibility(View.INVISIBLE);
			ll_normal.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
		super.afterConnectSuccess(flag, request);
		if("amaldar/upload".equals(flag)){
			ll_NoInfo.setVisibility(View.INVISIBLE);
			// Replaces json with the reply's data object. A reply without one leaves json null,
			// and pushImg keeps refusing photos.
			json = request.optJSONObject("data");
		}else{
			// Any other flag is the identity submit.
			ToastUtil.showToast(mActivity, "上传成功");
			UserData.getInstance().setStatus("1");
			finish();
		}
	}
	
}
