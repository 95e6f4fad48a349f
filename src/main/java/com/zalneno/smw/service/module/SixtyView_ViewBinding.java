/*
 * Connects a SixtyView to its layout: the constructor looks up five views by id in source, stores
 * four as Button fields and one as a NoScrollViewPager field on the target, and attaches a
 * debouncing click listener to each. The views are also kept here so unbind can detach those
 * listeners later. unbind may be called only once; it clears the target's fields, removes the
 * listeners and drops every view reference held here.
 */
package com.zalneno.smw.service.module;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalneno.smw.ui.widget.NoScrollViewPager;
import com.z012.xuzhou.sc.R;

public class SixtyView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private SixtyView target;

  private View tuijianView;
  private View shoucangView;
  private View shangyizhangView;
  private View xiayizhangView;
  private View viewpageView;

  /**
   * findRequiredView throws when an id is absent from source, and castView throws when the view
   * has another type; the quoted strings name the field and methods in that error message.
   */
  public SixtyView_ViewBinding(final SixtyView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tuijian,
        "field 'tuijian', method 'onViewClicked', and method 'onClick'");
    target.tuijian = Utils.castView(view, R.id.tuijian, "field 'tuijian'", Button.class);
    tuijianView = view;
    // Clicks on the first two buttons call onViewClicked and then onClick on the target, in that
    // order; the other three views call only onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoucang,
        "field 'shoucang', method 'onViewClicked', and method 'onClick'");
    target.shoucang = Utils.castView(view, R.id.shoucang, "field 'shoucang'", Button.class);
    shoucangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.shangyizhang, "field 'shangyizhang' and method 'onClick'");
    target.shangyizhang = Utils.castView(view, R.id.shangyizhang, "field 'shangyizhang'", Button.class);
    shangyizhangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.xiayizhang, "field 'xiayizhang' and method 'onClick'");
    target.xiayizhang = Utils.castView(view, R.id.xiayizhang, "field 'xiayizhang'", Button.class);
    xiayizhangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sixty_viewpager, "field 'viewpage' and method 'onClick'");
    target.viewpage = Utils.castView(view, R.id.sixty_viewpager, "field 'viewpage'", NoScrollViewPager.class);
    viewpageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SixtyView target = this.target;
    // Rejects a second unbind, which would otherwise reach the view references that the first call
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tuijian = null;
    target.shoucang = null;
    target.shangyizhang = null;
    target.xiayizhang = null;
    target.viewpage = null;

    tuijianView.setOnClickListener(null);
    tuijianView = null;
    shoucangView.setOnClickListener(null);
    shoucangView = null;
    shangyizhangView.setOnClickListener(null);
    shangyizhangView = null;
    xiayizhangView.setOnClickListener(null);
    xiayizhangView = null;
    viewpageView.setOnClickListener(null);
    viewpageView = null;
  }
}
