package com.zalneno.smw.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.emoji.FaceConversionUtil;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.fragment.BaseFragment;
import com.zalneno.smw.utils.DateUtil;
import com.zalneno.smw.utils.ResUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PushListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * view容器
     */
    class ViewHolder {
        private ImageView msgIcon;
        private TextView msgTitle;
        private TextView msgContent;
        private TextView msgTime;
        private TextView unreadCount;
        private View deleteView;
    }

    /**
     * 删除事件监听
     *
     */
    class DeleteButtonListener implements View.OnClickListener {
        private int position;
        private String peerjid;

        /**
         * The first argument is the adapter position of the row, not a database id.
         */
        DeleteButtonListener(int position, String peerjid) {
            this.position = position;
            this.peerjid = peerjid;
        }

        @Override
        public void onClick(View arg0) {

            // Blocks a second dialog from opening while one is shown. The flag is set just before
            // show and cleared in both button handlers.
            if (hasDialog) return;

            AlertDialog dialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_DARK)
                    .setTitle(null)
			.setMessage("是否删除此条消息！").setPositiveButton("删除",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AccountsDbAdapter.getInstance(mContext)
									.deleteMessageThreadByPeer(peerjid);
							// Removes by row index, not by
							// object. The position was captured when the row was last bound.
							// setDataSource keeps the caller's list, so the caller's list shrinks
							// too.
							mThreadList.remove(position);
							PushListAdapter.this.notifyDataSetChanged();
							dialog.dismiss();

                            // The badge is recounted from the database after the delete, not
                            // decremented. homeFragment's activity must be a MainActivity or this
                            // cast throws ClassCastException.
                            int messageCount = AccountsDbAdapter.getInstance(mContext).getThreadUnreadCount();
                            ((MainActivity)homeFragment.getActivity()).setSelfNotice(messageCount);
                            hasDialog = false;
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            hasDialog = false;
                        }
                    })
                    .create();
            hasDialog = true;
            dialog.show();
        }
    }
    private BaseFragment homeFragment;
    private Context mContext;
    private int screenwidth;
    private float density;
    private DisplayImageOptions options;
    private List<String> mSelectedList = new ArrayList<String>();
    private List<MessageThreadModel> mThreadList = new ArrayList<MessageThreadModel>();

    private boolean isEditable = false;  //全局列表是否显示编辑的图标
    private boolean hasDialog; //是否有对话框

    public PushListAdapter(BaseFragment owner) {
        homeFragment = owner;
        mContext = homeFragment.getActivity();

        // The default head image is used while loading, for an empty URI and on failure. RGB_565
        // uses 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head")).showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head")).showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        DisplayMetrics dm = new DisplayMetrics();
        // Screen width and density are read only when there is a context, and stay 0 otherwise.
        // The context must be an Activity.
        if (mContext != null) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenwidth = dm.widthPixels;
            density = dm.density;
        }
    }

    public void setEditStatus(boolean editable) {
        isEditable = editable;
        // Selection is cleared only when edit mode is turned on, so leaving edit mode keeps the
        // last selection.
        if (editable) {
            mSelectedList.clear();
        }
    }

    /**
     * Stores the list without copying and does not call notifyDataSetChanged.
     */
    public void setDataSource(List<MessageThreadModel> threads) {
        mThreadList = threads;
    }

    public boolean isServiceSelected(String uuid) {
        return mSelectedList.contains(uuid);
    }

    public List<String> getSelectedList() {
        return mSelectedList;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null.
        if(mThreadList == null){
            return 0;
        }else{
            return mThreadList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if(mThreadList == null){
            return null;
        }else {
            return mThreadList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, ResUtil.getResofR(mContext).getLayout("thread_list_item"), null);
            holder = new ViewHolder();
            holder.msgIcon = (ImageView) convertView.findViewById(ResUtil.getResofR(mContext).getId("msg_icon"));
            holder.msgTitle = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("msg_title"));
            holder.msgContent = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("msg_content"));
            holder.msgTime = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("msg_time"));
            holder.unreadCount = (TextView) convertView.findViewById(ResUtil.getResofR(mContext).getId("unread_count"));
            holder.deleteView = convertView.findViewById(ResUtil.getResofR(mContext).getId("swipe_delete_view"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageThreadModel threadInfo = mThreadList.get(position);
        if (threadInfo != null) {
            String type = threadInfo.getLmMsgtype();
            // Each message type code picks its icon. A code not listed here leaves the icon
            // unchanged.
            if (type.equalsIgnoreCase("2")) {
                String iPath = threadInfo.getLmIconPath();
                if (!iPath.isEmpty()) {
                    // Type "2" loads a remote avatar. Icon path "/a.jpg" gives the server prefix +
                    // "image/get/a.jpg".
                    String iconPath = ServerConfig.PRODUCTION_HTTP_IMG_SERVER
                            + "image/get" + threadInfo.getLmIconPath();
                    ImageLoader.getInstance().displayImage(iconPath, holder.msgIcon, options, null);
                }
            } else if (type.equalsIgnoreCase("1")) {
                holder.msgIcon
                        .setImageResource(ResUtil.getResofR(mContext).getDrawable("message_system_ic"));
            } else if (type.equalsIgnoreCase("3")
                    || type.equalsIgnoreCase("4")) {
                holder.msgIcon
                        .setImageResource(ResUtil.getResofR(mContext).getDrawable("message_reply_ic"));
            } else if (type.equalsIgnoreCase("5")){
                holder.msgIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("news_message_icon"));
            } else if (type.equalsIgnoreCase("8")){
                holder.msgIcon.setImageResource(ResUtil.getResofR(mContext).getDrawable("warning_message_icon"));
            }
            holder.msgTitle.setText(threadInfo.getThreadName());
            //解析内容中的表情
            holder.msgContent.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, threadInfo.getLmContent()));
            holder.msgTime.setText(DateUtil.formatDateInList(threadInfo.getLmCreateTime()));
            // The unread badge shows only for a count above 0, and is GONE otherwise so it takes
            // no space.
            if (threadInfo.getUcount() > 0) {
                holder.unreadCount.setVisibility(View.VISIBLE);
                holder.unreadCount.setText(String.valueOf(threadInfo.getUcount()));
            } else {
                holder.unreadCount.setVisibility(View.GONE);
            }
            // A new listener is made on every bind so the position and peer match the row now
            // shown.
            holder.deleteView.setOnClickListener(new DeleteButtonListener(position, threadInfo.getPeer()));

        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

}
