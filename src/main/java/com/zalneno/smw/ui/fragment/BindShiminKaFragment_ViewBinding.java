/*
 * Connects a BindShiminKaFragment to its inflated layout. The constructor looks up eighteen views
 * under source, stores each one with its type into a fragment field, and gives each a debounced
 * click listener. Every listener calls the fragment's onClick, and four of them call onViewClicked
 * first. Each view is also kept in a private field here so that unbind can later detach its
 * listener without looking it up again. The constructor runs once per inflated layout and unbind
 * may then be called once; a second call throws.
 */
package com.zalneno.smw.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalneno.smw.ui.widget.CountdownButton;
import com.z012.xuzhou.sc.R;

public class BindShiminKaFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind, so a non-null value means the
   * bindings are live; unbind relies on this to refuse a second call.
   */
  private BindShiminKaFragment target;

  /**
   * Each of these eighteen fields holds one view that received a listener, so unbind can clear it
   * directly. They are non-null only between construction and unbind.
   */
  private View view2131297571;

  private View view2131297572;

  private View view2131297573;

  private View view2131296331;

  private View view2131296330;

  private View view2131296327;

  private View view2131296326;

  private View view2131296335;

  private View view2131296334;

  private View view2131296328;

  private View view2131296338;

  private View view2131296337;

  private View view2131296325;

  private View view2131296336;

  private View view2131297185;

  private View view2131296333;

  private View view2131296332;

  private View view2131296329;

  /**
   * Every lookup here is required, so source must contain all eighteen views with compatible
   * types. Otherwise construction stops at the first missing or mistyped view, and the fragment
   * fields before it are already assigned.
   */
  public BindShiminKaFragment_ViewBinding(final BindShiminKaFragment target, View source) {
    this.target = target;

    // Reused for each lookup; its value is copied into a dedicated field before the next lookup
    // overwrites it.
    View view;
    // Butter Knife's findRequiredView throws IllegalStateException when no view with this id
    // exists under source. The description string only feeds that error message, naming the field
    // and both handler methods.
    view = Utils.findRequiredView(source, R.id.zhangjiagang_base_back_iamge, "field 'zhangjiagangBaseBackIamge', method 'onViewClicked', and method 'onClick'");
    // castView checks the found view against ImageView and throws IllegalStateException on a
    // mismatch instead of a bare ClassCastException.
    target.zhangjiagangBaseBackIamge = Utils.castView(view, R.id.zhangjiagang_base_back_iamge, "field 'zhangjiagangBaseBackIamge'", ImageView.class);
    // Kept so unbind can remove this listener even after the fragment's own field has been nulled.
    view2131297571 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches the handlers
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both handlers get the same view, onViewClicked first. If onViewClicked throws, onClick
        // does not run for this click.
        target.onViewClicked(clicked);
        target.onClick(clicked);
      }
    });
    // Same pattern as above, but only onClick is called. Every listener in this constructor ends
    // in the same onClick, so the clicked view is the only thing telling the handler which widget
    // fired.
    view = Utils.findRequiredView(source, R.id.zhangjiagang_base_title_tv, "field 'zhangjiagangBaseTitleTv' and method 'onClick'");
    target.zhangjiagangBaseTitleTv = Utils.castView(view, R.id.zhangjiagang_base_title_tv, "field 'zhangjiagangBaseTitleTv'", TextView.class);
    view2131297572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhangjiagang_titlebar, "field 'zhangjiagangTitlebar' and method 'onClick'");
    target.zhangjiagangTitlebar = Utils.castView(view, R.id.zhangjiagang_titlebar, "field 'zhangjiagangTitlebar'", RelativeLayout.class);
    view2131297573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_shiminka_kahaotag, "field 'bindShiminkaKahaotag' and method 'onClick'");
    target.bindShiminkaKahaotag = Utils.castView(view, R.id.bind_shiminka_kahaotag, "field 'bindShiminkaKahaotag'", TextView.class);
    view2131296331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Clicks on this input field are routed to onClick as well, in addition to its normal focus
    // and text-entry behaviour.
    view = Utils.findRequiredView(source, R.id.bind_shiminka_etv, "field 'bindShiminkaEtv' and method 'onClick'");
    target.bindShiminkaEtv = Utils.castView(view, R.id.bind_shiminka_etv, "field 'bindShiminkaEtv'", EditText.class);
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_chiukaren_shiminka_kahaotag, "field 'bindChiukarenShiminkaKahaotag' and method 'onClick'");
    target.bindChiukarenShiminkaKahaotag = Utils.castView(view, R.id.bind_chiukaren_shiminka_kahaotag, "field 'bindChiukarenShiminkaKahaotag'", TextView.class);
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_chiukaren_shiminka_etv, "field 'bindChiukarenShiminkaEtv' and method 'onClick'");
    target.bindChiukarenShiminkaEtv = Utils.castView(view, R.id.bind_chiukaren_shiminka_etv, "field 'bindChiukarenShiminkaEtv'", EditText.class);
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_tel_shiminka_kahaotag, "field 'bindTelShiminkaKahaotag' and method 'onClick'");
    target.bindTelShiminkaKahaotag = Utils.castView(view, R.id.bind_tel_shiminka_kahaotag, "field 'bindTelShiminkaKahaotag'", TextView.class);
    view2131296335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_tel_shiminka_etv, "field 'bindTelShiminkaEtv' and method 'onClick'");
    target.bindTelShiminkaEtv = Utils.castView(view, R.id.bind_tel_shiminka_etv, "field 'bindTelShiminkaEtv'", EditText.class);
    view2131296334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // castView accepts this view only if it is a CountdownButton or a subclass of it. Like the
    // back image, it triggers onViewClicked before onClick.
    view = Utils.findRequiredView(source, R.id.bind_huoqu_yanzhengma_btn, "field 'bindHuoquYanzhengmaBtn', method 'onViewClicked', and method 'onClick'");
    target.bindHuoquYanzhengmaBtn = Utils.castView(view, R.id.bind_huoqu_yanzhengma_btn, "field 'bindHuoquYanzhengmaBtn'", CountdownButton.class);
    view2131296328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_yanzhengma_shiminka_kahaotag, "field 'bindYanzhengmaShiminkaKahaotag' and method 'onClick'");
    target.bindYanzhengmaShiminkaKahaotag = Utils.castView(view, R.id.bind_yanzhengma_shiminka_kahaotag, "field 'bindYanzhengmaShiminkaKahaotag'", TextView.class);
    view2131296338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_yanzhengma_shiminka_etv, "field 'bindYanzhengmaShiminkaEtv' and method 'onClick'");
    target.bindYanzhengmaShiminkaEtv = Utils.castView(view, R.id.bind_yanzhengma_shiminka_etv, "field 'bindYanzhengmaShiminkaEtv'", EditText.class);
    view2131296337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // On Android a CompoundButton toggles its checked state inside performClick before calling the
    // listener, so onClick sees the new state of bindCheckbox.
    view = Utils.findRequiredView(source, R.id.bind_checkbox, "field 'bindCheckbox' and method 'onClick'");
    target.bindCheckbox = Utils.castView(view, R.id.bind_checkbox, "field 'bindCheckbox'", CheckBox.class);
    view2131296325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_wotongyi_tv, "field 'bindWotongyiTv' and method 'onClick'");
    target.bindWotongyiTv = Utils.castView(view, R.id.bind_wotongyi_tv, "field 'bindWotongyiTv'", TextView.class);
    view2131296336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // One of the four views wired to both handlers; the order is again onViewClicked, then
    // onClick.
    view = Utils.findRequiredView(source, R.id.shiminxieyi_tv, "field 'shiminxieyiTv', method 'onViewClicked', and method 'onClick'");
    target.shiminxieyiTv = Utils.castView(view, R.id.shiminxieyi_tv, "field 'shiminxieyiTv'", TextView.class);
    view2131297185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_shiminka_xieyi_rel, "field 'bindShiminkaXieyiRel' and method 'onClick'");
    target.bindShiminkaXieyiRel = Utils.castView(view, R.id.bind_shiminka_xieyi_rel, "field 'bindShiminkaXieyiRel'", RelativeLayout.class);
    view2131296333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_shiminka_wenxintishi_tv, "field 'bindShiminkaWenxintishiTv' and method 'onClick'");
    target.bindShiminkaWenxintishiTv = Utils.castView(view, R.id.bind_shiminka_wenxintishi_tv, "field 'bindShiminkaWenxintishiTv'", TextView.class);
    view2131296332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The last binding, and again wired to both handlers. Its view is cast to TextView, so any
    // TextView subclass in the layout passes the check.
    view = Utils.findRequiredView(source, R.id.bind_shiminka_btn, "field 'bindShiminkaBtn', method 'onViewClicked', and method 'onClick'");
    target.bindShiminkaBtn = Utils.castView(view, R.id.bind_shiminka_btn, "field 'bindShiminkaBtn'", TextView.class);
    view2131296329 = view;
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
    BindShiminKaFragment target = this.target;
    // Guards against a second call, and against any call after construction failed before target
    // could be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the bindings count as released even if a later step throws.
    this.target = null;

    // After this block the fragment holds no references to views of this layout, so any fragment
    // code that reads these fields later sees null.
    target.zhangjiagangBaseBackIamge = null;
    target.zhangjiagangBaseTitleTv = null;
    target.zhangjiagangTitlebar = null;
    target.bindShiminkaKahaotag = null;
    target.bindShiminkaEtv = null;
    target.bindChiukarenShiminkaKahaotag = null;
    target.bindChiukarenShiminkaEtv = null;
    target.bindTelShiminkaKahaotag = null;
    target.bindTelShiminkaEtv = null;
    target.bindHuoquYanzhengmaBtn = null;
    target.bindYanzhengmaShiminkaKahaotag = null;
    target.bindYanzhengmaShiminkaEtv = null;
    target.bindCheckbox = null;
    target.bindWotongyiTv = null;
    target.shiminxieyiTv = null;
    target.bindShiminkaXieyiRel = null;
    target.bindShiminkaWenxintishiTv = null;
    target.bindShiminkaBtn = null;

    // Each anonymous listener captured the fragment through the final target parameter. Removing
    // it means the view no longer keeps the fragment reachable, and nulling the field releases the
    // view from this object.
    view2131297571.setOnClickListener(null);
    view2131297571 = null;
    view2131297572.setOnClickListener(null);
    view2131297572 = null;
    view2131297573.setOnClickListener(null);
    view2131297573 = null;
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
    view2131296338.setOnClickListener(null);
    view2131296338 = null;
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296325.setOnClickListener(null);
    view2131296325 = null;
    view2131296336.setOnClickListener(null);
    view2131296336 = null;
    view2131297185.setOnClickListener(null);
    view2131297185 = null;
    view2131296333.setOnClickListener(null);
    view2131296333 = null;
    view2131296332.setOnClickListener(null);
    view2131296332 = null;
    // The last of the eighteen views; together these steps leave both the fragment and this
    // binding with no references to the layout.
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
  }
}
