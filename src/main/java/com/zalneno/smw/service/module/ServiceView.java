package com.zalneno.smw.service.module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 首页频道中的一个服务模块。ServiceViewManager 按 GroupResponse 的样式用 ServiceViewFactory 生成，
 * fillData 填数据，getView 加进页面，并把页面的生命周期转给它。
 */
public interface ServiceView {

	/** 模块的根View */
	View getView();

	/**
	 * 填入数据。
	 *
	 * @param data 模块数据（多为 GroupResponse，天气等模块为各自的 Params）
	 * @param width 可用宽度（像素，一般为屏幕宽）
	 */
	void fillData(Object data, int width);

	/**
	 * 复用已有模块时刷新内容，完成后须调用 manager.onRefreshDone(id)。
	 */
	void refreshContent(ServiceViewManager manager, int id);

	void onResume();

	void onPause();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	/** 用户退出登录 */
	void logout();

	Activity getActivity();
}
