/*
 * Declares the calls an SDK helper receives: a one-time init with the game activity, followed by
 * the activity's lifecycle, new-intent, activity-result and save-state events forwarded to it.
 */
package com.st.tank;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public interface SDKHelperInterface {
    /**
     * init SDK
     * @param activity is Cocos2dxActivity
     */
	abstract public void init(Cocos2dxActivity activity);
    abstract public void onNewIntent(Intent data);
    abstract public void onStart();
    abstract public void onRestart();
    abstract public void onResume();
    abstract public void onPause();
    abstract public void onStop();
    abstract public void onDestroy();
    abstract public void onActivityResult(int requestCode, int resultCode, Intent data);
    abstract public void onSaveInstanceState(Bundle outState);
}
