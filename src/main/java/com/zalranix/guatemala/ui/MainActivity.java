/*
 * Main screen where the user picks a plate type, types the number and letter parts, and starts a
 * lookup; it also offers a link drawer, a saved-plate history and camera capture. Lookups go
 * through RequestManager with this activity as callback. onInicialized shows a blocking progress
 * dialog, onSuccess stores the plate and opens the details screen with the HTML, and onError shows
 * an alert. History entries and camera results refill the same spinner and fields, and every
 * lookup reads its plate back from them.
 */
package com.zalranix.guatemala.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.zalranix.guatemala.Inicialize;
import com.zalranix.guatemala.R;
import com.zalranix.guatemala.rss.RequestManager;
import com.zalranix.guatemala.rss.RetrofitBuider;
import com.zalranix.guatemala.ui.camera.CameraActivity;
import com.zalranix.guatemala.ui.news.NewsActivity;
import com.zalranix.guatemala.ui.privacy.PhonesActivity;
import com.zalranix.guatemala.ui.privacy.PrivacyActivity;
import com.zalranix.guatemala.utils.Intents;
import com.zalranix.guatemala.utils.Preferences;
import com.zalranix.guatemala.utils.enums.Type;
import com.zalranix.guatemala.utils.interfaces.FetchCallback;
import com.zalranix.guatemala.views.alert.SimpleAlertDialog;

import java.util.Arrays;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, FetchCallback {

    /**
     * Created in the constructor, before onCreate, and shared by the search and history paths.
     */
    private final RequestManager requestManager;
    private AppCompatSpinner spinner;
    private DrawerLayout drawer;
    /**
     * Not cancelable, so the user can't dismiss it while a lookup runs. onInicialized shows it,
     * and onSuccess or onError closes it.
     */
    private ProgressDialog progressDialog;
    private EditText edtNumber;
    private EditText edtLetter;
    private AdView adView;
    /**
     * Holds the history as one string of entries; the history button splits it on semicolons.
     */
    private Preferences preferences;

    public MainActivity() {
        requestManager = new RequestManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        preferences = new Preferences(this);

        Toolbar();
        Components();

        // onPause, onResume and onDestroy call into this view, so it must be assigned here.
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void Toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.string_open, R.string.string_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void Components() {
        // Set true here and false in onDestroy, so it tells whether this screen is alive.
        Inicialize.INSTANCE = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.string_loading));

        spinner = findViewById(R.id.spinner);
        // The first entry of the type array acts as a placeholder, since search refuses spinner
        // position 0.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tipo_placas, R.layout.item_spinner);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spinner.setAdapter(adapter);

        edtNumber = findViewById(R.id.et_placa_number);
        edtLetter = findViewById(R.id.et_placa_letter);

        findViewById(R.id.fab_search).setOnClickListener(this);
        findViewById(R.id.fab_history).setOnClickListener(this);
        findViewById(R.id.fab_camera).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        Inicialize.INSTANCE = false;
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

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only once the drawer is closed.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_agency:
                Intents.website_external(this, getString(R.string.maps_url));
                break;
            case R.id.nav_contact:
                startActivity(new Intent(this, PhonesActivity.class));
                break;
            case R.id.nav_rate:
                Intents.website_external(this, "market://details?id=" + getPackageName());
                break;
            case R.id.nav_share:
                Intents.share(this, getString(R.string.app_name), getString(R.string.playstore_url) + getPackageName());
                break;
            case R.id.nav_terms:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.nav_news:
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case R.id.nav_facebook:
                // The social, helpdesk and site links come from the data() settings rather than
                // from string resources.
                Intents.facebook(this, RetrofitBuider.Builder().data().facebook_id, RetrofitBuider.Builder().data().facebook, Intents.Facebook.PAGE);
                break;
            case R.id.nav_whatsapp:
                Intents.whatsapp(this, RetrofitBuider.Builder().data().whatsapp, Intents.Whatsapp.PHONE);
                break;
            case R.id.nav_whatsapp_gp:
                Intents.whatsapp(this, RetrofitBuider.Builder().data().whatsapp2, Intents.Whatsapp.GROUP);
                break;
            case R.id.nav_helpdesk:
                Intents.website_external(this, RetrofitBuider.Builder().data().helpdesk);
                break;
            case R.id.nav_site:
                Intents.website_external(this, RetrofitBuider.Builder().data().site);
                break;
            case R.id.nav_instagram:
                Intents.app(this, Intents.Social.INSTAGRAM, RetrofitBuider.Builder().data().instagram);
                break;
        }
        // The drawer closes after every item, including ids that no case matches.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_camera:
                // onActivityResult matches request code 101 to take the plate the camera screen
                // returns.
                startActivityForResult(new Intent(this, CameraActivity.class), 101);
                break;
            case R.id.fab_history:
                if (preferences.getPlacas() != null) {
                    // Each entry is the type, the number and the letters joined without
                    // separators, as onSuccess saves them.
                    String[] array = preferences.getPlacas().split(";");

                    new AlertDialog.Builder(this).setTitle(R.string.historicos).setItems(array, (dialog, which) -> {
                        // The entry's length decides how many leading characters are the type: 9
                        // or more takes three, 8 takes two, and anything shorter takes one. The
                        // next three characters are the number and the rest are the letters. For
                        // example, ABC123DEF gives ABC, 123 and DEF, and AB123DEF gives AB, 123
                        // and DEF.
                        if (array[which].length() >= 9) {
                            spinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.tipo_placas)).indexOf(array[which].substring(0, 3)), true);
                            edtNumber.setText(array[which].substring(3, 6));
                            edtLetter.setText(array[which].substring(6));
                        } else if (array[which].length() == 8) {
                            spinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.tipo_placas)).indexOf(array[which].substring(0, 2)), true);
                            edtNumber.setText(array[which].substring(2, 5));
                            edtLetter.setText(array[which].substring(5));
                        } else {
                            spinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.tipo_placas)).indexOf(array[which].substring(0, 1)), true);
                            edtNumber.setText(array[which].substring(1, 4));
                            edtLetter.setText(array[which].substring(4));
                        }
                        // The lookup reads the values just set into the fields, so the chosen
                        // entry is searched, and onSuccess saves it again.
                        requestManager.fetchFeed(this, spinner.getSelectedItem().toString(), edtNumber.getText().toString() + edtLetter.getText().toString());
                        dialog.dismiss();
                    }).setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss()).setNeutralButton(R.string.limpar, (dialog, which) -> {
                        preferences.clearPlacas();
                        dialog.dismiss();
                    }).show();
                } else {
                    // Shown when no plate has been saved yet.
                    new SimpleAlertDialog(this).type(0).setDesc(R.string.sem_historico).start();
                }
                break;
            case R.id.fab_search:
                // Position 0 is the placeholder type, and both text parts need at least three
                // characters, for example number 123 and letters ABC.
                if (spinner.getSelectedItemPosition() != 0 && edtLetter.getText().length() >= 3 && edtNumber.getText().length() >= 3) {
                    requestManager.fetchFeed(this, spinner.getSelectedItem().toString(), edtNumber.getText().toString() + edtLetter.getText().toString());
                } else {
                    // Bad input reuses onError with null, so the user sees the same alert as for a
                    // failed lookup.
                    onError(null);
                }
                break;
        }
    }

    @Override
    public void onInicialized() {
        progressDialog.show();
    }

    @Override
    public void onSuccess(Object object) {
        progressDialog.dismiss();
        // The plate is taken from the current fields, not from the request, so edits made during
        // the lookup change what is stored.
        preferences.setPlacas(spinner.getSelectedItem() + edtNumber.getText().toString() + edtLetter.getText().toString());
        // The HTML travels as a string extra whose key is the DATOS enum name.
        startActivity(new Intent(this, DetailsActivity.class).putExtra(Type.DATOS.name(), object.toString()));
    }

    @Override
    public void onError(Throwable t) {
        // The dialog is not showing when onError comes from input checks rather than from a
        // request.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new SimpleAlertDialog(this).type(0).setName(R.string.alert_ops).setDesc(R.string.alert_placa_erro).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result fills the fields, and a cancel leaves them as they were.
        // The type is found by its text in the type array.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            spinner.setSelection(Arrays.asList(getResources().getStringArray(R.array.tipo_placas)).indexOf(data.getStringExtra(Type.TYPE.name())), true);
            edtNumber.setText(data.getStringExtra(Type.NUMBER.name()));
            edtLetter.setText(data.getStringExtra(Type.LETTER.name()));
        }
    }
}
