package com.minevel.GenericViews;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.CustomMenu;
import com.minevel.Views.CustomMenuItem;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base view for every generated screen. Action names from the configuration are dispatched to the
 * public methods below, each taking the raw argument list. It also keeps the navigation bar and
 * toolbar buttons in step with their swap state.
 */
public abstract class GenericViewController extends RelativeLayout implements DataSourceDelegate, CustomMenu.OnMenuItemSelectedListener
{
    // MainActivity
    public static MainActivity parentActivity;
    
    // Actionbar layout & data
    RelativeLayout navigationBarLayout, mainNavigationBarLayout;
    LinearLayout rightNavigation, centerInCenterNavigation, leftNavigation;
    TextView navigationBarTitle;
    
    // GenericViewController data properties
    public HashMap<String, Object> configs = null;
    /**
     * Indexed by position; selectedItem and getElement address this list.
     */
    public ArrayList<HashMap<String, Object>> elements;
    public boolean isModal = false;
    boolean locationRequestData = false, ignoreNavigationConfigs = false;
    /**
     * -1 means no item is selected; s_d_ and mprpq do nothing while it stays negative.
     */
    public int selectedItem = -1;
    ArrayList<HashMap<String, Object>> toolBarButtons = null, navBarButtons = null;
    ArrayList<CustomMenuItem> toolBarMenuItems = null;
    /**
     * Reused as-is by refresh and qrefresh, so a reload asks for the same accuracy as the original
     * load.
     */
    int locationRequestAccuracy = 2;
    public String paramXml, avi;
    /**
     * Re-sent on every refresh so the reloaded page gets the same posted data.
     */
    HashMap<String, Object> attachedRequestData = null;
    public WidgetViewController widgetParent = null;
    
    /** Adds and executes a swap for the given button
     * @param buttonName - Button identifier
     */
    public void addSwap(String buttonName){
        // The toolbar loop reads toolBarMenuItems by the same index as toolBarButtons, so both
        // lists must stay parallel and equally long.
        if(toolBarButtons != null && toolBarMenuItems != null){
            for(int i = 0; i < toolBarButtons.size(); i++){
                HashMap<String, Object> tempButton = toolBarButtons.get(i);
                CustomMenuItem cmi = toolBarMenuItems.get(i);
                // Buttons are matched on their "a" value. Every button with that value is swapped,
                // not just the first one.
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    cmi.setCaption(getVarValueString(tempButton, tempButton, "t2", ""));
                    cmi.setImageLink(getVarValueString(tempButton, tempButton, "i2", null));
                }
                
                cmi.addSwap();
            }
        }
        
        for(int i = 0; i < navBarButtons.size(); i++){
            HashMap<String, Object> tempButton = navBarButtons.get(i);
            if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                RelativeLayout button;
                int buttonID = getInteger(tempButton, "buttonID");
                
                // Navigation buttons are found by the Integer tag stored under "buttonID",
                // searching left, then center, then right. A button in none of them leaves button
                // null.
                if(leftNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)leftNavigation.findViewWithTag(buttonID);
                else if(centerInCenterNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)centerInCenterNavigation.findViewWithTag(buttonID);
                else
                    button = (RelativeLayout)rightNavigation.findViewWithTag(buttonID);
                
                if(button.findViewById(android.R.id.icon) != null && tempButton.get("i2") != null)
                    GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i2").toString(), (ImageView)button.findViewById(android.R.id.icon), true), false);
                
                if(button.findViewById(android.R.id.text1) != null && tempButton.get("t2") != null)
                    ((TextView)button.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t2").toString()));
                
                // Swap state for navigation buttons lives in the button map as the string "true"
                // or "false". toggleSwap reads it back, treating a missing value as "false".
                tempButton.put("swapped", "true");
            }
        }
    }
    
    /** Removes an existing swap for the given button
     * @param buttonName - Button identifier
     */
    public void removeSwap(String buttonName){
        if(toolBarButtons != null && toolBarMenuItems != null){
            for(int i = 0; i < toolBarButtons.size(); i++){
                HashMap<String, Object> tempButton = toolBarButtons.get(i);
                CustomMenuItem cmi = toolBarMenuItems.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    cmi.setCaption(getVarValueLocalizedString(tempButton, tempButton, "t", ""));
                    cmi.setImageLink(getVarValueString(tempButton, tempButton, "i", null));
                }
                
                cmi.removeSwap();
            }
        }
        
        for(int i = 0; i < navBarButtons.size(); i++){
            HashMap<String, Object> tempButton = navBarButtons.get(i);
            if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                RelativeLayout button;
                int buttonID = getInteger(tempButton, "buttonID");
                
                if(leftNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)leftNavigation.findViewWithTag(buttonID);
                else if(centerInCenterNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)centerInCenterNavigation.findViewWithTag(buttonID);
                else
                    button = (RelativeLayout)rightNavigation.findViewWithTag(buttonID);
                
                if(button.findViewById(android.R.id.icon) != null && tempButton.get("i") != null)
                    GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i").toString(), (ImageView)button.findViewById(android.R.id.icon), true), false);
                
                if(button.findViewById(android.R.id.text1) != null && tempButton.get("t") != null)
                    ((TextView)button.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                
                // Resets the string flag that toggleSwap checks, so a later toggle swaps again.
                tempButton.put("swapped", "false");
            }
        }
    }
    
    /** If swapped, removes the existing swap, else adds the given swap for the given button
     * @param buttonName - Button identifier
     */
    public void toggleSwap(String buttonName){
        if(toolBarButtons != null && toolBarMenuItems != null){
            for(int i = 0; i < toolBarButtons.size(); i++){
                HashMap<String, Object> tempButton = toolBarButtons.get(i);
                CustomMenuItem cmi = toolBarMenuItems.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    // Toolbar items track their own swap state, unlike navigation buttons, which
                    // use the "swapped" entry in the map.
                    if(cmi.getSwapState()){
                        cmi.setCaption(getVarValueLocalizedString(tempButton, tempButton, "t", ""));
                        cmi.setImageLink(getVarValueString(tempButton, tempButton, "i", null));
                        
                        cmi.removeSwap();
                    }else{
                        cmi.setCaption(getVarValueLocalizedString(tempButton, tempButton, "t2", ""));
                        cmi.setImageLink(getVarValueString(tempButton, tempButton, "i2", null));
                        
                        cmi.addSwap();
                    }
                }
            }
        }
        
        for(int i = 0; i < navBarButtons.size(); i++){
            HashMap<String, Object> tempButton = navBarButtons.get(i);
            if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                RelativeLayout button;
                int buttonID = getInteger(tempButton, "buttonID");
                
                if(leftNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)leftNavigation.findViewWithTag(buttonID);
                else if(centerInCenterNavigation.findViewWithTag(buttonID) != null)
                    button = (RelativeLayout)centerInCenterNavigation.findViewWithTag(buttonID);
                else
                    button = (RelativeLayout)rightNavigation.findViewWithTag(buttonID);
                
                // No swap active - activate it
                if(getVarValueString(tempButton, tempButton, "swapped", "false").equals("false")){
                    if(button.findViewById(android.R.id.icon) != null && tempButton.get("i2") != null)
                        GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i2").toString(), (ImageView)button.findViewById(android.R.id.icon), true), false);
                    
                    if(button.findViewById(android.R.id.text1) != null && tempButton.get("t2") != null)
                        ((TextView)button.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t2").toString()));
                    
                    tempButton.put("swapped", "true");
                    
                // Swap is active - remove it
                }else{
                    if(button.findViewById(android.R.id.icon) != null && tempButton.get("i") != null)
                        GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i").toString(), (ImageView)button.findViewById(android.R.id.icon), true), false);
                    
                    if(button.findViewById(android.R.id.text1) != null && tempButton.get("t") != null)
                        ((TextView)button.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                    
                    tempButton.put("swapped", "false");
                }
            }
        }
    }
    
    /**
     * Returns the element found at the given index
     * @param i - Index of the element
     * @return Returns null if there's no object at the given index
     */
    public HashMap<String, Object> getElement(int i){
        // Returns null for any index outside 0..size-1, including the -1 "nothing selected" value.
        return i >= 0 && i <= elements.size() - 1 ? elements.get(i) : null;
    }
    
    /**
     * Called before the actual navigation event. Can cancel navigation 
     * @return Return false if you wish to cancel the navigation event
     */
    public boolean shouldStartNavigation(){
        return true;
    }
    
    /**
     * Overriden in subclasses when special behavior is required when passing data to a page
     * @return Returns a hash containing the passed in data
     */
    public HashMap<String, Object> passData(){
        return null;
    }
    
    /**
     * Sets the title of the navigation bar
     * @param navigationBarTitle - The title to be set on the navigationbar
     */
    public void setNavigationBarTitle(String navigationBarTitle){
        if(this.navigationBarTitle != null)
            this.navigationBarTitle.setText(navigationBarTitle);
    }
    
    /**
     * Navigates to the navigation arguments given as an array of strings.
     * @param args - The navigation arguments passed in as an array of strings <resource_identifier> [data] [form_identifier] [animation] [accuracy]
     * @param locationBased - Location-based navigation request: true for sending location-based request, false for not sending it
     * @param navType - The type of navigation: 1 Push, 2 Modal, 3 Replace, 4 ReplaceAll
     */
    public void navigateWithArguments(ArrayList<String> args, boolean locationBased, int navType){
        // The shouldStartNavigation veto is consulted only when configs has validate = "yes".
        // Otherwise navigation always proceeds.
        if(!getVarValueString(configs, configs, "validate", "no").equals("yes") || shouldStartNavigation()){
            if(args.size() == 0){
                UtilitiesClass.DebugLog("No navigation URL given!");
                return;
            }
            
            String paramsXml = args.get(0);
            HashMap<String, Object> data = new HashMap<String, Object>();
            
            // Positions are fixed: 0 resource, 1 data, 2 form id, 3 animation, 4 accuracy. A null
            // entry counts as absent.
            if(args.size() > 1 && args.get(1) != null)
                data.put("data", args.get(1));
            
            // An explicit form id in args replaces the screen's own "gid" form.
            if(args.size() > 2 && args.get(2) != null)
                data.putAll(UtilitiesClass.dataForForm(parentActivity, args.get(2)));
            else if(configs.get("gid") != null)
                data.putAll(UtilitiesClass.dataForForm(parentActivity, getString(configs, "gid")));
            
            if(GlobalSettings.isIML)
                data.put("client", "minevel");
            // An empty map is sent as null so the request carries no data. With isIML set the map
            // is never empty.
            if(data.size() == 0)
                data = null;
            
            // Accuracy defaults to "1" when args give none. getAccuracy turns the string into the
            // request value.
            String animationType = null, desiredAccuracy = "1";
            if(args.size() > 3)
                animationType = args.get(3);
            
            if(args.size() > 4 && args.get(4) != null)
                desiredAccuracy = args.get(4);
            
            NavigatorController nav = new NavigatorController(parentActivity);
            DataSource.DataRequest request = new DataSource.DataRequest();
            request.resource = paramsXml;
            request.data = data;
            request.sendLocation = locationBased;
            request.accuracy = UtilitiesClass.getAccuracy(desiredAccuracy);
            
            nav.animation = animationType;
            nav.request = request;
            nav.delegate = this;
            nav.isModal = isModal;
            // Any navType outside 1..4 builds the request but never starts it.
            switch(navType){
                case 1:
                    nav.navigate();
                    break;
                case 2:
                    nav.modal();
                    break;
                case 3:
                    nav.replace();
                    break;
                case 4:
                    nav.replaceAll();
                    break;
            }
        }
    }
    
    public void closeModal(final ArrayList<String> args){
        parentActivity.closeModal();
    }
    
    public void alert_(final ArrayList<String> args){
        // Posted to the UI thread so alert_ can be called from any thread. Dialogs must be built
        // and shown on the main thread.
        parentActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(parentActivity).create();
                alertDialog.setMessage(localizedString(args.get(0)));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, localizedString("Ok"), new DialogInterface.OnClickListener() {
                    // The empty listener still gives the dialog an Ok button, and AlertDialog
                    // dismisses itself on click.
                    public void onClick(DialogInterface dialog, int which){     }
                });
                alertDialog.show();
            }
        });
    }
    
    public void s_d_(ArrayList<String> args){
        if(selectedItem >= 0)
            p_(args);
    }
    
    public void s_(ArrayList<String> args){
        s_d_(args);
    }
    
    public void p_(ArrayList<String> args){
        navigateWithArguments(args, false, 1);
    }
    
    public void pl_(ArrayList<String> args){
        navigateWithArguments(args, true, 1);
    }
    
    /**
     * Keeps only the resource. Nulls at positions 1 and 2 mean no data is sent, and the form falls
     * back to the screen's "gid". The null at 3 leaves the animation unset.
     */
    public void p_a_(ArrayList<String> args){
        ArrayList<String> params = new ArrayList<String>();
        params.add(args.get(0));
        params.add(null);
        params.add(null);
        if(args.size() > 1)
            params.add(null);
        
        navigateWithArguments(params, false, 1);
    }
    
    public void r_(ArrayList<String> args){
        navigateWithArguments(args, false, 3);
    }
    
    public void rl_(ArrayList<String> args){
        navigateWithArguments(args, true, 3);
    }
    
    public void ra_(ArrayList<String> args){
        navigateWithArguments(args, false, 4);
    }
    
    public void ral_(ArrayList<String> args){
        navigateWithArguments(args, true, 4);
    }
    
    public void m_(ArrayList<String> args){
        navigateWithArguments(args, false, 2);
    }
    
    public void ml_(ArrayList<String> args){
        navigateWithArguments(args, true, 2);
    }
    
    public void refresh(ArrayList<String> args) {
        DataSource.DataRequest dataRequest = new DataSource.DataRequest();
        dataRequest.resource = paramXml;
        // forceRefresh makes the request reload even if the resource was already loaded. The
        // resource, data and location settings are the ones this screen was opened with.
        dataRequest.forceRefresh = true;
        if(attachedRequestData != null)
            dataRequest.data = attachedRequestData;
        dataRequest.sendLocation = locationRequestData;
        dataRequest.accuracy = locationRequestAccuracy;
        
        new DataSource(this, dataRequest);
    }
    
    /**
     * Same as refresh but with showHud off, so the reload runs without a progress indicator.
     */
    public void qrefresh(ArrayList<String> args){
        DataSource.DataRequest dataRequest = new DataSource.DataRequest();
        dataRequest.showHud = false;
        dataRequest.resource = paramXml;
        dataRequest.forceRefresh = true;
        if(attachedRequestData != null)
            dataRequest.data = attachedRequestData;
        dataRequest.sendLocation = locationRequestData;
        dataRequest.accuracy = locationRequestAccuracy;
        
        new DataSource(this, dataRequest);
    }
    
    public void pidsaved(ArrayList<String> args){
        // Stored as the string "true", not a boolean. Code that reads it must use getString.
        GlobalSettings.sharedPreferences.edit().putString("pushNotificationsActivated", "true").commit();
    }
    
    public void installsaved(ArrayList<String> args){
        // Stored as a boolean, unlike pushNotificationsActivated.
        GlobalSettings.sharedPreferences.edit().putBoolean("installsaved", true).commit();
    }
    
    public void url_(ArrayList<String> args) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(args.get(0)));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        parentActivity.startActivity(browserIntent);
    }
    
    public void surl_(ArrayList<String> args){
        // Defaults go in before putAll(configs), so the current screen's values override them. tlv
        // is written afterwards and is always "yes".
        HashMap<String, Object> viewConfigs = new HashMap<String, Object>();
        viewConfigs.put("title", "Profile");
        viewConfigs.put("rtitle", "yes");
        viewConfigs.put("show", "url");
        viewConfigs.putAll(configs);
        viewConfigs.put("tlv", "yes");
        
        ArrayList<HashMap<String, Object>> viewElements = new ArrayList<HashMap<String,Object>>();
        HashMap<String, Object> temp = new HashMap<String, Object>();
        temp.put("url", args.get(0));
        viewElements.add(temp);
        
        // Each button uses "a" as its action key, which the WebViewController is expected to
        // handle. Captions are localized here.
        ArrayList<HashMap<String, Object>> viewButtons = new ArrayList<HashMap<String,Object>>();
        HashMap<String, Object> btn = new HashMap<String, Object>();
        btn.put("a", "b");
        btn.put("p", "t");
        btn.put("t", localizedString("Back"));
        btn.put("br", "yes");
        viewButtons.add(btn);
        
        HashMap<String, Object> btn1 = new HashMap<String, Object>();
        btn1.put("a", "f");
        btn1.put("p", "t");
        btn1.put("t", localizedString("Forward"));
        btn1.put("br", "yes");
        viewButtons.add(btn1);
        
        HashMap<String, Object> btn2 = new HashMap<String, Object>();
        btn2.put("a", "r");
        btn2.put("p", "t");
        btn2.put("t", localizedString("Reload"));
        btn2.put("br", "yes");
        viewButtons.add(btn2);
        
        WebViewController profileView = new WebViewController(parentActivity);
        profileView.configs = viewConfigs;
        profileView.elements = viewElements;
        profileView.buttons = viewButtons;
        
        parentActivity.push(profileView);
    }
    
    public void sms_b_(ArrayList<String> args){
        // Needs at least two args even when no body is wanted; sms_ covers the number-only case.
        String body = args.get(1);
        
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + args.get(0)));
        // An empty body is left out, so the SMS app opens with a blank message.
        if(body != null && body.length() > 0)
            intent.putExtra("sms_body", body);
        intent.putExtra("compose_mode", true);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        parentActivity.startActivity(intent);
    }
    
    public void sms_(ArrayList<String> args){
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:" + args.get(0)));
        intent.putExtra("compose_mode", true);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        parentActivity.startActivity(intent);
    }
    
    public void e_t_b_(ArrayList<String> args){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{args.get(0)});
        intent.putExtra(Intent.EXTRA_SUBJECT, args.get(1));
        // args[2] is parsed as HTML, so plain text with markup characters may render differently.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(args.get(2)));
            
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // The chooser lets the user pick a mail app. If none can handle the intent, the toast
            // below is shown instead of a crash.
            parentActivity.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(parentActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    
    public void e_t_(ArrayList<String> args){
        // The empty "mailto:" URI limits the chooser to mail apps; the recipient comes from
        // EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{args.get(0)});
        intent.putExtra(Intent.EXTRA_SUBJECT, args.get(1));
        
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            parentActivity.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(parentActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    
    public void e_(ArrayList<String> args){
        Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{args.get(0)});
            
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            parentActivity.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(parentActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    
    public void call_(ArrayList<String> args){
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // Spaces are removed before building the tel: URI. ACTION_CALL dials at once and needs the
        // CALL_PHONE permission.
        callIntent.setData(Uri.parse("tel:" + args.get(0).replace(" ", "")));
        
        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        parentActivity.startActivity(callIntent);
    }
    
    public void pop(ArrayList<String> args){
        // Inside a widget the widget handles the pop, unless ignoreNavigationConfigs makes this
        // screen use the activity stack. The activity is only told to go back when its stack is
        // non-empty.
        if(widgetParent != null && !ignoreNavigationConfigs)
            widgetParent.pop(this);
        else if(parentActivity.viewStack != null && parentActivity.viewStack.size() > 0)
            parentActivity.onBackPressed();
    }
    
    public void poptr(ArrayList<String> args){
        if(widgetParent != null && !ignoreNavigationConfigs)
            widgetParent.poptr(avi);
        else if(parentActivity.viewStack != null && parentActivity.viewStack.size() > 0)
            parentActivity.poptr();
    }
    
    /**
     * Clears and rebuilds the navigation bar buttons
     */
    public void toggleEQWButton(){
        // Left buttons are only cleared when a navigation bar layout exists.
        if(navigationBarLayout != null)
            leftNavigation.removeAllViews();
        
        // The center slot is cleared only when "nbl" is set and no title is configured. Otherwise
        // the center content is kept.
        if(configs.get("nbl") != null && configs.get("title") == null)
            centerInCenterNavigation.removeAllViews();
        
        rightNavigation.removeAllViews();
        
        if(navBarButtons != null)
            addNavigationbarButtons();
        
        // postInvalidate allows this call from outside the UI thread.
        mainNavigationBarLayout.postInvalidate();
    }
    
    public void mpaaq(ArrayList<String> args){
        // Passes the whole elements list. false here versus true in mpraq is the only difference
        // between the two add variants.
        GlobalSettings.mediaController.addSongs(elements, false);
    }
    
    public void mpaa(ArrayList<String> args){
        mpaaq(args);
        // mpaa and mpra queue the songs, then call tmp(null).
        tmp(null);
    }
    
    public void mpraq(ArrayList<String> args){
        GlobalSettings.mediaController.addSongs(elements, true);
    }
    
    public void mpra(ArrayList<String> args){
        mpraq(args);
        tmp(null);
    }
    
    public void mprpq(ArrayList<String> args){
        mpraq(args);
        // Plays by selectedItem, the index into elements, and only when an item is selected.
        if(selectedItem >= 0)
            GlobalSettings.mediaController.playSong(selectedItem);
    }
}
