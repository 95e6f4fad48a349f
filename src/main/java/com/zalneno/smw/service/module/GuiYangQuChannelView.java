/*
 * Shows a fixed panel of eight service tiles, each with an icon, a title and a description, and
 * opens the tapped service in PluginActivity. Loading starts in initViews: with a network it
 * requests the tile list, passing the active user id or null when no one is logged in; it caches
 * the JSON on success and falls back to the cache on failure, and without a network it reads the
 * cache directly. Every path parses the JSON in sendData and posts the result through handler,
 * which stores quList and fills the tiles by position. A tap needs a logged-in account and a list
 * of exactly eight entries, and may first send a statistics report.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.hce.utils.NetUtils;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.GuiYangQuData;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.z012.xuzhou.sc.R;

import java.util.List;

/**
 * Acts as its own click listener: findView registers this object on all eight tile containers, and
 * onClick maps the container id to a slot number from 1 to 8.
 */
public class GuiYangQuChannelView extends AbsServiceView implements ServiceView, View.OnClickListener {
    private ImageView guiyang_image_tone;
    private TextView guiyang_quming_one;
    private TextView guiyang_fuwunumber;
    private LinearLayout guiyang_linearlayout_one;
    private ImageView guiyang_image_two;
    private TextView guiyang_quming_two;
    private TextView guiyang_fuwunumber_two;
    private LinearLayout guiyang_linearlayout_two;
    private ImageView guiyang_image_three;
    private TextView guiyang_quming_three;
    private TextView guiyang_fuwunumber_three;
    private LinearLayout guiyang_linearlayout_three;
    private ImageView guiyang_image_four;
    private TextView guiyang_quming_four;
    private TextView guiyang_fuwunumber_four;
    private LinearLayout guiyang_linearlayout_four;
    private ImageView guiyang_image_five;
    private TextView guiyang_quming_five;
    private TextView guiyang_fuwunumber_five;
    private LinearLayout guiyang_linearlayout_five;
    private ImageView guiyang_image_six;
    private TextView guiyang_quming_six;
    private TextView guiyang_fuwunumber_six;
    private LinearLayout guiyang_linearlayout_six;
    private ImageView guiyang_image_seven;
    private TextView guiyang_quming_seven;
    private TextView guiyang_fuwunumber_seven;
    private LinearLayout guiyang_linearlayout_seven;
    private ImageView guiyang_image_eight;
    private TextView guiyang_quming_eight;
    private TextView guiyang_fuwunumber_eight;
    private LinearLayout guiyang_linearlayout_eight;
    private DisplayImageOptions options;
    /**
     * Latest parsed tile list, set only in handleMessage; taps read it by slot index.
     */
    private List<GuiYangQuData.ResultsBean> quList;
    /**
     * Key under which the last tile JSON is stored through SpUtils, shared by the online and
     * offline paths.
     */
    private String cache_key = "guiyangqudata";

    /**
     * Field initializers such as handler and cache_key run right after super returns and before
     * the initViews call that starts loading.
     */
    public GuiYangQuChannelView(Context context, String from) {
        super(context, from);
        initViews();
    }

    /**
     * Path for an existing view: initViews reuses the given root and still starts its own data
     * load.
     */
    public GuiYangQuChannelView(View view, String from) {
        super(view, from);
        initViews();
    }

    /**
     * Left empty because this view loads its own data in initViews rather than taking it from the
     * caller.
     */
    @Override
    public void fillData(Object data, int width) {

    }

    @Override
    protected void initViews() {
        // The layout is inflated only when no root came in through the constructor.
        if (root == null) {
            root = View.inflate(context, ResUtil.getResofR(context).getLayout("gui_yang_qu_channel_guding_item"), null);
        }
        findView(root);
        // Options have to be built before any response arrives, since showUserHead passes them to
        // every icon load.
        ininImageLoade();
        // The account is read once here to choose the user id for the request; a later login does
        // not trigger a reload.
        UserModel activeAccount = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if (NetUtils.isNetworkAvailable(context)) {
            if(activeAccount == null){
                //未登录也要获取数据
                getChannelData(null);
            }else{
                getChannelData(activeAccount.getmUserid());
            }
        } else {
            // Offline path: the cached JSON is shown if present, and an empty or missing cache
            // leaves the tiles as laid out.
            String stringToSp = SpUtils.getStringToSp(context, cache_key);
            if (stringToSp != null && !stringToSp.equals("")) {
                sendData(stringToSp);
            }
        }
    }

    /**
     * 绑定八个区的控件并设置点击监听
     *
     * @param view
     */
    private void findView(View view) {
        // 第1个
        guiyang_image_tone = (ImageView) view.findViewById(R.id.guiyang_image_tone);
        guiyang_quming_one = (TextView) view.findViewById(R.id.guiyang_quming_one);
        guiyang_fuwunumber = (TextView) view.findViewById(R.id.guiyang_fuwunumber);
        guiyang_linearlayout_one = (LinearLayout) view.findViewById(R.id.guiyang_linearlayout_one);
        // Each of the eight containers shares this one listener; onClick tells them apart by view
        // id.
        guiyang_linearlayout_one.setOnClickListener(this);
        // 第2个
        guiyang_image_two = (ImageView) view.findViewById(R.id.guiyang_image_two);
        guiyang_quming_two = (TextView) view.findViewById(R.id.guiyang_quming_two);
        guiyang_fuwunumber_two = (TextView) view.findViewById(R.id.guiyang_fuwunumber_two);
        guiyang_linearlayout_two = (LinearLayout) view.findViewById(R.id.guiyang_linearlayout_two);
        guiyang_linearlayout_two.setOnClickListener(this);
        // 第3个
        guiyang_image_three = (ImageView) view.findViewById(R.id.guiyang_image_three);
        guiyang_quming_three = (TextView) view.findViewById(R.id.guiyang_quming_three);
        guiyang_fuwunumber_three = (TextView) view.findViewById(R.id.guiyang_fuwunumber_three);
        guiyang_linearlayout_three = (LinearLayout) view.findViewById(R.id.guiyang_linearlayout_three);
        guiyang_linearlayout_three.setOnClickListener(this);
        // 第4个
        guiyang_image_four = (ImageView) view.findViewById(R.id.guiyang_image_four);
        guiyang_quming_four = (TextView) view.findViewById(R.id.guiyang_quming_four);
        guiyang_fuwunumber_four = (TextView) view.findViewById(R.id.guiyang_fuwunumber_four);
        guiyang_linearlayout_four = (LinearLayout) view.findViewById(R.id.guiyang_linearlayout_four);
        guiyang_linearlayout_four.setOnClickListener(this);
        // 第5个
        guiyang_image_five = (ImageView) view.findViewById(R.id.guiyang_image_five);
        guiyang_quming_five = (TextView) view.findViewById(R.id.guiyang_quming_five);
        guiyang_fuwunumber_five = (TextView) view.findViewById(R.id.guiyang_fuwunumber_five);
        guiyang_linearlayout_five = (LinearLayout) view.findViewById(R.id.guiyang_linearlayout_five);
        guiyang_linearlayout_five.setOnClickListener(this);
        // 第6个
        guiyang_image_six = (ImageView) view.findViewById(R.id.guiyang_image_six);
        guiyang_quming_six = (TextView) view.findViewById(R.id.guiyang_quming_six);
        guiyang_fuwunumber_six = (TextView) view.findViewById(R.id.guiyang_fuwunumber_six);
        guiyang_linearlayout_six = (LinearLayout) view.findViewById(R.id.guiyang_linearlayout_six);
        guiyang_linearlayout_six.setOnClickListener(this);
        // 第7个
        guiyang_image_seven = (ImageView) view.findViewById(R.id.guiyang_image_seven);
        guiyang_quming_seven = (TextView) view.findViewById(R.id.guiyang_quming_seven);
        guiyang_fuwunumber_seven = (TextView) view.findViewById(R.id.guiyang_fuwunumber_seven);
        guiyang_linearlayout_seven = (LinearLayout) view.findViewById(R.id.guiyang_linearlayout_seven);
        guiyang_linearlayout_seven.setOnClickListener(this);
        // 第8个
        guiyang_image_eight = (ImageView) view.findViewById(R.id.guiyang_image_eight);
        guiyang_quming_eight = (TextView) view.findViewById(R.id.guiyang_quming_eight);
        guiyang_fuwunumber_eight = (TextView) view.findViewById(R.id.guiyang_fuwunumber_eight);
        guiyang_linearlayout_eight = (LinearLayout) view.findViewById(R.id.guiyang_linearlayout_eight);
        guiyang_linearlayout_eight.setOnClickListener(this);

    }

    /**
     * 获取区数据，成功时缓存，失败时使用缓存
     */
    private void getChannelData(String userId) {
        // The request goes out for anonymous users too, with a null user id.
        UserProxy.getInstance(context).grtGuiYangChannelQu(userId,new UserProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String json) {
                sendData(json);
                // The newest response replaces the cache, so later offline starts show this list.
                SpUtils.putValueToSp(context, cache_key, json);
            }

            @Override
            public void onFailed(String errString) {
                // When the request fails, the last successful response is shown, if one was ever
                // stored.
                String stringToSp = SpUtils.getStringToSp(context, cache_key);
                if (stringToSp != null && !stringToSp.equals("")) {
                    sendData(stringToSp);
                }

            }
        });
    }

    private void sendData(String json) {
        // Parsing happens on the calling thread; only the finished object goes through the
        // handler.
        GuiYangQuData objectFromData = GuiYangQuData.objectFromData(json);
        // Message code 0 is the only one handleMessage acts on.
        handler.obtainMessage(0, objectFromData).sendToTarget();
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this view, and tile updates from network callbacks run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 服务端返回的对象
                GuiYangQuData obj = (GuiYangQuData) msg.obj;
                // 赋值给区集合
                quList = obj.getResults();
                // 循环遍历赋值
                for (int i = 1; i < quList.size() + 1; i++) {
                    // Slot numbers are 1-based: entry 0 goes to slot 1. A list of 10 fills slots
                    // 1–8 and sends entries 9 and 10 to the default case, while a list of 5 leaves
                    // slots 6–8 as they were.
                    GuiYangQuData.ResultsBean resultsBean = quList.get(i - 1);
                    setViewData(resultsBean, i);
                }

            }
        }
    };

    /**
     * Shows the guizhou_com_loading_new_190 drawable for empty or failing icon URLs, caches in
     * memory and on disk, and decodes to RGB_565 to halve bitmap memory.
     */
    private void ininImageLoade() {
        // DisplayImageOptions 初始化
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(ResUtil.getResofR(context).getDrawable("guizhou_com_loading_new_190"))// 空的imageurl时显示的图片
                .showImageOnFail(ResUtil.getResofR(context).getDrawable("guizhou_com_loading_new_190"))// 加载错误时显示的图片
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 展示图片的方法
     *
     * @param head
     * @param fileName
     */
    private void showUserHead(ImageView head, String fileName) {
        // No separator is added after "image/get", so the icon path from the server is appended
        // exactly as received.
        String url = ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + fileName;
        ImageLoader.getInstance().displayImage(url, head, options);
    }

    /**
     * 每个区设置赋值
     *
     * @param resultsBean
     * @param i
     */
    private void setViewData(GuiYangQuData.ResultsBean resultsBean, int i) {
        // 每个区设置赋值
        switch (i) {
            case 1:
                setCaseViewdata(resultsBean, guiyang_image_tone, guiyang_quming_one,
                        guiyang_fuwunumber);
                break;
            case 2:
                setCaseViewdata(resultsBean, guiyang_image_two, guiyang_quming_two,
                        guiyang_fuwunumber_two);
                break;
            case 3:
                setCaseViewdata(resultsBean, guiyang_image_three, guiyang_quming_three,
                        guiyang_fuwunumber_three);
                break;
            case 4:
                setCaseViewdata(resultsBean, guiyang_image_four, guiyang_quming_four,
                        guiyang_fuwunumber_four);
                break;
            case 5:
                setCaseViewdata(resultsBean, guiyang_image_five, guiyang_quming_five,
                        guiyang_fuwunumber_five);
                break;

            case 6:
                setCaseViewdata(resultsBean, guiyang_image_six, guiyang_quming_six,
                        guiyang_fuwunumber_six);
                break;

            case 7:
                setCaseViewdata(resultsBean, guiyang_image_seven, guiyang_quming_seven,
                        guiyang_fuwunumber_seven);
                break;

            case 8:
                setCaseViewdata(resultsBean, guiyang_image_eight, guiyang_quming_eight,
                        guiyang_fuwunumber_eight);
                break;

            // Positions above 8 are ignored, because only eight tiles exist in the layout.
            default:
                break;
        }
    }

    /**
     * 每个 ImageView和TextView 赋值操作
     */
    private void setCaseViewdata(GuiYangQuData.ResultsBean resultsBean, ImageView imageview, TextView viewTone,
                                 TextView fuwuViewNumb) {
        // 图片链接
        String serve_ico = resultsBean.getServe_ico();
        // 展示ImageView图片
        showUserHead(imageview, serve_ico);
        // 区名字
        String serve_title = resultsBean.getServe_title();
        // The title goes in the quming view, and the description below goes in the fuwunumber
        // view.
        viewTone.setText(serve_title);
        // 服务描述
        String serve_describe = resultsBean.getServe_describe();
        fuwuViewNumb.setText(serve_describe);

    }

    @Override
    public void onClick(View v) {
        // 给每个区设置点击跳转子界面
        switch (v.getId()) {
            // Each container id maps to a fixed 1-based slot, which gotoPluginActivity turns into
            // a quList index.
            case R.id.guiyang_linearlayout_one:// 第一个区
                gotoPluginActivity(1);
                break;
            case R.id.guiyang_linearlayout_two:// 第二个区
                gotoPluginActivity(2);
                break;

            case R.id.guiyang_linearlayout_three:// 第三个区
                gotoPluginActivity(3);
                break;
            case R.id.guiyang_linearlayout_four:// 第四个区
                gotoPluginActivity(4);
                break;
            case R.id.guiyang_linearlayout_five:// 第五个区
                gotoPluginActivity(5);
                break;
            case R.id.guiyang_linearlayout_six:// 第六个区
                gotoPluginActivity(6);
                break;
            case R.id.guiyang_linearlayout_seven:// 第七个区
                gotoPluginActivity(7);
                break;
            case R.id.guiyang_linearlayout_eight:// 第八个区
                gotoPluginActivity(8);
                break;
        }

    }

    /**
     * positon is the 1-based slot; the item at index positon - 1 is opened.
     */
    private void gotoPluginActivity(int positon) {
        // 跳转到子界面判断是否已经登入
        UserModel accountInfo = AccountsDbAdapter.getInstance(context).getActiveAccount();
        // Logged-out users are sent to LoginActivity instead, even before any list has loaded.
        if (accountInfo != null) { // 已经登录
            // 进行空判断
            if (quList == null || quList.size() != 8) {
                return;
            }
            // 进行跳转到 PluginActivity 页面
            GuiYangQuData.ResultsBean resultsBean = quList.get(positon - 1);
            // 页面统计
            tongJiClick(resultsBean);
            // 拿到url
            String url = resultsBean.getServe_url();
            // 进行跳转 url 链接的地方
            Intent intent = new Intent(context, PluginActivity.class);
            // 需要传递的参数
            intent.putExtra("url", url);
            // These flags set how PluginActivity shows the page: the top bar is displayed, and the
            // right-hand button and the collect icon are hidden.
            intent.putExtra("is_micro_topic", true);
            intent.putExtra("is_hide_right", true);
            intent.putExtra("display_top_bar", true);
            intent.putExtra("is_hide_collect", true);//隐藏右上角收藏图标
            intent.putExtra("superState", false);
            // Started from the view's context; the statistics call above runs first but the page
            // does not wait for its result.
            context.startActivity(intent);

        } else {//未登录
            //进行跳转到登录页面
            Intent intent1 = new Intent(context, LoginActivity.class);
            context.startActivity(intent1);

        }
    }

    /* 统计代码 */
    private void tongJiClick(GuiYangQuData.ResultsBean resultsBean) {

        // 判断是否需要统计
        String serve_line = resultsBean.getServe_line();
        // Only entries whose serve_line is "1" are reported, and getServe_line must be non-null
        // for this check.
        if (serve_line.equals("1")) {

            String serveId = resultsBean.getServeID();// 服务id
            // Read again here; gotoPluginActivity calls this only after confirming an active
            // account, so getmUserid is reached with a non-null account.
            UserModel accountInfo = AccountsDbAdapter.getInstance(context).getActiveAccount();
            // Both callbacks are empty, so the outcome of the report has no effect on the screen.
            UserProxy
                    .getInstance(context).grtGuiYangChannelQuTongji(serveId,accountInfo.getmUserid(), new UserProxy
                    .VertifyLoginCallback() {
                @Override
                public void onSuccess(String json) {
                }

                @Override
                public void onFailed(String errString) {
                }
            });

        }
    }

}
