/*
 * Drives AppActivity under Robolectric and checks what reaches the stubbed SDKs and the Lua
 * bridge. Some stubs log their calls, and the helpers read those lines back, so tests assert on
 * the values each Lua function id received, in order. Screens opened for a result are answered
 * through the activity shadow, then the main looper is idled so posted work runs before the
 * assertions.
 */
package com.st.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String SKU = "battletankca_99_usd";

    /**
     * JUnit builds a new instance for each test method, so every test starts from a fresh, not yet
     * created activity.
     */
    private ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
    private AppActivity activity = controller.get();

    /**
     * Keeps, in log order, the rest of each message under tag that starts with prefix: "lua
     * function 5 <- 0" with prefix "lua function 5 <- " gives "0".
     */
    private List<String> messages(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    private List<String> lua(int function) {
        return messages("Cocos2dxLuaJavaBridge", "lua function " + function + " <- ");
    }

    /**
     * Takes the next unanswered screen started for a result, delivers resultCode and data through
     * the activity's onActivityResult, and returns the screen so its request can be checked.
     */
    private IntentForResult answer(int resultCode, Intent data) {
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void startHandsTheLifecycleToTheSdkHelper() {
        // setup runs create, start and resume; with the pause, each app event call is logged once
        // with the package name.
        controller.setup().pause();
        assertEquals(List.of("com.st.tank"), messages("AppEventsLogger", "activateApp "));
        assertEquals(List.of("com.st.tank"), messages("AppEventsLogger", "deactivateApp "));
    }

    @Test
    public void facebookLoginKeepsTheTokenAndAnswersLua() {
        controller.setup();
        ENGOOGLEHelper helper = ENGOOGLEHelper.getInstance();
        helper.setLoginCB(5);
        // The sign-in answer for user 42 makes Lua function 5 receive "0" and leaves the uid and
        // token on the helper.
        helper.onGameLogin();
        Intent login = answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "token-1").putExtra("user_id", "42")).intent;
        assertEquals(List.of("public_profile", "user_friends"), login.getStringArrayListExtra("permissions"));
        assertEquals(List.of("0"), lua(5));
        assertEquals("42", helper.getFBUid());
        assertEquals("token-1", helper.getFBToken());

        // A cancelled second sign-in adds no Lua call and keeps the first uid and token.
        helper.onGameLogin();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("0"), lua(5));
        assertEquals("42", helper.getFBUid());
        assertEquals("token-1", helper.getFBToken());
    }

    @Test
    public void purchaseIsConsumedThenHandedToLua() {
        controller.setup();
        GoogleBilling billing = ENGOOGLEHelper.getInstance().getGoogleBilling();
        billing.setCallBackFun(7);
        billing.payForGoogleBilling(SKU);
        // The stub allows one async operation at a time, so this call, made while the first screen
        // is unanswered, opens no screen and Lua function 7 receives "-1".
        billing.payForGoogleBilling(SKU);
        assertEquals(List.of("-1"), lua(7));

        String json = "{\"productId\":\"" + SKU + "\",\"developerPayload\":\"0\"}";
        // Answers the first screen; after the looper runs, Lua receives "1", the purchase JSON is
        // kept as given and the signature in Base64 with no line breaks.
        Intent screen = answer(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "signature")).intent;
        assertEquals(SKU, screen.getStringExtra("sku"));
        assertEquals(List.of("-1", "1"), lua(7));
        assertEquals(json, billing.getPurchaseData());
        assertEquals(Base64.encodeToString("signature".getBytes(), Base64.NO_WRAP), billing.getSignatureData());

        // The earlier answer ended the stub's async operation, so this purchase can start; a
        // cancelled answer becomes IABHELPER_USER_CANCELLED, which Lua receives as "-1005".
        billing.payForGoogleBilling(SKU);
        answer(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals(List.of("-1", "1", String.valueOf(IabHelper.IABHELPER_USER_CANCELLED)), lua(7));
    }

    @Test
    public void ownedProductIsConsumedAtStart() throws Exception {
        // The owned sku must be consumed by the time setup returns; setup idles the main looper,
        // so the billing stub's posted callbacks have already run.
        IabHelper.OWNED.addPurchase(new Purchase("{\"productId\":\"battletankca_999_usd\"}", "signature"));
        controller.setup();
        assertNull(IabHelper.OWNED.getPurchase("battletankca_999_usd"));
    }

    @Test
    public void networkStateReachesLuaOnceAHandlerIsRegistered() {
        controller.setup();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Handler id 0 receives nothing from a connectivity broadcast, so 0 acts as no handler.
        NetHelper.registerHandler(0);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), lua(0));

        NetHelper.registerHandler(3);
        // Each startNetListener call reports the current network at once: Robolectric's default
        // one as MOBILE, then the Wi-Fi one set below.
        NetHelper.startNetListener();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetHelper.startNetListener();
        // With no active network the broadcast yields one NONE, so starting the listener twice did
        // not double the reports.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("MOBILE", "WIFI", "NONE"), lua(3));
    }

    @Test
    public void backgroundWhenTheGameLeavesTheForeground() {
        controller.setup();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        // isBackground finds this process by pid: foreground importance reads as foreground,
        // cached importance as background, on the same object changed in place.
        assertFalse(NetHelper.isBackground());
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertTrue(NetHelper.isBackground());
    }

    @Test
    public void localNotificationIsShownWhenItsAlarmFires() {
        controller.setup();
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        XGPushHelper.createLocalNotification("Your tank is repaired", "Battle Tank", "", "7", "-5");
        // A delay of -5 seconds schedules no alarm.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        long now = System.currentTimeMillis();
        // Delay is in seconds: 60 gives an RTC alarm 60 * 1000 = 60000 ms after now, within a
        // second; "7" becomes the notification id.
        XGPushHelper.createLocalNotification("Your tank is repaired", "Battle Tank", "", "7", "60");
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(60_000, alarm.getTriggerAtMs() - now, 1_000);
        // Once the fired alarm's broadcast is handled, notification 7 shows the title, text and
        // app icon, opens AppActivity as the package's launch activity and cancels itself when
        // tapped.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Battle Tank", shadowOf(shown).getContentTitle());
        assertEquals("Your tank is repaired", shadowOf(shown).getContentText());
        assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
        assertEquals(new ComponentName(activity, AppActivity.class), shadowOf(shown.contentIntent).getSavedIntent().getComponent());
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Removing all clears shown notifications and also cancels an alarm still pending.
        XGPushHelper.removeAllLocalNotification();
        assertEquals(0, shadowOf(notifications).size());

        XGPushHelper.createLocalNotification("Your tank is repaired", "Battle Tank", "", "8", "60");
        XGPushHelper.removeAllLocalNotification();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
