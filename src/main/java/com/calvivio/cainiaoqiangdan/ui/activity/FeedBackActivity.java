/*
 * Collects free-text feedback and sends it through the shared mService under the "amaldar/advise"
 * path. The header's right text becomes a submit button whose click runs commit. The reply
 * callbacks then show a toast, and on success the screen closes.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.utils.module.StringUtils;
import com.utils.module.android.ToastUtil;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见投诉
 */
public class FeedBackActivity extends BaseActivity {

	private EditText content_edit;
	private String content;

	@Override
	protected int setContentView() {
		return R.layout.ac_feedback;
	}

	@Override
	protected void beforeInitView() {}

	@Override
	protected void afterInitView() {
		tv_public_title.setText("意见反馈");
		
		tv_public_right.setVisibility(View.VISIBLE);
		tv_public_right.setText("提交");
		content_edit = (EditText) findViewById(R.id.content_edit);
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
		case R.id.tv_public_right:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		content = content_edit.getText().toString();
		// Empty input stops here with a toast, and no request is sent.
		if(StringUtils.isEmpty(content)){
			ToastUtil.showToast(mContext, "内容不能为空哟");
			return;
		}else{
			mService.feedBack(content, "amaldar/advise", false);
		}
	}
	
	@Override
	public void afterConnectFail(String flag, JSONObject result) throws JSONException {
		ToastUtil.showToast(mContext, "提交失败");
	}
	
	@Override
	public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
		JSONObject data = request.optJSONObject("data");
		// A reply without a data object gives an empty toast text rather than a null one, and the
		// screen closes either way.
		String msg = data == null ? "" : data.optString("msg");
		ToastUtil.showToast(mContext, msg);
		FeedBackActivity.this.finish();
	}

}
