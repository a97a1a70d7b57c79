/*
 * Wraps the rules layout, whose only bound child is the LinearLayout rulesContainer inside a
 * ScrollView root. inflate builds R.layout.activity_rules and calls bind, which requires that one
 * child and otherwise throws a NullPointerException naming it. The class adds no views to
 * rulesContainer itself.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityRulesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout rulesContainer;

  private ActivityRulesBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout rulesContainer) {
    this.rootView = rootView;
    this.rulesContainer = rulesContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRulesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent is handled by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRulesBinding bind(@NonNull View rootView) {
    // A view that is not found breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.rulesContainer;
      LinearLayout rulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (rulesContainer == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a ScrollView.
      return new ActivityRulesBinding((ScrollView) rootView, rulesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
