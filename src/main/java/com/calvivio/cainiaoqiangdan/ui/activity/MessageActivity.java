/*
 * Shows the system message list passed in as a JSON array string, filling a ListView through
 * NoticeMsgAdapter, or shows the empty-state text when no list is given. The array length is saved
 * in the notice preferences as the number of messages.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.module.SharePerferenceUtil;
import com.utils.module.StringUtils;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.ui.adapter.NoticeMsgAdapter;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageActivity extends BaseActivity {

	String jsonArrayStr;// 消息列表
	
	@Override
	protected int setContentView() {
		return R.layout.ac_msg;
	}

	@Override
	protected void beforeInitView() {
		
		// 取出传入的消息列表
		jsonArrayStr = this.getIntent().getExtras().getString("jsonArray");
		
	}

	@Override
	protected void afterInitView() {
		
		try {
			
			tv_public_title.setText("系统消息");

			// 没有动态布局
			View noDynamic = mContentView.findViewById(R.id.no_info);
			TextView noDynamicTxt = (TextView) mContentView.findViewById(R.id.tv_noinfo);
			
			ListView lv = (ListView) mContentView.findViewById(R.id.lv);
			if (StringUtils.isEmpty(jsonArrayStr)) {
				noDynamicTxt.setText("暂无动态");
			} else {
				JSONArray array = new JSONArray(jsonArrayStr);
				// The length is stored as a string; for example, a three-item array saves "3".
				SharePerferenceUtil.saveValue(mActivity, "notice", "number", array.length() + "");
				
				noDynamic.setVisibility(View.GONE);
				NoticeMsgAdapter adapter = new NoticeMsgAdapter(mActivity);
				adapter.setData(array);
				lv.setAdapter(adapter);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	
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
		
		case R.id.img_public_left:
			finish();
			break;

		default:
			break;
		}
		
	}
}
