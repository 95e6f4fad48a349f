/*
 * Shows a list of point-earning tasks and sends each tapped task to its target screen. setModels
 * sorts and stores the task list. getView builds or reuses a row and fills in the task name and
 * the signed point count. It styles the row by the remaining count, and that styling also decides
 * whether a tap does anything. Taps branch on points_type: "0" picks a native fragment by the code
 * in points_url, and "1" reads points_url as JSON and opens PluginActivity with the service URL
 * and the task name as title.
 */
package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.PointTypeModel;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.ui.fragment.BindPhoneNumCaptchaFragment;
import com.zalneno.smw.ui.fragment.ChangeGenderFragment;
import com.zalneno.smw.ui.fragment.GuiYangRealNameFragment;
import com.zalneno.smw.ui.fragment.IdentifyVertifyFragment;
import com.zalneno.smw.ui.fragment.PersonalInfoFragment;
import com.zalneno.smw.ui.fragment.RealNameFragment;
import com.zalneno.smw.ui.fragment.VoicePublicFragment;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

public class PointTaskAdapter extends BaseAdapter {

    /**
     * 视图容器
     */
    private static final class ViewHolder {
        /**
         * Looked up once per inflated row so that reused rows skip the findViewById calls.
         */
        TextView tv_task_name;
        TextView tv_point_count;
        ImageView iv_next;
    }

    private Context             context;
    private BaseFragment        fragment;
    /**
     * Null until setModels runs; getCount treats null as an empty list, but getItem and getView
     * index into it directly.
     */
    private List<PointTypeModel> models;     //数据源

	/**
	 * Only used to turn a type "1" task's points_url JSON into a ServiceInfo.
	 */
	private Gson gson;

    public PointTaskAdapter(BaseFragment fragment) {
        this.fragment = fragment;
		this.gson = new Gson();
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int arg0) {
        // No bounds or null check, so the position must be below getCount.
        return models.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids are not stable across setModels calls.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PointTypeModel model = models.get(position);
        final ViewHolder holder;

        // A recycled row already carries the holder stored by setTag when it was first inflated.
        if (convertView != null) {

            holder = (ViewHolder) convertView.getTag();
        } else {

            convertView = View.inflate(fragment.getActivity(), ResUtil.getResofR(context).getLayout("point_task_item_view"), null);
            holder = new ViewHolder();
            holder.tv_point_count = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tv_point_count"));
            holder.tv_task_name = (TextView) convertView.findViewById(ResUtil.getResofR(context).getId("tv_task_name"));
            holder.iv_next = (ImageView) convertView.findViewById(ResUtil.getResofR(context).getId("iv_next"));

            convertView.setTag(holder);
        }

        holder.tv_task_name.setText(model.getPoints_name());
        // A new listener is set on every bind so that a recycled row acts on its current model,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // iv_next is hidden below when lecounts parses to 0, so taps on completed tasks
                // are ignored.
                if (holder.iv_next.getVisibility() != View.VISIBLE) return;
                String type = model.points_type;
                String url = model.points_url ;

                // Native codes: "20" opens personal info, "30" gender, "40" goes through the phone
                // check, and "50" picks a real-name screen by the configured city. "60" and "71"
                // do nothing.
                if (type.equals("0")) {  //native

                    if (url.equals("20")) {   //修改个人信息
                        fragment.pushFragment(new PersonalInfoFragment(true));

                    } else if (url.equals("30")) {   //设置性别
                        fragment.pushFragment(new ChangeGenderFragment());
                    } else if (url.equals("40")) {   //绑定手机

                        toUpdatePhoneNum();
                    } else if (url.equals("50")) {   //实名认证

                        if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
                            fragment.pushFragment(new GuiYangRealNameFragment());
                        } else {
                            fragment.pushFragment(new RealNameFragment());
                        }

                    } else if (url.equals("60")) {   //分享积分

                    } else if (url.equals("70")) {   //发布声音

                        fragment.pushFragment(VoicePublicFragment.getInstance());
                    } else if (url.equals("71")) {   //发布视频

                    }
                } else if (type.equals("1")) {//h5

					// For H5 tasks points_url holds JSON, not a plain URL; only its serviceUrl is
					// forwarded.
					ServiceInfo mainService = gson.fromJson(url, ServiceInfo.class);

					Activity activity = fragment.getActivity();
					Intent intent = new Intent(activity, PluginActivity.class);
					intent.putExtra("url", mainService.serviceUrl);
					Log.i("Picker", "url  = " + mainService.serviceUrl);
					intent.putExtra("title", model.points_name);
					activity.startActivity(intent);
                }
            }
        });

        String type = model.getPoints_exchange();
        // An exchange value of "0" means points are earned; any other value shows a minus. For
        // example, exchange "0" with count 5 shows "+5".
        String plus = (type.equals("0") ? "+" : "-");

        holder.tv_point_count.setText(plus + model.getPoints_count() + "");

        // Null or empty lecounts also counts as zero, which gives the completed look, the
        // completed icon and a hidden arrow.
        if (parse(model.lecounts) == 0) {
            holder.tv_task_name.setTextColor(0xffaaaaaa);
            holder.tv_point_count.setTextColor(0xffdb9393);
            holder.tv_point_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResUtil.getResofR(context).getDrawable("icon_completed_task"), 0);
            holder.iv_next.setVisibility(View.INVISIBLE);

        } else {
            holder.tv_task_name.setTextColor(0xff000000);
            holder.tv_point_count.setTextColor(0xffd6352f);
            holder.tv_point_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResUtil.getResofR(context).getDrawable("icon_increase_point"), 0);
            holder.iv_next.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Prefers the fragment's activity as the context and falls back to the stored context only
     * when there is no fragment.
     */
    private void toUpdatePhoneNum() {
        Context context = null;
        if (this.fragment != null) {
            context = this.fragment.getActivity();
        } else {
            context = this.context;
        }

        UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
        // With no active account the user is sent to LoginActivity and no fragment is pushed.
        if (user == null) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        int loginType = SpUtils.getIntToSp(context, "user_info03");
        com.umeng.socialize.utils.Log.i("Setting", "loginType: " + loginType);
        com.umeng.socialize.utils.Log.i("Setting", "mobileBound: " + user.getmMobilesBound());

        // The bind-phone screen is shown only when the stored login type is 2 and the account has
        // no bound mobile; every other case goes to identity verification.
        if (2 == loginType && TextUtils.isEmpty(user.getmMobilesBound())) {
            fragment.pushFragment(new BindPhoneNumCaptchaFragment());
        } else {
            fragment.pushFragment(new IdentifyVertifyFragment());
        }
    }


    public List<PointTypeModel> getModels() {
        return models;
    }

    public void setModels(List<PointTypeModel> models) {
        // Sorts the caller's list in place by PointTypeModel's natural order and keeps that same
        // list.
        Collections.sort(models);
        this.models = models;
    }

    /**
     * Returns 0 for null or empty text; any non-numeric text throws NumberFormatException from
     * Integer.parseInt.
     */
    private static int parse(String val) {
        if (TextUtils.isEmpty(val)) return 0;

        return Integer.parseInt(val);
    }
}
