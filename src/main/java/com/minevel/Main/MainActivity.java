/*
 * Hosts a full-screen RelativeLayout holding a stack of GenericViewController views, the first
 * built from the launch intent's viewType extra. When GlobalSettings.startApp is set, a splash
 * image covers that view until hideSplashScreen fades it out after splashTimeout seconds. If a
 * first view exists, it also sets up the reset dialog and a billing observer. That dialog opens
 * from the menu key, or from a shake in test mode. The observer's callbacks write flags into
 * GlobalSettings and post receipt checks. onActivityResult routes results by request codes derived
 * from the app id to the scanner, login, image picker, editor, send and share flows, which pass
 * their state through GlobalSettings.
 */
package com.minevel.Main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.GenericViews.WebViewController;
import com.minevel.Utilities.ImageManager.ImageRequest;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.Shaker;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.HudManager;
import com.minevel.Views.ResetDialog;
import com.aviary.android.feather.FeatherActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;

/**
 * Implements Shaker.Callback so a shake toggles the reset dialog; a Shaker is only created in test
 * mode off the two emulator products.
 */
@SuppressWarnings("unused")
public class MainActivity extends BaseActivity implements Shaker.Callback {
	/**
	 * Non-null only in test mode on a device whose Build.PRODUCT is neither google_sdk nor
	 * full_x86; closed and cleared in onDestroy.
	 */
	@SuppressWarnings("unused")
	private Shaker shaker = null;
	/**
	 * Stays null when the launch intent has no viewType, which is why onKeyUp checks it;
	 * ResetDialog gets true outside test mode and false in it.
	 */
	private ResetDialog reset = null;
	/**
	 * Set only when a first view exists; onDestroy unregisters it and drops the reference.
	 */
	@SuppressWarnings("unused")
	private AbstractBillingObserver mBillingObserver;
	
	
	
	
	/**
	 * Covers the holder while the app starts; the fade listener in hideSplashScreen sets it back
	 * to null once the animation ends.
	 */
	private ImageView splashScreen = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Both flags allowed follows the sensor, one allowed locks to it, and neither leaves the
		// requested orientation unchanged.
		if(GlobalSettings.portraitAllowed == true && GlobalSettings.landscapeAllowed == true)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else if(GlobalSettings.portraitAllowed == true)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if(GlobalSettings.landscapeAllowed == true)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		

		viewStack = new ArrayList<GenericViewController>();
		// The holder fills the window and is the parent of both the first view and the splash
		// image.
		holder = new RelativeLayout(this);
		holder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		setContentView(holder);
		
		
		Intent intent = getIntent();
		// Without a viewType extra no view is pushed, and the reset, shake and billing setup
		// further down is skipped because the stack stays empty.
		if(intent.getStringExtra("viewType")!=null)
		{
			// The controller gets the whole intent, so it can read its own extras; it goes into
			// both the stack and the holder.
			GenericViewController firstView = UtilitiesClass.getViewControllerOfType(this,intent.getStringExtra("viewType"),intent);
			viewStack.add(firstView);
			holder.addView(firstView);
		}

		
		// The splash is added after the first view, so in the RelativeLayout it draws on top of
		// it.
		if(GlobalSettings.startApp == true)
		{
			// The status bar is hidden while the splash shows; the animation listener in
			// hideSplashScreen restores GlobalSettings.statusBar.
			UtilitiesClass.statusBar(this, false);
			
			splashScreen = new ImageView(this);
			splashScreen.setClickable(false);
			splashScreen.setBackgroundColor(Color.BLACK);
			splashScreen.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			try {
				ImageRequest imgreq = new ImageRequest();
				imgreq.width = GlobalSettings.display.getWidth();
				imgreq.height = GlobalSettings.display.getHeight();
				imgreq.url = GlobalSettings.spli;
				// The outer get() waits on the UI thread for the image task, so onCreate does not
				// return until the splash bitmap has loaded; the second get() takes the Bitmap out
				// of the task's result.
				splashScreen.setImageBitmap(new ImageUtilities().new imageNamed().execute(splashScreen.getContext(),new ImageRequest(GlobalSettings.spli)).get().get());

			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			holder.addView(splashScreen);
		}
		else
		{
			// Without a splash, the configured status-bar setting applies at once.
			UtilitiesClass.statusBar(this, GlobalSettings.statusBar);
		}
		
		
		if(viewStack.size()>0)
		{
	        // In test mode the dialog can also be opened by shaking the device.
	        if (GlobalSettings.testMode == true)
	        {
				if(!Build.PRODUCT.equals("google_sdk") && !Build.PRODUCT.equals("full_x86"))
				{
	        		//disabled for emulator
	        		shaker = new Shaker(this, 2d /*threshold*/, 500 /*interval*/, this);
				}
				reset = new ResetDialog(this,false);        	
	        }
	        else
	        {
				reset = new ResetDialog(this,true); 
	        }
	        
	        
	        //check for billing support
	        mBillingObserver = new AbstractBillingObserver(this) {
	    		// These flags are only ever set to true here, so a later unsupported answer leaves
	    		// an earlier true in place.
	    		@Override
	    		public void onBillingChecked(boolean supported) {
	    			if(supported == true)
	    				GlobalSettings.billingEnabled = true;
	    		}
	    		@Override
	    		public void onSubscriptionChecked(boolean supported) {
	    			if(supported == true)
	    				GlobalSettings.subscriptionBillingEnabled = true;
	    		}
	    		

	    		@Override
	    		public void onPurchaseStateChangedCustom(String productID, String signature, String signedData) {
	              	// Sends the product id, signature and signed data with the app id as a
	              	// checkreceipt action, posted against whatever view is current when the
	              	// purchase state changes.
	              	HashMap<String,Object> xAction = new HashMap<String,Object>();
	              	xAction.put("act","checkreceipt");
	              	xAction.put("appId", GlobalSettings.appId);
	              	xAction.put("product", productID);
	              	xAction.put("signature", signature);
	              	xAction.put("signedData", signedData);
	              	GlobalSettings.xActionManager.postXActionWithData(xAction, GlobalSettings.currentView, true);
	    		}
	    		@Override
	    		public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
	    			// Any response other than RESULT_OK clears the pending
	    			// GlobalSettings.storeAction; on success it is left in place.
	    			switch(response)
	    			{
	    			case RESULT_OK:
	    				break;
	    			default:
	    				GlobalSettings.storeAction = null;
	    				break;

	    			}
	    		}

	    		@Override
	    		public void onTransactionsRestored() {
	    			// Both restore outcomes hide the HUD before alerting the current view.
	    			super.onTransactionsRestored();
	    			HudManager.hideHud();
	    			GlobalSettings.currentView.alert_(new ArrayList<String>(Arrays.asList(new String[]{GenericViewController.localizedString("All products have been restored!")})));
	    		}
	    		@Override
	    		public void onFailedTransactionsRestored() {
	    			HudManager.hideHud();
	    			GlobalSettings.currentView.alert_(new ArrayList<String>(Arrays.asList(new String[]{GenericViewController.localizedString("Unable to restore your products at this time, please try again later!")})));
	    		}
	    	};
			// The observer is registered before the two checks are started, so it is in place to
			// receive their callbacks.
			BillingController.registerObserver(mBillingObserver);
			BillingController.checkBillingSupported(this);
			BillingController.checkSubscriptionSupported(this);
			
			// Only the bottom view of the stack is initialized here, after all the setup above.
			viewStack.get(0).initialize();
		}
	}
	
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
	    // The menu key is consumed even when no dialog exists; every other key gets the default
	    // handling.
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_MENU:
	        if(reset != null)
	        	reset.show();
	        
	            ret = true;
	            break;
	        default:
	            ret = super.onKeyUp(keyCode, event);
	            break;
	    }
	    return ret;
	}	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Each touch is first fed to the current web view's gesture detector and then dispatched
		// as usual, so the detector also sees touches that child views consume.
		if(GlobalSettings.currentView instanceof WebViewController)
		{
			WebViewController wv = (WebViewController) GlobalSettings.currentView;
			if(wv.detector != null)
				wv.detector.onTouchEvent(me);
		}
	    return super.dispatchTouchEvent(me);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UtilitiesClass.DebugLog("requestCode MainActivity: " + requestCode);

		if(requestCode == Integer.parseInt(GlobalSettings.appId + "" + 0))
		{
			GlobalSettings.codeScanActivity.processResult(resultCode,data);
		}
		else if(requestCode == Integer.parseInt(GlobalSettings.appId + "" + 1))
		{
			// Unlike the scanner call, the facebook callback also receives the request code.
			GlobalSettings.userManager.facebook.authorizeCallback(requestCode, resultCode, data);
		}
		else if(requestCode == Integer.parseInt(GlobalSettings.appId + "" + 2))
		{
			// filePath stays null, and nothing is saved, when the data, its URI or the MediaStore
			// lookup yields nothing; the adapter is still cleared below.
			String filePath = null;
			if(data != null)
			{
				Uri selectedImage = data.getData();
				if(selectedImage != null)
				{
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column. A provider with no cursor, no row or no such column gives no path.
					Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
					if(cursor != null)
					{
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if(cursor.moveToFirst() && columnIndex != -1)
							filePath = cursor.getString(columnIndex);
						cursor.close();
					}
					if(filePath != null)
					{
						HashMap<String,Object> imageProps = GlobalSettings.imagePickerAdapter.imagePickerSettings;
						// With 'ie' set to yes the image goes to FeatherActivity first and is
						// saved later under the ...4 code; the early return skips clearing
						// imagePickerAdapter, which that branch still needs.
						if(GenericViewController.getVarValueString(imageProps, imageProps, "ie", "no").equals("yes"))
						{
							Intent newIntent = new Intent(this, FeatherActivity.class);
							newIntent.setData(selectedImage);
							newIntent.putExtra("API_KEY", "YOUR_AVIARY_API_KEY");
							
							// The editor writes to a file named by the picker's 'key' (else
							// 'default') in the app's files dir, the same file the ...4 branch
							// later overwrites with the scaled JPEG.
							newIntent.putExtra("output",Uri.parse(getFilesDir() + "/" + GenericViewController.getVarValueString(imageProps, imageProps, "key", "default")));
							
							newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());
							newIntent.putExtra("output-quality", 100);
							newIntent.putExtra("effect-enable-fast-preview", true);
							startActivityForResult(newIntent, Integer.parseInt(GlobalSettings.appId + "" + 4));
							return;
						}
						else
						{
							BitmapFactory.Options opt = new BitmapFactory.Options();
						    opt.inDither=false;                
						    opt.inPurgeable=true;          
						    opt.inInputShareable=true;   
						    opt.inTempStorage = new byte[1024];
							Bitmap bitmap = BitmapFactory.decodeFile(filePath.trim(),opt);
							HashMap<String,Object> imagePickerSettings = GlobalSettings.imagePickerAdapter.imagePickerSettings;
				            // Scaling happens only when both irw and irh are set: irw 200 with irh
				            // missing keeps the original size. createScaledBitmap ignores aspect
				            // ratio, so 200 by 100 from a 400 by 400 image stretches it.
				            if(GenericViewController.getVarValueInteger(imagePickerSettings, imagePickerSettings, "irw", -1) != -1 && GenericViewController.getVarValueInteger(imagePickerSettings, imagePickerSettings, "irh", -1) != -1)
				            {
				            	bitmap = Bitmap.createScaledBitmap(bitmap, GenericViewController.getInteger(imagePickerSettings, "irw"), GenericViewController.getInteger(imagePickerSettings, "irh"), true);
				            }
							try {
								// MODE_PRIVATE replaces any earlier file with this key, so each
								// save overwrites the last image stored for the same key.
								FileOutputStream out = this.openFileOutput(GenericViewController.getVarValueString(imagePickerSettings, imagePickerSettings,"key", "default"), Context.MODE_PRIVATE);
								bitmap.compress(Bitmap.CompressFormat.JPEG , 80, out);
								out.close();
							} catch (Exception e) {
								UtilitiesClass.DebugLog("Saved picked image error: " + e);
							}
							
				            // Records the file key under the settings' 'gid' with the '&A-IMG&'
				            // marker.
				            UtilitiesClass.putDataToGID(GenericViewController.getString(GlobalSettings.imagePickerAdapter.imagePickerSettings, "gid"), GenericViewController.getVarValueString(imagePickerSettings,imagePickerSettings,"key","default"), "&A-IMG&");
				            // 'saved' is set before the adapter refreshes so the refreshed rows
				            // can read it; only then is the map detached from the adapter.
				            imagePickerSettings.put("saved", "yes");
				            GlobalSettings.imagePickerAdapter.notifyDataSetChanged();
							GlobalSettings.imagePickerAdapter.imagePickerSettings = null;
						}
					}
				}
			}
			// Reached on every outcome of this branch except the editor hand-off, which returns
			// early.
			GlobalSettings.imagePickerAdapter = null;
		}
		else if(requestCode == Integer.parseInt(GlobalSettings.appId + "" + 3))
		{
			if(data != null && data.getExtras() != null)
			{
				// Here the bitmap comes straight from the 'data' extra, with no MediaStore lookup.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				HashMap<String,Object> imagePickerSettings = GlobalSettings.imagePickerAdapter.imagePickerSettings;
				if(GenericViewController.getVarValueString(GlobalSettings.imagePickerAdapter.imagePickerSettings, GlobalSettings.imagePickerAdapter.imagePickerSettings, "ie", "no").equals("yes"))
				{
					// In editor mode the bitmap is first saved at quality 100, because the editor
					// reads that file and writes its output back to the same URI.
					try {
						FileOutputStream out = this.openFileOutput(GenericViewController.getVarValueString(imagePickerSettings, imagePickerSettings,"key", "default"), Context.MODE_PRIVATE);
						bitmap.compress(Bitmap.CompressFormat.JPEG , 100, out);
						out.close();
					} catch (Exception e) {
						UtilitiesClass.DebugLog("Saved picked image error: " + e);
					}
					     
					Intent newIntent = new Intent(this, FeatherActivity.class);
					Uri uri = Uri.parse(this.getFilesDir() + "/" + GenericViewController.getVarValueString(imagePickerSettings, imagePickerSettings, "key", "default"));
					
					newIntent.setData(uri);
					newIntent.putExtra("API_KEY", "YOUR_AVIARY_API_KEY");
					
					newIntent.putExtra("output",uri);
					newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());
					newIntent.putExtra("output-quality", 100);
					newIntent.putExtra("effect-enable-fast-preview", true);
					startActivityForResult(newIntent, Integer.parseInt(GlobalSettings.appId + "" + 4));
					// As in the picker branch, returning here keeps imagePickerAdapter for the
					// ...4 branch.
					return;
				}
				else
				{
		            // Same irw/irh scaling rule and quality-80 save as the picker branch.
		            if(GenericViewController.getVarValueInteger(imagePickerSettings, imagePickerSettings, "irw", -1) != -1 && GenericViewController.getVarValueInteger(imagePickerSettings, imagePickerSettings, "irh", -1) != -1)
		            {
		            	bitmap = Bitmap.createScaledBitmap(bitmap, GenericViewController.getInteger(imagePickerSettings, "irw"), GenericViewController.getInteger(imagePickerSettings, "irh"), true);
		            }
					try {
						FileOutputStream out = this.openFileOutput(GenericViewController.getVarValueString(imagePickerSettings, imagePickerSettings,"key", "default"), Context.MODE_PRIVATE);
						bitmap.compress(Bitmap.CompressFormat.JPEG , 80, out);
						out.close();
					} catch (Exception e) {
						UtilitiesClass.DebugLog("Saved picked image error: " + e);
					}
					
		            UtilitiesClass.putDataToGID(GenericViewController.getString(GlobalSettings.imagePickerAdapter.imagePickerSettings, "gid"), GenericViewController.getVarValueString(imagePickerSettings,imagePickerSettings,"key","default"), "&A-IMG&");
		            imagePickerSettings.put("saved", "yes");
		            GlobalSettings.imagePickerAdapter.notifyDataSetChanged();
					GlobalSettings.imagePickerAdapter.imagePickerSettings = null;
				}

			}
			GlobalSettings.imagePickerAdapter = null;
		}
		else if(requestCode == Integer.parseInt(GlobalSettings.appId + "" + 4))
		{
			if(data != null)
			{
				// The editor's output URI is decoded, scaled and saved under the picker's key, the
				// same steps as a pick without the editor.
				Uri photoUri = data.getData();
				UtilitiesClass.DebugLog("debugg uri: " + photoUri);
				UtilitiesClass.DebugLog("debugg uri path: " + photoUri.getPath());

				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inDither=false;                //Disable Dithering mode
			    opt.inPurgeable=true;          //Tell to gc that whether it needs free memory, the Bitmap can be cleared
			    opt.inInputShareable=true;   //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
			    opt.inTempStorage = new byte[1024];
	            
				Bitmap bitmap = BitmapFactory.decodeFile(photoUri.getPath().trim(),opt);

	            HashMap<String,Object> imagePickerSettings = GlobalSettings.imagePickerAdapter.imagePickerSettings;
	            
	            if(GenericViewController.getVarValueInteger(imagePickerSettings, imagePickerSettings, "irw", -1) != -1 && GenericViewController.getVarValueInteger(imagePickerSettings, imagePickerSettings, "irh", -1) != -1)
	            {
	            	bitmap = Bitmap.createScaledBitmap(bitmap, GenericViewController.getInteger(imagePickerSettings, "irw"), GenericViewController.getInteger(imagePickerSettings, "irh"), true);
	            }
				try {
					FileOutputStream out = this.openFileOutput(GenericViewController.getVarValueString(imagePickerSettings, imagePickerSettings,"key", "default"), Context.MODE_PRIVATE);
					bitmap.compress(Bitmap.CompressFormat.JPEG , 80, out);
					out.close();
				} catch (Exception e) {
					UtilitiesClass.DebugLog("Saved picked image error: " + e);
				}

	            UtilitiesClass.putDataToGID(GenericViewController.getString(GlobalSettings.imagePickerAdapter.imagePickerSettings, "gid"), GenericViewController.getVarValueString(imagePickerSettings,imagePickerSettings,"key","default"), "&A-IMG&");
	            imagePickerSettings.put("saved", "yes");
	            GlobalSettings.imagePickerAdapter.notifyDataSetChanged();
				GlobalSettings.imagePickerAdapter.imagePickerSettings = null;

			
			}
			// This ends the picker flow that the ...2 or ...3 branch handed to the editor.
			GlobalSettings.imagePickerAdapter = null;
		}
		else if(requestCode == Integer.parseInt(GlobalSettings.appId + "" + 5))
		{
			
			if(data != null)
			{
				try {
					Uri photoUri = data.getData();
					UtilitiesClass.DebugLog("photouri: " + photoUri.getPath());
					
					HashMap<String,Object> dataRequest = new HashMap<String,Object>();
					// The whole file behind the returned URI is read into memory and attached as
					// 'image' to aviaryEditSend's request before it navigates.
					File file = new File(photoUri.getPath());
					byte[] dataAttached = new byte[(int) file.length()];
					try (FileInputStream fis = new FileInputStream(file)) {
						fis.read(dataAttached);
					}
					dataRequest.put("image", dataAttached);
					GlobalSettings.aviaryEditSend.request.data = dataRequest;
					GlobalSettings.aviaryEditSend.navigate();
					GlobalSettings.aviaryEditSend = null;
				} catch (Exception e) {
					e.printStackTrace();
					// The send is dropped below, so the user is told it did not go out.
					GlobalSettings.currentView.alert_(new ArrayList<String>(Arrays.asList(new String[]{GenericViewController.localizedString("Unable to send your image, please try again!")})));
				}
			}
			// aviaryEditSend is cleared on success, failure and null data alike, and the temp file
			// is deleted in every case.
			GlobalSettings.aviaryEditSend = null;
			this.deleteFile("aviarytemp.tmp");
		}
		else if(requestCode == Integer.parseInt(GlobalSettings.appId + "" + 6))
		{
			
			if(data != null)
			{
				Uri photoUri = data.getData();
				
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inDither=false;                //Disable Dithering mode
			    opt.inPurgeable=true;          //Tell to gc that whether it needs free memory, the Bitmap can be cleared
			    opt.inInputShareable=true;   //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
			    opt.inTempStorage = new byte[1024];
				Bitmap bitmap = BitmapFactory.decodeFile(photoUri.getPath().trim(),opt);
				try {
					// The cache entry, keyed by the SHA form of the temp name, is dropped first so
					// the cache does not keep the earlier image stored under that name.
					GlobalSettings.memoryCache.remove(ImageUtilities.convertToSHA("aviarytemp.tmp"));
				} catch (IOException e) {}
				ImageUtilities.insertImage("aviarytemp.tmp", bitmap);
				HashMap<String,Object> shareItem = new HashMap<String,Object>();
				shareItem.put("itemimage", "aviarytemp.tmp");
				// The services share a title (or text): the one the gallery gives a photo without one.
				shareItem.put("title", "Uploaded from " + GlobalSettings.appName);
				shareItem.put("provider", GlobalSettings.editshareService);
				// The share gets the cached image name, the title and the chosen provider; the
				// provider is then cleared for the next share.
				GlobalSettings.userManager.loginAndExecuteShare(shareItem);
				GlobalSettings.editshareService = null;
			}
			// The temp file is deleted whether or not data came back.
			this.deleteFile("aviarytemp.tmp");
		}
	}

	@Override
	public void shakingStarted() {
		// A shake closes an open dialog and opens a closed one; reset is non-null whenever a
		// Shaker exists, since both are created in the same test-mode block.
		if(reset.isShowing())
			reset.cancel();
		else
			reset.show();
	}

	/**
	 * Nothing happens when shaking stops.
	 */
	@Override
	public void shakingStopped() {
		
	}
	
	@Override
    protected void onDestroy() {
        // Releases what onCreate set up: the billing observer, the shaker and the dialog.
        super.onDestroy();
        BillingController.unregisterObserver(mBillingObserver);
        mBillingObserver = null;
        if(shaker != null)
        {
        	shaker.close();
        	shaker = null;
        }
        reset = null;
    }
	
	/**
	 * Does nothing without a splash. It clears startApp at once, so a later onCreate builds no
	 * splash.
	 */
	public void hideSplashScreen()
	{
		if(splashScreen != null)
		{
			GlobalSettings.startApp = false;
			// The listener restores the configured status bar and drops the splash reference only
			// when the fade ends.
			final Animation myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fadeoutanimation);
			myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {	
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation anim) {
					UtilitiesClass.statusBar(MainActivity.this, GlobalSettings.statusBar);
					splashScreen = null;
				}
			});

			
			// After splashTimeout seconds (3 gives 3000 ms) the fade starts and the view is
			// removed from the holder in the same run.
			splashScreen.postDelayed(new Runnable() {
				@Override
				public void run() {
					splashScreen.startAnimation(myFadeOutAnimation);
					holder.removeView(splashScreen);
				}
			}, GlobalSettings.splashTimeout * 1000);
			
          	// launchdone is posted at once, before the delay runs out, with false as the last
          	// argument where the receipt check passes true.
          	HashMap<String,Object> xAction = new HashMap<String,Object>();
          	xAction.put("act","launchdone");
          	GlobalSettings.xActionManager.postXActionWithData(xAction, GlobalSettings.currentView, false);			
		}
	}

}
