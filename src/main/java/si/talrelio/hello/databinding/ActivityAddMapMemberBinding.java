/*
 * Wraps the activity_add_map_member layout: a LinearLayout root holding three TextViews, a search
 * EditText and a ListView. The inflate overloads inflate the layout and then delegate to bind.
 * bind resolves all five children by ID in a fixed order and returns a holder only if every one is
 * found. The fields are final, so a binding never changes after construction.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityAddMapMemberBinding implements ViewBinding {
    public final TextView backButton;
    public final TextView emptyText;
    public final TextView screenTitle;
    public final EditText searchInput;
    public final ListView usersList;
    private final LinearLayout rootView;

    private ActivityAddMapMemberBinding(LinearLayout rootView, TextView backButton, TextView emptyText, TextView screenTitle, EditText searchInput, ListView usersList) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.emptyText = emptyText;
        this.screenTitle = screenTitle;
        this.searchInput = searchInput;
        this.usersList = usersList;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates detached, with no parent to supply LayoutParams.
     */
    public static ActivityAddMapMemberBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAddMapMemberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand with addView rather than through the inflater, so a
        // null parent with attachToParent true fails on addView.
        View root = inflater.inflate(R.layout.activity_add_map_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAddMapMemberBinding bind(View rootView) {
        // Lookups nest in the order backButton, emptyText, screenTitle, searchInput, usersList; a
        // failure skips all later lookups.
        int id = R.id.backButton;
        TextView backButton = ViewBindings.findChildViewById(rootView, id);
        if (backButton != null) {
            TextView emptyText = ViewBindings.findChildViewById(rootView, R.id.emptyText);
            if (emptyText != null) {
                TextView screenTitle = ViewBindings.findChildViewById(rootView, R.id.screenTitle);
                if (screenTitle != null) {
                    EditText searchInput = ViewBindings.findChildViewById(rootView, R.id.searchInput);
                    if (searchInput != null) {
                        ListView usersList = ViewBindings.findChildViewById(rootView, R.id.usersList);
                        if (usersList != null) {
                            // The cast assumes the layout root is a LinearLayout; any other root
                            // type throws ClassCastException here.
                            return new ActivityAddMapMemberBinding((LinearLayout) rootView, backButton, emptyText, screenTitle, searchInput, usersList);
                        }
                        id = R.id.usersList;
                    } else {
                        id = R.id.searchInput;
                    }
                } else {
                    id = R.id.screenTitle;
                }
            } else {
                id = R.id.emptyText;
            }
        }
        // For example, if backButton and emptyText are found but screenTitle is not, id is
        // R.id.screenTitle and the message carries its full resource name. A missing backButton
        // leaves id at its initial value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
