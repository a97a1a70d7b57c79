/*
 * Binds the activity_login layout to an object holding its LinearLayout root and eight required
 * child views. inflate builds the tree from R.layout.activity_login and passes its root to bind.
 * bind finds each view by id and builds the binding only when all are present. A missing view ends
 * bind with a NullPointerException naming its resource, so every public field of a constructed
 * binding is non-null.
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

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * emailInput and passwordInput must be EditText or a subclass, because the lookup's result is
   * cast to the field's type.
   */
  @NonNull
  public final EditText emailInput;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button facebookButton;

  @NonNull
  public final Button googleButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final TextView registerLink;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this, passing views in declaration order.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText emailInput,
      @NonNull TextView errorText, @NonNull Button facebookButton, @NonNull Button googleButton,
      @NonNull Button loginButton, @NonNull EditText passwordInput, @NonNull TextView registerLink,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.errorText = errorText;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.loginButton = loginButton;
    this.passwordInput = passwordInput;
    this.registerLink = registerLink;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no parent-derived layout params and stays detached
    // until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Attaching is done here rather than by the inflater so that inflate still returns the login
    // layout's root; a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Assigning id before the lookup lets the error path report exactly which view was missing.
      // emailInput is checked first, so it is the one named when several views are absent.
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

      id = R.id.facebookButton;
      Button facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.googleButton;
      Button googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.registerLink;
      TextView registerLink = ViewBindings.findChildViewById(rootView, id);
      if (registerLink == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's top view is not a
      // LinearLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, emailInput, errorText,
          facebookButton, googleButton, loginButton, passwordInput, registerLink, titleText);
    }
    // getResourceName yields a package:type/entry string, for example one ending in id/loginButton
    // when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
