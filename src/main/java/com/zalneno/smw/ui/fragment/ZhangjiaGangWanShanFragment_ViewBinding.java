/*
 * Connects the registration fragment's three input fields and register button to its fields and
 * routes their taps, then undoes that on unbind. The constructor finds each required view by id
 * under the source view, casts it to ClearEditText or Button, keeps it in a private field, and
 * attaches a debouncing click listener. Every view calls onClick; the register button calls
 * onViewClicked first, which starts the fragment's checks. unbind works once and needs the
 * constructor to have run.
 */
package com.zalneno.smw.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalneno.smw.ui.widget.ClearEditText;
import com.z012.xuzhou.sc.R;

public class ZhangjiaGangWanShanFragment_ViewBinding implements Unbinder {
  private ZhangjiaGangWanShanFragment target;

  /**
   * The private view fields let unbind detach each listener without another lookup.
   */
  private View view2131297539;

  private View view2131297541;

  private View view2131297540;

  private View view2131297538;

  public ZhangjiaGangWanShanFragment_ViewBinding(final ZhangjiaGangWanShanFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the description string names the
    // field for that error.
    view = Utils.findRequiredView(source, R.id.wanshan_etUsername, "field 'wanshanEtUsername' and method 'onClick'");
    target.wanshanEtUsername = Utils.castView(view, R.id.wanshan_etUsername, "field 'wanshanEtUsername'", ClearEditText.class);
    view2131297539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wanshan_shezhimima, "field 'wanshanShezhimima' and method 'onClick'");
    target.wanshanShezhimima = Utils.castView(view, R.id.wanshan_shezhimima, "field 'wanshanShezhimima'", ClearEditText.class);
    view2131297541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wanshan_renrenmima, "field 'wanshanRenrenmima' and method 'onClick'");
    target.wanshanRenrenmima = Utils.castView(view, R.id.wanshan_renrenmima, "field 'wanshanRenrenmima'", ClearEditText.class);
    view2131297540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // onViewClicked runs before onClick here, so the register button starts chenkData ahead of the
    // no-op onClick.
    view = Utils.findRequiredView(source, R.id.wanshan_btnRegist, "field 'wanshanBtnRegist', method 'onViewClicked', and method 'onClick'");
    target.wanshanBtnRegist = Utils.castView(view, R.id.wanshan_btnRegist, "field 'wanshanBtnRegist'", Button.class);
    view2131297538 = view;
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
    ZhangjiaGangWanShanFragment target = this.target;
    // A second unbind throws instead of failing on the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wanshanEtUsername = null;
    target.wanshanShezhimima = null;
    target.wanshanRenrenmima = null;
    target.wanshanBtnRegist = null;

    // Removing the listeners drops their references to the fragment, and each view field is nulled
    // right after.
    view2131297539.setOnClickListener(null);
    view2131297539 = null;
    view2131297541.setOnClickListener(null);
    view2131297541 = null;
    view2131297540.setOnClickListener(null);
    view2131297540 = null;
    view2131297538.setOnClickListener(null);
    view2131297538 = null;
  }
}
