/*
 * Each test starts a MockWebServer and writes a remote config whose url and api point at it. It
 * fetches that config and only then builds MainActivity, so the searches reach the local server.
 * Tests queue responses in the order the requests will arrive, drive the form through fill and
 * click, and read the requests back with takeRequest in that same order. stop clears the config
 * property and shuts the server down.
 */
package com.zalranix.guatemala;

import static com.zalranix.guatemala.StartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zalranix.guatemala.ui.DetailsActivity;
import com.zalranix.guatemala.ui.MainActivity;
import com.zalranix.guatemala.ui.camera.CameraActivity;
import com.zalranix.guatemala.ui.news.NewsActivity;
import com.zalranix.guatemala.ui.privacy.PhonesActivity;
import com.zalranix.guatemala.ui.privacy.PrivacyActivity;
import com.zalranix.guatemala.utils.Config;
import com.zalranix.guatemala.utils.Preferences;
import com.zalranix.guatemala.utils.enums.Type;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 4, 5, 7, 8 and 9 from the plate search screen, with a local server as the lookup host. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void start() throws Exception {
        server.start();
        // url and api get the server's /lookup/ and /api/ addresses, each ending in a slash; the
        // other keys feed the drawer test's expected links.
        String data = "{\"url\":\"" + server.url("/lookup/") + "\",\"api\":\"" + server.url("/api/")
                + "\",\"facebook\":\"https://fb.example/page\",\"facebook_id\":\"42\",\"helpdesk\":\"https://help.example\","
                + "\"instagram\":\"someone\",\"site\":\"https://site.example\",\"whatsapp\":\"50212345678\",\"whatsapp2\":\"GroupCode\"}";
        File config = File.createTempFile("remote_config", ".json");
        try (FileWriter writer = new FileWriter(config)) {
            // The inner JSON is stored as one string value, so its quotes are escaped: {"url":...}
            // becomes "{\"url\":...}" under com_zalranix_guatemala.
            writer.write("{\"com_zalranix_guatemala\":\"" + data.replace("\"", "\\\"") + "\"}");
        }
        // A system property outlives the test, which is why stop clears it.
        System.setProperty("remoteconfig.file", config.getPath());
        // Idling after the fetch lets its main-looper callbacks finish before MainActivity is
        // built.
        new Config(RuntimeEnvironment.getApplication()).fetch();
        shadowOf(Looper.getMainLooper()).idle();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("remoteconfig.file");
        server.shutdown();
    }

    /**
     * The spinner position picks the plate type; position 0 is the prompt, so a valid search needs
     * 1 or more.
     */
    private void fill(int type, String number, String letters) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(type);
        ((EditText) activity.findViewById(R.id.et_placa_number)).setText(number);
        ((EditText) activity.findViewById(R.id.et_placa_letter)).setText(letters);
    }

    /**
     * Idling runs what the click posted, such as dialogs, before the test looks.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the dialog's message text from the standard android.R.id.message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void searchShowsTheTablesSavesTheHistoryAndForwardsTheResult() throws Exception {
        // Two responses for the two requests one search makes: the lookup page first, then an
        // empty reply to the forwarded result.
        server.enqueue(new MockResponse().setBody("<html><body><p>x</p><table border='1'><tr><th>Fecha</th><th>Monto</th></tr></table></body></html>"));
        server.enqueue(new MockResponse());
        fill(1, "123", "ABC");
        click(R.id.fab_search);

        RecordedRequest lookup = server.takeRequest(5, TimeUnit.SECONDS);
        // The relative path resolves against the /lookup/ base, and position 1 of tipo_placas
        // sends tplaca=P.
        assertEquals("/lookup/emetra/despliega.php", lookup.getPath());
        assertEquals("tplaca=P&nplaca=123ABC", lookup.getBody().readUtf8());
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent details = shadow.getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // Only the table reaches DetailsActivity. Jsoup re-serialises it with a tbody added, the
        // border attribute replaced by class 'table primera' and a <br/> after it. The paragraph
        // is dropped.
        String html = "<table class='table primera'><tbody>\n <tr>\n  <th>Fecha</th>\n  <th>Monto</th>\n </tr>\n</tbody></table><br/>";
        assertEquals(html, details.getStringExtra(Type.DATOS.name()));
        // History entries end in a semicolon, so one search leaves "P123ABC;".
        assertEquals("P123ABC;", new Preferences(activity).getPlacas());

        RecordedRequest forwarded = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/car/GT/GT.php", forwarded.getPath());
        // The result is form-encoded, so its leading < arrives as %3C.
        assertTrue(forwarded.getBody().readUtf8().startsWith("PLACA=123ABC&COD1=P&RESULT=%3Ctable"));
    }

    @Test
    public void failingLookupShowsTheErrorAlert() throws Exception {
        // A 500 makes the lookup fail, so the test expects the error alert, no started screen and
        // no saved history.
        server.enqueue(new MockResponse().setResponseCode(500));
        fill(2, "123", "ABC");
        click(R.id.fab_search);

        server.takeRequest(5, TimeUnit.SECONDS);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.alert_placa_erro), message(ShadowDialog.getLatestDialog()));
        assertNull(shadow.peekNextStartedActivity());
        assertNull(new Preferences(activity).getPlacas());
    }

    @Test
    public void badFormSendsNothingAndAlerts() {
        // The three cases are the prompt selected, two digits, and two letters; each must alert
        // without sending a request.
        int[] types = {0, 1, 1};
        String[] numbers = {"123", "12", "123"};
        String[] letters = {"ABC", "ABC", "AB"};
        for (int i = 0; i < types.length; i++) {
            // Clearing the recorded dialogs makes getLatestDialog return only this round's alert.
            ShadowDialog.reset();
            fill(types[i], numbers[i], letters[i]);
            click(R.id.fab_search);
            assertEquals(activity.getString(R.string.alert_placa_erro), message(ShadowDialog.getLatestDialog()));
        }
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void historyRefillsTheFormAndSearchesThenClears() throws Exception {
        Preferences preferences = new Preferences(activity);
        // Saved oldest first; the history list shows newest first, which is the order of expected.
        preferences.setPlacas("P123ABC");
        preferences.setPlacas("TC456DEF");
        preferences.setPlacas("DIS789GHJ");
        String[][] expected = {{"DIS", "789", "GHJ"}, {"TC", "456", "DEF"}, {"P", "123", "ABC"}};
        for (int i = 0; i < expected.length; i++) {
            // Each round's search needs a response, and a 404 ends it in the error alert.
            server.enqueue(new MockResponse().setResponseCode(404));
            click(R.id.fab_history);
            AlertDialog history = (AlertDialog) ShadowDialog.getLatestDialog();
            // Clicking item i refills the form from that entry and searches at once.
            history.getListView().performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(expected[i][0], ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem());
            assertEquals(expected[i][1], ((EditText) activity.findViewById(R.id.et_placa_number)).getText().toString());
            assertEquals(expected[i][2], ((EditText) activity.findViewById(R.id.et_placa_letter)).getText().toString());
            // The request body must match the refilled form, so the second entry sends
            // tplaca=TC&nplaca=456DEF.
            String form = "tplaca=" + expected[i][0] + "&nplaca=" + expected[i][1] + expected[i][2];
            assertEquals(form, server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
            // The 404 ends in the error alert, shown after the history list.
            await(() -> ShadowDialog.getLatestDialog() != history);
        }

        // The neutral button clears the history; once it is empty, the history button shows
        // sem_historico instead of a list.
        click(R.id.fab_history);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preferences.getPlacas());
        click(R.id.fab_history);
        assertEquals(activity.getString(R.string.sem_historico), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void cameraIsStartedAndItsPlateFillsTheForm() {
        click(R.id.fab_camera);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera is started for a result with request code 101. The returned type, number and
        // letters then fill the form without searching, so no request reaches the server.
        assertEquals(101, camera.requestCode);

        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Type.TYPE.name(), "TC").putExtra(Type.NUMBER.name(), "789").putExtra(Type.LETTER.name(), "GHJ"));
        assertEquals("TC", ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("789", ((EditText) activity.findViewById(R.id.et_placa_number)).getText().toString());
        assertEquals("GHJ", ((EditText) activity.findViewById(R.id.et_placa_letter)).getText().toString());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLinksAndBackClosesTheDrawerFirst() {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Each item is paired by index with what it should start.
        int[] items = {R.id.nav_agency, R.id.nav_contact, R.id.nav_rate, R.id.nav_share, R.id.nav_terms, R.id.nav_news,
                R.id.nav_facebook, R.id.nav_whatsapp, R.id.nav_whatsapp_gp, R.id.nav_helpdesk, R.id.nav_site, R.id.nav_instagram};
        String[] expected = {activity.getString(R.string.maps_url), PhonesActivity.class.getName(),
                "market://details?id=com.zalranix.guatemala", Intent.ACTION_CHOOSER, PrivacyActivity.class.getName(),
                NewsActivity.class.getName(), "fb://page/42", "https://api.whatsapp.com/send?phone=50212345678",
                "https://chat.whatsapp.com/GroupCode", "https://help.example", "https://site.example",
                "https://instagram.com/_u/someone"};
        for (int i = 0; i < items.length; i++) {
            navigation.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = shadow.getNextStartedActivity();
            // A screen is checked by class name and a link by its data URI. The share chooser has
            // neither, so it is checked by its action.
            String seen = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.getData() != null ? intent.getData().toString() : intent.getAction();
            assertEquals(expected[i], seen);
        }

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // With animation off the drawer is fully open at once. Back then only closes it, and a
        // second back with the drawer closed finishes the activity.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
