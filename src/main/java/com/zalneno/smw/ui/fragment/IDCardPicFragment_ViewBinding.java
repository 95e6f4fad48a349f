/*
 * Connects the ID-card picture fragment to its layout: the constructor finds seven required views
 * in the source view, stores each in a field of the target fragment, and attaches a debouncing
 * click listener to it. Four of the views call the fragment's onViewClicked and then its onClick,
 * and the other three call only onClick. The binding keeps its own references to the clicked
 * views, because unbind needs them to detach the listeners. Unbind may run only once per binding.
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

public class IDCardPicFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings are already cleared.
   */
  private IDCardPicFragment target;

  /**
   * These references exist so that unbind can remove each listener after the target's own fields
   * have been nulled.
   */
  private View backimageClick;
  private View titleClick;
  private View picClick;
  private View chongxinClick;
  private View dianjiClick;
  private View idcardBtnClick;
  private View zanwuClick;

  public IDCardPicFragment_ViewBinding(final IDCardPicFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the description string goes
    // into that error message.
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_backimage, "field 'guiyangRealNameBackimage', method 'onViewClicked', and method 'onClick'");
    // castView checks that the found view really is an ImageView, so a layout type mismatch fails
    // here at bind time rather than at first use.
    target.guiyangRealNameBackimage = Utils.castView(view, R.id.guiyang_real_name_backimage, "field 'guiyangRealNameBackimage'", ImageView.class);
    backimageClick = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself, so a fast double
    // tap delivers one doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onViewClicked always runs before onClick for the same tap, so any state the first sets
        // is visible to the second.
        target.onViewClicked(clicked);target.onClick(clicked);
      }
    });
    // The title only forwards to onClick and has no onViewClicked call.
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_title, "field 'guiyangRealNameTitle' and method 'onClick'");
    target.guiyangRealNameTitle = Utils.castView(view, R.id.guiyang_real_name_title, "field 'guiyangRealNameTitle'", TextView.class);
    titleClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_pic, "field 'guiyangRealNamePic', method 'onViewClicked', and method 'onClick'");
    target.guiyangRealNamePic = Utils.castView(view, R.id.guiyang_real_name_pic, "field 'guiyangRealNamePic'", ImageView.class);
    picClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_pic_chongxinsahngchuan_tv, "field 'idcardPicChongxinsahngchuanTv' and method 'onClick'");
    target.idcardPicChongxinsahngchuanTv = Utils.castView(view, R.id.idcard_pic_chongxinsahngchuan_tv, "field 'idcardPicChongxinsahngchuanTv'", TextView.class);
    chongxinClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.idcard_pic_dianjisahngchuan_tv, "field 'idcardPicDianjisahngchuanTv' and method 'onClick'");
    target.idcardPicDianjisahngchuanTv = Utils.castView(view, R.id.idcard_pic_dianjisahngchuan_tv, "field 'idcardPicDianjisahngchuanTv'", TextView.class);
    dianjiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.guiyang_real_name_idcard_btn, "field 'guiyangRealNameIdcardBtn', method 'onViewClicked', and method 'onClick'");
    target.guiyangRealNameIdcardBtn = Utils.castView(view, R.id.guiyang_real_name_idcard_btn, "field 'guiyangRealNameIdcardBtn'", Button.class);
    idcardBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.zanwu_shenfenzheng_tv, "field 'zanwuShenfenzhengTv', method 'onViewClicked', and method 'onClick'");
    target.zanwuShenfenzhengTv = Utils.castView(view, R.id.zanwu_shenfenzheng_tv, "field 'zanwuShenfenzhengTv'", TextView.class);
    zanwuClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    IDCardPicFragment target = this.target;
    // A second unbind call fails fast instead of dereferencing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops the target before clearing its fields, so a later unbind hits the check
    // above.
    this.target = null;

    target.guiyangRealNameBackimage = null;
    target.guiyangRealNameTitle = null;
    target.guiyangRealNamePic = null;
    target.idcardPicChongxinsahngchuanTv = null;
    target.idcardPicDianjisahngchuanTv = null;
    target.guiyangRealNameIdcardBtn = null;
    target.zanwuShenfenzhengTv = null;

    // Each listener's anonymous class captures the target, so clearing it stops the views from
    // keeping the fragment alive.
    backimageClick.setOnClickListener(null);
    backimageClick = null;
    titleClick.setOnClickListener(null);
    titleClick = null;
    picClick.setOnClickListener(null);
    picClick = null;
    chongxinClick.setOnClickListener(null);
    chongxinClick = null;
    dianjiClick.setOnClickListener(null);
    dianjiClick = null;
    idcardBtnClick.setOnClickListener(null);
    idcardBtnClick = null;
    zanwuClick.setOnClickListener(null);
    zanwuClick = null;
  }
}
