/*
 * Shows a maintenance dialog with the stored device id, the core version, and buttons that wipe
 * cached data, restart the app, sign out or toggle debug mode. onCreate inflates the layout, sizes
 * the buttons and wires each listener. It then hides the buttons that do not apply to the liveApp
 * mode given to the constructor. The wipe and sign-out paths clear secured storage, the database
 * cache, the memory cache and most shared preferences, then launch an activity and kill the
 * current process so the app starts over. Everything this dialog reads and changes lives in
 * GlobalSettings statics.
 */
package com.minevel.Views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.SecuredStorage;
import com.minevel.Utilities.UtilitiesClass;

import java.io.IOException;

public class ResetDialog extends Dialog{

    TextView appCode, coreVersion;
    Button clearCache, reloadApp, signOut, enableDebug;
    Context context;
    /**
     * Set at construction. True keeps the clear-cache and debug buttons; false keeps clear-cache,
     * reload, sign-out and the app code label.
     */
    boolean liveApp;

    /**
     * The context is kept so the relaunch activity can be started after the dialog is cancelled.
     */
    public ResetDialog(Context context, boolean liveApp) {
        super(context,R.style.SocialShare);
        this.context = context;
        this.liveApp = liveApp;
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetdialog);
        UtilitiesClass.statusBar(this, GlobalSettings.statusBar);

        LinearLayout mainLayout = (LinearLayout)findViewById(R.id.mainLayout);

        ShapeDrawable primaryBackground = new ShapeDrawable(new RectShape());
        primaryBackground.getPaint().setColor(GlobalSettings.mpc);
        mainLayout.setBackgroundDrawable(primaryBackground);

        appCode = (TextView)findViewById(R.id.appCode);
        coreVersion = (TextView)findViewById(R.id.coreVersion);
        clearCache = (Button)findViewById(R.id.clearCache);
        reloadApp = (Button)findViewById(R.id.reloadApp);
        signOut = (Button)findViewById(R.id.signOut);
        enableDebug = (Button)findViewById(R.id.enableDebug);

        // Shows the stored uniqueid preference, the same value the wipe paths below carry over.
        appCode.setText(GlobalSettings.sharedPreferences.getString("uniqueid", null));
        coreVersion.setText("Core version: " + GlobalSettings.coreVersion);
        if(GlobalSettings.DEBUG)
            enableDebug.setText("Disable debug");
        else
            enableDebug.setText("Enable debug");


        // Phones scale a 40-unit button height by ratioForImages, so a ratio of 1.5 gives 60
        // pixels. Tablets use a fixed 70.
        int height;

        if(!GlobalSettings.deviceIsTablet)
            height = (int)(GlobalSettings.ratioForImages*40);
        else
            height = 70;

        // Heights are written into the layout params inflated from the layout, so each button
        // there must have params.
        clearCache.getLayoutParams().height = height;
        reloadApp.getLayoutParams().height = height;
        signOut.getLayoutParams().height = height;
        enableDebug.getLayoutParams().height = height;

        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes secured storage, then the database cache, then the memory cache. A failed
                // memory-cache delete is only logged, so the reset still goes ahead.
                SecuredStorage.removeSecuredStorage(v.getContext());
                GlobalSettings.myDbHelper.clearCache();
                try {
                    GlobalSettings.memoryCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // These five values are read before the clear below so they survive it. The user
                // keeps the stored login, the device id and the debug flag.
                String email = GlobalSettings.sharedPreferences.getString("email", null);
                String password = GlobalSettings.sharedPreferences.getString("password", null);
                String uniqueid = GlobalSettings.sharedPreferences.getString("uniqueid", null);
                String audid = GlobalSettings.sharedPreferences.getString("audid", null);
                boolean debug = GlobalSettings.sharedPreferences.getBoolean("debug", false);

                String pushNotificationsActivated = null;

                // Only whether the push flag existed matters, because it is written back as the
                // string "true" whatever it held.
                if(GlobalSettings.sharedPreferences.getString("pushNotificationsActivated", null) != null){
                    pushNotificationsActivated = GlobalSettings.sharedPreferences.getString("pushNotificationsActivated", null);
                }

                // clear() on the same editor drops every other key before the saved values are put
                // back. commit writes synchronously, so the data is stored before the process is
                // killed below.
                GlobalSettings.sharedPreferences.edit().clear().putString("email", email).putString("password", password).
                        putString("uniqueid", uniqueid).putString("audid", audid).putBoolean("debug", debug).commit();

                if(pushNotificationsActivated!=null){
                    GlobalSettings.sharedPreferences.edit().putString("pushNotificationsActivated", "true").commit();
                }

                ResetDialog.this.cancel();

                // The relaunch target depends on the package. One package gets its login activity
                // with a login extra; any other gets its Main activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                if(GlobalSettings.packageName.equals("com.minevel.Catalyst")){
                    intent.setClassName("com.minevel.Catalyst", "com.minevel.Catalyst.Login");
                    intent.putExtra("login", true);
                } else {
                    intent.setClassName(GlobalSettings.packageName, "com.minevel.Main.Main");
                }

                context.startActivity(intent);
                // Killing the process discards every in-memory static, so the launched activity
                // starts in a fresh process that sees the wiped data.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        reloadApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restarts without wiping anything. It always targets the fixed login activity
                // with the login extra, whatever the current package.
                ResetDialog.this.cancel();

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.minevel.Catalyst", "com.minevel.Catalyst.Login");
                intent.putExtra("login", true);
                context.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the same wipe and preference carry-over as clear cache, so the stored
                // email and password survive here too; only the relaunch intent differs.
                SecuredStorage.removeSecuredStorage(v.getContext());
                GlobalSettings.myDbHelper.clearCache();
                try {
                    GlobalSettings.memoryCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String email = GlobalSettings.sharedPreferences.getString("email", null);
                String password = GlobalSettings.sharedPreferences.getString("password", null);
                String uniqueid = GlobalSettings.sharedPreferences.getString("uniqueid", null);
                String audid = GlobalSettings.sharedPreferences.getString("audid", null);
                boolean debug = GlobalSettings.sharedPreferences.getBoolean("debug", false);

                String pushNotificationsActivated = null;

                if(GlobalSettings.sharedPreferences.getString("pushNotificationsActivated", null) != null){
                    pushNotificationsActivated = GlobalSettings.sharedPreferences.getString("pushNotificationsActivated", null);
                }

                GlobalSettings.sharedPreferences.edit().clear().putString("email", email).putString("password", password).
                        putString("uniqueid", uniqueid).putString("audid", audid).putBoolean("debug", debug).commit();

                if(pushNotificationsActivated!=null)
                    GlobalSettings.sharedPreferences.edit().putString("pushNotificationsActivated", "true").commit();

                ResetDialog.this.cancel();

                // Unlike the other two restarts, this intent carries no login extra.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.minevel.Catalyst", "com.minevel.Catalyst.Login");
                context.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });

        enableDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the in-memory DEBUG flag. This listener does not write the debug
                // preference.
                if(GlobalSettings.DEBUG){
                    GlobalSettings.DEBUG = false;
                    enableDebug.setText("Enable debug");
                } else {
                    GlobalSettings.DEBUG = true;
                    enableDebug.setText("Disable debug");
                }

                ResetDialog.this.cancel();
            }
        });

        // Visibility is set after every listener is attached, so hidden buttons keep their
        // listeners but cannot be tapped.
        if(liveApp){
            appCode.setVisibility(View.GONE);
            reloadApp.setVisibility(View.GONE);
            signOut.setVisibility(View.GONE);

        } else {
            enableDebug.setVisibility(View.GONE);
        }



    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_MENU){
            this.cancel();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
