/*
 * Overlays a small text badge on another view by moving that view into a new FrameLayout at its
 * old position and stacking the badge at the top-right corner. Only the constructor that takes a
 * target attaches the badge; the other constructors just create a hidden, centred badge. show,
 * hide and toggle change visibility only. setBadgeMargin re-applies the badge's layout once it
 * sits in the container.
 */
package com.zalneno.smw.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 挂在目标控件右上角的角标（如图片上的删除按钮）。构造时把目标控件包进一个 FrameLayout，
 * 角标与目标叠放；角标初始隐藏，toggle() 显示/隐藏。
 */
public class BadgeView extends TextView {

	private View target;
	/**
	 * Pixels from the target's top and right edges; it is 0 during attaching, because the target
	 * constructor attaches before setBadgeMargin can be called.
	 */
	private int badgeMargin;

	public BadgeView(Context context) {
		this(context, (AttributeSet) null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		if (target != null) {
			attachTo(target);
		}
	}

	private void init() {
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
	}

	/**
	 * 用一个 FrameLayout 代替目标在父容器中的位置（沿用目标的 LayoutParams），目标和角标放进其中。
	 * 目标还没有父容器时只记下目标，不挂角标。
	 */
	private void attachTo(View target) {
		this.target = target;
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent == null) {
			return;
		}
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// The index and LayoutParams are read before removal, so the container takes exactly the
		// target's old slot and sizing.
		int index = parent.indexOfChild(target);
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);

		// Sizes given by weight or MATCH_PARENT become MATCH_PARENT inside the container, so the
		// target still fills the slot it had.
		int w = lp != null && (lp.width > 0 || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT)
				? lp.width : ViewGroup.LayoutParams.MATCH_PARENT;
		int h = lp != null && (lp.height > 0 || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT)
				? lp.height : ViewGroup.LayoutParams.MATCH_PARENT;
		container.addView(target, new FrameLayout.LayoutParams(w, h));
		container.addView(this, makeBadgeParams());
	}

	private FrameLayout.LayoutParams makeBadgeParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		params.setMargins(0, badgeMargin, badgeMargin, 0);
		return params;
	}

	/**
	 * 角标到目标右上角的距离（像素）。
	 */
	public void setBadgeMargin(int margin) {
		badgeMargin = margin;
		// Only a badge already inside its container gets new params; otherwise the margin is just
		// stored.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			setLayoutParams(makeBadgeParams());
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 显示则隐藏，隐藏则显示。
	 */
	public void toggle() {
		if (getVisibility() == View.VISIBLE) {
			hide();
		} else {
			show();
		}
	}
}
