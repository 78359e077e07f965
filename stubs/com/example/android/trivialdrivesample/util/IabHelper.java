// Stand-in for the Play in-app billing helper (a billing service, not rebuilt here). It answers unpaid:
// nothing is owned but what a purchase screen's answer, or a test's own OWNED.addPurchase, puts there.
// Async answers come later on the main thread; one async operation at a time.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final Inventory OWNED = new Inventory();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAsyncOperation;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * The real helper keeps the context and public key and checks each purchase signature against
     * that key; this stub ignores both, and handleActivityResult accepts any signature.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup always succeeds and answers at once here, while the real helper binds to the Play
        // billing service and answers once connected.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        flagStartAsync("refresh inventory");
        mHandler.post(() -> {
            Inventory inventory = new Inventory();
            inventory.mPurchaseMap.putAll(OWNED.mPurchaseMap);
            flagEndAsync();
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inventory);
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        flagStartAsync("launchPurchaseFlow");
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("developerPayload", extraData);
        act.startActivityForResult(purchase, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        flagEndAsync();
        int response = resultCode == Activity.RESULT_OK ? data.getIntExtra("RESPONSE_CODE", 0) : IABHELPER_USER_CANCELLED;
        Purchase purchase = null;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                OWNED.addPurchase(purchase);
            } catch (JSONException e) {
                response = IABHELPER_BAD_RESPONSE;
            }
        }
        mPurchaseListener.onIabPurchaseFinished(new IabResult(response, "Purchase finished."), purchase);
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        flagStartAsync("consume");
        mHandler.post(() -> {
            boolean owned = OWNED.mPurchaseMap.remove(purchase.getSku()) != null;
            flagEndAsync();
            listener.onConsumeFinished(purchase, new IabResult(owned ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                    "Consume of sku " + purchase.getSku() + "."));
        });
    }

    private void flagStartAsync(String operation) {
        if (mAsyncOperation != null) {
            throw new IllegalStateException("Can't start " + operation + ": " + mAsyncOperation + " is in progress.");
        }
        mAsyncOperation = operation;
    }

    public void flagEndAsync() {
        mAsyncOperation = null;
    }

    /**
     * Unlike the real dispose, there is no service connection to unbind here.
     */
    public void dispose() {
        mAsyncOperation = null;
        mPurchaseListener = null;
    }
}
