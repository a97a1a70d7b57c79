/*
 * Gives typed, non-null access to the five views of the activity_service_list layout and its
 * LinearLayout root. inflate builds the layout and passes the root to bind, and bind can also be
 * called alone on a tree built elsewhere. bind looks each child up once, so an instance either
 * holds all five references or is never created.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityServiceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final TextView screenTitle;

  @NonNull
  public final ListView servicesList;

  private ActivityServiceListBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull TextView emptyText, @NonNull Button refreshButton, @NonNull TextView screenTitle,
      @NonNull ListView servicesList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emptyText = emptyText;
    this.refreshButton = refreshButton;
    this.screenTitle = screenTitle;
    this.servicesList = servicesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere, so
    // the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. Passing parent here only lets it supply layout
    // params to the root, and the inflated root itself is returned in both cases.
    View root = inflater.inflate(R.layout.activity_service_list, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceListBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first absent view, and
    // the views after it are not searched.
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.servicesList;
      ListView servicesList = ViewBindings.findChildViewById(rootView, id);
      if (servicesList == null) {
        break missingId;
      }

      return new ActivityServiceListBinding((LinearLayout) rootView, backButton, emptyText,
          refreshButton, screenTitle, servicesList);
    }
    // getResourceName returns the package:type/entry form, so a missing emptyText yields a message
    // ending in id/emptyText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
