/*
 * Gives typed, final references to the profile screen's ScrollView root and its twenty-one
 * children: nine buttons, three switches, two spinners, two text inputs, a seek bar, an image and
 * three text views. An instance comes from inflate, which builds R.layout.activity_profile and
 * passes it to bind, or from bind called directly on an existing hierarchy. bind resolves each
 * child by id in a fixed order and aborts with a NullPointerException naming the first id it
 * cannot find, so a returned binding never holds a null field. The constructor assigns the fields
 * once and they are never reassigned.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the root to ScrollView, so the layout's outermost
   * element must be a ScrollView or a subclass of it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button aboutButton;

  @NonNull
  public final ImageView avatarImage;

  /**
   * Switch, Spinner, SeekBar and EditText fields are typed by widget class, and findChildViewById
   * returns its result through a generic cast, so a view of the wrong class under one of these ids
   * fails as a ClassCastException at the assignment in bind rather than as null.
   */
  @NonNull
  public final Switch biometricSwitch;

  @NonNull
  public final Button blockedListButton;

  @NonNull
  public final Button changePasswordButton;

  @NonNull
  public final Button changePhotoButton;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final Button friendsListButton;

  @NonNull
  public final Spinner iconSpinner;

  @NonNull
  public final Switch invisibleSwitch;

  @NonNull
  public final TextView languageLabel;

  @NonNull
  public final Spinner languageSpinner;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final Switch muteAllSwitch;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final TextView radiusLabel;

  @NonNull
  public final SeekBar radiusSeekBar;

  @NonNull
  public final EditText roleInput;

  @NonNull
  public final Button rulesButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button shareProfileButton;

  /**
   * Private, so bind is the only caller, and each argument has already passed its null check
   * there.
   */
  private ActivityProfileBinding(@NonNull ScrollView rootView, @NonNull Button aboutButton,
      @NonNull ImageView avatarImage, @NonNull Switch biometricSwitch,
      @NonNull Button blockedListButton, @NonNull Button changePasswordButton,
      @NonNull Button changePhotoButton, @NonNull TextView emailText,
      @NonNull Button friendsListButton, @NonNull Spinner iconSpinner,
      @NonNull Switch invisibleSwitch, @NonNull TextView languageLabel,
      @NonNull Spinner languageSpinner, @NonNull Button logoutButton, @NonNull Switch muteAllSwitch,
      @NonNull EditText nameInput, @NonNull TextView radiusLabel, @NonNull SeekBar radiusSeekBar,
      @NonNull EditText roleInput, @NonNull Button rulesButton, @NonNull Button saveButton,
      @NonNull Button shareProfileButton) {
    this.rootView = rootView;
    this.aboutButton = aboutButton;
    this.avatarImage = avatarImage;
    this.biometricSwitch = biometricSwitch;
    this.blockedListButton = blockedListButton;
    this.changePasswordButton = changePasswordButton;
    this.changePhotoButton = changePhotoButton;
    this.emailText = emailText;
    this.friendsListButton = friendsListButton;
    this.iconSpinner = iconSpinner;
    this.invisibleSwitch = invisibleSwitch;
    this.languageLabel = languageLabel;
    this.languageSpinner = languageSpinner;
    this.logoutButton = logoutButton;
    this.muteAllSwitch = muteAllSwitch;
    this.nameInput = nameInput;
    this.radiusLabel = radiusLabel;
    this.radiusSeekBar = radiusSeekBar;
    this.roleInput = roleInput;
    this.rulesButton = rulesButton;
    this.saveButton = saveButton;
    this.shareProfileButton = shareProfileButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the returned root has no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its layout params apply to the root, while attaching is left to the
    // explicit addView; attachToParent true requires a non-null parent, otherwise addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error below.
    int id;
    // Twenty-one lookups run from aboutButton to shareProfileButton in this order; if both
    // logoutButton and saveButton are absent, only logoutButton is reported.
    missingId: {
      id = R.id.aboutButton;
      // findChildViewById looks through rootView's children and their descendants, not rootView
      // itself, so every id here must sit below the root.
      Button aboutButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutButton == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.biometricSwitch;
      Switch biometricSwitch = ViewBindings.findChildViewById(rootView, id);
      if (biometricSwitch == null) {
        break missingId;
      }

      id = R.id.blockedListButton;
      Button blockedListButton = ViewBindings.findChildViewById(rootView, id);
      if (blockedListButton == null) {
        break missingId;
      }

      id = R.id.changePasswordButton;
      Button changePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) {
        break missingId;
      }

      id = R.id.changePhotoButton;
      Button changePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (changePhotoButton == null) {
        break missingId;
      }

      id = R.id.emailText;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.friendsListButton;
      Button friendsListButton = ViewBindings.findChildViewById(rootView, id);
      if (friendsListButton == null) {
        break missingId;
      }

      id = R.id.iconSpinner;
      Spinner iconSpinner = ViewBindings.findChildViewById(rootView, id);
      if (iconSpinner == null) {
        break missingId;
      }

      id = R.id.invisibleSwitch;
      Switch invisibleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (invisibleSwitch == null) {
        break missingId;
      }

      id = R.id.languageLabel;
      TextView languageLabel = ViewBindings.findChildViewById(rootView, id);
      if (languageLabel == null) {
        break missingId;
      }

      id = R.id.languageSpinner;
      Spinner languageSpinner = ViewBindings.findChildViewById(rootView, id);
      if (languageSpinner == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.muteAllSwitch;
      Switch muteAllSwitch = ViewBindings.findChildViewById(rootView, id);
      if (muteAllSwitch == null) {
        break missingId;
      }

      id = R.id.nameInput;
      EditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.radiusLabel;
      TextView radiusLabel = ViewBindings.findChildViewById(rootView, id);
      if (radiusLabel == null) {
        break missingId;
      }

      id = R.id.radiusSeekBar;
      SeekBar radiusSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (radiusSeekBar == null) {
        break missingId;
      }

      id = R.id.roleInput;
      EditText roleInput = ViewBindings.findChildViewById(rootView, id);
      if (roleInput == null) {
        break missingId;
      }

      id = R.id.rulesButton;
      Button rulesButton = ViewBindings.findChildViewById(rootView, id);
      if (rulesButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.shareProfileButton;
      Button shareProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (shareProfileButton == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; a root that is not a ScrollView fails here
      // with ClassCastException even though every child was found.
      return new ActivityProfileBinding((ScrollView) rootView, aboutButton, avatarImage,
          biometricSwitch, blockedListButton, changePasswordButton, changePhotoButton, emailText,
          friendsListButton, iconSpinner, invisibleSwitch, languageLabel, languageSpinner,
          logoutButton, muteAllSwitch, nameInput, radiusLabel, radiusSeekBar, roleInput,
          rulesButton, saveButton, shareProfileButton);
    }
    // Reached only after a break, so id still holds the lookup that failed, and its resource name
    // rather than the raw integer goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, for example "Missing required view with ID:
    // si.talrelio.hello:id/shareProfileButton".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
