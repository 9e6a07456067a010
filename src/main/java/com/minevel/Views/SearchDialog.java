/*
 * Shows a search field dialog. It sends the typed text, as the "sch" entry of the xAction map it
 * was given, to the global xAction manager. onCreate focuses the field so the soft keyboard opens.
 * A tap on the surrounding layout or the back key closes the dialog. The search button or the
 * keyboard's search action hides the keyboard, posts the action for the current view and closes
 * the dialog.
 */
package com.minevel.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.UtilitiesClass;

import java.util.HashMap;

public class SearchDialog extends Dialog{
    /**
     * The caller's own map. The search paths add or overwrite its "sch" key, so the caller sees
     * the last query.
     */
    HashMap<String, Object> xAction;
    Activity activity;
    LinearLayout searchLayout;
    SearchText searchText;
    ImageView searchButton;

    public SearchDialog(Activity activityLocal, HashMap<String, Object> xActionLocal) {
        super(activityLocal,R.style.AudioManager);
        activity = activityLocal;
        xAction = xActionLocal;

    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchdialog);
        UtilitiesClass.statusBar(this,GlobalSettings.statusBar);

        searchLayout = (LinearLayout)findViewById(R.id.SearchLayout);
        searchText = (SearchText)findViewById(R.id.searchText);
        searchButton = (ImageView)findViewById(R.id.searchButton);

        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Forces the keyboard visible when the field gains focus, which the
                    // requestFocus below triggers as soon as the dialog opens.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        searchText.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener returns false even after cancelling, so the back key still goes on
                // to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    cancel();
                }
                return false;
            }
        });

        searchText.requestFocus();
        // Tapping outside the field hides the keyboard before cancelling so it does not stay open
        // over the activity.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchText.getWindowToken(),0);
                cancel();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchText.getWindowToken(),0);
                // Empty input is still posted, as an empty "sch" string.
                xAction.put("sch", searchText.getText().toString());
                GlobalSettings.xActionManager.postXActionWithData(xAction,GlobalSettings.currentView,true);
                cancel();
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action posts. Any other editor action returns false
                // and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(searchText.getWindowToken(),0);
                    xAction.put("sch", searchText.getText().toString());
                    GlobalSettings.xActionManager.postXActionWithData(xAction,GlobalSettings.currentView,true);
                    cancel();
                    handled = true;
                }

                return handled;
            }
        });


    }
}
