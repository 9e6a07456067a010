/*
 * Binds a list of HashMap rows to recycled row views. Entries with an "elementsCount" key become
 * section headers or thin separators. All other entries become content rows: their logo, texts,
 * detail area, badge, accessory and background are styled from keys looked up with
 * GenericViewController helpers against the row and the shared configs map. Images are requested
 * from GlobalSettings.imageManager, and the colours needed for later state changes are stored as
 * view tags that setSelectedCellProperty reads. Touch listeners update the controller's
 * selectedItem and selectedCells and run actions through ActionManager. On a
 * FavouritesViewController, a held touch is detected on a worker thread and routed to the favDel
 * handler, which confirms the choice, deletes the stored favourite and refreshes the list.
 */
package com.minevel.GenericViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.ObjectSerializer;
import com.minevel.Utilities.UtilitiesClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each adapter is tied to one ListViewController, held in listView. It reads that controller's
 * flags (selectable, keepSelected, uniquelySelectable, listGrouped), image settings and inner
 * ListView, and writes its selectedItem and selectedCells from the touch listeners.
 */
public class ListViewCustomAdapter extends BaseAdapter {

	/**
	 * Rows in adapter order. getCount and getItem index into this list directly, so it must be
	 * non-null. updateAdapter only swaps the reference and does not notify, so the caller has to
	 * call notifyDataSetChanged for the list to redraw.
	 */
	ArrayList<HashMap<String, Object>> itemList;
	/**
	 * Keys are adapter positions. Any position that maps to a non-null value is reported as
	 * disabled by isEnabled. The map itself may be null, which leaves every position to the
	 * default.
	 */
	HashMap<Integer, Integer> sectionPositions;
	/**
	 * List-wide settings. Every style lookup passes this map next to the row.
	 * getCellSeparatorColor also reads the "csc" entry from it directly.
	 */
	HashMap<String, Object> configs;
	LayoutInflater inflater;
	Activity activity;
	ListViewController listView;
	/**
	 * Both are reset to 0 at the start of every getView call.
	 */
	int accessoryWidth, badgeWidth;
	/**
	 * Passed as the third argument of every imageManager.getImage call, so one flag decides the
	 * loading mode for the whole list.
	 */
	boolean imageAsync;
	/**
	 * Set to true by a worker thread once a long press has fired and the dialog message has been
	 * sent. The next ACTION_UP sees it, clears it and skips the tap action, so one gesture never
	 * both opens the dialog and runs the action. It is volatile because it is written off the UI
	 * thread.
	 */
	private volatile boolean longPress = false;
	/**
	 * Set to true on ACTION_DOWN in favourites lists, and cleared by ACTION_UP, by ACTION_CANCEL
	 * and by the finally block of isLongPressDetected. The polling loop stops early as soon as it
	 * reads false, which is how lifting the finger cancels detection.
	 */
	private volatile boolean isPotentialLongPress;
	/**
	 * Scratch holder for layout params that several blocks of getView and the posted runnables
	 * share. Each user assigns it, applies it to one view and sets it back to null. All users run
	 * on the UI thread, one after another, so they do not overlap.
	 */
	RelativeLayout.LayoutParams relativeLayoutParams;
	/**
	 * Receives long-press messages from the worker threads. msg.obj is a String array holding the
	 * row's name text and its "listPosition" as a string. The no-argument Handler binds to the
	 * looper of the thread that builds the adapter, so the dialog and the refresh run there and
	 * not on the worker thread.
	 */
	final Handler favDel  = new Handler() {    
		@Override
		public void handleMessage(Message msg) {
			// Only content[1] is read below. It is the row's "listPosition" and is used as an
			// index into the stored list.
			final String[] content = (String[])msg.obj;
			// The dialog is built on the static ListViewController.parentActivity rather than on
			// this.activity, although the constructor copies the same static into this.activity.
			AlertDialog alertDialog = new AlertDialog.Builder(ListViewController.parentActivity).create();
			alertDialog.setMessage(GenericViewController.localizedString("Delete entry?"));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, GenericViewController.localizedString("Yes"), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					try {
						// The list the screen shows: "appc_favs" followed by its "lcs" category.
						String favs = "appc_favs" + GenericViewController.getVarValueString(listView.configs, listView.configs, "lcs", "");
						// Reads the serialized list stored under the key built above. getString
						// returns null when nothing is stored under that key.
						ArrayList<HashMap<String, Object>> parsedElements = 
								(ArrayList<HashMap<String, Object>>) ObjectSerializer.deserialize(GlobalSettings.sharedPreferences.getString(favs, null));
						// Integer.parseInt yields a primitive int, so the call resolves to
						// ArrayList.remove(int index) and removes by position, not by value. For
						// example, "3" removes the fourth stored entry and shifts every later
						// entry down by one.
						parsedElements.remove(Integer.parseInt(content[1]));
						// Write the list back under the same key that was just read, then refresh
						// so the list shows the shortened favourites.
						GlobalSettings.sharedPreferences.edit().putString(favs, ObjectSerializer.serialize(parsedElements)).commit();
						//reload favs view
						ListViewCustomAdapter.this.listView.refresh(true);
					} catch (IOException e) {
					}

				}
			});

			// The negative button does nothing on purpose. AlertDialog buttons dismiss the dialog
			// by themselves, so "No" just closes it and leaves the stored favourites unchanged.
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, GenericViewController.localizedString("No"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		}
	};

	/**
	 * The activity comes from the static ListViewController.parentActivity and not from the
	 * listView argument. That static must already be set when the adapter is built:
	 * getSystemService is called on it here to get the inflater, and a null activity would throw
	 * at once.
	 */
	public ListViewCustomAdapter(ListViewController listView, ArrayList<HashMap<String, Object>> itemList, HashMap<Integer, Integer> sectionPositions, HashMap<String, Object> configs, boolean imageAsync) {
		this.listView = listView;
		this.itemList = itemList;
		this.sectionPositions = sectionPositions;
		this.configs = configs;
		this.activity = ListViewController.parentActivity;
		this.imageAsync = imageAsync;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}

	/**
	 * Replaces the three data references in place and keeps the same adapter, inflater and
	 * handler. No redraw is triggered here.
	 */
	public void updateAdapter(ArrayList<HashMap<String, Object>> itemList, HashMap<Integer, Integer> sectionPositions, HashMap<String, Object> configs){
		this.itemList = itemList;
		this.sectionPositions = sectionPositions;
		this.configs = configs;
	}

	/**
	 * Returning false makes the ListView ask isEnabled for each position. Without this, the
	 * disabled section positions would still be treated as clickable.
	 */
	@Override
	public boolean areAllItemsEnabled() {

		return false;
	}

	/**
	 * A position is disabled only when sectionPositions exists and holds a non-null value for it.
	 * For example, with {0→0, 5→1}, positions 0 and 5 return false, and every other position falls
	 * back to BaseAdapter's default of true.
	 */
	@Override
	public boolean isEnabled(int position) { 

		if (this.sectionPositions != null){			
			if (this.sectionPositions.get(position) != null) {
				return false;
			} else {
				return super.isEnabled(position);
			}
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public int getCount() {

		return this.itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	/**
	 * Every row reports id 0, so item ids cannot tell rows apart. Callers have to identify rows by
	 * position or by the "listPosition" entry instead.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Builds a row view or rebinds a recycled one. It first resets the sizes and paddings left by
	 * the previous item. It then takes either the header/separator branch or the content branch,
	 * which configures each part of the row, stores the colour tags and the item tags that the
	 * touch listeners read, and finally adjusts the outer padding and the content layout's right
	 * margin.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holderRef;
		// Both widths are zeroed on every call, recycled view or not.
		accessoryWidth = 0;
		badgeWidth = 0;
		
		// A ViewHolder keeps references to children views to avoid unnecessary calls
		// to findViewById() on each row.
		if (convertView == null) {
			// The null root means the layout_ attributes of the XML root are ignored. Later code
			// sets the layout params of mainLayout explicitly on every binding, so the row does
			// not depend on them.
			convertView = this.inflater.inflate(R.layout.listitem, null);
			holderRef = new ViewHolder();
			holderRef.mainLayout = ((RelativeLayout)convertView.findViewById(R.id.mainRelativeLayout));
			holderRef.mainBackgroundImage = ((ImageView)convertView.findViewById(R.id.mainBackgroundImage));
			holderRef.imgViewLogo = ((ImageView)convertView.findViewById(R.id.imgViewLogo));
			holderRef.txtViewLogo = ((TextView)convertView.findViewById(R.id.txtViewLogo));
			holderRef.contentLayout = ((RelativeLayout)convertView.findViewById(R.id.contentRelativeLayout));
			holderRef.txtViewName = ((TextView)convertView.findViewById(R.id.txtViewName));
			holderRef.txtViewSubtitle = ((TextView)convertView.findViewById(R.id.txtViewSubtitle));
			holderRef.txtViewDescription = ((TextView)convertView.findViewById(R.id.txtViewDescription));

			holderRef.detailLayout = ((RelativeLayout) convertView.findViewById(R.id.contentSecondaryRelativeLayout));
			holderRef.imgViewDetailLogo = ((ImageView)convertView.findViewById(R.id.imgViewDetailLogo));
			holderRef.txtViewDetailName = ((TextView)convertView.findViewById(R.id.txtViewDetailName));
			holderRef.txtViewDetailDescription = ((TextView)convertView.findViewById(R.id.txtViewDetailDescription));

			holderRef.badgeLayout = ((RelativeLayout) convertView.findViewById(R.id.badgeRelativeLayout));
			holderRef.txtViewBadge = ((TextView)convertView.findViewById(R.id.txtViewBadge));

			holderRef.accessoryLayout = ((RelativeLayout) convertView.findViewById(R.id.accessoryRelativeLayout));
			holderRef.imgViewAccessory = ((ImageView)convertView.findViewById(R.id.imgViewAccessory));
			holderRef.txtViewAccessory = ((TextView)convertView.findViewById(R.id.txtViewAccessory));
			// Each holder owns its own ActionManager and GradientDrawable. setSelectedCellProperty
			// mutates this one drawable for every grouped background change of the row, so a
			// change affects only this row.
			holderRef.newAction = new ActionManager();
			holderRef.background = new GradientDrawable();

			// The untagged setTag slot holds the holder. The keyed tags (R.id.listItem, R.id.cc,
			// R.id.acc, R.id.scc, R.id.groupedType) are stored separately and are rewritten on
			// each binding.
			convertView.setTag(holderRef);

			// This listener is installed once, when the view is inflated, and is reused as the
			// view is recycled. It therefore reads the item from the accessory's R.id.listItem tag
			// at event time, which always gives the item bound most recently.
			holderRef.accessoryLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The first call clears any earlier filter before the pressed tint goes
						// on. The LightingColorFilter keeps each RGB channel as it is (multiplier
						// 0xFF) and adds 0xCC, clamped at 0xFF. For example, a channel value of
						// 0x20 becomes 0xEC, and 0x50 saturates to 0xFF, which gives the
						// brightened pressed look.
						holderRef.imgViewAccessory.setColorFilter(null);		// be sure
						holderRef.imgViewAccessory.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xCCCCCC));

						// Long-press deletion exists only on the favourites screen. Other lists
						// never set isPotentialLongPress here.
						if (listView instanceof FavouritesViewController) {
							
							isPotentialLongPress = true;
							// A new thread is started for each press. It blocks for up to about
							// 500 ms inside isLongPressDetected. On success it sets longPress and
							// hands the name and position to favDel, because the dialog cannot be
							// shown from this thread.
							new Thread(new Runnable() {
								public void run(){
									if (isLongPressDetected()) {
										longPress = true;
										Message msg = favDel.obtainMessage();
										// The position string comes from the item tagged on the
										// touched accessory view. favDel parses it and uses it as
										// the index to remove.
										final String[] content = new String[] {holderRef.txtViewName.getText().toString(), GenericViewController.getString((HashMap<String, Object>)v.getTag(R.id.listItem), "listPosition")};
										msg.obj = content;
										favDel.sendMessage(msg);
									}						
								}
							}).start();
						}				
						// Returning true on ACTION_DOWN claims the gesture, so ACTION_UP and
						// ACTION_CANCEL are delivered to this listener. Because this case returns
						// here, the filter reset at the end of the switch runs only for the later
						// events.
						return true;
					case MotionEvent.ACTION_UP:
						holderRef.imgViewAccessory.setColorFilter(null);
						// A long press has already sent the delete dialog for this gesture. The
						// flag is cleared so the next gesture starts fresh, and the accessory
						// action is skipped.
						if (longPress){
							longPress = false;
							break;
						} 
						// Clearing the flag makes a still-polling worker return false on its next
						// 10 ms check, so a tap shorter than about 500 ms never opens the dialog.
						isPotentialLongPress = false;
						// selectedItem is set before the action runs, so the controller already
						// knows which row was used when genericAction handles it.
						listView.selectedItem = GenericViewController.getInteger((HashMap<String, Object>)v.getTag(R.id.listItem), "listPosition");
						// The accessory runs the action that
						// alternativeActionFromDictionaryWithPrefix builds from the item with the
						// prefix "a". A tap on the row body uses actionFromDictionary instead.
						holderRef.newAction.performAction(holderRef.newAction.alternativeActionFromDictionaryWithPrefix((HashMap<String, Object>)v.getTag(R.id.listItem), "a"), listView, listView.genericAction);
						break;
					case MotionEvent.ACTION_CANCEL:
						// A scroll took the gesture, so it is no long press.
						isPotentialLongPress = false;
						break;
					}
					// Clears the pressed tint after ACTION_UP, ACTION_CANCEL and any other action
					// that falls through, including the long-press path that breaks out early.
					holderRef.imgViewAccessory.setColorFilter(null);
					return true;
				}
			});

			// Like the accessory listener, this one is installed once per inflated view and reads
			// the item, the colour tags and the content description at event time. It therefore
			// always acts on the item bound most recently.
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View v, MotionEvent event) {
					// True for rows with an even "listPosition". It decides which idle colour is
					// restored.
					boolean acci;
					final HashMap<String, Object> listItem = (HashMap<String, Object>)v.getTag(R.id.listItem);
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// getView sets the content description on every binding, to "separator" or
						// to an empty string, so it is never null here. Header, separator and
						// grouped rows without a "groupedType" are marked "separator" and ignore
						// touches.
						if (!v.getContentDescription().equals("separator")) {
							/* change effect */
							if (GenericViewController.getVarValueString(listItem, configs, "sci", null) == null) {
								// The pressed highlight is drawn only when no "sci" value resolves
								// for the row. With selected set to true, setSelectedCellProperty
								// paints the "scc" colour, and the parity argument does not matter
								// in that case.
								setSelectedCellProperty(v, holderRef, true, GenericViewController.getInteger(listItem, "listPosition") % 2 == 0);
							}

							// This long-press path is the same as the accessory's, except that the
							// position comes from the item read when the listener ran.
							if (ListViewCustomAdapter.this.listView instanceof FavouritesViewController) {
								isPotentialLongPress = true;
								new Thread(new Runnable() {
									public void run(){
										if (isLongPressDetected()) {
											longPress = true;
											Message msg = favDel.obtainMessage();
											final String[] content = new String[] {holderRef.txtViewName.getText().toString(), GenericViewController.getString(listItem, "listPosition")};
											msg.obj = content;
											favDel.sendMessage(msg);
										}						
									}
								}).start();
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						if (!v.getContentDescription().equals("separator")) {
							// For example, "listPosition" 4 gives true, and 3 gives false.
							acci = (GenericViewController.getInteger(listItem, "listPosition") % 2 == 0);

							// The && parts bind before the ||, so the colour is restored when the
							// row is odd and "ci" does not resolve, or when it is even and "aci"
							// does not resolve. For example, at position 3 with "ci" unset, the
							// idle colour is restored. At position 4 with "aci" set, the
							// background is left unchanged.
							if (!acci && GenericViewController.getVarValueString(listItem, configs, "ci", null) == null || 
									acci && GenericViewController.getVarValueString(listItem, configs, "aci", null) == null) { 
								setSelectedCellProperty(v, holderRef, false, (GenericViewController.getInteger(listItem, "listPosition") % 2 == 0));
							}

							// The colour restore above still runs for a long press, but the
							// selection change and the action are skipped.
							if (longPress){
								longPress = false;
								break;
							} 
							isPotentialLongPress = false;
							listView.selectedItem = GenericViewController.getInteger(listItem, "listPosition");
							// In selectable mode a tap toggles the row in selectedCells. For
							// example, starting from [2]: tapping 2 gives []. Tapping 5 gives [2,
							// 5], or [5] when uniquelySelectable clears the list first. No action
							// runs in this mode.
							if (listView.selectable) {
								boolean needsAdd = true;
								if (listView.selectedCells.contains(listView.selectedItem)) {
									needsAdd = false;
								}
								if (listView.uniquelySelectable) {
									listView.selectedCells.clear();
								} 
								if (!needsAdd) {
									// Integer.valueOf selects the remove(Object) overload, which
									// removes the value. Passing the int directly would remove by
									// index and could drop a different entry.
									listView.selectedCells.remove(Integer.valueOf(listView.selectedItem));
								} else {
									listView.selectedCells.add(listView.selectedItem);
								}
								// Rebinding every visible row lets getView repaint the selected
								// and unselected colours and images from the new selectedCells.
								ListViewCustomAdapter.this.notifyDataSetChanged();
							} else {
								// keepSelected marks only the tapped row as selected and repaints
								// the list before running the row's action. Otherwise the action
								// runs with no selection change.
								if (listView.keepSelected) {
									listView.selectedCells.clear();
									listView.selectedCells.add(listView.selectedItem);
									ListViewCustomAdapter.this.notifyDataSetChanged();
									holderRef.newAction.performAction(holderRef.newAction.actionFromDictionary(listItem), listView, listView.genericAction);
								} else {
									holderRef.newAction.performAction(holderRef.newAction.actionFromDictionary(listItem), listView, listView.genericAction);
								}
							}

						}
						break;
					case MotionEvent.ACTION_CANCEL:
						// The gesture was taken away, for example by list scrolling. Restore
						// colours but run no action, and it is no long press.
						isPotentialLongPress = false;
						// Restores the same idle colour as ACTION_UP, under the same parity and
						// "ci"/"aci" test.
						if (!v.getContentDescription().equals("separator")) {
							acci = (GenericViewController.getInteger(listItem, "listPosition") % 2 == 0);
							if (!acci && GenericViewController.getVarValueString(listItem, configs, "ci", null) == null || 
									acci && GenericViewController.getVarValueString(listItem, configs, "aci", null) == null) { 
								setSelectedCellProperty(v, holderRef, false, (GenericViewController.getInteger(listItem, "listPosition") % 2 == 0));
							}
						}
						break;
					}
					// Every event is consumed, so all row taps are handled by this listener.
					return true;
				}
			});

		} else {
			// A recycled view reuses its existing holder. Its listeners are already attached and
			// keep working, because they read per-item data from the tags that are rewritten
			// below.
			holderRef = (ViewHolder) convertView.getTag();
		}

		// general
		holderRef.imgViewLogo.setTag(R.id.imageProcessed, "0");
		// Each image view and mainLayout gets its R.id.imageProcessed tag reset to "0" before new
		// image requests are made for this binding.
		holderRef.imgViewDetailLogo.setTag(R.id.imageProcessed, "0");
		holderRef.imgViewAccessory.setTag(R.id.imageProcessed, "0");
		holderRef.mainBackgroundImage.setTag(R.id.imageProcessed, "0");
		holderRef.mainLayout.setTag(R.id.imageProcessed, "0");
		// A recycled view still carries the minimum height and paddings of the item it showed
		// before. These are zeroed here so that each branch below sets only what its own item
		// needs.
		holderRef.mainLayout.setMinimumHeight(0);
		holderRef.mainLayout.setPadding(0,0,0,0);
		holderRef.txtViewLogo.setPadding(0,0,0,0);
		holderRef.detailLayout.setPadding(0,0,0,0);
		((RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout)).setBackgroundColor(Color.TRANSPARENT);

		// The position is taken straight from itemList, so it must lie between 0 and getCount() -
		// 1.
		final HashMap<String, Object> listItem = this.itemList.get(position);

		/* CHECK HEADER/SEPARATOR */

		if (listItem.get("elementsCount") != null) {
			// Marks the row so that both touch listeners ignore it.
			convertView.setContentDescription("separator");

			// A view that is reused for a header drops any child with the id R.id.tableImage that
			// is still attached to mainLayout.
			if (holderRef.mainLayout.findViewById(R.id.tableImage) != null) {
				holderRef.mainLayout.removeView(holderRef.mainLayout.findViewById(R.id.tableImage));
			}

			// With an "sn" value the row is a titled header. Without one it is a bare separator
			// line.
			if (listItem.get("sn") != null) {

				holderRef.txtViewName.setVisibility(View.VISIBLE);
				holderRef.txtViewName.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem,"sn", ""));

				// configure styling
				if (!GenericViewController.getVarValueString(configs, configs, "scs", "no").equals("no")) {
					// custom headers

					if (GenericViewController.getVarValueInteger(listItem, configs, "sh", -1) != -1) {
						// The height from "sh" is used only when getVarValueInteger returns
						// something other than the -1 default. Otherwise the header wraps its
						// content.
						holderRef.mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
								GenericViewController.getVarValueIntegerRatio(listItem, configs, "sh", -1)));
					} else {
						holderRef.mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT));
					}

					// A line count of 0 means unlimited lines with no ellipsis. Any other value n
					// caps the text at n lines and ends it with an ellipsis. For example, "sl" = 2
					// shows two lines and then "…". The same rule is applied to every text field
					// below.
					if (GenericViewController.getVarValueInteger(listItem, configs, "sl", 1) != 0) {
						holderRef.txtViewName.setMaxLines(GenericViewController.getVarValueInteger(listItem, configs, "sl", 1));
						holderRef.txtViewName.setEllipsize(TextUtils.TruncateAt.END);
					} else {
						holderRef.txtViewName.setMaxLines(Integer.MAX_VALUE);
						holderRef.txtViewName.setEllipsize(null);
					}

					holderRef.txtViewName.setTypeface(UtilitiesClass.fontNamed(this.activity, GenericViewController.getVarValueString(listItem, configs, "sf", "defaultBold")));
					holderRef.txtViewName.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "sc", "999999")));
					holderRef.txtViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ss", 12));
					// The existing params object of the text view is edited and then set again:
					// the left margin becomes 5 and the top margin comes from "stp". Setting the
					// params again makes the view take the new margins.
					this.relativeLayoutParams = (RelativeLayout.LayoutParams)holderRef.txtViewName.getLayoutParams();
					this.relativeLayoutParams.setMargins(5, GenericViewController.getVarValueInteger(listItem, configs, "stp", 0), 0, 0);						
					holderRef.txtViewName.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					holderRef.txtViewName.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "sa", "l")));
					holderRef.mainLayout.setBackgroundColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "sbc", "transparent")));
				} else {
					// Headers without custom styling use bold 16 sp text, a left margin of 5 and
					// left alignment. The colours depend on the list type: white on grey in plain
					// lists, grey on a transparent background in grouped lists.
					holderRef.txtViewName.setTypeface(Typeface.DEFAULT_BOLD);
					holderRef.txtViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					this.relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					this.relativeLayoutParams.setMargins(5, 0, 0, 0);						
					holderRef.txtViewName.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					holderRef.txtViewName.setGravity(UtilitiesClass.getTextAlignment("l"));

					holderRef.mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
							RelativeLayout.LayoutParams.WRAP_CONTENT));
					if (!listView.listGrouped) { 
						holderRef.txtViewName.setTextColor(Color.WHITE);
						holderRef.mainLayout.setBackgroundColor(Color.GRAY);
					} else {
						holderRef.txtViewName.setTextColor(Color.GRAY);
						holderRef.mainLayout.setBackgroundColor(Color.TRANSPARENT);
					}
				}

				// Hiding every other child stops a recycled content row from showing its old logo,
				// texts, badge or accessory inside the header.
				holderRef.imgViewLogo.setVisibility(View.GONE);
				holderRef.txtViewLogo.setVisibility(View.GONE);
				holderRef.txtViewSubtitle.setVisibility(View.GONE);
				holderRef.txtViewDescription.setVisibility(View.GONE);
				holderRef.imgViewDetailLogo.setVisibility(View.GONE);
				holderRef.txtViewDetailName.setVisibility(View.GONE);
				holderRef.txtViewDetailDescription.setVisibility(View.GONE);
				holderRef.detailLayout.setVisibility(View.GONE);
				holderRef.txtViewBadge.setVisibility(View.GONE);
				holderRef.txtViewAccessory.setVisibility(View.GONE);
				holderRef.imgViewAccessory.setVisibility(View.GONE);
				holderRef.mainBackgroundImage.setVisibility(View.GONE);

			} else {
				// In plain lists the separator is a 1-pixel line in getCellSeparatorColor. In
				// grouped lists it has a height of 0, so the section gap comes from the grouped
				// padding set near the end of getView.
				if (!listView.listGrouped) {
					holderRef.mainLayout.setBackgroundColor(this.getCellSeparatorColor());
					holderRef.mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,1));
				} else {
					holderRef.mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,0));					
				}
				holderRef.imgViewLogo.setVisibility(View.GONE);
				holderRef.txtViewLogo.setVisibility(View.GONE);
				holderRef.txtViewName.setVisibility(View.GONE);
				holderRef.txtViewSubtitle.setVisibility(View.GONE);
				holderRef.txtViewDescription.setVisibility(View.GONE);
				holderRef.imgViewDetailLogo.setVisibility(View.GONE);
				holderRef.txtViewDetailName.setVisibility(View.GONE);
				holderRef.txtViewDetailDescription.setVisibility(View.GONE);
				holderRef.detailLayout.setVisibility(View.GONE);
				holderRef.txtViewBadge.setVisibility(View.GONE);
				holderRef.txtViewAccessory.setVisibility(View.GONE);
				holderRef.imgViewAccessory.setVisibility(View.GONE);
				holderRef.mainBackgroundImage.setVisibility(View.GONE);
			}
		} else {
			/* store styles for state changes */
			convertView.setTag(R.id.cc, GenericViewController.getVarValueString(listItem, configs, "cc", "transparent"));
			// "acc" falls back to the resolved "cc" value. For example, with "cc" = "ffffff" and
			// no "acc", both tags hold "ffffff", so odd and even rows look the same.
			convertView.setTag(R.id.acc, GenericViewController.getVarValueString(listItem, configs, "acc", GenericViewController.getVarValueString(listItem, configs, "cc", "transparent")));
			// setSelectedCellProperty reads these three tags on later touches and bindings and
			// calls toString on them, so they must be set before any touch can reach this row.
			convertView.setTag(R.id.scc, GenericViewController.getVarValueString(listItem, configs, "scc", "0000ff"));
			// An empty description re-enables touch handling on a view that was last used as a
			// header.
			convertView.setContentDescription("");
			
			/* configure cell height */
		
			if (GenericViewController.getVarValueInteger(listItem, configs, "ch", -1) != -1) {
				// have table cell height
				final RelativeLayout.LayoutParams cellParams =  new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 
						GenericViewController.getVarValueIntegerRatio(listItem, configs, "ch", -1) - listView.listView.getDividerHeight());
				// The height above subtracts the list's divider height, so one cell plus its
				// divider spans exactly "ch". For example, a ratio value of 100 with a 2-pixel
				// divider gives a cell height of 98.
				cellParams.leftMargin = GenericViewController.getVarValueIntegerRatio(listItem, configs, "clm", 0);
				cellParams.rightMargin = GenericViewController.getVarValueIntegerRatio(listItem, configs, "crm", 0);
				holderRef.mainLayout.setLayoutParams(cellParams);
				// The left padding comes from "clp", the right from "crp", and the top and bottom
				// both from "cp".
				holderRef.mainLayout.setPadding(GenericViewController.getVarValueIntegerRatio(listItem, configs, "clp", 0),
						GenericViewController.getVarValueIntegerRatio(listItem, configs, "cp", 0), 
						GenericViewController.getVarValueIntegerRatio(listItem, configs, "crp", 0), 
						GenericViewController.getVarValueIntegerRatio(listItem, configs, "cp", 0));	
			} else {
				// set generic height
				final RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				cellParams.leftMargin = GenericViewController.getVarValueIntegerRatio(listItem, configs, "clm", 0);
				cellParams.rightMargin = GenericViewController.getVarValueIntegerRatio(listItem, configs, "crm", 0);
				holderRef.mainLayout.setLayoutParams(cellParams);
				// Without "ch" the row wraps its content but never shrinks below 60 when
				// ImageUtilities.hasRetina() is true, and 44 otherwise.
				holderRef.mainLayout.setMinimumHeight(ImageUtilities.hasRetina() ? 60 : 44);
				holderRef.mainLayout.setPadding(GenericViewController.getVarValueIntegerRatio(listItem, configs, "clp", 0),
						GenericViewController.getVarValueIntegerRatio(listItem, configs, "cp", 0), 
						GenericViewController.getVarValueIntegerRatio(listItem, configs, "crp", 0), 
						GenericViewController.getVarValueIntegerRatio(listItem, configs, "cp", 0));
			}

			// The old background and bitmap are dropped first, so a recycled row never flashes the
			// previous item's logo while the new image loads.
			cleanImage(holderRef.imgViewLogo);
			// The plain logo is used unless the list is selectable or keepSelected and the row
			// also has an "si" value. In that case the selectable-image branch below takes over.
			if (!(listView.selectable || listView.keepSelected) || GenericViewController.getVarValueString(listItem, configs, "si", null) == null) {
				if (GenericViewController.getVarValueString(listItem, configs, "i", null) != null) {

					// Any child with the id android.R.id.progress is removed from the logo layout
					// before the new logo is set up.
					if (((RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout)).findViewById(android.R.id.progress) != null){
						((RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout)).
							removeView(((RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout)).findViewById(android.R.id.progress));
					}
					
					holderRef.imgViewLogo.setVisibility(View.VISIBLE);
					// The image view's own params object is changed in place. "ilp" is read with
					// the extra true argument, while "itp", "ish" and "isw" are not. The size
					// defaults to 50×50.
					this.relativeLayoutParams = (RelativeLayout.LayoutParams)holderRef.imgViewLogo.getLayoutParams();
					this.relativeLayoutParams.leftMargin = GenericViewController.getVarValueIntegerRatio(listItem, configs, "ilp", 0, true);
					this.relativeLayoutParams.topMargin = GenericViewController.getVarValueIntegerRatio(listItem, configs, "itp", 0);
					this.relativeLayoutParams.height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "ish", 50);
					this.relativeLayoutParams.width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "isw", 50);
					// The vertical alignment from "iva" is applied only when there is no top
					// margin. "t" aligns to the top, "b" to the bottom, and any other value,
					// including the default "m", centres. With a fixed "ch" the rule goes on the
					// image view. Without one it goes on the logo layout.
					if (this.relativeLayoutParams.topMargin == 0) {
						final String iva = GenericViewController.getVarValueString(listItem, configs, "iva", "m");
						if (GenericViewController.getVarValueInteger(listItem, configs, "ch", -1) != -1) {
							this.relativeLayoutParams.addRule((iva.equals("t")) ? RelativeLayout.ALIGN_PARENT_TOP : ((iva.equals("b")) ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL));
						} else {
							((RelativeLayout.LayoutParams)((RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout)).getLayoutParams())
								.addRule((iva.equals("t")) ? RelativeLayout.ALIGN_PARENT_TOP : ((iva.equals("b")) ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL));
						}
					}

					relativeLayoutParams = null;
					((RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout)).setBackgroundColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "ibc", "transparent")));

					// The "it" text is drawn over the logo. Its colours, font, size and line cap
					// come from the keys that start with "it".
					if (listItem.get("it") != null) {
						holderRef.txtViewLogo.setVisibility(View.VISIBLE);
						holderRef.txtViewLogo.setBackgroundColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "itbc", "transparent")));
						holderRef.txtViewLogo.setText(listItem.get("it").toString());

						if (GenericViewController.getVarValueInteger(listItem, configs, "itl", 1) != 0) {
							holderRef.txtViewLogo.setMaxLines(GenericViewController.getVarValueInteger(listItem, configs, "itl", 1));
							holderRef.txtViewLogo.setEllipsize(TextUtils.TruncateAt.END);
						} else {
							holderRef.txtViewLogo.setMaxLines(Integer.MAX_VALUE);
							holderRef.txtViewLogo.setEllipsize(null);
						}
						holderRef.txtViewLogo.setTypeface(UtilitiesClass.fontNamed(ListViewCustomAdapter.this.activity, GenericViewController.getVarValueString(listItem, configs, "itf", "default")));
						holderRef.txtViewLogo.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "its", 10));
						holderRef.txtViewLogo.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "itc", "000000")));

						// The "ita" value picks left, right or centre placement; any value other
						// than "l" or "r" centres. The paddings depend on measured sizes, so they
						// are set in runnables posted to the text view rather than while binding,
						// when a newly inflated view still reports a size of 0.
						final String ita = GenericViewController.getVarValueString(listItem, configs, "ita", "l");
						if (ita.equals("l")) {
							relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
							final RelativeLayout backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout);
							holderRef.txtViewLogo.post(new Runnable() {
								public void run() {
									// The top padding centres the text vertically, plus "ittm".
									// For example, a layout height of 60 and a text height of 20
									// give 30 - 10 = 20. The left padding is "ilp" plus "itlm".
									holderRef.txtViewLogo.setPadding(
											GenericViewController.getVarValueIntegerRatio(listItem, configs, "ilp", 0, true) + 
											GenericViewController.getVarValueIntegerRatio(listItem, configs, "itlm", 0),
											backgroundLayout.getHeight() / 2 - holderRef.txtViewLogo.getHeight() / 2 +
											GenericViewController.getVarValueIntegerRatio(listItem, configs, "ittm", 0) , 0, 0);
								}
							});
						} else if (ita.equals("r")) {
							relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
							final RelativeLayout backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout);
							holderRef.txtViewLogo.post(new Runnable() {
								public void run() {
									// Right placement adds the free width to the left padding. For
									// example, a layout 100 wide, text 40 wide and "ilp" and
									// "itlm" both 0 give a left padding of 60, which pushes the
									// text to the right edge.
									holderRef.txtViewLogo.setPadding(GenericViewController.getVarValueIntegerRatio(listItem, configs, "ilp", 0, true) + 
											(backgroundLayout.getWidth() - holderRef.txtViewLogo.getWidth()) +
											GenericViewController.getVarValueIntegerRatio(listItem, configs, "itlm", 0),
											backgroundLayout.getHeight() / 2 - holderRef.txtViewLogo.getHeight() / 2 +
											GenericViewController.getVarValueIntegerRatio(listItem, configs, "ittm", 0), 0, 0);
								}
							});
						} else { // c
							relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
							// Centre placement adds a horizontal centring rule. The posted padding
							// is the same as for left placement.
							relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							final RelativeLayout backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout);
							holderRef.txtViewLogo.post(new Runnable() {
								public void run() {
									holderRef.txtViewLogo.setPadding(GenericViewController.getVarValueIntegerRatio(listItem, configs, "ilp", 0, true) + 
											GenericViewController.getVarValueIntegerRatio(listItem, configs, "itlm", 0),
											backgroundLayout.getHeight() / 2 - holderRef.txtViewLogo.getHeight() / 2 +
											GenericViewController.getVarValueIntegerRatio(listItem, configs, "ittm", 0), 0, 0);
								}
							});
						}

						// The new params are applied now. The posted padding runs later, once the
						// message queue reaches it.
						holderRef.txtViewLogo.setLayoutParams(relativeLayoutParams);
						relativeLayoutParams = null;

					} else {
						holderRef.txtViewLogo.setVisibility(View.GONE);
					}

					// The logo request asks for local loading only. Its size comes from "ish" and
					// "isw", its content mode from "icm" (falling back to the list's
					// imageContentMode), and its corner radius from "icr".
					ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
					imgreq.aviOfView = listView.avi;
					imgreq.url = GenericViewController.getVarValueString(listItem, configs, "i", null);
					imgreq.height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "ish", 50);
					imgreq.width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "isw", 50);
					imgreq.loadOnlyLocal = true;
					imgreq.activity = listView.imageShowActivity;
					imgreq.fadein = listView.imageFadeIn;
					imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs, "icm", listView.imageContentMode);
					imgreq.radius = GenericViewController.getVarValueInteger(listItem, configs, "icr", 0);

					imgreq.backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout);
					// The background colour comes from the list-wide "bc" value, and configs is
					// passed as both maps, so per-row settings do not affect it.
					imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(this.configs, this.configs, "bc", "ffffff"));
					imgreq.imageView = holderRef.imgViewLogo;
					// The container size is copied from the params that were just set, so it
					// matches "ish" and "isw" after they are resolved.
					imgreq.containerHeight = holderRef.imgViewLogo.getLayoutParams().height;
					imgreq.containerWidth = holderRef.imgViewLogo.getLayoutParams().width;
					GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync);
				} else {
					// Collapsing the image to 0×0 as well as hiding it removes the size left by
					// the previous binding.
					holderRef.imgViewLogo.getLayoutParams().height = 0;
					holderRef.imgViewLogo.getLayoutParams().width = 0;
					holderRef.imgViewLogo.setVisibility(View.GONE);
					holderRef.txtViewLogo.setVisibility(View.GONE);
				}
			} else {
				final String image;
				// A row contained in selectedCells shows "asi" if that key resolves. Otherwise,
				// and for every unselected row, it shows "si".
				if (listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0)) && GenericViewController.getVarValueString(listItem, configs, "asi", null) != null) {
					image = GenericViewController.getVarValueString(listItem, configs, "asi", null);
				} else {
					image = GenericViewController.getVarValueString(listItem, configs, "si", null);
				}
				
				if (((RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout)).findViewById(android.R.id.progress) != null){
					((RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout)).
						removeView(((RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout)).findViewById(android.R.id.progress));
				}
				
				holderRef.imgViewLogo.setVisibility(View.VISIBLE);
				holderRef.txtViewLogo.setVisibility(View.GONE);

				this.relativeLayoutParams = (RelativeLayout.LayoutParams)holderRef.imgViewLogo.getLayoutParams();
				this.relativeLayoutParams.leftMargin = GenericViewController.getVarValueIntegerRatio(listItem, configs, "silp", 0, true);
				this.relativeLayoutParams.topMargin = GenericViewController.getVarValueIntegerRatio(listItem, configs, "sitp", 0);
				this.relativeLayoutParams.height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "sish", 50);
				this.relativeLayoutParams.width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "sisw", 50);
				/* check if custom alignment necessary */
				if (this.relativeLayoutParams.topMargin == 0) {
					// "siva" defaults to "c". Only "c" and "b" add a rule, so any other value
					// leaves the image at the top of the layout.
					final String siva = GenericViewController.getVarValueString(listItem, configs, "siva", "c");
					if (siva.equals("c")) { // remark: t does not exist for selectable images...
						this.relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					} else if (siva.equals("b")) {
						this.relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					} 
				}
				holderRef.imgViewLogo.setLayoutParams(relativeLayoutParams);
				relativeLayoutParams = null;
				// Logs the image name chosen for this row.
				UtilitiesClass.DebugLog("selectableImage: " + image);

				final ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
				imgreq.aviOfView = listView.avi;
				imgreq.url = image; 
				imgreq.height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "sish", 50); 
				imgreq.width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "sisw", 50); 
				// checkIfImageLocal decides how the image is fetched: local-only if it is found
				// locally, remote-only otherwise. This branch is the only logo path that can load
				// over the network.
				if (GlobalSettings.imageManager.checkIfImageLocal(activity, image)) {
					imgreq.loadOnlyLocal = true;
				} else {
					imgreq.loadOnlyRemote = true;
				}
				imgreq.activity = listView.imageShowActivity;
				imgreq.fadein = listView.imageFadeIn;
				imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs, "sicm", listView.imageContentMode);
				imgreq.radius = GenericViewController.getVarValueInteger(listItem, configs, "sicr", 0);
				imgreq.backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.logoRelativeLayout);
				imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(this.configs, this.configs, "bc", "ffffff"));
				imgreq.imageView = holderRef.imgViewLogo;
				imgreq.containerHeight = holderRef.imgViewLogo.getLayoutParams().height;
				imgreq.containerWidth = holderRef.imgViewLogo.getLayoutParams().width;
				GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync);
			}
			/* configure main text visibility */
			if (listItem.get("n") != null) {
				holderRef.txtViewName.setVisibility(View.VISIBLE);
				// The name goes through the localized lookup, while "n2", "d", "dvn" and "dvd" are
				// shown as their raw toString values.
				holderRef.txtViewName.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem,"n", ""));

				if (GenericViewController.getVarValueInteger(listItem, configs, "nl", 1) != 0) {
					holderRef.txtViewName.setMaxLines(GenericViewController.getVarValueInteger(listItem, configs, "nl", 1));
					holderRef.txtViewName.setEllipsize(TextUtils.TruncateAt.END);
				} else {
					holderRef.txtViewName.setMaxLines(Integer.MAX_VALUE);
					holderRef.txtViewName.setEllipsize(null);
				}

				holderRef.txtViewName.setTypeface(UtilitiesClass.fontNamed(this.activity, GenericViewController.getVarValueString(listItem, configs, "nf", "default")));
				holderRef.txtViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ns", 13));
				// A row in selectedCells uses "snc" (default white) instead of "nc" (default
				// black). The subtitle, description and detail texts below follow the same pattern
				// with their own keys.
				if (listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0))) {
					holderRef.txtViewName.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "snc", "ffffff")));
				} else {
					holderRef.txtViewName.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nc", "000000")));
				}
				holderRef.txtViewName.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "na", "l")));
			} else {
				holderRef.txtViewName.setVisibility(View.GONE);
			}
			/* configure secondary text visibility */
			if (listItem.get("n2") != null) {
				holderRef.txtViewSubtitle.setVisibility(View.VISIBLE);
				// The subtitle uses the shared line rule with "n2l", default 1, and a default size
				// of 10 sp.
				holderRef.txtViewSubtitle.setText(listItem.get("n2").toString());

				if (GenericViewController.getVarValueInteger(listItem, configs, "n2l", 1) != 0) {
					holderRef.txtViewSubtitle.setMaxLines(GenericViewController.getVarValueInteger(listItem, configs, "n2l", 1));
					holderRef.txtViewSubtitle.setEllipsize(TextUtils.TruncateAt.END);
				} else {
					holderRef.txtViewSubtitle.setMaxLines(Integer.MAX_VALUE);
					holderRef.txtViewSubtitle.setEllipsize(null);
				}

				holderRef.txtViewSubtitle.setTypeface(UtilitiesClass.fontNamed(this.activity, GenericViewController.getVarValueString(listItem, configs, "n2f", "default")));
				holderRef.txtViewSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "n2s", 10));
				if (listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0))) {
					holderRef.txtViewSubtitle.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "sn2c", "ffffff")));
				} else {
					holderRef.txtViewSubtitle.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "n2c", "000000")));
				}
				holderRef.txtViewSubtitle.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "n2a", "l")));
			} else {
				holderRef.txtViewSubtitle.setVisibility(View.GONE);
			}
			/* configure normal text visibility*/
			if (listItem.get("d") != null) {
				holderRef.txtViewDescription.setVisibility(View.VISIBLE);
				holderRef.txtViewDescription.setText(listItem.get("d").toString());

				// The description is the only text field whose default line cap is 2 instead of 1.
				if (GenericViewController.getVarValueInteger(listItem, configs, "dl", 2) != 0) {
					holderRef.txtViewDescription.setMaxLines(GenericViewController.getVarValueInteger(listItem, configs, "dl", 2));
					holderRef.txtViewDescription.setEllipsize(TextUtils.TruncateAt.END);
				} else {
					holderRef.txtViewDescription.setMaxLines(Integer.MAX_VALUE);
					holderRef.txtViewDescription.setEllipsize(null);
				}

				holderRef.txtViewDescription.setTypeface(UtilitiesClass.fontNamed(this.activity, GenericViewController.getVarValueString(listItem, configs, "df", "default")));
				holderRef.txtViewDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ds", 12));
				if (listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0))) {
					holderRef.txtViewDescription.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "sdc", "ffffff")));
				} else {
					holderRef.txtViewDescription.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "dc", "000000")));
				}
				holderRef.txtViewDescription.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "da", "l")));
			} else {
				holderRef.txtViewDescription.setVisibility(View.GONE);
			}
			/* configure secondary image */
			cleanImage(holderRef.imgViewDetailLogo);

			// The detail image's top and left margins are set on the secondary logo layout, not on
			// the image view. The image size defaults to 20×20.
			if (listItem.get("dvi") != null) {

				holderRef.imgViewDetailLogo.setVisibility(View.VISIBLE);

				((RelativeLayout.LayoutParams)((RelativeLayout)convertView.findViewById(R.id.contentSecondaryLogoRelativeLayout)).getLayoutParams()).topMargin = GenericViewController.getVarValueIntegerRatio(listItem, configs, "dvitp", 0);
				((RelativeLayout.LayoutParams)((RelativeLayout)convertView.findViewById(R.id.contentSecondaryLogoRelativeLayout)).getLayoutParams()).leftMargin = GenericViewController.getVarValueIntegerRatio(listItem, configs, "dvilp", 0);

				holderRef.imgViewDetailLogo.getLayoutParams().height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "dvish", 20);
				holderRef.imgViewDetailLogo.getLayoutParams().width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "dvisw", 20);

				ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
				imgreq.aviOfView = listView.avi;
				imgreq.url = listItem.get("dvi").toString();
				imgreq.height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "dvish", 20);
				imgreq.width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "dvisw", 20);
				// Loads from local sources only. Its content mode comes from "dvicm" and its
				// corner radius from "dvicr".
				imgreq.loadOnlyLocal = true;
				imgreq.activity = listView.imageShowActivity;
				imgreq.fadein = listView.imageFadeIn;
				imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs, "dvicm", listView.imageContentMode);
				imgreq.radius = GenericViewController.getVarValueInteger(listItem, configs, "dvicr", 0);

				imgreq.backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.contentSecondaryLogoRelativeLayout);
				imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(this.configs, this.configs, "bc", "ffffff"));
				imgreq.imageView = holderRef.imgViewDetailLogo;
				imgreq.containerHeight = holderRef.imgViewDetailLogo.getLayoutParams().height;
				imgreq.containerWidth = holderRef.imgViewDetailLogo.getLayoutParams().width;
				GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync);
			} else {
				holderRef.imgViewDetailLogo.setVisibility(View.GONE);
				// With no "dvi", the image is collapsed to 0×0 and the layout margins are zeroed,
				// so nothing reserves space in the detail area.
				holderRef.imgViewDetailLogo.getLayoutParams().height = 0;
				holderRef.imgViewDetailLogo.getLayoutParams().width = 0;
				((RelativeLayout.LayoutParams)((RelativeLayout)convertView.findViewById(R.id.contentSecondaryLogoRelativeLayout)).getLayoutParams()).topMargin = 0;
				((RelativeLayout.LayoutParams)((RelativeLayout)convertView.findViewById(R.id.contentSecondaryLogoRelativeLayout)).getLayoutParams()).leftMargin = 0;

			}
			/* configure secondary name text view */    	

			if (listItem.get("dvn") != null) {
				// The detail name and the detail description both use the shared line rule, with a
				// default of one line and 10 sp.
				holderRef.txtViewDetailName.setVisibility(View.VISIBLE);
				holderRef.txtViewDetailName.setText(listItem.get("dvn").toString());

				if (GenericViewController.getVarValueInteger(listItem, configs, "dvnl", 1) != 0) {
					holderRef.txtViewDetailName.setMaxLines(GenericViewController.getVarValueInteger(listItem, configs, "dvnl", 1));
					holderRef.txtViewDetailName.setEllipsize(TextUtils.TruncateAt.END);
				} else {
					holderRef.txtViewDetailName.setMaxLines(Integer.MAX_VALUE);
					holderRef.txtViewDetailName.setEllipsize(null);
				}

				holderRef.txtViewDetailName.setTypeface(UtilitiesClass.fontNamed(this.activity, GenericViewController.getVarValueString(listItem, configs, "dvnf", "default")));
				holderRef.txtViewDetailName.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "dvns", 10));
				if (listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0))) {
					holderRef.txtViewDetailName.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "sdvnc", "ffffff")));
				} else {
					holderRef.txtViewDetailName.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "dvnc", "000000")));
				}
				holderRef.txtViewDetailName.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "dvna", "l")));
			} else {
				holderRef.txtViewDetailName.setVisibility(View.GONE);
			}
			/* secondary detail text view */  

			if (listItem.get("dvd") != null) {
				holderRef.txtViewDetailDescription.setVisibility(View.VISIBLE);
				holderRef.txtViewDetailDescription.setText(listItem.get("dvd").toString());

				if (GenericViewController.getVarValueInteger(listItem, configs, "dvdl", 1) != 0) {
					holderRef.txtViewDetailDescription.setMaxLines(GenericViewController.getVarValueInteger(listItem, configs, "dvdl", 1));
					holderRef.txtViewDetailDescription.setEllipsize(TextUtils.TruncateAt.END);
				} else {
					holderRef.txtViewDetailDescription.setMaxLines(Integer.MAX_VALUE);
					holderRef.txtViewDetailDescription.setEllipsize(null);
				}

				holderRef.txtViewDetailDescription.setTypeface(UtilitiesClass.fontNamed(this.activity, GenericViewController.getVarValueString(listItem, configs, "dvdf", "default")));
				holderRef.txtViewDetailDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "dvds", 10));
				if (listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0))) {
					holderRef.txtViewDetailDescription.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "sdvdc", "ffffff")));
				} else {
					holderRef.txtViewDetailDescription.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "dvdc", "000000")));
				}
				holderRef.txtViewDetailDescription.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "dvda", "l")));
			} else {
				holderRef.txtViewDetailDescription.setVisibility(View.GONE);
			}
			/* background */
			if (listItem.get("dvi") == null && listItem.get("dvn") == null && listItem.get("dvd") == null) {
				// The whole detail area is hidden only when none of "dvi", "dvn" and "dvd" is
				// present.
				holderRef.detailLayout.setVisibility(View.GONE);
			} else {
				/* Now give style */
				if (GenericViewController.getVarValueString(listItem, configs, "dvbc", null) != null && GenericViewController.getVarValueString(listItem, configs, "dvr", null) != null) {				
					final ShapeDrawable sd = new ShapeDrawable(new RectShape());
					sd.getPaint().setColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "dvbc", "transparent")));
					sd.getPaint().setPathEffect(new CornerPathEffect(GenericViewController.getVarValueIntegerRatio(listItem, configs, "dvr", 0)));
					holderRef.detailLayout.setBackgroundDrawable(sd);
				} else if (GenericViewController.getVarValueString(listItem, configs, "dvr", null) != null) {
					final ShapeDrawable sd = new ShapeDrawable(new RectShape());
					sd.getPaint().setColor(Color.TRANSPARENT);
					sd.getPaint().setPathEffect(new CornerPathEffect(GenericViewController.getVarValueIntegerRatio(listItem, configs, "dvr", 0)));
					holderRef.detailLayout.setBackgroundDrawable(sd);
				} else if (GenericViewController.getVarValueString(listItem, configs, "dvbc", null) != null) {
					holderRef.detailLayout.setBackgroundColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "dvbc", "transparent")));
				}

				if (listView.listGrouped) {
					// In grouped lists the row gets no side padding, "cp" at the top and "cp" + 2
					// at the bottom. Here "cp" is read with getVarValueInteger, not the Ratio
					// variant used earlier.
					holderRef.mainLayout.setPadding(0, GenericViewController.getVarValueInteger(listItem, configs, "cp", 0), 0, GenericViewController.getVarValueInteger(listItem, configs, "cp", 0) + 2);
				}

				// The detail area is padded on the left by "dvsp" and at the top by "dvtp". The
				// right and bottom paddings are 0.
				holderRef.detailLayout.setPadding(
						GenericViewController.getVarValueIntegerRatio(listItem, configs, "dvsp", 0), 
						GenericViewController.getVarValueIntegerRatio(listItem, configs, "dvtp", 0), 
						0, 
						0); 
				holderRef.detailLayout.setVisibility(View.VISIBLE);
			}
			/* correct alignments */
			if (listItem.get("dvn") != null && listItem.get("dvd") == null) {
				// When only one of the two detail texts is shown, it gets new params that centre
				// it vertically, and these replace the params it had before.
				relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				holderRef.txtViewDetailName.setLayoutParams(relativeLayoutParams);
				relativeLayoutParams = null;
			}
			if (listItem.get("dvn") == null && listItem.get("dvd") != null) {
				relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				holderRef.txtViewDetailDescription.setLayoutParams(relativeLayoutParams);
				relativeLayoutParams = null;
			}
			/* configure badge text view */
			if (listItem.get("bdg") != null) {

				// The badge text uses "bdgf", "bdgs" and "bdgc". Its background is a rectangle in
				// "bdgbc" with 8 pixels of side padding and corners rounded with radius 10.
				holderRef.txtViewBadge.setVisibility(View.VISIBLE);
				holderRef.txtViewBadge.setText(listItem.get("bdg").toString());

				holderRef.txtViewBadge.setTypeface(UtilitiesClass.fontNamed(this.activity, GenericViewController.getVarValueString(listItem, configs, "bdgf", "default")));
				holderRef.txtViewBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "bdgs", 12));
				holderRef.txtViewBadge.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "bdgc", "000000")));  

				final ShapeDrawable sd = new ShapeDrawable(new RectShape());
				sd.getPaint().setColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "bdgbc", "transparent")));
				sd.setPadding(8, 0, 8, 0);
				sd.getPaint().setPathEffect(new CornerPathEffect(10));
				holderRef.badgeLayout.setBackgroundDrawable(sd);
			} else {
				holderRef.txtViewBadge.setVisibility(View.GONE);
			}
			/* configure accessory button */
			cleanImage(holderRef.imgViewAccessory);
			// The accessory is chosen in this order. The selectable "sai" image applies in
			// selection modes. Otherwise "ai" gives a custom image, "aa" gives the button arrow,
			// "a" gives the plain arrow, and with none of these the accessory is hidden and
			// collapsed to 0×0.
			if (!(listView.selectable || listView.keepSelected) || GenericViewController.getVarValueString(listItem, configs, "sai", null) == null) {
				if (GenericViewController.getVarValueString(listItem, configs, "ai", null) != null) {
					holderRef.imgViewAccessory.setVisibility(View.VISIBLE);
					holderRef.imgViewAccessory.getLayoutParams().height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "aish", 20);
					holderRef.imgViewAccessory.getLayoutParams().width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "aisw", 20);

					// A non-zero "avo" offsets the accessory vertically from the middle of
					// mainLayout. The top margin is height/2 + "avo" − "aish"/2. For example, a
					// height of 80, "avo" 10 and "aish" 20 give 40 + 10 − 10 = 40. The runnable is
					// posted so that it runs after binding.
					if (GenericViewController.getVarValueIntegerRatio(listItem, configs, "avo", 0) != 0) {
						holderRef.mainLayout.post(new Runnable() {
							public void run() {
								ListViewCustomAdapter.this.relativeLayoutParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								ListViewCustomAdapter.this.relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								ListViewCustomAdapter.this.relativeLayoutParams.rightMargin = 10;
								ListViewCustomAdapter.this.relativeLayoutParams.topMargin = (holderRef.mainLayout.getLayoutParams().height / 2) + GenericViewController.getVarValueIntegerRatio(listItem, configs, "avo", 0) -
										(GenericViewController.getVarValueIntegerRatio(listItem, configs, "aish", 20) / 2);
								holderRef.accessoryLayout.setLayoutParams(ListViewCustomAdapter.this.relativeLayoutParams);
								ListViewCustomAdapter.this.relativeLayoutParams = null;
							}
						});

					} else {
						// Without an offset the accessory sits at the right edge, centred, with a
						// right margin of 10.
						this.relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						this.relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						this.relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						this.relativeLayoutParams.rightMargin = 10;
						holderRef.accessoryLayout.setLayoutParams(relativeLayoutParams);
						relativeLayoutParams = null;
					}

					if (listItem.get("at") != null) {

						holderRef.txtViewAccessory.setVisibility(View.VISIBLE);
						holderRef.txtViewAccessory.setText(listItem.get("at").toString());

						if (GenericViewController.getVarValueInteger(listItem, configs, "atl", 1) != 0) {
							holderRef.txtViewAccessory.setMaxLines(GenericViewController.getVarValueInteger(listItem, configs, "atl", 1));
							holderRef.txtViewAccessory.setEllipsize(TextUtils.TruncateAt.END);
						} else {
							holderRef.txtViewAccessory.setMaxLines(Integer.MAX_VALUE);
							holderRef.txtViewAccessory.setEllipsize(null);
						}

						holderRef.txtViewAccessory.setTypeface(UtilitiesClass.fontNamed(this.activity, GenericViewController.getVarValueString(listItem, configs, "atf", "default")));
						holderRef.txtViewAccessory.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ats", 10));
						holderRef.txtViewAccessory.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "atc", "000000")));

						this.relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// getAlignmentList turns the "ata" value, default "l", into the
						// RelativeLayout rule for the accessory text.
						this.relativeLayoutParams.addRule(UtilitiesClass.getAlignmentList(GenericViewController.getVarValueString(listItem, configs, "ata", "l")));
						holderRef.txtViewAccessory.setLayoutParams(relativeLayoutParams);
						relativeLayoutParams = null;
					} else {
						holderRef.txtViewAccessory.setVisibility(View.GONE);
					}

					ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
					imgreq.aviOfView = listView.avi;
					imgreq.url = GenericViewController.getVarValueString(listItem, configs, "ai", null);
					imgreq.height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "aish", 20);
					imgreq.width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "aisw", 20);
					imgreq.loadOnlyLocal = true;
					imgreq.activity = listView.imageShowActivity;
					imgreq.fadein = listView.imageFadeIn;
					// The custom accessory reuses the logo's "icm" and "icr" keys for its content
					// mode and corner radius.
					imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs, "icm", listView.imageContentMode);
					imgreq.radius = GenericViewController.getVarValueInteger(listItem, configs, "icr", 0);
					imgreq.backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.accessoryRelativeLayout);
					imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(this.configs, this.configs, "bc", "ffffff"));
					imgreq.imageView = holderRef.imgViewAccessory;
					imgreq.containerHeight = holderRef.imgViewAccessory.getLayoutParams().height;
					imgreq.containerWidth = holderRef.imgViewAccessory.getLayoutParams().width;
					GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync);
				} else if (listItem.get("aa") != null) {
					holderRef.imgViewAccessory.setVisibility(View.VISIBLE);
					holderRef.imgViewAccessory.getLayoutParams().height = GenericViewController.getIntegerRatio(20);
					holderRef.imgViewAccessory.getLayoutParams().width = GenericViewController.getIntegerRatio(20);
					ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
					imgreq.aviOfView = listView.avi;
					imgreq.height = GenericViewController.getIntegerRatio(20);
					imgreq.width = GenericViewController.getIntegerRatio(20);
					imgreq.url = "UITableNextButton.png";
					// The built-in arrow images are loaded locally, with the activity flag and
					// fade-in both turned off, at a ratio size of 20.
					imgreq.activity = false;
					imgreq.fadein = false;
					imgreq.backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.accessoryRelativeLayout);
					imgreq.imageView = holderRef.imgViewAccessory;
					imgreq.containerHeight = holderRef.imgViewAccessory.getLayoutParams().height;
					imgreq.containerWidth = holderRef.imgViewAccessory.getLayoutParams().width;
					imgreq.loadOnlyLocal = true;
					GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync);
				} else if (listItem.get("a") != null) {
					holderRef.imgViewAccessory.setVisibility(View.VISIBLE);
					holderRef.imgViewAccessory.getLayoutParams().height = GenericViewController.getIntegerRatio(20);
					holderRef.imgViewAccessory.getLayoutParams().width = GenericViewController.getIntegerRatio(20);
					ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
					imgreq.aviOfView = listView.avi;
					imgreq.height = GenericViewController.getIntegerRatio(20);
					imgreq.width = GenericViewController.getIntegerRatio(20);
					imgreq.url = "UITableNext.png";
					imgreq.activity = false;
					imgreq.fadein = false;
					imgreq.backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.accessoryRelativeLayout);
					imgreq.imageView = holderRef.imgViewAccessory;
					imgreq.containerHeight = holderRef.imgViewAccessory.getLayoutParams().height;
					imgreq.containerWidth = holderRef.imgViewAccessory.getLayoutParams().width;
					imgreq.loadOnlyLocal = true;
					GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync);
				} else {
					holderRef.imgViewAccessory.setVisibility(View.GONE);
					holderRef.txtViewAccessory.setVisibility(View.GONE);
					holderRef.imgViewAccessory.getLayoutParams().height = 0;
					holderRef.imgViewAccessory.getLayoutParams().width = 0;
				}
			} else {
				final String image;
				// A selected row shows "asai" if it is set. Otherwise it shows "sai".
				if (listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0)) && GenericViewController.getVarValueString(listItem, configs, "asai", null) != null) {
					image = GenericViewController.getVarValueString(listItem, configs, "asai", null);
				} else {
					image = GenericViewController.getVarValueString(listItem, configs, "sai", null);
				}
				holderRef.imgViewAccessory.setVisibility(View.VISIBLE);
				holderRef.txtViewAccessory.setVisibility(View.GONE);

				holderRef.imgViewAccessory.getLayoutParams().height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "saish", 20);
				holderRef.imgViewAccessory.getLayoutParams().width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "saisw", 20);

				this.relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				this.relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				this.relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				this.relativeLayoutParams.rightMargin = 5;
				holderRef.accessoryLayout.setLayoutParams(relativeLayoutParams);
				relativeLayoutParams = null;

				final ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
				imgreq.aviOfView = listView.avi;
				imgreq.url = image;     
				imgreq.height = GenericViewController.getVarValueIntegerRatio(listItem, configs, "saish", 20); 
				imgreq.width = GenericViewController.getVarValueIntegerRatio(listItem, configs, "saisw", 20); 
				// As with the selectable logo, the image is fetched local-only when
				// checkIfImageLocal finds it, and remote-only otherwise.
				if (GlobalSettings.imageManager.checkIfImageLocal(activity, image)) {
					imgreq.loadOnlyLocal = true;
				} else {
					imgreq.loadOnlyRemote = true;
				}
				imgreq.activity = listView.imageShowActivity;
				imgreq.fadein = listView.imageFadeIn;
				imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs, "icm", listView.imageContentMode);
				imgreq.radius = GenericViewController.getVarValueInteger(listItem, configs, "icr", 0);
				imgreq.backgroundLayout = (RelativeLayout)convertView.findViewById(R.id.accessoryRelativeLayout);
				imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(this.configs, this.configs, "bc", "ffffff"));
				imgreq.imageView = holderRef.imgViewAccessory;
				imgreq.containerHeight = holderRef.imgViewAccessory.getLayoutParams().height;
				imgreq.containerWidth = holderRef.imgViewAccessory.getLayoutParams().width;
				GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync); 
			}

			// Plain lists with "sectionIndexPadding" move the right-hand parts inward. The first
			// test is true whenever the accessory is visible, with or without a badge, and then
			// the accessory gets a right margin of the padding + 5. For example, a padding of 20
			// gives 25. Only when the badge alone is visible is the badge placed left of the
			// accessory layout with that margin.
			if (listItem.get("sectionIndexPadding") != null && !listView.listGrouped) {
				if ((holderRef.txtViewBadge.getVisibility() == View.VISIBLE && holderRef.imgViewAccessory.getVisibility() == View.VISIBLE) || (holderRef.imgViewAccessory.getVisibility() == View.VISIBLE)) {
					this.relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					this.relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					this.relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					this.relativeLayoutParams.setMargins(0, 0, GenericViewController.getInteger(listItem, "sectionIndexPadding") + 5, 0);
					holderRef.accessoryLayout.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
				} else if (holderRef.txtViewBadge.getVisibility() == View.VISIBLE) {
					this.relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					this.relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.accessoryRelativeLayout);
					this.relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					this.relativeLayoutParams.setMargins(0, 0, GenericViewController.getInteger(listItem, "sectionIndexPadding") + 5, 0);
					holderRef.badgeLayout.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
				}
			}
			/* configure main layout background */  

			cleanImage(holderRef.mainBackgroundImage);
			// Odd rows use the alternate keys when "aci" or "acc" resolves to anything other than
			// the "empty" fallback. For example, position 3 with "acc" set takes this branch.
			// Position 4, or position 3 with neither key set, takes the else branch with "ci" and
			// "sci".
			if (GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0) % 2 != 0 && 
					(!GenericViewController.getVarValueString(listItem, this.configs, "aci", "empty").equals("empty") || !GenericViewController.getVarValueString(listItem, this.configs, "acc", "empty").equals("empty"))) {
				
				
				// The normal "aci" path is used unless the list is in a selection mode, this row
				// is selected and "saci" resolves. Only that combination shows the "saci" image.
				if (!(listView.selectable || listView.keepSelected) || 
						!listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0)) || 
						GenericViewController.getVarValueString(listItem, this.configs, "saci", null) == null) {  

					if (GenericViewController.getVarValueString(listItem, this.configs, "aci", null) != null) {  

						// A TableLayout at child index 0 of mainLayout is removed before the
						// background is set.
						if (holderRef.mainLayout.getChildAt(0) instanceof TableLayout) {
							holderRef.mainLayout.removeViewAt(0);
						}


						holderRef.mainBackgroundImage.setVisibility(View.VISIBLE);

						final ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
						imgreq.aviOfView = listView.avi;
						imgreq.url = GenericViewController.getVarValueString(listItem, this.configs, "aci", "empty");    
						imgreq.loadOnlyLocal = true;  
						imgreq.activity = false;
						imgreq.fadein = false;
						imgreq.backgroundLayout = holderRef.mainLayout; 
						imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, this.configs, "bc", "ffffff"));
						imgreq.imageView = holderRef.mainBackgroundImage; 

						// When both cap widths are non-zero, the request carries leftCap and
						// topCap. Otherwise it uses the "acicm" content mode, default "afl". The
						// "saci", "ci" and "sci" requests below follow the same rule with their
						// own keys.
						if (GenericViewController.getVarValueInteger(listItem, configs, "acilcw", 0) != 0 && 
								GenericViewController.getVarValueInteger(listItem, configs, "acitcw", 0) != 0) {
							imgreq.leftCap = GenericViewController.getVarValueInteger(listItem, configs, "acilcw", 0);  
							imgreq.topCap = GenericViewController.getVarValueInteger(listItem, configs, "acitcw", 0); 
						} else {
							imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs, "acicm", "afl");
						} 
						GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync);
					} else {
						// With no background image, non-grouped rows are coloured by
						// setSelectedCellProperty. The false argument selects the "acc" tag when
						// the row is not selected.
						holderRef.mainBackgroundImage.setVisibility(View.GONE);

						if (holderRef.mainLayout.getChildAt(0) instanceof TableLayout) {
							holderRef.mainLayout.removeViewAt(0);
						}
						if (!listView.listGrouped) {
							setSelectedCellProperty(convertView, holderRef, listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0)), false);
						}
					}
				} else {
					if (holderRef.mainLayout.getChildAt(0) instanceof TableLayout) {
						holderRef.mainLayout.removeViewAt(0);
					}
					holderRef.mainBackgroundImage.setVisibility(View.VISIBLE);

					final ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
					imgreq.aviOfView = listView.avi;
					imgreq.url = GenericViewController.getVarValueString(listItem, this.configs, "saci", "empty");    
					imgreq.loadOnlyLocal = true;  
					imgreq.activity = false;
					imgreq.fadein = false;
					imgreq.backgroundLayout = holderRef.mainLayout; 
					imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, this.configs, "bc", "ffffff"));
					imgreq.imageView = holderRef.mainBackgroundImage; 

					if (GenericViewController.getVarValueInteger(listItem, configs, "sacilcw", 0) != 0 && 
							GenericViewController.getVarValueInteger(listItem, configs, "sacitcw", 0) != 0) {
						imgreq.leftCap = GenericViewController.getVarValueInteger(listItem, configs, "sacilcw", 0);  
						imgreq.topCap = GenericViewController.getVarValueInteger(listItem, configs, "sacitcw", 0); 
					} else {
						imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs, "sacicm", "afl");
					} 
					GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync);
				}	

				// The row and its accessory both carry the item, which is what the touch listeners
				// read at event time.
				convertView.setTag(R.id.listItem, listItem);
				holderRef.accessoryLayout.setTag(R.id.listItem, listItem);

				// In grouped lists a row with "groupedType" is painted with its rounded corners. A
				// row without it is made transparent and marked "separator", so it ignores
				// touches.
				if (listView.listGrouped) {

					if (listItem.get("groupedType") != null) {
						convertView.setTag(R.id.groupedType, listItem.get("groupedType"));
						setSelectedCellProperty(convertView, holderRef, listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0)), false);
					} else {
						holderRef.mainLayout.setBackgroundColor(Color.TRANSPARENT);
						convertView.setContentDescription("separator");
					}
				}    		
			} else {
				// This is the same three-way choice as the odd-row branch, using "ci", "sci" and
				// the "cc" colour.
				if (!(listView.selectable || listView.keepSelected) || !listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0)) || GenericViewController.getVarValueString(listItem, this.configs, "sci", null) == null) {  
					if (GenericViewController.getVarValueString(listItem, this.configs, "ci", null) != null) {  

						if (holderRef.mainLayout.getChildAt(0) instanceof TableLayout) {
							holderRef.mainLayout.removeViewAt(0);
						}

						holderRef.mainBackgroundImage.setVisibility(View.VISIBLE);

						final ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
						imgreq.aviOfView = listView.avi;
						imgreq.url = GenericViewController.getVarValueString(listItem, this.configs, "ci", "empty");    
						imgreq.loadOnlyLocal = true;  
						imgreq.activity = false;
						imgreq.fadein = false;
						imgreq.backgroundLayout = holderRef.mainLayout; 
						imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, this.configs, "bc", "ffffff"));
						imgreq.imageView = holderRef.mainBackgroundImage; 
						if (GenericViewController.getVarValueInteger(listItem, configs, "cilcw", 0) != 0 && 
								GenericViewController.getVarValueInteger(listItem, configs, "citcw", 0) != 0) {
							imgreq.leftCap = GenericViewController.getVarValueInteger(listItem, configs, "cilcw", 0);  
							imgreq.topCap = GenericViewController.getVarValueInteger(listItem, configs, "citcw", 0); 
						} else {
							imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs, "cicm", "afl");
						} 
						GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync);

					} else {
						holderRef.mainBackgroundImage.setVisibility(View.GONE);

						if (holderRef.mainLayout.getChildAt(0) instanceof TableLayout) {
							holderRef.mainLayout.removeViewAt(0);
						}

						if (!listView.listGrouped) {
							// The true argument makes setSelectedCellProperty use the "cc" tag
							// when the row is not selected.
							setSelectedCellProperty(convertView, holderRef, listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0)), true);
						}


					}
				} else {
					if (holderRef.mainLayout.getChildAt(0) instanceof TableLayout) {
						holderRef.mainLayout.removeViewAt(0);
					}
					holderRef.mainBackgroundImage.setVisibility(View.VISIBLE);

					final ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
					imgreq.aviOfView = listView.avi;
					imgreq.url = GenericViewController.getVarValueString(listItem, this.configs, "sci", "empty");    
					imgreq.activity = false;
					imgreq.fadein = false;
					imgreq.backgroundLayout = holderRef.mainLayout; 
					imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, this.configs, "bc", "ffffff"));
					imgreq.imageView = holderRef.mainBackgroundImage; 

					if (GenericViewController.getVarValueInteger(listItem, configs, "scilcw", 0) != 0 && 
							GenericViewController.getVarValueInteger(listItem, configs, "scitcw", 0) != 0) {
						imgreq.leftCap = GenericViewController.getVarValueInteger(listItem, configs, "scilcw", 0);  
						imgreq.topCap = GenericViewController.getVarValueInteger(listItem, configs, "scitcw", 0); 
					} else {
						imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs, "scicm", "afl");
					} 
					GlobalSettings.imageManager.getImage(activity, imgreq, imageAsync);
				}	

				convertView.setTag(R.id.listItem, listItem);
				holderRef.accessoryLayout.setTag(R.id.listItem, listItem);

				if (listView.listGrouped) {
					if (listItem.get("groupedType") != null) {
						convertView.setTag(R.id.groupedType, listItem.get("groupedType"));
						// Needs the R.id.groupedType tag set on the line before, because
						// setSelectedCellProperty reads it in grouped lists.
						setSelectedCellProperty(convertView, holderRef, listView.selectedCells.contains(GenericViewController.getVarValueInteger(listItem, listItem, "listPosition", 0)), true);
					} else {
						holderRef.mainLayout.setBackgroundColor(Color.TRANSPARENT);
						convertView.setContentDescription("separator");
					}
				}
			}
		}

		// The outer padding of grouped content rows insets them by 10 on the left and by
		// "sectionIndexPadding" + 10 on the right. "single" and "last" rows also get a bottom
		// padding of 20 to separate groups. For example, a padding of 15 gives a right padding of
		// 25. Plain lists reset the padding to 0.
		if (listView.listGrouped) {
			if (listItem.get("elementsCount") == null && listItem.get("groupedType") != null) {
				if (listItem.get("groupedType").equals("single") || listItem.get("groupedType").equals("last")) {
					((RelativeLayout)holderRef.mainLayout.getParent()).setPadding(10, 0, GenericViewController.getVarValueIntegerRatio(listItem, listItem, "sectionIndexPadding", 0) + 10, 20);
				} else {
					((RelativeLayout)holderRef.mainLayout.getParent()).setPadding(10, 0, GenericViewController.getVarValueIntegerRatio(listItem, listItem, "sectionIndexPadding", 0) + 10, 0);
				}
			}
		} else {
			((RelativeLayout)holderRef.mainLayout.getParent()).setPadding(0,0,0,0);
		}
		
		// set margin to eliminate overlapping text (most right spacer)
		
		final Rect bounds = new Rect();
		// Measures the badge text so its width can be reserved in the content margin below.
		holderRef.txtViewBadge.getPaint().getTextBounds(holderRef.txtViewBadge.getText().toString(), 0, holderRef.txtViewBadge.getText().length(), bounds);
		
		final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holderRef.contentLayout.getLayoutParams();
		final int centerOffset = GenericViewController.getVarValueInteger(listItem, configs, "centerLayout", 0);
		final int badgeOffset = (listItem.get("bdg") != null) ? bounds.width() : 0;
		
		// The content layout's right margin is the accessory text width (if "at" is present) +
		// "centerLayout" + the badge text width (if "bdg" is present). For example, 30 + 0 + 12
		// gives 42, which keeps the main texts from running under the badge and accessory. The
		// params object is changed in place.
		layoutParams.rightMargin = ((listItem.get("at") != null) ? (int)holderRef.txtViewAccessory.getPaint().measureText(holderRef.txtViewAccessory.getText().toString()) : 0) + centerOffset + badgeOffset;
		bounds.setEmpty();
		
		return convertView;
	}

	/**
	 * Returns the eight radii GradientDrawable.setCornerRadii expects, as x/y pairs for top-left,
	 * top-right, bottom-right and bottom-left. "first" rounds the top two corners, "last" the
	 * bottom two, "middle" none, and any other value, such as "single", all four, each with a
	 * radius of 10. A null type throws at the first equals call.
	 */
	public float[] getGroupedCornerType(String type) {

		float[] result;
		if (type.equals("first")) {
			result = new float[] {10, 10, 10, 10, 0, 0, 0, 0};
		} else if (type.equals("middle")) {
			result = new float[] {0, 0, 0, 0, 0, 0, 0, 0};
		} else if (type.equals("last")) {
			result = new float[] {0, 0, 0, 0, 10, 10, 10, 10};
		} else {
			result = new float[] {10, 10, 10, 10, 10, 10, 10, 10};
		}
		return result;
	}

	/**
	 * An explicit "csc" in configs wins. Otherwise the colour is UtilitiesClass.ContrastColor of
	 * the list-wide "bc", default "ffffff", which keeps separators visible against the background.
	 */
	public int getCellSeparatorColor() {

		if (this.configs.get("csc") != null) {
			return UtilitiesClass.getColorFromString(this.configs.get("csc").toString());
		} else {
			return UtilitiesClass.ContrastColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, this.configs, "bc", "ffffff")));
		}
	}

	/**
	 * Blocks the calling thread, so it must only run on the worker threads started from
	 * ACTION_DOWN, which sets isPotentialLongPress first. It polls 50 × 10 ms, about 500 ms, and
	 * returns false as soon as ACTION_UP or ACTION_CANCEL clears isPotentialLongPress.
	 */
	public boolean isLongPressDetected(){

		// The finally block clears the flag on all three exits, so one detection run uses up the
		// flag set by one ACTION_DOWN.
		try {
			for (int i=0;i<50;i++){
				Thread.sleep(10);//Longpress time
				if (!isPotentialLongPress){
					return false;
				} 
			}
			return true;
		} catch (InterruptedException e) {
			// An interrupted wait counts as no long press.
			return false;
		} finally {
			isPotentialLongPress = false;
		}
	}
  
	/**
	 * The old background drawable's callback is detached before it is removed, so the drawable no
	 * longer refers to this view. Then the bitmap is cleared, so a recycled image view shows
	 * nothing until its new request completes.
	 */
	public void cleanImage(ImageView clean) {

		if (clean.getBackground() != null) {
			clean.getBackground().setCallback(null);
			clean.setBackgroundDrawable(null); 	    	  
		}  

		clean.setImageBitmap(null);
	}

	/**
	 * Repaints mainLayout from the colour tags set by getView. When selected is true it uses
	 * "scc". Otherwise it uses "cc" when the cc argument is true, and "acc" when it is false. In
	 * grouped lists it also needs the R.id.groupedType tag and paints the holder's shared
	 * GradientDrawable with those corners and a 1-pixel stroke in getCellSeparatorColor. Missing
	 * tags throw on toString.
	 */
	public void setSelectedCellProperty(View v, ViewHolder holderRef, boolean selected, boolean cc) {
		if (listView.listGrouped) {
			if (selected) {
				holderRef.background.setColor(UtilitiesClass.getColorFromString(v.getTag(R.id.scc).toString()));
				holderRef.background.setCornerRadii(getGroupedCornerType(v.getTag(R.id.groupedType).toString()));
				holderRef.background.setStroke(1, getCellSeparatorColor());
				holderRef.mainLayout.setBackgroundDrawable(holderRef.background);
			} else {
				holderRef.background.setColor((cc) ? UtilitiesClass.getColorFromString(v.getTag(R.id.cc).toString()) : UtilitiesClass.getColorFromString(v.getTag(R.id.acc).toString()));
				holderRef.background.setCornerRadii(getGroupedCornerType(v.getTag(R.id.groupedType).toString()));
				holderRef.background.setStroke(1, getCellSeparatorColor());
				holderRef.mainLayout.setBackgroundDrawable(holderRef.background);
			}
		} else {
			if (selected) {
				holderRef.mainLayout.setBackgroundColor(UtilitiesClass.getColorFromString(v.getTag(R.id.scc).toString()));
			} else {
				holderRef.mainLayout.setBackgroundColor((cc) ? UtilitiesClass.getColorFromString(v.getTag(R.id.cc).toString()) : UtilitiesClass.getColorFromString(v.getTag(R.id.acc).toString()));
			}
		}
	}

	/**
	 * Caches the child views of one inflated row. getView fills the view references once, at
	 * inflation, and reuses them for every later binding.
	 */
	public static class ViewHolder {
		FrameLayout mainFrameLayout = null;
		RelativeLayout mainLayout = null;
		ImageView mainBackgroundImage = null;

		ImageView imgViewLogo = null;
		TextView txtViewLogo = null;

		RelativeLayout contentLayout = null;
		TextView txtViewName = null;
		TextView txtViewSubtitle = null;
		TextView txtViewDescription = null;

		RelativeLayout detailLayout = null;
		ImageView imgViewDetailLogo = null;
		TextView txtViewDetailName = null;
		TextView txtViewDetailDescription = null;

		RelativeLayout badgeLayout = null;
		TextView txtViewBadge = null;

		RelativeLayout accessoryLayout = null;
		ImageView imgViewAccessory = null;
		TextView txtViewAccessory = null;

		/**
		 * Created once per holder and used by both touch listeners to run row and accessory
		 * actions.
		 */
		ActionManager newAction;
		/**
		 * Created once per holder and reused for every grouped background paint of this row.
		 */
		GradientDrawable background;
	}

}
