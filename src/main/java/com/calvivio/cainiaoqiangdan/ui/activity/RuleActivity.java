/*
 * Shows the usage-rules screen. The layout supplies the content and afterInitView sets the title.
 * The title bar's back button closes the screen, and the remaining BaseActivity hooks do nothing.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.view.View;

import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;

public class RuleActivity extends BaseActivity {


    @Override
    protected int setContentView() {
        return R.layout.ac_rule;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void afterInitView() {
        tv_public_title.setText("使用规则");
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
