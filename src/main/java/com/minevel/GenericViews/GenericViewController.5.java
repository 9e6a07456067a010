package com.minevel.GenericViews;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.CustomMenu;
import com.minevel.Views.CustomMenuItem;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base screen for config-driven views. Settings come from the configs map under short keys, and
 * button definitions are maps read through the same getVarValue helpers. onStop releases the views
 * and nulls the references, so posted runnables must tolerate null fields.
 */
public abstract class GenericViewController extends RelativeLayout implements DataSourceDelegate, CustomMenu.OnMenuItemSelectedListener {

    public static MainActivity parentActivity = null;
    public int width;
    public int height;
    public HashMap<String, Object> configs = null;
    public ActionManager.Action genericAction;
    public WidgetViewController widgetParent = null;
    public GenericViewController parent;
    RelativeLayout navigationBarLayout;
    RelativeLayout mainNavigationBarLayout;
    ImageView navigationBarImage = null;
    public RelativeLayout backgroundLayout;
    ArrayList<HashMap<String, Object>> toolBarButtons = null;
    ArrayList<HashMap<String, Object>> navBarButtons = null;
    ArrayList<HashMap<String, Object>> buttons;
    public CustomMenu mMenu = null;
    ArrayList<CustomMenuItem> toolBarMenuItems = null;
    VideoView vv;
    LinearLayout leftNavigation;
    LinearLayout rightNavigation;
    LinearLayout centerInCenterNavigation;
    View titleBarSeparator;
    View childView;
    /**
     * Requires toolBarButtons and mMenu to be set. Item ids are the list index plus one, so id 0
     * is never used. MenuItemSelectedEvent subtracts one to find the button again, so
     * toolBarButtons must keep its order after this runs.
     */
    private void loadMenuItems() {
        toolBarMenuItems = new ArrayList<CustomMenuItem>();
        //create the menu
        for (int i = 0; i < toolBarButtons.size(); i++) {
            HashMap<String, Object> tempButton = toolBarButtons.get(i);
            CustomMenuItem cmi = new CustomMenuItem();
            cmi.setCaption(getVarValueLocalizedString(tempButton, tempButton, "t", ""));
            cmi.setImageLink(getVarValueString(tempButton, tempButton, "i", null));
            cmi.setBordered(getVarValueString(tempButton, tempButton, "br", "no"));
            // Colour falls back from the button's "tc" to the screen's "nbt", and then to 6e85a2.
            cmi.setBackgroundColor(getVarValueString(tempButton, tempButton, "tc", getVarValueString(configs,
                    configs, "nbt", "6e85a2")));
            cmi.setId(i + 1);
            toolBarMenuItems.add(cmi);
        }
        mMenu.setMenuItems(toolBarMenuItems);
    }
    @Override
    public void MenuItemSelectedEvent(CustomMenuItem selection) {
        ActionManager newAction = new ActionManager();
        // Relies on the id being index plus one. Item id 3 runs the action of
        // toolBarButtons.get(2).
        newAction.performAction(newAction.actionFromDictionary(toolBarButtons.get(selection.getId() - 1)), this);
    }
    /**
     * Drops the background drawable's callback before dropping the drawable, so it no longer
     * points back at the image view. After this, backgroundLayout, vv and the parent links are
     * null.
     */
    public void onStop() {
        onPause();
        this.childView = null;
        if (backgroundLayout != null) {
            if (backgroundLayout.findViewById(R.id.backgroundImage) != null) {
                ImageView bi = (ImageView) backgroundLayout.findViewById(R.id.backgroundImage);
                if (bi.getBackground() != null) {
                    bi.getBackground().setCallback(null);
                    bi.setBackgroundDrawable(null);
                }
                bi.setImageBitmap(null);
            }
            backgroundLayout.removeAllViews();
            backgroundLayout = null;
        }
        vv = null;
        parent = null;
        widgetParent = null;
        genericAction = null;
        removeAllViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A square display counts as portrait, because only height less than width sets landscape.
        if(GlobalSettings.display.getHeight() < GlobalSettings.display.getWidth()){
        	GlobalSettings.currentOrientationIsLandscape = true;
        }else{
        	GlobalSettings.currentOrientationIsLandscape = false;
        }
        // viewRotated dereferences navigationBarLayout, so it is skipped for screens without a
        // navigation bar.
        if (navigationBarLayout != null) {
            viewRotated();
        }
        if (GlobalSettings.audioManager!=null && GlobalSettings.audioManager.isShowing()) {
            GlobalSettings.audioManager.resizeFit();
        }
        // Runs the configured "port" or "land" alternative action, if one exists, after the
        // orientation flag is updated.
        if(!GlobalSettings.currentOrientationIsLandscape){
        	ActionManager newAction = new ActionManager();
    		ActionManager.Action porta = newAction.alternativeActionFromDictionaryWithPrefix(configs, "port");
    		if(porta != null){
    			newAction.performAction(porta, this);
    		}
        }else{
        	ActionManager newAction = new ActionManager();
    		ActionManager.Action landa = newAction.alternativeActionFromDictionaryWithPrefix(configs, "land");
    		if(landa != null){
    			newAction.performAction(landa, this);
    		}
        }
        if (GlobalSettings.tabBarView != null) {
            GlobalSettings.tabBarView.fitTabs(GlobalSettings.display);
        }

        // Posted so the menu is fitted after the next layout pass, when
        // backgroundLayout.getWidth() reflects the new orientation. Both fields are checked again
        // because onStop may null them before the runnable runs.
        this.post(new Runnable() {
            public void run() {
                if (mMenu != null && backgroundLayout != null) {
                    mMenu.fitItems(backgroundLayout.getWidth());
                }
            }
        });
    }

    /**
     * Bar height is 38 units in landscape and 44 in portrait, scaled by ratioForImages. With a
     * ratio of 1.5 that gives 57 and 66 pixels, truncated toward zero.
     */
    public void viewRotated() {
        int height;
        if (GlobalSettings.currentOrientationIsLandscape)
            height = (int) (38.0f * GlobalSettings.ratioForImages);
        else
            height = (int) (44.0f * GlobalSettings.ratioForImages);
        navigationBarLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        // Posted so the new layout params are applied before the image is swapped. The configs
        // lookups need configs to be non-null.
        navigationBarLayout.post(new Runnable() {
            public void run() {
                // Portrait uses the "nbi" image and "nbic" cap, and landscape uses "nbil" and
                // "nbilc". The old image view is detached and its drawables released before a new
                // one replaces it.
                if (!GlobalSettings.currentOrientationIsLandscape && configs.get("nbi") != null) {
                    if (navigationBarImage != null) {
                        navigationBarLayout.removeView(navigationBarImage);
                        if (navigationBarImage.getBackground() != null) {
                            navigationBarImage.getBackground().setCallback(null);
                            navigationBarImage.setBackgroundDrawable(null);
                        }
                        navigationBarImage.setImageBitmap(null);
                        navigationBarImage = null;
                    }
                    navigationBarImage = new ImageView(parentActivity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    navigationBarImage.setLayoutParams(params);
                    ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
                    if(GlobalSettings.currentOrientationIsLandscape){
                    	imgreq.height = (int) (38.0f * GlobalSettings.ratioForImages);
                    	imgreq.width = GlobalSettings.display.getWidth();
                    }else{
                    imgreq.height = (int) (44.0f * GlobalSettings.ratioForImages);
                    imgreq.width = GlobalSettings.display.getWidth();
                    }
                    imgreq.url = getString(configs, "nbi");
                    imgreq.activity = false;
                    imgreq.fadein = false;
                    imgreq.backgroundLayout = navigationBarLayout;
                    imgreq.backgroundColor = UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "bc", "ffffff"));
                    imgreq.imageView = navigationBarImage;
                    // A nonzero cap stretches the image from that left cap with no top cap. Zero
                    // or absent falls back to content mode "stf".
                    if (getVarValueInteger(configs, configs, "nbic", 0) != 0) {
                        imgreq.leftCap = getVarValueInteger(configs, configs, "nbic", 0);
                        imgreq.topCap = 0;
                    } else
                        imgreq.contentMode = "stf";
                    GlobalSettings.imageManager.getImage(parentActivity, imgreq, true);
                    if (getVarValueString(configs, configs, "nbtl", "no").equals("yes")) {
                        // 190 out of 255 makes the bar image partly transparent when "nbtl" is
                        // "yes".
                        navigationBarImage.setAlpha(190);
                    }
                    // The image is added last, so the title layout and separator are brought back
                    // in front of it.
                    navigationBarLayout.addView(navigationBarImage);
                    navigationBarLayout.bringChildToFront(mainNavigationBarLayout);
                    navigationBarLayout.bringChildToFront(titleBarSeparator);
                    navigationBarLayout.bringToFront();
                } else if (GlobalSettings.currentOrientationIsLandscape && configs.get("nbil") != null) {
                    if (navigationBarImage != null) {
                        navigationBarLayout.removeView(navigationBarImage);
                        if (navigationBarImage.getBackground() != null) {
                            navigationBarImage.getBackground().setCallback(null);
                            navigationBarImage.setBackgroundDrawable(null);
                        }
                        navigationBarImage.setImageBitmap(null);
                        navigationBarImage = null;
                    }
                    navigationBarImage = new ImageView(parentActivity);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    navigationBarImage.setLayoutParams(params);
                    ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
                    if(GlobalSettings.currentOrientationIsLandscape){
                    	imgreq.height = (int) (38.0f * GlobalSettings.ratioForImages);
                    	imgreq.width = GlobalSettings.display.getWidth();
                    }else{
                    imgreq.height = (int) (44.0f * GlobalSettings.ratioForImages);
                    imgreq.width = GlobalSettings.display.getWidth();
                    }
                    imgreq.url = getString(configs, "nbil");
                    imgreq.activity = false;
                    imgreq.fadein = false;
                    imgreq.backgroundLayout = navigationBarLayout;
                    imgreq.backgroundColor = UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "bc", "ffffff"));
                    imgreq.imageView = navigationBarImage;
                    if (getVarValueInteger(configs, configs, "nbilc", 0) != 0) {
                        imgreq.leftCap = getVarValueInteger(configs, configs, "nbilc", 0);
                        imgreq.topCap = 0;
                    } else
                        imgreq.contentMode = "stf";
                    GlobalSettings.imageManager.getImage(parentActivity, imgreq, true);
                    if (getVarValueString(configs, configs, "nbtl", "no").equals("yes")) {
                        navigationBarImage.setAlpha(190);
                    }
                    navigationBarLayout.addView(navigationBarImage);
                    navigationBarLayout.bringChildToFront(mainNavigationBarLayout);
                    navigationBarLayout.bringChildToFront(titleBarSeparator);
                    navigationBarLayout.bringToFront();
                } else {
                    // With no image for the current orientation, the old view stays attached but
                    // its bitmap is cleared.
                    if (navigationBarImage != null) {
                        navigationBarImage.setImageBitmap(null);
                    }
                    navigationBarLayout.bringToFront();
                }
            }
        });
    }
    /**
     * args.get(0) is an index into buttons. Only buttons with an "ai" entry and no "groupedType"
     * toggle. The state is stored as the string "toggled" in the button map, and a missing value
     * counts as "false".
     */
    public void toggleb_(ArrayList<String> args) {
        if (Integer.parseInt(args.get(0)) > buttons.size() - 1) {
            UtilitiesClass.DebugLog("Invalid button index!");
        } else {
            HashMap<String, Object> tempButton = buttons.get(Integer.parseInt(args.get(0)));
            if (tempButton.get("groupedType") == null && tempButton.get("ai") != null) {
                // buttonID doubles as the view id here and as the view tag in addDisable and
                // removeDisable.
                RelativeLayout butLayTemp = (RelativeLayout) navigationBarLayout.findViewById(getInteger(tempButton, "buttonID"));
                // Turning on shows the alternate image "ai" and text "at". Turning off restores
                // "i" and "t".
                if (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false")) {

                    if (butLayTemp.findViewById(android.R.id.icon) != null && tempButton.get("ai") != null) {
                        GlobalSettings.imageManager.getImage(parentActivity,
                                new ImageManager.ImageRequest(tempButton.get("ai").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                    }
                    if (butLayTemp.findViewById(android.R.id.text1) != null && tempButton.get("at") != null) {
                        ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("at").toString()));
                    }
                    tempButton.put("toggled", "true");
                } else {
                    if (butLayTemp.findViewById(android.R.id.icon) != null && tempButton.get("i") != null) {
                        GlobalSettings.imageManager.getImage(parentActivity,
                                new ImageManager.ImageRequest(tempButton.get("i").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                    }
                    if (butLayTemp.findViewById(android.R.id.text1) != null && tempButton.get("t") != null) {
                        ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                    }
                    tempButton.put("toggled", "false");
                }
                if (getVarValueString(tempButton, tempButton, "br", "no").equals("yes")) {
                    int tempButtonColor;
                    if (tempButton.get("tc") != null) {
                        tempButtonColor = UtilitiesClass.getColorFromString(tempButton.get("tc").toString());
                    } else {
                        tempButtonColor = UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "nbt", "6e85a2"));
                    }                        int tempAlternateButtonColor;
                        int buttonColor;
                        int alternateButtonColor;
                        // The two gradient stops are ordered by CompareBrightnessColor. The button
                        // colour is paired with its contrast colour from ContrastBrightnessColor.
                        tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
                        if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
                            buttonColor = tempButtonColor;
                            alternateButtonColor = tempAlternateButtonColor;
                        } else {
                            buttonColor = tempAlternateButtonColor;
                            alternateButtonColor = tempButtonColor;
                        }
                    GradientDrawable background2 = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                    // Eight values give an x and y radius of 5 for each of the four corners.
                    background2.setCornerRadii(new float[]{5, 5, 5, 5, 5, 5, 5, 5});
                    background2.setStroke(2, Color.BLACK);
                    butLayTemp.setBackgroundDrawable(background2);
                }
                ActionManager newAction = new ActionManager();
                // Evaluated after the flip. Becoming toggled runs the button's main action, and
                // becoming untoggled runs its "a"-prefixed alternative.
                if (getString(tempButton, "toggled").equals("true")) {
                    newAction.performAction(newAction.actionFromDictionary(tempButton), this);
                } else {
                    newAction.performAction(newAction.alternativeActionFromDictionaryWithPrefix(tempButton, "a"), this);
                }
            }
        }
    }
    /**
     * args.get(1) is "1" for toggled and "0" for untoggled. It only toggles when the current state
     * differs, so repeated calls are idempotent, and any other value does nothing. toggleb_ reads
     * only args.get(0).
     */
    public void setb_ts_(ArrayList<String> args) {
        if (Integer.parseInt(args.get(0)) > buttons.size() - 1) {
            UtilitiesClass.DebugLog("Invalid button index!");
        } else {
            HashMap<String, Object> tempButton = buttons.get(Integer.parseInt(args.get(0)));
            if ((getVarValueString(tempButton, tempButton, "toggled", "false").equals("true") && args.get(1).equals("0"))
                    || (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false") && args.get(1).equals("1"))) {
                this.toggleb_(args);
            }
        }
    }
    /**
     * Disables every button whose "a" action name equals buttonName, across both the toolbar and
     * the nav bar. Toolbar index i maps to toolBarMenuItems index i because loadMenuItems builds
     * them in the same order.
     */
    public void addDisable(String buttonName) {
        if (toolBarButtons != null && toolBarMenuItems != null) {
            for (int i = 0; i < toolBarButtons.size(); i++) {
                HashMap<String, Object> tempButton = toolBarButtons.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    toolBarMenuItems.get(i).addDisable();
                    mMenu.refreshToolbarButton(i);
                }
            }
        }
        if (navBarButtons != null) {
            for (int i = 0; i < navBarButtons.size(); i++) {
                HashMap<String, Object> tempButton = navBarButtons.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    int buttonID = getInteger(tempButton, "buttonID");
                RelativeLayout button;
                // Looks up by tag in left, then centre, then right. The int is boxed, so the
                // view's tag must be an Integer with the same value.
                if (leftNavigation.findViewWithTag(buttonID) != null) {
                    button = (RelativeLayout) leftNavigation.findViewWithTag(buttonID);
                } else if (centerInCenterNavigation.findViewWithTag(buttonID) != null) {
                    button = (RelativeLayout) centerInCenterNavigation.findViewWithTag(buttonID);
                } else {
                    button = (RelativeLayout)rightNavigation.findViewWithTag(buttonID);
                }
                if (button.findViewById(android.R.id.icon)!=null) {
                    ((ImageView) button.findViewById(android.R.id.icon)).setColorFilter(null);
                    ((ImageView) button.findViewById(android.R.id.icon)).setColorFilter(new LightingColorFilter(0, 0x999999));
                }
                if (button.findViewById(android.R.id.text1) != null) {
                    ((TextView) button.findViewById(android.R.id.text1)).setTextColor(Color.GRAY);
                }
                // Stored as a string, like "toggled".
                tempButton.put("enabled", "false");
            }
            }
        }
    }
    /**
     * Mirror of addDisable for the same matching buttons.
     */
    public void removeDisable(String buttonName) {
        if (toolBarButtons != null && toolBarMenuItems != null) {
            for (int i = 0; i < toolBarButtons.size(); i++) {
                HashMap<String, Object> tempButton = toolBarButtons.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    toolBarMenuItems.get(i).removeDisable();
                    mMenu.refreshToolbarButton(i);
                }
            }
        }
        if (navBarButtons != null) {
            for (int i = 0; i < navBarButtons.size(); i++) {
                HashMap<String, Object> tempButton = navBarButtons.get(i);
                if(getVarValueString(tempButton, tempButton, "a", "").equals(buttonName)){
                    int buttonID = getInteger(tempButton, "buttonID");
                    RelativeLayout button;
                    if (leftNavigation.findViewWithTag(buttonID) != null) {
                        button = (RelativeLayout) leftNavigation.findViewWithTag(buttonID);
                    } else if (centerInCenterNavigation.findViewWithTag(buttonID) != null) {
                        button = (RelativeLayout) centerInCenterNavigation.findViewWithTag(buttonID);
                    } else {
                        button = (RelativeLayout)rightNavigation.findViewWithTag(buttonID);
                    }
                    if (button.findViewById(android.R.id.icon) != null) {
                        ((ImageView) button.findViewById(android.R.id.icon)).setColorFilter(null);
                        ((ImageView) button.findViewById(android.R.id.icon)).setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
                    }
                    if (button.findViewById(android.R.id.text1) != null) {
                        ((TextView) button.findViewById(android.R.id.text1)).setTextColor(UtilitiesClass.getColorFromString(getVarValueString(configs, configs, "nbtc", "ffffff")));
                    }
                    tempButton.put("enabled", "true");
                }
            }
        }
    }
}
