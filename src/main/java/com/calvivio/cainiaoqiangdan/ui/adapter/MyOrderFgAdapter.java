/*
 * Lists the user's own orders. Each row shows a status badge, the name, the application time, the
 * occupation with the loan amount, and the city with the credit record. Tapping a row opens
 * DetailActivity with the order id. Rows are reused through a ViewHolder kept in the view tag and
 * refilled on every getView call. Codes in OrderBean are numeric strings parsed with
 * Integer.parseInt, so a non-numeric value throws NumberFormatException.
 */
package com.calvivio.cainiaoqiangdan.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivio.cainiaoqiangdan.R;
import com.calvivio.cainiaoqiangdan.bean.OrderBean;
import com.calvivio.cainiaoqiangdan.ui.activity.DetailActivity;
import com.calvivio.cainiaoqiangdan.ui.base.MyBaseAdapter;

public class MyOrderFgAdapter extends MyBaseAdapter {

    private String[] mArr_CreditCardStatus = new String[]{"无记录", "良好", "少数逾期", "多数逾期"};

    public MyOrderFgAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads mDataList directly and does not use getItem or getItemId, which return
        // null and 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {

        final OrderBean bean = (OrderBean) mDataList.get(position);
        ViewHolder viewHolder;

        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = View.inflate(mActivity, R.layout.my_order, null);
            viewHolder.tv_company = (TextView) contentView.findViewById(R.id.tv_company);
            viewHolder.tv_identfy = (TextView) contentView.findViewById(R.id.tv_identfy);
            viewHolder.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
            viewHolder.tv_data = (TextView) contentView.findViewById(R.id.tv_data);
            viewHolder.tv_status = (TextView) contentView.findViewById(R.id.tv_status);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // Three states: 0 is open (green), 1 is not yet contacted (red), and any other code is
        // contacted (yellow).
        int status = Integer.parseInt(bean.getStatus());
        if (status == 0) {
            viewHolder.tv_status.setText("抢单中");
            viewHolder.tv_status.setBackgroundResource(R.drawable.shape_greenconner_greenfill_3conner);
        } else if (1 == status) {
            viewHolder.tv_status.setText("未联系");
            viewHolder.tv_status.setBackgroundResource(R.drawable.shape_red2conner_red2fill_3conner);
        } else {
            viewHolder.tv_status.setBackgroundResource(R.drawable.shape_yellowconner_yellowfill_3conner);
            viewHolder.tv_status.setText("已联系");
        }
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_data.setText(bean.getApplicationTime());
        idenfityLayout(Integer.parseInt(bean.getType()), viewHolder.tv_identfy, bean);
        // For example, a current city and creditRecord "1" give the city followed by ",信用记录良好".
        viewHolder.tv_company.setText(bean.getCurrentCity() + ",信用记录" + mArr_CreditCardStatus[Integer.parseInt(bean.getCreditRecord())]);


        // A listener is set on every bind so a recycled row opens the order it currently shows.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", bean.getId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return contentView;
    }

    /**
     * 根据类型进行显示
     */
    private void idenfityLayout(int type, TextView tv_idenfity, OrderBean bean) {
        // Prefixes the occupation to the loan amount; for example type 3 with amount "5000" shows
        // "自由职业 ￥5000". Any other type matches no case and leaves the view's text unchanged.
        switch (type) {
            case 0:
                tv_idenfity.setText("学生 ￥" + bean.getLoanAmount());
                break;
            case 1:
                tv_idenfity.setText("上班族 ￥" + bean.getLoanAmount());
                break;
            case 2:
                tv_idenfity.setText("公务员/事业编制 ￥" + bean.getLoanAmount());
                break;
            case 3:
                tv_idenfity.setText("自由职业 ￥" + bean.getLoanAmount());
                break;
            case 4:
                tv_idenfity.setText("个体户 ￥" + bean.getLoanAmount());
                break;
            case 5:
                tv_idenfity.setText("企业主 ￥" + bean.getLoanAmount());
                break;
            case 6:
                tv_idenfity.setText("上班族(刚毕业4年以内) ￥" + bean.getLoanAmount());
                break;
        }
    }

    /**
     * Holds the looked-up views so a recycled row is refilled without searching its layout again.
     */
    private class ViewHolder {
        TextView tv_company, tv_identfy, tv_name, tv_data, tv_status;
    }
}
