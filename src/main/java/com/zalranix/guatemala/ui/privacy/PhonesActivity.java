/*
 * Lists phone numbers from a string-array resource and dials the one the user taps. On Android
 * versions that grant permissions at runtime, it asks for CALL_PHONE first. The tapped number is
 * kept in phone_number across the permission request and saved in the instance state, so it
 * survives recreation. The permission callback then places the call or shows a toast. The activity
 * also creates an interstitial and a banner ad, and passes its own pause, resume and destroy
 * events on to the banner.
 */
package com.zalranix.guatemala.ui.privacy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalranix.guatemala.R;
import com.zalranix.guatemala.utils.Intents;
import com.zalranix.guatemala.views.adapter.PhoneAdapter;
import com.zalranix.guatemala.views.ads.Interstitial;

public class PhonesActivity extends AppCompatActivity {

    /**
     * Number waiting to be called; it is set on each tap and read again when the permission result
     * arrives.
     */
    private String phone_number;
    /**
     * Looked up in onCreate; the lifecycle overrides below call into it without checking for null.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list);
        // A number tapped before the activity was recreated is still waiting for the permission.
        if (bundle != null) phone_number = bundle.getString("phone_number");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The interstitial is constructed but not stored.
        new Interstitial(this, R.string.ads_i1);

        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        Components();
    }

    /**
     * Builds the list from R.array.numbers_phone with a vertical layout manager and divider lines.
     * The adapter's click callback hands back the tapped string. It is stored before the
     * permission check, so a call placed after a later grant still uses it.
     */
    private void Components() {
        PhoneAdapter adapter       =  new PhoneAdapter(getResources().getStringArray(R.array.numbers_phone));
        RecyclerView recyclerView  =  findViewById(R.id.recycleView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnClick(string -> {
            phone_number = string;
            getPermissions();
        });
    }

    private void getPermissions() {
        // SDK above LOLLIPOP_MR1 (22) means API 23 or later, which grants permissions at runtime.
        // Older versions grant them at install, so the call goes straight through.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) && (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)) {
            shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
            // No call is placed here; onRequestPermissionsResult dials the stored number once the
            // user answers.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 110);
        } else
            Intents.call(this, phone_number);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked because only CALL_PHONE is requested. An empty array,
        // as when the request is interrupted, counts as a denial and shows the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            Intents.call(this, phone_number);
        else
            Toast.makeText(this, getString(R.string.toast_permissions), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back when the activity is recreated.
        outState.putString("phone_number", phone_number);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The up arrow behaves like Back and closes this screen.
        if (android.R.id.home == item.getItemId())
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each banner lifecycle call follows the activity's own, so the ad pauses with the screen and
     * releases its resources on destroy.
     */
    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        adView.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }
}
