/*
 * Binds a list of MessageModel chat messages to rows that show message text and a formatted
 * creation time. An entry whose pushId equals "reply_button", ignoring case, is drawn as a footer
 * instead. Its load-more text posts REFRESH_LIST_DATA to the Handler passed in. The footer is
 * inflated fresh each time and gets no tag. So when a recycled footer reaches a normal row, getTag
 * returns null and a new row is inflated.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.ui.fragment.ServiceMessageListFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;

import java.util.List;

/**
 * 聊天记录适配器
 */
public class ServiceMessageListAdapter extends BaseAdapter {

    private List<MessageModel> mlist;// 聊天消息列表
    private Context mContext;
    /**
     * Gets REFRESH_LIST_DATA from the footer. The message is handled on this Handler's own thread.
     */
    private Handler refreshHandler;

    public ServiceMessageListAdapter(Context mContext, List<MessageModel> mlist, Handler refreshHandler) {
        this.mContext = mContext;
        this.mlist = mlist;
        this.refreshHandler = refreshHandler;
    }

    @Override
    public int getCount() {
        if (mlist == null) {
            return 0;
        }
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard, so it expects mlist to be set.
        return mlist.get(position);
    }

    /**
     * Replaces only the reference. The caller must notify the adapter for the list to redraw.
     */
    public void setDataSource(List<MessageModel> mlist) {
        this.mlist = mlist;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        MessageModel item = mlist.get(position);

        // Every item and its pushId must be non-null, since both are used here before any null
        // check.
        if (item.getPushId().equalsIgnoreCase("reply_button")) {
            // The footer ignores convertView and inflates a new view on every call.
            view = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_message_detail_list_footer"), null);
            TextView loadMoreTv = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("load_more_tv"));
            loadMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1001: reply button clicked
                    refreshHandler.obtainMessage(ServiceMessageListFragment.REFRESH_LIST_DATA).sendToTarget();
                }
            });
        } else {
            if (convertView != null) {
                view = convertView;
                // A view with no holder tag, such as a recycled footer, cannot be reused as a
                // message row, so a new row is inflated.
                holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    view = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_list_item"), null);
                    holder = new ViewHolder();
                    holder.content = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
                    holder.createTime = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));

                    view.setTag(holder);
                }
            } else {
                view = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("service_list_item"), null);
                holder = new ViewHolder();
                holder.content = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("boradcast_chat_content"));
                holder.createTime = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("chat_time"));

                view.setTag(holder);
            }

            if (item != null) {
                holder.content.setText(item.getMsg());
                holder.createTime.setText(DateUtil.formatDateInList(item.getCreateTime()));
            }
        }


        return view;
    }

    /**
     * Shared across calls and reassigned in each getView. It only refers to the current row inside
     * a single call.
     */
    private ViewHolder holder;
    class ViewHolder {
        private TextView content;
        private TextView createTime;
    }
}
