/*
 * Reports the device's network type to a Lua handler as "WIFI", "MOBILE", "UNKNOWN" or "NONE". All
 * state is static: init stores the activity and registerHandler stores the Lua function id, and
 * both must be set before anything is sent. startNetListener pushes the current state once. After
 * that, onReceive, which the system calls for a registered broadcast, reads the active network and
 * sends it again. isBackground reports whether this process is outside the foreground.
 */
package com.st.tank;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NetHelper extends BroadcastReceiver {

    private static Cocos2dxActivity activity = null;

    private static NetworkInfo activeInfo = null;

    /**
     * 0 means no handler; updateNetworkInfo then only records the info.
     */
    private static int luaNetListener = 0;

    public NetHelper() {

    }

    public static void init(Cocos2dxActivity act) {
        activity = act;
    }

    // True when this app's process is not in the foreground
    public static boolean isBackground() {

        boolean bRet = false;
        // Needs init to have run. Returns true when this pid is listed with any importance other
        // than foreground, and false when it is foreground or not listed.
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> info = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo process : info) {
            if(process.pid == android.os.Process.myPid() && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                bRet = true;
            }
        }

        return bRet;
    }

    public void onReceive(Context context, Intent intent) {
        //when network status changed
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connManager.getActiveNetworkInfo();

        updateNetworkInfo( activeInfo );
    }

    private static void callLua(final String mode) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaNetListener, mode);
            }});
    }

    public static void updateNetworkInfo( NetworkInfo networkInfo) {
        activeInfo = networkInfo;

        // The info is recorded even when nothing is sent, but a later registerHandler does not
        // resend it; startNetListener does.
        if(activity == null || luaNetListener == 0) {
            return;
        }

        String mode = "NONE";
        // No active network gives NONE; types other than Wi-Fi and mobile, such as Ethernet, give
        // UNKNOWN.
        if ( activeInfo != null )  {
            int type = activeInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == type ){
                mode = "WIFI";
            }
            else if (ConnectivityManager.TYPE_MOBILE== type ) {
                mode = "MOBILE";
            }
            else {
                mode = "UNKNOWN";
            }
        }
        callLua(mode);
    }

    public static void registerHandler(int handler) {
        luaNetListener = handler;
    }

    public static void startNetListener() {
        //get current info
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
        updateNetworkInfo( activeInfo );
    }
}
