/*
 * Binds a list screen layout whose root is a LinearLayout and exposes five of its descendant views
 * as typed fields. Both inflate overloads inflate the layout and delegate to bind. bind resolves
 * each id in order and returns a complete binding or throws, naming the first missing id.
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

/**
 * The constructor is private, so bind is the only way to get an instance.
 */
public final class ActivityMapsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final Button createMapButton;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ListView mapsList;

  @NonNull
  public final TextView screenTitle;

  /**
   * This is reached only after all five lookups have succeeded.
   */
  private ActivityMapsListBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull Button createMapButton, @NonNull TextView emptyText, @NonNull ListView mapsList,
      @NonNull TextView screenTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.createMapButton = createMapButton;
    this.emptyText = emptyText;
    this.mapsList = mapsList;
    this.screenTitle = screenTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the layout root instead of the parent, and attaching is done
    // separately below. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_maps_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapsListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The lookups are scoped to rootView's subtree. A view with the right id but the wrong type
    // throws ClassCastException at its assignment rather than breaking out.
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.createMapButton;
      Button createMapButton = ViewBindings.findChildViewById(rootView, id);
      if (createMapButton == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.mapsList;
      ListView mapsList = ViewBindings.findChildViewById(rootView, id);
      if (mapsList == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, and a root of another type throws
      // ClassCastException here.
      return new ActivityMapsListBinding((LinearLayout) rootView, backButton, createMapButton,
          emptyText, mapsList, screenTitle);
    }
    // The name is package-qualified, e.g. "Missing required view with ID:
    // si.talrelio.hello:id/mapsList".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in the lookup order is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
