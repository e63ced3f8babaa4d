/*
 * Keeps a static reference to the running Application, initialises LocalDisplay and starts a
 * version check at process start. getApplication returns null until onCreate has run.
 */
package net.zalvozo.cheyouyoushop;

import android.app.Application;

import in.srain.cube.util.LocalDisplay;

import net.mirerex.cheyouyoushop.utils.VersionUtils;

public class CheyouyouApplication extends Application {

	private static CheyouyouApplication mBaseApplication;
	
	@Override
	public void onCreate() {
		super.onCreate();	
		mBaseApplication = this;
		LocalDisplay.init(this);
		// 启动时检测新版本，结果存入 new_app_url 供主页面提示
		VersionUtils.checkUpdate();
	}
	
	public static CheyouyouApplication getApplication(){
		return mBaseApplication;
	}
}
