/*
 * Runs the sign-up screen. It shows a server captcha image, requests an SMS code once the phone
 * and captcha text pass local checks, and submits registration after checking every field in
 * order. BaseActivity drives the lifecycle hooks: afterInitView wires the views and loads the
 * first captcha, and all clicks arrive in onClick. imgFlag is shared between the captcha load and
 * the SMS request, so the SMS call carries the key of the most recently requested image. Both
 * network calls report back through afterConnectSuccess or afterConnectFail, which tell them apart
 * by the flag string passed to mService.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.utils.module.StringUtils;
import com.utils.module.android.ToastUtil;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.constance.AppConfig;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;
import android.os.CountDownTimer;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements TextWatcher {
    /**手机号*/
    private EditText phone_edit;
    /**验证码*/
    private EditText verify_code_edit;
    /**下一步*/
    private TextView next_text;
    /**密码*/
    private EditText pasw_edit;
    /**确认密码*/
    private EditText confirm_edit;
    private EditText et_img_confirm;//图形验证码
    private ImageView vertiy_img;
    private String phone_num;
    /**
     * Captcha text as typed, untrimmed; it is reread from the field on each submit and on each SMS
     * request.
     */
    private String igConfirm;
    private TextView verify_text;
    //随机的字符串(系统毫秒)
    private String imgFlag;
    /**
     * Last countdown started; it stays null until the first SMS request, which is why onDestroy
     * checks before cancelling.
     */
    private MyCount myCount;
    @Override
    protected int setContentView() {
        return R.layout.ac_register;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void afterInitView() {
        tv_public_title.setText("注册");
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        verify_code_edit = (EditText) findViewById(R.id.verify_code_edit);
        // Only the SMS code field is watched, so the next button reacts to edits of that field and
        // not of the phone field.
        verify_code_edit.addTextChangedListener(this);
        next_text = (TextView) findViewById(R.id.next_text);
        et_img_confirm = (EditText) findViewById(R.id.img_confirm_edit);
        next_text.setOnClickListener(this);
        verify_text = (TextView) findViewById(R.id.verify_text);
        verify_text.setOnClickListener(this);
        pasw_edit = (EditText) findViewById(R.id.pasw_edit);
        pasw_edit.setOnClickListener(this);
        confirm_edit = (EditText) findViewById(R.id.confirm_edit);
        confirm_edit.setOnClickListener(this);
        vertiy_img = (ImageView) mContentView.findViewById(R.id.vertiy_img);
        vertiy_img.setOnClickListener(this);
        // Loading here sets imgFlag before the send-code button can be tapped, so the SMS request
        // has a key to send.
        initImg();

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
    private void initImg() {
        // The current time in milliseconds, as a decimal string, is the captcha key. A new key on
        // each load gives Glide a distinct address, so tapping the image fetches a new captcha
        // rather than the cached one.
        imgFlag = System.currentTimeMillis() + "";
        Glide.with(mContext).load("http://www.app.example/captcha/" + imgFlag).placeholder(R.mipmap.aaaaaaaaaaaaaaaaa).crossFade().into(vertiy_img);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in field order and stop at the first failure, showing a toast and leaving
            // through break. For example, password "abc" with confirmation "abd" passes both
            // emptiness checks but fails the equality check. The request is sent only when every
            // check passes.
            case R.id.next_text:
                phone_num = phone_edit.getText().toString();
                if (!StringUtils.isMobileNO(phone_num)){
                    //如果手机号码有误
                    ToastUtil.showToast(mActivity,"请输入正确的手机号码哟");
                    break;
                }
                igConfirm = et_img_confirm.getText().toString();
                if (StringUtils.isEmpty(igConfirm)) {
                    ToastUtil.showToast(mActivity, "请输入正确的图形验证码");
                    break;
                }
                // The SMS code and both passwords are trimmed, while the phone and captcha text
                // are taken as typed.
                String comfirm = verify_code_edit.getText().toString().trim();
                if (StringUtils.isEmpty(comfirm)) {
                    ToastUtil.showToast(mActivity, "请输入正确的验证码");
                    break;
                }
                String pasw = pasw_edit.getText().toString().trim();
                if (StringUtils.isEmpty(pasw)) {
                    ToastUtil.showToast(mActivity, "请输入密码");
                    break;
                }
                String confirm = confirm_edit.getText().toString().trim();
                if (StringUtils.isEmpty(confirm)) {
                    ToastUtil.showToast(mActivity, "请输入确认密码");
                    break;
                }
                if (!pasw.equals(confirm)) {
                    ToastUtil.showToast(mActivity, "两次密码输入不相符");
                    break;
                }
                // The captcha text is not part of this request. The flag string comes back to the
                // afterConnect callbacks, and any flag other than the SMS one is handled there as
                // registration.
                mService.userRegister(phone_num, comfirm, pasw, "amaldar/register",AppConfig.IMSI,false);
                break;

            case R.id.vertiy_img:
                initImg();
                break;

            case R.id.verify_text:
                // onTick makes this view unclickable for the whole countdown and onFinish restores
                // it, so this check skips the SMS request while a countdown is running.
                if (verify_text.isClickable()) {
                    verifyPhone();
                }
                break;

            case R.id.img_public_left:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = s.toString();
        // phone_num is the value read at the last send-code or next tap, not the live field. For
        // example, after a code is sent for a valid number, typing "123456" selects and enables
        // the next button.
        if (StringUtils.isNumber(code)&&code.length()==6&&StringUtils.isMobileNO(phone_num)){
            next_text.setSelected(true);
            next_text.setClickable(true);
        }
    }

    /**
     * 发送短信验证码
     */
    private void verifyPhone() {
        phone_num = phone_edit.getText().toString();
        igConfirm = et_img_confirm.getText().toString();
        if (!StringUtils.isMobileNO(phone_num)) {
            //如果手机号码有误
            ToastUtil.showToast(mActivity, "请输入正确的手机号码哟~");
        } else if (StringUtils.isEmpty(igConfirm)) {
            ToastUtil.showToast(mActivity, "请输入正确的图形验证码");
        } else {
            // The countdown starts as soon as the request is sent, without waiting for the reply,
            // so a failed send still locks the button for the full minute.
            mService.getRegisterConfirm(igConfirm, phone_num, imgFlag, "amaldar/sendVerifyCode",false);
            startCountTime();
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountTime() {
        // 60000 ms in total with a tick every 1000 ms; onTick divides by 1000, so a tick at 59400
        // ms shows 59.
        myCount = new MyCount(60000, 1000);
        myCount.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown updates this screen's views, so it ends with the screen.
        if (myCount != null) myCount.cancel();
    }

    @Override
    public void afterConnectFail(String flag, JSONObject request) throws JSONException {

        // The reply is unwrapped to its "data" object. With no reply or no "data", a fixed failure
        // text is shown; otherwise its "msg" is shown even when empty.
        String msg;
        if (request!=null){
             request = request.optJSONObject("data");
        }
        if ("amaldar/sendVerifyCode".equals(flag)) {
            if (request==null) {
                msg = "短信发送失败";
            }else{
                msg = request.optString("msg");
            }

        }else{
            if (request==null) {
                msg = "注册失败";
            }else{
                msg = request.optString("msg");
            }
        }
        ToastUtil.showToast(mActivity, msg);

    }

    @Override
    public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
        String msg;
        if (request!=null){
            request = request.optJSONObject("data");
        }
        // For the SMS reply, a missing "data" object falls back to a fixed success text. For
        // registration, the data object, when there is one, is passed to UserData login and the
        // screen closes.
        if ("amaldar/sendVerifyCode".equals(flag)) {
            if (request==null) {
                msg = "短信发送成功";
            }else{
                msg = request.optString("msg");
            }
            ToastUtil.showToast(mActivity, msg);
        } else {
            // Unlike the SMS branch, an empty "msg" here also falls back to the fixed success
            // text.
            if (request == null || StringUtils.isEmpty(request.optString("msg"))){
                msg = "注册成功";
            }else{
                msg = request.optString("msg");
            }
            ToastUtil.showToast(mActivity, msg);
            if (request != null) UserData.getInstance().login(request);
            finish();
        }
    }


    /*内部类 定义一个倒计时*/
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and makes the button tappable again so another code can be
            // requested.
            verify_text.setText("获取验证码");
            verify_text.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verify_text.setText(millisUntilFinished / 1000 + "秒后可再发");
            verify_text.setClickable(false);
        }
    }
}
