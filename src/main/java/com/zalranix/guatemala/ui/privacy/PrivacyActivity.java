/*
 * Builds the screen in code: a padded TextView holding R.string.privacy_text inside a ScrollView,
 * so long text can scroll. The up arrow goes back.
 */
package com.zalranix.guatemala.ui.privacy;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zalranix.guatemala.R;

/**
 * Shows the app's terms and privacy text, scrollable.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textView = new TextView(this);
        // Converts 16 dp to pixels. At density 2.0 that is 32 px, and the cast drops any fraction,
        // so 1.5 gives 24 and 2.625 gives 42.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.privacy_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Falls through to super after going back.
        if (android.R.id.home == item.getItemId())
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
