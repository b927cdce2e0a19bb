/*
 * Follows SplashActivity to the screen it starts and builds MainActivity with that same intent,
 * then prints the plate types and drawer titles. With a plate it fills the form and clicks search,
 * then waits for the started screen. It then builds DetailsActivity from that intent and prints
 * its rows and the saved history.
 */
package com.zalranix.guatemala;

import static com.zalranix.guatemala.StartTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zalranix.guatemala.ui.DetailsActivity;
import com.zalranix.guatemala.ui.MainActivity;
import com.zalranix.guatemala.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Starts the app under Robolectric from its launcher activity, as the README says, and prints what
 * each screen shows. With -Dplate=P123ABC it also searches that plate on the lookup server that
 * stubs/remote_config.json names. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Runs the work SplashActivity posted to the main looper, so by the next line it has
        // started its next screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = splash.getNextStartedActivity();
        System.out.println("SplashActivity opened " + started.getComponent().getShortClassName());

        // Reusing the intent gives MainActivity the same extras the splash passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Spinner spinner = main.findViewById(R.id.spinner);
        System.out.println("plate types: " + Arrays.toString(main.getResources().getStringArray(R.array.tipo_placas)));
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) System.out.println("drawer: " + menu.getItem(i).getTitle());

        // An empty value means no plate was asked for, so the run stops after printing the
        // screens.
        String plate = System.getProperty("plate", "");
        if (plate.isEmpty()) return;
        // The last six characters are three digits and three letters and the rest is the type, so
        // P123ABC splits into P, 123, ABC and DIS789GHJ into DIS, 789, GHJ.
        String type = plate.substring(0, plate.length() - 6);
        // The spinner position is the type's index in tipo_placas; a type not in the list gives
        // -1.
        spinner.setSelection(Arrays.asList(main.getResources().getStringArray(R.array.tipo_placas)).indexOf(type));
        ((EditText) main.findViewById(R.id.et_placa_number)).setText(plate.substring(type.length(), type.length() + 3));
        ((EditText) main.findViewById(R.id.et_placa_letter)).setText(plate.substring(type.length() + 3));
        main.findViewById(R.id.fab_search).performClick();
        // The search does not start its screen within the click, so the run polls until
        // MainActivity has started one.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent details = shadowOf(main).getNextStartedActivity();
        System.out.println("search opened " + details.getComponent().getShortClassName());

        TableLayout table = Robolectric.buildActivity(DetailsActivity.class, details).setup().get().findViewById(R.id.table);
        // Steps by two because each entry is a label/value row followed by a spacer row.
        for (int i = 0; i < table.getChildCount(); i += 2) {
            TableRow row = (TableRow) table.getChildAt(i);
            // Newlines inside multi-cell values become spaces so each entry prints on one line.
            System.out.println(((TextView) row.getChildAt(0)).getText() + " | " + ((TextView) row.getChildAt(1)).getText().toString().replace('\n', ' '));
        }
        // Reads the history straight from the SAVE preferences under key PLACAS; mode 0 is
        // private, and null means nothing was saved.
        System.out.println("history: " + main.getSharedPreferences("SAVE", 0).getString("PLACAS", null));
    }
}
