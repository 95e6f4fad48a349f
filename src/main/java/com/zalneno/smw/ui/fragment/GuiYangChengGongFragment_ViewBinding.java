/*
 * Binds three views of the fragment's layout to the target's fields and attaches debounced click
 * listeners that call its handler methods. The constructor must run after the layout is inflated,
 * because it fails on any missing id. unbind reverses everything and may run only once.
 */
package com.zalneno.smw.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.z012.xuzhou.sc.R;

public class GuiYangChengGongFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes a second unbind detectable.
   */
  private GuiYangChengGongFragment target;

  /**
   * The views are kept here so unbind can detach their listeners after the target's fields are
   * cleared.
   */
  private View viewBackImage;
  private View viewTitle;
  private View viewChenggong;

  public GuiYangChengGongFragment_ViewBinding(final GuiYangChengGongFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source; the description string names the bound members for
    // the error message.
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_backimage, "field 'guiyangRealNameBackimage', method 'onViewClicked', and method 'onClick'");
    target.guiyangRealNameBackimage = Utils.castView(view, R.id.guiyang_real_name_backimage, "field 'guiyangRealNameBackimage'", ImageView.class);
    viewBackImage = view;
    // The debouncing listener suppresses rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Order matters: navigation in onViewClicked runs before onClick.
        target.onViewClicked(clicked);
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_title, "field 'guiyangRealNameTitle' and method 'onClick'");
    target.guiyangRealNameTitle = Utils.castView(view, R.id.guiyang_real_name_title, "field 'guiyangRealNameTitle'", TextView.class);
    viewTitle = view;
    // The title is wired only to onClick, not onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_chenggong_btn, "field 'guiyangChenggongBtn', method 'onViewClicked', and method 'onClick'");
    target.guiyangChenggongBtn = Utils.castView(view, R.id.guiyang_chenggong_btn, "field 'guiyangChenggongBtn'", Button.class);
    viewChenggong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GuiYangChengGongFragment target = this.target;
    // A second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guiyangRealNameBackimage = null;
    target.guiyangRealNameTitle = null;
    target.guiyangChenggongBtn = null;

    // Detaching the listeners drops their references to the target fragment.
    viewBackImage.setOnClickListener(null);
    viewBackImage = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
    viewChenggong.setOnClickListener(null);
    viewChenggong = null;
  }
}
