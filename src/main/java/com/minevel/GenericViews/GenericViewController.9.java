package com.minevel.GenericViews;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.MyMediaConnectorClient;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.SecuredStorage;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.BGColorTransitionDrawable;
import com.minevel.Views.CustomMenu;
import com.minevel.Views.HudManager;
import com.aviary.android.feather.FeatherActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;

import net.robotmedia.billing.BillingController;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class GenericViewController extends RelativeLayout implements DataSourceDelegate, CustomMenu.OnMenuItemSelectedListener{
	
	public RelativeLayout backgroundLayout;
	
	View childView;
	public ArrayList<HashMap<String,Object>> elements;
	public static MainActivity parentActivity;
	
	private WebView functionsContainer;
	
	
	public ActionManager.Action genericAction;


	ArrayList<HashMap<String,Object>> functions;

	public HashMap<String,Object> configs = null;
	public WidgetViewController widgetParent = null;
	public CustomMenu mMenu = null;
	
	/**
	 * For the Favorites Badge
	 * @param args
	 */
	public void synctcfav_( ArrayList<String> args ){
		if( args.size() < 2 ){
			UtilitiesClass.DebugLog( "Insufficient arguments" );
		}else if( GlobalSettings.tabBarView != null ){
			int tabNo			= Integer.parseInt( args.get( 0 ) );
			int totalNo		= 0;
			String onlyType	= null;
			
			for( int i = 1; i < args.size();i++ ){
				if( args.get( i ).contains( "key:" ) ){
					onlyType = args.get( i ).replace( "key:", "" );
				}
				ArrayList<HashMap<String,Object>> favs;

					
				try {
					favs = (ArrayList<HashMap<String,Object>>)ObjectSerializer.deserialize(	GlobalSettings.sharedPreferences.getString("appc_favs" + args.get( i ), ObjectSerializer.serialize(new ArrayList<HashMap<String,Object>>())) );
				} catch (IOException e1) {
					favs = new ArrayList<HashMap<String,Object>>();
				}
				
				if( onlyType == null ){
					totalNo += favs.size();
				}else{
					for( HashMap<String,Object> diaryDataFav:favs ){
						if( ((String)getString(diaryDataFav, "appc_favs_type")).equals( onlyType ) ){
							totalNo++;
						}
					}
				}
			}
			
			TextView tabItem = ((TextView)GlobalSettings.tabBarView.tabBarlinearLayout.getChildAt( tabNo ).findViewById( R.id.badgeText ));
			
			
			if( totalNo == 0 ){
				tabItem.setText( null );
				tabItem.setVisibility( View.GONE );
				GlobalSettings.tabBarView.tabBarElements.get( tabNo ).put( "badgeText", null );
			}else{
				tabItem.setText( ""+totalNo );
				tabItem.setVisibility( View.VISIBLE );
				GlobalSettings.tabBarView.tabBarElements.get( tabNo ).put( "badgeText", ""+totalNo );
			}
			
			GlobalSettings.tabBarView.updateBadgeText();
		}
	}
	
	/**
	 * Increments
	 * @param args
	 */
	public void itc_i_( ArrayList<String> args ){
		
		if( GlobalSettings.tabBarView != null ){

			TextView tabItem = ((TextView)GlobalSettings.tabBarView.tabBarlinearLayout.getChildAt( Integer.parseInt( args.get( 1 ) ) ).findViewById( R.id.badgeText ));
			int newTabValue = ( tabItem.getText() == null || tabItem.getText().length() == 0 ) ? 0: Integer.parseInt( tabItem.getText().toString() );
			newTabValue += Integer.parseInt( args.get( 0 ) );
			
			tabItem.setText( ""+newTabValue );
			
			GlobalSettings.tabBarView.tabBarElements.get( Integer.parseInt( args.get( 1 ) ) ).put( "badgeText", ""+newTabValue );
			
			tabItem.setVisibility( View.VISIBLE );
			
			GlobalSettings.tabBarView.updateBadgeText();
		}
	}
	

	/**
	 * Decrements
	 * @param args
	 */
	public void dtc_i_( ArrayList<String> args ){
	
		if( GlobalSettings.tabBarView != null ){

			TextView tabItem = ((TextView)GlobalSettings.tabBarView.tabBarlinearLayout.getChildAt( Integer.parseInt( args.get( 1 ) ) ).findViewById( R.id.badgeText ));
			
			int newTabValue = ( tabItem.getText() == null || tabItem.getText().length() == 0 ) ? 0: Integer.parseInt( tabItem.getText().toString() );
			
			newTabValue -= Integer.parseInt( args.get( 0 ) );
	
			
			if( newTabValue <= 0 ){
				tabItem.setText( null );
				tabItem.setVisibility( View.GONE );
				
				GlobalSettings.tabBarView.tabBarElements.get( Integer.parseInt( args.get( 1 ) ) ).put( "badgeText", null );
			}else{
				tabItem.setText( ""+newTabValue );
				tabItem.setVisibility( View.VISIBLE );
				
				GlobalSettings.tabBarView.tabBarElements.get( Integer.parseInt( args.get( 1 ) ) ).put( "badgeText", ""+newTabValue );
			}
			
			GlobalSettings.tabBarView.updateBadgeText();
		}
	}
	
	
	/** 
	 * Resets
	 * @param args
	 */
	public void ctci_( ArrayList<String> args ){
		
		if( GlobalSettings.tabBarView != null ){
			TextView tabItem = ((TextView)GlobalSettings.tabBarView.tabBarlinearLayout.getChildAt( Integer.parseInt( args.get( 0 ) ) ).findViewById( R.id.badgeText ));
			
			tabItem.setText( null );
			tabItem.setVisibility( View.GONE );
			GlobalSettings.tabBarView.tabBarElements.get( Integer.parseInt( args.get( 1 ) ) ).put( "badgeText", null );
			GlobalSettings.tabBarView.updateBadgeText();
		}
	}
	
	public void ss_k_( ArrayList<String> args ){
		SecuredStorage.putSecuredBundle( "datastore", args.get( 1 ), args.get( 0 ) );
	}
	
	public void rs_( ArrayList<String> args ){
		SecuredStorage.removeSecuredBundleKey( "datastore", args.get( 0 ) );
	}
	
	public boolean landscapeAllowed = GlobalSettings.landscapeAllowed;
	public boolean portraitAllowed	= GlobalSettings.portraitAllowed;

	
	public void allowo_( ArrayList<String> args ){

		if( widgetParent == null ){
			
			if( args.get( 0 ).equals( "p" ) ){
				portraitAllowed			= true;
				landscapeAllowed		= false;
				GlobalSettings.currentOrientationIsLandscape	= false;
				parentActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			}else if( args.get( 0 ).equals( "l" ) ){
				portraitAllowed			= false;
				landscapeAllowed		= true;
				GlobalSettings.currentOrientationIsLandscape	= true;
				parentActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
			}else if( args.get( 0 ).equals( "pl" ) ){
				portraitAllowed			= true;
				landscapeAllowed		= true;
				
				// Revert to auto
				parentActivity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
				if( GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth() ){
					GlobalSettings.currentOrientationIsLandscape	= true;
				}else{
					GlobalSettings.currentOrientationIsLandscape	= false;
				}
			}
		}
		
	}
	
	public void tlv_( ArrayList<String> args ){
		if( args.get( 0 ).equals( "yes" ) ){
			mMenu.setVisible( true );
		}else{
			mMenu.setVisible( false );
		}
	}
	
	public void allowsleep_( ArrayList<String> args ){
		if( args.get( 0 ).equals( "yes" ) ){
			childView.setKeepScreenOn( false );
		}else{
			childView.setKeepScreenOn( true );
		}
	}
	

	public void dropads_( ArrayList<String> args ){
		SecuredStorage.putSecuredBundle("dropads", "purchased", "yes" );
		alert_( args );
	}
	
	public void restoreprod( ArrayList<String> args ){
		if( GlobalSettings.billingEnabled ){
			HudManager.showHud( parentActivity );
			BillingController.restoreTransactions(parentActivity);
		}else{
			ArrayList<String> alert = new ArrayList<String>();
			alert.add( "Cannot restore purchases on this device!" );
			alert_( alert );
		}
	}

	
	public void ei_send_( ArrayList<String> args ){
		GlobalSettings.aviaryEditSend = new NavigatorController( parentActivity );

		if( !GlobalSettings.aviaryEditSend.started ){
			GlobalSettings.aviaryEditSend.delegate			= this;
			DataSource.DataRequest newRequest				= new DataSource.DataRequest();
			newRequest.resource								= args.get( 1 );
			GlobalSettings.aviaryEditSend.request			= newRequest;
		}

		
		if( args.get( 0 ).startsWith( "http" ) ){

			Intent newIntent = new Intent( parentActivity, FeatherActivity.class );
			newIntent.setData( Uri.parse( args.get( 0 ) ) );
			newIntent.putExtra( "API_KEY", "YOUR_AVIARY_API_KEY"  );
			newIntent.putExtra( "output", Uri.parse( parentActivity.getFilesDir() + "/aviarytemp.tmp") );
			
			newIntent.putExtra( "output-format", Bitmap.CompressFormat.JPEG.name() );
			newIntent.putExtra( "output-quality", 100 );
			newIntent.putExtra( "effect-enable-fast-preview", true );

			parentActivity.startActivityForResult( newIntent, Integer.parseInt(String.valueOf(GlobalSettings.appId)+5) );
		}else{
			new loadLocalImageForAviary().execute( args.get( 0 ) );
		}
	}

	/**
	 * Fills in the <code>functionsContainer</code> container
	 */
	public void addScripts(){
		if( functions == null || functions.size() == 0 ){

		}else{
			String formattedCall = "<script>\r";

			for( HashMap<String, Object> func:functions ){
				formattedCall += "function " + func.get( "name" ) + "(";
				formattedCall += func.get( "args" ).toString().replace( "::", "," );
				formattedCall += ") {" + func.get( "content" ) + "}\r";
			}
			formattedCall += "</script>";
			
			UtilitiesClass.DebugLog( "Adding functions: " + formattedCall );
			
			if( functionsContainer != null ){
				functionsContainer = null;
			}

			functionsContainer = new WebView( parentActivity );
			
			functionsContainer.getSettings().setJavaScriptEnabled( true );
			
			functionsContainer.setWebViewClient( new WebViewClient(){
				
				@Override
				public boolean shouldOverrideUrlLoading( WebView view, String url ){
					
					boolean success = false;
					
					if( url.startsWith( "minevel-act" ) ){
						HashMap<String,Object> actionHash = new HashMap<String,Object>();
						
						Uri myUri = Uri.parse( url );
						
						if( myUri.getHost() != null ){
							actionHash.put( "a", myUri.getHost().replace( ".", "_" ) );
						}

						if( myUri.getQuery() != null ){
							String host = GenericViewController.getVarValueString( actionHash, actionHash, "a", null );
							
							if( host != null ){
								if( !host.endsWith( "_" ) ){
									host += "_";
								}
								actionHash.put( "a", host );
							}
							
							URLEncodedUtils tmpUrlEncoder = new URLEncodedUtils();
							List<NameValuePair> params = tmpUrlEncoder.parse( URI.create( url ), "UTF-8" );
							
							if( params.size() == 1 && params.get( 0 ).getValue() == null ){
								actionHash.put( "pr", params.get( 0 ).getName() );
							}else{
								for( NameValuePair param:params ){
									actionHash.put( param.getName(), param.getValue() );
								}
							}
						}
						
						ActionManager newAction			= new ActionManager();
						ActionManager.Action fixAction	= newAction.actionFromDictionary( actionHash );
						fixAction.target				= GenericViewController.this;
						
						if( myUri.getFragment() != null ){
							fixAction.targetAvi = myUri.getFragment();
						}
						
						newAction.performAction( fixAction );
						
						success = true;
					}else if( url.startsWith( "tel:" ) ){
						call_( new ArrayList<String>( Arrays.asList( url.substring( 4 ) ) ) );
						success = true;
					}else{
						view.loadUrl( url );
					}
					
					return success;
				}
				
				@Override
				public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ){
					Toast.makeText( parentActivity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
				}
			});
			functionsContainer.loadData( formattedCall, "text/html", "UTF-8" );
		}
	}
	
	
	/**
	 * Calls a function that was previously added with <code>addScripts()</code>
	 * @param args
	 */
	public void func_( ArrayList<String> args ){
		
		if( functionsContainer == null ){
			UtilitiesClass.DebugLog( "No functions defined!" );
		}else if( args.size() == 0 ){
			UtilitiesClass.DebugLog( "Function name required!" );
		}else if( !isFunctionName( args.get( 0 ) ) ){
			UtilitiesClass.DebugLog( "Invalid function name!" );
		}else{
			String formattedCall 					= new String();
			String funName							= args.remove( 0 );
			ArrayList<String> escapedArguments		= new ArrayList<String>();
			
			for( String arg:args ){


				if( arg.contains( "[gid:" ) ){
					HashMap<String,Object> formData		= UtilitiesClass.dataForForm( parentActivity, arg.replace( "[gid:", "" ).replace( "]", "" ) );
					String dictionaryString = "{";
					Iterator<Entry<String, Object>> it = formData.entrySet().iterator();
				    while (it.hasNext()) {
				        Map.Entry<String,Object> pairs = it.next();
				        dictionaryString += quoteJsString( String.valueOf( pairs.getKey() ) ) + ":" + quoteJsString( String.valueOf( pairs.getValue() ) ) + ",";
				    }
				    dictionaryString += "}";
				    
				   	escapedArguments.add( dictionaryString );
				}else if(  arg.contains( "[key:" ) ){
					HashMap<String,Object> formData	= SecuredStorage.getSecuredBundle( "datastore" );
		
					if( formData == null ){
						formData = new HashMap<String,Object>();
					}
					
					String kvp = formData.get( arg.replace( "[key:", "" ).replace( "]", "" ) ).toString();
		
					escapedArguments.add( quoteJsString( kvp ) );
				}else{
					escapedArguments.add( quoteJsString( arg ) );
				}
			}
			
			formattedCall += funName + "(";
			formattedCall += UtilitiesClass.implode( escapedArguments, "," );
			formattedCall += ")";
			
			UtilitiesClass.DebugLog( "Calling function: " + formattedCall );
			functionsContainer.loadUrl( "javascript:" + formattedCall + ";" );
		}
	}
	
	private static boolean isFunctionName( String name ){
		if( name == null || name.length() == 0 || !Character.isJavaIdentifierStart( name.charAt( 0 ) ) ){
			return false;
		}
		for( int i = 1; i < name.length(); i++ ){
			if( !Character.isJavaIdentifierPart( name.charAt( i ) ) ){
				return false;
			}
		}
		return true;
	}
	
	private static String quoteJsString( String value ){
		StringBuilder sb = new StringBuilder( "'" );
		for( int i = 0; i < value.length(); i++ ){
			char c = value.charAt( i );
			switch( c ){
				case '\\': sb.append( "\\\\" ); break;
				case '\'': sb.append( "\\'" ); break;
				case '"': sb.append( "\\\"" ); break;
				case '\n': sb.append( "\\n" ); break;
				case '\r': sb.append( "\\r" ); break;
				default:
					if( c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029' ){
						sb.append( String.format( "\\u%04x", (int)c ) );
					}else{
						sb.append( c );
					}
			}
		}
		return sb.append( "'" ).toString();
	}
	
	/**
	 * Saves the image to the sdcard
	 * @param args
	 */
	public void si_( ArrayList<String> args ){
		
		new Thread(){
			@Override
			public void run(){
				File internalFile = new File( Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES +  "/" + System.currentTimeMillis() + ".png" );
				
				try {
					internalFile.createNewFile();
					FileOutputStream fos = new FileOutputStream( internalFile );
					BufferedOutputStream bos = new BufferedOutputStream( fos );

				    ImageUtilities imageUtils = new ImageUtilities();
				    Bitmap pic;
					try {
						pic = ((SoftReference<Bitmap>)imageUtils.new imageNamed().execute( parentActivity, new ImageManager.ImageRequest( args.get( 0 ) ) ).get()).get();
					    pic.compress(Bitmap.CompressFormat.PNG, 100, bos);
					
					    bos.flush();
					    bos.close();
					    
					    MyMediaConnectorClient client = new MyMediaConnectorClient( internalFile.getPath() );
					    MediaScannerConnection scanner = new MediaScannerConnection(parentActivity, client);
						client.setScanner( scanner );
					    
					    scanner.connect();
					    
					    parentActivity.runOnUiThread( new Runnable(){public void run(){ Toast.makeText( parentActivity, "Photo saved", Toast.LENGTH_SHORT ).show(); }} );
					    
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}	
					
				} catch (FileNotFoundException e) {
					UtilitiesClass.DebugLog( "FNF EX: " + e.toString() );
				} catch (IOException e) {
					UtilitiesClass.DebugLog( "IO EX: " + e.toString() );
				}

			}
		}.start();

	}
	
	public void sbc_( ArrayList<String> args ){
		
		args.add( "0" );
		
		sbc_d_( args );
	}
	
	/**
	 * Performs a transition between two colors that lasts <code>args[1]</code>
	 * @param args
	 */
	public void sbc_d_( ArrayList<String> args ){
		ColorDrawable[] color = {new ColorDrawable( UtilitiesClass.getColorFromString( configs.get( "bc" ).toString() ) ), new ColorDrawable( UtilitiesClass.getColorFromString(  args.get( 0 ) ) ) };

		BGColorTransitionDrawable trans = new BGColorTransitionDrawable(color, Integer.parseInt( args.get( 1 ) ) );
		
		
		backgroundLayout.setBackgroundDrawable( trans );
		
		trans.changeColor();
		
		//set color and clear image
		configs.put( "bc", args.get( 0 ) );
		configs.remove( "bi" );
		configs.remove( "bv" );
	}
	
	

	public int selectedItem = -1;
	
	/**
	 * Fires the action for the element list item at the given position
	 * @param args
	 */
	public void select_( ArrayList<String> args ){
		int pointNumber = Integer.parseInt( args.get( 0 ) );
		
		if( elements == null || pointNumber < 0 || pointNumber >= elements.size() ){
			UtilitiesClass.DebugLog( "Out of bounds!" );
		}else{
			HashMap<String,Object> element	= elements.get( pointNumber );
			selectedItem					= pointNumber;
			ActionManager newAction			= new ActionManager();
			newAction.performAction( newAction.actionFromDictionary( element ), this, genericAction );
		}
	}
	
	public void mihaiAct( ArrayList<String> args ){
		HashMap<String,Object> xAction = new HashMap<String,Object>();
		xAction.put( "act", "mihaiAct" );
		
		GlobalSettings.xActionManager.postXActionWithData( xAction, GlobalSettings.currentView, false );
	}
	

	public abstract void configureChild();
	
	public abstract View initializeChild();
	
	
	public class loadLocalImageForAviary extends AsyncTask< String, Void, Void >{

		@Override
		protected void onPreExecute(){
			HudManager.showHud( parentActivity );
		}
		
		@Override
	    protected Void doInBackground(String... params) {
			try {
				
				//copy asset to tmp
				String imgdest = parentActivity.getFilesDir() + "/aviarytemp.tmp";
				InputStream in = parentActivity.getAssets().open( params[ 0 ] );
				OutputStream out = new FileOutputStream( imgdest );
				byte[] buffer = new byte[1024];

				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				in.close();
				out.flush();
			    out.close();
			    
				// feed the Aviary editor
				Intent newIntent = new Intent( parentActivity, FeatherActivity.class );
				newIntent.setData( Uri.parse( imgdest ) );
				newIntent.putExtra( "API_KEY", "YOUR_AVIARY_API_KEY"  );


				newIntent.putExtra( "output", Uri.parse( parentActivity.getFilesDir() + "/aviarytemp.tmp") );
				
				newIntent.putExtra( "output-format", Bitmap.CompressFormat.JPEG.name() );
				newIntent.putExtra( "output-quality", 100 );
				newIntent.putExtra( "effect-enable-fast-preview", true );
				
				parentActivity.startActivityForResult( newIntent, Integer.parseInt(String.valueOf(GlobalSettings.appId)+5) );
	        } catch (IOException e) {
				alert_( new ArrayList<String>( Arrays.asList( "File " + params[ 0 ] + " not found!" ) ) );
				e.printStackTrace();
			}

	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	    	HudManager.hideHud();
	    }
	}
}
