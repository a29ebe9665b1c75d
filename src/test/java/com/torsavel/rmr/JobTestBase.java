package com.torsavel.rmr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app's screens as a person would, against the API stand-in that the build starts
 * (backend.api_server_listener). Each test starts like a fresh process: Firebase's init provider
 * runs and the app-wide values in Data are empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public abstract class JobTestBase {

    static final String PANEL_BEATER_CELL = "0820000001";
    static final String PANEL_BEATER_PASSWORD = "panel123";
    /** The seed's panel beater account. */
    static final String PANEL_BEATER_ID = "1";

    static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void start_process() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.torsavel.rmr.firebaseinitprovider");
        Data.user_role = 0;
        Data.user_id = "0";
        Data.Active_select_id = 0;
        Data.Active_Support_json = null;
        Data.requestQueue = null;
        // FileProvider keeps each authority's folders for the process: this test's files are elsewhere
        try {
            java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Data.vehicles_array_avail.clear();
        Data.vehicles_array.clear();
        Data.array_insurances.clear();
        Data.array_progess.clear();
        Data.array_imagies.clear();
        Data.array_comments.clear();
        Data.cities_array_avail.clear();
        Data.penel_beaters_array.clear();
    }

    @After
    public void stop_process() {
        if (Data.requestQueue != null) {
            Data.requestQueue.stop();
        }
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper (Volley answers arrive there) until the condition holds, 20 s at most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            SystemClock.sleep(20);
        }
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until `from` starts an activity of the given class, and opens it as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return open(cls, found[0]);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        waitFor(() -> true);
        return controller.get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /** The activity comes back to the front, as after a screen above it closes. */
    static void resume(Activity activity) {
        controllers.get(activity).pause().resume();
        waitFor(() -> true);
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Every request the app makes shows a progress dialog first: the count tells whether one went out. */
    static int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    /** Clicks the view showing exactly this text in the latest dialog (e.g. an action sheet entry). */
    static void clickText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertTrue(text, view != null && view.performClick());
        waitFor(() -> true);
    }

    /** The first view under `view`, itself included, that matches. */
    static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds a picture through the form's Image Source dialog: "Select from gallery", then the pick. */
    static void addGalleryPhoto(Activity form, int color) throws Exception {
        addGalleryFile(form, png(color));
    }

    static void addGalleryFile(Activity form, byte[] content) throws Exception {
        click(form, R.id.floatingActionButton);
        shadowOf(latestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, galleryPick(content));
        waitFor(() -> true);
    }

    /**
     * Adds a picture through "Capture New"; the form is made again while the camera is in front (as
     * on turning the phone) before the photo comes back. Gives the form then showing.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T addCameraPhotoAcrossRecreate(T form, int color) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.isDefault = true;
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Camera";
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(form, R.id.floatingActionButton);
        shadowOf(latestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(form).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction()));
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            out.write(png(color));
        }
        ActivityController<?> controller = controllers.remove(form);
        T again = (T) controller.recreate().get();
        controllers.put(again, controller);
        shadowOf(again).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> true);
        return again;
    }

    /** Index of the vehicle with this reg number in the loaded list, once the list holds it. */
    static int indexOf(String reg) {
        int[] index = {-1};
        waitFor(() -> {
            for (int i = 0; i < Data.vehicles_array_avail.size(); i++) {
                if (Data.vehicles_array_avail.get(i).get_vehicle_reg_number().equals(reg)) {
                    index[0] = i;
                }
            }
            return index[0] >= 0;
        });
        return index[0];
    }

    static RecyclerView vehicleList(vehicles screen) {
        return screen.findViewById(R.id.storeListview);
    }

    /** Panel beater: taps the vehicle's row and picks "Add/View Progress" in the action sheet. */
    static view_vehleces openProgress(vehicles screen, String reg) {
        tap(vehicleList(screen), indexOf(reg));
        clickText("Add/View Progress");
        return next(screen, view_vehleces.class);
    }

    /** Posts straight to the API stand-in, to set up what a test needs. */
    static JSONObject api(String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example/api/api.php").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The last text message that the stand-in sent to this cell (local form), as the phone shows it. */
    static String sms(String cell) throws Exception {
        java.lang.reflect.Field inbox = ClassLoader.getSystemClassLoader().loadClass("backend.api_server").getDeclaredField("sms");
        inbox.setAccessible(true);
        return (String) ((Map<?, ?>) inbox.get(null)).get("27" + cell.substring(1));
    }

    /** The picture field as the app posts it. */
    static String imageField(int color) {
        return "&image=data:image/png;base64," + Base64.getMimeEncoder().encodeToString(png(color));
    }

    /** A vehicle that the seed's panel beater logged, with one picture; gives its reference. */
    static String newVehicle(String reg) throws Exception {
        String reference = api("action", "add_project", "user_id", PANEL_BEATER_ID, "client", "Lindiwe Dube",
                "claim_number", "CLM-" + reg, "insurance_company", "1", "cell", "+27821110000",
                "email", "lindiwe@mail.example", "vehicle_reg_number", reg, "make", "Toyota", "model", "Corolla",
                "vin", "AHTBB3QE900012345", "year", "2015", "color", "White", "alt_number", "",
                "due_date", "2027-01-31").getString("reference");
        api("action", "upload_projects_images", "user_id", PANEL_BEATER_ID, "reference", reference,
                "image", imageField(0xFFFF0000), "name", "front.png");
        return reference;
    }

    /** Registers a client with this cell (local form, e.g. 0712345678); gives its user id. */
    static String newClient(String cell, String password) throws Exception {
        return api("action", "register_user", "name", "Thabo", "suname", "Nkosi", "email", "thabo@mail.example",
                "password", password, "cell", "+27" + cell.substring(1), "token", "")
                .getJSONObject("data").getString("userID");
    }

    /** A reg number no earlier test has used. */
    static String newReg() {
        return "CA" + (System.nanoTime() / 1000) % 1000000;
    }

    /** Taps the row at `position` with a down and an up touch event, as a finger would. */
    static void tap(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        waitFor(() -> recyclerView.getLayoutManager().findViewByPosition(position) != null);
        View row = recyclerView.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a person's next tap comes later than a double tap would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The text of a view in the row at `position`, once that row is laid out. */
    static String rowText(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /** Logs in through the login screen and opens the vehicles screen it starts. */
    static vehicles login(String cell, String password) {
        login_activty login = Robolectric.buildActivity(login_activty.class).setup().get();
        type(login, R.id.txt_delivery_address, cell);
        type(login, R.id.txtx_password, password);
        click(login, R.id.btn_login);
        return next(login, vehicles.class);
    }

    /** A small file, and the gallery's answer that picks it. */
    static Intent galleryPick(byte[] content) throws Exception {
        File file = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /** A small one-colour PNG. */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** A cell number no earlier test has registered. */
    static String newCell() {
        return "07" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }
}
