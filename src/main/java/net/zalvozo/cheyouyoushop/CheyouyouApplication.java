package net.zalvozo.cheyouyoushop;

import android.app.Application;

public class CheyouyouApplication extends Application {

	private static CheyouyouApplication mBaseApplication;
	
	@Override
	public void onCreate() {
		super.onCreate();	
		mBaseApplication = this;
	}
	
	public static CheyouyouApplication getApplication(){
		return mBaseApplication;
	}
}
