package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sap.maf.utilities.logger.MAFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The contextual action bar is an extension of the {@link MAFGenericActionBar}
 * which keeps a list of actions per registered view. Rebuilding the action bar
 * for a view shows the actions registered to that view.
 * 
 */
public class MAFContextualActionBar extends MAFGenericActionBar {

    private final String TAG = "MAF_CONTEXTUAL_ACTION_BAR";

    /**
     * Keyed by View. Entries are never removed here, so each registered view stays referenced
     * while this bar exists.
     */
    private Map<View, List<MAFActionBarItem>> contActionsMap = new HashMap<View, List<MAFActionBarItem>>();

    public MAFContextualActionBar(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public MAFContextualActionBar(Context context, String flavor) {
        super(context, flavor, false);
    }

    public MAFContextualActionBar(Context context) {
        this(context, "");
    }

    /**
     * Registers a view so that contextual actions can be registered to it.
     * 
     * @param view
     *            to register
     */
    public void registerView(View view) {
        // Registering again replaces the list, dropping actions already added for that view.
        ArrayList<MAFActionBarItem> arr = new ArrayList<MAFActionBarItem>();
        contActionsMap.put(view, arr);
    }

    /**
     * Adds an action to the specified registered view.
     * 
     * @param view
     *            the view to associate this action with
     * @param action
     *            the action to add
     */
    public void addContextAction(View view, MAFActionBarItem action) {
        // An unregistered view is registered on the fly with a warning, so the action is kept.
        List<MAFActionBarItem> ac = contActionsMap.get(view);
        if (ac == null) {
            ac = new ArrayList<MAFActionBarItem>();
            contActionsMap.put(view, ac);
            MAFLogger.w(TAG, "View haven't been registered for contextual action bar!");
        }
        ac.add(action);
        rebuild(view);
    }

    /**
     * Rebuild the action bar items with the actions registered to the provided
     * view.
     * 
     * @param view
     *            the view to refresh the action bar items with
     */
    public void rebuild(View view) {
        // The view must be registered or have had an action added. Otherwise the lookup is null
        // and the loop throws NullPointerException after the bar was already cleaned.
        cleanActionBar();
        for (MAFActionBarItem actionBarItem : contActionsMap.get(view)) {
            addAction(actionBarItem);
        }
    }

    /**
     * Returns all currently registered views.
     * 
     * @return a set which contains all views currently registered with this
     *         action bar
     */
    public Set<View> getRegisteredViews() {
        // This is the map's live key set: removing a view from it also drops that view's actions.
        return contActionsMap.keySet();
    }

    /**
     * Removes the given action from the actions registered to the specified view.
     * 
     * @param view
     *            the view registered with this action bar
     * @param action
     *            the action to remove
     */
    public void removeContextAction(View view, MAFActionBarItem action) {
        List<MAFActionBarItem> ac = contActionsMap.get(view);
        if (ac == null) {
            MAFLogger.w(TAG, "No action have been registered for this action bar yet!");
        }
        else {
            // Only the first equal occurrence is removed. The bar is rebuilt for this view even if
            // nothing was removed.
            ac.remove(action);
            rebuild(view);
        }
    }
}
