/*
 * Holds typed references to the six views of the activity_splash layout and its FrameLayout root.
 * Callers either use inflate, which inflates the layout and forwards the root to bind, or call
 * bind on an existing tree. bind is the one place where the views are resolved and checked.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button retryUnlockButton;

  /**
   * sonarDot and the three ring fields are typed only as View, so the layout may use any view
   * class for them, and callers reach only View methods without a cast.
   */
  @NonNull
  public final View sonarDot;

  @NonNull
  public final View sonarRing1;

  @NonNull
  public final View sonarRing2;

  @NonNull
  public final View sonarRing3;

  @NonNull
  public final ImageView splashImage;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull Button retryUnlockButton,
      @NonNull View sonarDot, @NonNull View sonarRing1, @NonNull View sonarRing2,
      @NonNull View sonarRing3, @NonNull ImageView splashImage) {
    this.rootView = rootView;
    this.retryUnlockButton = retryUnlockButton;
    this.sonarDot = sonarDot;
    this.sonarRing1 = sonarRing1;
    this.sonarRing2 = sonarRing2;
    this.sonarRing3 = sonarRing3;
    this.splashImage = splashImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, which leaves placing the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // The root is added only after inflating with attachToRoot false. That way bind always
    // receives the inflated root itself rather than the parent, which the inflater would return if
    // it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block through a break is the only way to reach the exception below, because a
    // full pass returns from inside it.
    missingId: {
      id = R.id.retryUnlockButton;
      Button retryUnlockButton = ViewBindings.findChildViewById(rootView, id);
      if (retryUnlockButton == null) {
        break missingId;
      }

      id = R.id.sonarDot;
      View sonarDot = ViewBindings.findChildViewById(rootView, id);
      if (sonarDot == null) {
        break missingId;
      }

      id = R.id.sonarRing1;
      View sonarRing1 = ViewBindings.findChildViewById(rootView, id);
      if (sonarRing1 == null) {
        break missingId;
      }

      id = R.id.sonarRing2;
      View sonarRing2 = ViewBindings.findChildViewById(rootView, id);
      if (sonarRing2 == null) {
        break missingId;
      }

      id = R.id.sonarRing3;
      View sonarRing3 = ViewBindings.findChildViewById(rootView, id);
      if (sonarRing3 == null) {
        break missingId;
      }

      id = R.id.splashImage;
      ImageView splashImage = ViewBindings.findChildViewById(rootView, id);
      if (splashImage == null) {
        break missingId;
      }

      // The root view given to bind must be a FrameLayout, otherwise this cast throws
      // ClassCastException even after every lookup has succeeded.
      return new ActivitySplashBinding((FrameLayout) rootView, retryUnlockButton, sonarDot,
          sonarRing1, sonarRing2, sonarRing3, splashImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
