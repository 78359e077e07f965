/*
 * Singleton that forwards the activity's lifecycle events to a single SDK helper, which init sets
 * to ENGOOGLEHelper and initialises. Until init runs, the helper is null and every forwarding
 * method does nothing, so init should come before the other calls.
 */
package com.st.tank;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SDKManager {
	
	/**
	 * Created on the first getInstance call, without locking.
	 */
	private static SDKManager sSDKManager = null;
	
	private Cocos2dxActivity mActivity = null; 
	private SDKHelperInterface mSDKHelper = null; 
	
	public static SDKManager getInstance(){
		if (sSDKManager == null){
			sSDKManager = new SDKManager();
		}
		return sSDKManager;
	}
	
	public void init(Cocos2dxActivity activity){
		mActivity = activity;
		// getInstance never returns null, so the check below always passes once init has run.
		mSDKHelper = ENGOOGLEHelper.getInstance();
		if (mSDKHelper != null){
			mSDKHelper.init(mActivity);
		}
	}

	public void onNewIntent(Intent data){
		if (mSDKHelper != null){
			mSDKHelper.onNewIntent(data);
		}
	}
	
	public void onStart(){
		if (mSDKHelper != null){
			mSDKHelper.onStart();
		}
	} 

	public void onRestart(){
		if (mSDKHelper != null){
			mSDKHelper.onRestart();
		}
	}

	public void onResume(){
		if (mSDKHelper != null){
			mSDKHelper.onResume();
		}
	}
	
	public void onPause(){
		if (mSDKHelper != null){
			mSDKHelper.onPause();
		}
	}
	
	public void onStop(){
		if (mSDKHelper != null){
			mSDKHelper.onStop();
		}
	}
	
	public void onDestroy(){
		if (mSDKHelper != null){
			mSDKHelper.onDestroy();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSDKHelper != null){
			mSDKHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onSaveInstanceState(Bundle outState){
		if (mSDKHelper != null){
			mSDKHelper.onSaveInstanceState(outState);
		}
	} 
}
