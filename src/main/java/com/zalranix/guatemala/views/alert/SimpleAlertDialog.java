/*
 * Wraps an AlertDialog.Builder whose OK button only dismisses. type, setName and setDesc take
 * resource ids and return this, so the calls chain.
 */
package com.zalranix.guatemala.views.alert;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * An alert with an OK button, set up through chained calls and shown by start().
 */
public class SimpleAlertDialog {

    private final AlertDialog.Builder builder;

    public SimpleAlertDialog(Context context) {
        builder = new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
    }

    /** Type 0 is a warning and shows the alert icon. */
    public SimpleAlertDialog type(int type) {
        // Any other value leaves the dialog without an icon.
        if (type == 0) builder.setIcon(android.R.drawable.ic_dialog_alert);
        return this;
    }

    public SimpleAlertDialog setName(int title) {
        builder.setTitle(title);
        return this;
    }

    public SimpleAlertDialog setDesc(int message) {
        builder.setMessage(message);
        return this;
    }

    public void start() {
        // Each call builds and shows a new dialog from the builder's current settings.
        builder.show();
    }
}
