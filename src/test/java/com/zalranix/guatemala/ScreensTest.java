/*
 * Each test builds one screen, or the messaging service, under Robolectric with hand-made inputs.
 * It checks what that screen shows or starts by reading Robolectric's records of dialogs, toasts,
 * notifications and started intents. A test that changes static state such as Inicialize.INSTANCE
 * sets it back at the end.
 */
package com.zalranix.guatemala;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.zalranix.guatemala.model.Notification;
import com.zalranix.guatemala.service.MessagingService;
import com.zalranix.guatemala.ui.DetailsActivity;
import com.zalranix.guatemala.ui.SplashActivity;
import com.zalranix.guatemala.ui.camera.CameraActivity;
import com.zalranix.guatemala.ui.news.NewsActivity;
import com.zalranix.guatemala.ui.notification.NotificationActivity;
import com.zalranix.guatemala.ui.privacy.PhonesActivity;
import com.zalranix.guatemala.ui.privacy.PrivacyActivity;
import com.zalranix.guatemala.utils.enums.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3, 6, 8, 10, 11, 12 and 13: the screens MainActivity opens and the pushed notice. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Reads one cell of a TableRow as text; cell 0 is the label and cell 1 the value.
     */
    private static String text(View row, int cell) {
        return ((TextView) ((TableRow) row).getChildAt(cell)).getText().toString();
    }

    @Test
    public void resultScreenShowsLabelValueRowsAndDropsTheFailedBanner() {
        // Three rows in two tables: a header row of three th, a data row of three td, and a
        // one-cell Total row.
        String html = "<table class='table primera'><tr><th>Fecha</th><th>Monto</th><th>Lugar</th></tr>"
                + "<tr><td>2024-03-14</td><td>Q 500.00</td><td>Zona 1</td></tr></table><br/>"
                + "<table class='table primera'><tr><td>Total</td></tr></table><br/>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra(Type.DATOS.name(), html);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TableLayout table = activity.findViewById(R.id.table);
        // Each entry is a label/value row and a spacer row.
        assertEquals(6, table.getChildCount());
        // Even children hold the entries: 0 the header row, 2 the data row, 4 the Total row, whose
        // value is empty.
        assertEquals("Fecha", text(table.getChildAt(0), 0));
        assertEquals("Monto\nLugar", text(table.getChildAt(0), 1));
        assertEquals("2024-03-14", text(table.getChildAt(2), 0));
        assertEquals("Q 500.00\nZona 1", text(table.getChildAt(2), 1));
        assertEquals("", text(table.getChildAt(4), 1));
        // The ad container is expected to stay empty after setup and idling.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void cameraReadsPlatesAndEndsWithoutResultWhenNoneIsSeen() {
        String[] types = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tipo_placas);
        // Spaces, dashes and lower case around the parts are accepted. In the null cases Tipo is
        // not among the listed types, "P 12 ABC" has only two digits, and in "XP123ABCD" the parts
        // touch other letters.
        assertArrayEquals(new String[]{"TC", "789", "GHJ"}, CameraActivity.readPlate("GUATEMALA\nTC 789-GHJ\nC.A.", types));
        assertArrayEquals(new String[]{"P", "123", "ABC"}, CameraActivity.readPlate("p123abc", types));
        assertArrayEquals(new String[]{"DIS", "456", "DEF"}, CameraActivity.readPlate("DIS-456 DEF", types));
        assertNull(CameraActivity.readPlate("Tipo 123 ABC", types));
        assertNull(CameraActivity.readPlate("P 12 ABC", types));
        assertNull(CameraActivity.readPlate("XP123ABCD", types));

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // setup ran onCreate with no saved state, so the capture intent is the first one started
        // for a result.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A blank 8 by 8 bitmap under "data" takes the place of the camera thumbnail and holds no
        // text.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        shadowOf(Looper.getMainLooper()).idle();

        // With no plate nothing sets a result, so it stays RESULT_CANCELED, and the no_plate toast
        // is shown.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertEquals(activity.getString(R.string.no_plate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneTapCallsWithThePermissionAndToastsOnDenial() {
        // With the permission granted, tapping the phone button of the second row starts the call
        // to tel:122.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PhonesActivity activity = Robolectric.buildActivity(PhonesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        list.getChildAt(1).findViewById(R.id.bt_phone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:122", call.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // After denial a row tap asks for CALL_PHONE instead of calling; the earlier call intent
        // was already taken, so the next started intent is the request.
        list.getChildAt(0).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The request itself, the only activity started so far.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // A denied result for request 110 starts nothing and shows the toast_permissions toast.
        activity.onRequestPermissionsResult(110, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.toast_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataMessagePostsANoticeThatOpensTheRightScreen() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only title, description and link are set, so the notice's image stays null.
        Bundle bundle = new Bundle();
        bundle.putString("title", "Aviso");
        bundle.putString("description", "Nueva ley");
        bundle.putString("link", "https://news.example/ley");
        Class<?>[] screens = {SplashActivity.class, NotificationActivity.class};
        for (int running = 0; running < 2; running++) {
            // Round 0 posts with the flag false and expects SplashActivity as the tap target;
            // round 1 sets it true and expects NotificationActivity.
            Inicialize.INSTANCE = running == 1;
            Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

            // The service always posts with id 0, so each round replaces the previous notice and
            // index 0 is the latest one.
            android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("Aviso", shadowOf(posted).getContentTitle().toString());
            // The saved intent is the one wrapped in the PendingIntent, including the serialized
            // Notification extra.
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals(screens[running].getName(), tap.getComponent().getClassName());
            Notification notice = (Notification) tap.getSerializableExtra(Type.NOTIFICATION.name());
            assertEquals("Nueva ley", notice.description);
            assertEquals("https://news.example/ley", notice.link);
        }
        // Resets the static flag so later tests start with it false.
        Inicialize.INSTANCE = false;
    }

    @Test
    public void noticeDialogShowsTheNoticeAndItsAccessButtonOnlyWithALink() {
        Context context = RuntimeEnvironment.getApplication();
        // Without a notice extra the activity finishes at once.
        assertTrue(Robolectric.buildActivity(NotificationActivity.class).setup().get().isFinishing());

        Notification notice = new Notification();
        notice.title = "Aviso";
        notice.description = "Nueva ley";
        Intent intent = new Intent(context, NotificationActivity.class).putExtra(Type.NOTIFICATION.name(), notice);
        Robolectric.buildActivity(NotificationActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // There is no link, so the neutral access button is hidden.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        // The description sits in the dialog's custom view: a scroll container whose first child
        // group holds the text as its first child.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("Nueva ley", ((TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).getText().toString());

        notice.link = "https://news.example/ley";
        // putExtra replaces the earlier notice on the same intent with one that has a link.
        intent.putExtra(Type.NOTIFICATION.name(), notice);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Aviso", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The access button opens the link with ACTION_VIEW and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/ley", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsAndNewsScreensShowTheirTextAndPage() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Both screens set a view built in code as their content, so it is the first child of
        // android.R.id.content.
        ScrollView scroll = (ScrollView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(privacy.getString(R.string.privacy_text), ((TextView) scroll.getChildAt(0)).getText().toString());

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        WebView page = (WebView) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
        // The WebView shadow reports the last URL passed to loadUrl.
        assertEquals(news.getString(R.string.news_url), shadowOf(page).getLastLoadedUrl());
    }
}
