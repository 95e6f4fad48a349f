/*
 * Shows two ViewPagers, each with ten pages, and each page lists five random five-character
 * strings. createAdapter builds one ArrayAdapter per page and wraps them in ATFAdapter. ATFAdapter
 * inflates each page only once and caches it. It then turns the adapter's rows into child views of
 * a LinearLayout. All wiring happens in onCreateView, and the other lifecycle hooks are empty.
 */
package com.zalneno.smw.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.zalneno.smw.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerTestFragment extends BaseFragment
{

	View root;
	ViewPager pager1, pager2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		root = inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("viewpager_test"), container, false);
		
		pager1 = (ViewPager) root.findViewById(ResUtil.getResofR(getActivity()).getId("pager1"));
		pager2 = (ViewPager) root.findViewById(ResUtil.getResofR(getActivity()).getId("pager2"));
		
		String[] strs = {"一","二","三","四","五","六","七","八","九","十"};

		pager1.setAdapter(createAdapter(strs));
		// Each pager gets its own adapter and so its own page views, since a View can have only
		// one parent. The random content also differs between the two.
		pager2.setAdapter(createAdapter(strs));
		return root;
	}
	
	
	private PagerAdapter createAdapter(String[] strs){
		List<ArrayAdapter<String>> array=new ArrayList<ArrayAdapter<String>>(strs.length);
		// One buffer is reused for every string, which works because new String(arr) copies the
		// chars. Each char is the first char of a random entry; for example, Math.random() = 0.35
		// gives index 3, "四".
		char arr[]=new char[5];
		for (int i = 0; i < strs.length; i++) {

			ArrayAdapter<String> subArr = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1);
			for (int j = 0; j < 5; j++) {
				
				 for (int k= 0; k< 5; k++) {
					 arr[k] = strs[(int)(Math.random() * strs.length)].charAt(0);
				}
				subArr.add(new String(arr));
			}
			// One ArrayAdapter per entry of strs, so there are 10 pages.
			array.add(subArr);
		}
		return new ATFAdapter(array);
	}
	
	
	
	/**
	 * 与滚动翻页绑定的Adapter
	 */
	private class ATFAdapter extends PagerAdapter{

		List<ArrayAdapter<String>> array;
		View[] views;
		
		public ATFAdapter(List<ArrayAdapter<String>> array) {
			this.array = array;
			// The page cache is sized once from the list, which is never changed afterwards.
			views = new View[array.size()];
		}

		@Override
		public int getCount()
		{
			return array.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The view is removed from the pager but kept in views, so instantiateItem re-adds the
			// same instance instead of inflating again.
			View view = views[position];
			if(view != null){ container.removeView(view); }
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			if(views[position] == null){
				View view = View.inflate(getActivity(), ResUtil.getResofR(getActivity()).getLayout("active_sub_fragment"), null);
				
				//扩展点1
				LinearLayout listviewLayout = (LinearLayout) view
						.findViewById(ResUtil.getResofR(getActivity()).getId("listview"));
				//扩展点2
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				ArrayAdapter<String> adapter = array.get(position);
				int size = adapter.getCount();
				for (int j = 0; j < size; j++) 
				{
					// All rows are created with a null convertView and added at full width, so
					// every row of the page exists at once with no recycling.
					View item = adapter.getView(j, null, listviewLayout);
					item.setLayoutParams(lp);
					listviewLayout.addView(item);
				}
				
				views[position] = view;
			}
			
			container.addView(views[position]);
			// The view itself is the page key, which matches the identity check in
			// isViewFromObject.
			return views[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{			
			/*
			 * object是instantiateItem的返回值，
			 * 当view与object为同一对象时返回true，否则返回false
			 */
			return view == object;
		}
	}		
	
	
	
	@Override
	protected void findView()
	{
	}
	@Override
	protected void setListener()
	{
	}
	@Override
	public String getUmsAgentPageName()
	{
		return null;
	}
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}
}
