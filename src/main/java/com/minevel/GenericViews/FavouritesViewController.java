/*
 * Shows the favourites list and, when it is empty, hides the list and puts a placeholder image and
 * message in its place. configureChild fills defaults when no parameter XML was given, forces two
 * list settings, builds the placeholder only for an empty element list with the "star" option on,
 * and then calls ListViewController.configureChild, which runs even for an empty list. The "nbtl"
 * option decides placement: over the whole background with the navigation bar raised, or below the
 * title bar.
 */
package com.minevel.GenericViews;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Main.MainActivity;
import com.minevel.Utilities.ImageManager;
import com.minevel.Utilities.UtilitiesClass;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouritesViewController extends ListViewController {

	public FavouritesViewController(MainActivity activity, Intent intent) {
		super(activity, intent);
	}

   @Override
   public void configureChild()
   {
       // Without paramXml a fresh map of defaults replaces configs; otherwise configs must already
       // exist, since the puts below use it.
       if( paramXml == null ) {
           configs = new HashMap<String,Object>();
           configs.put("title", "Favorites");
           configs.put("lcst","favs");
       }

       if( GlobalSettings.deviceIsTablet )
           replacePadSettings();

       // These two entries override any configured values on every call.
       configs.put("roa","yes");
       configs.put("ct","0");


       // A null element list is treated as empty, so the placeholder path runs.
       if( elements == null ) {
           elements = new ArrayList<HashMap<String,Object>>();
       }
       
       /* no favourites: hide the list and show a placeholder image and text */
       if( elements.size() == 0 ) {
           childView.setVisibility( View.INVISIBLE );

           // "star" defaults to yes, so the placeholder appears unless turned off; with it off the
           // list is only hidden.
           boolean starVal = getVarValueString(configs, configs, "star", "yes").equals("yes");
           if( starVal )
           {
               
               RelativeLayout bkg = new RelativeLayout( parentActivity );
               ImageView NoFavsImg = new ImageView( parentActivity );
                NoFavsImg.setId(R.id.ImageView); 
                // The image is a square of 200 scaled by ratioForImages, for example 300 pixels at
                // a ratio of 1.5.
                RelativeLayout.LayoutParams relativeParamsOne = new RelativeLayout.LayoutParams((int)(GlobalSettings.ratioForImages * 200.0f), (int)(GlobalSettings.ratioForImages * 200.0f));
                relativeParamsOne.addRule(RelativeLayout.CENTER_HORIZONTAL); 
               NoFavsImg.setLayoutParams(relativeParamsOne);
               
               // LightingColorFilter multiplies each channel by the first colour and adds the
               // second, clamped to 255; multiplying by white keeps the pixel and adding 0x66 per
               // channel lightens it.
               NoFavsImg.setColorFilter( new LightingColorFilter(0xFFFFFFFF, 0x00666666) );
               
               ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
        imgreq.url = getVarValueString( configs,configs,"favi", "star.png");
        imgreq.contentMode = "aft";
        imgreq.backgroundLayout = bkg;
        imgreq.backgroundColor = UtilitiesClass.getColorFromString(getVarValueString( configs,configs,"bc","ffffff"));

        imgreq.imageView = NoFavsImg;

       
        // The image manager loads the image named by "favi" and places it into NoFavsImg with the
        // content mode and background set on the request.
        GlobalSettings.imageManager.getImageAndPlace(parentActivity,imgreq);
       
               
               TextView NoFavsTxt = new TextView( parentActivity );
               RelativeLayout.LayoutParams relativeParamsTwo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
               relativeParamsTwo.addRule(RelativeLayout.CENTER_HORIZONTAL);
               // The text sits below the view with id R.id.ImageView, which is why the image was
               // given that id.
               relativeParamsTwo.addRule(RelativeLayout.BELOW, R.id.ImageView);
               NoFavsTxt.setLayoutParams(relativeParamsTwo);
               
               NoFavsTxt.setMaxLines(1);
               NoFavsTxt.setTypeface(UtilitiesClass.fontNamed(parentActivity, getVarValueString(configs, configs,"favf", "default")));
               NoFavsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, getVarValueInteger(configs, configs, "favs", 13 ));
               NoFavsTxt.setTextColor(UtilitiesClass.getColorFromString(getVarValueString(configs, configs,"favc", "666666")));
               NoFavsTxt.setBackgroundColor(UtilitiesClass.getColorFromString(getVarValueString(configs, configs,"favbc", "FFFFFF00")));
               NoFavsTxt.setText(getVarValueLocalizedString(configs, configs, "nofav", "No favourites yet"));
        
               bkg.addView(NoFavsImg);
               bkg.addView(NoFavsTxt);
               

               boolean Ttlbar = getVarValueString(configs, configs,"nbtl", "no").equals("yes");
           
               // With "nbtl" on, the placeholder fills the background layout and the navigation
               // bar is raised so it stays on top; otherwise the placeholder starts below the
               // title bar layout.
               if ( Ttlbar ) {
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
                bkg.setLayoutParams(Params);
                    
                     backgroundLayout.addView(bkg);
                
                     navigationBarLayout.bringToFront();                    
               } else {
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
                Params.addRule(RelativeLayout.BELOW, R.id.myTitleBarLayout); 
                bkg.setLayoutParams(Params);
                
                     backgroundLayout.addView(bkg);
               } 
				
           }
       }
       
       // Runs after the defaults and overrides above are set, so the list setup sees them.
       super.configureChild();
   }

	
}
