/*
 * Wraps the activity_area_users layout: a LinearLayout root with a title TextView, a search
 * EditText and a ListView. inflate creates the view tree and hands it to bind, which finds each
 * child by ID. bind returns the holder only when all three children exist, and otherwise throws
 * naming the first missing one.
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

public final class ActivityAreaUsersBinding implements ViewBinding {
    public final TextView areaTitle;
    public final EditText searchInput;
    public final ListView usersList;
    private final LinearLayout rootView;

    private ActivityAreaUsersBinding(LinearLayout rootView, TextView areaTitle, EditText searchInput, ListView usersList) {
        this.rootView = rootView;
        this.areaTitle = areaTitle;
        this.searchInput = searchInput;
        this.usersList = usersList;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAreaUsersBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated unattached even when attachToParent is true, then added with addView.
     * So parent may be null only when attachToParent is false.
     */
    public static ActivityAreaUsersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_area_users, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAreaUsersBinding bind(View rootView) {
        // Checked in the order areaTitle, searchInput, usersList. id is reassigned in each else
        // branch, so it names the first view that was not found.
        int id = R.id.areaTitle;
        TextView areaTitle = ViewBindings.findChildViewById(rootView, id);
        if (areaTitle != null) {
            EditText searchInput = ViewBindings.findChildViewById(rootView, R.id.searchInput);
            if (searchInput != null) {
                ListView usersList = ViewBindings.findChildViewById(rootView, R.id.usersList);
                if (usersList != null) {
                    return new ActivityAreaUsersBinding((LinearLayout) rootView, areaTitle, searchInput, usersList);
                }
                id = R.id.usersList;
            } else {
                id = R.id.searchInput;
            }
        }
        // getResourceName turns the numeric ID into its full resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
