/*
 * Renders a configurable form as list rows, one HashMap per row, and keeps each row's value in the
 * store reached through UtilitiesClass.getDataFromGID/putDataToGID, keyed by the row's "key"
 * entry. getView recycles inflated rows through a ViewHolder, clears them, and then builds the
 * row's child views from the map's "type". Header rows are "g"; the other types are "tf", "ta",
 * "p"/"mv", "dp", "i", "ts" and "b", and maps with no "type" become a plain Button. Picker, date,
 * image and button rows save their kind in the row's content description and their map in view
 * tags. One touch listener per inflated row reads those at tap time to open a dialog or run an
 * action. Dialog callbacks write the chosen value, mark the map "saved" and call
 * notifyDataSetChanged so the row redraws.
 */
package com.minevel.GenericViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.backport.switchwidget.Switch;
import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.ImageManager.ImageRequest;
import com.minevel.Utilities.ImageUtilities;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.ImagePickerDialog;
import com.minevel.Views.PickerDialog;
import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.googlecode.android.widgets.DateSlider.DateTimeSlider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Header positions come from sectionPositions and are reported as disabled. The look of every row
 * comes from the row map, with configs passed as the second source to the GenericViewController
 * lookups.
 */
public class FormViewCustomAdapter extends BaseAdapter {
	/**
	 * Controller whose gid is passed to every read and write of stored values. Its formView
	 * supplies the divider height, and its avi and imageAsync go into background image requests.
	 */
	public FormViewController formView;
	/**
	 * Row maps in display order; getCount, getItem and getView index it directly, so it must not
	 * be null.
	 */
	public ArrayList<HashMap<String, Object>> itemList;
	/**
	 * Positions whose mapped value is non-null are treated as section headers and reported as
	 * disabled by isEnabled.
	 */
	public HashMap<Integer, Integer> sectionPositions;
	/**
	 * Form-wide settings used as the second argument of most lookups. getCellSeparatorColor also
	 * reads "csc" and "bc" from it directly.
	 */
	public HashMap<String, Object> configs;
	/**
	 * Taken from the static FormViewController.parentActivity. It is the Context for every view,
	 * dialog and image request created here.
	 */
	Activity activity;
	/**
	 * Holds the map of the image row tapped last, with "gid" added, for the ImagePickerDialog
	 * flow. GlobalSettings.imagePickerAdapter is pointed at this adapter at the same moment.
	 */
	public HashMap<String, Object> imagePickerSettings = null;
	
	LayoutInflater inflater;
	int groupType = -1;
	RelativeLayout.LayoutParams relativeLayoutParams;
	/**
	 * Layout params of the first inflated description layout. They are reapplied at the start of
	 * every getView because the header branch replaces them with BELOW and LEFT_OF rules. Without
	 * the reset, a recycled header view would keep that placement when it is reused for a field
	 * row.
	 */
	private RelativeLayout.LayoutParams descriptionLayoutDefaultParams;
	/**
	 * Reads FormViewController.parentActivity statically, so that field must be set before the
	 * adapter is built, or the getSystemService call throws on null.
	 */
	public FormViewCustomAdapter(FormViewController fv, ArrayList<HashMap<String, Object>> list, HashMap<Integer,Integer> sectPos, HashMap<String, Object> configsHash)
	{
		formView = fv;
		itemList = list;
		sectionPositions = sectPos;
		configs = configsHash;
		activity = FormViewController.parentActivity;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Only swaps the three references and does not call notifyDataSetChanged. The caller must
	 * trigger a refresh before the ListView shows the new rows, and the two collections should
	 * describe the same positions.
	 */
	public void updateAdapter(ArrayList<HashMap<String, Object>> list, HashMap<Integer,Integer> sectPos, HashMap<String, Object> configsHash)
	{
		itemList = list;
		sectionPositions = sectPos;
		configs = configsHash;
	}
	
	
	/**
	 * Returning false makes ListView ask isEnabled for each position, which is how header rows
	 * become unselectable.
	 */
	public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * A row is disabled when sectionPositions maps its index to a non-null value. Otherwise the
     * BaseAdapter default is used, which also applies when no section map was given.
     */
    public boolean isEnabled(int position) {
    	if(sectionPositions != null){
	        if(sectionPositions.get(position) != null){
	           return false;
	        }
	        else
	            return super.isEnabled(position);
    	}
    	else
    		return super.isEnabled(position);
    }
	
	
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	/**
	 * Every row reports id 0, so ids are not unique and cannot be used to tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Cached child views of one inflated formitem layout, stored as the view's plain tag. The
	 * keyed tags (listItem, dvpos, dv2pos) are set separately on the same view, so both coexist.
	 * newAction is reused by the touch listener for every "b" tap on that view.
	 */
	public static class ViewHolder {
		RelativeLayout mainLayout = null;
		ImageView mainBackgroundImage = null;
		RelativeLayout nameLayout = null;
		RelativeLayout descriptionLayout = null;
		RelativeLayout accessoryLayout = null;
		ImageView imgViewAccessory = null;
		ActionManager newAction = null;
		GradientDrawable background = null;
		
	}
	
	/**
	 * Shared callback for all date rows. It finds the row through view.getListItem(), which
	 * returns the map handed to DateTimeSlider at creation, so one listener serves any number of
	 * date fields.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {
        	HashMap<String, Object> listItem = view.getListItem();
        	String format = "";
        	SimpleDateFormat formatter;
        	// The pattern comes from the row's "df" entry. An empty or missing entry falls through
        	// to the fixed pattern below.
        	format = GenericViewController.getVarValueString(listItem, listItem, "df", "");
        	
        	
        	// The fallback gives month abbreviation, day, then year; for example, the fifth of
        	// March formats as "Mar 5, " followed by the year in full, because SimpleDateFormat
        	// prints more than two 'y' letters as the full number.
        	if(format != null && !format.equals(""))
        		formatter = new SimpleDateFormat(format);
        	else
        		formatter = new SimpleDateFormat("MMM d, yyy");
        	
        	String dateString = formatter.format(selectedDate.getTime());
        	// Stored under the row's "key", or "default" when the map has none, so date rows
        	// without a key all share one slot.
        	UtilitiesClass.putDataToGID(formView.gid, GenericViewController.getVarValueString(listItem, listItem, "key", "default"), dateString);
        	// Marks the row as edited; the "ts" branch uses the same flag to decide whether a
        	// "res" row may be cleared.
        	listItem.put("saved", "yes");
        	// Re-runs getView, so the "dp" row's description re-reads the stored string just
        	// written.
        	notifyDataSetChanged();
        }
    };
	      	
	/**
	 * Builds or refreshes one row. It reuses reuseView when given, resets every piece of state a
	 * previous row could have left, sets height and margins, and then fills the name and
	 * description layouts according to the map's "type". It returns the same view it configured.
	 */
	@Override
	public View getView(int index, View reuseView, ViewGroup parent) {
		View view = reuseView;
		ViewHolder holder;
		// First use of this view: inflate it, cache the children and install the touch listener
		// once. The listener reads the content description and tags at tap time, so it stays
		// correct after the view is recycled for another row.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.formitem, null);
			holder.mainLayout = (RelativeLayout) view.findViewById(R.id.mainRelativeLayout);
			holder.mainBackgroundImage = (ImageView) view.findViewById(R.id.mainBackgroundImage);
			holder.nameLayout = (RelativeLayout) view.findViewById(R.id.nameRelativeLayout);
			holder.descriptionLayout = (RelativeLayout) view.findViewById(R.id.descriptionRelativeLayout);
			// Captured only from the first inflated row; all later rows restore to these same
			// params.
			if(descriptionLayoutDefaultParams == null)
				descriptionLayoutDefaultParams = (RelativeLayout.LayoutParams) holder.descriptionLayout.getLayoutParams();
			holder.accessoryLayout = (RelativeLayout) view.findViewById(R.id.accessoryRelativeLayout);
			holder.imgViewAccessory = (ImageView) view.findViewById(R.id.imgViewAccessory);
			holder.newAction = new ActionManager();
			holder.background = new GradientDrawable();
			view.setTag(holder);
			final ViewHolder holderViewHolder = holder;
			// Handles taps for picker, date, button and image rows; any other row has a null
			// content description and does nothing.
			view.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP acts, so one tap opens at most one dialog or runs one action.
					switch(event.getAction()) {

					case MotionEvent.ACTION_UP:

						if(v.getContentDescription() != null)
						{
							if (v.getContentDescription().equals("p")) {
								// The dialog gets this adapter, the row map and the selected
								// indexes. The second index is -1 when no dv2pos tag was set,
								// meaning the row has no second list.
								new PickerDialog(v.getContext(), FormViewCustomAdapter.this, (HashMap<String, Object>)v.getTag(R.id.listItem), (Integer)v.getTag(R.id.dvpos), (v.getTag(R.id.dv2pos) != null ? (Integer)v.getTag(R.id.dv2pos) : -1) ).show();
							}
							else if (v.getContentDescription().equals("dp")) {
								// The slider always opens at the current time, not at the stored
								// date. The row map travels with it so mDateSetListener can find
								// the row again.
								new DateTimeSlider(v.getContext(), mDateSetListener, Calendar.getInstance(),(HashMap<String, Object>)v.getTag(R.id.listItem)).show();
							}
							else if (v.getContentDescription().equals("b")) {
								// The keyboard is hidden first so a focused text field above does
								// not keep it open while the action runs.
								InputMethodManager mgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
								// Builds the action from the row's own map and runs it against the
								// controller, using the ActionManager cached in this view's
								// holder.
								holderViewHolder.newAction.performAction(holderViewHolder.newAction.actionFromDictionary((HashMap<String, Object>)v.getTag(R.id.listItem)), formView);
							}
							
							else if (v.getContentDescription().equals("i")) {
								// The picker flow finds its settings through
								// GlobalSettings.imagePickerAdapter and imagePickerSettings, so
								// both are set before the dialog is shown.
								GlobalSettings.imagePickerAdapter = FormViewCustomAdapter.this;
								imagePickerSettings = (HashMap<String, Object>)v.getTag(R.id.listItem);
								imagePickerSettings.put("gid", formView.gid);
								new ImagePickerDialog(activity).show();
								
							} 
						}
					}

					// Every event is consumed, including ACTION_DOWN, so the row's own
					// onTouchEvent never runs for touches on it.
					return true;
				}
			});
		} else {
			// Recycled view: the holder cached at inflation time is reused.
			holder = (ViewHolder) view.getTag();
		}
		// Clears the tap routing of whatever row this view showed before. Without it, a recycled
		// picker view would still open a picker when showing a text field. Each branch below sets
		// these again for its own type.
		view.setContentDescription(null);
		view.setTag(R.id.listItem, null);
		view.setTag(R.id.dvpos, null);
		view.setTag(R.id.dv2pos, null);
		
		// Dynamic children are rebuilt from scratch on every call, so nothing from the previous
		// row survives.
		holder.nameLayout.removeAllViews();
		holder.descriptionLayout.removeAllViews();
		holder.nameLayout.setVisibility(View.VISIBLE);
		// Only picker, date and image rows turn the accessory arrow back on.
		holder.imgViewAccessory.setVisibility(View.GONE);
		holder.mainLayout.setBackgroundDrawable(null);
		holder.nameLayout.setPadding(0, 0, 0,0);
		holder.descriptionLayout.setPadding(0, 0, 0,0);
		// Restores the placement that the header branch may have replaced on an earlier use of
		// this view.
		holder.descriptionLayout.setLayoutParams(descriptionLayoutDefaultParams);
		
		// Final so the text, editor and switch listeners created below can write back into this
		// row's map.
		final HashMap<String, Object> listItem = itemList.get(index);
		
		// The cell height is the "ch" lookup, with a default of 40 on retina screens and 24
		// otherwise, minus the list divider height. For example, a lookup of 44 with a 1-pixel
		// divider gives a 43-pixel row. The image branch also uses this value as its thumbnail
		// size and sampling limit.
		int ch = GenericViewController.getVarValueIntegerRatio(listItem, configs, "ch", ImageUtilities.hasRetina()?40:24) - formView.formView.getDividerHeight();
		
		
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ch);
		
		// Only a "single" grouped cell gets 10-pixel top and bottom margins. Any other value, or a
		// missing groupedType, gets none.
		if(GenericViewController.getVarValueString(listItem, listItem, "groupedType", "empty").equals("single"))
		{
			relativeLayoutParams.topMargin = 10;
			relativeLayoutParams.bottomMargin = 10;
		}
		else
		{
			relativeLayoutParams.topMargin = 0;
			relativeLayoutParams.bottomMargin = 0;
		}
		
		holder.mainLayout.setLayoutParams(relativeLayoutParams);
		((RelativeLayout)holder.mainLayout.getParent()).setPadding(0, 0, 0,0);
		
		// The old background drawable's callback is dropped before the drawable is removed, so it
		// no longer refers to this view.
		if(holder.mainBackgroundImage.getBackground() != null)
		{
			holder.mainBackgroundImage.getBackground().setCallback(null);
			holder.mainBackgroundImage.setBackgroundDrawable(null);
		}
		// Clears any background image a previous row loaded; the "ci" branch makes the view
		// visible again when it needs one.
		holder.mainBackgroundImage.setImageBitmap(null);
		holder.mainBackgroundImage.setVisibility(View.GONE);
		// A TableLayout at child 0 of mainLayout is removed so a recycled row starts without it.
		if(holder.mainLayout.getChildAt(0) instanceof TableLayout)
			holder.mainLayout.removeViewAt(0);
		// Maps with no "type" entry skip all typed branches and become a plain full-width Button
		// at the end.
		if(listItem.get("type") != null)
		{
		
			// Header branch. The height depends on how much the map holds, and the title and
			// footer texts fill the name and description layouts.
			if (GenericViewController.getVarValueString(listItem, listItem, "type", "empty").equals("g")) {//Header cell
				// A map with only its "type" entry is a bare spacer, set to getIntegerRatio(10)
				// pixels high.
				if(listItem.size() == 1)
				{
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, GenericViewController.getIntegerRatio(10));
					holder.mainLayout.setLayoutParams(relativeLayoutParams);
				}
				else if(listItem.get("sh") != null)
				{
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, GenericViewController.getVarValueIntegerRatio(listItem, listItem, "sh", 10));
					holder.mainLayout.setLayoutParams(relativeLayoutParams);
				}
				else {
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					holder.mainLayout.setLayoutParams(relativeLayoutParams);
				}
				
				if(listItem.get("title") != null)
				{	
					TextView title = new TextView(activity);	
					// Header text uses the "s*" style keys: "sa" alignment (default left), "sf"
					// font, "ss" size in sp, "sc" color, and "slp" on both sides as padding.
					title.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem, "title", ""));
					title.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "sa", "l")));
					title.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "sf", "default")));
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ss", 16));
					title.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "sc", "000000")));
					title.setPadding(GenericViewController.getVarValueIntegerRatio(listItem, listItem, "slp", 0),0,GenericViewController.getVarValueIntegerRatio(listItem, listItem, "slp", 0),0);
					holder.nameLayout.addView(title);
					
					// Vertical padding is added only when the title is non-empty, so an empty
					// title leaves no gap.
					if(title.getText().length() > 0) {
						holder.nameLayout.setPadding(0, GenericViewController.getIntegerRatio(10), 0,GenericViewController.getIntegerRatio(10));
					}
					
				}
				
				// Optional footer text, styled by the "sf*" keys and right-aligned by default,
				// placed in the description layout.
				if(listItem.get("ft") != null)
				{	
					TextView ft = new TextView(activity);					
					ft.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem, "ft", ""));
					ft.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "sfal", "r")));
					ft.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "sff", "default")));
					ft.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "sfs", 14));
					ft.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "sfc", "000000")));
					ft.setPadding(GenericViewController.getVarValueIntegerRatio(listItem, listItem, "sflp", 0),0,GenericViewController.getVarValueIntegerRatio(listItem, listItem, "sflp", 0),0);
					ft.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					holder.descriptionLayout.addView(ft);
				
					if(ft.getText().length() > 0) {
						holder.descriptionLayout.setPadding(0, GenericViewController.getIntegerRatio(5), 0,GenericViewController.getIntegerRatio(5));
					}
					
				}
				
				// Puts the footer under the title and left of the accessory, keeping the default
				// left margin so it lines up with field rows.
				relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				
				relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.nameRelativeLayout);
				relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.accessoryRelativeLayout);
				relativeLayoutParams.leftMargin = descriptionLayoutDefaultParams.leftMargin; 
				holder.descriptionLayout.setLayoutParams(relativeLayoutParams);
				
				
				
			}
			else {
				((RelativeLayout)holder.mainLayout.getParent()).setPadding(10, 0, 10,0);
				// A "ci" value selects an image-backed cell; otherwise the cell gets a drawn
				// rounded background.
				if(!GenericViewController.getVarValueString(listItem, configs, "ci", "empty").equals("empty"))
				{
					if(holder.mainLayout.getChildAt(0) instanceof TableLayout)
						holder.mainLayout.removeViewAt(0);
					// The background image view is shown only on this path; every getView hid it
					// at the start.
					holder.mainBackgroundImage.setVisibility(View.VISIBLE);
					
					ImageRequest imgreq = new ImageRequest();
					imgreq.aviOfView = formView.avi;
					imgreq.url = GenericViewController.getVarValueString(listItem, configs, "ci", "empty");
					// The request is limited to the local copy when one exists, and otherwise to
					// the remote source, so it never tries both.
					if(GlobalSettings.imageManager.checkIfImageLocal(activity, imgreq.url)) {
						imgreq.loadOnlyLocal = true;
					}
					else {
						imgreq.loadOnlyRemote = true;
					}
					
					
					imgreq.activity = false;
					imgreq.fadein = false;
					imgreq.backgroundLayout = holder.mainLayout;
					// The fallback background color is always read from configs "bc", white by
					// default, never from the row.
					imgreq.backgroundColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "bc", "ffffff"));
					imgreq.imageView = holder.mainBackgroundImage;
					// Cap widths are used only when both "cilcw" and "citcw" are non-zero;
					// otherwise the image is laid out by the "cicm" content mode, default "stf".
					if(GenericViewController.getVarValueInteger(listItem, configs, "cilcw", 0) != 0 && GenericViewController.getVarValueInteger(listItem, configs, "citcw", 0) != 0) {
						imgreq.leftCap = GenericViewController.getVarValueInteger(listItem, configs, "cilcw", 0);
						imgreq.topCap =  GenericViewController.getVarValueInteger(listItem, configs, "citcw", 0);
					}
					else {
						imgreq.contentMode = GenericViewController.getVarValueString(listItem, configs, "cicm", "stf");
					}
					// The row index goes with the request, alongside the controller's imageAsync
					// flag.
					imgreq.position = index;
					GlobalSettings.imageManager.getImage(activity, imgreq, formView.imageAsync);
				}
				else
				{
					// The drawn background fills with "cc" (transparent by default), rounds
					// corners by groupedType, and draws a 1-pixel outline in the separator color.
					GradientDrawable background = new GradientDrawable();
					background.setColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "cc", "transparent")));	
					background.setCornerRadii(getGroupedCornerType(listItem.get("groupedType").toString()));
					background.setStroke(1, getCellSeparatorColor());
					holder.mainLayout.setBackgroundDrawable(background);
				}
				
				// Final so the listeners below write to the same storage keys this row was drawn
				// with; a missing key falls back to "default".
				final String key = GenericViewController.getVarValueString(listItem, listItem, "key", "default");
				final String key2 = GenericViewController.getVarValueString(listItem, listItem, "key2", "default");
				
				// Single-line text field: the title is on the left, and an EditText for the stored
				// value is on the right.
				if (GenericViewController.getVarValueString(listItem, listItem, "type", "empty").equals("tf")) {	
					TextView title = new TextView(activity);			
					title.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem, "title", ""));
					title.setBackgroundColor(Color.TRANSPARENT);
					title.setEllipsize(TextUtils.TruncateAt.END);
					title.setSingleLine(true);
					title.setMaxLines(1);
					title.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "nf", "defaultBold")));
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ns", 16));
					title.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nc", "000000")));
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					title.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					holder.nameLayout.addView(title);

					EditText description = new EditText(activity);
					description.setHint(GenericViewController.getVarValueLocalizedString(listItem, listItem, "plh", ""));
					// The stored value is set before the TextWatcher is attached below. Filling
					// the field therefore neither writes it back nor marks the row saved.
					description.setText(GenericViewController.localizedString(UtilitiesClass.getDataFromGID(formView.gid, key, "")));
					description.setBackgroundColor(Color.TRANSPARENT);
					description.setHintTextColor(0xFFCCCCCC);
					description.setEllipsize(TextUtils.TruncateAt.END);
					description.setSingleLine(true);
					description.setMaxLines(1);
					description.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "df", "default")));
					description.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ds", 15));
					description.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "dc", "000000")));
					description.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "al", "r")));
					
					// "alph" and "nap" keep the EditText's default input type unless "sec" is
					// "yes", which switches it to a text password.
					String kt = GenericViewController.getVarValueString(listItem, listItem, "kt", "alph");
					if (kt.equals("alph") || kt.equals("nap")) {
						if(GenericViewController.getVarValueString(listItem, listItem, "sec", "no").equals("yes"))
							description.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

					}
					else {
						// "nbp" gives digits only and "decp" digits with a decimal point. Any
						// other "kt" keeps the current type, and "sec" then adds the number
						// password variation.
						if (kt.equals("nbp")) 
							description.setInputType(InputType.TYPE_CLASS_NUMBER);
						else if (kt.equals("decp")) {
							description.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						}
						if(GenericViewController.getVarValueString(listItem, listItem, "sec", "no").equals("yes"))
							description.setInputType(description.getInputType()|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					}
					
					// Capitalization flags are OR'd onto whatever type the steps above produced:
					// "s" sentences, "w" words, "ac" all characters.
					final String at = GenericViewController.getVarValueString(listItem, listItem, "at", "no");
					if (!at.equals("no")) {
						if (at.equals("s")) {
							description.setInputType(description.getInputType()|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
						}else if (at.equals("w")) {
							description.setInputType(description.getInputType()|InputType.TYPE_TEXT_FLAG_CAP_WORDS);
						}else if (at.equals("ac")) {
							description.setInputType(description.getInputType()|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
						}
					}
					// "no" adds the no-suggestions flag and "yes" the auto-correct flag; "default"
					// or anything else leaves the type unchanged.
					String act = GenericViewController.getVarValueString(listItem, listItem, "act", "default");
					if (!act.equals("default")) {
						if (act.equals("no")) {
							description.setInputType(description.getInputType()|
									InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS 
									);
						}else if (act.equals("yes")) {
							description.setInputType(description.getInputType()|InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
						}
					}
					// "0" and "6" both give a Done key, "1" Go, "3" Next, "4" Search and "5" Send.
					// Any other value, such as "2", leaves the EditText's default IME action.
					final String kdbt = GenericViewController.getVarValueString(listItem, listItem, "kdbt", "0");
					if (kdbt.equals("0") || kdbt.equals("6")) { 
						description.setImeOptions(EditorInfo.IME_ACTION_DONE);
					}else if (kdbt.equals("1")) {
						description.setImeOptions(EditorInfo.IME_ACTION_GO);
					}else if (kdbt.equals("3")) {
						description.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					}else if (kdbt.equals("4")) {
						description.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
					}else if (kdbt.equals("5")) {
						description.setImeOptions(EditorInfo.IME_ACTION_SEND);
					}
					// Every keystroke writes the whole current text to storage, so the stored
					// value always matches the field. afterTextChanged marks the row saved.
					description.addTextChangedListener(new TextWatcher(){
						 public void onTextChanged(CharSequence s, int start, int before, int count){
							 	UtilitiesClass.putDataToGID(formView.gid, key,  String.valueOf(s));
						     }

						    public void beforeTextChanged(CharSequence s, int start, int count, int after){
						     }

						    public void afterTextChanged(Editable s){
						    	listItem.put("saved", "yes");
						     }
						});
					
					
					// Any IME action hides the keyboard and runs the row's action when the map has
					// an "a" entry. Returning true consumes the action, so Next does not move
					// focus by itself.
					description.setOnEditorActionListener(new OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							InputMethodManager mgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
							if(listItem.containsKey("a"))
							{
								ActionManager newAction = new ActionManager();
								newAction.performAction(newAction.actionFromDictionary(listItem), formView);
							}
							return true;
						}});
					// With "sel" set to "yes", a synthetic down/up touch at (0,0) is dispatched
					// 200 ms later. The delay lets the field be attached and laid out before the
					// tap.
					if(GenericViewController.getVarValueString(listItem, listItem, "sel", "no").equals("yes"))
					{
						Handler handler = new Handler();
					    handler.postDelayed(new Runnable() {
					        public void run() {
					        	// simulate a tap so the field takes focus
					        	description.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
					        	description.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
					        }   
					    }, 200);	
						

						
					}
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					description.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					// Left, top and right padding come from "lpad", "tpad" and "rpad" through the
					// ratio lookup; the bottom padding is always 0.
					description.setPadding(GenericViewController.getVarValueIntegerRatio(listItem, listItem, "lpad", 10),GenericViewController.getVarValueIntegerRatio(listItem, listItem, "tpad", 0),GenericViewController.getVarValueIntegerRatio(listItem, listItem, "rpad", 10),0);
					holder.descriptionLayout.addView(description);

				}
				else if (GenericViewController.getVarValueString(listItem, listItem, "type", "empty").equals("ta")) {		
					TextView title = new TextView(activity);			
					title.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem, "title", ""));
					title.setEllipsize(TextUtils.TruncateAt.END);
					title.setSingleLine(true);
					title.setMaxLines(1);
					title.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "nf", "defaultBold")));
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ns", 16));
					title.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nc", "000000")));
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					title.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					holder.nameLayout.addView(title);

					EditText description = new EditText(activity);				
					description.setHint(GenericViewController.getVarValueLocalizedString(listItem, listItem, "plh", ""));
					description.setText(GenericViewController.localizedString(UtilitiesClass.getDataFromGID(formView.gid, key, "")));
					description.setBackgroundColor(Color.TRANSPARENT);
					description.setHintTextColor(0xFFCCCCCC);
					description.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "df", "default")));
					description.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ds", 15));
					description.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "dc", "000000")));
					description.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "al", "r")));
					
					String kt = GenericViewController.getVarValueString(listItem, listItem, "kt", "alph");
					if (kt.equals("alph") || kt.equals("nap")) {
						if(GenericViewController.getVarValueString(listItem, listItem, "sec", "no").equals("yes"))
							description.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						// The multi-line flag is OR'd onto the text type: the plain default, or
						// the text password when "sec" is "yes".
						description.setInputType(description.getInputType()|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
						

					}
					else {
						if (kt.equals("nbp")) 
							description.setInputType(InputType.TYPE_CLASS_NUMBER);
						else if (kt.equals("decp")) {
							description.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						}
						if(GenericViewController.getVarValueString(listItem, listItem, "sec", "no").equals("yes"))
							description.setInputType(description.getInputType()|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					}
					
					final String at = GenericViewController.getVarValueString(listItem, listItem, "at", "no");
					if (!at.equals("no")) {
						if (at.equals("s")) {
							description.setInputType(description.getInputType()|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
						}else if (at.equals("w")) {
							description.setInputType(description.getInputType()|InputType.TYPE_TEXT_FLAG_CAP_WORDS);
						}else if (at.equals("ac")) {
							description.setInputType(description.getInputType()|InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
						}
					}
					String act = GenericViewController.getVarValueString(listItem, listItem, "act", "default");
					if (!act.equals("default")) {
						if (act.equals("no")) {
							description.setInputType(description.getInputType()|
									InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS 
									);
						}else if (act.equals("yes")) {
							description.setInputType(description.getInputType()|InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
						}
					}
					final String kdbt = GenericViewController.getVarValueString(listItem, listItem, "kdbt", "0");
					if (kdbt.equals("0") || kdbt.equals("6")) { 
						description.setImeOptions(EditorInfo.IME_ACTION_DONE);
					}else if (kdbt.equals("1")) {
						description.setImeOptions(EditorInfo.IME_ACTION_GO);
					}else if (kdbt.equals("3")) {
						description.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					}else if (kdbt.equals("4")) {
						description.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
					}else if (kdbt.equals("5")) {
						description.setImeOptions(EditorInfo.IME_ACTION_SEND);
					}
					description.addTextChangedListener(new TextWatcher(){
						 public void onTextChanged(CharSequence s, int start, int before, int count){
							 	UtilitiesClass.putDataToGID(formView.gid, key, String.valueOf(s));
						     }

						    public void beforeTextChanged(CharSequence s, int start, int count, int after){
						     }

						    public void afterTextChanged(Editable s){
						    	listItem.put("saved", "yes");
						     }
						});
					
					
					description.setOnEditorActionListener(new OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							InputMethodManager mgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
							if(listItem.containsKey("a"))
							{
								ActionManager newAction = new ActionManager();
								newAction.performAction(newAction.actionFromDictionary(listItem), formView);
							}
							return true;
						}});
					if(GenericViewController.getVarValueString(listItem, listItem, "sel", "no").equals("yes"))
					{
						
						
						// Here "sel" triggers performClick right away instead of the delayed
						// synthetic touch used by "tf".
						description.performClick();

					}
					
					// A "tah" entry fixes the text area height through the ratio lookup; without
					// it the area wraps its content.
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,listItem.get("tah")!=null?GenericViewController.getVarValueIntegerRatio(listItem, listItem, "tah", 0):LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					description.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					// Right padding here is the raw "dpad" integer, not passed through the ratio
					// lookup.
					description.setPadding(0,0,GenericViewController.getVarValueInteger(listItem, listItem, "dpad", 10),0);
					holder.descriptionLayout.addView(description);



				
				}
				else if (GenericViewController.getVarValueString(listItem, listItem, "type", "empty").equals("p") || GenericViewController.getVarValueString(listItem, listItem, "type", "empty").equals("mv")) {		
					view.setContentDescription("p");
					// The controller's gid is stored into the row map, which is handed to the
					// dialog through the listItem tag.
					listItem.put("gid", formView.gid);
					view.setTag(R.id.listItem, listItem);
					
					TextView title = new TextView(activity);			
					title.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem, "title", ""));
					title.setEllipsize(TextUtils.TruncateAt.END);
					title.setSingleLine(true);
					title.setMaxLines(1);
					title.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "nf", "defaultBold")));
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ns", 16));
					title.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nc", "000000")));
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					title.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					holder.nameLayout.addView(title);

					TextView description = new TextView(activity);
					
					ArrayList<String> titles = GenericViewController.getVarArrayString(listItem, listItem, "titles", null);
					ArrayList<String> values = GenericViewController.getVarArrayString(listItem, listItem, "values", null);
					ArrayList<String> titles2 = GenericViewController.getVarArrayString(listItem, listItem, "titles2", null);
					ArrayList<String> values2 = GenericViewController.getVarArrayString(listItem, listItem, "values2", null);
					// The stored value is turned back into a title by its position in "values".
					// For example, values ["a","b"] with titles ["One","Two"] and stored "b" give
					// dvpos 1 and the text "Two".
					String storedValue = UtilitiesClass.getDataFromGID(formView.gid, key,"");
					String content = "";
					int dvpos;
					// A stored value equal to "nv" means nothing is chosen: the text stays empty
					// and the tag is -1.
					if(storedValue.equals(GenericViewController.getVarValueString(listItem, listItem, "nv", "")))
					{

						view.setTag(R.id.dvpos, -1);
					}
					else {
						// A stored value not found in "values" also gives -1 and empty text; the
						// tag then holds -1 from indexOf.
						dvpos = values.indexOf(storedValue);
						content += (dvpos != -1 ? titles.get(dvpos) : "");


						view.setTag(R.id.dvpos, dvpos);

					}
					
					// A second list is used only when both "titles2" and "values2" exist. Its
					// value is read under "key2" and appended after " - ", as in "Red - Large".
					if(titles2 != null && values2 != null)
					{
						storedValue = UtilitiesClass.getDataFromGID(formView.gid, key2,"");

						dvpos = values2.indexOf(storedValue);
						content += (dvpos != -1 ? " - " + titles2.get(dvpos) : "");
						view.setTag(R.id.dv2pos, dvpos);
						
					}
					description.setText(GenericViewController.localizedString(content));
					description.setEllipsize(TextUtils.TruncateAt.END);
					description.setSingleLine(true);
					description.setMaxLines(1);
					description.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "df", "default")));
					description.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ds", 15));
					description.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "dc", "000000")));
					description.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "al", "r")));
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					description.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					description.setPadding(0,0,10,0);
					holder.descriptionLayout.addView(description);
					// The 20×20 accessory arrow is loaded only from the local copy of
					// "UITableNext.png"; the picker, date and image rows all set it up the same
					// way.
					holder.imgViewAccessory.setVisibility(View.VISIBLE);
					holder.imgViewAccessory.getLayoutParams().height = 20;
					holder.imgViewAccessory.getLayoutParams().width = 20;
					
					ImageRequest imgreq = new ImageRequest();
					imgreq.url = "UITableNext.png";
					imgreq.activity = false;
					imgreq.fadein = false;
					imgreq.backgroundLayout = holder.accessoryLayout;
					imgreq.imageView = holder.imgViewAccessory;
					imgreq.containerHeight = holder.imgViewAccessory.getLayoutParams().height;
					imgreq.containerWidth = holder.imgViewAccessory.getLayoutParams().width;
					imgreq.loadOnlyLocal = true;
					
					GlobalSettings.imageManager.getImage(activity, imgreq, false);
					
				}
				else if (GenericViewController.getVarValueString(listItem, listItem, "type", "empty").equals("dp")) {		
					view.setContentDescription("dp");
					listItem.put("gid", formView.gid);
					view.setTag(R.id.listItem, listItem);
					
					TextView title = new TextView(activity);			
					title.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem, "title", ""));
					title.setEllipsize(TextUtils.TruncateAt.END);
					title.setSingleLine(true);
					title.setMaxLines(1);
					title.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "nf", "defaultBold")));
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ns", 16));
					title.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nc", "000000")));
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					title.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					holder.nameLayout.addView(title);

					TextView description = new TextView(activity);
					
			
					// Shows the stored string as saved by mDateSetListener, already in the row's
					// "df" format.
					description.setText(GenericViewController.localizedString(UtilitiesClass.getDataFromGID(formView.gid, key,"")));
					description.setEllipsize(TextUtils.TruncateAt.END);
					description.setSingleLine(true);
					description.setMaxLines(1);
					description.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "df", "default")));
					description.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ds", 15));
					description.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "dc", "000000")));
					description.setGravity(UtilitiesClass.getTextAlignment(GenericViewController.getVarValueString(listItem, configs, "al", "r")));
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					description.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					description.setPadding(0,0,10,0);
					holder.descriptionLayout.addView(description);
					holder.imgViewAccessory.setVisibility(View.VISIBLE);
					holder.imgViewAccessory.getLayoutParams().height = 20;
					holder.imgViewAccessory.getLayoutParams().width = 20;
					
					ImageRequest imgreq = new ImageRequest();
					imgreq.url = "UITableNext.png";
					imgreq.activity = false;
					imgreq.fadein = false;
					imgreq.backgroundLayout = holder.accessoryLayout;
					imgreq.imageView = holder.imgViewAccessory;
					imgreq.containerHeight = holder.imgViewAccessory.getLayoutParams().height;
					imgreq.containerWidth = holder.imgViewAccessory.getLayoutParams().width;
					imgreq.loadOnlyLocal = true;
					
					GlobalSettings.imageManager.getImage(activity, imgreq, false);
					
				}
				else if (GenericViewController.getVarValueString(listItem, listItem, "type", "empty").equals("i")) {		
					view.setContentDescription("i");
					view.setTag(R.id.listItem, listItem);
					
					TextView title = new TextView(activity);			
					title.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem, "title", ""));
					title.setEllipsize(TextUtils.TruncateAt.END);
					title.setSingleLine(true);
					title.setMaxLines(1);
					title.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "nf", "defaultBold")));
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ns", 16));
					title.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nc", "000000")));
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					title.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					title.setPadding(GenericViewController.getVarValueIntegerRatio(listItem, listItem, "lpad", 0),0,GenericViewController.getVarValueIntegerRatio(listItem, listItem, "dpad", 0),0);
					holder.nameLayout.addView(title);

					ImageView description = new ImageView(activity);
					// A thumbnail is drawn only when the stored value under the key is non-empty.
					// The file is then read from the app files directory under a name equal to the
					// key.
					if(!UtilitiesClass.getDataFromGID(formView.gid, key,"").equals(""))
					{
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// The first decode reads only the dimensions. The second decode then uses
						// a sample size so that the thumbnail stays near the row height instead of
						// full size.
						opt.inJustDecodeBounds = true;
						opt.inDither=false;                     //Disable Dithering mode
						opt.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
						opt.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
						opt.inTempStorage=new byte[1024];
						Bitmap b = null;
						
						b = BitmapFactory.decodeFile(activity.getFilesDir() + "/" + key, opt);
						opt.inJustDecodeBounds = false;
						// The longer side divided by ch gives the sample size. For example,
						// 400×300 with ch 43 gives 400/43 = 9, which BitmapFactory rounds down to
						// 8. A square image, or one whose longer side fits within ch, decodes at
						// sample size 1.
						if(opt.outWidth > opt.outHeight && opt.outWidth > ch)
							opt.inSampleSize = opt.outWidth / ch;
						else if(opt.outHeight > opt.outWidth && opt.outHeight > ch)
							opt.inSampleSize = opt.outHeight / ch;
						else
							opt.inSampleSize = 1;
						
						b = BitmapFactory.decodeFile(activity.getFilesDir() + "/" + key, opt);
						description.setImageBitmap(b);
						// Asks the runtime for a collection after the decoded bitmap is in place.
						System.gc();
						
					}
					
					// The thumbnail is a ch×ch square on the right, matching the row height.
					relativeLayoutParams = new RelativeLayout.LayoutParams(ch, ch);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					description.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					description.setPadding(0,0,10,0);
					holder.descriptionLayout.addView(description);
					holder.imgViewAccessory.setVisibility(View.VISIBLE);
					holder.imgViewAccessory.getLayoutParams().height = 20;
					holder.imgViewAccessory.getLayoutParams().width = 20;
					
					ImageRequest imgreq = new ImageRequest();
					imgreq.url = "UITableNext.png";
					imgreq.activity = false;
					imgreq.fadein = false;
					imgreq.backgroundLayout = holder.accessoryLayout;
					imgreq.imageView = holder.imgViewAccessory;
					imgreq.containerHeight = holder.imgViewAccessory.getLayoutParams().height;
					imgreq.containerWidth = holder.imgViewAccessory.getLayoutParams().width;
					imgreq.loadOnlyLocal = true;
					
					GlobalSettings.imageManager.getImage(activity, imgreq, false);
				
				}
				else if (GenericViewController.getVarValueString(listItem, listItem, "type", "empty").equals("ts")) {	
					String tv = GenericViewController.getVarValueString(listItem, listItem, "tv", "1");
					final String fv = GenericViewController.getVarValueString(listItem, listItem, "fv", "0");
					String storedValue;
					// With "res" set to "yes", the stored value is cleared until the user first
					// toggles the switch. The empty value differs from "tv", so the switch starts
					// off, and later redraws keep the user's choice because "saved" is then "yes".
					if(GenericViewController.getVarValueString(listItem, listItem, "res", "no").equals("yes"))
					{
						if(GenericViewController.getVarValueString(listItem, listItem, "saved", "no").equals("no"))
						{			
							UtilitiesClass.putDataToGID(formView.gid, key, "");
						}
					}
					
					storedValue = UtilitiesClass.getDataFromGID(formView.gid, key, "");
					
					
					TextView title = new TextView(activity);			
					title.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem, "title", ""));
					title.setEllipsize(TextUtils.TruncateAt.END);
					title.setSingleLine(true);
					title.setMaxLines(1);
					title.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "nf", "defaultBold")));
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ns", 16));
					title.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nc", "000000")));
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					title.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					holder.nameLayout.addView(title);

					Switch toggleButton = new Switch(activity);						
					toggleButton.setTextOn(GenericViewController.getVarValueLocalizedString(listItem, listItem, "sot", "On"));
					toggleButton.setTextOff(GenericViewController.getVarValueLocalizedString(listItem, listItem, "soft", "Off"));
					// Any stored value other than "tv", including empty or "fv", shows the switch
					// as off.
					if(storedValue.equals(tv))
						toggleButton.setChecked(true);
					else
						toggleButton.setChecked(false);
					// The listener is attached after setChecked, so setting the initial state
					// writes nothing and does not mark the row saved.
					toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if(isChecked) {
								UtilitiesClass.putDataToGID(formView.gid, key, tv);
							}
							else
							{
								UtilitiesClass.putDataToGID(formView.gid, key, fv);
							}	
							listItem.put("saved", "yes");
						}
					});
					
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					toggleButton.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					toggleButton.setPadding(0,0,10,0);
					holder.descriptionLayout.addView(toggleButton);

				}
				else if (GenericViewController.getVarValueString(listItem, listItem, "type", "empty").equals("b")) {	
					holder.nameLayout.setVisibility(View.GONE);
					
					view.setContentDescription("b");
					view.setTag(R.id.listItem, listItem);
					
					
					TextView title = new TextView(activity);			
					title.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem, "title", ""));
					title.setEllipsize(TextUtils.TruncateAt.END);
					title.setSingleLine(true);
					title.setMaxLines(1);
					title.setTypeface(UtilitiesClass.fontNamed(activity, GenericViewController.getVarValueString(listItem, configs, "nf", "defaultBold")));
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, GenericViewController.getVarValueInteger(listItem, configs, "ns", 16));
					title.setTextColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(listItem, configs, "nc", "000000")));
					relativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					relativeLayoutParams.addRule(UtilitiesClass.getAlignmentGrid(GenericViewController.getVarValueString(listItem, configs, "ta", "c")));
					relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					title.setLayoutParams(relativeLayoutParams);
					relativeLayoutParams = null;
					holder.descriptionLayout.addView(title);
					
					((RelativeLayout)holder.mainLayout.getParent()).setPadding(GenericViewController.getIntegerRatio(10), GenericViewController.getIntegerRatio(10), GenericViewController.getIntegerRatio(10),GenericViewController.getIntegerRatio(10));
					
				}			
			}
		}
		else
		{
			// Fallback for maps without "type": a full-width Button with the row's title. No click
			// handling is set on it here.
			holder.nameLayout.setVisibility(View.GONE);
			Button button = new Button(activity);
			button.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			button.setText(GenericViewController.getVarValueLocalizedString(listItem, listItem, "title", ""));
			holder.descriptionLayout.addView(button);
		}

		return view;
	}
	
	/**
	 * setCornerRadii takes four x/y pairs, in order: top-left, top-right, bottom-right,
	 * bottom-left. "first" rounds only the top corners by 10, "last" only the bottom ones, and
	 * "middle" none. Any other value, such as "single", rounds all four.
	 */
	public float[] getGroupedCornerType(String type)
	{
		if(type.equals("first"))
			return new float[]{10,10,10,10,0,0,0,0};
		else if(type.equals("middle"))
			return new float[]{0,0,0,0,0,0,0,0};
		else if(type.equals("last"))
			return new float[]{0,0,0,0,10,10,10,10};
		else
			return new float[]{10,10,10,10,10,10,10,10};
	}
	
	/**
	 * An explicit "csc" color in configs wins. Otherwise the separator uses
	 * UtilitiesClass.ContrastColor of the "bc" color, which defaults to white.
	 */
	public int getCellSeparatorColor()
	{
		if(configs.get("csc") != null)
			return UtilitiesClass.getColorFromString(configs.get("csc").toString());
		else 
			return 	UtilitiesClass.ContrastColor(UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs,configs,"bc","ffffff")));
	}
	
}
