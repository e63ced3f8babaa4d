/*
 * Base activity whose onDestroy drops every event handler registered with this page as its
 * container.
 */
package net.mirerex.cheyouyoushop.activity;

import android.app.Activity;

import net.mirerex.cheyouyoushop.event.EventCenter;

/**
 * 所有页面的基类
 */
public class BaseActivity extends Activity {

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 页面销毁后它的事件处理者不再接收事件
		EventCenter.getInstance().unregister(this);
	}
}
