/*
 * Connects the fragment's card-entry views to its fields and sends their taps to the fragment,
 * then undoes all of it on unbind. The constructor finds each required view by id under the source
 * view and casts it to the field's widget type. It stores the view both in the fragment field and
 * in a private field here, then attaches a debouncing click listener. unbind must come after the
 * constructor and works only once: it clears the fragment fields, then uses the private fields to
 * detach every listener.
 */
package com.zalneno.smw.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.z012.xuzhou.sc.R;

public class ZhangJiaGangShimiKaFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private ZhangJiaGangShimiKaFragment target;

  /**
   * Each private View field keeps a bound view so unbind can remove its listener without searching
   * the layout again; these are nulled in unbind.
   */
  private View view2131297571;

  private View view2131297572;

  private View view2131297573;

  private View view2131296262;

  private View view2131297180;

  private View view2131297182;

  private View view2131297184;

  private View view2131297181;

  private View view2131297183;

  public ZhangJiaGangShimiKaFragment_ViewBinding(final ZhangJiaGangShimiKaFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source, and the description string names
    // the field and methods for that error; the back image and the next button route a tap to
    // onViewClicked and then onClick, in that order.
    view = Utils.findRequiredView(source, R.id.zhangjiagang_base_back_iamge, "field 'zhangjiagangBaseBackIamge', method 'onViewClicked', and method 'onClick'");
    target.zhangjiagangBaseBackIamge = Utils.castView(view, R.id.zhangjiagang_base_back_iamge, "field 'zhangjiagangBaseBackIamge'", ImageView.class);
    view2131297571 = view;
    // The debouncing listener keeps rapid repeat taps from reaching the fragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onClick(p0);
      }
    });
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
    // This id starts with an underscore and the field with a capital S; the field name written in
    // the fragment assignment must match the fragment's declared field exactly.
    view = Utils.findRequiredView(source, R.id._shiminka_kahaotag, "field 'ShiminkaKahaotag' and method 'onClick'");
    target.ShiminkaKahaotag = Utils.castView(view, R.id._shiminka_kahaotag, "field 'ShiminkaKahaotag'", TextView.class);
    view2131296262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The EditText also gets a click listener, so tapping the input calls the fragment's onClick
    // as well as focusing it.
    view = Utils.findRequiredView(source, R.id.shiminka_etv, "field 'shiminkaEtv' and method 'onClick'");
    target.shiminkaEtv = Utils.castView(view, R.id.shiminka_etv, "field 'shiminkaEtv'", EditText.class);
    view2131297180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shiminka_line1, "field 'shiminkaLine1' and method 'onClick'");
    target.shiminkaLine1 = Utils.castView(view, R.id.shiminka_line1, "field 'shiminkaLine1'", TextView.class);
    view2131297182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shiminka_yangli_tv, "field 'shiminkaYangliTv' and method 'onClick'");
    target.shiminkaYangliTv = Utils.castView(view, R.id.shiminka_yangli_tv, "field 'shiminkaYangliTv'", TextView.class);
    view2131297184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shiminka_image_pic, "field 'shiminkaImagePic' and method 'onClick'");
    target.shiminkaImagePic = Utils.castView(view, R.id.shiminka_image_pic, "field 'shiminkaImagePic'", ImageView.class);
    view2131297181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Like the back image, the next button calls onViewClicked before onClick, so any state
    // onViewClicked changes is already set when onClick runs.
    view = Utils.findRequiredView(source, R.id.shiminka_next_btn, "field 'shiminkaNextBtn', method 'onViewClicked', and method 'onClick'");
    target.shiminkaNextBtn = Utils.castView(view, R.id.shiminka_next_btn, "field 'shiminkaNextBtn'", TextView.class);
    view2131297183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ZhangJiaGangShimiKaFragment target = this.target;
    // Throwing here turns a second unbind into a clear error rather than a null-pointer failure on
    // the cleared view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields stops the fragment from holding views of a destroyed layout.
    target.zhangjiagangBaseBackIamge = null;
    target.zhangjiagangBaseTitleTv = null;
    target.zhangjiagangTitlebar = null;
    target.ShiminkaKahaotag = null;
    target.shiminkaEtv = null;
    target.shiminkaLine1 = null;
    target.shiminkaYangliTv = null;
    target.shiminkaImagePic = null;
    target.shiminkaNextBtn = null;

    // Detaching each listener matters because every anonymous listener references the fragment;
    // each view field is nulled right after its listener is removed.
    view2131297571.setOnClickListener(null);
    view2131297571 = null;
    view2131297572.setOnClickListener(null);
    view2131297572 = null;
    view2131297573.setOnClickListener(null);
    view2131297573 = null;
    view2131296262.setOnClickListener(null);
    view2131296262 = null;
    view2131297180.setOnClickListener(null);
    view2131297180 = null;
    view2131297182.setOnClickListener(null);
    view2131297182 = null;
    view2131297184.setOnClickListener(null);
    view2131297184 = null;
    view2131297181.setOnClickListener(null);
    view2131297181 = null;
    view2131297183.setOnClickListener(null);
    view2131297183 = null;
  }
}
