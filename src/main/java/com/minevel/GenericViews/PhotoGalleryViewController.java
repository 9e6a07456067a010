/*
 * Shows the controller's element maps as images, either as one scrolling grid of cells when config
 * "r" is 0 or as a swipeable ViewFlow of pages otherwise; rows and cols both 1 give one element
 * per page, the slideshow mode. initializeChild builds the first view, and configureChild later
 * swaps between the two views inside backgroundLayout and attaches the adapters and the listener
 * that requests images for visible grid cells. The field page is shared by the view switch
 * listener, the FlipSide timer and the action methods, which all act on the element at page. Page
 * switches and grid idle reports both end in onIdleScroll, which loads images for the cells on
 * screen.
 */
package com.minevel.GenericViews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.UserManager.SocialShareDialog;
import com.minevel.UserManager.UserManagerAdapter;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.MyMediaConnectorClient;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.PhotoGalleryView;
import com.minevel.Views.TouchImageView;
import com.minevel.Views.ViewFlow;
import com.aviary.android.feather.FeatherActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class PhotoGalleryViewController extends GenericViewController {

	
	/**
	 * Used only when rows is 0, while photoGalleryView is used otherwise; configureChild replaces
	 * whichever one is present with the other when the row count calls for it.
	 */
	PhotoGalleryView photoGridView = null;
	/**
	 * Both stay -1 until the idle listener first receives a range, then hold the last range it
	 * handled.
	 */
	int currentFirst = -1;
	int currentLast = -1;
	
	ViewFlow photoGalleryView = null;
	/**
	 * Pages for the grid-per-page mode, each a subList view over elements, so they follow that
	 * list rather than holding copies.
	 */
	ArrayList<List<HashMap<String, Object>>> itemLists = null;
	
	/**
	 * Holds the number of grid rows needed at first, then the number of items per page.
	 */
	int elementsToDisplay, photoGalleryVerticalSize;
	
	/**
	 * Only ever set to true in this class, so a controller that once had one row and one column
	 * keeps slideshow behaviour.
	 */
	boolean slideshowMode = false;
	Timer timer = null;
	FlipSide flipSide = null;
	/**
	 * rows and cols come from configs "r" and "c", default 1; isw and ish are the size of one
	 * cell.
	 */
	int rows, cols, isw, ish, rowno;
	boolean sl;
	boolean pagination = false;
	boolean autoTitle = false;
	boolean zoom = false;

	public PhotoGalleryViewController(MainActivity _parentActivity, Intent _parentIntent) {
		super(_parentActivity, _parentIntent);
	}
	

	@Override
	public View initializeChild() {
		
		// Each flag is on only when its config value is exactly "yes"; any other value, or none,
		// leaves it off.
		pagination = getVarValueString(configs, configs, "pg", "no").equals("yes");
		autoTitle = getVarValueString(configs, configs, "at", "no").equals("yes");
		zoom = getVarValueString(configs, configs, "zoom", "no").equals("yes");
		
		// A height of 0 falls back to the display height.
		photoGalleryVerticalSize = height != 0 ? height : GlobalSettings.display.getHeight();
		
		rows = getVarValueInteger(configs, configs, "r", 1);
		cols = getVarValueInteger(configs, configs, "c", 1);
		
		// Example: height 960 with "r" of 3 gives ish 320, while "r" of 0 is divided as 1 and
		// gives 960, which avoids division by zero.
		ish = (widgetParent != null ? photoGalleryVerticalSize : GlobalSettings.display.getHeight()) / (rows != 0 ? rows : 1);
		isw = (widgetParent != null ? width : GlobalSettings.display.getWidth()) / (cols != 0 ? cols : 1);
		
		sl = getVarValueString(configs, configs, "sl", "no").equals("yes");
		
		
		if (rows == 1 && cols == 1) {
			slideshowMode = true;
		}
		
		// Row count 0 returns the scrolling grid directly; any other count uses the paged flow,
		// and pagination is forced off there so the page-change action below runs on every real
		// switch.
		if (rows == 0) {
			photoGridView = new PhotoGalleryView(this, widgetParent, photoGalleryVerticalSize, pagination);
			return photoGridView;
		} else {
			pagination = false;
			photoGalleryView = new ViewFlow(parentActivity, widgetParent);
			photoGalleryView.setVerticalFadingEdgeEnabled(false);
			photoGalleryView.setHorizontalFadingEdgeEnabled(false);
			
			// In non-slideshow mode each page is itself a PhotoGalleryView grid, so a switch asks
			// that page to load images for its visible cells.
			photoGalleryView.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			
				@Override
				public void onSwitched(final View view, int position) {
					
					if (!slideshowMode) {
						UtilitiesClass.DebugLog("ONVIEWSWITCH1");
						if (firstRun) {
							// Retry every second until the grid reports it has loaded its cells
							final Timer timer = new Timer();
					        // The TimerTask runs on the timer's own thread, so each attempt is
					        // posted to the view to run on the UI thread.
					        TimerTask task = new TimerTask() {
					            @Override
					            public void run() {
					            	((PhotoGalleryView)view).post(new Runnable() 
							        {
							            public void run() 
							            {
							               if (((PhotoGalleryView)view).onIdleScroll()) {
							            	   timer.cancel();
							               }
							            }
							        });
					            }
					        };
					        timer.schedule(task, 1000, 1000);
						} else {
						
				        ((PhotoGalleryView)view).post(new Runnable() 
				        {
				            public void run() 
				            {
				               ((PhotoGalleryView)view).onIdleScroll();
				            }
				        });
						}
								
					}
					
					// The alternative action built from configs keys with prefix "pg" gets
					// "[indexx]" replaced by the new position, so params "page=[indexx]" on a
					// switch to position 2 become "page=2".
					if (!pagination && position != page) {

						ActionManager.Action alternativeAction = new ActionManager().alternativeActionFromDictionaryWithPrefix(configs, "pg");
						
						if (alternativeAction != null) {
							
							{
								alternativeAction.params = alternativeAction.params.replace("[indexx]", position+"");
								new ActionManager().performAction(alternativeAction, PhotoGalleryViewController.this);
							}
						}
					}
					// Updated only after the comparison above, so the action fires only when the
					// position really changed.
					page = position;
					
					if (autoTitle) {
						// Position is 0-based, so the first of 10 elements shows "1 of 10".
						setNavigationBarTitle((position+1)+ " of "+elements.size());
					}
					
					
				}
				
			});
			
			return photoGalleryView;
			
		}
		
	}
	
	@Override
	public void configureChild() {
		
		// An empty list lets the size and subList calls below run when no elements were set.
		if (elements == null) {
			elements = new ArrayList<HashMap<String, Object>>();
		}
		
		// rows and cols are read again here so that a changed configuration can swap the view type
		// below.
		page = getVarValueInteger(configs, configs, "p", 0);
		rows = getVarValueInteger(configs, configs, "r", 1);
		
		cols = getVarValueInteger(configs, configs, "c", 1);
		
		
		if (rows == 1 && cols == 1) {
			slideshowMode = true;
			
			if (parentElement != null) {
				// When the parent element's "itm" differs from the one at page, the first element
				// with the same "itm" becomes the start page; if none matches, page keeps its
				// config value. The size check keeps get(page) in range.
				if (elements.size() > page) {
					if (parentElement.get("itm") != null) {
						if (!parentElement.get("itm").equals(elements.get(page).get("itm"))) {
							//List element found by iteration
							for (HashMap<String, Object> element : elements) {
								if (element.get("itm") != null) {
									if (element.get("itm").equals(parentElement.get("itm"))) {
										page = elements.indexOf(element);
										break;
									}
								}
							}
						}
						
					}
				}
			}
			 
			
		}
		if (rows == 0) {
			if (photoGalleryView != null) {
				// The new grid goes in at the same child index with the old layout params, so it
				// takes the flow's place in the layout.
				int pos = backgroundLayout.indexOfChild(photoGalleryView);
				backgroundLayout.removeView(photoGalleryView);
				photoGridView = new PhotoGalleryView(this, widgetParent, photoGalleryVerticalSize, pagination);
				backgroundLayout.addView(photoGridView, pos, photoGalleryView.getLayoutParams());
				photoGalleryView = null;
			}
			
			photoGridView.setOnIdleScrollListener(new PhotoGalleryView.OnIdleScrollListener(){


				@Override
				public boolean onIdle(int first, int last) {
					
					// The first report seeds the stored range before it is overwritten at the end.
					if (currentFirst == -1 && currentLast == -1) {
						currentFirst = first;
						currentLast = last;
					}
					// Called with this controller's avi before any new image request is queued.
					GlobalSettings.imageManager.photosQueue.CleanFromAvi(avi);
					
					// last is inclusive, so it is kept at the last element.
					if (last >= elements.size())
						last = elements.size()-1;
					
					// Returning false tells the caller nothing was handled; the first-run retry
					// timer keeps firing until this returns true.
					if (first != -1 && last != -1) {
						
						UtilitiesClass.DebugLog("FIRST1: "+first+"; LAST: "+last);
						
						for (int i = first; i <= last; i++) {
							final HashMap<String, Object> cellItemContents = elements.get(i);
							// Grid children are numbered from the first visible position, so
							// position 12 with first 10 is child 2.
							View cell = photoGridView.getChildAt(i-first);
							if (cell != null) {
								cell.setTag(R.id.listItem, cellItemContents);
								if (cellItemContents.get("i") != null) {
									
									// Cells whose image is tagged "1" under R.id.imageProcessed
									// are skipped, so scrolling back does not queue them again.
									if (checkImageProcessed(cell, R.id.image) == false) {

										final ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
										
										imgreq.aviOfView = avi;
										
										imgreq.url = getVarValueString(cellItemContents, cellItemContents, "i", "");
										// The request is limited to one source: local when the
										// image manager already has the URL locally, otherwise
										// remote only.
										if (GlobalSettings.imageManager.checkIfImageLocal(parentActivity, imgreq.url)) {
											imgreq.loadOnlyLocal = true;
										} else {
											imgreq.loadOnlyRemote = true;
										}
										imgreq.activity = imageShowActivity;
										imgreq.fadein = imageFadeIn;
										
										imgreq.contentMode = getVarValueString(cellItemContents, configs, "icm", imageContentMode);
										imgreq.radius = getVarValueInteger(cellItemContents, configs, "icr", 0);
										
										imgreq.backgroundLayout = (RelativeLayout)cell.findViewById(R.id.mainRelativeLayout);
										imgreq.backgroundColor = UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "bc", "ffffff"));
										
										imgreq.imageView = (ImageView)cell.findViewById(R.id.image);
										// The target size is taken from the image view's layout
										// params, not from its measured size.
										imgreq.containerHeight = imgreq.imageView.getLayoutParams().height;
										imgreq.containerWidth = imgreq.imageView.getLayoutParams().width;
										
										imgreq.position = i;
										
										GlobalSettings.imageManager.getImage(parentActivity, imgreq, imageAsync);
										
									}
									
									
									
								}
							}
						}
						
						// The range is stored and true returned only after a non-empty range was
						// walked.
						currentFirst = first;
						currentLast = last;
						
						return true;
						
					}
				
				return false;
				}
				
			});
			
			photoGridView.setNumColumns(cols);
			
			// Config "hhs" and "hvs" left at "no" keep the fading edge and scroll bar on; "scroll"
			// set to "no" disables the grid entirely.
			if (getVarValueString(configs, configs, "hhs", "no").equals("no")) {
				photoGridView.setHorizontalFadingEdgeEnabled(true);
			} else {
				photoGridView.setHorizontalFadingEdgeEnabled(false);
			}
			
			if (getVarValueString(configs, configs, "hvs", "no").equals("no")) {
				photoGridView.setVerticalScrollBarEnabled(true);
			} else {
				photoGridView.setVerticalScrollBarEnabled(false);
			}
			
			if (getVarValueString(configs, configs, "scroll", "yes").equals("no")) {
				photoGridView.setEnabled(false);
			}
			
			
			PhotoGalleryViewCustomAdapter photoGalleryViewCustomAdapter = new PhotoGalleryViewCustomAdapter(this, elements, configs);
			// A cache color hint of 0 makes the grid draw its scrolling cache without a solid
			// background colour.
			photoGridView.setCacheColorHint(0);
			photoGridView.setAdapter(photoGalleryViewCustomAdapter);
		} else {
		
			if (photoGridView != null) {
				// Mirror of the swap above: the flow takes the grid's index and layout params,
				// with a listener like the one in initializeChild.
				int pos = backgroundLayout.indexOfChild(photoGridView);
				backgroundLayout.removeView(photoGridView);
				photoGalleryView = new ViewFlow(parentActivity, widgetParent);
				photoGalleryView.setVerticalFadingEdgeEnabled(false);
				photoGalleryView.setHorizontalFadingEdgeEnabled(false);
				
				photoGalleryView.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
				
					@Override
					public void onSwitched(final View view, int position) {
						
						if (!slideshowMode) {
							UtilitiesClass.DebugLog("ONVIEWSWITCH2");
							// Unlike initializeChild, the first run makes a single delayed attempt
							// after one second instead of retrying until the grid reports success.
							if (firstRun) {
								((PhotoGalleryView)view).postDelayed(new Runnable() 
								{
									public void run() 
									{
									   ((PhotoGalleryView)view).onIdleScroll();
									}
								}, 1000);
							} else {
							
					        ((PhotoGalleryView)view).post(new Runnable() 
					        {
					            public void run() 
					            {
					               ((PhotoGalleryView)view).onIdleScroll();
					            }
					        });
							}
									
						}
						
						if (!pagination && position != page) {

							ActionManager.Action alternativeAction = new ActionManager().alternativeActionFromDictionaryWithPrefix(configs, "pg");
							
							if (alternativeAction != null) {
								
								{
									alternativeAction.params = alternativeAction.params.replace("[indexx]", position+"");
									new ActionManager().performAction(alternativeAction, PhotoGalleryViewController.this);
								}
							}
						}
						page = position;
						
					}
					
				});
				
				backgroundLayout.addView(photoGalleryView, pos, photoGridView.getLayoutParams());
				photoGridView = null;
			}
			
			
		if (slideshowMode) {
			PhotoGalleryCustomAdapter photoGalleryCustomAdapter = new PhotoGalleryCustomAdapter(this, elements, configs);
			// The adapter is given page, so the flow opens on the start page chosen above.
			photoGalleryView.setAdapter(photoGalleryCustomAdapter, page);
		} else {
			
			// Example: 10 elements in 3 columns need ceil(10/3) = 4 rows.
			elementsToDisplay = (int)Math.ceil(elements.size()/(double)cols);
			
			// More rows than fit on a page: pages hold cols*rows items. With 10 elements, "r" 2
			// and "c" 3, the page size is 6 and pages are [0,6) and [6,10); the loop starts at
			// page, so earlier pages are not built.
			if (elementsToDisplay > rows) {
				elementsToDisplay = cols*rows;
					itemLists = new ArrayList<List<HashMap<String, Object>>>();
					for (int i = page; i < (int)Math.ceil(elements.size()/(double)elementsToDisplay); i++) {
						if ((elementsToDisplay*i+elementsToDisplay) < elements.size()) {
							itemLists.add(elements.subList(elementsToDisplay*i, elementsToDisplay*i+elementsToDisplay));
						} else {
							itemLists.add(elements.subList(elementsToDisplay*i, elements.size()));
						}
					}
			} else {
				itemLists = new ArrayList<List<HashMap<String, Object>>>();
				// Everything fits on one page: with 5 elements, "r" 2 and "c" 3, 2 rows fit, the
				// size becomes 6 and the single page spans from page*6 to the end of the list.
				elementsToDisplay = elementsToDisplay*cols;
				itemLists.add(elements.subList(page*elementsToDisplay, elements.size()));
			}
			
		  PhotoGalleryCustomAdapter galleryCustomAdapter = new PhotoGalleryCustomAdapter(this, elements, itemLists, configs);
		  photoGalleryView.setAdapter(galleryCustomAdapter);
		  
		}
	  
		}
		
	}
	
	@Override
	public void refreshElements() {
		// Only the scrolling grid is refreshed, by posting an idle-scroll pass that requests
		// images for cells now on screen.
		if (rows == 0) {
			photoGridView.post(new Runnable() 
	        {
	            public void run() 
	            {
	               photoGridView.onIdleScroll();
	            }
	        });
			
		}
	}
	
	
	public void tn(ArrayList<String> params)
	{
		// With "nbv" at its default "yes", each call flips the navigation bar between shown and
		// gone; the menu, when present, is toggled either way.
		if (getVarValueString(configs, configs, "nbv", "yes").equals("yes")) {
			if (navigationBarLayout.getVisibility() == View.GONE) {
				navigationBarLayout.setVisibility(View.VISIBLE);
			} else {
				navigationBarLayout.setVisibility(View.GONE);
			}
		}
		if (mMenu != null)
		mMenu.toggle();
	}
	
	// Advances the slideshow by one page, wrapping back to the first one
	class FlipSide extends TimerTask {

		public void run() {
			
			// The timer thread may not touch views, so the page change runs on the UI thread.
			parentActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					page++;
				   // Wraps by element count: with 5 elements, page 4 becomes 5 and then 0.
				   if (page == elements.size()) page = 0;
					
					// With "sse" set to "yes", moves go through snapToScreen, except the wrap to
					// 0, which uses setSelection.
					if (getVarValueString(configs, configs, "sse", "no").equals("yes")) {
						if (page == 0) {
							photoGalleryView.setSelection(0);
						}
						else
							photoGalleryView.snapToScreen(page);
					} else {
					
						photoGalleryView.setSelection(page);
					}
					
				}
				
			});
			
			
		}
		
	}
	
	public void slideshow(ArrayList<String> params)
	{
		
		// Toggles: a running slideshow is cancelled and its timer dropped, otherwise a new one is
		// started; toggleSwap runs in both cases.
		if (timer != null) {
			flipSide.cancel();
			flipSide = null;
			timer.cancel();
			timer = null;
		} else {
			timer = new Timer();
			flipSide = new FlipSide();
			
		// "ssd" is in seconds and is used as both the first delay and the period, so the default 5
		// gives a page every 5000 ms.
		timer.scheduleAtFixedRate(flipSide, getVarValueInteger(configs, configs, "ssd", 5)*1000, getVarValueInteger(configs, configs, "ssd", 5)*1000);
			if (getVarValueString(configs, configs, "nbv", "yes").equals("yes")) {
				navigationBarLayout.setVisibility(View.GONE);
			}
			
		}
		
		toggleSwap("slideshow");
		
	}
	
	public void sharePic_(ArrayList<String> params) {
		// Works on the element at page, so it needs page to be a valid index into elements.
		HashMap<String, Object> current = elements.get(page);
		
		HashMap<String, Object> shareItem = new HashMap<String, Object>();
		// The title is HTML-encoded; without one, "Uploaded from " plus the app name is used.
		shareItem.put("title", current.get("title") != null ? TextUtils.htmlEncode(current.get("title").toString()) : "Uploaded from "+GlobalSettings.appName);
		
		if (current.get("i") != null)
			shareItem.put("itemimage", current.get("i"));
		
		shareItem.put("itemid", current.get("itm"));
		

		if (params != null) {
			
			// The first adapter whose shareText equals the first param shares the item; if none
			// matches, nothing happens and no dialog is shown.
			for (UserManagerAdapter adp : GlobalSettings.userManager.adapters) {
				if (adp.shareText().equals(params.get(0))) {
					adp.share(shareItem);
					return;
				}
			}
			return;
		}
		
		new SocialShareDialog(parentActivity, shareItem).show();
	}
	
	public void sharePic(ArrayList<String> params) {
		// Ignores its params, so sharing always goes through the dialog.
		sharePic_(null);
	}
	
	
	public void savePic(ArrayList<String> params) {
		// Does nothing outside slideshow mode; there it asks for confirmation and saves on a
		// background thread after Yes.
		if (slideshowMode) {
		
		AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
		alertDialog.setMessage(localizedString("Save to my photos?"));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, localizedString("Yes"), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			
			new Thread() {
				
				@Override
				public void run() {
					
				// The file goes into the external Pictures folder, named by the current time in
				// milliseconds.
				File file = new File(Environment.getExternalStorageDirectory() + "/"+Environment.DIRECTORY_PICTURES+"/"+System.currentTimeMillis()+".png");
				try {
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
		            BufferedOutputStream bos = new BufferedOutputStream(fos);
		            try {
		            	
		            	// Runs the image task and blocks on get(), which is acceptable here
		            	// because this is a worker thread, then unwraps the SoftReference to reach
		            	// the bitmap.
		            	Bitmap pic = (Bitmap)((SoftReference)new ImageUtilities().new imageNamed().execute(parentActivity, new ImageManager.ImageRequest(elements.get(page).get("i").toString())).get()).get();
		            	// A load that found no image fails as the task does.
		            	if (pic == null) throw new ExecutionException("No image loaded", null);
		            	
		            	pic.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
		            	bos.close();
		            	
		                
						// The media scanner is told about the new file so other apps can find it.
						MyMediaConnectorClient mConnector = new MyMediaConnectorClient(file.getPath());
						MediaScannerConnection scanner = new MediaScannerConnection(parentActivity, mConnector);
			            mConnector.setScanner(scanner);
			            scanner.connect();
		                                
		                parentActivity.runOnUiThread(new Runnable() {
		                	
		                	public void run() {
		                		
						        Toast.makeText(parentActivity, "Photo saved", Toast.LENGTH_SHORT).show();
		                	}
		                	
		                });
		                
		                
		            } catch (InterruptedException e1) {
						e1.printStackTrace();
					} catch (ExecutionException e1) {
						e1.printStackTrace();
					} finally {
						// Also closes the file when the load failed or gave no bitmap, then drops the
						// empty file and says the photo was not saved.
						bos.close();
						if (file.length() == 0 && file.delete())
							parentActivity.runOnUiThread(new Runnable() { public void run() { Toast.makeText(parentActivity, "Photo not saved", Toast.LENGTH_SHORT).show(); } });
					}
		            
				} catch (FileNotFoundException e) {
		            // Errors creating or opening the file are only logged, and no message is shown
		            // to the user.
		            UtilitiesClass.DebugLog("FNF EX: "+e.toString());
		        } catch (IOException e) {
		        	UtilitiesClass.DebugLog("IO EX: "+e.toString());
		        }
				
				}
				
			}.start();
			
		} });
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, localizedString("No"), new DialogInterface.OnClickListener() { public void onClick(DialogInterface
		dialog, int which) { 
		} }); 
		alertDialog.show();  
		
		}
	}
	
	public void nextp(ArrayList<String> params)
	{
		page++;
		// Wraps by page count: with 3 pages, page 2 goes to 3 and then back to 0.
		if (page == photoGalleryView.getViewsCount()) page = 0;
		photoGalleryView.snapToScreen(page);
	}
	
	public void prevp(ArrayList<String> params)
	{
		page--;
		// With 3 pages, page 0 goes to -1 and then to 2.
		if (page < 0) page = photoGalleryView.getViewsCount()-1;
		photoGalleryView.snapToScreen(page);
	}
	
	public void editShare_(ArrayList<String> params)
	{
		// Stores the service name globally, then edits with params null so the element's own image
		// URL is opened.
		GlobalSettings.editshareService = params.get(0);
		editShare(null);
	}
	
	
	public void editShare(ArrayList<String> params)
	{
		HashMap<String, Object> current = elements.get(page);
		
		// Elements without "i" do nothing.
		String fname = getVarValueString(current, current, "i", null);
		if (fname != null) {
		// Web URLs are opened directly in the editor activity, using the first param as the data
		// URI when params are given; other paths are loaded locally first.
		if (fname.startsWith("http")) {
		Intent newIntent = new Intent(parentActivity, FeatherActivity.class);
			newIntent.setData(Uri.parse(params != null ? params.get(0) : fname));
        newIntent.putExtra("API_KEY", "YOUR_AVIARY_API_KEY");
        // The edited image is written as JPEG at quality 100 to a temp file in the app's files
        // dir.
        newIntent.putExtra("output", Uri.parse(parentActivity.getFilesDir()+"/aviarytemp.tmp"));
		newIntent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());
		newIntent.putExtra("output-quality", 100);
		newIntent.putExtra("effect-enable-fast-preview", true);
        // The request code is appId with the digit 6 appended, so an appId of 12 gives 126.
        parentActivity.startActivityForResult(newIntent, Integer.parseInt(GlobalSettings.appId+"6"));
		} else {
			
			new loadLocalImageForAviary().execute(fname, "6");
		}
		}
		
	}
	
	public boolean checkImageProcessed(View cell, int cellId) {
		// The image under cellId is read as an ImageView when it is one, and as a TouchImageView
		// otherwise; only a tag of "1" counts as processed.
		if (cell.findViewById(cellId) instanceof ImageView) {
			return ((String)((ImageView)cell.findViewById(cellId)).getTag(R.id.imageProcessed)).equals("1");
		} else {
			return ((String)((TouchImageView)cell.findViewById(cellId)).getTag(R.id.imageProcessed)).equals("1");
		}
	}
	

}
