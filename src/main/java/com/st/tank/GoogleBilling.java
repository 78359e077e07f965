/*
 * Runs Google Play in-app purchases through IabHelper and reports the outcome to a Lua callback.
 * init starts setup and, if setup succeeds, queries the inventory and consumes any owned product
 * from the fixed SKU list. payForGoogleBilling launches a purchase. The activity result brings the
 * raw purchase JSON and signature, which are stored, and IabHelper's purchase listener consumes
 * the matching item. When consumption succeeds and both stored strings are present, Lua receives
 * "1". Failures send the billing response code or "-1", and getPurchaseData and getSignatureData
 * hand the stored strings to the caller.
 */
package com.st.tank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBilling {
    private IabHelper mHelper = null;
    private Context mContext; //전역

    private String TAG = "GoogleBilling";

    private String mProductSKU;
    /**
     * Lua handle set by setCallBackFun; -1 means unset, and the success report requires it to be
     * above zero.
     */
    private int mLuaCallback = -1;

    private String mPurchaseData;
    private String mSignatureData;

    /**
     * Strings sent to Lua: PAY_TIMEOUT when a purchase cannot be launched, PAY_SUCCESS after
     * consumption.
     */
    private String PAY_TIMEOUT = "-1";
    private String PAY_SUCCESS = "1";
    /**
     * Request code given to launchPurchaseFlow and matched again in onActivityResult.
     */
    private int RC_REQUEST = 10001;

    //구글 결제 상품아이디
    private String[] mProductSKUs = {"battletankca_99_usd", "battletankca_499_usd", "battletankca_999_usd", "battletankca_1999_usd", "battletankca_2999_usd",
            "battletankca_4999_usd", "battletankca_9999_usd", "battletankcam_499_usd" };



    //구글 결제 Init
    public void init(Cocos2dxActivity activity, String key) {
        //구글결제초기화
        mContext = activity;
        // The key is the Play licence key that ENGOOGLEHelper reads from resources.
        mHelper = new IabHelper(mContext, key);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                } else {
                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    // Querying at startup consumes purchases still owned from earlier sessions, so
                    // those products can be bought again.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
    }


    public String getSignatureData() {
        String strRet = "Error SignatureData";
        if(mSignatureData != null) {
            // Encoded as Base64 without line breaks from the platform-default bytes; when nothing
            // is stored, a fixed error text is returned instead.
            strRet = Base64.encodeToString(mSignatureData.getBytes(), Base64.NO_WRAP);
        }
        return strRet;
    }

    public String getPurchaseData() {
        // Fixed error text returned when no purchase data has been stored.
        String strRet = "Error PurchaseDat";
        if(mPurchaseData != null) {
            strRet = mPurchaseData;
        }

        return strRet;
    }

    public void setCallBackFun(int callBackFun) {
        mLuaCallback = callBackFun;
    }

    public void payForGoogleBilling(String productSKU) {
        mProductSKU = productSKU;
        // If init has not run, or onDestroy has disposed the helper, nothing happens and Lua gets
        // no reply.
        if (mHelper != null) {
            try {
                // IabHelper throws IllegalStateException, for example while another async
                // operation is running. Lua is then told PAY_TIMEOUT, and flagEndAsync clears the
                // busy flag so that the next attempt can start.
                mHelper.launchPurchaseFlow((Activity) mContext, productSKU, RC_REQUEST, mPurchaseFinishedListener, "0");
            } catch (IllegalStateException e) {
                ENGOOGLEHelper.getInstance().callLua(mLuaCallback, PAY_TIMEOUT);
                mHelper.flagEndAsync();
            }
        }
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                // Lua receives the billing response code as decimal text.
                ENGOOGLEHelper.getInstance().callLua(mLuaCallback, result.getResponse() + "");
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            // Only the SKU last passed to payForGoogleBilling is consumed; a purchase of any other
            // SKU is left owned and Lua gets no reply.
            Log.d(TAG, "Purchase successful.");

            //구글 상점에서 상품을 구매한 경우
            if(purchase.getSku().equals(mProductSKU)) {
                Log.d(TAG, "Purchase is Product. Starting Procut consumption.");
                //2. 상품의 소모를 통하여 인앱결제후 구매자에게 지급해야 할 물품이 있는 경우
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // successfully consumed, so the Lua side is told to deliver the item
                Log.d(TAG, "Consumption successful. Provisioning.");

                // Both strings are set only in onActivityResult. Items consumed by the startup
                // inventory query therefore report nothing to Lua unless a purchase result was
                // stored earlier.
                if (mPurchaseData != null && mSignatureData != null) {
                    if (mLuaCallback > 0) {
                        ENGOOGLEHelper.getInstance().callLua(mLuaCallback, PAY_SUCCESS);
                    } else {
                        complain("mLuaCallback is Null ");
                    }

                }
            } else {
                complain("Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");
                // Every SKU in the list is checked, and each owned one is consumed through the
                // same listener used for new purchases.
                for(int i = 0; i < mProductSKUs.length; ++i ){
                    String productID = mProductSKUs[i];
                    Purchase purchase = inventory.getPurchase(productID);
                    if (( purchase != null ) && (verifyDeveloperPayload(purchase))){
                        Log.d(TAG, "We have productID. Consuming it:" + i);
                        mHelper.consumeAsync(inventory.getPurchase(productID), mConsumeFinishedListener);
                    }
                }
            }
        }
    };

    public void complain(String message) {
        Log.e(TAG, "**** complain Error: " + message);
    }

    /** Reads the developer payload but accepts every purchase. */
    public boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) return;
        Log.d(TAG, "onActivityResult: " + requestCode + ", resultCode: " + resultCode );
        // Pass on the activity result to the helper for handling
        mHelper.handleActivityResult(requestCode, resultCode, data);

        // The extras are stored for any result with this request code, including cancels, where
        // they may be null; data itself must be non-null here.
        if (requestCode == RC_REQUEST){
            mPurchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            mSignatureData = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == Activity.RESULT_OK) {
                try {
                    // On RESULT_OK the stored data is parsed as JSON to read productId; a parse
                    // failure is only logged.
                    JSONObject jo = new JSONObject(mPurchaseData);
                    String sku = jo.getString("productId");
                } catch (JSONException e) {
                    complain("Failed to parse purchase data.");
                    e.printStackTrace();
                }
            }
        }
    }

    public void onDestroy(){
        // Nulling mHelper makes pending listeners, later activity results and later purchase calls
        // return early.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
}
