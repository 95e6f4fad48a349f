/*
 * Connects GuiYangRealNameFragment to its inflated layout. The constructor looks up thirteen views
 * by id, casts each to its field type, stores it in the fragment and attaches a debounced click
 * listener. Six views (the back image, both delete labels, the agreement image, the link and the
 * submit button) forward clicks to onViewClicked and then to onClick; the other seven forward only
 * to onClick. Each view is also kept in a private field so unbind can detach its listener. unbind
 * clears the fragment's fields and listeners and may run only once per binding.
 */
package com.zalneno.smw.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalneno.smw.ui.widget.ClearEditText;
import com.z012.xuzhou.sc.R;

public class GuiYangRealNameFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind sets it to null; a second unbind then sees null and
   * throws.
   */
  private GuiYangRealNameFragment target;

  /**
   * One reference per bound view, kept so unbind can remove the click listener from the same view
   * the constructor set it on.
   */
  private View backimageClickView;
  private View titleClickView;
  private View nameClickView;
  private View telTvsClickView;
  private View telClickView;
  private View telDeleteClickView;
  private View shengenzhengClickView;
  private View shenfezhengClickView;
  private View shengenzhengDeleteClickView;
  private View agreementImageClickView;
  private View agreementTextClickView;
  private View linkClickView;
  private View buttonClickView;

  /**
   * Every id must exist in source with a matching type; otherwise findRequiredView or castView
   * throws, with the quoted description naming the field and methods, and the constructor stops at
   * the first missing or mismatched view.
   */
  public GuiYangRealNameFragment_ViewBinding(final GuiYangRealNameFragment target, View source) {
    this.target = target;

    // Reused for each lookup; each block below reassigns it before casting and storing.
    View view;
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_backimage, "field 'guiyangRealNameBackimage', method 'onViewClicked', and method 'onClick'");
    target.guiyangRealNameBackimage = Utils.castView(view, R.id.guiyang_real_name_backimage, "field 'guiyangRealNameBackimage'", ImageView.class);
    backimageClickView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any
    // debounced view is still being handled, so a double tap runs doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked runs first, so for the back image finish has already been called before
        // onClick sees the view.
        target.onViewClicked(p0);
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_title, "field 'guiyangRealNameTitle' and method 'onClick'");
    target.guiyangRealNameTitle = Utils.castView(view, R.id.guiyang_real_name_title, "field 'guiyangRealNameTitle'", TextView.class);
    titleClickView = view;
    // Title clicks reach only onClick, which reads the id and does nothing else with it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_nametv, "field 'guiyangRealNameNametv' and method 'onClick'");
    target.guiyangRealNameNametv = Utils.castView(view, R.id.guiyang_real_name_nametv, "field 'guiyangRealNameNametv'", ClearEditText.class);
    nameClickView = view;
    // The edit text also gets a click listener, so each tap on it passes through onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_tel_tvs, "field 'guiyangRealNameTelTvs' and method 'onClick'");
    target.guiyangRealNameTelTvs = Utils.castView(view, R.id.guiyang_real_name_tel_tvs, "field 'guiyangRealNameTelTvs'", TextView.class);
    telTvsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_teltv, "field 'guiyangRealNameTeltv' and method 'onClick'");
    target.guiyangRealNameTeltv = Utils.castView(view, R.id.guiyang_real_name_teltv, "field 'guiyangRealNameTeltv'", ClearEditText.class);
    telClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_tel_tv_delete, "field 'guiyangRealNameTelTvDelete', method 'onViewClicked', and method 'onClick'");
    target.guiyangRealNameTelTvDelete = Utils.castView(view, R.id.guiyang_real_name_tel_tv_delete, "field 'guiyangRealNameTelTvDelete'", TextView.class);
    telDeleteClickView = view;
    // Clicking this label clears the phone field through onViewClicked, which fires
    // afterTextChanged and disables the submit button because a field is now empty.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_shengenzheng_tv, "field 'guiyangRealNameShengenzhengTv' and method 'onClick'");
    target.guiyangRealNameShengenzhengTv = Utils.castView(view, R.id.guiyang_real_name_shengenzheng_tv, "field 'guiyangRealNameShengenzhengTv'", TextView.class);
    shengenzhengClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_shenfezhengtv, "field 'guiyangRealNameShenfezhengtv' and method 'onClick'");
    target.guiyangRealNameShenfezhengtv = Utils.castView(view, R.id.guiyang_real_name_shenfezhengtv, "field 'guiyangRealNameShenfezhengtv'", ClearEditText.class);
    shenfezhengClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_shengenzheng_tv_delete, "field 'guiyangRealNameShengenzhengTvDelete', method 'onViewClicked', and method 'onClick'");
    target.guiyangRealNameShengenzhengTvDelete = Utils.castView(view, R.id.guiyang_real_name_shengenzheng_tv_delete, "field 'guiyangRealNameShengenzhengTvDelete'", TextView.class);
    shengenzhengDeleteClickView = view;
    // Same pattern for the ID field: clearing it through onViewClicked leaves one field empty, so
    // the watcher disables the button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_ivAgreement, "field 'guiyangIvAgreement', method 'onViewClicked', and method 'onClick'");
    target.guiyangIvAgreement = Utils.castView(view, R.id.guiyang_ivAgreement, "field 'guiyangIvAgreement'", ImageView.class);
    agreementImageClickView = view;
    // This image toggles isAgreed in onViewClicked, and the button state is recomputed there
    // rather than by the text watcher.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_tvAgreement, "field 'guiyangTvAgreement' and method 'onClick'");
    target.guiyangTvAgreement = Utils.castView(view, R.id.guiyang_tvAgreement, "field 'guiyangTvAgreement'", TextView.class);
    agreementTextClickView = view;
    // Unlike guiyangTvLink below, the agreement text reaches only onClick, so tapping it does not
    // open the agreement.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_tvLink, "field 'guiyangTvLink', method 'onViewClicked', and method 'onClick'");
    target.guiyangTvLink = Utils.castView(view, R.id.guiyang_tvLink, "field 'guiyangTvLink'", TextView.class);
    linkClickView = view;
    // Tapping the link pushes an AgreementFragment through toAgreement.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_btn, "field 'guiyangRealNameBtn', method 'onViewClicked', and method 'onClick'");
    target.guiyangRealNameBtn = Utils.castView(view, R.id.guiyang_real_name_btn, "field 'guiyangRealNameBtn'", Button.class);
    buttonClickView = view;
    // Submit starts the checks in yanZhengXinGeShi; a run that passes every check and finds a
    // network pushes YanZhengMaFragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
        target.onClick(p0);
      }
    });
  }

  /**
   * Reverses the constructor: the fragment's fields are nulled first, then each kept view loses
   * its listener and is dropped.
   */
  @Override
  public void unbind() {
    GuiYangRealNameFragment target = this.target;
    // Guards against a second call, since the first call clears target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding no longer refers to the fragment; the local
    // copy is used for the rest of this method.
    this.target = null;

    // After this the fragment's view fields are null, so fragment code that touches them, such as
    // afterTextChanged, must not run after unbind.
    target.guiyangRealNameBackimage = null;
    target.guiyangRealNameTitle = null;
    target.guiyangRealNameNametv = null;
    target.guiyangRealNameTelTvs = null;
    target.guiyangRealNameTeltv = null;
    target.guiyangRealNameTelTvDelete = null;
    target.guiyangRealNameShengenzhengTv = null;
    target.guiyangRealNameShenfezhengtv = null;
    target.guiyangRealNameShengenzhengTvDelete = null;
    target.guiyangIvAgreement = null;
    target.guiyangTvAgreement = null;
    target.guiyangTvLink = null;
    target.guiyangRealNameBtn = null;

    // setOnClickListener(null) removes the debounced listener so the view stops calling into the
    // fragment, and nulling the field releases the view.
    backimageClickView.setOnClickListener(null);
    backimageClickView = null;
    titleClickView.setOnClickListener(null);
    titleClickView = null;
    nameClickView.setOnClickListener(null);
    nameClickView = null;
    telTvsClickView.setOnClickListener(null);
    telTvsClickView = null;
    telClickView.setOnClickListener(null);
    telClickView = null;
    telDeleteClickView.setOnClickListener(null);
    telDeleteClickView = null;
    shengenzhengClickView.setOnClickListener(null);
    shengenzhengClickView = null;
    shenfezhengClickView.setOnClickListener(null);
    shenfezhengClickView = null;
    shengenzhengDeleteClickView.setOnClickListener(null);
    shengenzhengDeleteClickView = null;
    agreementImageClickView.setOnClickListener(null);
    agreementImageClickView = null;
    agreementTextClickView.setOnClickListener(null);
    agreementTextClickView = null;
    linkClickView.setOnClickListener(null);
    linkClickView = null;
    buttonClickView.setOnClickListener(null);
    buttonClickView = null;
  }
}
