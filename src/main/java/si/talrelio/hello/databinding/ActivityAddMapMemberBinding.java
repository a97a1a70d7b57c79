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

/**
 * Typed handles to the five views of activity_add_map_member. All of them are non-null once
 * constructed.
 */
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

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAddMapMemberBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching and then adds the root by hand. A null parent with attachToParent
     * true therefore fails at addView.
     */
    public static ActivityAddMapMemberBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_add_map_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks backButton, emptyText, screenTitle, searchInput and usersList in that order, and
     * reports only the first one missing. For example, if screenTitle and usersList are both
     * absent, the error names screenTitle and usersList is never looked up.
     */
    public static ActivityAddMapMemberBinding bind(View rootView) {
        int id = R.id.backButton;
        TextView backButton = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (backButton != null) {
            int id2 = R.id.emptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id2);
            if (emptyText != null) {
                int id3 = R.id.screenTitle;
                TextView screenTitle = (TextView) ViewBindings.findChildViewById(rootView, id3);
                if (screenTitle != null) {
                    int id4 = R.id.searchInput;
                    EditText searchInput = (EditText) ViewBindings.findChildViewById(rootView, id4);
                    if (searchInput != null) {
                        int id5 = R.id.usersList;
                        ListView usersList = (ListView) ViewBindings.findChildViewById(rootView, id5);
                        if (usersList != null) {
                            // The cast runs only after every child is found. A root that is not a
                            // LinearLayout throws ClassCastException here.
                            return new ActivityAddMapMemberBinding((LinearLayout) rootView, backButton, emptyText, screenTitle, searchInput, usersList);
                        }
                        id = id5;
                    } else {
                        id = id4;
                    }
                } else {
                    id = id3;
                }
            } else {
                id = id2;
            }
        }
        // Each else branch moved id to the failing lookup's ID, so this name matches the view that
        // was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
