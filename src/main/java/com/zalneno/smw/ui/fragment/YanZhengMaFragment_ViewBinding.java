/*
 * Binds the views of an inflated layout into a YanZhengMaFragment's fields and sends their clicks
 * to its handlers, then undoes all of this in unbind. For each id, the constructor looks up the
 * required view, casts it to the field's declared type and stores it on the target. It also keeps
 * a private reference to the view and attaches a debouncing click listener. unbind works only once
 * after construction: it clears the fragment's fields, detaches every listener and then refuses a
 * second call.
 */
package com.zalneno.smw.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalneno.smw.ui.widget.CountdownButton;
import com.zalneno.smw.ui.widget.EditCode;
import com.z012.xuzhou.sc.R;

public class YanZhengMaFragment_ViewBinding implements Unbinder {
  private YanZhengMaFragment target;

  /**
   * Kept apart from the fragment's own field so unbind can still detach the listener after that
   * field has been nulled.
   */
  private View viewGuiyangRealNameBackimage;

  private View viewGuiyangRealNameTitle;

  private View viewYanzhengmaTel;

  private View viewYanzhengmaEditcode;

  private View viewCountdownButton;

  private View viewYanzhengmaSubmit;

  public YanZhengMaFragment_ViewBinding(final YanZhengMaFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source; the description string only feeds
    // that error message.
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_backimage, "field 'guiyangRealNameBackimage', method 'onViewClicked', and method 'onClick'");
    target.guiyangRealNameBackimage = Utils.castView(view, R.id.guiyang_real_name_backimage, "field 'guiyangRealNameBackimage'", ImageView.class);
    viewGuiyangRealNameBackimage = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // finished being handled, so a fast double tap runs the handlers once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both handlers run, always in this order: onViewClicked first, then onClick.
        target.onViewClicked(v);
        target.onClick(v);
      }
    });
    // The title routes only to onClick; onViewClicked never sees it.
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_title, "field 'guiyangRealNameTitle' and method 'onClick'");
    target.guiyangRealNameTitle = Utils.castView(view, R.id.guiyang_real_name_title, "field 'guiyangRealNameTitle'", TextView.class);
    viewGuiyangRealNameTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yanzhengma_tel, "field 'yanzhengmaTel' and method 'onClick'");
    target.yanzhengmaTel = Utils.castView(view, R.id.yanzhengma_tel, "field 'yanzhengmaTel'", TextView.class);
    viewYanzhengmaTel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yanzhengma_editcode, "field 'yanzhengmaEditcode', method 'onViewClicked', and method 'onClick'");
    target.yanzhengmaEditcode = Utils.castView(view, R.id.yanzhengma_editcode, "field 'yanzhengmaEditcode'", EditCode.class);
    viewYanzhengmaEditcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        target.onClick(v);
      }
    });
    // countdown_button only fills the field and gets no listener.
    view = Utils.findRequiredView(source, R.id.countdown_button, "field 'countdownButton'");
    target.countdownButton = Utils.castView(view, R.id.countdown_button, "field 'countdownButton'", CountdownButton.class);
    // The listener tracked by viewCountdownButton goes on yanzhengma_chongxihuoqu1, a different
    // view from the one in countdownButton.
    view = Utils.findRequiredView(source, R.id.yanzhengma_chongxihuoqu1, "method 'onViewClicked' and method 'onClick'");
    viewCountdownButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yanzhengma_submit, "field 'yanzhengmaSubmit', method 'onViewClicked', and method 'onClick'");
    target.yanzhengmaSubmit = Utils.castView(view, R.id.yanzhengma_submit, "field 'yanzhengmaSubmit'", Button.class);
    viewYanzhengmaSubmit = view;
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
    YanZhengMaFragment target = this.target;
    // target is read and nulled before any other work, so a second unbind call fails here and
    // clears nothing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the fragment from holding views of a destroyed layout.
    target.guiyangRealNameBackimage = null;
    target.guiyangRealNameTitle = null;
    target.yanzhengmaTel = null;
    target.yanzhengmaEditcode = null;
    target.countdownButton = null;
    target.yanzhengmaSubmit = null;

    // Removing the listeners stops these views from calling back into the fragment after
    // unbinding.
    viewGuiyangRealNameBackimage.setOnClickListener(null);
    viewGuiyangRealNameBackimage = null;
    viewGuiyangRealNameTitle.setOnClickListener(null);
    viewGuiyangRealNameTitle = null;
    viewYanzhengmaTel.setOnClickListener(null);
    viewYanzhengmaTel = null;
    viewYanzhengmaEditcode.setOnClickListener(null);
    viewYanzhengmaEditcode = null;
    viewCountdownButton.setOnClickListener(null);
    viewCountdownButton = null;
    viewYanzhengmaSubmit.setOnClickListener(null);
    viewYanzhengmaSubmit = null;
  }
}
