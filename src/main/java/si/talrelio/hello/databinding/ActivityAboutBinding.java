/*
 * Wraps the views of the activity_about layout in one holder: a LinearLayout root and three
 * TextViews. Both inflate overloads end in bind, which looks up each child by ID in a fixed order.
 * It builds the holder only when all three children exist, so callers get either a complete
 * binding or an exception.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityAboutBinding implements ViewBinding {
    public final TextView aboutMadeByLabel;
    public final TextView aboutMadeByLink;
    public final TextView aboutVersionText;
    private final LinearLayout rootView;

    private ActivityAboutBinding(LinearLayout rootView, TextView aboutMadeByLabel, TextView aboutMadeByLink, TextView aboutVersionText) {
        this.rootView = rootView;
        this.aboutMadeByLabel = aboutMadeByLabel;
        this.aboutMadeByLink = aboutMadeByLink;
        this.aboutVersionText = aboutVersionText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no LayoutParams from a container and is not
     * attached to anything.
     */
    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so it can supply LayoutParams; attaching is done separately
        // below. This means parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAboutBinding bind(View rootView) {
        // id holds the ID being checked and, on failure, the first one that is missing. For
        // example, if the label and link resolve but aboutVersionText does not, id ends as
        // R.id.aboutVersionText.
        int id = R.id.aboutMadeByLabel;
        TextView aboutMadeByLabel = ViewBindings.findChildViewById(rootView, id);
        if (aboutMadeByLabel != null) {
            TextView aboutMadeByLink = ViewBindings.findChildViewById(rootView, R.id.aboutMadeByLink);
            if (aboutMadeByLink != null) {
                TextView aboutVersionText = ViewBindings.findChildViewById(rootView, R.id.aboutVersionText);
                if (aboutVersionText != null) {
                    return new ActivityAboutBinding((LinearLayout) rootView, aboutMadeByLabel, aboutMadeByLink, aboutVersionText);
                }
                id = R.id.aboutVersionText;
            } else {
                id = R.id.aboutMadeByLink;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
