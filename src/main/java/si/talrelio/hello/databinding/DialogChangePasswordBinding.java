/*
 * Binds the dialog_change_password layout, a LinearLayout root with two buttons and three text
 * inputs, to public final fields. inflate creates the tree and hands it to bind, which finds each
 * input and button by id and builds no instance if any is absent. The fields point at the views
 * themselves, so text typed later is read from them when needed, not copied here.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class DialogChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelPasswordButton;

  @NonNull
  public final Button confirmPasswordButton;

  @NonNull
  public final EditText confirmPasswordInput;

  @NonNull
  public final EditText currentPasswordInput;

  @NonNull
  public final EditText newPasswordInput;

  private DialogChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelPasswordButton, @NonNull Button confirmPasswordButton,
      @NonNull EditText confirmPasswordInput, @NonNull EditText currentPasswordInput,
      @NonNull EditText newPasswordInput) {
    this.rootView = rootView;
    this.cancelPasswordButton = cancelPasswordButton;
    this.confirmPasswordButton = confirmPasswordButton;
    this.confirmPasswordInput = confirmPasswordInput;
    this.currentPasswordInput = currentPasswordInput;
    this.newPasswordInput = newPasswordInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a root with no container: parent is null and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here. The addView below needs it
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, which is alphabetical by id name, so if both
    // currentPasswordInput and newPasswordInput are absent the message names currentPasswordInput.
    missingId: {
      id = R.id.cancelPasswordButton;
      Button cancelPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelPasswordButton == null) {
        break missingId;
      }

      id = R.id.confirmPasswordButton;
      Button confirmPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordButton == null) {
        break missingId;
      }

      id = R.id.confirmPasswordInput;
      EditText confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
        break missingId;
      }

      id = R.id.currentPasswordInput;
      EditText currentPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (currentPasswordInput == null) {
        break missingId;
      }

      id = R.id.newPasswordInput;
      EditText newPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordInput == null) {
        break missingId;
      }

      // The cast relies on the layout root being a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogChangePasswordBinding((LinearLayout) rootView, cancelPasswordButton,
          confirmPasswordButton, confirmPasswordInput, currentPasswordInput, newPasswordInput);
    }
    // Reached only after a break, when id still holds the failed lookup's id; getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
