/*
 * Connects the Lua game to Facebook login and app-event logging, and owns the Google Play billing
 * object, serving as the activity's SDK helper. init must run first. It stores the activity, sets
 * up the Facebook SDK objects and billing, and registers a login callback that caches the user id
 * and token. Lua registers a callback with setLoginCB and starts login with onGameLogin. On
 * success it is called back on the GL thread with "0", and it then reads getFBToken and getFBUid.
 * Activity results are passed to both the Facebook callback manager and billing.
 */
package com.st.tank;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ENGOOGLEHelper implements SDKHelperInterface {
    /**
     * Created on the first getInstance call, without locking.
     */
    private static ENGOOGLEHelper facebookHelper = null;
    private Cocos2dxActivity mActivity = null;
    private AppEventsLogger fbAppEventsLogger = null;
    private CallbackManager fbCallbackManager;
    private AccessTokenTracker fbTokenTracker;
    private GoogleBilling googleBilling = new GoogleBilling();


    public static ENGOOGLEHelper getInstance() {
        if (facebookHelper == null) {
            facebookHelper = new ENGOOGLEHelper();
        }

        return facebookHelper;
    }

    /**
     * Lua function handle for login results; -1 means none, and onSuccess only calls it when the
     * value is above zero.
     */
    private int FBLoginCB = -1;
    /**
     * Filled in by a successful login and empty until then; onGameLogout does not clear them.
     */
    private String tempToken = "";
    private String tempUid = "";

    /**
     * Lua is run on the Cocos2d-x GL thread, so the call is posted there; mActivity must already
     * be set by init.
     */
    public void callLua(final int luaFunc, final String value) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, value);
            }
        });
    }

    @Override
    public void init(Cocos2dxActivity context) {
        mActivity = context;
        // The SDK is initialised before the callback manager, tracker and logger are created from
        // it.
        FacebookSdk.sdkInitialize(mActivity);
        fbCallbackManager = CallbackManager.Factory.create();
        fbTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        fbAppEventsLogger = AppEventsLogger.newLogger(mActivity);
        // Billing setup is asynchronous; its result is only logged by GoogleBilling.
        googleBilling.init(mActivity, mActivity.getString(R.string.google_play_key));

        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                tempUid = accessToken.getUserId();
                tempToken = accessToken.getToken();
                // Only success reports to Lua, with the string "0"; cancel and error send nothing,
                // so Lua gets no reply in those cases.
                if (FBLoginCB > 0) {
                    callLua(FBLoginCB, Integer.toString(0));
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("facebook login", exception.toString());
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(mActivity);
    }

    @Override
    public void onPause() {
        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(mActivity);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (fbTokenTracker != null) {
            fbTokenTracker.stopTracking();
        }
        googleBilling.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        // Every result goes to both consumers, whatever its request code.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        googleBilling.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public void onGameLogin() {
        // Clears any current Facebook session first, so each call starts a new login.
        onGameLogout();
        LoginManager.getInstance().logInWithReadPermissions(
                getInstance().mActivity,
                Arrays.asList("public_profile", "user_friends"));
    }

    public void onGameLogout() {
        LoginManager.getInstance().logOut();
    }

    public void setLoginCB(int Callback) {
        FBLoginCB = Callback;
    }

    public GoogleBilling getGoogleBilling() {
        return googleBilling;
    }

    public String getFBToken() {
        // Returns the value cached by the last successful login, or an empty string if there was
        // none.
        return getInstance().tempToken;
    }

    public String getFBUid() {
        return getInstance().tempUid;
    }
}
