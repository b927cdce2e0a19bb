/*
 * Shows a Notification passed in the launching intent as a dialog that cannot be cancelled, and
 * closes the activity once the dialog is answered. The extra is read under the Type.NOTIFICATION
 * name, and without it the activity finishes at once. The dialog body is a scroll view holding an
 * optional image loaded with Glide and then the description text. An OK button is always added,
 * and a second button that opens the link through Intents.website_internal is added when the
 * notification carries a link.
 */
package com.zalranix.guatemala.ui.notification;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.zalranix.guatemala.R;
import com.zalranix.guatemala.model.Notification;
import com.zalranix.guatemala.utils.Intents;
import com.zalranix.guatemala.utils.enums.Type;

public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra key is the enum constant's name, so the sender must store the Notification
        // under that same string.
        Notification notification = (Notification) getIntent().getSerializableExtra(Type.NOTIFICATION.name());

        // With nothing to show, the activity finishes and returns before any dialog is built.
        if (notification == null) {
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(notification.title);
        // Back presses and outside taps cannot dismiss the dialog, so the activity only finishes
        // through one of its buttons.
        builder.setCancelable(false);

        // Wrapping the vertical layout in a scroll view keeps a tall image plus a long description
        // reachable inside the dialog.
        NestedScrollView nestedScrollView = new NestedScrollView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        nestedScrollView.addView(linearLayout);

        // The image view is added only for a non-empty URL, and the launcher icon shows while the
        // image loads and if loading fails.
        if (notification.image != null && !notification.image.isEmpty()) {

            ImageView imageView = new ImageView(new ContextThemeWrapper(this, R.style.ImageViewNotification));
            Glide.with(imageView.getContext())
                    .load(notification.image)
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(imageView);
            linearLayout.addView(imageView);
        }

        TextView textView = new TextView(new ContextThemeWrapper(this, R.style.TextViewNotification));
        textView.setText(notification.description);
        linearLayout.addView(textView);

        builder.setView(nestedScrollView);

        // Each button dismisses the dialog and also finishes the activity, so no empty screen
        // stays behind.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });

        // Any non-null link, even an empty one, adds the access button.
        if (notification.link != null) {

            builder.setNeutralButton(getResources().getString(R.string.string_access), (dialogInterface, i) -> {
                Intents.website_internal(this, notification.link);
                dialogInterface.dismiss();
                finish();
            });
        }

        builder.show();
    }
}
