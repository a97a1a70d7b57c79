/*
 * Binds the conversations screen layout, R.layout.activity_conversations, and exposes its four
 * required child views as typed fields under a LinearLayout root. The inflate overloads build the
 * tree and call bind. bind looks each id up in order and throws a NullPointerException naming the
 * first missing one; otherwise it constructs the binding.
 */
package si.talrelio.hello.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import si.talrelio.hello.R;

public final class ActivityConversationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a FrameLayout, so the layout must use that container class for this id, or bind
   * fails with a ClassCastException on assignment.
   */
  @NonNull
  public final FrameLayout availabilityButton;

  @NonNull
  public final TextView availabilityCrossOverlay;

  @NonNull
  public final ListView conversationsList;

  @NonNull
  public final Button muteAllButton;

  /**
   * Private; bind is the only caller and passes the views in this exact order.
   */
  private ActivityConversationsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout availabilityButton, @NonNull TextView availabilityCrossOverlay,
      @NonNull ListView conversationsList, @NonNull Button muteAllButton) {
    this.rootView = rootView;
    this.availabilityButton = availabilityButton;
    this.availabilityCrossOverlay = availabilityCrossOverlay;
    this.conversationsList = conversationsList;
    this.muteAllButton = muteAllButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned root stays the layout's own root even when a
    // parent supplies layout params.
    View root = inflater.inflate(R.layout.activity_conversations, parent, false);
    // Requires a non-null parent when true, otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first missing one.
    int id;
    missingId: {
      // Checks run in field order, so if both availabilityButton and muteAllButton are missing,
      // only R.id.availabilityButton is reported.
      id = R.id.availabilityButton;
      FrameLayout availabilityButton = ViewBindings.findChildViewById(rootView, id);
      if (availabilityButton == null) {
        break missingId;
      }

      id = R.id.availabilityCrossOverlay;
      TextView availabilityCrossOverlay = ViewBindings.findChildViewById(rootView, id);
      if (availabilityCrossOverlay == null) {
        break missingId;
      }

      id = R.id.conversationsList;
      ListView conversationsList = ViewBindings.findChildViewById(rootView, id);
      if (conversationsList == null) {
        break missingId;
      }

      id = R.id.muteAllButton;
      Button muteAllButton = ViewBindings.findChildViewById(rootView, id);
      if (muteAllButton == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast fails if the layout's root is not a
      // LinearLayout.
      return new ActivityConversationsBinding((LinearLayout) rootView, availabilityButton,
          availabilityCrossOverlay, conversationsList, muteAllButton);
    }
    // Turns the numeric id into a readable package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
