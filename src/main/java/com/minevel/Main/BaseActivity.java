package com.minevel.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.minevel.Dolphin.R;
import com.minevel.GenericViews.GenericViewController;
import com.minevel.Utilities.MusicService;
import com.minevel.Utilities.UtilitiesClass;

import java.util.ArrayList;
import java.util.HashMap;

// Define an extension to the Android FragmentActivity, baseActivity
public abstract class BaseActivity extends FragmentActivity {

    RelativeLayout holder=null; //The relative layout which holds all views
    /**
     * Index 0 is the root view. push, modal and findParent read it without null checks, so it must
     * be non-empty before navigation.
     */
    public ArrayList<GenericViewController> viewStack; // The stack of views that have been pushed
    /**
     * Created lazily with the root at 0. replace and modal key new entries by the caller's
     * identifier, and push keys them by the view's avi.
     */
    public HashMap<String, Integer> namePositionOfView; // The map from view identifiers to view positions
    /**
     * Each entry is the viewStack index of an open modal, in increasing order. The last entry
     * bounds closeModal and poptr.
     */
    public ArrayList<Integer> modalStack; //Stack of modals - keeps track of their position relative to viewStack

	/**
	 * Set in onStop and cleared in onResume, so the session and reminder work runs only on return
	 * from the background, not on first launch.
	 */
	private boolean isStopped = false;

    public Fragment modalStart;

    // Replace the current view with the view passed in as newView
    public void replaceOldViewWithView(GenericViewController newView) {
    	// The holder never holds more than one view. Callers start their animations before this
    	// swap.
    	holder.removeAllViews(); //Remove old
    	holder.addView(newView); //Add new
    }
    
    //Return the view that is below this one in the view hierarchy (referred to as parent)

    public GenericViewController findParent() {
    	// True only with at least two views. For example, size 3 returns index 1, and a single
    	// view or a missing stack gives null.
    	if (viewStack != null && viewStack.size()-2 >=0) { //Return the second view from the top if the stack has at least two views, otherwise null
    		return viewStack.get(viewStack.size()-2);
    	} else {
    		return null;
    	}
    }
    //Push a new view on to the stack - equivalent to pressing a button and going to a new view

    public void push(GenericViewController newView) {
    	// Created lazily with the root's avi mapped to 0, so replace can unwind to the root.
    	// viewStack must already hold the root.
    	if (namePositionOfView == null){ //Allocate the view-map if it hasn't been pushed already
    		namePositionOfView = new HashMap<String, Integer>();
    		namePositionOfView.put(viewStack.get(0).avi, 0); //Anchor to 0.. since we have not pushed anything thus far
    	}
    	// Read before the add, so the view being left is the one paused.
    	viewStack.get(viewStack.size()-1).onPause();
    	viewStack.add(newView); //Add view
    	// Index after the add. For example, with the root and one pushed view this gives 1.
    	namePositionOfView.put(newView.avi, viewStack.size()-1); //Anchor position
    	// newView is already on the stack here, so findParent() returns the previous top view and
    	// slides it out. Calling it before the add would pick the view below that one.
    	findParent().startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
    	newView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
    	replaceOldViewWithView(newView);
    }

    public void clearStack(){
        GlobalSettings.activeViews.clear();
        if(viewStack != null)
        viewStack.clear();
        if(modalStack != null)
        modalStack.clear();
    }


    //Push a new view on to the stack - equivalent to pressing a back button and going to a view already pushed onto the stack
    //The view with the given avi and every view above it are removed; if the avi is unknown, only the top view is removed
    public void replace(GenericViewController newView, String delegateViewIdentifier){
        if (namePositionOfView == null){
            namePositionOfView = new HashMap<String, Integer>();
            namePositionOfView.put(viewStack.get(0).avi, 0); //Anchor to 0.. since we have not pushed anything thus far
        }
        //Contiue popping views on the stack until we reach our view
        if (namePositionOfView.containsKey(delegateViewIdentifier)){
            int startPosition = namePositionOfView.get(delegateViewIdentifier);
            // Removes from the top down to and including startPosition. For example, size 5 and
            // position 2 removes indices 4, 3 and 2, and removing from the top keeps the lower
            // indices valid.
            for (int i = viewStack.size() - 1; i >= startPosition; i--){
                GenericViewController poppedView = viewStack.remove(i);
                poppedView.onStop();
                // Each removed modal pops the last modalStack entry, so modal entries must be in
                // the same order as their views in viewStack.
                if (poppedView.isModal)
                    modalStack.remove(modalStack.size() - 1);
                String removed = poppedView.avi; //This is how views are keyed in the activeViews hash
                GlobalSettings.activeViews.remove(removed);
                namePositionOfView.remove(removed);


            }
        }
        else{
            //Pop the top newest view

            GenericViewController poppedView = viewStack.remove(viewStack.size() - 1);
            // With an unknown identifier only the top view is removed. viewStack must be
            // non-empty.
            poppedView.onStop();
            if (poppedView.isModal)
                modalStack.remove(modalStack.size() - 1);
            String removed = poppedView.avi; //This is how views are keyed in the activeViews hash
            GlobalSettings.activeViews.remove(removed);
            namePositionOfView.remove(removed);
        }
        //Push new view on to the stack viz. switch to the same
        viewStack.add(newView); //Add view
        // The new view is anchored under delegateViewIdentifier, not under its own avi, so a later
        // replace with the same identifier unwinds back to this view.
        namePositionOfView.put(delegateViewIdentifier, viewStack.size()-1); //Anchor position
        if (newView.isModal)
        {
            if (modalStack == null)
                modalStack = new ArrayList<Integer>();
            // Recorded after the add, so this is the modal's own index.
            modalStack.add(viewStack.size()-1);
        }
        replaceOldViewWithView(newView);
    }

    //Create a modal fragment over the current view (visible in viewStack, lower part of hierachy)
    public void modal(GenericViewController newView, String newFragmentViewIdentifier){
        if (namePositionOfView == null){
            namePositionOfView = new HashMap<String, Integer>();
            namePositionOfView.put(viewStack.get(0).avi, 0); //Anchor to 0.. since we have not pushed anything thus far
        }
        if (modalStack == null)
            modalStack = new ArrayList<Integer>();
        viewStack.add(newView); //Add view
        // Keyed by the caller's identifier rather than newView.avi.
        namePositionOfView.put(newFragmentViewIdentifier, viewStack.size()-1);
        //Record the modal's position in the viewStack
        modalStack.add(viewStack.size()-1);
        Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        bottomUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) { }

            @Override
            public void onAnimationRepeat(Animation arg0) { }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Reads the stack when the animation ends, so the covered view stays active while
                // it slides out.
                findParent().onPause(); //Pause the parent view once it is covered

            }
        });
        // newView was added first, so this is the view being covered.
        findParent().startAnimation(bottomUp);
        newView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));

        replaceOldViewWithView(newView);


    }

    //Fragment has been modally presented over current one, now close this modal fragment
    public void closeModal(){
        // The most recent modal's viewStack index. modalStack must be non-empty here or get()
        // throws IndexOutOfBoundsException.
        int limit = modalStack.get(modalStack.size() - 1);
        //pop from top of stack down to limit
        int i;
        // Removes down to and including the modal. For example, size 6 and limit 3 removes 5, 4
        // and 3, so index 2 becomes visible.
        for (i=viewStack.size()-1; i>=limit; i--){
            final GenericViewController currentView = viewStack.remove(i);

            if (currentView.adManager != null)
                currentView.adManager.stop();
            GlobalSettings.activeViews.remove(currentView.avi);
            namePositionOfView.remove(currentView.avi);
                //Need to resume the next view onto which we are modally presenting
                if (i == limit){
                    // i-1 is at least 0 because modal() always adds after the root at index 0, so
                    // a recorded limit is never 0.
                    final GenericViewController newView = viewStack.get(i-1);
                    // The modal is stopped only when its slide-out ends. Views above it are paused
                    // at once.
                    slideOutAndStop(currentView, R.anim.slide_out_bottom);
                    newView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
                    replaceOldViewWithView(newView);
                    newView.onResume();
                }
                    //This is just the popped view
                else
                    currentView.onPause(); //Pause views stacked above the modal


        }
        // The modal's entry is popped only after all of its views have left viewStack.
        modalStack.remove(modalStack.size() - 1);
    }

    /**
     * If a modal is open, pops the views above it and keeps the modal. Otherwise pops everything
     * above the root.
     */
    public void poptr(){
        //Modally presenting here
        if (modalStack != null && modalStack.size() > 0){
            // The strict > keeps the modal itself. For example, size 6 and limit 3 removes 5 and 4
            // and shows the modal at 3.
            popAbove(modalStack.get(modalStack.size() - 1));
        }
        //Not currently modal, pop every view above the first and resume the first
        else if (viewStack != null && viewStack.size() > 1){
            // Limit 0 keeps the root. The branch is skipped when only the root exists.
            popAbove(0);
        }
    }

    /**
     * Pops the views above index limit, from the top down. The views stacked higher are stopped at
     * once; the one just above limit slides out, and the view at limit is shown and resumed.
     */
    private void popAbove(int limit){
        for (int i=viewStack.size()-1; i>limit; i--){
            GenericViewController poppedView = viewStack.get(i);
            GlobalSettings.activeViews.remove(poppedView.avi);
            namePositionOfView.remove(poppedView.avi);
            if (poppedView.adManager != null)
                poppedView.adManager.stop();
            //Need to resume the view the popped ones were presented on
            if (i == limit + 1){
                slideOutAndStop(poppedView, R.anim.slide_out_bottom);
                replaceOldViewWithView(viewStack.get(i-1));
                viewStack.get(i-1).onResume();
            }
            else
                poppedView.onStop(); //Stop the views stacked above it at once

            // Removal comes after the reads at i and i-1, which are only valid before the list
            // shrinks.
            viewStack.remove(i);
        }
    }

    /**
     * Slides a popped or closed view out with the given animation and stops it only when its
     * slide-out ends, so it stays drawn during the animation.
     */
    private void slideOutAndStop(final GenericViewController poppedView, int animation){
        Animation slideOut = AnimationUtils.loadAnimation(this, animation);
        slideOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) { }

            @Override
            public void onAnimationRepeat(Animation arg0) { }

            @Override
            public void onAnimationEnd(Animation arg0) {
                poppedView.onStop();

            }
        });
        poppedView.startAnimation(slideOut);
    }

    // *******************************************************************************
    // Methods inherited from Activities
    // *******************************************************************************
    @Override
    protected void onResume(){
        super.onResume();

        if (isStopped){
            if (GlobalSettings.currentSession != null){
                GlobalSettings.currentSession.doOnResume();
            }


            //Reset the reminder
            UtilitiesClass.removeLocalReminder(BaseActivity.this);
            // The reminder is cleared and scheduled again on every return, from the "lrn" and
            // "lrd" entries of shareParams.
            UtilitiesClass.addLocalReminder(BaseActivity.this, GenericViewController.getVarArrayString(GlobalSettings.shareParams, GlobalSettings.shareParams, "lrn", null), GenericViewController.getVarArrayString(GlobalSettings.shareParams, GlobalSettings.shareParams, "lrd", null));

            // Cleared so that a resume without a stop in between skips this block.
            isStopped = false;
        }

    }

    @Override
    protected void onPause(){
        super.onPause();

    }
    @Override
    protected void onStop() {
        super.onStop();

        isStopped = true;

        // Run the session's exit action if a session exists
        if (GlobalSettings.currentSession != null)
            GlobalSettings.currentSession.doxActionOnExit();
    }




    // *******************************************************************************
    // The Following methods are methods that we should override to provide functionality in the response to what happens to a baseActivity
    // *******************************************************************************

    //  Overriding the behavior when the back button key was pressed
    //  Keep a stack of activities, thus when we press back, we should pop a view and restore it onto the screen (except when we have to modally dismiss it)
    //  Basically, just show views in order from top of the viewStack
    @Override
    public void onBackPressed()
    {
        // viewStack must be non-null. With only the root left, back asks to exit instead of
        // popping.
        if (viewStack.size() > 1){ //If there are 2 or more views on the screen
            GlobalSettings.currentView = null;//No view is current while switching
            final GenericViewController view = viewStack.get(viewStack.size() - 1); //Get the top view
            //Now, the view is going away from the hashmap that keeps an active view
            GlobalSettings.activeViews.remove(view.avi);
            namePositionOfView.remove(view.avi);

            if (view.adManager != null)
                view.adManager.stop();
            // The view gets the modal exit only if it is flagged modal and its index is still
            // recorded in modalStack; otherwise it leaves with the sideways slide.
            if (view.isModal && modalStack.indexOf(viewStack.indexOf(view)) != -1){
                //Close the view.. and animate the parent
                modalStack.remove(modalStack.size() - 1); //Remove from the stack
                slideOutAndStop(view, R.anim.slide_out_bottom);
                findParent().startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
                replaceOldViewWithView(findParent());

                findParent().onResume(); //Resume the parent view
            }
            else{
                slideOutAndStop(view, R.anim.slide_out_right);
                GenericViewController backView = findParent();
                backView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                replaceOldViewWithView(backView);
                backView.onResume(); //Resume the parent view
            }

            // The view is removed from viewStack only here, after the animations, so every
            // findParent() call above still returns the view just below it.
            viewStack.remove(view); //Remove from the stack

        } else //Show the exit screen dialog

        {


            //Ask the user before exiting
            AlertDialog alertDialog = (new AlertDialog.Builder(this)).create();

            alertDialog.setMessage(GenericViewController.localizedString("Exit the application?"));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, GenericViewController.localizedString("Yes"),

                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            if (GlobalSettings.currentSession != null)
                                GlobalSettings.currentSession.doxActionOnExit();
                            UtilitiesClass.stopAnalytics(BaseActivity.this);

                            GlobalSettings.currentView = null; //Kill the current view
                            //Unregister from push notifications if they were not activated
                            if (GlobalSettings.apn && GlobalSettings.sharedPreferences.getString("pushNotificationsActivated", "false").equals("false")){
                                UtilitiesClass.stopRegisterAPN(BaseActivity.this);
                            }
                            // The activity is finished before the process may be killed. If
                            // mediaController is null, neither branch below runs and the process
                            // stays alive.
                            finish(); //Finish the activity - to prevent onResume on close
                            // The process is killed only when no music is loading or playing.
                            if (GlobalSettings.mediaController != null && GlobalSettings.mediaController.mState != MusicService.State.Loading && GlobalSettings.mediaController.mState != MusicService.State.Playing){
                                if (GlobalSettings.musicServiceIntent != null)
                                    stopService(GlobalSettings.musicServiceIntent);
                                android.os.Process.killProcess(android.os.Process.myPid()); //Kill the app process
                            }
                            else if (GlobalSettings.mediaController != null && (GlobalSettings.mediaController.mState == MusicService.State.Loading || GlobalSettings.mediaController.mState == MusicService.State.Playing)){
                                //Keep the service alive while music is loading or playing
                                if (GlobalSettings.testMode){ //For testing no background music
                                    if (GlobalSettings.musicServiceIntent != null)
                                        stopService(GlobalSettings.musicServiceIntent);
                                    android.os.Process.killProcess(android.os.Process.myPid()); //Kill the app process
                                }
                                else //Not in testmode, keep the music playing and update its notification
                                    GlobalSettings.mediaController.updateNotification(GlobalSettings.mediaController.artist, GlobalSettings.mediaController.song, GlobalSettings.mediaController.mState.name());
                            }
                        }

                    });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, GenericViewController.localizedString("No"), new DialogInterface.OnClickListener() {

                // No only dismisses the dialog.
                public void onClick(DialogInterface dialog, int which) { }

            });

            alertDialog.show();

        }
    }

}
