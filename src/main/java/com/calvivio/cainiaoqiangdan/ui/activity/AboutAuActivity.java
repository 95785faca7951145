/*
 * Shows a fixed about-us screen: it sets the shared header title, fills the version label with a
 * constant string, and closes when the header's left image is tapped.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;

public class AboutAuActivity extends BaseActivity {
	
	@Override
	protected int setContentView() {
		return R.layout.ac_aboutus;
	}

	@Override
	protected void beforeInitView() {}

	@Override
	protected void afterInitView() {
		tv_public_title.setText("关于我们");
		
		TextView version_text = (TextView) findViewById(R.id.version_text);
		// The version is a literal rather than a value read from the package, so the shown version
		// only changes when this line does.
		version_text.setText("版本信息："+"V1.0.0");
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
		default:
			break;
		}
	}

}
