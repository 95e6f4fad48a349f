/*
 * Lists payment channels with a check icon and keeps at most one selected. The selected position
 * lives in currentItem, and the check icon of each inflated row is remembered in imageViews by
 * position. This lets a tap on one row clear the previous row's icon directly, without a full
 * refresh. Channel codes are turned into display names and descriptions in getView.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.model.PaywayModel;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * PayWay适配器
 */

public class PaywayAdapter extends BaseAdapter {

    private static final String PATTERN = "推荐有%s的人使用";

    private static final class ViewHolder {
        ImageView pay_icon;
        TextView pay_name;
        TextView pay_description;
        ImageView pay_check;
    }

    Context context;

    /**
     * Starts at 0, so the first channel is preselected after setData. It is -1 when the user has
     * tapped the selected row again to clear it.
     */
    private int currentItem;
    /**
     * Sized to the item count by setData, so setData must run before any getView call. Slots stay
     * null for rows that have not been inflated yet.
     */
    private ImageView[] imageViews;

    private List<PaywayModel> payways;

    private final int id_pay_icon;
    private final int id_pay_name;
    private final int id_pay_description;
    private final int id_pay_check;


    public PaywayAdapter(Context context) {
        this.context = context;
        id_pay_icon= ResUtil.getResofR(context).getId("pay_icon");
        id_pay_name=ResUtil.getResofR(context).getId("pay_name");
        id_pay_description=ResUtil.getResofR(context).getId("pay_description");
        id_pay_check=ResUtil.getResofR(context).getId("pay_check");
    }

    /**
     * Callers should check isCanPay first, since -1 is not a valid list index.
     */
    public PaywayModel getCurrentItem() {
        return payways.get(currentItem);
    }

    public boolean isCanPay() {
        return currentItem >= 0;
    }

    @Override
    public int getCount() {
        if (payways == null) {
            return 0;
        }
        return payways.size();
    }

    @Override
    public Object getItem(int i) {
        return payways.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setData(List<PaywayModel> payways) {
        this.payways = payways;
        // Recreating the array drops every icon reference from the previous data set.
        imageViews = new ImageView[getCount()];
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, ResUtil.getResofR(context).getLayout("pay_style_adapter_view"), null);
            holder.pay_icon = (ImageView) view.findViewById(id_pay_icon);
            holder.pay_name = (TextView) view.findViewById(id_pay_name);
            holder.pay_description = (TextView) view.findViewById(id_pay_description);
            holder.pay_description.setOnClickListener(null);
            holder.pay_check = (ImageView) view.findViewById(id_pay_check);

            view.setClickable(true);
            // Tapping the selected row clears the selection, and tapping another row checks it. It
            // also unchecks the previously selected row's remembered icon, if that row has been
            // inflated.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentItem == position) {
                        holder.pay_check.setImageResource(ResUtil.getResofR(PaywayAdapter.this.context).getDrawable("agreed_unchecked"));
                        currentItem = -1;
                    } else {
                        holder.pay_check.setImageResource(ResUtil.getResofR(PaywayAdapter.this.context).getDrawable("agreed_ckecked"));
                        if (currentItem != -1 && imageViews[currentItem] != null) {
                            imageViews[currentItem].setImageResource(ResUtil.getResofR(PaywayAdapter.this.context).getDrawable( "agreed_unchecked"));
                        }
                        currentItem = position;
                    }
                }
            });
            // The icon is recorded under the position it was first inflated for.
            imageViews[position] = holder.pay_check;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Redrawn on every bind, because a recycled view may still show the check state of another
        // row.
        if (currentItem == position) {
            holder.pay_check.setImageResource(ResUtil.getResofR(context).getDrawable("agreed_ckecked"));
        } else {
            holder.pay_check.setImageResource(ResUtil.getResofR(context).getDrawable("agreed_unchecked"));
        }
        PaywayModel model = payways.get(position);
        holder.pay_icon.setImageResource(model.getImageUrl());
        String payChannelName=getPayChannelName(model.getPay_channel());
        holder.pay_name.setText(payChannelName);
        // WeChat and Alipay names are replaced by a line about the supported client. Other names,
        // including the "unknown" fallback, are shown unchanged as the description.
        if(payChannelName!=null&&!payChannelName.isEmpty()){
            if(payChannelName.contains("微信")){
                payChannelName ="支持微信客户端";
            }else if(payChannelName.contains("支付宝")){
                payChannelName ="支持支付宝客户端或网页版";
            }
        }
        holder.pay_description.setText(payChannelName);
        return view;
    }

    /**
     * Maps the channel codes alipay, wechatpay and chinapay to display names, with a fallback for
     * anything else. The code must not be null, since equals is called on it.
     */
    static  String getPayChannelName(String temp){
        if(temp.equals("alipay")){
          return "支付宝支付";
        }else if(temp.equals("wechatpay")){
            return "微信支付";
        }else if(temp.equals("chinapay")){
            return "银联";
        }
        return "未知";
    }

}
