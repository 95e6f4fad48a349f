/*
 * Lets the user pick a city and stores the choice. A cursor loader fills an alphabetized list with
 * two header rows above it: the located city and a grid of recommended cities, which are rows with
 * level above zero sorted by level. Choosing a city from the list, the located-city header or the
 * grid stores its code and name in shared preferences, clears VoicePublicFragment data, calls
 * CityListCache.getCityList, sets a single push tag, toasts, sends STARTMAIN to the host handler
 * when one was given, and pops the back stack. The private mHandler drives relocation and progress
 * display. onAttach must run before onCreateView because every resource lookup goes through
 * mContext.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.config.ServerConfig;
import com.zalneno.smw.dbadapter.CityListDbAdapter;
import com.zalneno.smw.model.CityListModel;
import com.zalneno.smw.ui.activity.MainActivity;
import com.zalneno.smw.ui.activity.SplashActivity;
import com.zalneno.smw.ui.adapter.CityListAdapter;
import com.zalneno.smw.ui.widget.AlphabetScrollBar;
import com.zalneno.smw.ui.widget.GridViewWrapper;
import com.zalneno.smw.ui.widget.NumButton;
import com.zalneno.smw.utils.CityListCache;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.zalneno.smw.utils.SpUtils;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,View.OnClickListener,
		ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener,AlphabetScrollBar.OnAlphabetTouchedListener{
	/**
	 * Root view inflated in onCreateView; findView looks up the title bar inside it, so it must be
	 * inflated first.
	 */
	private View mView;
	private RelativeLayout mDisplayContactLayout;
	private ListView mListView;
	private CityListAdapter mAdapter;
	private AlphabetScrollBar mAlphabetScrollBar;
	private CityListDbAdapter mCityListDbAdapter;
	private LinearLayout mNoContactsLayout;
	
	 public TextView tvTitle;
	 public NumButton btn_topleft, btn_topright;
	 public boolean searching = false;
	 
	  /**
	   * Text of the located-city header; its click listener is set in addListviewHeaderOrFooter
	   * and replaced or cleared when MSG_END_LOCATION is handled.
	   */
	  public TextView  location_name;
	 /**
	  * Holds the most recent single-confirm dialog; each dialog's button dismisses whatever this
	  * field holds at click time.
	  */
	 private Dialog  gdialog;
	 
	 /**
	  * Second list header holding the recommended-city grid; refreshRecommendTab shows or hides
	  * it.
	  */
	 private View recommCityView;
	 
	 /**
	  * Set in onAttach and used for all ResUtil lookups and preference writes.
	  */
	 private Context mContext;
	 
	 /**
	  * Recommended cities in ascending level order; cleared and rebuilt from each cursor the
	  * loader delivers.
	  */
	 private List<CityListModel> recommendcitylist = new ArrayList<CityListModel>();
	 
	 private  boolean fromMainActivity = false;
			 
	/**
	 * Codes for mHandler's what field; the handler gives UPDATE_UNREAD_FRIEND, DISPLAY_CONTACTS,
	 * NO_CONTACTS and the two MSG_SEND_REQUEST codes only the default branch.
	 */
	public final static int UPLOADING = 0;
	public final static int NO_CONTACTS_LOCAL = 1;
	public final static int NO_CONTACTS_SERVER = 2;
	public final static int FOUND_CONTACTS = 3;
	public final static int FOUND_CONTACT_ERROR = 4;
	public final static int HAVE_FRIEND = 6;
	public final static int UPDATE_UNREAD_FRIEND = 7;
	public final static int DISPLAY_CONTACTS = 8;
	public final static int NO_CONTACTS = 9;
	public final static int MSG_SEND_REQUEST_SUCCESS = 10;
	public final static int MSG_SEND_REQUEST_FAIL = 11;
	/**
	 * MSG_START_LOCATION is posted by the header click; handling it posts MSG_END_LOCATION with a
	 * 2000 ms delay.
	 */
	public static final int MSG_START_LOCATION = 12;
	public static final int MSG_END_LOCATION = 13;

	/**
	 * Created lazily on first show and reused for every later show.
	 */
	private ProgressDialog pd;

	/**
	 * setContentView runs after show() so the custom "progress" layout replaces the view
	 * ProgressDialog builds when it is first shown.
	 */
	private void showProgressDialog() {
		if (pd == null) {
			pd = new ProgressDialog(getActivity());
		}
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		pd.setContentView(ResUtil.getResofR(mContext).getLayout("progress"));
	}

	/**
	 * Does nothing when no progress dialog was ever created.
	 */
	private void hideProgressDialog() {
		if (pd != null) {
			pd.dismiss();
		}
	}
	
	/**
	 * Host handler that receives SplashActivity.STARTMAIN after a city is chosen; when null,
	 * selection only stores the city and pops the back stack.
	 */
	private Handler sHandler;
	public void setHandler(Handler mHandler){
		this.sHandler = mHandler;
	}
	
	/**
	 * Headers are added before setAdapter, the order ListView expects. Loader id 0 starts the
	 * cursor query configured by the adapter. When no city has been stored yet, the located city
	 * is checked against the local table and a notice is shown if it is missing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCityListDbAdapter = CityListDbAdapter.getInstance(getActivity());
		mView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("city_list_fragment"), container,false);
		
		mAlphabetScrollBar = (AlphabetScrollBar) mView.findViewById(ResUtil.getResofR(mContext).getId("alphabet_scroll_bar"));
		if(null != mAlphabetScrollBar){
			mAlphabetScrollBar.setListener(this);
		}
		
		
		mAdapter = createListAdapter();
		
		mListView = (ListView) mView.findViewById(ResUtil.getResofR(mContext).getId("friends_list"));
		if (mListView == null) {
			throw new RuntimeException("Your content must have a ListView whose id attribute is 'ResUtil.getResofR(mContext).getId(\"friends_list\")'");
		}
		
		mListView.setOnItemClickListener(this);
		addListviewHeaderOrFooter(inflater,mListView);
		mListView.setAdapter(mAdapter);
		getLoaderManager().initLoader(0, null, this);
		if(SpUtils.getStringToSp(getActivity(), "selected_city_code").isEmpty()){
			//判断定位城市是否开通
			String currentCity = ((AppContext) getActivity().getApplicationContext()).locationCity;
			if (currentCity != null && !currentCity.isEmpty()) {
				// Drops the last character of the located name before the lookup; for example,
				// "ABC" becomes "AB".
				String cityShort = currentCity.substring(0, currentCity.length() - 1);
				CityListModel scontainCity = CityListDbAdapter.getInstance(getActivity()).searchSingleCity(cityShort);
				// 本地数据库没有查到(城市判断不在本地数据库中 即未开通)
				if(scontainCity == null){
					gdialog = DialogUtil.singleConfirm(getActivity(), "", "您的定位城市"
									+ currentCity + "尚未开通市民服务，请选择其他城市信息",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if(null != gdialog){
												gdialog.dismiss();
											}
										}
									});
				}
			}
		}		
		return mView;

	}
	
	/**
	 * Sets the title only when the first argument is non-empty; that argument must be non-null
	 * because isEmpty is called on it.
	 */
	protected void displayDialog(String cancel_order_str, String title_str) {
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setMessage(title_str);
		if(!cancel_order_str.isEmpty()){
			 builder.setTitle(cancel_order_str);
		}
		
		builder.setPositiveButton("确认", 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,int whichButton){
						dialog.dismiss();
					}
				});
		
		builder.create().show();
	}
	
	/* 判断位置信息是否开启 */
	public static final boolean isOpenLocation(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE); // 获取位置服务
		boolean isGPS = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetwork = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isGPS || isNetwork) {
			return true;
		}
		return false;
	}
	
	/**
	 * Removing MSG_END_LOCATION keeps a delayed location result from reaching the handler after
	 * destroy. Any exception from clearing the adapter is ignored, including a
	 * NullPointerException when no view was ever created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(MSG_END_LOCATION);
		hideProgressDialog();
		try {
			mListView.setAdapter(null);
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}

	/**
	 * Adds two headers, the located city at list position 0 and recommended cities at position 1;
	 * onItemClick relies on this count.
	 */
	protected void addListviewHeaderOrFooter(LayoutInflater inflater,ListView listview) {
		View location_view = LayoutInflater.from(getActivity()).inflate(ResUtil.getResofR(mContext).getLayout
				("city_list_top_location_item"), listview,false);
		listview.addHeaderView(location_view,null,true);
		location_name = (TextView) location_view.findViewById(ResUtil.getResofR(mContext)
				.getId("location_name"));
		
		
		String currentCity = ((AppContext) getActivity().getApplicationContext()).locationCity;
		// With no located city, tapping the header shows a settings notice if location services
		// are off; otherwise it requests a new location and posts MSG_START_LOCATION.
		if (currentCity == null) {
			// 如果在定位过程中，直接点击城市列表会提示定位失败
			location_name.setText("定位失败，请稍后重试");
			location_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isOpenLocation(getActivity())) {
						gdialog = DialogUtil
								.singleConfirm(getActivity(), "定位服务未开启",
										"请在系统设置中开启定位服务！",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												if(null != gdialog){
													gdialog.dismiss();
												}

											}
										});
					return;
				}
					AppContext ctx = (AppContext)getActivity().getApplicationContext();
					ctx.requestLocation();
					mHandler.obtainMessage(MSG_START_LOCATION).sendToTarget();
				}
			});
		} else {
			// An empty located name leaves the header with no text and no listener.
			if (!currentCity.isEmpty()) {
				location_name.setText(currentCity.substring(0,
						currentCity.length() - 1));
				final CityListModel scontainCity = CityListDbAdapter
						.getInstance(getActivity()).searchSingleCity(
								currentCity.substring(0,
										currentCity.length() - 1));
				// Cities missing from the table or with open state "2" are grayed out; their
				// listener below only toasts that the city is not open.
				if (scontainCity == null || "2".equals(scontainCity.getOpenState())) {
					location_name.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("location_city_gray_color")));
				}
				
				// 点击城市跳转
				location_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 该城市已经开通
						if (scontainCity != null && !("2".equals(scontainCity.getOpenState()))) {
							String cityCode = scontainCity.getCityCode();
							String cityName = scontainCity.getCityName();

							// 设置代码
							SpUtils.putValueToSp(mContext,
									"selected_city_code", cityCode);
							SpUtils.putValueToSp(mContext,
									"selected_city_name", cityName);
							VoicePublicFragment.clearData(mContext);
							CityListCache.getCityList(cityCode, null);
							// push setting
							Tag[] tags = new Tag[1];
							// The integration server type gives every device the same fixed tag;
							// other types tag the device with the chosen city code. Only one tag
							// is set.
							if (ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
								Tag tag = new Tag();
								tag.setName("111111");
								tags[0] = tag;
								PushManager.getInstance()
										.setTag(mContext
												.getApplicationContext(), tags);
							}else{
								Tag tag = new Tag();
								tag.setName(cityCode);
								tags[0] = tag;
								PushManager.getInstance().setTag(mContext.getApplicationContext(), tags);
							}							
							DialogUtil.toast(getActivity(), "您选择的城市是" + cityName);

							if(sHandler!=null){
								sHandler.obtainMessage(SplashActivity.STARTMAIN).sendToTarget();
							}
							
							getActivity().getSupportFragmentManager()
									.popBackStack();
						} else {
							DialogUtil.toast(getActivity(), "此城市尚未开通，请从列表中选择其他城市");
						}
					}
				});
				
			}
		}
		
		View recommend_city_head_item = LayoutInflater.from(getActivity()).inflate(ResUtil.getResofR(mContext)
				.getLayout("city_list_top_recommend_item"), listview,
				false);
		listview.addHeaderView(recommend_city_head_item,null,true);
		recommCityView = recommend_city_head_item;
	}
	
	/**
	 * Builds a new grid from recommendcitylist on each call and makes it the container's only
	 * child; with an empty list the header is hidden.
	 */
	private void refreshRecommendTab(){
		if(recommendcitylist.size()>0&&recommCityView!=null){
			recommCityView.setVisibility(View.VISIBLE);
			LinearLayout contain  = (LinearLayout) recommCityView.findViewById(ResUtil.getResofR(mContext)
					.getId("recommend_city_container"));
			final GridViewWrapper wrapper =   new GridViewWrapper(getActivity(),recommendcitylist);
			View v = wrapper.getView();
	        wrapper.setSelectListener(new GridViewWrapper.SelectListener(){
	        	
				@Override
				public void onSelectListener(CityListModel entity) {
					String cityCode = entity.getCityCode();
					SpUtils.putValueToSp(mContext, "selected_city_code", entity.getCityCode());
					SpUtils.putValueToSp(mContext, "selected_city_name", entity.getCityName());
					VoicePublicFragment.clearData(mContext);
					// push setting
					Tag[] tags = new Tag[1];
					if (ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
						Tag tag = new Tag();
						tag.setName("111111");
						tags[0] = tag;
						PushManager.getInstance()
								.setTag(mContext
										.getApplicationContext(), tags);
					}else{
						Tag tag = new Tag();
						tag.setName(entity.getCityCode());
						tags[0] = tag;
						PushManager.getInstance().setTag(mContext.getApplicationContext(), tags);
					}
					DialogUtil.toast(getActivity(), "您选择的城市是" + entity.getCityName());
					CityListCache.getCityList(cityCode, null);
					if(sHandler!=null){
						sHandler.obtainMessage(SplashActivity.STARTMAIN).sendToTarget();
					}
					getActivity().getSupportFragmentManager().popBackStack();
				}
	        	
	        	
	        });
			// Clearing the container first keeps repeated loads from stacking several grids.
			contain.removeAllViews();
			contain.addView(v);
		}else{
			if(recommCityView!=null){
				recommCityView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Positions 0 and 1 are the two headers, so only higher positions are cities. The header count
	 * is subtracted to index the adapter; for example, position 5 with 2 headers gives adapter row
	 * 3.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position >1){
			int mPosition = position - mListView.getHeaderViewsCount();

			CityListModel info = mAdapter.getCityListModel(mPosition);
			String cityCode = info.getCityCode();
			final String cityShort = info.getCityName();

			// 状态-2 该城市正在建设中
			if("2".equals(info.getOpenState())){
				DialogUtil.toast(getActivity(), "您选择的城市正在建设中");
				return;
			}
			
			SpUtils.putValueToSp(mContext, "selected_city_code", cityCode);
			SpUtils.putValueToSp(mContext, "selected_city_name", cityShort);
			
			VoicePublicFragment.clearData(mContext);

			CityListCache.getCityList(cityCode, null);
			// push setting
			Tag[] tags = new Tag[1];
			if (ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
				Tag tag = new Tag();
				tag.setName("111111");
				tags[0] = tag;
				PushManager.getInstance().setTag(mContext.getApplicationContext(), tags);
			}else{
				Tag tag = new Tag();
				tag.setName(cityCode);
				tags[0] = tag;
				PushManager.getInstance().setTag(mContext.getApplicationContext(), tags);
			}
			DialogUtil.toast(getActivity(), "您选择的城市是" + cityShort);

			if(sHandler!=null){
				sHandler.obtainMessage(SplashActivity.STARTMAIN).sendToTarget();
			}
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * The adapter starts with no cursor; onLoadFinished supplies one.
	 */
	protected CityListAdapter createListAdapter() {
		return new CityListAdapter(getActivity(), null);
	}
	
	/**
	 * Handles relocation messages and progress display. MSG_END_LOCATION reads locationCity when
	 * 2000 ms have passed, whether or not the requested location has arrived.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_LOCATION:
				showProgressDialog();
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_END_LOCATION), 2000);
				break;
			case MSG_END_LOCATION:
				hideProgressDialog();
				final String currentCity = ((AppContext) getActivity().getApplicationContext()).locationCity;
				if (currentCity != null && !currentCity.isEmpty()) {
					location_name.setText(currentCity.substring(0, currentCity.length() - 1));
					// 判断该城市是否开通
					if (currentCity != null && !currentCity.isEmpty()) {
						String cityShort = currentCity.substring(0, currentCity.length() - 1);
						final CityListModel scontainCity = CityListDbAdapter.getInstance(getActivity()).searchSingleCity(cityShort);
						// 本地数据库没有查到或正在建设中，即未开通
						if (scontainCity == null || (scontainCity != null && "2".equals(scontainCity.getOpenState()))) {
							location_name.setOnClickListener(null);							
							gdialog = DialogUtil.singleConfirm(getActivity(), "", "您的定位城市"
											+ currentCity + "尚未开通市民服务，请选择其他城市信息",
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													if(null != gdialog){
														gdialog.dismiss();
													}

												}
											});
							location_name.setTextColor(getResources().getColor(ResUtil.getResofR(mContext).getColor("location_city_gray_color")));
						} else {
							// 点击城市跳转
							location_name.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									CityListModel selectedCity = CityListDbAdapter.getInstance(getActivity())
											.searchSingleCity(currentCity.substring(0, currentCity.length() - 1));
									String cityCode = selectedCity.getCityCode();
									String cityName = selectedCity.getCityName();

									// 设置代码
									SpUtils.putValueToSp(mContext, "selected_city_code", cityCode);
									SpUtils.putValueToSp(mContext, "selected_city_name", cityName);
									VoicePublicFragment.clearData(mContext);
									CityListCache.getCityList(cityCode, null);
									// push setting
									Tag[] tags = new Tag[1];
									if (ServerConfig.CURRENT_TYPE == ServerConfig.PROTYPE.INTEGRATION) {
										Tag tag = new Tag();
										tag.setName("111111");
										tags[0] = tag;
										PushManager.getInstance().setTag(mContext.getApplicationContext(), tags);
									}else{
										Tag tag = new Tag();
										tag.setName(cityCode);
										tags[0] = tag;
										PushManager.getInstance().setTag(mContext.getApplicationContext(), tags);
									}									
									DialogUtil.toast(getActivity(), "您选择的城市是" + cityName);

									if(sHandler!=null){
										sHandler.obtainMessage(SplashActivity.STARTMAIN).sendToTarget();
									}
									
									getActivity().getSupportFragmentManager()
											.popBackStack();

								}
							});
						}
					}
				} else {
					DialogUtil.toast(getActivity(), "定位失败,请稍后再试");
				}
				break;
			// UPLOADING shows the progress dialog; the result codes below hide it and toast where
			// needed.
			case UPLOADING:
				showProgressDialog();
				break;

			case FOUND_CONTACTS:
				hideProgressDialog();
				break;
			case FOUND_CONTACT_ERROR:
				hideProgressDialog();
				DialogUtil.toast(getActivity(), "错误，请稍后再试！");
				break;
			case NO_CONTACTS_LOCAL:
			case NO_CONTACTS_SERVER:
				hideProgressDialog();
				DialogUtil.toast(getActivity(), "用户不存在");
				break;

			case HAVE_FRIEND:
				hideProgressDialog();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * The left title button is hidden when hosted by SplashActivity and shows a close icon
	 * otherwise; the right button is always hidden.
	 */
	@Override
	protected void findView() {
		mDisplayContactLayout = (RelativeLayout) mView.findViewById(ResUtil.getResofR(mContext).getId
				("display_contact_panel"));
		mNoContactsLayout = (LinearLayout) mView.findViewById(ResUtil.getResofR(mContext).getId
				("no_contact_layout"));
		mNoContactsLayout.setVisibility(View.GONE);
		tvTitle = (TextView) mView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
		tvTitle.setText("选择城市");
		btn_topleft = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
		if(this.getActivity() instanceof SplashActivity){
			btn_topleft.setText("");
			btn_topleft.setVisibility(View.GONE);
		}else {
			btn_topleft.setText("");
			btn_topleft.setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("close_dark_icon"));
			btn_topleft.setVisibility(View.VISIBLE);
		}
		btn_topright = (NumButton) mView.findViewById(ResUtil.getResofR(mContext).getId("btn_topright"));
		btn_topright.setVisibility(View.GONE);
	}

	/**
	 * Only a MainActivity host gets a click listener on the close button; other hosts that are not
	 * SplashActivity show the button without one.
	 */
	@Override
	protected void setListener() {
		if(getActivity() instanceof MainActivity){
			btn_topleft.setOnClickListener(this);
		}
	}

	/**
	 * Compares view ids because this fragment is the click listener for the title button.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// The alphabet bar is reset when a page drag begins.
		if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
			mAlphabetScrollBar.reset();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
		
	}

	/**
	 * Arrays.binarySearch requires getSections() to be sorted in natural order; a negative result
	 * means the letter has no section and nothing moves. Header rows are added to the section
	 * start; for example, a section at adapter position 10 becomes list position 12.
	 */
	@Override
	public void onAlphabetTouched(String alphabet) {
		final int sectionIndex = Arrays.binarySearch(mAdapter.getSections(),
				alphabet);
		if (sectionIndex >= 0) {
			int position = mAdapter.getPositionForSection(sectionIndex);
			position += mListView.getHeaderViewsCount();
			mListView.setSelection(position);
		}
	}
	/**
	 * The loader is created with no URI or query; configureLoader on the adapter fills them in, so
	 * without an adapter the loader has nothing to query.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		CursorLoader loader = new CursorLoader(mContext, null, null, null, null, null);
		if (mAdapter != null) {
			mAdapter.configureLoader(loader);
		}
		return loader;
	}

	/**
	 * The recommended list is rebuilt from the new cursor before the cursor is handed to the
	 * adapter.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor data) {
		if (mAdapter != null) {
			if(this.recommendcitylist!=null){
				recommendcitylist.clear();
			}
			 setRecommendCitys(data);
			Cursor oldCursor = mAdapter.swapCursor(data);
			// swapCursor returns the previous cursor without closing it, so it is closed here.
			if (oldCursor != null && !oldCursor.isClosed()) {
				oldCursor.close();
			}
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		if (mAdapter != null) {
			Cursor oldCursor = mAdapter.swapCursor(null);
			if (oldCursor != null && !oldCursor.isClosed()) {
				oldCursor.close();
			}
		}
	}
	
	/**
	 * Collects rows with level above 0. Each new city is inserted after every city whose level is
	 * less than or equal to its own, which keeps the list in ascending order and keeps equal
	 * levels in cursor order; for example, with levels [1,2,3] a new level 2 stops at 3 and is
	 * inserted at index 2, giving [1,2,2,3]. An empty or null cursor skips refreshRecommendTab, so
	 * the header keeps its previous state.
	 */
	protected void setRecommendCitys(Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String cityCode = cursor.getString(cursor.getColumnIndex("city_code"));
				String cityName = cursor.getString(cursor.getColumnIndex("city_name"));
				int level = cursor.getInt(cursor.getColumnIndex("level"));
				if(level>0){
					CityListModel recommend_city = new CityListModel();
					recommend_city.setCityCode(cityCode);
					recommend_city.setCityName(cityName);
					recommend_city.setLevel(level);
					// 按 level 升序插入
					int insert_position=0;
					for(CityListModel model:recommendcitylist){
						if(model.getLevel()>level){
							break;
						}
						insert_position++;
					}
					recommendcitylist.add(insert_position, recommend_city);
				}
				cursor.moveToNext();
			}
			refreshRecommendTab();
		}
	}

	/**
	 * Returns a fixed page label.
	 */
	@Override
	public String getUmsAgentPageName() {
		return "城市列表";
	}

	/**
	 * Context menu items are not handled here.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Key events are not consumed here.
	 */
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
}
