/*
 * Binds the registration-type screen's views to fields on RegistTypeActivity and sends their
 * clicks to the activity's handlers. The constructor finds each required view under the source
 * view, casts it and stores it on the target. It also keeps its own reference to the view in a
 * field and attaches a debouncing click listener. unbind may run only once after construction: it
 * nulls the target's view fields, then uses the kept references to detach every listener.
 */
package com.zalneno.smw.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.z012.xuzhou.sc.R;

public class RegistTypeActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the bindings as cleared, so a
   * second unbind call throws.
   */
  private RegistTypeActivity target;

  /**
   * Each of these view fields keeps a bound view so that unbind can still remove its listener
   * after the target's own fields have been nulled.
   */
  private View view2131297571;

  private View view2131297572;

  private View view2131297573;

  private View view2131297088;

  private View view2131297089;

  private View view2131297090;

  private View view2131297091;

  private View view2131297087;

  private View view2131297086;

  public RegistTypeActivity_ViewBinding(RegistTypeActivity target) {
    // Uses the window's decor view as the lookup root, so every bound id must be inside the
    // activity's content hierarchy, which must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RegistTypeActivity_ViewBinding(final RegistTypeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the description string names
    // the field and methods for that error message.
    view = Utils.findRequiredView(source, R.id.zhangjiagang_base_back_iamge, "field 'zhangjiagangBaseBackIamge', method 'onViewClicked', and method 'onClick'");
    target.zhangjiagangBaseBackIamge = Utils.castView(view, R.id.zhangjiagang_base_back_iamge, "field 'zhangjiagangBaseBackIamge'", ImageView.class);
    view2131297571 = view;
    // A back-image click runs onViewClicked first and then onClick with the clicked view, in that
    // order, on each accepted click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
        target.onClick(p0);
      }
    });
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // has run on the main thread, so a quick double tap reaches the activity once.
    view = Utils.findRequiredView(source, R.id.zhangjiagang_base_title_tv, "field 'zhangjiagangBaseTitleTv' and method 'onClick'");
    target.zhangjiagangBaseTitleTv = Utils.castView(view, R.id.zhangjiagang_base_title_tv, "field 'zhangjiagangBaseTitleTv'", TextView.class);
    view2131297572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhangjiagang_titlebar, "field 'zhangjiagangTitlebar' and method 'onClick'");
    target.zhangjiagangTitlebar = Utils.castView(view, R.id.zhangjiagang_titlebar, "field 'zhangjiagangTitlebar'", RelativeLayout.class);
    view2131297573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three radio buttons share onClick; p0 is the clicked button, so onClick gets the
    // specific view and can tell them apart by its id.
    view = Utils.findRequiredView(source, R.id.regist_type_radio_btn_1, "field 'registTypeRadioBtn1' and method 'onClick'");
    target.registTypeRadioBtn1 = Utils.castView(view, R.id.regist_type_radio_btn_1, "field 'registTypeRadioBtn1'", RadioButton.class);
    view2131297088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_type_radio_btn_2, "field 'registTypeRadioBtn2' and method 'onClick'");
    target.registTypeRadioBtn2 = Utils.castView(view, R.id.regist_type_radio_btn_2, "field 'registTypeRadioBtn2'", RadioButton.class);
    view2131297089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_type_radio_btn_3, "field 'registTypeRadioBtn3' and method 'onClick'");
    target.registTypeRadioBtn3 = Utils.castView(view, R.id.regist_type_radio_btn_3, "field 'registTypeRadioBtn3'", RadioButton.class);
    view2131297090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is a plain click listener on the group container, separate from any check-change
    // handling of the buttons inside it.
    view = Utils.findRequiredView(source, R.id.regist_type_radiogroup, "field 'registTypeRadiogroup' and method 'onClick'");
    target.registTypeRadiogroup = Utils.castView(view, R.id.regist_type_radiogroup, "field 'registTypeRadiogroup'", RadioGroup.class);
    view2131297091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_type_native_linear, "field 'registTypeNativeLinear' and method 'onClick'");
    target.registTypeNativeLinear = Utils.castView(view, R.id.regist_type_native_linear, "field 'registTypeNativeLinear'", LinearLayout.class);
    view2131297087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_type_frame_layout, "field 'registTypeFrameLayout' and method 'onClick'");
    target.registTypeFrameLayout = Utils.castView(view, R.id.regist_type_frame_layout, "field 'registTypeFrameLayout'", FrameLayout.class);
    view2131297086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegistTypeActivity target = this.target;
    // Reading target into a local and then clearing the field lets this guard turn a repeated
    // unbind into an IllegalStateException instead of a NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views once the bindings are
    // cleared.
    target.zhangjiagangBaseBackIamge = null;
    target.zhangjiagangBaseTitleTv = null;
    target.zhangjiagangTitlebar = null;
    target.registTypeRadioBtn1 = null;
    target.registTypeRadioBtn2 = null;
    target.registTypeRadioBtn3 = null;
    target.registTypeRadiogroup = null;
    target.registTypeNativeLinear = null;
    target.registTypeFrameLayout = null;

    // Each anonymous listener holds the target, so clearing the listeners removes the path from
    // the views back to the activity.
    view2131297571.setOnClickListener(null);
    view2131297571 = null;
    view2131297572.setOnClickListener(null);
    view2131297572 = null;
    view2131297573.setOnClickListener(null);
    view2131297573 = null;
    view2131297088.setOnClickListener(null);
    view2131297088 = null;
    view2131297089.setOnClickListener(null);
    view2131297089 = null;
    view2131297090.setOnClickListener(null);
    view2131297090 = null;
    view2131297091.setOnClickListener(null);
    view2131297091 = null;
    view2131297087.setOnClickListener(null);
    view2131297087 = null;
    view2131297086.setOnClickListener(null);
    view2131297086 = null;
  }
}
