package com.minevel.GenericViews;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ActionManager;
import com.minevel.Utilities.DataSourceDelegate;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.MusicService;
import com.minevel.Utilities.UtilitiesClass;
import com.minevel.Views.CustomMenu;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for screens that are themselves a RelativeLayout and draw a navigation bar of configurable
 * buttons. Subclasses fill navigationBarLayout, the three navigation containers, configs and
 * navBarButtons before the bar is built.
 */
public abstract class GenericViewController  extends RelativeLayout implements DataSourceDelegate, CustomMenu.OnMenuItemSelectedListener {

    /**
     * Shared by every controller. It is the Context for each view built here, so it must be set
     * before addNavigationbarButtons runs.
     */
    public static MainActivity parentActivity;

    public int height;
    RelativeLayout navigationBarLayout;
    LinearLayout leftNavigation, rightNavigation, centerInCenterNavigation;
    /**
     * Screen-level settings. Here it is only read for the fallback button tint under "nbt".
     */
    public HashMap<String, Object> configs = null;
    /**
     * One map per button. Keys read here include "p", "i", "t", "tc", "groupedType", "mom", "sel",
     * "br", "enabled", "toggled", "a", "aa", "ai", "at" and "pd". The maps are changed in place
     * ("buttonID", "toggled"), so that state stays in these same entries.
     */
    ArrayList<HashMap<String, Object>> navBarButtons = null;

    /**
     * Builds one view per entry of navBarButtons and adds it to the left, centre or right
     * container. It then appends a music indicator while playback is loading or playing.
     * navBarButtons, navigationBarLayout and its layout params must all be non-null. Each call
     * creates new views; it does not remove ones added earlier.
     */
    public void addNavigationbarButtons() {
        for (int i = 0; i < navBarButtons.size(); i++) {
            final HashMap<String, Object> tempButton = navBarButtons.get(i);
            // Entries with no "p" are skipped completely.
            if (tempButton.get("p") != null) {
                RelativeLayout buttonLayout = null;
                // A "p" of "t" builds nothing. Any other value builds a view, but only "ln", "tn"
                // and "rn" attach it below; other values drop it.
                if (!tempButton.get("p").toString().equals("t")) {
                    // When an entry has both "i" and "t", it becomes an image button, and "t" is
                    // used only as a toggle caption.
                    if (tempButton.get("i") != null) {
                        buttonLayout = new RelativeLayout(parentActivity);
                        ImageView button = new ImageView(parentActivity);
                        button.setId(android.R.id.icon);
                        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Buttons are 60% of the bar height, truncated to int. For example, a 50
                        // px bar gives 30 px and a 45 px bar gives 27 px.
                        param2.height = (int) (navigationBarLayout.getLayoutParams().height * 0.6);
                        param2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        button.setLayoutParams(param2);
                        button.setMinimumHeight((int) (navigationBarLayout.getLayoutParams().height * 0.6));
                        button.setMinimumWidth((int) (navigationBarLayout.getLayoutParams().height * 0.6));
                        button.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The image loads through the shared ImageManager into this ImageView. The
                        // id android.R.id.icon set above is how the toggle handlers find it again.
                        GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i").toString(), button, true), false);
                        buttonLayout.addView(button);

                        // Corner radius in pixels, as GradientDrawable takes it.
                        final int radius = 5;
                        // Grouped style: a segment of a joined button strip. It has a two-tone
                        // gradient, a pressed look, and a selected state from "sel".
                        if (tempButton.get("groupedType") != null) {
                            final String groupedType = getString(tempButton, "groupedType");
                            // "mom" may be absent. null and "yes" act the same in the handlers
                            // below.
                            final String mom = (String) tempButton.get("mom");

                            int tempButtonColor = 0;
                            if (tempButton.get("tc") != null) {
                                tempButtonColor = UtilitiesClass.getColorFromString(tempButton.get("tc").toString());
                            } else {
                                // With no per-button "tc", the tint comes from configs "nbt", and
                                // defaults to "6e85a2" when that is missing too.
                                tempButtonColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "nbt", "6e85a2"));
                            }
                            // A contrasting shade of the tint gives the second gradient stop.
                            int tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
                            final int buttonColor;
                            final int alternateButtonColor;
                            // The two colours are ordered by CompareBrightnessColor, so
                            // buttonColor and alternateButtonColor always keep the same roles
                            // whichever colour was configured. Swapping them inverts the normal
                            // and pressed looks.
                            if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
                                buttonColor = tempButtonColor;
                                alternateButtonColor = tempAlternateButtonColor;
                            } else {
                                buttonColor = tempAlternateButtonColor;
                                alternateButtonColor = tempButtonColor;
                            }
                            GradientDrawable background;
                            // A selected segment ("sel" = "yes") starts with the reversed
                            // gradient, the same one used for the pressed look.
                            if (getVarValueString(tempButton, tempButton, "sel", "no").equals("yes")) {
                                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                            } else {
                                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                            }

                            // setCornerRadii takes x,y pairs for top-left, top-right, bottom-right
                            // and bottom-left. "first" rounds only the left side and "last" only
                            // the right side. Any other groupedType, such as a middle segment,
                            // keeps square corners.
                            if (groupedType.equals("single")) {
                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                        radius, radius, radius, radius});
                            }
                            else if (groupedType.equals("first")) {
                                background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                        0, 0, radius, radius});
                            }
                            else if (groupedType.equals("last")) {
                                background.setCornerRadii(new float[]{0, 0, radius, radius,
                                        radius, radius, 0, 0});
                            }
                            // 2 px black border. The touch handlers repeat it so that swapping the
                            // background keeps the outline.
                            background.setStroke(2, Color.BLACK);
                            buttonLayout.setPadding(10, 0, 10, 0);
                            buttonLayout.setBackgroundDrawable(background);
                            // Final copy so the anonymous listener can change this layout's
                            // background.
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        // Press shows the reversed gradient. Corners and stroke
                                        // are rebuilt to match the resting drawable.
                                        case MotionEvent.ACTION_DOWN:
                                            // Only an "enabled" value of "true" reacts. It is read
                                            // as a String on every touch, so a change to the map
                                            // takes effect without rebuilding.
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                                                if (groupedType.equals("single")) {
                                                    background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                            radius, radius, radius, radius});
                                                }
                                                else if (groupedType.equals("first")) {
                                                    background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                                            0, 0, radius, radius});
                                                }
                                                else if (groupedType.equals("last")) {
                                                    background.setCornerRadii(new float[]{0, 0, radius, radius,
                                                            radius, radius, 0, 0});
                                                }
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                // With "mom" set to anything but "yes", release
                                                // keeps the pressed gradient, so the segment looks
                                                // selected after the tap.
                                                if (mom == null || mom.equals("yes")) {
                                                    GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                                                    if (groupedType.equals("single")) {
                                                        background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                                radius, radius, radius, radius});
                                                    }
                                                    else if (groupedType.equals("first")) {
                                                        background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                                                0, 0, radius, radius});
                                                    }
                                                    else if (groupedType.equals("last")) {
                                                        background.setCornerRadii(new float[]{0, 0, radius, radius,
                                                                radius, radius, 0, 0});
                                                    }
                                                    background.setStroke(2, Color.BLACK);
                                                    butLayTemp.setBackgroundDrawable(background);
                                                }
                                                // The action runs when "mom" is absent, or when this
                                                // segment is not already selected. With "mom"
                                                // present, tapping a segment whose "sel" is "yes"
                                                // gives visual feedback only.
                                                if (mom == null || getVarValueString(tempButton, tempButton, "sel", "no").equals("no")) {
                                                    ActionManager newAction = new ActionManager();
                                                    // The action map is the keyed tag set during
                                                    // placement below. That tag exists only for "ln",
                                                    // "tn" and "rn" buttons, which are the only ones
                                                    // that can be on screen to be touched.
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Consuming every event, DOWN included, is what lets this
                                    // listener receive the later UP.
                                    return true;
                                }
                            });
                        }
                        else if (getVarValueString(tempButton, tempButton, "br", "no").equals("yes")) {
                            int tempButtonColor = 0;
                            if (tempButton.get("tc") != null) {
                                tempButtonColor = UtilitiesClass.getColorFromString(tempButton.get("tc").toString());
                            } else {
                                tempButtonColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "nbt", "6e85a2"));
                            }
                            int tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
                            final int buttonColor;
                            final int alternateButtonColor;
                            if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
                                buttonColor = tempButtonColor;
                                alternateButtonColor = tempAlternateButtonColor;
                            } else {
                                buttonColor = tempAlternateButtonColor;
                                alternateButtonColor = tempButtonColor;
                            }
                            // Always fully rounded. groupedType does not apply in this branch.
                            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                            background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                    radius, radius, radius, radius});
                            background.setStroke(2, Color.BLACK);
                            buttonLayout.setPadding(10, 0, 10, 0);
                            buttonLayout.setBackgroundDrawable(background);
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                        radius, radius, radius, radius});
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                // Toggle step. From "false", an entry with "a"
                                                // switches to the "ai" icon and the "t" caption and
                                                // becomes "true". From "true", an entry with "aa"
                                                // switches back to the "i" icon and the "at" caption
                                                // and becomes "false". Without "a" or "aa", the
                                                // state does not move.
                                                if (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false")) {
                                                    if (tempButton.get("a") != null) {
                                                        // The icon and caption are found by their
                                                        // android.R.id ids. A missing one is skipped, so
                                                        // image-only and text-only buttons share this code.
                                                        if (butLayTemp.findViewById(android.R.id.icon) != null) {
                                                            if (tempButton.get("ai") != null) {
                                                                GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("ai").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                                                            }
                                                        }
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("t") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "true");
                                                    } else {
                                                        // With no "a", the state stays "false", so every tap
                                                        // runs the alternative action below.
                                                        tempButton.put("toggled", "false");
                                                    }
                                                } else {
                                                    if (tempButton.get("aa") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.icon) != null) {
                                                            if (tempButton.get("i") != null) {
                                                                GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                                                            }
                                                        }
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("at") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("at").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "false");
                                                    } else {
                                                        // With no "aa", the state stays "true", so every
                                                        // later tap runs the primary action.
                                                        tempButton.put("toggled", "true");
                                                    }
                                                }
                                                // Release restores the resting gradient. This style
                                                // has no selected look.
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                        radius, radius, radius, radius});
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                                ActionManager newAction = new ActionManager();
                                                // The action follows the state after the toggle
                                                // step: "true" runs the primary action, and "false"
                                                // runs the one read with prefix "a".
                                                if (getString(tempButton, "toggled").equals("true")) {
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                } else {
                                                    newAction.performAction(newAction.alternativeActionFromDictionaryWithPrefix((HashMap<String, Object>) v.getTag(R.id.listItem), "a"), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                        else {
                            // Plain style: no background and no pressed feedback. It only toggles
                            // and fires on release.
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // DOWN falls to default, but the listener still returns true,
                                    // which keeps the UP coming.
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                if (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false")) {
                                                    if (tempButton.get("a") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.icon) != null) {
                                                            if (tempButton.get("ai") != null) {
                                                                GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("ai").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                                                            }
                                                        }
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("t") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "true");
                                                    } else {
                                                        tempButton.put("toggled", "false");
                                                    }
                                                } else {
                                                    if (tempButton.get("aa") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.icon) != null) {
                                                            if (tempButton.get("i") != null) {
                                                                GlobalSettings.imageManager.getImage(parentActivity, new ImageManager.ImageRequest(tempButton.get("i").toString(), (ImageView) butLayTemp.findViewById(android.R.id.icon), true), false);
                                                            }
                                                        }
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("at") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("at").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "false");
                                                    } else {
                                                        tempButton.put("toggled", "true");
                                                    }
                                                }
                                                ActionManager newAction = new ActionManager();
                                                if (getString(tempButton, "toggled").equals("true")) {
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                } else {
                                                    newAction.performAction(newAction.alternativeActionFromDictionaryWithPrefix((HashMap<String, Object>) v.getTag(R.id.listItem), "a"), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                    else if (tempButton.get("t") != null) {
                        // Text button: a caption centred in a wrapper layout. It follows the same
                        // three styles as the image button.
                        buttonLayout = new RelativeLayout(parentActivity);
                        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        param2.height = (int) (navigationBarLayout.getLayoutParams().height * 0.6);
                        param2.addRule(RelativeLayout.CENTER_IN_PARENT);
                        // These params are replaced by the placement params below whenever "p" is
                        // "ln", "tn" or "rn".
                        buttonLayout.setLayoutParams(param2);

                        TextView button = new TextView(parentActivity);
                        // android.R.id.text1 is the id the toggle handlers use to rewrite the
                        // caption.
                        button.setId(android.R.id.text1);
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        param.addRule(RelativeLayout.CENTER_IN_PARENT);
                        button.setLayoutParams(param);
                        // Initial caption is the localized "t", or "" if it is missing.
                        button.setText(GenericViewController.getVarValueLocalizedString(tempButton, tempButton, "t", ""));
                        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        // Caption is always white at 14 sp, whatever the tint.
                        button.setTextColor(UtilitiesClass.getColorFromString("ffffff"));
                        button.setGravity(Gravity.CENTER);
                        buttonLayout.addView(button);

                        final int radius = 5;
                        // Same grouped-segment logic as the image button: gradient order, corners
                        // by groupedType, "mom" and "sel".
                        if (tempButton.get("groupedType") != null) {
                            final String groupedType = getString(tempButton, "groupedType");
                            final String mom = (String) tempButton.get("mom");

                            int tempButtonColor = 0;
                            if (tempButton.get("tc") != null) {
                                tempButtonColor = UtilitiesClass.getColorFromString(tempButton.get("tc").toString());
                            } else {
                                tempButtonColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "nbt", "6e85a2"));
                            }
                            int tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
                            final int buttonColor;
                            final int alternateButtonColor;
                            if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
                                buttonColor = tempButtonColor;
                                alternateButtonColor = tempAlternateButtonColor;
                            } else {
                                buttonColor = tempAlternateButtonColor;
                                alternateButtonColor = tempButtonColor;
                            }
                            GradientDrawable background;
                            if (getVarValueString(tempButton, tempButton, "sel", "no").equals("yes")) {
                                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                            } else {
                                background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                            }

                            if (groupedType.equals("single")) {
                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                        radius, radius, radius, radius});
                            }
                            else if (groupedType.equals("first")) {
                                background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                        0, 0, radius, radius});
                            }
                            else if (groupedType.equals("last")) {
                                background.setCornerRadii(new float[]{0, 0, radius, radius,
                                        radius, radius, 0, 0});
                            }
                            background.setStroke(2, Color.BLACK);
                            buttonLayout.setPadding(10, 0, 10, 0);
                            buttonLayout.setBackgroundDrawable(background);
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                                                if (groupedType.equals("single")) {
                                                    background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                            radius, radius, radius, radius});
                                                }
                                                else if (groupedType.equals("first")) {
                                                    background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                                            0, 0, radius, radius});
                                                }
                                                else if (groupedType.equals("last")) {
                                                    background.setCornerRadii(new float[]{0, 0, radius, radius,
                                                            radius, radius, 0, 0});
                                                }
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                if (mom == null || mom.equals("yes")) {
                                                    GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                                                    if (groupedType.equals("single")) {
                                                        background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                                radius, radius, radius, radius});
                                                    }
                                                    else if (groupedType.equals("first")) {
                                                        background.setCornerRadii(new float[]{radius, radius, 0, 0,
                                                                0, 0, radius, radius});
                                                    }
                                                    else if (groupedType.equals("last")) {
                                                        background.setCornerRadii(new float[]{0, 0, radius, radius,
                                                                radius, radius, 0, 0});
                                                    }
                                                    background.setStroke(2, Color.BLACK);
                                                    butLayTemp.setBackgroundDrawable(background);
                                                }
                                                if (mom == null || getVarValueString(tempButton, tempButton, "sel", "no").equals("no")) {
                                                    ActionManager newAction = new ActionManager();
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                        else if (getVarValueString(tempButton, tempButton, "br", "no").equals("yes")) {
                            int tempButtonColor = 0;
                            if (tempButton.get("tc") != null) {
                                tempButtonColor = UtilitiesClass.getColorFromString(tempButton.get("tc").toString());
                            } else {
                                tempButtonColor = UtilitiesClass.getColorFromString(GenericViewController.getVarValueString(configs, configs, "nbt", "6e85a2"));
                            }
                            int tempAlternateButtonColor = UtilitiesClass.ContrastBrightnessColor(tempButtonColor);
                            final int buttonColor;
                            final int alternateButtonColor;
                            if (UtilitiesClass.CompareBrightnessColor(tempButtonColor, tempAlternateButtonColor)) {
                                buttonColor = tempButtonColor;
                                alternateButtonColor = tempAlternateButtonColor;
                            } else {
                                buttonColor = tempAlternateButtonColor;
                                alternateButtonColor = tempButtonColor;
                            }
                            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                            background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                    radius, radius, radius, radius});
                            background.setStroke(2, Color.BLACK);
                            buttonLayout.setPadding(10, 0, 10, 0);
                            buttonLayout.setBackgroundDrawable(background);
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{alternateButtonColor, buttonColor});
                                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                        radius, radius, radius, radius});
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                            }
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                // "toggled" is stored back into the entry, so the
                                                // state lasts as long as navBarButtons keeps this
                                                // map.
                                                if (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false")) {
                                                    if (tempButton.get("a") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("t") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "true");
                                                    } else {
                                                        tempButton.put("toggled", "false");
                                                    }
                                                } else {
                                                    if (tempButton.get("aa") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("at") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("at").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "false");
                                                    } else {
                                                        tempButton.put("toggled", "true");
                                                    }
                                                }
                                                GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{buttonColor, alternateButtonColor});
                                                background.setCornerRadii(new float[]{radius, radius, radius, radius,
                                                        radius, radius, radius, radius});
                                                background.setStroke(2, Color.BLACK);
                                                butLayTemp.setBackgroundDrawable(background);
                                                ActionManager newAction = new ActionManager();
                                                if (getString(tempButton, "toggled").equals("true")) {
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                } else {
                                                    newAction.performAction(newAction.alternativeActionFromDictionaryWithPrefix((HashMap<String, Object>) v.getTag(R.id.listItem), "a"), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                        else {
                            // Plain text style: toggles and fires on release, with no background
                            // changes.
                            final RelativeLayout butLayTemp = buttonLayout;
                            buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_UP:
                                            if (((String) tempButton.get("enabled")).equals("true")) {
                                                if (getVarValueString(tempButton, tempButton, "toggled", "false").equals("false")) {
                                                    if (tempButton.get("a") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("t") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("t").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "true");
                                                    } else {
                                                        tempButton.put("toggled", "false");
                                                    }
                                                } else {
                                                    if (tempButton.get("aa") != null) {
                                                        if (butLayTemp.findViewById(android.R.id.text1) != null) {
                                                            if (tempButton.get("at") != null) {
                                                                ((TextView) butLayTemp.findViewById(android.R.id.text1)).setText(localizedString(tempButton.get("at").toString()));
                                                            }
                                                        }
                                                        tempButton.put("toggled", "false");
                                                    } else {
                                                        tempButton.put("toggled", "true");
                                                    }
                                                }
                                                ActionManager newAction = new ActionManager();
                                                if (getString(tempButton, "toggled").equals("true")) {
                                                    newAction.performAction(newAction.actionFromDictionary((HashMap<String, Object>) v.getTag(R.id.listItem)), GenericViewController.this);
                                                } else {
                                                    newAction.performAction(newAction.alternativeActionFromDictionaryWithPrefix((HashMap<String, Object>) v.getTag(R.id.listItem), "a"), GenericViewController.this);
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                    // Null when the entry had neither "i" nor "t". Such an entry adds nothing.
                    if (buttonLayout != null) {
                        // "ln" goes to the left container, "tn" to the centre one and "rn" to the
                        // right one. The three blocks differ only in the target container.
                        if (tempButton.get("p").toString().equals("ln")) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Same 60% of bar height as the button content.
                            params.height = (int) (navigationBarLayout.getLayoutParams().height * 0.6);

                            // A fresh id on every build. It overwrites any "buttonID" left in the
                            // map by an earlier call, so the id always matches the view currently
                            // shown.
                            tempButton.put("buttonID",UtilitiesClass.generateResourceID());
                            // Keyed tag holds the whole entry. The touch handlers read it to build
                            // the action.
                            buttonLayout.setTag(R.id.listItem,tempButton);
                            // Unkeyed tag holds the Integer id, which is the same value as the
                            // view id.
                            buttonLayout.setTag(GenericViewController.getInteger(tempButton, "buttonID"));
                            buttonLayout.setPadding(10, 0, 10, 0);

                            buttonLayout.setId(GenericViewController.getInteger(tempButton, "buttonID"));

                            if (tempButton.get("i") != null) {
                                // "pd" sets equal left and right margins, only for image buttons,
                                // and defaults to 0.
                                params.setMargins(GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0, GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0);
                            }

                            // Vertically centred in the bar. The height above keeps a 20% gap
                            // split between top and bottom.
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            buttonLayout.setLayoutParams(params);

                            // Buttons are appended in list order, so the position in navBarButtons
                            // sets the left-to-right order.
                            leftNavigation.addView(buttonLayout);
                        } else if (tempButton.get("p").toString().equals("tn")) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.height = (int) (navigationBarLayout.getLayoutParams().height * 0.6);

                            tempButton.put("buttonID",UtilitiesClass.generateResourceID());
                            buttonLayout.setTag(R.id.listItem,tempButton);
                            buttonLayout.setTag(GenericViewController.getInteger(tempButton, "buttonID"));
                            buttonLayout.setPadding(10, 0, 10, 0);

                            buttonLayout.setId(GenericViewController.getInteger(tempButton, "buttonID"));

                            if (tempButton.get("i") != null) {
                                params.setMargins(GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0, GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0);
                            }
                            params.addRule(RelativeLayout.CENTER_VERTICAL);

                            buttonLayout.setLayoutParams(params);
                            // Centre container, in list order.
                            centerInCenterNavigation.addView(buttonLayout);

                        } else if (tempButton.get("p").toString().equals("rn")) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.height = (int) (navigationBarLayout.getLayoutParams().height * 0.6);

                            tempButton.put("buttonID",UtilitiesClass.generateResourceID());
                            buttonLayout.setTag(R.id.listItem,tempButton);
                            buttonLayout.setTag(GenericViewController.getInteger(tempButton, "buttonID"));
                            buttonLayout.setPadding(10, 0, 10, 0);

                            buttonLayout.setId(GenericViewController.getInteger(tempButton, "buttonID"));

                            if (tempButton.get("i") != null) {
                                params.setMargins(GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0, GenericViewController.getVarValueInteger(tempButton, tempButton, "pd", 0), 0);
                            }
                            params.addRule(RelativeLayout.CENTER_VERTICAL);

                            buttonLayout.setLayoutParams(params);
                            // Right container, in list order. The music indicator below, when
                            // shown, comes after these.
                            rightNavigation.addView(buttonLayout);

                        }
                    }
                }
            }
        }
        // Playback indicator. It appears only while the shared media controller is loading or
        // playing, and only after all configured buttons.
        if ((GlobalSettings.mediaController.mState == MusicService.State.Loading || GlobalSettings.mediaController.mState == MusicService.State.Playing) && navigationBarLayout != null) {
            final HashMap<String, Object> tempButton = new HashMap<String, Object>();
            // The synthetic entry's action is "tmp". It is run through the same ActionManager as
            // configured buttons.
            tempButton.put("a", "tmp");
            // "p" is set for consistency only. The view is added to rightNavigation directly
            // below.
            tempButton.put("p", "rn");
            RelativeLayout buttonLayout = new RelativeLayout(parentActivity);
            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param2.addRule(RelativeLayout.CENTER_VERTICAL);
            param2.setMargins(10,0,10,0);
            buttonLayout.setLayoutParams(param2);

            ImageView eqw = new ImageView(parentActivity);
            eqw.setBackgroundResource(R.drawable.eqw);
            // The cast requires R.drawable.eqw to be an animation list.
            final AnimationDrawable anim = (AnimationDrawable) eqw.getBackground();
            // Start is posted so it runs after the view is attached. An AnimationDrawable started
            // earlier may not animate.
            eqw.post(new Runnable(){
                public void run() {
                    anim.start();
                }
            });
            eqw.setId(android.R.id.icon);
            // Square, 60% of bar height. For example, a 50 px bar gives 30 x 30 px, with a 5 px
            // inset on each side from the padding.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( (int)(navigationBarLayout.getLayoutParams().height * 0.6),(int)(navigationBarLayout.getLayoutParams().height * 0.6));
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            eqw.setLayoutParams(param);
            eqw.setPadding(5,5,5,5);

            buttonLayout.addView(eqw);

            buttonLayout.setTag(R.id.listItem,tempButton);
            // Unlike configured buttons, the unkeyed tag here is the map itself, not an Integer
            // id. Code reading getTag() must allow for both.
            buttonLayout.setTag(tempButton);

            // The listener is on the image, not on its wrapper, and it acts only on release. There
            // is no pressed look.
            eqw.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_UP: {
                            ActionManager newAction = new ActionManager();
                            newAction.performAction(newAction.actionFromDictionary(tempButton), GenericViewController.this);
                            break;
                        }
                        default: {
                            break;
                        }
                    }

                    return true;
                }
            });

            // Added last, so it is the rightmost item.
            rightNavigation.addView(buttonLayout);
            View separator = new View(parentActivity);
            // 5 px spacer after the indicator. FILL_PARENT makes it span the container height.
            separator.setLayoutParams(new RelativeLayout.LayoutParams(5,RelativeLayout.LayoutParams.FILL_PARENT));
            rightNavigation.addView(separator);

        }
    }

}
