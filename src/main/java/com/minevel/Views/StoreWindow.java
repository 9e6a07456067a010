/*
 * Shows a product dialog with a title, a remotely loaded image and a scrolling description, plus
 * buttons to buy the product or restore earlier purchases through the billing controller. The
 * constructor reads the product fields from a list by position and flags subscriptions. onCreate
 * then sizes the header for phone or tablet, paints a translucent rounded grey background, starts
 * the image load and wires the close, buy and restore controls. The purchase itself uses the
 * product held in GlobalSettings.storeAction, not the list.
 */
package com.minevel.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevel.Dolphin.R;
import com.minevel.Main.GlobalSettings;
import com.minevel.Utilities.ImageManager;

import java.util.ArrayList;

import net.robotmedia.billing.BillingController;

public class StoreWindow extends Dialog{

    Context context;
    RelativeLayout mainLayout, topLayout;
    LinearLayout firstLayout;
    ImageView image, closeButton;
    TextView title, description;
    Button buyButton, restoreButton;
    boolean subscription;
    String imageUrl, titleT, descriptionD;

    /**
     * Expects at least four entries: title, image url, description and a numeric type. A shorter
     * list or a non-numeric type throws here. Types 2 and 4 mark a subscription.
     */
    public StoreWindow(Context context, ArrayList<String> productArray) {
        super(context,R.style.AudioManager);
        this.context = context;


        titleT = productArray.get(0);
        imageUrl = productArray.get(1);
        descriptionD = productArray.get(2);

        int type = Integer.parseInt(productArray.get(3));

        if(type==2 || type==4)
            subscription = true;
        else subscription = false;
    }
    public void onCreate(Bundle savedInstanceState) {
        // Drops the title bar. The framework requires window features to be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.storewindow);

        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        firstLayout = (LinearLayout)findViewById(R.id.FirstLayout);
        topLayout = (RelativeLayout)findViewById(R.id.TopLayout);

        image = (ImageView)findViewById(R.id.Image);
        title = (TextView)findViewById(R.id.Title);
        description = (TextView)findViewById(R.id.Description);

        // Lets the description scroll inside its own bounds when the text is longer than the view.
        description.setMovementMethod(new ScrollingMovementMethod());

        closeButton = (ImageView)findViewById(R.id.CloseButton);

        buyButton = (Button)findViewById(R.id.BuyButton);
        restoreButton = (Button)findViewById(R.id.RestoreButton);

        // Sizes scale with ratioForImages on both device types. With a ratio of 1.5, a phone
        // header is 90 pixels and a tablet header 135.
        if(!GlobalSettings.deviceIsTablet){
            topLayout.getLayoutParams().height = (int)(60 * GlobalSettings.ratioForImages);

            image.getLayoutParams().width  = (int)(70 * GlobalSettings.ratioForImages);
            image.getLayoutParams().height = (int)(70 * GlobalSettings.ratioForImages);

            closeButton.getLayoutParams().width  = (int)(40 * GlobalSettings.ratioForImages);
            closeButton.getLayoutParams().height = (int)(40 * GlobalSettings.ratioForImages);

        } else {
            topLayout.getLayoutParams().height = (int)(90 * GlobalSettings.ratioForImages);

            image.getLayoutParams().width  = (int)(90 * GlobalSettings.ratioForImages);
            image.getLayoutParams().height = (int)(90 * GlobalSettings.ratioForImages);

            closeButton.getLayoutParams().width  = (int)(70 * GlobalSettings.ratioForImages);
            closeButton.getLayoutParams().height = (int)(70 * GlobalSettings.ratioForImages);
        }

        ShapeDrawable primaryBackground = new ShapeDrawable(new RectShape());
        // Alpha 230 out of 255 makes the grey panel slightly see-through. The corner effect rounds
        // its outline, and the inset leaves a 10 pixel margin around it.
        primaryBackground.setAlpha(230);
        primaryBackground.getPaint().setColor(Color.argb(255, 170, 170, 170));
        primaryBackground.getPaint().setPathEffect(new CornerPathEffect( 10 ) );
        InsetDrawable inset_background = new InsetDrawable(primaryBackground, 10);
        mainLayout.setBackgroundDrawable(inset_background);


        // The image loads into the ImageView, with the ImageLayout as its background container.
        // The context is cast to Activity, so the dialog must be built from an Activity.
        ImageManager.ImageRequest imgreq = new ImageManager.ImageRequest();
        imgreq.url = imageUrl;
        imgreq.activity = false;
        imgreq.fadein = false;
        imgreq.contentMode = "aft";
        imgreq.backgroundLayout = (RelativeLayout)findViewById(R.id.ImageLayout);
        imgreq.imageView = image;

        GlobalSettings.imageManager.getImage((Activity) context, imgreq, true);

        title.setText(titleT);
        description.setText(descriptionD);

        closeButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Down shows the pressed image; up restores the normal one and closes the dialog.
                // Returning true consumes every touch on the button.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        closeButton.setImageResource(R.drawable.close_touch);
                        break;
                    case MotionEvent.ACTION_UP:
                        closeButton.setImageResource(R.drawable.close_button);
                        cancel();
                        break;
                }

                return true;
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before billing starts. A subscription is requested only when
                // subscription billing is enabled; otherwise the button just closes the dialog.
                cancel();
                if(subscription && GlobalSettings.subscriptionBillingEnabled){
                    BillingController.requestSubscription(context, GlobalSettings.storeAction.product, true, null);
                } else
                if(!subscription){
                    BillingController.requestPurchase(context, GlobalSettings.storeAction.product, true, null);
                }


            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancel();
                // Restoring does not depend on the product shown in this dialog.
                BillingController.restoreTransactions(context);

            }
        });
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key closes the dialog and consumes the event.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            this.cancel();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
