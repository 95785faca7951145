/*
 * Shows one loan order fetched from the server by id and lets a logged-in, verified user grab it
 * and phone the customer. beforeInitView reads the order id from the intent. afterInitView binds
 * the views and requests the order, and afterConnectSuccess tells replies apart by their flag
 * string. The order reply is parsed with Gson into mOrderBean, and bindData2View then fills every
 * field and appends the occupation rows. A grab reply stores the customer's number and the new
 * balance and offers to call at once, while callNum notifies the server before dialling.
 * mOrderBean is shared state: the click listeners that read it are attached only in bindData2View,
 * after it has been set.
 */
package com.calvivio.cainiaoqiangdan.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.utils.module.StringUtils;
import com.utils.module.android.ToastUtil;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.bean.OrderBean;
import com.calvivio.cainiaoqiangdan.constance.UserData;
import com.calvivio.cainiaoqiangdan.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷款详情
 */
public class DetailActivity extends BaseActivity {
    private TextView  tv_name, tv_phone, tv_noinfo, tv_status, tv_age, tv_sex, tv_work_city, tv_home_city, tv_credit, tv_credit_status, tv_assest, tv_mort, tv_debt, tv_loan_term, tv_loan_money, tv_date, tv_idenfity, tv_order_price,tv_isperfect;
    /**
     * ll_NoInfo is the loading placeholder, hidden once the order detail arrives.
     */
    private View ll_contact, ll_NoInfo;
    private ImageView img_header;
    private TextView start_order;
    private OrderBean mOrderBean;
    /**
     * Indexed by the age code the server sends, so code "3" shows "30-40岁"; any code outside 0..5
     * throws ArrayIndexOutOfBoundsException in bindData2View.
     */
    private String[] arr_ages = {"18-22岁", "22-26岁", "26-30岁", "30-40岁", "40-50岁", "50-60岁"};
    private String[] idenfity_Student = {"school", "grade", "educationalSystem"};
    private String[] idenfity_Boss = {"companyName", "plantingDuration", "annualFlow"};
    private String[] idenfity_Officer = {"education", "graduateTime", "company", "workingYears", "nssf", "cpf", "cpfQuota", "monthlyCardWage", "monthlyCashWage"};
    private String[] idenfity_Free = {"monthlyIncome"};
    private String[] idenfity_Business = {"businessLicense", "plantingDuration", "annualFlow"};
    /**
     * These tables are indexed by the parsed server codes, e.g. credit record "2" gives "少数逾期".
     * Index 0 means "无" here and in mArr_Debt, but "可抵押" in mArr_Mort.
     */
    private String[] mArr_HaveCreditCard = {"无", "有"};
    private String[] mArr_CreditCardStatus = {"无记录", "良好", "少数逾期", "多数逾期"};
    private String[] mArr_Assets = {"无", "房产", "车辆", "人寿保险", "其他"};
    private String[] mArr_Mort = {"可抵押", "不抵押"};
    private String[] mArr_Debt = {"无", "有"};
    /**
     * Set once from the intent and sent with both the detail request and the grab request.
     */
    private String mOrderId;
    /**
     * Holds one inflated row per occupation field. Rows are appended on each bindData2View call,
     * and nothing in this class removes earlier ones.
     */
    private LinearLayout ll_identify;

    @Override
    protected int setContentView() {
        // Layout resource handed to the base activity, which inflates it into mContentView.
        return R.layout.ac_detail;
    }

    @Override
    protected void beforeInitView() {
        // The caller must start this activity with an "orderId" extra; getExtras() returns null
        // when there are no extras at all, and the call chain would then throw.
        mOrderId = getIntent().getExtras().getString("orderId");
    }

    @Override
    protected void afterInitView() {
        // tv_public_title belongs to the base activity's title bar, not to ac_detail.
        tv_public_title.setText("贷款详情");

        ll_NoInfo = mContentView.findViewById(R.id.no_info);
        tv_phone = (TextView) mContentView.findViewById(R.id.tv_phone);
        tv_noinfo = (TextView) mContentView.findViewById(R.id.tv_noinfo);
        img_header = (ImageView) mContentView.findViewById(R.id.img_header);
        start_order = (TextView) mContentView.findViewById(R.id.start_order);
        tv_debt = (TextView) mContentView.findViewById(R.id.tv_debt);
        tv_mort = (TextView) mContentView.findViewById(R.id.tv_mort);
        tv_assest = (TextView) mContentView.findViewById(R.id.tv_assest);
        tv_credit_status = (TextView) mContentView.findViewById(R.id.tv_credit_status);
        tv_credit = (TextView) mContentView.findViewById(R.id.tv_credit);
        tv_home_city = (TextView) mContentView.findViewById(R.id.tv_home_city);
        tv_work_city = (TextView) mContentView.findViewById(R.id.tv_work_city);
        tv_sex = (TextView) mContentView.findViewById(R.id.tv_sex);
        tv_age = (TextView) mContentView.findViewById(R.id.tv_age);
        tv_status = (TextView) mContentView.findViewById(R.id.tv_status);
        tv_loan_term = (TextView) mContentView.findViewById(R.id.tv_loan_term);
        tv_loan_money = (TextView) mContentView.findViewById(R.id.tv_loan_money);
        tv_isperfect=(TextView)mContentView.findViewById(R.id.tv_isperfect);
        tv_date = (TextView) mContentView.findViewById(R.id.tv_date);

        tv_name = (TextView) mContentView.findViewById(R.id.tv_name);
        tv_idenfity = (TextView) mContentView.findViewById(R.id.tv_idenfity);

        tv_order_price = (TextView) mContentView.findViewById(R.id.tv_order_price);

        ll_identify = (LinearLayout) mContentView.findViewById(R.id.ll_identify);

        // Stays visible until afterConnectSuccess hides ll_NoInfo; on failure only a toast is
        // shown, so the text remains.
        tv_noinfo.setText("数据正在加载中...");
        // The last argument is the flag that comes back to afterConnectSuccess, where the same
        // string selects the order-detail branch.
        mService.getOrderDetail(mOrderId, UserData.token, "amaldar/getOrderById");
    }

    /**
     * Left empty, as is initView; the data arrives asynchronously, so all binding happens in
     * bindData2View.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }


    @Override
    protected void bindData2View() {
        tv_order_price.setText(mOrderBean.getPrice());

        if (Integer.parseInt(mOrderBean.getSex()) == 0) {
            img_header.setBackgroundResource(R.mipmap.default_person);
        } else {
            img_header.setBackgroundResource(R.mipmap.default_head_fmal);
        }
        tv_name.setText(mOrderBean.getName());
        tv_date.setText(mOrderBean.getApplicationTime());

        // Quality 1 shows the badge; INVISIBLE, unlike GONE, keeps its space so the layout does
        // not shift.
        if(1==Integer.parseInt(mOrderBean.getQuality())){
            tv_isperfect.setVisibility(View.VISIBLE);
        }else{
            tv_isperfect.setVisibility(View.INVISIBLE);
        }
        tv_loan_money.setText(mOrderBean.getLoanAmount());
        tv_loan_term.setText(mOrderBean.getLoanPeriod());
        // The listener is attached even without a number, so onClick can show the "grab first"
        // toast instead of dialling.
        tv_phone.setOnClickListener(this);
        // An empty number leaves the layout's default text in place; the number is filled in later
        // by the grab reply.
        if (!StringUtils.isEmpty(mOrderBean.getMobileNo())) {
            tv_phone.setText(mOrderBean.getMobileNo());
        }

        // Status 0 means the order is open, and only then does start_order get a click listener; 1
        // means ended, and any other value is shown as contacted, with the button greyed out.
        int status = Integer.parseInt(mOrderBean.getStatus());
        if (status == 0) {
            tv_status.setBackgroundResource(R.drawable.shape_greenconner_greenfill_3conner);
            tv_status.setText("抢单中");
            start_order.setOnClickListener(this);
        } else if (1 == status) {
            tv_status.setBackgroundResource(R.drawable.shape_brownconner_brownfill_3conner);
            tv_status.setText("已结束");
            start_order.setText("单子已被抢");
            start_order.setBackgroundResource(R.color.tv_gray);
        } else {
            tv_status.setBackgroundResource(R.drawable.shape_yellowconner_yellowfill_3conner);
            tv_status.setText("已联系");
            start_order.setText("单子已联系");
            start_order.setBackgroundResource(R.color.tv_gray);
        }

        // Example: age "2" indexes arr_ages[2] and shows "26-30岁".
        tv_age.setText(arr_ages[Integer.parseInt(mOrderBean.getAge())]);
        if (Integer.parseInt(mOrderBean.getSex()) == 0) {
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }
        tv_work_city.setText(mOrderBean.getCurrentCity());
        tv_home_city.setText(mOrderBean.getFamilyRegisterCity());
        // Example: haveCreditcard "1" gives "有" and creditRecord "0" gives "无记录"; asset, pledge
        // and isDebt below follow the same pattern.
        tv_credit.setText(mArr_HaveCreditCard[Integer.parseInt(mOrderBean.getHaveCreditcard())]);
        tv_credit_status.setText(mArr_CreditCardStatus[Integer.parseInt(mOrderBean.getCreditRecord())]);

        tv_assest.setText(mArr_Assets[Integer.parseInt(mOrderBean.getAsset())]);
        tv_mort.setText(mArr_Mort[Integer.parseInt(mOrderBean.getPledge())]);
        tv_debt.setText(mArr_Debt[Integer.parseInt(mOrderBean.getIsDebt())]);

        // The occupation type picks which extra rows go into ll_identify.
        idenfityLayout(Integer.parseInt(mOrderBean.getType()));

    }

    /**
     * 职业信息
     * @param type
     */
    private void idenfityLayout(int type) {
        // Types 1, 2 and 6 share the officer rows. A type outside 0..6 sets no label and adds no
        // rows, so tv_idenfity keeps its layout text.
        switch (type) {
            case 0:
                tv_idenfity.setText("职业信息 : 学生");
                identify_student();
                break;
            case 1:
                tv_idenfity.setText("职业信息 : 上班族");
                idenfity_officer();
                break;
            case 2:
                tv_idenfity.setText("职业信息 : 公务员/事业编制");
                idenfity_officer();
                break;
            case 3:
                tv_idenfity.setText("职业信息 : 自由职业");
                idenfity_free();
                break;
            case 4:
                tv_idenfity.setText("职业信息 : 个体户");
                identify_business();
                break;
            case 5:
                tv_idenfity.setText("职业信息 : 企业主");
                identify_boss();
                break;
            case 6:
                tv_idenfity.setText("职业信息 : 上班族(刚毕业4年以内)");
                idenfity_officer();
                break;
        }

    }

    /**
     * 上班族
     */
    private void idenfity_officer() {
        // Local lookup tables for the officer codes. arr_money starts with "无" at index 0, while
        // idenfity_free's table starts with "3000以下", so the same code means different amounts.
        String[] arr_educ = {"大专", "本科", "研究生", "博士", "其他"};
        String[] arr_educ_time = {"其他", "2012年", "2013年", "2014年", "2015年", "2016年"};
        String[] arr_terms = {"不足3个月", "3-5个月", "6-11个月", "1年", "1-2年", "2-3年", "3年以上"};
        String[] arr_social = {"无社保", "3个月以下", "连续3个月", "连续6个月", "连续1年", "连续2年", "2年以上"};
        String[] arr_publicHouse = {"无公积金", "3个月以下", "连续3个月", "连续6个月", "连续1年", "连续2年", "2年以上"};
        String[] arr_money = {"无", "3000以下 ", "3000", "4000", "5000", "6000", "8000", "12000", "15000", "20000", "20000以上"};

        // Each row inflates item_detail_ientify, with tv_type as the label and tv_credit as the
        // value. Every second row gets the page_color background, giving alternating stripes
        // across the nine rows.
        View view1_officer = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view1_officer.findViewById(R.id.tv_type)).setText("工作单位");
        ((TextView) view1_officer.findViewById(R.id.tv_credit)).setText(mOrderBean.getCompany());
        ll_identify.addView(view1_officer);

        View view2_officer = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view2_officer.findViewById(R.id.tv_type)).setText("工作年限");
        ((TextView) view2_officer.findViewById(R.id.tv_credit)).setText(arr_terms[Integer.parseInt(mOrderBean.getWorkingYears())]);
        view2_officer.setBackgroundResource(R.color.page_color);
        ll_identify.addView(view2_officer);

        View view3_officer = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view3_officer.findViewById(R.id.tv_type)).setText("社保缴纳");
        ((TextView) view3_officer.findViewById(R.id.tv_credit)).setText(arr_social[Integer.parseInt(mOrderBean.getNssf())]);
        ll_identify.addView(view3_officer);

        View view4_officer = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view4_officer.findViewById(R.id.tv_type)).setText("公积金缴纳");
        ((TextView) view4_officer.findViewById(R.id.tv_credit)).setText(arr_publicHouse[Integer.parseInt(mOrderBean.getCpf())]);
        view4_officer.setBackgroundResource(R.color.page_color);
        ll_identify.addView(view4_officer);

        View view5_officer = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view5_officer.findViewById(R.id.tv_type)).setText("公积金缴纳额度(元)");
        ((TextView) view5_officer.findViewById(R.id.tv_credit)).setText(mOrderBean.getCpfQuota());
        ll_identify.addView(view5_officer);

        View view6_officer = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view6_officer.findViewById(R.id.tv_type)).setText("月打卡工资");
        ((TextView) view6_officer.findViewById(R.id.tv_credit)).setText(arr_money[Integer.parseInt(mOrderBean.getMonthlyCardWage())]);
        view6_officer.setBackgroundResource(R.color.page_color);
        ll_identify.addView(view6_officer);

        View view7_officer = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view7_officer.findViewById(R.id.tv_type)).setText("月现金工资");
        ((TextView) view7_officer.findViewById(R.id.tv_credit)).setText(arr_money[Integer.parseInt(mOrderBean.getMonthlyCashWage())]);
        ll_identify.addView(view7_officer);

        View view8_officer = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view8_officer.findViewById(R.id.tv_type)).setText("学历");
        ((TextView) view8_officer.findViewById(R.id.tv_credit)).setText(arr_educ[Integer.parseInt(mOrderBean.getEducation())]);
        view8_officer.setBackgroundResource(R.color.page_color);
        ll_identify.addView(view8_officer);

        View view9_officer = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view9_officer.findViewById(R.id.tv_type)).setText("毕业时间");
        ((TextView) view9_officer.findViewById(R.id.tv_credit)).setText(arr_educ_time[Integer.parseInt(mOrderBean.getGraduateTime())]);
        ll_identify.addView(view9_officer);

    }

    /**
     * student
     */
    private void identify_student() {
        String[] term = {"统招全日制四年本科", "统招全日制五年本科", "统招全日制三年大专", "其他"};
        String[] grad = {"大一", "大二", "大三", "大四", "大五"};

        // The student rows are built first and attached together at the end, in label order; only
        // the middle row is striped.
        View view1_student = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view1_student.findViewById(R.id.tv_type)).setText("就读学校");
        ((TextView) view1_student.findViewById(R.id.tv_credit)).setText(mOrderBean.getSchool());

        View view2_student = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view2_student.findViewById(R.id.tv_type)).setText("学制");
        ((TextView) view2_student.findViewById(R.id.tv_credit)).setText(term[Integer.parseInt(mOrderBean.getEducationalSystem())]);
        view2_student.setBackgroundResource(R.color.page_color);

        View view3_student = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view3_student.findViewById(R.id.tv_type)).setText("年级");
        ((TextView) view3_student.findViewById(R.id.tv_credit)).setText(grad[Integer.parseInt(mOrderBean.getGrade())]);

        ll_identify.addView(view1_student);
        ll_identify.addView(view2_student);
        ll_identify.addView(view3_student);
    }

    /**
     * 自由职业
     */
    private void idenfity_free() {
        // A single row, so no striping is applied.
        String[] arr_money = {"3000以下", "3000", "5000", "8000", "10000", "10000以上"};
        View view1_free = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view1_free.findViewById(R.id.tv_type)).setText("月收入(元)");
        ((TextView) view1_free.findViewById(R.id.tv_credit)).setText(arr_money[Integer.parseInt(mOrderBean.getMonthlyIncome())]);
        ll_identify.addView(view1_free);

    }

    /**
     * 个体户
     */
    private void identify_business() {
        // Here index 0 means "有", the reverse of mArr_HaveCreditCard in the fields above.
        String[] arr_right = {"有", "无"};
        String[] arr_term = {"1年以下", "1年", "1-2年", "2-3年", "3年以上"};
        String[] arr_money = {"30万以下", "30万", "30-50万", "50-70万", "70-100万", "100万以上"};

        View view1_business = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view1_business.findViewById(R.id.tv_type)).setText("营业执照");
        ((TextView) view1_business.findViewById(R.id.tv_credit)).setText(arr_right[Integer.parseInt(mOrderBean.getBusinessLicense())]);

        View view2_business = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view2_business.findViewById(R.id.tv_type)).setText("经营年限");
        ((TextView) view2_business.findViewById(R.id.tv_credit)).setText(arr_term[Integer.parseInt(mOrderBean.getPlantingDuration())]);
        view2_business.setBackgroundResource(R.color.page_color);


        View view3_business = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view3_business.findViewById(R.id.tv_type)).setText("年流水");
        ((TextView) view3_business.findViewById(R.id.tv_credit)).setText(arr_money[Integer.parseInt(mOrderBean.getAnnualFlow())]);

        ll_identify.addView(view1_business);
        ll_identify.addView(view2_business);
        ll_identify.addView(view3_business);


    }

    /**
     * 企业主
     */
    private void identify_boss() {
        // Uses the same duration and turnover tables as identify_business; the company name is
        // shown as sent instead of a licence code.
        String[] arr_term = {"1年以下", "1年", "1-2年", "2-3年", "3年以上"};
        String[] arr_money = {"30万以下", "30万", "30-50万", "50-70万", "70-100万", "100万以上"};

        View view1_boss = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view1_boss.findViewById(R.id.tv_type)).setText("公司全称");
        ((TextView) view1_boss.findViewById(R.id.tv_credit)).setText(mOrderBean.getCompanyName());

        View view2_boss = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view2_boss.findViewById(R.id.tv_type)).setText("经营年限");
        ((TextView) view2_boss.findViewById(R.id.tv_credit)).setText(arr_term[Integer.parseInt(mOrderBean.getPlantingDuration())]);
        view2_boss.setBackgroundResource(R.color.page_color);


        View view3_boss = View.inflate(mActivity, R.layout.item_detail_ientify, null);
        ((TextView) view3_boss.findViewById(R.id.tv_type)).setText("年流水");
        ((TextView) view3_boss.findViewById(R.id.tv_credit)).setText(arr_money[Integer.parseInt(mOrderBean.getAnnualFlow())]);

        ll_identify.addView(view1_boss);
        ll_identify.addView(view2_boss);
        ll_identify.addView(view3_boss);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                // Until a grab succeeds the bean carries no number, so tapping the phone only
                // shows a hint.
                if (StringUtils.isEmpty(mOrderBean.getMobileNo())) {
                    ToastUtil.showToast(mActivity, "抢单之后才可联系客户~");
                    return;
                }
                callNum();
                break;
            case R.id.img_public_left:
                finish();
                break;
            case R.id.start_order:
                // Without a token the user is sent to log in, and no request is made.
                if (StringUtils.isEmpty(UserData.token)) {
                    ToastUtil.showToast(mActivity, "请先登录");
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // The user's own verification status, parsed from UserData: 2 allows grabbing, 1
                // only shows a toast, and any other value opens IdenfityActivity.
                int status = Integer.parseInt(UserData.getInstance().getStatus());
                if (2 == status) {
                    // The reply returns to afterConnectSuccess under the "amaldar/vieForOrder"
                    // flag.
                    mService.startOrder(mOrderId, UserData.token, "amaldar/vieForOrder");
                } else if (1 == status) {
                    ToastUtil.showToast(mActivity, "实名认证通过之后才可抢单哦~");
                } else {
                    ToastUtil.showToast(mActivity, "请先通过实名认证");
                    Intent intent = new Intent(mActivity, IdenfityActivity.class);
                    startActivity(intent);

                }
                break;
            default:
                break;

        }

    }

    @Override
    public void afterConnectFail(String flag, JSONObject result) throws JSONException {
        super.afterConnectFail(flag, result);
        // A null result falls back to code 0, so only a reply that carries code 502 triggers the
        // extra step below.
        int code = result == null ? 0 : result.optInt("code");
        // The message is read from the nested "data" object, not from the top level of the
        // response. Without a reply or its data a network error text is shown.
        JSONObject data = result == null ? null : result.optJSONObject("data");
        String msg = data == null ? "网络异常" : data.optString("msg");
        ToastUtil.showToast(mActivity, msg);
        // Besides the toast, code 502 opens RechargeActivity; this is checked for every failing
        // request, whatever its flag.
        if (502 == code) {
            Intent intent = new Intent(mActivity, RechargeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void afterConnectSuccess(String flag, JSONObject request) throws JSONException {
        // A null reply is ignored without any message.
        if (request != null) {
            if ("amaldar/getOrderById".equals(flag)) {
                // Hides the loading placeholder before binding.
                ll_NoInfo.setVisibility(View.GONE);
                JSONObject obj = request.optJSONObject("data");
                Gson gson = new Gson();
                // Gson maps the "data" object onto OrderBean fields. optJSONObject returns null
                // when "data" is missing, and obj.toString() would then throw, so the reply must
                // contain it.
                mOrderBean = gson.fromJson(obj.toString(), OrderBean.class);
                bindData2View();
            } else if ("amaldar/vieForOrder".equals(flag)) {
                JSONObject obj = request.optJSONObject("data");
                // Storing the number in the bean lets later taps on tv_phone and callNum use it
                // instead of showing the hint.
                mOrderBean.setMobileNo(obj.optString("mobile_no"));
                // The new balance from the grab reply is written into the shared UserData
                // instance.
                UserData.getInstance().setBlance(obj.optString("balance"));
                tv_phone.setText(mOrderBean.getMobileNo());

                  // Confirming dismisses the dialog, calls the customer and marks the order as
                  // contacted on screen; cancelling only dismisses it.
                  new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("抢单成功")
                        .setContentText("抢单成功,是否立即联系客户")
                        .setCancelText("稍后再说")
                        .setConfirmText("拨打电话")
                        .showCancelButton(true)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                callNum();
                                // This status change is local to the screen, and the order is not
                                // fetched again.
                                tv_status.setBackgroundResource(R.drawable.shape_yellowconner_yellowfill_3conner);
                                tv_status.setText("已联系");
                                start_order.setText("单子已联系");
                                start_order.setBackgroundResource(R.color.tv_gray);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();

                // Runs right after show(), before the user picks either button.
                // setClickable(false) stops a second grab request, and choosing call later
                // overwrites the text with "单子已联系".
                start_order.setText("单子已被抢");
                start_order.setClickable(false);
                start_order.setBackgroundResource(R.color.tv_gray);
            }
        }
    }

    /**
     * 拨打电话
     */
    private void callNum() {
        //通知服务器
        mService.contactConfirm("amaldar/contactOrder", UserData.token, mOrderBean.getId());
        // The contactConfirm request is issued first, in the same method, and the call starts
        // right after it. ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mOrderBean.getMobileNo()));
        startActivity(intent);
    }
}
