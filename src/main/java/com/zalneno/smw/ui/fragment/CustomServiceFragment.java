/*
 * Shows one service group and lets the user edit which of its services form their own list, then
 * saves that list to the server. findView splits the group's contents by isGroup: "01" items fill
 * a draggable user grid, and each "02" item becomes a paged grid of six services per page.
 * selectedList holds the contentIds of the user's services and is handed to every
 * DragSlideAdapter, so adding or removing an item updates it in one place. In edit mode, tapping a
 * user item animates it out and removes it, and tapping another service adds it. Outside edit
 * mode, a tap opens the service after login and authority checks. finish and the back key close
 * the screen, and finish first sends the comma-joined id list through the ticket and voice
 * proxies.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.hce.ui.load.LoadActivity;
import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.QueryServiceGroupResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.proxy.AccessTicketProxy;
import com.zalneno.smw.proxy.BaseProxy;
import com.zalneno.smw.proxy.UserProxy;
import com.zalneno.smw.proxy.VoiceProxy;
import com.zalneno.smw.service.module.UserModelHolder;
import com.zalneno.smw.ui.activity.ContentCustomizedActivty;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.DragServiceAdapter;
import com.zalneno.smw.ui.adapter.DragSlideAdapter;
import com.zalneno.smw.ui.adapter.OtherServiceAdapter;
import com.zalneno.smw.ui.adapter.ServiceGridViewAdapter;
import com.zalneno.smw.ui.widget.CustomShareBoard;
import com.zalneno.smw.ui.widget.DragGrid;
import com.zalneno.smw.ui.widget.DragServiceGrid;
import com.zalneno.smw.ui.widget.DragServiceView;
import com.zalneno.smw.ui.widget.GroupServiceView;
import com.zalneno.smw.ui.widget.TitleView;
import com.zalneno.smw.utils.AppUtil;
import com.zalneno.smw.utils.CommonUtil;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.zalneno.smw.utils.UIUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the item listener for the user grid and as the click listener for the title buttons and
 * the custom-service button. It is also passed as both arguments of each DragSlideAdapter, so the
 * paged grids report their taps back through onItemClick.
 */
public class CustomServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, DragGrid.OnEditStateChangedListener {
    View root;
    TitleView titleView;
    DragServiceView dragView;
    LinearLayout ll_content;

    ServiceGridViewAdapter mAdapter;
    Dialog sDialog;
    GridView serviceGridview = null;
    /**
     * Holds one view per non-empty "02" group, in screen order. Every switch between edit and
     * normal mode loops over this list to toggle its adapters.
     */
    List<GroupServiceView> groupViews = new ArrayList<>();
    private CustomShareBoard shareBoard;
    /**
     * Blocks onItemClick while a removal animation is pending or running. Without it, a second tap
     * could remove a different position before the first removal has finished.
     */
    boolean isMove = false;
    /**
     * Holds the "01" entries of data, rebuilt by findView. DragServiceAdapter is built on this
     * list, and handleData reads it to rebuild selectedList.
     */
    ArrayList<QueryServiceGroupResponse.GroupResponse> userServiceList = new ArrayList<>();
    ArrayList<QueryServiceGroupResponse.GroupResponse> otherServiceList = new ArrayList<>();
    DragServiceAdapter userAdapter;
    String title, from;
    QueryServiceGroupResponse.GroupResponse data;
    /**
     * This one instance is passed to every DragSlideAdapter through setSelectedList. It must be
     * changed in place, never replaced, or the adapters would keep showing a stale selection.
     */
    ArrayList<String> selectedList = new ArrayList();

    int itemWidth;
    String groupId;
    /**
     * When true, findView opens the screen already in edit mode, with the title set to 完成 and
     * every slide adapter showing its markers.
     */
    boolean isEdited = false;


    /**
     * Only this constructor fills the fields. A fragment recreated by the system goes through the
     * empty constructor, so onSaveInstanceState stores every value and onCreate reads them back.
     */
    public CustomServiceFragment(QueryServiceGroupResponse.GroupResponse resList, String title, int itemWidth, String groupId, String from, boolean isEdited) {
        this.data = resList;
        this.title = title;
        this.from = from;
        this.itemWidth = itemWidth;
        this.groupId = groupId;
        this.isEdited = isEdited;
    }

    public CustomServiceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system restores through the empty constructor gets its group back.
        if (savedInstanceState != null) {
            // gson is a field with an initializer, so it is already set when onCreate runs. Field
            // initializers run before any constructor body.
            data = gson.fromJson(savedInstanceState.getString("data"), QueryServiceGroupResponse.GroupResponse.class);
            title = savedInstanceState.getString("title");
            from = savedInstanceState.getString("from");
            itemWidth = savedInstanceState.getInt("itemWidth");
            groupId = savedInstanceState.getString("groupId");
            isEdited = savedInstanceState.getBoolean("isEdited");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // GroupResponse is stored as a JSON string because it is a plain model object. onCreate
        // turns it back into an object with the same Gson instance.
        outState.putString("data", gson.toJson(data));
        outState.putString("title", title);
        outState.putString("from", from);
        outState.putInt("itemWidth", itemWidth);
        outState.putString("groupId", groupId);
        outState.putBoolean("isEdited", isEdited);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name through ResUtil rather than a generated R constant, so
        // renaming the layout resource breaks this line only at runtime.
        root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("custom_service_fragment"), container, false);
        return root;
    }

    @Override
    protected void findView() {
        // Both lists are cleared first because findView can run again on the same instance, for
        // example after its view is rebuilt. Without the clear, entries would be duplicated.
        userServiceList.clear();
        otherServiceList.clear();
        for(QueryServiceGroupResponse.GroupResponse item:data.contents) {
            // Entries whose isGroup is neither "01" nor "02", including null, are dropped silently
            // from both lists.
            if("01".equals(item.isGroup)) {
                userServiceList.add(item);
            }else if("02".equals(item.isGroup)) {
                otherServiceList.add(item);
            }
        }
        // This must run before showCustomService below, because that method chooses between the
        // grid and the error panel from the size of selectedList.
        handleData();

        titleView = new TitleView(root);
        titleView.getSearchPanel().setVisibility(View.VISIBLE);
        titleView.getRightButton4().setVisibility(View.GONE);
        titleView.getSearchPanel().setOnClickListener(this);
        titleView.setLeftResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        titleView.setLeftText("");
        titleView.getLeftButton().setVisibility(View.VISIBLE);
        titleView.setLeftOnClicklistener(this);
        titleView.getRightButton().setVisibility(View.VISIBLE);
        titleView.setDriverVisibility(View.GONE);
        // The right button's label shows the mode. onClick and onkeyDown switch it to 完成 on
        // entering edit mode and back to 管理 on leaving it.
        titleView.getRightButton().setText("管理");
        titleView.setRightOnClicklistener(this);
        ll_content = (LinearLayout) root.findViewById(ResUtil.getResofR(mContext).getId("ll_content"));

        dragView = new DragServiceView(mContext, "0");
        dragView.getTitle().setText(data.contentName);
        ll_content.addView(dragView.getView());

        // The adapter receives the grid itself as well as the list. Later, setRemove and remove on
        // this adapter, together with the grid's enableEdit and onBackpress, keep the user grid in
        // step.
        userAdapter = new DragServiceAdapter(mContext, dragView.getDragView(), userServiceList);
        dragView.getDragView().setAdapter(userAdapter);
        dragView.getDragView().setOnItemClickListener(this);
        dragView.getDragView().setEditStateChangedListener(this);
        showCustomService();
        dragView.getCustomService().setOnClickListener(this);

        for(QueryServiceGroupResponse.GroupResponse item:otherServiceList) {
            // Groups with no contents get no view at all. This keeps empty sections off the screen
            // and out of groupViews.
            if(item==null||item.contents==null||item.contents.size()<=0) {
                continue;
            }
            GroupServiceView groupServiceView = new GroupServiceView(mContext, "0");
            groupServiceView.getTitleView().setText(item.contentName);

            int pages = 1;
            if (item.contents != null && item.contents.size() > 0) {
                // The page count is the number of contents divided by six, rounded up. With 12
                // items, 12 % 6 == 0 gives 2 pages. With 7 items, 7 / 6 + 1 also gives 2 pages.
                // The six must match page_size inside initViewPager.
                if (item.contents.size() % 6 == 0) {
                    pages = item.contents.size() / 6;
                } else {
                    pages = item.contents.size() / 6 + 1;
                }
            }
            initViewPager(groupServiceView, item, itemWidth, pages);
            ll_content.addView(groupServiceView.getView());
            groupViews.add(groupServiceView);
        }

        // This runs after all group views exist, so each DragSlideAdapter is already attached when
        // its markers are turned on.
        if(isEdited) {
            titleView.getRightButton().setText("完成");
            dragView.getDragView().enableEdit();
            for (GroupServiceView view : groupViews) {
                if (view != null && view.getDragView() != null && view.getDragView().getAdapter() != null) {
                    ((DragSlideAdapter) view.getDragView().getAdapter()).setVisible(true);
                }
            }
        }
    }

    /**
     * Builds one indicator dot per page, sizes the pager, and attaches a DragSlideAdapter that
     * shares selectedList. total_page must be at least 1, because the dot array and onPageSelected
     * both index by page.
     */
    private void initViewPager(GroupServiceView groupServiceView, QueryServiceGroupResponse.GroupResponse data, int itemWidth, final int total_page) {
        if(data==null) {
            return;
        }

        ViewPager viewPager = groupServiceView.getDragView();
        LinearLayout llPoint = groupServiceView.getLlPoint();
        final ImageView[] imageViews = new ImageView[total_page];
        for (int i = 0; i < total_page; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtil.dip2px(mContext, 8.0F), UIUtil.dip2px(mContext, 8.0F));
            layoutParams.setMargins(10, 5, 10, 5);
            imageView.setLayoutParams(layoutParams);
            // The first dot starts green because the pager is set to page 0 a few lines below.
            if (i == 0) {
                imageView.setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gren"));
            } else {
                imageView.setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gray"));
            }
            imageViews[i] = imageView;
            llPoint.addView(imageView);
        }

        // A single page needs no indicator, so the dot row is hidden. The dots are still created.
        if (total_page > 1) {
            llPoint.setVisibility(View.VISIBLE);
        } else {
            llPoint.setVisibility(View.GONE);
        }
        int screenWidthDip = CommonUtil.getWindowWidth(mContext);
        int lines = 2;
        // One row of items is enough only when there is one page holding at most three items,
        // which implies three items per row.
        if (total_page == 1 && data.contents != null && data.contents.size() <= 3) {
            lines = 1;
        }
        // Each row is a third of the window width tall, plus 25 extra. With a width of 1080, two
        // rows give 360 * 2 + 25 = 745, and one row gives 385.
        viewPager.getLayoutParams().height = (screenWidthDip / 3) * lines + 25;
        viewPager.invalidate();
        // This must agree with the six used to compute total_page in findView. Otherwise the
        // adapter's pages and the dots would not line up.
        int page_size = 6;
        DragSlideAdapter pa = new DragSlideAdapter(this, data.contents, CommonUtil.getWindowWidth(mContext), from, page_size, total_page, this);
        pa.setSelectedList(selectedList);
        viewPager.setAdapter(pa);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // All dots are reset to gray and then the selected one is painted green. This way
                // the previously selected page needs no tracking.
                for (int i = 0; i < total_page; i++) {

                    imageViews[i].setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gray"));
                }
                imageViews[position].setImageResource(ResUtil.getResofR(mContext).getDrawable("circle_image_gren"));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * With no selected ids, the user grid is hidden and the error panel is shown in its place.
     */
    private void showCustomService() {
        if (selectedList.size() > 0) {
            dragView.getDragView().setVisibility(View.VISIBLE);
            dragView.getErrorPanel().setVisibility(View.GONE);
        } else {
            dragView.getDragView().setVisibility(View.GONE);
            dragView.getErrorPanel().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds selectedList in place from userServiceList, so the list keeps its identity for the
     * adapters that share it.
     */
    private void handleData() {
        selectedList.clear();
        for (QueryServiceGroupResponse.GroupResponse item : userServiceList) {
            selectedList.add(item.contentId);
        }
    }

    /**
     * An id is removed from selectedList only when it appears in some group adapter's list. An id
     * found in no group stays selected. Every adapter is then given the list again and told to
     * show its markers, so each redraws with the removal.
     */
    private void deleteSelected(String contentId) {
        if (contentId == null || contentId.isEmpty())
            return;
        for (GroupServiceView view : groupViews) {
            if (view != null && view.getDragView() != null && view.getDragView().getAdapter() != null) {
                DragSlideAdapter adapter = ((DragSlideAdapter) view.getDragView().getAdapter());
                for (QueryServiceGroupResponse.GroupResponse re : adapter.getChannnelLst()) {
                    if (contentId.equals(re.contentId)) {
                        if (selectedList.contains(contentId)) {
                            selectedList.remove(contentId);
                        }
                    }
                }
                adapter.setSelectedList(selectedList);
                adapter.setVisible(true);
            }
        }
        showCustomService();
    }

    /**
     * Returns false when an entry with the same contentId is already in the user list. Entries
     * with null or empty ids are skipped during the check. Only a true result appends the item to
     * the user adapter.
     */
    private boolean addService(QueryServiceGroupResponse.GroupResponse data) {
        boolean notYetSelected = true;
        for (QueryServiceGroupResponse.GroupResponse re : userServiceList) {
            if (re == null || re.contentId == null || re.contentId.isEmpty()) {
                continue;
            }
            if (re.contentId.equals(data.contentId)) {
                notYetSelected = false;
            }
        }
        if (notYetSelected) {
            userAdapter.addItem(data);
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        if (v == titleView.getLeftButton()) {
            finish();
        } else if (v == titleView.getRightButton()) {
            // Entering edit mode rebuilds selectedList from the user list before turning on the
            // slide markers. This way the markers reflect the grid as it currently stands.
            if (!dragView.getDragView().isEditable()) {
                titleView.getRightButton().setText("完成");
                dragView.getCustomService().setVisibility(View.INVISIBLE);
                dragView.getDragView().enableEdit();
                handleData();
                for (GroupServiceView view : groupViews) {
                    if (view != null && view.getDragView() != null && view.getDragView().getAdapter() != null) {
                        ((DragSlideAdapter) view.getDragView().getAdapter()).setVisible(true);
                    }
                }
                userAdapter.notifyDataSetChanged();
            } else {
                titleView.getRightButton().setText("管理");
                // Leaving edit mode goes through the grid's onBackpress, the same call that finish
                // and the back key use to end editing.
                dragView.getDragView().onBackpress();
                dragView.getCustomService().setVisibility(View.VISIBLE);
                for (GroupServiceView view : groupViews) {
                    if (view != null && view.getDragView() != null && view.getDragView().getAdapter() != null) {
                        ((DragSlideAdapter) view.getDragView().getAdapter()).setVisible(false);
                    }
                }
                userAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topright4") || v.getId() == ResUtil.getResofR(mContext).getId("start_search_panel")) {
            SearchFragment searchFragment = new SearchFragment();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The back stack entry lets the back key return to this fragment after the search.
            // commitAllowingStateLoss avoids the exception a plain commit throws once the activity
            // state has been saved.
            transaction.addToBackStack("MoreServieFragment");
            transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), searchFragment);
            transaction.commitAllowingStateLoss();
        }else if (v == dragView.getCustomService()) {
            // The custom-service button only enters edit mode. Unlike the right button, it does
            // not call notifyDataSetChanged on the user adapter, and it does nothing while already
            // editing.
            if (!dragView.getDragView().isEditable()) {
                titleView.getRightButton().setText("完成");
                dragView.getCustomService().setVisibility(View.INVISIBLE);
                dragView.getDragView().enableEdit();
                handleData();
                for (GroupServiceView view : groupViews) {
                    if (view != null && view.getDragView() != null && view.getDragView().getAdapter() != null) {
                        ((DragSlideAdapter) view.getDragView().getAdapter()).setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Editing is ended before saving so the list sent is the grid's final order. A
     * ContentCustomizedActivty host gets RESULT_OK and closes. Any other host only pops this
     * fragment.
     */
    private void finish() {
        dragView.getDragView().onBackpress();
        saveConfig();
        if (getActivity() instanceof ContentCustomizedActivty) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            popBack();
        }
    }


    Gson gson = new Gson(); /*保存配置信息*/
    private void saveConfig() {
        // The saved city code goes along with the list so the server stores the list for the
        // selected city.
        final String citycode = SpUtils.getStringToSp(mContext, "selected_city_code");/*组织参数*/
        List<QueryServiceGroupResponse.GroupResponse> data = userAdapter.getChannnelLst();
        if(data==null) {
            return;
        }
        // Joins the user list's contentIds with commas and drops the trailing one. For example,
        // "a" and "b" give "a,b," and then "a,b". An empty list yields an empty string.
        StringBuilder builder = new StringBuilder();
        for (QueryServiceGroupResponse.GroupResponse item : data) {
            builder.append(item.contentId);
            builder.append(',');
        }
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        final String channels = builder.toString();

        /*!!先获取到AccessTicket*/
        String ticket = SpUtils.getStringToSp(getActivity(), "current_access_ticket");
        // Without a stored ticket nothing is sent. If isTicketOutOfTime returns true, the stored
        // ticket goes to updateSelfServiceInfo at once. Otherwise reGetaccessTicket runs first and
        // the new ticket is used.
        if (!ticket.isEmpty()) {
            if (AccessTicketProxy.getInstance(getActivity()).isTicketOutOfTime()) {
                VoiceProxy.getInstance(getActivity()).updateSelfServiceInfo(ticket, citycode, channels, callback);
            } else {
                AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
                    @Override
                    public void onSuccess(String accessTicker) {
                        VoiceProxy.getInstance(getActivity()).updateSelfServiceInfo(accessTicker, citycode, channels, callback);
                    }

                    @Override
                    public void onFailed(final String errorCode) {
                        // Only error code 900902 is handled. If the user_info03 flag equals 1, the
                        // stored user name and password are verified again and the list is sent
                        // with the resulting ticket. If not, the active account is deactivated,
                        // the ticket removed and the login screen opened. Other codes are ignored.
                        if (errorCode.equalsIgnoreCase("900902")) {
                            if (SpUtils.getIntToSp(getActivity(), "user_info03") == 1) {
                                String userName = SpUtils.getStringToSp(getActivity(), "user_info01");
                                String password = SpUtils.getStringToSp(getActivity(), "user_info02");
                                UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(userName, password, "", new UserProxy.VertifyLoginCallback() {
                                    @Override
                                    public void onSuccess(String accessTicker) {
                                        VoiceProxy.getInstance(getActivity()).updateSelfServiceInfo(accessTicker, citycode, channels, callback);

                                    }

                                    @Override
                                    public void onFailed(String errorCode) {

                                    }
                                });
                            } else {
                                UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                                if (userModel != null) {
                                    String userId;
                                    userId = userModel.getmUserid();
                                    AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userId, false);
                                }
                                UserModelHolder.getInstance().refreshUserModel(getActivity());
                                SpUtils.remove(getActivity(), "current_access_ticket");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {

                    }
                });
            }
        }
    }

    /**
     * After a successful save, the main activity's active fragment is asked to lay out its
     * services again, so the main screen reflects the new list. The mContext check skips this once
     * the fragment is detached.
     */
    BaseProxy.DefaultRequestCallback callback = new BaseProxy.DefaultRequestCallback() {

        @Override
        public void onSuccess(String response) {
            if (mContext != null) {
                ((MainActivity) mContext).activeFragment.requestServiceLayout();
            }
        }

        @Override
        public void onFail(String errorCode, String message) {

        }
    };


    /**
     * A bitmap copy of the tapped item is moved from startLocation to endLocation over 300 ms in
     * an overlay added to the window's decor view. When the animation ends, the overlay is
     * removed. If the tap came from the user grid, the item marked earlier by setRemove is finally
     * removed.
     */
    private void MoveAnim(final View moveView, int[] startLocation, int[] endLocation, final QueryServiceGroupResponse.GroupResponse resList, final GridView clickGridView) {
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        final ViewGroup vg = getMoveViewGroup();
        final View mMoveView = getMoveView(vg, moveView, initLocation);
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // With fill-after off, the copy does not stay at the end position. It is removed in
        // onAnimationEnd in any case.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The copy and then its overlay layout are removed so nothing is left on the decor
                // view after each animation.
                vg.removeView(mMoveView);
                ViewGroup moveParent = (ViewGroup) vg.getParent();
                if (moveParent != null) {
                    moveParent.removeView(vg);
                }
                // Removal happens only for the user grid. For any other grid, the user adapter is
                // made visible again and redrawn.
                if (clickGridView instanceof DragServiceGrid) {
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                }
                // Clearing the flag here, and not earlier, keeps item taps blocked for the full
                // 300 ms of the animation.
                isMove = false;
            }
        });
    }

    /**
     * The overlay fills the decor view, so using the window location as left and top margins puts
     * the copy exactly over the original item.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }


    private ViewGroup getMoveViewGroup() {
        // The overlay is added straight to the decor view so the copy can move across the whole
        // window and is not clipped by this fragment's layout.
        ViewGroup moveViewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(mContext);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // The bitmap is copied so the image survives turning the drawing cache off on the next
        // line.
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(cache);
        return iv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Taps are ignored while an item is being animated out.
        if (isMove) {
            return;
        }
        final int itemId = parent.getId();
        if (dragView.getDragView().isEditable()) {
            // The grid is identified by its view id. The user grid removes the tapped item, and
            // the paged service grids add it.
            if (itemId == ResUtil.getResofR(mContext).getId("userGridView")) {
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final QueryServiceGroupResponse.GroupResponse channel = ((DragServiceAdapter) parent.getAdapter()).getItem(position);
                    if (channel == null) {
                        return;
                    }
                    /*添加动画效果*/
                    isMove = true;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                endLocation[0] = startLocation[0];
                                // The copy slides 50 pixels straight down from where its label
                                // was.
                                endLocation[1] = startLocation[1] + 50;
                                MoveAnim(moveImageView, startLocation, endLocation, channel, dragView.getDragView());
                                // setRemove marks the position now, and the actual removal waits
                                // for userAdapter.remove() when the animation ends. deleteSelected
                                // then clears the id from selectedList and refreshes the group
                                // grids.
                                userAdapter.setRemove(position);
                                deleteSelected(channel.contentId);
                            } catch (Exception localException) {
                                // Any failure while starting the animation releases the tap lock.
                                // Without this, every later tap would be ignored.
                                isMove = false;
                            }
                        }
                    }, 50L);
                }
            } else if (itemId == ResUtil.getResofR(mContext).getId("service_slide_gridview")) {
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(ResUtil.getResofR(mContext).getId("text_item"));
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final QueryServiceGroupResponse.GroupResponse channel = ((OtherServiceAdapter) parent.getAdapter()).getItem(position);
                    // The user adapter is hidden before the item is added. MoveAnim is the only
                    // place that sets it visible again.
                    userAdapter.setVisible(false);
                    boolean result = addService(channel);
                    if (result) {
                        // The id is recorded only when addService actually added the item, so
                        // selectedList gets no duplicates.
                        selectedList.add(channel.contentId);
                        /*更新自定义列表和其他列表*/
                        OtherServiceAdapter adapter = ((OtherServiceAdapter) parent.getAdapter());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        showCustomService();
                    }
                }
            }
        } else {
            // Outside edit mode, a tap opens the service. Taps from any grid other than the user
            // grid are read through OtherServiceAdapter.
            QueryServiceGroupResponse.GroupResponse item = null;
            if (itemId == ResUtil.getResofR(mContext).getId("userGridView")) {
                item = ((DragServiceAdapter) parent.getAdapter()).getItem(position);
            } else {
                item = ((OtherServiceAdapter) parent.getAdapter()).getItem(position);
            }
            if (item == null)
                return;
            handleClickedListener(item, 0);
        }
    }

    /**
     * Items marked "02" are groups: the id multiline_all switches MainActivity to page 1, and any
     * other group opens a detail fragment whose image width is a quarter of the display width.
     * Anything else is checked by accessAuthority: 1 opens directly, 2 needs a logged-in user, and
     * 3 or 4 also need one of the listed level codes. Any other value does nothing.
     */
    public void handleClickedListener(QueryServiceGroupResponse.GroupResponse data, int requestCode) {
        final Activity activity = getActivity();
        if (data.isGroup.equals("02")) {
            if("multiline_all".equalsIgnoreCase(data.contentId)) {
                if(getActivity()!=null&&getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).toPage(1);
                }
            }else {
                int imgWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
                ServiceDetailFragment fragment = new ServiceDetailFragment(data.contents, data.contentName, imgWidth, data.contentId, from);
                pushFragment(fragment);
            }
        } else {
            /*获起用户信息的认证等级*/
            AccountsDbAdapter accDB = AccountsDbAdapter.getInstance(activity);
            final UserModel userModel = accDB.getActiveAccount();
            switch (data.accessAuthority) {
                case 1:
                    /*不需要认证*/
                    toPluginActivity(data, userModel, requestCode);
                    break;
                case 2:
                    /*需要登录*/
                    if (userModel == null) {
                        toLoginActivity();
                    } else {
                        toPluginActivity(data, userModel, requestCode);
                    }
                    break;
                case 3:
                case 4:
                    /*判断是否登录*/
                    if (userModel == null) {
                        toLoginActivity();
                    } else {
                        /*判断是否实名认证*/
                        if (userModel.getmLevel().equalsIgnoreCase("0201") || userModel.getmLevel().equalsIgnoreCase("02") ||
                                userModel.getmLevel().equalsIgnoreCase("0203") || userModel.getmLevel().equalsIgnoreCase("0204") ||
                                userModel.getmLevel().equalsIgnoreCase("0205") || userModel.getmLevel().equalsIgnoreCase("03")) {
                            toPluginActivity(data, userModel, requestCode);
                        } else {
                            // The dialog is kept in sDialog so both buttons can dismiss it. The
                            // confirm button first opens the real-name fragment.
                            sDialog = DialogUtil.confirm(activity, "",
                                    "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去", new View.OnClickListener() {
                                        @Override
                                    public void onClick(View v) {
                                        toRealNameFragment();
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                }, new View.OnClickListener() {
                                        @Override
                                    public void onClick(View v) {
                                        if (sDialog != null) {
                                            sDialog.dismiss();
                                        }
                                    }
                                });
                        }
                    }
                    break;
            }
        }
    }

    private void toRealNameFragment() {
        // The real-name fragment depends on the configured city: GUIYANG gets its own variant, and
        // every other city gets the common one.
        if (AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()) {
            pushFragment(new GuiYangRealNameFragment());
        } else {
            pushFragment(new RealNameFragment());
        }
    }

    /**
     * 选中需要登录的服务
     */
    private void toLoginActivity() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Builds the PluginActivity intent from the item's fields. A few contentName values change the
     * flags or the URL, or open a different target and return early. requestCode 0 means a plain
     * start, and any other value starts it for a result.
     */
    private void toPluginActivity(QueryServiceGroupResponse.GroupResponse data, UserModel userModel, int requestCode) {
        Activity activity = getActivity();
        boolean isMicroTopic = false;
        boolean isAutoClose = false;
        boolean isHideRight = false;
        if(data.contentType != null){
            if("02".equalsIgnoreCase(data.contentType)){
            }
        }
        Log.i("Adapter", "Enter the toPluginActivity method!");
        if(!TextUtils.isEmpty(data.contentUrl)) {
            // Detail pages whose URL contains myDetail.html get the right button hidden and the
            // close flag set.
            if(data.contentUrl.contains("myDetail.html")) {
                isHideRight = true;
                isAutoClose = true;
            }
        }
        String url = data.contentUrl;
        // These three named services switch on all three flags, overriding what the URL check set.
        if (data.contentName != null && (data.contentName.equals("我的退换货") || data.contentName.equals("百城优惠券") || data.contentName.equals("收货地址"))) {
            isMicroTopic = true;
            isHideRight = true;
            isAutoClose = true;
        } else if ("北京交警".equals(data.contentName)) {
            // This named service opens an external app through AppUtil and returns before any
            // intent is built.
            AppUtil.openApp(activity, "com.zcbl.bjjj_driving", "http://a.app.qq.com/o/simple.jsp?pkgname=com.zcbl.bjjj_driving");
            return;
        } else if ("药品快送".equals(data.contentName)) {
            // The query string is started with "?", so contentUrl for this service must not
            // already contain a query. The phone number is appended only when the user's mobile
            // number is known.
            url += "?from=12";
            if (userModel != null && !TextUtils.isEmpty(userModel.getmMobileNum())) {
                url += "&phone=" + userModel.getmMobileNum();
            }
        } else if ("充值".equals(data.contentName)) {
            // This named service opens LoadActivity and never reaches PluginActivity.
            activity.startActivity(new Intent(activity, LoadActivity.class));
            return;
        }

        Intent intent = new Intent(activity, PluginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", data.contentName);
        intent.putExtra("is_micro_topic", isMicroTopic);
        // The is_hide_comment extra carries the isAutoClose flag.
        intent.putExtra("is_hide_comment", isAutoClose);
        intent.putExtra("from_self_view", true);
        intent.putExtra("display_top_bar", data.navigation == 1 ? true : false);
        intent.putExtra("service_tel", data.serviceTel);
        intent.putExtra("service_provider", data.serviceProvider);
        intent.putExtra("serviceid", data.contentId);
        // In the XUZHOU city configuration the right button is always hidden, whatever the flags
        // say.
        intent.putExtra("is_hide_right", AppConfig.CURRENT_CITY == AppConfig.CITYLIST.XUZHOU ? true : isHideRight);
        intent.putExtra("is_hide_collect", true);
        intent.putExtra("shared_tag", true);
        intent.putExtra("shared_url", url);
        intent.putExtra("shared_content", data.contentDesc);
        intent.putExtra("shared_title", data.contentName);
        intent.putExtra("superState", "1".equals(data.superState) ? true : false);
        intent.putExtra("serviceSuperUrl",data.serviceSuperUrl);
        intent.putExtra("serviceSuperImage",data.contentImage);
        intent.putExtra("serviceSuperNav",data.serviceSuperNav);
        intent.putExtra("serviceSuperShareDes",data.serviceSuperShareDes);
        // The share image URL is the image server constant, then image/get, then contentImage
        // appended as-is. contentImage must therefore begin with its own separator.
        intent.putExtra("shared_image", ServerConfig.PRODUCTION_HTTP_IMG_SERVER + "image/get" + data.contentImage);

        // Callers in this class always pass 0, so services opened here use startActivity.
        if (requestCode == 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        Log.i("Adapter", "toPluginActivity done!");
    }


    @Override
    public void onEditStateChanged(boolean editable) {

    }


    @Override
    protected void setListener() {

    }

    @Override
    public String getUmsAgentPageName() {
        return null;
    }



    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If onBackpress returns true, the back press only leaves edit mode, and returning
            // true consumes the key. Otherwise the screen is saved and closed through finish. Keys
            // other than back are not consumed.
            boolean editable = dragView.getDragView().onBackpress();
            if (editable) {
                titleView.getRightButton().setText("管理");
                dragView.getCustomService().setVisibility(View.VISIBLE);
                for (GroupServiceView view : groupViews) {
                    if (view != null && view.getDragView() != null && view.getDragView().getAdapter() != null && (DragSlideAdapter) view.getDragView().getAdapter() != null) {
                        ((DragSlideAdapter) view.getDragView().getAdapter()).setVisible(false);
                    }
                }
                return true;
            }
            finish();
        }
        return false;
    }

    /**
     * Builds a listener that opens a nested CustomServiceFragment for the item, already in edit
     * mode, when an account is active. Without one it opens the login screen. The itemWidth
     * argument is passed on to the new fragment.
     */
    private View.OnClickListener getCustomClickListener(final QueryServiceGroupResponse.GroupResponse item, final int itemWidth) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*获起用户信息的认证等级*/
                AccountsDbAdapter accDB = AccountsDbAdapter.getInstance(mContext);
                final UserModel userModel = accDB.getActiveAccount();
                /*判断是否登录*/
                if (userModel != null) {
                    CustomServiceFragment fragment = new CustomServiceFragment(item, item.contentName, itemWidth, item.contentId, from, true);
                    pushFragment(fragment);
                } else {
                    toLoginActivity();
                }
            }
        };
    }
}
