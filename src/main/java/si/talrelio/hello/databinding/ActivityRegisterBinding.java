/*
 * Binds the registration layout: a LinearLayout root holding three EditText inputs, an error
 * TextView and a Button. inflate builds R.layout.activity_register and delegates to bind. bind
 * looks up the five children by id, stops at the first one absent, and otherwise passes all of
 * them to the private constructor. The class only holds references; it reads no input values and
 * sets no text.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bind's cast requires the layout's top element to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final Button registerButton;

  private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull EditText emailInput,
      @NonNull TextView errorText, @NonNull EditText nameInput, @NonNull EditText passwordInput,
      @NonNull Button registerButton) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.errorText = errorText;
    this.nameInput = nameInput;
    this.passwordInput = passwordInput;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below, never by the inflater, so a true value with a
    // null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error below.
    int id;
    // emailInput is checked first and registerButton last, so a layout lacking both nameInput and
    // passwordInput fails naming nameInput.
    missingId: {
      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      // All five children were found; a root of another type than LinearLayout still fails here
      // with ClassCastException.
      return new ActivityRegisterBinding((LinearLayout) rootView, emailInput, errorText, nameInput,
          passwordInput, registerButton);
    }
    // For example, "si.talrelio.hello:id/registerButton" when only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
