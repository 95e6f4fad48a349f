/*
 * Binds the title bar and the three choice views of a ZJGRealNameFragment to its fields and sends
 * their clicks to the fragment's handlers. The constructor resolves each id in the source view,
 * casts it to the expected widget type and assigns it to the target. It then attaches a debouncing
 * listener and keeps the view privately so unbind can detach it. unbind may run once only: it
 * nulls the fragment's fields, removes all listeners and throws if called again.
 */
package com.zalneno.smw.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.z012.xuzhou.sc.R;

public class ZJGRealNameFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  private ZJGRealNameFragment target;

  /**
   * A separate copy of the bound view, so its listener can still be removed once the fragment's
   * field has been set to null.
   */
  private View viewZhangjiagangBaseBackIamge;

  private View viewZhangjiagangBaseTitleTv;

  private View viewZhangjiagangTitlebar;

  private View viewZjrealShenfenzhengrenzheng;

  private View viewZjrealShiminkarenzheng;

  private View viewZjrealXinshiminkarenzheng;

  public ZJGRealNameFragment_ViewBinding(final ZJGRealNameFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from the layout; the quoted text only names the binding in that
    // error.
    view = Utils.findRequiredView(source, R.id.zhangjiagang_base_back_iamge, "field 'zhangjiagangBaseBackIamge', method 'onViewClicked', and method 'onClick'");
    target.zhangjiagangBaseBackIamge = Utils.castView(view, R.id.zhangjiagang_base_back_iamge, "field 'zhangjiagangBaseBackIamge'", ImageView.class);
    viewZhangjiagangBaseBackIamge = view;
    // The debouncing listener ignores a click that comes before the previous click has been
    // handled, so handlers do not run twice for one fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onViewClicked, which performs the navigation, runs before onClick.
        target.onViewClicked(v);
        target.onClick(v);
      }
    });
    // The title and the title bar below call only onClick, where their cases are empty, so tapping
    // them has no visible effect.
    view = Utils.findRequiredView(source, R.id.zhangjiagang_base_title_tv, "field 'zhangjiagangBaseTitleTv' and method 'onClick'");
    target.zhangjiagangBaseTitleTv = Utils.castView(view, R.id.zhangjiagang_base_title_tv, "field 'zhangjiagangBaseTitleTv'", TextView.class);
    viewZhangjiagangBaseTitleTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhangjiagang_titlebar, "field 'zhangjiagangTitlebar' and method 'onClick'");
    target.zhangjiagangTitlebar = Utils.castView(view, R.id.zhangjiagang_titlebar, "field 'zhangjiagangTitlebar'", RelativeLayout.class);
    viewZhangjiagangTitlebar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Each of the three choice views calls both handlers; onViewClicked pushes the fragment that
    // matches the tapped id.
    view = Utils.findRequiredView(source, R.id.zjreal_shenfenzhengrenzheng, "field 'zjrealShenfenzhengrenzheng', method 'onViewClicked', and method 'onClick'");
    target.zjrealShenfenzhengrenzheng = Utils.castView(view, R.id.zjreal_shenfenzhengrenzheng, "field 'zjrealShenfenzhengrenzheng'", TextView.class);
    viewZjrealShenfenzhengrenzheng = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.zjreal_shiminkarenzheng, "field 'zjrealShiminkarenzheng', method 'onViewClicked', and method 'onClick'");
    target.zjrealShiminkarenzheng = Utils.castView(view, R.id.zjreal_shiminkarenzheng, "field 'zjrealShiminkarenzheng'", TextView.class);
    viewZjrealShiminkarenzheng = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.zjreal_xinshiminkarenzheng, "field 'zjrealXinshiminkarenzheng', method 'onViewClicked', and method 'onClick'");
    target.zjrealXinshiminkarenzheng = Utils.castView(view, R.id.zjreal_xinshiminkarenzheng, "field 'zjrealXinshiminkarenzheng'", TextView.class);
    viewZjrealXinshiminkarenzheng = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ZJGRealNameFragment target = this.target;
    // target is nulled first, so a repeated unbind call throws here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the fragment from holding on to views of a layout that has
    // been torn down.
    target.zhangjiagangBaseBackIamge = null;
    target.zhangjiagangBaseTitleTv = null;
    target.zhangjiagangTitlebar = null;
    target.zjrealShenfenzhengrenzheng = null;
    target.zjrealShiminkarenzheng = null;
    target.zjrealXinshiminkarenzheng = null;

    // Detaching the listeners ensures a later click cannot reach the fragment through this
    // binding.
    viewZhangjiagangBaseBackIamge.setOnClickListener(null);
    viewZhangjiagangBaseBackIamge = null;
    viewZhangjiagangBaseTitleTv.setOnClickListener(null);
    viewZhangjiagangBaseTitleTv = null;
    viewZhangjiagangTitlebar.setOnClickListener(null);
    viewZhangjiagangTitlebar = null;
    viewZjrealShenfenzhengrenzheng.setOnClickListener(null);
    viewZjrealShenfenzhengrenzheng = null;
    viewZjrealShiminkarenzheng.setOnClickListener(null);
    viewZjrealShiminkarenzheng = null;
    viewZjrealXinshiminkarenzheng.setOnClickListener(null);
    viewZjrealXinshiminkarenzheng = null;
  }
}
