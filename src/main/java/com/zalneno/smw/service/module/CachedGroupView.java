/*
 * Rebuilds a container from a list of ServiceViewStyle items while reusing the views already
 * inside it. resetContentView calls prepare to snapshot the tagged descendants, then
 * retriveViewAndFillData reuses a view whose tag equals the item, else refills one with the same
 * style number, else builds a new one. A view's tag holds the item it shows, and the next rebuild
 * matches on that tag.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalneno.smw.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CachedGroupView {

	private ViewGroup mRoot;
	private DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Reuse pool filled by prepare; a slot is set to null once its view is handed out, so each
	 * view is reused at most once per prepare.
	 */
	private View[] children;
	private String from;

	public CachedGroupView(ViewGroup rootview, String from) {
		WindowManager wm = (WindowManager) rootview.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		mRoot = rootview;
		this.from = from;
	}

	public ViewGroup getView() {
		return mRoot;
	}

	public void prepare() {
		List<View> tagViews = new ArrayList<View>();
		extractTagView(mRoot, tagViews);
		children = new View[tagViews.size()];
		tagViews.toArray(children);
	}

	/**
	 * Depth-first; a tagged view is collected without descending into it, so tagged views nested
	 * inside it are not pooled on their own.
	 */
	private void extractTagView(View parent, List<View> tagviews) {
		Object tag = parent.getTag();
		if (tag != null && tag instanceof ServiceViewStyle) {
			tagviews.add(parent);
		} else {
			View[] children = CommonUtil.getChildren(parent);
			if (children != null) {
				for (View view : children) {
					extractTagView(view, tagviews);
				}
			}
		}
	}

	public View retriveViewAndFillData(ServiceViewStyle s) {
		View child = retriveView(s);
		if (child == null) {
			child = createContentView(s);
		} else {
			ServiceViewStyle tag = (ServiceViewStyle) child.getTag();
			// A null tag means retriveView matched only by style number, so the view must be
			// refilled with the new item.
			if (tag == null) {
				ServiceView serviceView = ServiceViewFactory.instanceView(null,
						child, s.getServiceViewStyle(), from);
				serviceView.fillData(s, metrics.widthPixels);
				child.setTag(s);
			}
			// The view is detached because addView rejects a child that still has a parent.
			ViewGroup p = (ViewGroup) child.getParent();
			if (p != null) {
				p.removeView(child);
			}

		}
		return child;
	}

	/**
	 * prepare runs before removeAllViews so the pool holds the current children. Example: showing
	 * [A, B] and then [B, C], with C of A's style, reuses B untouched and refills A's view with C.
	 */
	public void resetContentView(List<ServiceViewStyle> contents) {
		prepare();
		mRoot.removeAllViews();
		if (contents == null) {
			return;
		}
		for (int i = 0; i < contents.size(); i++) {
			mRoot.addView(retriveViewAndFillData(contents.get(i)));
		}
	}

	public static abstract class ServiceViewStyle {
		public abstract int getServiceViewStyle();
	}

	private View createContentView(ServiceViewStyle s) {
		ServiceView serviceView = ServiceViewFactory.instanceView(
				mRoot.getContext(), null, s.getServiceViewStyle(), from);
		serviceView.fillData(s, metrics.widthPixels);
		View content = serviceView.getView();
		content.setTag(s);

		return content;
	}

	private View retriveView(ServiceViewStyle s) {
		if (children == null)
			return null;
		// 先按等值查找
		for (int i = 0; i < children.length; i++) {
			if (children[i] == null)
				continue;
			Object tag = children[i].getTag();
			if (tag.equals(s)) {
				View view = children[i];
				children[i] = null;
				return view;
			}
		}

		// 查找布局类型相同
		for (int i = 0; i < children.length; i++) {
			if (children[i] == null)
				continue;
			ServiceViewStyle tag = (ServiceViewStyle) children[i].getTag();
			if (tag.getServiceViewStyle() == s.getServiceViewStyle()) {
				View view = children[i];
				children[i] = null;
				view.setTag(null);
				return view;
			}
		}
		return null;
	}
}
