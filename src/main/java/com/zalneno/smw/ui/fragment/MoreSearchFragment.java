/*
 * Shows the results of a "more" search: a list of services passed in by the caller, a title and
 * the search text. It also has a grid of recommended services that a handler message can fill from
 * a JSON array. Three panels (recommendations, results, no-result notice) share one area, and
 * showGroup makes exactly one of them visible. The results list and title survive recreation
 * through Gson in the saved-state bundle. Tapping a service checks its access level against the
 * active account and opens it, the login screen or the real-name verification flow.
 */
package com.zalneno.smw.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.smw.config.AppConfig;
import com.zalneno.smw.dbadapter.AccountsDbAdapter;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.ServiceListResponse;
import com.zalneno.smw.model.UserModel;
import com.zalneno.smw.ui.activity.LoginActivity;
import com.zalneno.smw.ui.activity.PluginActivity;
import com.zalneno.smw.ui.adapter.SearchRecommandAdapter;
import com.zalneno.smw.utils.DialogUtil;
import com.zalneno.smw.utils.ResUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MoreSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	ImageView iv_left_button;
	TextView tv_toptitle;

	GridView listview_group1;
	ListView listview_group2;
	View search_no_result;
	TextView search_text_hint;

	SearchRecommandAdapter recommandAdapter;
	SearchRecommandAdapter resultAdapter;
	View root;
	/**
	 * Index 0 is the recommendation container, 1 the results list, 2 the no-result view; showGroup
	 * and the handler's SHOW_GROUP use these indexes.
	 */
	View[] groups = new View[3];
	
	List<ServiceInfo> serviceList;
	
	Gson gson=new Gson();
	Dialog sDialog = null;
	
	String searchText;
	int type;
	String title;
	/**
	 * Takes the results and display settings directly. The system recreates fragments through the
	 * empty constructor, so onSaveInstanceState and onCreate carry these values across.
	 */
	public MoreSearchFragment(List<ServiceInfo> serviceList, String title, String searchText, int type) {
		this.serviceList = serviceList;
		this.title = title;
		this.searchText = searchText;
		this.type = type;
	}
	
	/**
	 * Used on recreation; fields stay null or zero until onCreate reads them back from the saved
	 * bundle.
	 */
	public MoreSearchFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system restores through the empty constructor gets its results back.
		if (savedInstanceState != null) {
			// The TypeToken keeps the generic element type so Gson rebuilds ServiceInfo objects
			// rather than maps; a null list saved earlier comes back as null.
			serviceList = gson.fromJson(savedInstanceState.getString("serviceList"), new TypeToken<List<ServiceInfo>>() {}.getType());
			title = savedInstanceState.getString("title");
			searchText = savedInstanceState.getString("searchText");
			type = savedInstanceState.getInt("type");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("serviceList", gson.toJson(serviceList));
		outState.putString("title", title);
		outState.putString("searchText", searchText);
		outState.putInt("type", type);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(ResUtil.getResofR(mContext).getLayout("more_search_result_fragment"), container, false);
		// The two adapters differ only in the boolean flag; both get the search type, so type must
		// already be restored by onCreate at this point.
		recommandAdapter = new SearchRecommandAdapter(mContext, true, type);
		resultAdapter = new SearchRecommandAdapter(mContext, false, type);
		return root;
	}

	
	private void fillRecommandData(String body){
		// The body is a bare JSON array, so it is wrapped as {"body": [...]} to parse through
		// ServiceListResponse. An array of three items, one of them null, yields a list of two.
		String serviceBody="{\"body\":" + body + "}";
		Log.e("Picker",serviceBody);
		
		List<ServiceInfo>	list = gson.fromJson(serviceBody, ServiceListResponse.class).getBody();
		// remove(null) drops one null per call and returns false when none remain, so the empty
		// loop removes them all; a null list is handed to the adapter unchanged.
		if(list!=null){
			while (list.remove(null));
		}
		recommandAdapter.setServiceList(list);
		recommandAdapter.notifyDataSetChanged();
	}
	
	private void fillResultData() {
		resultAdapter.setServiceList(serviceList);
		resultAdapter.notifyDataSetChanged();
		
		// A result count of zero shows the no-result panel (2); otherwise the results list (1) is
		// shown.
		if(resultAdapter.getCount() == 0) {	
			showGroup(2);
		} else {
			showGroup(1);

		}
	}
	
	@Override
	protected void findView() {
		
		ResUtil res = ResUtil.getResofR(mContext);
		
		iv_left_button = (ImageView) root.findViewById(res.getId("iv_left_button"));
		tv_toptitle = (TextView) root.findViewById(res.getId("tv_toptitle"));
		
		listview_group1 = (GridView) root.findViewById(res.getId("listview_group1"));
		listview_group2 = (ListView) root.findViewById(res.getId("listview_group2"));
		search_no_result = root.findViewById(res.getId("listview_group3"));
		search_text_hint = (TextView) root.findViewById(res.getId("search_text_hint"));
		// The hint shows the query passed to the constructor or restored in onCreate.
		search_text_hint.setText("搜索关键字："+searchText);
		
		
		// The recommendation panel is the container around the grid, not the grid itself, so
		// hiding it hides any heading with it.
		groups[0] = root.findViewById(res.getId("ll_group1"));
		groups[1] = listview_group2;
		groups[2] = search_no_result;
		
		// Only logs missing views; showGroup would still fail on a null entry.
		for (int i = 0; i < 3; i++) {
			if (groups[i] == null) {
				Log.d("Picker", "groups["+i+"] is null");
			}
		}
		listview_group1.setAdapter(recommandAdapter);
		listview_group2.setAdapter(resultAdapter);
		// A cache colour hint of 0 (transparent) stops the list from drawing a solid background
		// behind items while scrolling.
		listview_group1.setCacheColorHint(0);
		listview_group2.setCacheColorHint(0);
		// fillResultData runs right after and switches to panel 1 or 2, so panel 0 does not stay
		// visible after this method returns.
		showGroup(0);
		
		fillResultData();
		tv_toptitle.setText(title);
	}

	@Override
	public void onResume() {
		super.onResume();
		ResUtil res = ResUtil.getResofR(mContext);
		
		// Removes any click listener from the tv_title view each time the page resumes.
		root.findViewById(res.getId("tv_title")).setOnClickListener(null);
	}
	
	/**
	 * Any n outside 0 to 2 hides all three panels; groups must have been filled by findView first.
	 */
	public void showGroup(int n) {
		for (int i = 0; i < 3; i++) {
			groups[i].setVisibility(i == n ? View.VISIBLE : View.GONE);
		}
		current_group = n;
	}
	
	int current_group;
	@Override
	protected void setListener() {
		iv_left_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popBack();
				
			}
		});
		listview_group1.setOnItemClickListener(this);
		listview_group2.setOnItemClickListener(this);
	}

	private static final int SHOW_GROUP = 2;
	private static final int FILL_RECOMMAND = 1;
	private static final int FILL_RESULT = 3;

	private static final String RECOMMAND_CACHE = "_recommand_service_cache";
	private static final int UPDATE_DELAY = 12 * 3600 * 1000;
/**
 * Created without a Looper argument, it posts to the Looper of the thread that constructs the
 * fragment. FILL_RECOMMAND expects a String body, SHOW_GROUP an Integer index, and FILL_RESULT
 * needs no object.
 */
private final Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILL_RECOMMAND: 
				fillRecommandData((String) msg.obj);
				break;
			case SHOW_GROUP:
				// The message object is unboxed, so it must be a non-null Integer.
				showGroup((Integer) msg.obj);
				break;
			case FILL_RESULT:
				fillResultData();
				break;
			default: break;
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// The position indexes straight into the service list of the adapter behind the tapped
		// view.
		if(av == listview_group1) {
			ServiceInfo serviceinfo = recommandAdapter.getServiceList().get(position);
			handleClickedListener(serviceinfo);
		} else {
			ServiceInfo serviceinfo = resultAdapter.getServiceList().get(position);
			handleClickedListener(serviceinfo);
		}
	}
	
	void handleClickedListener(ServiceInfo serviceinfo) {
		Context context = mContext;
		AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(context);
		UserModel model = adapter.getActiveAccount();
		
		// accessAuthority is a numeric string; a non-numeric value makes parseInt throw
		// NumberFormatException, and values other than 1 to 4 do nothing.
		switch (Integer.parseInt(serviceinfo.accessAuthority)) {
		case 1:
			toPluginActivity(serviceinfo, model);
			break;
		case 2: 
			// Level 2 needs only a logged-in active account.
			if(model == null) 
				toLoginActivity();
			else 
				toPluginActivity(serviceinfo, model);
			break;
		case 3:
		case 4:
			// Levels 3 and 4 need a logged-in account whose level code is one of the six listed;
			// any other level gets the verification prompt.
			if(model == null) {
				toLoginActivity();
			} else if (model.getmLevel().equalsIgnoreCase("0201") || 
					model.getmLevel().equalsIgnoreCase("02") ||
					model.getmLevel().equalsIgnoreCase("0203") ||
					model.getmLevel().equalsIgnoreCase("0204") ||
					model.getmLevel().equalsIgnoreCase("0205") ||
					model.getmLevel().equalsIgnoreCase("03")) {
				toPluginActivity(serviceinfo, model);
			}else {
				// sDialog is assigned when confirm returns, and the listeners read the field at
				// click time, so it is set before either one can dismiss it. The first listener
				// opens verification and then closes the dialog; the second only closes it.
				sDialog = DialogUtil.confirm(context, "", "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？", "放弃", "立即去", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toRealNameFragment();
						if(null != sDialog){
							sDialog.dismiss();
						}
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(null != sDialog){
							sDialog.dismiss();
						}
					}
				});
			}
			break;
		default: break;
		}
 	}
	
	private void toRealNameFragment(){
		Context context = mContext;
		// Guiyang gets its own verification fragment; every other city uses the generic one.
		// mContext must be a FragmentActivity for the cast.
		if(AppConfig.CURRENT_CITY.ordinal() == AppConfig.CITYLIST.GUIYANG.ordinal()){
			FragmentTransaction transactionreal = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
	        transactionreal.addToBackStack("GuiYangRealNameFragment");
	        transactionreal.replace(ResUtil.getResofR(context).getId("fragment_container"), new GuiYangRealNameFragment());
	        // commitAllowingStateLoss does not throw if the activity has already saved its state,
	        // but the transaction can then be lost on restore.
	        transactionreal.commitAllowingStateLoss();
			
		}else{
		
		FragmentTransaction transactionreal = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transactionreal.addToBackStack("RealNameFragment");
        transactionreal.replace(ResUtil.getResofR(context).getId("fragment_container"), new RealNameFragment());
        transactionreal.commitAllowingStateLoss();
		}
	
	}
	
	private void toLoginActivity() {
		Context context = mContext;
		Intent i = new Intent(context, LoginActivity.class);
		context.startActivity(i);
	}
	
	private void toPluginActivity(ServiceInfo serviceinfo, UserModel model) {
		Log.i("Adapter", "Enter the toPluginActivity method!");
		Context context = mContext;
		String id = null;
		if(model != null) id = model.getmUserid();
		Intent temIntent = new Intent(context, PluginActivity.class);

		// The plugin screen receives the service URL, name and id, with is_micro_topic fixed to
		// false and shared_tag to true.
		temIntent.putExtra("url", serviceinfo.serviceUrl);
		temIntent.putExtra("title", serviceinfo.serviceName);
		temIntent.putExtra("is_micro_topic", false);
		temIntent.putExtra("serviceid", serviceinfo.serviceId);
		temIntent.putExtra("shared_tag", true);

		context.startActivity(temIntent);
		Log.i("Adapter", "toPluginActivity done!");
	}

	@Override
	public String getUmsAgentPageName() {
		return null;
	}

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent e) {
		return false;
	}


}
