package com.evvenix.brainpopeslandroid.purchasing;

import android.content.Intent;
import android.util.Log;

import com.evvenix.brainpopeslandroid.screens.EslActivity;

/**
 *
 * PurchaseManager
 * Deals with all the setting up of in-app billing
 *
 */
public class PurchaseManager {

    public EslActivity activity;
	private IabHelper mHelper;
	private String TAG = "PurchaseManager";
	private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	// SKUs for the full app and for the single levels
    public static final String SKU_FULL_ACCESS = "evvenix_esl_full_access";
    public static final String SKU_LEVEL1_ACCESS = "evvenix_esl_level_1";
    public static final String SKU_LEVEL2_ACCESS = "evvenix_esl_level_2";
    public static final String SKU_LEVEL3_ACCESS = "evvenix_esl_level_3";

	// Does the user have the full access or the single levels?
    public static boolean hasFullAccess = false;
    public static boolean hasLevel1Access = false;
    public static boolean hasLevel2Access = false;
    public static boolean hasLevel3Access = false;


    //Returns true if user is able to access full app
    public static boolean isFull(){

    	return hasFullAccess || (hasLevel1Access && hasLevel2Access && hasLevel3Access);

    }
    
    //Call when the app pauses or is destroyed
    public void stopConnection(){
        activity = null;
    	Log.v("PurchaseManager", "Stopping connection!!!");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
    
    //Call when the app resumes, will start fresh connection to Google services
    public void startConnection(EslActivity act){
        stopConnection();

        activity = act;
    	
    	mHelper = new IabHelper(act, BASE_64_ENCODED_PUBLIC_KEY);

		mHelper.enableDebugLogging(true);


		if(mHelper == null){
			if(activity!=null)
				activity.purchasesChecked = true;
			return;
		}
		// Now start connecting to Google
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				
				if(mHelper==null){
					if(activity!=null)activity.purchasesChecked = true;
					
				}
				
				if (result == null) {
                    if(activity!=null)activity.purchasesChecked = true;
                    return;
				}
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
                    if(activity!=null)activity.purchasesChecked = true;
					Log.d(TAG,"Problem setting up In-app Billing: " + result);
					return;
				}
				
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
    }
    
    // Called when the inventory of purchases has been queried
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");


			if (mHelper == null) return;
			
			// Is it a failure?
			if (result.isFailure()) {
                if(activity!=null)activity.purchasesChecked = true;

				return;
			}
			else{
				//Successfully retrieved inventory of purchases
				Log.d(TAG, "Query inventory was successful.");
				Purchase fullUpgradePurchase = inventory.getPurchase(SKU_FULL_ACCESS);
				Purchase levelOneUpgradePurchase = inventory.getPurchase(SKU_LEVEL1_ACCESS);
				Purchase levelTwoUpgradePurchase = inventory.getPurchase(SKU_LEVEL2_ACCESS);
				Purchase levelThreeUpgradePurchase = inventory.getPurchase(SKU_LEVEL3_ACCESS);

				hasFullAccess =  (fullUpgradePurchase != null);
				hasLevel1Access =  (levelOneUpgradePurchase != null);
				hasLevel2Access =  (levelTwoUpgradePurchase != null);
				hasLevel3Access =  (levelThreeUpgradePurchase != null);

                if(activity!=null)activity.purchasesChecked = true;

			}
			
		}
	};
	
	// To be called from activity when a user clicks a button
	public void purchaseProduct(String sku){
		
		// Is it a failure?
		if (mHelper == null ) {
			Log.v("PurchaseManager", "NO MHELPER");
            if(activity!=null) {
                activity.message("Error", "Make sure you have a connection and that the latest Google Play is installed.");
                activity.purchaseCancelled();
            }
			return;
		}
		
		// Is it a failure?
		if (!mHelper.mSetupDone) {
            if(activity!=null) {
                activity.message("Error", "No connection with Google Play yet. Please try again later.");
                activity.purchaseCancelled();
            }
			return;
		}
		
		Log.v("PurchaseManager", "NO MHELPER");
		mHelper.launchPurchaseFlow(activity, sku, 1234, mPurchaseFinishedListener, "");
		 
	}

	// Called after a purchase has finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

	    	// Did the purchase fail?
			if (result.isFailure()) {
				Log.d(TAG, "Error purchasing: " + result);
				if(activity!=null)activity.purchaseCancelled();
			    return;
			}
			else{
				Log.d(TAG, "Purchase Finished: "+ result.mMessage + " " + purchase.mSku);
				if (purchase.getSku().equals(SKU_FULL_ACCESS)){
					// bought full access
					hasFullAccess = true;
					// Okay, we can switch to the full app
                    if(activity!=null)activity.purchasedFull();
				}
                else if (purchase.getSku().equals(SKU_LEVEL1_ACCESS)){
                    // bought a level
                    hasLevel1Access = true;
                    // Let's go to the level
                    if(activity!=null)activity.purchasedLevel(1);
                } else if (purchase.getSku().equals(SKU_LEVEL2_ACCESS)){
                    // bought a level
                    hasLevel2Access = true;
                    // Let's go to the level
                    if(activity!=null)activity.purchasedLevel(2);
                } else if (purchase.getSku().equals(SKU_LEVEL3_ACCESS)){
                    // bought a level
                    hasLevel3Access = true;
                    // Let's go to the level
                    if(activity!=null)activity.purchasedLevel(3);
                }


			}
	    }		
	};
	
	// Passes in alerts from the activity and sends them to the IABHelper
	// Lets the helper do what it needs to after it's done its work
	public boolean onActivityResult(int requestCode, int resultCode,	Intent data) {
		
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		if (mHelper == null) return false;
		
		// pass on the activity result
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			return false;
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			return true;
		}
	}
	
}
