/*
 * Connects the image and text views of a cell to SixtyGridViewAdapter.onClick through debounced
 * listeners, and removes them on unbind. Both listeners pass on the clicked view, so onClick tells
 * the two apart by id.
 */
package com.zalneno.smw.service.module.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.z012.xuzhou.sc.R;

public class SixtyGridViewAdapter_ViewBinding implements Unbinder {
  private SixtyGridViewAdapter target;

  /**
   * Kept so unbind can detach both listeners after target is cleared.
   */
  private View picView;
  private View tvView;

  @UiThread
  public SixtyGridViewAdapter_ViewBinding(final SixtyGridViewAdapter target, final View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sixty_recler_item_item_pic, "method 'onClick'");
    picView = view;
    // The debouncing listener ignores quick repeat clicks, so onClick runs once for a burst of
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.sixty_recler_item_item_tv, "method 'onClick'");
    tvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws, because target is set to null here on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    picView.setOnClickListener(null);
    picView = null;
    tvView.setOnClickListener(null);
    tvView = null;
  }
}
