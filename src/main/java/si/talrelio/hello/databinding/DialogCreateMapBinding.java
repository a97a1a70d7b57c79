/*
 * Gives typed access to the dialog_create_map layout under a LinearLayout root: a name input, a
 * radius SeekBar, a radius text view, and confirm and cancel buttons. inflate inflates the layout
 * and then binds it, and bind checks all five ids before building the instance. Nothing here
 * connects radiusSeekBar to radiusValueText, so showing the chosen radius is up to the code that
 * holds this binding.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class DialogCreateMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelCreateMapButton;

  @NonNull
  public final Button confirmCreateMapButton;

  @NonNull
  public final EditText mapNameInput;

  @NonNull
  public final SeekBar radiusSeekBar;

  @NonNull
  public final TextView radiusValueText;

  private DialogCreateMapBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelCreateMapButton, @NonNull Button confirmCreateMapButton,
      @NonNull EditText mapNameInput, @NonNull SeekBar radiusSeekBar,
      @NonNull TextView radiusValueText) {
    this.rootView = rootView;
    this.cancelCreateMapButton = cancelCreateMapButton;
    this.confirmCreateMapButton = confirmCreateMapButton;
    this.mapNameInput = mapNameInput;
    this.radiusSeekBar = radiusSeekBar;
    this.radiusValueText = radiusValueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateMapBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflater has no container to build the root's layout params
    // from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_create_map, parent, false);
    // A true attachToParent with a null parent fails at addView. Adding the root separately keeps
    // the inflated root as the value given to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateMapBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so that the exception path below can name whichever view
    // was missing.
    missingId: {
      id = R.id.cancelCreateMapButton;
      Button cancelCreateMapButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelCreateMapButton == null) {
        break missingId;
      }

      id = R.id.confirmCreateMapButton;
      Button confirmCreateMapButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmCreateMapButton == null) {
        break missingId;
      }

      id = R.id.mapNameInput;
      EditText mapNameInput = ViewBindings.findChildViewById(rootView, id);
      if (mapNameInput == null) {
        break missingId;
      }

      id = R.id.radiusSeekBar;
      // Assigning the result to SeekBar casts the found view, so a view with this id of another
      // class fails with ClassCastException rather than the missing-view error.
      SeekBar radiusSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (radiusSeekBar == null) {
        break missingId;
      }

      id = R.id.radiusValueText;
      TextView radiusValueText = ViewBindings.findChildViewById(rootView, id);
      if (radiusValueText == null) {
        break missingId;
      }

      return new DialogCreateMapBinding((LinearLayout) rootView, cancelCreateMapButton,
          confirmCreateMapButton, mapNameInput, radiusSeekBar, radiusValueText);
    }
    // Example: if only radiusValueText is absent, the first four lookups pass and the message
    // names radiusValueText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
