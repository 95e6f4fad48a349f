/*
 * Fills the two view fields of SixtyGridViewAdapter1.ViewHolder from a cell view, in the form
 * ButterKnife uses, and clears them again on unbind. The constructor runs on the UI thread and
 * must finish before the fields are read.
 */
package com.zalneno.smw.service.module.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.z012.xuzhou.sc.R;

public class SixtyGridViewAdapter1$ViewHolder_ViewBinding implements Unbinder {
  private SixtyGridViewAdapter1.ViewHolder target;

  @UiThread
  public SixtyGridViewAdapter1$ViewHolder_ViewBinding(SixtyGridViewAdapter1.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.sixtyReclerItemItemPic = Utils.findRequiredViewAsType(source, R.id.sixty_recler_item_item_pic, "field 'sixtyReclerItemItemPic'", ImageView.class);
    target.sixtyReclerItemItemTv = Utils.findRequiredViewAsType(source, R.id.sixty_recler_item_item_tv, "field 'sixtyReclerItemItemTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SixtyGridViewAdapter1.ViewHolder target = this.target;
    // A second unbind throws, since target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sixtyReclerItemItemPic = null;
    target.sixtyReclerItemItemTv = null;
  }
}
