/*
 * Wraps the activity_blocked_users layout: a ScrollView root holding two ListViews. bind looks up
 * both lists by ID and builds the holder only when both exist; both inflate overloads end there.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityBlockedUsersBinding implements ViewBinding {
    public final ListView blockedList;
    public final ListView hiddenFromList;
    private final ScrollView rootView;

    private ActivityBlockedUsersBinding(ScrollView rootView, ListView blockedList, ListView hiddenFromList) {
        this.rootView = rootView;
        this.blockedList = blockedList;
        this.hiddenFromList = hiddenFromList;
    }

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    public static ActivityBlockedUsersBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches; attachToParent is honoured with addView afterwards, so a null
     * parent with attachToParent true fails there.
     */
    public static ActivityBlockedUsersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_blocked_users, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityBlockedUsersBinding bind(View rootView) {
        // If blockedList is missing, id keeps this value. If only hiddenFromList is missing, id is
        // switched to it, so the exception names the first absent list.
        int id = R.id.blockedList;
        ListView blockedList = ViewBindings.findChildViewById(rootView, id);
        if (blockedList != null) {
            ListView hiddenFromList = ViewBindings.findChildViewById(rootView, R.id.hiddenFromList);
            if (hiddenFromList != null) {
                // The cast requires the layout's root to be a ScrollView.
                return new ActivityBlockedUsersBinding((ScrollView) rootView, blockedList, hiddenFromList);
            }
            id = R.id.hiddenFromList;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
