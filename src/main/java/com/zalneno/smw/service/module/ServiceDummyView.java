/*
 * Provides a service view whose fillData does nothing, so no group data is ever drawn.
 */
package com.zalneno.smw.service.module;

import android.content.Context;
import android.view.View;

public class ServiceDummyView extends AbsServiceView {

	public ServiceDummyView(Context context, String from) {
		super(context, from);
	}

	public ServiceDummyView(View root, String from) {
		super(root, from);
	}

	@Override
	public void fillData(Object data, int maxWidth) {
	}

	@Override
	protected void initViews() {
		// The root is replaced by a fresh hidden View only when one was already supplied.
		if (root != null) {
			root = new View(context);
			root.setVisibility(View.GONE);
		}
	}
}
