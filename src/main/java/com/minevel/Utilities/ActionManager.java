/*
 * Dispatches named actions by reflection to a view object that exposes a public method of that
 * name taking one ArrayList of strings. performAction first applies gates in a fixed order: a
 * confirmation dialog, then login, then a datastore key check, then a product quota check. Each
 * gate either stops the request, re-enters performAction with the gate cleared, or runs an
 * auxiliary action instead. If no gate stops it, a target is chosen by trying the targetAvi
 * lookup, the requesting object, its parent, the first active view and finally
 * GlobalSettings.mainStart. The params are then split on "::" and the method is invoked.
 * actionFromDictionary builds an Action from short dictionary keys, and the two-argument overload
 * schedules dispatch after the action's delay.
 */
package com.minevel.Utilities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.minevel.GenericViews.GenericViewController;
import com.minevel.Main.GlobalSettings;
import com.minevel.Views.HudManager;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("unchecked")

/* this class is used to pass around actions and their parameters, such as for cross-view navigation, cross-view calling, dynamic function calling, etc
 * actions are dispatched via performAction, an auxiliary method is available to turn a dictionary entry into a setup action to be used with performAction
 * */
public class ActionManager {
  
  /**
   * Set just before each invoke to the avi of the requesting GenericViewController, or null when
   * the requester is not one. It is static, so it is shared by every ActionManager instance and
   * overwritten on each dispatch.
   */
  public static String lastActionRequester = null;
  
  /**
   * A mutable data carrier. performAction clears confirm and the delayed overload sets target on
   * the same instance, so anyone holding the object sees those changes.
   */
  public static class Action implements Serializable {
    public String action;
    public String params;
    public String targetAvi;
    /**
     * Seconds as a string. "0" posts with no delay, and any other value is parsed as a float, so
     * "1.5" becomes 1500 ms.
     */
    public String delay;
    /**
     * The requesting object. It is the fallback executor, and when it is a GenericViewController
     * its grabParent() result becomes the parent fallback.
     */
    public Object target;
    public String login;
    public String loginProvider;
    public String product;
    public String storeKey;
    public String storeValue;
    public String auxAction;
    public String auxParams;
    public String confirm; // if set, will cause a dialog box with this text and an OK/cancel box to show prior to performing the actual action
    public String auxProdAction;
    public String auxProdParams;
    public String auxProdTavi;
    /**
     * Copied into GlobalSettings.directBuy only when the product gate blocks and the purchase
     * request is posted.
     */
    public boolean directBuy;

    /**
     * delay defaults to "0" so the delayed overload can skip parsing; every other string stays
     * null, which means its gate is not used.
     */
    public Action() {
      directBuy       =  false;
      delay           =  "0";
      confirm         =  null;
    }
  }
  
  // requests action to be performed
  public void performAction(final Action action) {
    
    // display action requested and parameters for debugging
    UtilitiesClass.DebugLog("Request to perform action: " + action.action + " with parameters: " + action.params + " on targetAvi: " + action.targetAvi);
    
    // default allow to continue with perrforming this action
    boolean shouldContinue = true;
    
    // process and check user actions according to action settings
    // the user action is executed as follows:
    // 1) if action.confirm is set, the user is asked to confirm request user action and after that action.confirm is reset and the action is restarted. If user does not confirm here nothing happens.
    // 2) if action.login is set and is to "yes" and the user is not yet logged, log in the user then re-execute action
    // 3) if action.storeKey is set, checks if key/value exists or matches accordingly and if not performs defined auxiliary action
    // 4) if action.product is set on the action, it restricts the actions to users with quotas for this product id, or sets up the product request process
    
    if (action.confirm != null) {
      
      // 1) if action.confirm is set, the user is asked to confirm request user action and after that action.confirm is reset and the action is restarted. If user does not confirm here nothing happens.
      
      if (GlobalSettings.currentView != null) {
        
        // The dialog is built on GenericViewController.parentActivity, while the check above is
        // made on currentView.
        AlertDialog alertDialog = new AlertDialog.Builder(GenericViewController.parentActivity).create();
        
        alertDialog.setMessage(GenericViewController.localizedString(action.confirm));
   
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, GenericViewController.localizedString("Ok"), 
            new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // Clearing confirm before re-entering stops the dialog from reappearing in a loop. The
            // same object re-enters, so the login, store and product gates still apply afterwards.
            action.confirm = null;
            performAction(action);
          } }); 
        
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, GenericViewController.localizedString("Cancel"), 
            new DialogInterface.OnClickListener() {
          // Cancel does nothing, so the action is simply dropped.
          public void onClick(DialogInterface dialog, int which) {
          } });

        alertDialog.show();
        
      } else {
        
        // no current view to display the dialog, then assume user wants to continue anyway, no user action
        action.confirm = null;
        // With no current view the action proceeds as if confirmed, re-entering synchronously.
        performAction(action);
      }
      
      // The original call always ends here; the action can only run through the re-entry above.
      shouldContinue = false;
      
    } else if (action.login != null && action.login.equals("yes") && !GlobalSettings.userManager.isLogged()) {
      
      // 2) if action.login is set and is to "yes" and the user is not yet logged, log in the user then re-execute action
      
      UtilitiesClass.DebugLog("Attempting to log user in to continue action...");
      
      // This call stops here, and whether the action runs later depends entirely on
      // loginAndExecuteAction.
      GlobalSettings.userManager.loginAndExecuteAction(action);
      
      shouldContinue = false;
      
    } else if (action.storeKey != null) {
      
      // 3) if action.storeKey is set, checks if key/value exists or matches accordingly and if not performs defined auxiliary action
      
      // get datastore contents
      HashMap<String, Object> dataStore = SecuredStorage.getSecuredBundle("datastore");
      
      // A missing datastore, a missing key, or a value that does not match all block the action.
      // Values are compared through toString, so a stored Integer 3 matches storeValue "3".
      if (dataStore != null) {
        
        // requires key
        if (dataStore.get(action.storeKey) != null) {
          
          // requires value to match, if store value is set
          if (action.storeValue != null) {
            
            if (!dataStore.get(action.storeKey).toString().equals(action.storeValue)) shouldContinue = false;
          }
        } else shouldContinue = false;
      } else shouldContinue = false;
      
      // When the action is blocked, an auxiliary action runs in its place; otherwise
      // shouldContinue stays true and the original action proceeds. The auxiliary action has no
      // storeKey, so it cannot hit this gate again. It also has no targetAvi, so its target is
      // resolved starting from the requester.
      if (!shouldContinue) {
        
        UtilitiesClass.DebugLog("Key " + action.storeKey + " is required, performing auxiliary action");
        
        // create new requested action
        Action auxiliaryAction = new Action();
        auxiliaryAction.action = (action.auxAction != null ? action.auxAction : "alert_");
        auxiliaryAction.params = (action.auxParams != null ? action.auxParams : "You can not perform this action now!");
        auxiliaryAction.target = action.target;
        
        // run action
        performAction(auxiliaryAction);
      }
    } else if (action.product != null && action.product.length() > 0) { 
      
      // 4) if action.product is set on the action, it restricts the actions to users with quotas for this product id, or sets up the product request process
      
      // get product from datastore
      HashMap<String, Object> product = SecuredStorage.getSecuredBundle(action.product);
      
      if (product != null) { // this product exists in storage
        
        // A uses value of -1 means unlimited, a positive value is the remaining count, and 0 or
        // any other value blocks.
        int uses = GenericViewController.getInteger(product, "uses");
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long today;
        try {
          // Formatting and re-parsing with the day-only pattern truncates today to midnight, so
          // the comparison works on whole days.
          today =  sdf.parse(sdf.format(new Date())).getTime();
          // An "until" value that cannot be parsed lands in the catch below and blocks the action.
          Long expiryTS =  sdf.parse(GenericViewController.getString(product, "until")).getTime();
          
          if ((uses > 0) || (uses == -1)) { // only allow while quota remains (-1 means unlimited)
            // The comparison is strict, so on the "until" day itself the action is already
            // blocked.
            if (today < expiryTS) { 
              // update store
              if (uses > 0) {
                // down number of uses and store
                uses--;
                // The count is stored as a string. For example, uses 1 is stored as "0", and the
                // next call is blocked; -1 is never decremented.
                SecuredStorage.putSecuredBundle(action.product, "uses", "" + uses);
              }
              
              // allowed to use this product, let action pass through
            } else shouldContinue = false;
          } else shouldContinue = false;
          
        } catch (ParseException e) {
          e.printStackTrace();
          shouldContinue = false;
        }
      } else shouldContinue = false;
      
      // When the action is blocked, the optional auxiliary product action runs first. Whether or
      // not it ran, the purchase flow is then set up and the "getproduct" request is always
      // posted.
      if (!shouldContinue) { 
        
        // product time has elapsed (or product does not exist), run aux
        
        // check if auxProd logic should be performed
        
        if ((action.auxProdAction) != null && (action.auxProdAction.length() > 0)) { 
          
          // create new requested aux action prod action
          Action auxAction = new Action();
          auxAction.action = action.auxProdAction;
          auxAction.params = action.auxProdParams;
          auxAction.targetAvi = action.auxProdTavi;
          auxAction.target = action.target;
          
          // run the aux action
          new ActionManager().performAction(auxAction);
        }
        
        // check if product is due for immediate purchase or standard get purchase window
        if (action.directBuy) GlobalSettings.directBuy = true;
        else GlobalSettings.directBuy = false;
        
        // preset action on settings to be executed after successful buy  
        GlobalSettings.storeAction = action;
        
        HashMap<String, Object> xAction = new HashMap<String, Object>();
        xAction.put("act", "getproduct");
        xAction.put("product", action.product);
        
        GlobalSettings.xActionManager.postXActionWithData(xAction, GlobalSettings.currentView, true);
      }
    }
    // if left user management, store usage check, fall through to real action
    
    if (shouldContinue) {
      
      // check if we can and should target a specific view, otherwise seek target view or place this action right now
      Object target = null;
      
      // Set only when the requester is a GenericViewController with a non-null grabParent(); it is
      // used as the third fallback below.
      Object parentView = null;
      
      if (action.target instanceof GenericViewController) if (((GenericViewController)action.target).grabParent() != null) parentView = (((GenericViewController)action.target).grabParent());
      
      // With targetAvi set, the key is looked up directly in activeViews first, and then views are
      // scanned by navz. If both fail, the method returns and the other fallbacks are never tried.
      if (action.targetAvi != null) {
        
        // first try access keys (avi_id) before trying navigation targets. Should be fastest lookup.
        target = GlobalSettings.activeViews.get(action.targetAvi);
        
        if (target == null) {
          
          // try look it up in navigation target
          for (Object value : GlobalSettings.activeViews.values()) {
            
            // A navz match counts only if the view is active and has the method.
            if (((GenericViewController)value).navz.equals(action.targetAvi) && (((GenericViewController)value).activeView)) {
              
              try {
                // getMethod finds only public methods whose single parameter is exactly ArrayList.
                // It throws NoSuchMethodException instead of returning null, so a view without the
                // method is skipped through the empty catch.
                Method method = value.getClass().getMethod(action.action, java.util.ArrayList.class); 
                if (method != null) {
                  target = value;
                  
                  UtilitiesClass.DebugLog("Found requested target view, executing (navz)");
                  
                  break;
                }
              }
              catch (Exception e) { } // not a problem if there are no executables
            }
          }
        } else {
          
          // check if there is an executable in the view
          try {
            // A direct key hit is kept as the target even without the method. This check only
            // logs, and a missing method surfaces later in the invoke catch, which hides the HUD.
            Method method = target.getClass().getMethod(action.action, java.util.ArrayList.class);
            if (method != null) {
              UtilitiesClass.DebugLog("Found requested target view, executing");
            }
          }
          catch (Exception e) { } // not a problem if there are no executables
        }
        
        if (target == null) {
          
          // no target view
          UtilitiesClass.DebugLog("No target view found or target view does not implement action");
          // An explicit targetAvi that resolves to nothing cancels the action outright.
          return; // if there is no target view to place it, do not do the action at all
        }
      }

      // check if action can be executed by _this_ view
      try {
        // Reached with target null only when no targetAvi was given. A null action.target throws
        // here, the empty catch swallows it, and the later fallbacks continue.
        if ((target == null) && (action.target.getClass().getMethod(action.action, java.util.ArrayList.class)) != null) {
          
          target = action.target;
          
          UtilitiesClass.DebugLog("Executing on current view");
        }
      }
      catch (Exception e) { } // not a problem if there are no executables
      
      // check if action can be executed by _parent_ view (only if we have an explicit allowed parent view otherwise we don't pass it to parent)
      if (target == null && parentView != null) {
        try {
          // The parent is tried only when the requester supplied one through grabParent().
          if (parentView.getClass().getMethod(action.action, java.util.ArrayList.class) != null) {
            target = parentView;
            UtilitiesClass.DebugLog("Executing on current view's parent");
          }
        }
        catch (Exception e) { } // not a problem if there are no executables
      }
      
      // check if action can be executed by first view
      try {
        // Takes the first active view having the method. When several qualify, which one wins
        // follows the iteration order of activeViews.
        if (target == null) for (Object value : GlobalSettings.activeViews.values()) {
          
          if (((GenericViewController)value).activeView) {
            try {
              Method method = value.getClass().getMethod(action.action, java.util.ArrayList.class); 
              if (method != null) {
                target = value;

                UtilitiesClass.DebugLog("Found requested target view, executing (firstVisibleView)");
                
                break;
              }
            }
            catch (Exception e) { } // not a problem if there are no executables
          }
        }
      }
      catch (Exception e) { } // not a problem if there are no executables
      
      // check if main action handler can perform this
      try
      {
        // The last resort is the main handler object, if one is set.
        if ((target == null) && (GlobalSettings.mainStart != null) && (GlobalSettings.mainStart.getClass().getMethod(action.action, java.util.ArrayList.class)) != null)
        {
          target = GlobalSettings.mainStart;
          UtilitiesClass.DebugLog("Executing on main view");
        }
      }
      catch (Exception e) { } // not a problem if there are no executables
      
      try
      {
        if (target != null)
        {
                
          ArrayList<String> sparams = new ArrayList<String>();

          if (action.params != null) // encompass all parameters and process them
          {
            // The -1 limit keeps trailing empty pieces, and empty pieces become null parameters.
            // For example, "a::::b::" gives [a, null, b, null]. Params of "" gives a list holding
            // one null, and null params give an empty list.
            String parts[] = action.params.split("::", -1); // keep empty strings as parameters
            
            // encompass nonempty strings and empty strings as specific parameters
            for (int i = 0; i < parts.length; i++)
            {
              if (parts[i].length() > 0) sparams.add(parts[i]);
              else sparams.add(null);
            }
          }
          
          // set the a system-wide variable pointing out which view just called this

          if (action.target instanceof GenericViewController) lastActionRequester = ((GenericViewController)action.target).avi;
          else lastActionRequester = null;
          
          // when we got here, we know the method exists and it is only in the scope of calling it
          Method method = target.getClass().getMethod(action.action, java.util.ArrayList.class); 
          // An exception thrown inside the invoked method arrives wrapped and is caught below,
          // which also hides the HUD.
          method.invoke(target, sparams);
        }
        else
        {
          // no such action, no appropriate target view
          UtilitiesClass.DebugLog("Unimplemented action or no view to execute on, quitting 1");
          // The HUD is hidden on every path where nothing gets invoked.
          HudManager.hideHud();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // no such action or no appropriate target view
        UtilitiesClass.DebugLog("Unimplemented action or no view to execute on, quitting 2");
        HudManager.hideHud();
      }
    }
  }
  
  // translates xaction or navigation data into the Action class
  public Action actionFromDictionary(HashMap<String, Object> dict) { return alternativeActionFromDictionaryWithPrefix(dict, ""); }
  /**
   * The prefix lets one dictionary describe several actions; with prefix "x", the keys read are
   * "xa", "xpr" and so on. The result is null when dict is null or the "a" key is missing.
   */
  public Action alternativeActionFromDictionaryWithPrefix(HashMap<String, Object> dict, String prefix) {
    
    Action newAction;
    
    if (dict == null) newAction = null;
    else {
      
      // prepare action data
      newAction = new Action();
      
      // by action we require a:
      if (dict.get(prefix + "a") != null) { 

        // Colons become underscores, so "show:view" becomes a callable method name "show_view".
        // auxAction is converted the same way, but auxProdAction is not.
        newAction.action        = dict.get(prefix + "a").toString().replace(":", "_");
        
        // optional parameters
        
        newAction.params        = GenericViewController.getVarValueString(dict, dict, prefix + "pr", "");
        newAction.login         = GenericViewController.getVarValueString(dict, dict, prefix + "l", null);
        newAction.loginProvider = GenericViewController.getVarValueString(dict, dict, prefix + "lp", null);
        newAction.product       = GenericViewController.getVarValueString(dict, dict, prefix + "aprod", null);
        
        newAction.auxProdAction = GenericViewController.getVarValueString(dict, dict, prefix + "proda", null);
        newAction.auxProdParams = GenericViewController.getVarValueString(dict, dict, prefix + "prodpr", null);
        newAction.auxProdTavi   = GenericViewController.getVarValueString(dict, dict, prefix + "prodtavi", null);
            
        newAction.storeKey      = GenericViewController.getVarValueString(dict, dict, prefix + "rsk", null);
        newAction.storeValue    = GenericViewController.getVarValueString(dict, dict, prefix + "rsv", null);
        
        newAction.auxAction     = GenericViewController.getVarValueString(dict, dict, prefix + "rsa", null);
        if (newAction.auxAction != null) {
        	
        	newAction.auxAction = newAction.auxAction.replace(":", "_");
        }
        
        newAction.auxParams     = GenericViewController.getVarValueString(dict, dict, prefix + "rspr", null);
        
        newAction.targetAvi     = GenericViewController.getVarValueString(dict, dict, prefix + "tavi", null);
        // delay defaults to "0", which matches the Action constructor, so the delayed overload
        // sends it with no delay.
        newAction.delay         = GenericViewController.getVarValueString(dict, dict, prefix + "del", "0");
        newAction.confirm       = GenericViewController.getVarValueString(dict, dict, prefix + "conf", null);
        
        // special action trigger
        newAction.directBuy     = (GenericViewController.getVarValueString(dict, dict, prefix + "dprod", "no")).equals("yes");
      } else newAction = null;
    }
  
    return newAction;
  }
  
  // performs an action and waits for the duration specified, then executes it against the target
  public void performAction(final Action action, Object target) {
  
    // A null action or a null target is silently ignored.
    if (action != null && target != null) { // if action or target does not exist, do nothing
      
      // place requested target on the action
      action.target = target;
      
      // new Handler() binds to the calling thread's Looper, so this overload must be called from a
      // thread that has one.
      Handler handler = new Handler();
      
      // The delay is parsed when this call is made, not when the post runs, so a non-numeric delay
      // throws NumberFormatException to the caller. For example, "0.25" becomes 250 ms.
      handler.postDelayed(new Runnable() { public void run() {
        performAction(action);
      }}, (action.delay.equals("0") ? 0 : (long)(Float.parseFloat(action.delay) * 1000)));
    }
  }
  
  
  // performs the action against the target, or the fallback action if the action is null
  public void performAction(Action action, Object target, Action fallbackIfNotValid) { if (action != null) performAction(action, target); else if (fallbackIfNotValid != null) performAction(fallbackIfNotValid, target); }
}
