/*
 * Renders each order in the grab-order list as a row and opens DetailActivity with the order id
 * when the row is tapped. The numeric codes in OrderBean are mapped to labels from the lookup
 * arrays. getView reuses rows through a ViewHolder kept as the view tag, then fills every field
 * again, because a recycled row still holds the previous order's text and visibility. setType
 * picks the occupation label, the income heading and the array that applies for the type code.
 * Codes are strings parsed with Integer.parseInt, so each must be numeric and within its array's
 * range.
 */
package com.calvivio.cainiaoqiangdan.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.module.StringUtils;
import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.bean.OrderBean;
import com.calvivio.cainiaoqiangdan.ui.activity.DetailActivity;
import com.calvivio.cainiaoqiangdan.ui.base.MyBaseAdapter;

/**
 * 贷款信息列表
 */
public class LoanItemAdapter extends MyBaseAdapter {

    /**
     * Indexed by creditRecord from 0 to 3. It is the same table MyOrderFgAdapter uses.
     */
    private String[] creditArr = new String[]{"无记录", "良好", "少数逾期", "多数逾期"};
    /**
     * Indexed by nssf from 0 to 6, for every type except students.
     */
    private String[] socailArr = new String[]{"无", "3个月以下", "连续三个月", "连续6个月", "连续1年", "连续2年", "2年以上"};
    //0无，1-3000元以下2-3000元，3-4000元，4-5000元，5-6000元，6-8000元，7-12000元，8-15000元，9-20000元，10-20000元以上
    private String[] monthCardMoneyArr_Officer = new String[]{"无", "3000以下",
            "3000", "4000", "5000", "6000",
            "8000", "12000", "15000", "20000",
            "20000以上"};
    //0 无1 3000元以下2 4000元3 5000元4 8000元5 10000元6 10000元以上
    private String[] monthCardMoneyArr_Free = new String[]{"无", "3000以下",
            "4000", "5000", "8000", "10000", "10000以上"};
    //年流水 0 30万以下 1 30万 2 30-50万 3 50-70万 4 70-100万 5 100万以上
    private String[] annualFlowArr = new String[]{"30万以下", "30万", "30-50万", "50-70万", "70-100万", "100万以上"};

    public LoanItemAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        final OrderBean orderBean = (OrderBean) mDataList.get(position);
        ViewHolder viewHolder;
        // A row is inflated only when there is no view to recycle; its holder is then stored in
        // the tag so later calls skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lv_item_loanning, null);
            viewHolder.img_perfect = (ImageView) convertView.findViewById(R.id.img_perfect);//完美图片
            viewHolder.img_header = (ImageView) convertView.findViewById(R.id.img_header);//头像

            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);//贷款额度

            viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);//公司


            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);//状态
            viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);//城市
            viewHolder.tv_term = (TextView) convertView.findViewById(R.id.tv_term);//贷款期限
            viewHolder.tv_month_money = (TextView) convertView.findViewById(R.id.tv_month_money);//打卡工资/年流水/收入
            viewHolder.tv_credit = (TextView) convertView.findViewById(R.id.tv_credit);//信用记录
            viewHolder.tv_social = (TextView) convertView.findViewById(R.id.tv_social);//社保

            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);//多久前
            viewHolder.tv_cardmoneytop = (TextView) convertView.findViewById(R.id.tv_cardmoneytop);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText("姓名:" + orderBean.getName());
        viewHolder.tv_money.setText("额度:" + orderBean.getLoanAmount());//贷款额度
        viewHolder.tv_time.setText(orderBean.getAgo() + "前");


        //根据 订单状态进行设置
        int status = Integer.parseInt(orderBean.getStatus());
        // Only status 0 counts as open; any other code shows the ended badge, so "2" displays 已结束.
        if (status == 0) {
            viewHolder.tv_status.setBackgroundResource(R.drawable.shape_greenconner_greenfill_3conner);
            viewHolder.tv_status.setText("抢单中");
        } else {
            viewHolder.tv_status.setBackgroundResource(R.drawable.shape_brownconner_brownfill_3conner);
            viewHolder.tv_status.setText("已结束");
        }
        viewHolder.tv_city.setText(orderBean.getCurrentCity());//居住城市
        viewHolder.tv_term.setText(orderBean.getLoanPeriod());//贷款期间
        // For example, creditRecord "2" selects 少数逾期.
        viewHolder.tv_credit.setText(creditArr[Integer.parseInt(orderBean.getCreditRecord())]);


        // The badge is hidden explicitly in the else branch so a recycled row does not keep the
        // previous order's badge.
        if (1 == Integer.parseInt(orderBean.getQuality())) {
            viewHolder.img_perfect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_perfect.setVisibility(View.GONE);//订单质量
        }

        int type = Integer.parseInt(orderBean.getType());
        setType(type, viewHolder.tv_cardmoneytop, viewHolder.tv_company, viewHolder.tv_social, viewHolder.tv_month_money, orderBean);


        //根据性别切换图片
        int sex = Integer.parseInt(orderBean.getSex());
        // Code 0 selects default_person and any other code selects default_head_fmal.
        if (sex == 0) {//女生1
            viewHolder.img_header.setBackgroundResource(R.mipmap.default_person);
        } else {
            viewHolder.img_header.setBackgroundResource(R.mipmap.default_head_fmal);
        }
        // A new listener is set on every bind so a recycled row opens its current order, not the
        // one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderBean.getId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 根据职业类型设置职业、社保和收入显示
     */
    private void setType(int type, TextView tv_cardmoneytop, TextView tv_company, TextView tv_social, TextView tv_month_money, OrderBean orderBean) {
        // The heading is reset first because types 3, 4 and 5 overwrite it; without the reset a
        // recycled row would keep 月收入 or 年流水. A type outside 0–6 matches no case and leaves the
        // occupation, social and income views unchanged.
        tv_cardmoneytop.setText("打卡工资");
        switch (type) {
            // Types 0, 1, 2 and 6 read monthlyCardWage through the officer table; for example "7"
            // shows 12000. An empty value shows 暂无 instead of being parsed.
            case 0://（在校学生）
                tv_company.setText("职业：学生");//学生
                // For students the social field is a fixed text and nssf is not read.
                tv_social.setText("学生无");
                if (StringUtils.isEmpty(orderBean.getMonthlyCardWage())) {
                    tv_month_money.setText("暂无");
                } else {
                    tv_month_money.setText(monthCardMoneyArr_Officer[Integer.parseInt(orderBean.getMonthlyCardWage())]);
                }
                break;

            case 1://（上班族）
                tv_company.setText("职业：上班族");//上班族
                tv_social.setText(socailArr[Integer.parseInt(orderBean.getNssf())]);
                if (StringUtils.isEmpty(orderBean.getMonthlyCardWage())) {
                    tv_month_money.setText("暂无");
                } else {
                    tv_month_money.setText(monthCardMoneyArr_Officer[Integer.parseInt(orderBean.getMonthlyCardWage())]);
                }
                break;
            case 2://（公务员/事业编制）
                tv_company.setText("职业：公务员/事业编制");//公务员/事业编制
                tv_social.setText(socailArr[Integer.parseInt(orderBean.getNssf())]);
                if (StringUtils.isEmpty(orderBean.getMonthlyCardWage())) {
                    tv_month_money.setText("暂无");
                } else {
                    tv_month_money.setText(monthCardMoneyArr_Officer[Integer.parseInt(orderBean.getMonthlyCardWage())]);
                }
                break;
            // Freelancers read monthlyIncome through the smaller table; for example "4" shows
            // 8000.
            case 3://（自由职业）
                tv_company.setText("职业：自由职业");//自由职业
                tv_cardmoneytop.setText("月收入");
                tv_social.setText(socailArr[Integer.parseInt(orderBean.getNssf())]);
                if (StringUtils.isEmpty(orderBean.getMonthlyIncome())) {
                    tv_month_money.setText("暂无");
                } else {
                    tv_month_money.setText(monthCardMoneyArr_Free[Integer.parseInt(orderBean.getMonthlyIncome())]);
                }
                break;

            // Types 4 and 5 read annualFlow under the 年流水 heading; for example "2" shows 30-50万.
            case 4://（个体户）
                tv_company.setText("职业：个体户");//个体户
                tv_cardmoneytop.setText("年流水");
                tv_social.setText(socailArr[Integer.parseInt(orderBean.getNssf())]);
                if (StringUtils.isEmpty(orderBean.getAnnualFlow())) {
                    tv_month_money.setText("暂无");
                } else {
                    tv_month_money.setText(annualFlowArr[Integer.parseInt(orderBean.getAnnualFlow())]);
                }
                break;

            case 5://（企业主）
                tv_company.setText("职业：企业主");//企业主
                tv_cardmoneytop.setText("年流水");
                tv_social.setText(socailArr[Integer.parseInt(orderBean.getNssf())]);
                if (StringUtils.isEmpty(orderBean.getAnnualFlow())) {
                    tv_month_money.setText("暂无");
                } else {
                    tv_month_money.setText(annualFlowArr[Integer.parseInt(orderBean.getAnnualFlow())]);
                }
                break;
            case 6://上班族(刚毕业4年以内)
                tv_company.setText("职业：上班族(刚毕业4年以内)");//上班族(刚毕业4年以内)
                tv_social.setText(socailArr[Integer.parseInt(orderBean.getNssf())]);
                if (StringUtils.isEmpty(orderBean.getMonthlyCardWage())) {
                    tv_month_money.setText("暂无");
                } else {
                    tv_month_money.setText(monthCardMoneyArr_Officer[Integer.parseInt(orderBean.getMonthlyCardWage())]);
                }
                break;

        }
    }

    private class ViewHolder {
        public TextView tv_name, tv_money, tv_company, tv_status, tv_city, tv_term, tv_month_money, tv_social, tv_credit, tv_time, tv_cardmoneytop;
        public ImageView img_perfect, img_header;
    }
}
