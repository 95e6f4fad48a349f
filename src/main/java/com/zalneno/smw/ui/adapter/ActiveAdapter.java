/*
 * Feeds a ViewPager with one page per channel, and fills each page with a vertical list of cells:
 * article cells when isNews is set, question threads otherwise. instantiateItem inflates a page
 * once and starts its load, and makeCurrentRequest reloads a page on demand. Each load first reads
 * a cache in shared preferences, keyed by channel and city, and then queries the server. Every
 * outcome goes through sendResultMessage, which posts to mHandler, marks the page loaded and
 * notifies the callback. mHandler then binds the list into the page, reusing existing cells, and
 * shows or hides the parent's no-more panel.
 */
package com.zalneno.smw.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.business.voice.vo.ArticleBasicVo;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ChannelItem;
import com.zalneno.smw.model.QuestionThreadModel;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.QuestionProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.serveragent.BaseAgent;
import com.zalneno.smw.serveragent.VoiceInformationAgent;
import com.zalneno.smw.service.module.ActiveView;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.activity.VoiceDetailActivity;
import com.zalneno.smw.ui.fragment.MyHomePageFragment;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.serveragent.ServerAgentStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveAdapter extends PagerAdapter {
    /**
     * The message codes work out to 1, 2 and 3, since 1 << 1 | 1 is 2 | 1, so all three stay
     * distinct in the handler's switch.
     */
    private static final int UPDATE_NEWS_MSG = 1;
    private static final int UPDATE_QUESTION_MSG = 1 << 1;
    private static final int PARENT_VISIBILITY = 1 << 1 | 1;

    /**
     * msg.arg1 carries the page index and msg.obj the list to bind; for PARENT_VISIBILITY, obj is
     * only tested for null. Binding runs on the thread whose looper this Handler was created with.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPDATE_NEWS_MSG:{
                    // Results for an index past the current channel count are dropped. So are
                    // results for a page whose view has not been inflated yet, which can happen
                    // when makeCurrentRequest targets a page that was never instantiated.
                    if (msg.arg1 >= getCount())
                        return;
                    final ResUtil res = ResUtil.getResofR(context);
                    List<ArticleBasicVo> list = (List<ArticleBasicVo>) msg.obj;
                    LinearLayout parent = (LinearLayout) views[msg.arg1];
                    if (parent == null)
                        return;
                    // Records the bound count for getChildCount, then trims surplus cells. For
                    // example, 5 old cells and a 3-item list leave cells 0 to 2 to be rebound
                    // below.
                    child_counts[msg.arg1] = list.size();
                    if (parent.getChildCount() > list.size())
                        parent.removeViews(list.size(), parent.getChildCount() - list.size());
                    int cell_id = ResUtil.getResofR(context).getLayout("active_adapter_item1");
                    for (int i = 0; i < list.size(); i++) {
                        final ArticleBasicVo vo = list.get(i);
                        View cell;
                        // Cells are reused position by position; only indexes beyond the current
                        // children get a freshly inflated cell, which is added at the end.
                        if (parent.getChildCount() > i)
                            cell = parent.getChildAt(i);
                        else
                            cell = View.inflate(context, cell_id, null);
                        TextView title = (TextView) cell.findViewById(res.getId("tv_title"));
                        TextView desc = (TextView) cell.findViewById(res.getId("tv_summer"));
                        final ImageView image = (ImageView) cell.findViewById(res.getId("iv_image"));
                        // The third cell hides its bottom border.
                        if (i == 2) {
                            View border = cell.findViewById(res.getId("id_border"));
                            border.setVisibility(View.GONE);
                        }
                        final int padding = CommonUtil.dip2px(context, 10);
                        title.setText(vo.getName());
                        desc.setText(vo.getSummary());
                        // Only the first URL of a comma-separated list is loaded. A failed load
                        // hides the image and pads the title 10 dp on the right, a successful one
                        // shows the image and removes the padding, and a null URL takes the
                        // failure layout at once.
                        if(vo.getImgUrl() != null){
                            String[] urls = vo.getImgUrl().split(",");
                            ImageLoader.getInstance().displayImage(urls[0],image,options,new SimpleImageLoadingListener(){
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    image.setVisibility(View.GONE);
                                    title.setPadding(0,0,padding,0);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    image.setVisibility(View.VISIBLE);
                                    title.setPadding(0,0,0,0);
                                }
                            });
                        } else {
                            image.setVisibility(View.GONE);
                            title.setPadding(0,0,padding,0);
                        }
                        // A reused cell already has the page as its parent, so only new cells are
                        // added.
                        if(cell.getParent() == null)
                            parent.addView(cell);
                        cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                serviceClicked(vo);
                            }
                        });
                    }
                    break;
                }
                // Same guards, trimming and cell reuse as the article case, using the question
                // cell layout.
                case UPDATE_QUESTION_MSG:{
                    if (msg.arg1 >= getCount())
                        return;
                    final ResUtil res = ResUtil.getResofR(context);
                    final List<QuestionThreadModel> list = (List<QuestionThreadModel>) msg.obj;
                    LinearLayout parent = (LinearLayout) views[msg.arg1];
                    if (parent == null)
                        return;
                    child_counts[msg.arg1] = list.size();
                    if (parent.getChildCount() > list.size())
                        parent.removeViews(list.size(), parent.getChildCount() - list.size());
                    int cell_id = ResUtil.getResofR(context).getLayout("active_adapter_item2");
                    for (int i = 0; i < list.size(); i++) {
                        final QuestionThreadModel vo = list.get(i);
                        View cell;
                        if (parent.getChildCount() > i)
                            cell = parent.getChildAt(i);
                        else
                            cell = View.inflate(context, cell_id, null);

                        TextView title = (TextView) cell.findViewById(res.getId("tv_title"));
                        TextView desc = (TextView) cell.findViewById(res.getId("tv_summer"));
                        TextView state = (TextView) cell.findViewById(res.getId("tv_state"));
                        ImageView headerView = (ImageView) cell.findViewById(res.getId("tv_header"));

                        // Reset here because a reused cell may have been made invisible by an
                        // earlier binding.
                        state.setVisibility(View.VISIBLE);

                        // Status 0 and 8 get fixed icons. Any other status shows the answered icon
                        // only when parseQuestionList found a reply; otherwise the label keeps its
                        // space but is hidden.
                        int status = vo.getStatus();
                        switch (status) {
                            case 0:
                                state.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable("ic_status_unapplied"), 0, 0, 0);
                                break;
                            case 8:
                                state.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable("ic_status_resolved"), 0, 0, 0);
                                break;
                            default:
                                if (null != vo.getAnswerContent()) {
                                    state.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable("ic_status_answered"), 0, 0, 0);
                                } else {
                                    state.setVisibility(View.INVISIBLE);
                                }
                                break;
                        }

                        title.setText(vo.getUserName());
                        desc.setText(filter(vo.getContent()));

                        // The avatar URL is the avatar base, the user id, ".jpg" and the tag from
                        // MyHomePageFragment. An empty id passes a null URI, so the placeholder
                        // from options replaces whatever a reused cell showed before.
                        String id = vo.getUserId();
                        if (!id.isEmpty()) {
                            StringBuilder headerUrl = new StringBuilder();
                            headerUrl.append(ServerConfig.getAvatarUrl()).append(vo.getUserId()).append(".jpg").append(MyHomePageFragment.getTag(context));
                            ImageLoader.getInstance().displayImage(headerUrl.toString(), headerView, options, null);
                        } else {
                            ImageLoader.getInstance().displayImage(null, headerView, options, null);
                        }

                        if (cell.getParent() == null)
                            parent.addView(cell);

                        cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the question detail with its event id and status; source
                                // is always 0 from here.
                                Intent intent = new Intent(context, VoiceDetailActivity.class);
                                intent.putExtra("event_id", vo.getEventId());
                                intent.putExtra("source", 0);
                                intent.putExtra("status", vo.getStatus());
                                context.startActivity(intent);
                            }
                        });

                    }
                    break;
                }
                // A non-null obj makes the parent's no-more panel visible, and a null one hides
                // it.
                case PARENT_VISIBILITY: {
                    parent.setNomorePanelVisible((msg.obj != null));
                    break;
                }
            }
        }
    };
    
    /**
     * Null or empty content becomes two spaces; any other text is returned unchanged.
     */
    private static String filter(String str){
    	return TextUtils.isEmpty(str)?"  ":str;
    }


    /**
     * Chooses where a tapped article leads. Three names are matched exactly for special handling,
     * and everything else opens PluginActivity at either the outer URL or the published path.
     */
    private void serviceClicked(final ArticleBasicVo vo){
        UserModel user = AccountsDbAdapter.getInstance(context).getActiveAccount();
        if(null != user){
            user.getmUserid();
        }
        String outerurl = vo.getOuterUrl();
        // This name opens a separate app through AppUtil.openApp, given a package name and a
        // download page, and returns.
        if("北京交警".equals(vo.getName())) {
            String packagename = "com.zcbl.bjjj_driving";
            String downloadurl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving";
            AppUtil.openApp(context, packagename, downloadurl);
            return;
        } else if("药品快送".equals(vo.getName())){
            if (outerurl != null) {
                outerurl = outerurl + "?from=12";
                if(null != user && !TextUtils.isEmpty(user.getmMobileNum())){
                    outerurl = outerurl + "&phone=" + user.getmMobileNum();
                }
            }
        } else if("充值".equals(vo.getName())){
            Intent intent = new Intent(context,
                    LoadActivity.class);
            context.startActivity(intent);
            return;
        }
        // Outer articles open only if they have an outer URL. Both branches pass the same extras
        // apart from url: superState is true only when the field equals "1", and the share image
        // is the first comma-separated image.
        if (vo.isOuter()) {
            if (outerurl != null) {
                final Intent intent = new Intent(context,
                        PluginActivity.class);
                intent.putExtra("url", outerurl);
                intent.putExtra("title", "资讯详情");
                intent.putExtra("is_micro_topic", true); // 这里是启动微主题页面的地方
                intent.putExtra("is_hide_collect", true);
                intent.putExtra("display_top_bar", false);
                intent.putExtra("serviceid", "");
                intent.putExtra("shared_url", vo.getPubPath());
                intent.putExtra("shared_content", vo.getSummary());
                intent.putExtra("shared_title", vo.getName());

                intent.putExtra("superState", "1".equals(vo.superState));
                intent.putExtra("serviceSuperUrl", vo.serviceSuperUrl);
                String images = vo.getImgUrl();
                if (images != null)
                    intent.putExtra("serviceSuperImage", images.split(",")[0]);
                intent.putExtra("serviceSuperNav", vo.serviceSuperNav);
                intent.putExtra("serviceSuperShareDes", vo.serviceSuperShareDes);
                if (images != null)
                    intent.putExtra("shared_image", images.split(",")[0]);
                context.startActivity(intent);
            }
        } else {
            final Intent intent = new Intent(context, PluginActivity.class);
            intent.putExtra("url", vo.getPubPath());
            intent.putExtra("title", "资讯详情");
            intent.putExtra("is_micro_topic", true); // 这里是启动微主题页面的地方
            intent.putExtra("is_hide_collect", true);
            intent.putExtra("display_top_bar", false);
            intent.putExtra("serviceid", "");

            intent.putExtra("shared_url", vo.getPubPath());
            intent.putExtra("shared_content", vo.getSummary());
            intent.putExtra("shared_title", vo.getName());
            intent.putExtra("superState", "1".equals(vo.superState));
            intent.putExtra("serviceSuperUrl", vo.serviceSuperUrl);
            String images = vo.getImgUrl();
            if (images != null)
                intent.putExtra("serviceSuperImage", images.split(",")[0]);
            intent.putExtra("serviceSuperNav", vo.serviceSuperNav);
            intent.putExtra("serviceSuperShareDes", vo.serviceSuperShareDes);
            if (images != null)
                intent.putExtra("shared_image", images.split(",")[0]);
            context.startActivity(intent);
        }
    }

    /**
     * Set by makeCurrentRequest and kept, so it is invoked for every later result of any page,
     * whether cached or fetched, until it is replaced.
     */
    OnRequestCallback callback;
    /**
     * views, loaded and child_counts are indexed by page position. views keeps each page after
     * destroyItem, so a page is not refetched when it is shown again.
     */
    View[] views;
    boolean[] loaded;
    int[] child_counts;
    DisplayImageOptions options;
    List<ChannelItem> channelItems;
    ActiveView parent;
    VoiceInformationAgent voiceInformationAgent;
    Context context;
    /**
     * Decides, for every page, whether articles or questions are loaded, which placeholder image
     * is used and which cache key prefix applies.
     */
    public boolean isNews;

    public ActiveAdapter(List<ChannelItem> channelItems,
                         ActiveView parent,boolean isNews) {
        super();
        this.channelItems = channelItems;
        this.parent = parent;
        this.context = parent.getContext();
        this.isNews = isNews;
        voiceInformationAgent=new VoiceInformationAgent();
        // The array sizes are fixed here from the channel count, so if the channel list grows
        // afterwards, page indexes would run past these arrays.
        views = new View[channelItems.size()];
        child_counts = new int[channelItems.size()];
        loaded = new boolean[channelItems.size()];
        int resId;
        if(isNews){
        	resId = ResUtil.getResofR(context).getDrawable(AppConfig.loadingImageButton+"_110");
        }else {
        	resId = ResUtil.getResofR(context).getDrawable("icon_default_head");
        }
        // The same placeholder drawable is used while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk and fade in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageOnLoading(
        		resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

    }

    /**
     * Receives true when a load produced data and false otherwise.
     */
    public interface OnRequestCallback {
        public void onRequest(boolean result);
    }

    @Override
    public int getCount() {
        return channelItems.size();
    }

    public ChannelItem getItem(int pos) {
        return channelItems.get(pos);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = views[position];
        if (view != null)
            container.removeView(view);
    }

    public int getChildCount(int pos) {
        return child_counts[pos];
    }

    public boolean isLoaded(int pos) {
        return loaded[pos];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only the first instantiation of a position inflates the page and starts its load; later
        // calls just re-add the kept view.
        if (views[position] == null) {
            views[position] = View.inflate(context, ResUtil.getResofR(context).getLayout("active_adapter_view"),
                    null);
            if (isNews)
                makeMorePlainArticleRquest(position);
            else
                queryTreasureList(position);
        }
        container.addView(views[position]);
        return views[position];
    }

    /**
     * Refreshes one page and stores callback for its results. With no channels it reports success
     * at once and does nothing else.
     */
    public void makeCurrentRequest(int index, OnRequestCallback callback) {
        if (getCount() == 0) {
            if (callback != null)
                callback.onRequest(true);
            return;
        }
        this.callback = callback;
        if (isNews)
            makeMorePlainArticleRquest(index);
        else
            queryTreasureList(index);
    }

    /**
     * A non-empty cache is parsed and shown at once, and the server is still asked afterwards. A
     * page can therefore be bound twice and the callback can fire twice. Only a non-empty server
     * list replaces the cache.
     */
    private void makeMorePlainArticleRquest(final int index) {
        if (channelItems.isEmpty()) {
            sendResultMessage(UPDATE_NEWS_MSG, false, null, index);
            return;
        }
    	String city_code =  SpUtils.getStringToSp(context, "selected_city_code");
        final String channelName = channelItems.get(index).channelName;
        final String key = getCacheKey(channelName,city_code);
        String cache = SpUtils.getStringToSp(context, key);
        if(cache.length() > 0){
        	List<ArticleBasicVo> list = new Gson().fromJson(cache, new TypeToken<List<ArticleBasicVo>>() {
            }.getType());
        	sendResultMessage(UPDATE_NEWS_MSG, true, list, index);
        }
        // The page size requested from the server is the parent's item count.
        String pageSize = Integer.toString(parent.getItemCount());
        voiceInformationAgent.getVoiceInformationListByChannelName(new BaseAgent.AgentCallback() {
				
				@Override
				public void onObjectReceived(int statusCode, JSONObject object) {
					if(statusCode == ServerAgentStatus.CODE_OK){
						if(null != object){
						JSONObject headJson = object.optJSONObject("head");
			            String rtnCode = headJson.optString("rtnCode");
			            // Only head.rtnCode "000000" counts as success. Every other path,
			            // including a parse exception, reports failure for this index.
			            if(rtnCode.equals("000000")){
			            	String jsonStr = object.optString("body");
			        		try {
		            					List<ArticleBasicVo> list = new Gson().fromJson(jsonStr, new TypeToken<List<ArticleBasicVo>>() {
		            					}.getType());
		            					if(null != list && list.size() > 0){
		            						  SpUtils.putValueToSp(context, key, jsonStr);
		            						  sendResultMessage(UPDATE_NEWS_MSG, true, list, index);
		            					}else
		            						sendResultMessage(UPDATE_NEWS_MSG, false, null, index);
		            				} catch (Exception e) {
		            					sendResultMessage(UPDATE_NEWS_MSG, false, null, index);
		            					e.printStackTrace();
		            		 } 
			            }else
			            	sendResultMessage(UPDATE_NEWS_MSG, false, null, index);
					}else
						sendResultMessage(UPDATE_NEWS_MSG, false, null, index);
					}else
						sendResultMessage(UPDATE_NEWS_MSG, false, null, index);
				}
					
			}, channelName, "0", "0", pageSize,null);
    }

    /**
     * On success, posts the list and, if this is the visible page, hides the no-more panel. On
     * failure, shows the panel only for the visible page when it has never loaded, so a failed
     * refresh leaves earlier content in place. Either way the page is marked loaded and the
     * callback is notified.
     */
    private void sendResultMessage(int what, boolean result, Object obj, int index) {
        int current = parent.getViewPager().getCurrentItem();
        if (result) {
            mHandler.obtainMessage(what, index, 0, obj).sendToTarget();
            if (current == index)
                mHandler.obtainMessage(PARENT_VISIBILITY, null).sendToTarget();
        } else
            if (!loaded[index] && current == index)
                mHandler.obtainMessage(PARENT_VISIBILITY, 1).sendToTarget();
        loaded[index] = true;
        if(callback != null)
        	callback.onRequest(result);
    }

    /**
     * Channel id "999999" loads the user's own questions without caching. Other channels follow
     * the same cache-then-server order as the article load, keyed by channel id and city.
     */
    private void queryTreasureList(final int index){
        if (channelItems.isEmpty()){
            sendResultMessage(UPDATE_QUESTION_MSG, false, null, index);
            return;
        }
        final ChannelItem item = channelItems.get(index);
    	String city_code =  SpUtils.getStringToSp(context, "selected_city_code");
        final String channelId = item.channelId;
        String pageSize = Integer.toString(parent.getItemCount());
        // The first page of the user's questions is requested, with the same page size as other
        // channels.
        if(channelId.equals("999999")){
            QuestionProxy.getInstance(context).getMyQuestionList("1", pageSize, new QuestionProxy.QuestionListCallback() {
                @Override
                public void onSuccess(int totalPages, int totalElements, List<QuestionThreadModel> questionlist) {
                    if(null != questionlist){
                        sendResultMessage(UPDATE_QUESTION_MSG, questionlist.size() > 0, questionlist, index);
                    }else {
                        sendResultMessage(UPDATE_QUESTION_MSG, false, null, index);
                    }
                }
                @Override
                public void onFailed(int errCode) {
                    sendResultMessage(UPDATE_QUESTION_MSG, false, null, index);
                }
            });
        }else {
            final String cacheKey = getCacheKey(channelId,city_code);
            String cache = SpUtils.getStringToSp(context, cacheKey);
            ArrayList<QuestionThreadModel> list = null;
            if(cache.length() > 0){
                try {
                    list = parseQuestionList(new JSONObject(cache));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A cached string that fails to parse reports failure.
                sendResultMessage(UPDATE_QUESTION_MSG, list!=null, list, index);
            }

            VoiceProxy.getInstance(context).getQuestionInfoList("1",pageSize, city_code, channelId, new BaseProxy.DefaultRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    JSONObject json = null;
                    try{
                        json = new JSONObject(result);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The raw response is cached before parsing, so an unparseable body is stored
                    // too, and the next cache read then reports failure.
                    SpUtils.putValueToSp(context,cacheKey, result);
                    //在此解析数据
                    ArrayList<QuestionThreadModel> list = parseQuestionList(json);
                    sendResultMessage(UPDATE_QUESTION_MSG, list!=null, list, index);
                }

                @Override
                public void onFail(String code, String msg) {
                    sendResultMessage(UPDATE_QUESTION_MSG, false, null, index);
                }
            });
        }
    }

    /**
     * Returns null when json is null or has no resultList array. Otherwise it returns one model
     * per object entry, skipping non-object entries, and missing fields get the optString or
     * optInt defaults.
     */
    protected ArrayList<QuestionThreadModel> parseQuestionList(final JSONObject json){
        if(null == json)
            return null;

        JSONArray list = json.optJSONArray("resultList");

        if(null == list)
            return null;

        ArrayList<QuestionThreadModel> info = new ArrayList<>();
        for(int i = 0; i < list.length(); i++){
            JSONObject item = list.optJSONObject(i);
            if(null != item){
                QuestionThreadModel questionitem = new QuestionThreadModel();
                questionitem.setEventId(item.optString("event_id"));
                questionitem.setCommentNum(item.optString("comment_num"));
                questionitem.setUserId(item.optString("user_id"));
                questionitem.setUserName(item.optString("user_name"));
                questionitem.setUserPhoto(item.optString("user_photo"));
                questionitem.setContent(item.optString("content"));
                questionitem.setCreateTime(item.optString("create_time"));
                questionitem.setImageUrl(item.optString("image_url"));
                questionitem.setStatus(item.optInt("status"));
                questionitem.setAddress(item.optString("address"));
                questionitem.setIsNetReply(item.optInt("is_netReply"));
                questionitem.setIsTop(item.optInt("is_top"));
                // Only the first comment is read, and only when its replier_name is present and
                // not null. That comment sets answerContent, which the status display depends on.
                JSONArray comment = item.optJSONArray("comment");
                if(null != comment) {
                    JSONObject internal = comment.optJSONObject(0);
                    if (null != internal && !internal.isNull("replier_name")) {
                        questionitem.setCommentUserType(internal.optInt("user_type"));
                        questionitem.setReplierName(internal.optString("user_name"));
                        questionitem.setAnswerContent(internal.optString("answer_content"));
                        questionitem.setIsAccept(internal.optInt("is_accept"));
                        questionitem.setmAnswerUserId(internal.optString("user_id"));
                    }
                }
                info.add(questionitem);
            }
        }

        return info;
    }

    /**
     * For example, a news adapter with channel A and city code C gives _NEWS_CACHE_A_C; the
     * question adapter uses the _QUES_CACHE_ prefix with the channel id.
     */
    private String getCacheKey(String channelName,String city_code){
    	return  (isNews?"_NEWS_CACHE_":"_QUES_CACHE_")+channelName+"_"+city_code;
    }

}
