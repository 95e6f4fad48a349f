/*
 * Connects a SixtyTwo instance to views inside a source view. The constructor looks up nine views
 * by id, casts each into the matching field on the target, and gives it a click listener that
 * forwards to target.onClick. Each found view is also kept in a field here so unbind can remove
 * its listener. unbind may be called once. It clears the target's view fields and every listener
 * that was set.
 */
package com.zalneno.smw.service.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.z012.xuzhou.sc.R;

public class SixtyTwo_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards. A second unbind is detected this way.
   */
  private SixtyTwo target;

  /**
   * One field per bound view. They are kept only so unbind can detach the listener from exactly
   * the views the constructor wired.
   */
  private View tianqiPic1ClickView;
  private View riqiTv1ClickView;
  private View itenRiqiLinearClickView;
  private View tianqiPic2ClickView;
  private View tianqiTv2ClickView;
  private View itenTianqiLinearClickView;
  private View viewflipperClickView;
  private View xiangxingTagClickView;
  private View itemWeihao1ClickView;

  /**
   * source must contain all nine ids. The target's fields are written directly, so they must not
   * be private.
   */
  public SixtyTwo_ViewBinding(final SixtyTwo target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with the field and method named in the message when the id is
    // absent from source. A layout missing any of these views therefore fails at bind time rather
    // than on first use.
    view = Utils.findRequiredView(source, R.id.sixtytwo_tianqi_pic1, "field 'sixtytwoTianqiPic1' and method 'onClick'");
    // castView checks the view against the field's type and throws with the same description when
    // it is of another class.
    target.sixtytwoTianqiPic1 = Utils.castView(view, R.id.sixtytwo_tianqi_pic1, "field 'sixtytwoTianqiPic1'", ImageView.class);
    tianqiPic1ClickView = view;
    // The debouncing listener drops quick repeat clicks. doClick passes the clicked view on, so
    // onClick can tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same find, cast, store and listen steps repeat for each of the remaining eight ids.
    view = Utils.findRequiredView(source, R.id.sixtytwo_riqi_tv1, "field 'sixtytwoRiqiTv1' and method 'onClick'");
    target.sixtytwoRiqiTv1 = Utils.castView(view, R.id.sixtytwo_riqi_tv1, "field 'sixtytwoRiqiTv1'", TextView.class);
    riqiTv1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sixtytwo_iten_riqi_linear, "field 'sixtytwoItenRiqiLinear' and method 'onClick'");
    target.sixtytwoItenRiqiLinear = Utils.castView(view, R.id.sixtytwo_iten_riqi_linear, "field 'sixtytwoItenRiqiLinear'", LinearLayout.class);
    itenRiqiLinearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sixtytwo_tianqi_pic2, "field 'sixtytwoTianqiPic2' and method 'onClick'");
    target.sixtytwoTianqiPic2 = Utils.castView(view, R.id.sixtytwo_tianqi_pic2, "field 'sixtytwoTianqiPic2'", ImageView.class);
    tianqiPic2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sixtytwo_tianqi_tv2, "field 'sixtytwoTianqiTv2' and method 'onClick'");
    target.sixtytwoTianqiTv2 = Utils.castView(view, R.id.sixtytwo_tianqi_tv2, "field 'sixtytwoTianqiTv2'", TextView.class);
    tianqiTv2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sixtytwo_iten_tianqi_linear, "field 'sixtytwoItenTianqiLinear' and method 'onClick'");
    target.sixtytwoItenTianqiLinear = Utils.castView(view, R.id.sixtytwo_iten_tianqi_linear, "field 'sixtytwoItenTianqiLinear'", LinearLayout.class);
    itenTianqiLinearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sixtytwo_viewflipper, "field 'sixtytwoViewflipper' and method 'onClick'");
    target.sixtytwoViewflipper = Utils.castView(view, R.id.sixtytwo_viewflipper, "field 'sixtytwoViewflipper'", ViewFlipper.class);
    viewflipperClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sizty_two_xiangxing_tag, "field 'siztyTwoXiangxingTag' and method 'onClick'");
    target.siztyTwoXiangxingTag = Utils.castView(view, R.id.sizty_two_xiangxing_tag, "field 'siztyTwoXiangxingTag'", TextView.class);
    xiangxingTagClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.siztytwo_item_weihao1, "field 'siztytwoItemWeihao1' and method 'onClick'");
    target.siztytwoItemWeihao1 = Utils.castView(view, R.id.siztytwo_item_weihao1, "field 'siztytwoItemWeihao1'", TextView.class);
    itemWeihao1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SixtyTwo target = this.target;
    // Copying target into a local first lets this check reject a second unbind before anything is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops its references to the views once this binding is released.
    target.sixtytwoTianqiPic1 = null;
    target.sixtytwoRiqiTv1 = null;
    target.sixtytwoItenRiqiLinear = null;
    target.sixtytwoTianqiPic2 = null;
    target.sixtytwoTianqiTv2 = null;
    target.sixtytwoItenTianqiLinear = null;
    target.sixtytwoViewflipper = null;
    target.siztyTwoXiangxingTag = null;
    target.siztytwoItemWeihao1 = null;

    // Removing each listener also drops the listener's reference to target, so the views no longer
    // reach it.
    tianqiPic1ClickView.setOnClickListener(null);
    tianqiPic1ClickView = null;
    riqiTv1ClickView.setOnClickListener(null);
    riqiTv1ClickView = null;
    itenRiqiLinearClickView.setOnClickListener(null);
    itenRiqiLinearClickView = null;
    tianqiPic2ClickView.setOnClickListener(null);
    tianqiPic2ClickView = null;
    tianqiTv2ClickView.setOnClickListener(null);
    tianqiTv2ClickView = null;
    itenTianqiLinearClickView.setOnClickListener(null);
    itenTianqiLinearClickView = null;
    viewflipperClickView.setOnClickListener(null);
    viewflipperClickView = null;
    xiangxingTagClickView.setOnClickListener(null);
    xiangxingTagClickView = null;
    itemWeihao1ClickView.setOnClickListener(null);
    itemWeihao1ClickView = null;
  }
}
