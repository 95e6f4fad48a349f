/*
 * Adds only a stored fragment reference to CarouselView2; both constructors pass their first
 * argument straight to the matching super constructor.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

import com.zalneno.smw.ui.fragment.BaseFragment;

/**
 * 自动轮播横幅（样式41 ServiceAutoScrollView 用），与 CarouselView2 相同，另外记下所在的 fragment。
 */
public class CarouselView3 extends CarouselView2 {
	BaseFragment fragment;

	public CarouselView3(Context ctx, BaseFragment fragment) {
		super(ctx);
		this.fragment = fragment;
	}

	public CarouselView3(View rootView, BaseFragment fragment) {
		super(rootView);
		this.fragment = fragment;
	}
}
