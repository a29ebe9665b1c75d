/*
 * Checks the repair progress screens through the UI: steps added through the API appear as named
 * rows, tapping a row shows its comment and only that step's photos, and a photo opens full size.
 * The client opens the same screen straight from a vehicle row with no add button, while the panel
 * beater goes through the row's action sheet and can add a step, which then sets the completion
 * shown in the vehicles list. The helpers here read and write the server directly, and each test
 * seeds its own vehicle under a fresh reg number.
 */
package com.torsavel.rmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ProgressTest extends JobTestBase {

    /**
     * Reads back the progress record as the server stores it: the first entry of projects, holding
     * field_comments and images.
     */
    static JSONObject progress(String reference) throws Exception {
        return api("action", "view_progress", "projec_id", reference, "user_id", PANEL_BEATER_ID)
                .getJSONObject("data").getJSONArray("projects").getJSONObject(0);
    }

    /**
     * Posts one step with a single one-colour photo; images is sent as a JSON array string.
     */
    static void addStep(String reference, String status, String comments, int color) throws Exception {
        JSONArray images = new JSONArray().put(new JSONObject().put("image", imageField(color)).put("name", "step.png"));
        api("action", "add_progress", "projec_id", reference, "user_id", PANEL_BEATER_ID, "status", status,
                "comments", comments, "images", images.toString());
    }

    /** The slider page showing this image view: the view its adapter made clickable. */
    static View page(View view) {
        // Climbs from the image view to the nearest ancestor with a click listener, the page the
        // slider adapter made clickable.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void panel_beater_sees_steps_their_photos_and_zooms_in() throws Exception {
        String reg = newReg();
        String reference = newVehicle(reg);
        addStep(reference, "1", "Assessed the front", Color.RED);
        addStep(reference, "3", "Panel work done", Color.BLUE);
        // Nine steps in all: two distinct ones, then seven repeats of status 1.
        for (int i = 0; i < 7; i++) addStep(reference, "1", "Checked again", Color.RED);
        JSONObject stored = progress(reference);
        String stepPhoto = "";
        // Finds the photo posted with the status 3 step and keeps its path from /images/ on, so
        // the match holds whatever host the URL carries.
        for (int i = 0; i < stored.getJSONArray("images").length(); i++) {
            if (stored.getJSONArray("images").getJSONObject(i).getString("status").equals("3")) {
                String url = stored.getJSONArray("images").getJSONObject(i).getString("image");
                stepPhoto = url.substring(url.indexOf("/images/"));
            }
        }

        vehicles screen = login(PANEL_BEATER_CELL, PANEL_BEATER_PASSWORD);
        view_vehleces view = openProgress(screen, reg);
        RecyclerView steps = view.findViewById(R.id.recycler_view);
        // Rows appear once the progress request answers; waitFor runs the main looper until all
        // nine are there.
        waitFor(() -> steps.getAdapter().getItemCount() == 9);
        // Status 1 shows as Assessment at both ends, and row 1 is the status 3 step, so rows keep
        // the order the steps were added in.
        assertEquals("Assessment", rowText(steps, 8, R.id.txt_store_name_));
        assertEquals("Assessment", rowText(steps, 0, R.id.txt_store_name_));
        // The first row's date line is Last Updated joined, with no space, to the date of the
        // server's first comment.
        assertEquals("Last Updated" + stored.getJSONArray("field_comments").getJSONObject(0).getString("date"),
                rowText(steps, 0, R.id.txt_date));
        assertEquals("Panel beating", rowText(steps, 1, R.id.txt_store_name_));

        tap(steps, 1);
        assertEquals("Panel work done", text(view, R.id.txt_comments_));
        // Tapping the status 3 row loads only that step: its comment and one slider page with its
        // photo.
        assertEquals(1, view.adapter.getCount());
        assertTrue(view.sliderItemList.get(0).getImageUrl().endsWith(stepPhoto));

        ViewGroup slider = view.findViewById(R.id.imageSlider_ads);
        // Slider pages are built after layout, so the image view is waited for before its page is
        // clicked.
        waitFor(() -> slider.findViewById(R.id.iv_auto_image_slider) != null);
        page(slider.findViewById(R.id.iv_auto_image_slider)).performClick();
        next(view, zoom_out.class);
        // The zoom screen takes its picture from Data.active_ImageUrl, which must be the tapped
        // step's photo.
        assertTrue(Data.active_ImageUrl.endsWith(stepPhoto));
    }

    @Test
    public void client_sees_steps_through_client_view_progress() throws Exception {
        String cell = newCell();
        String client = newClient(cell, "pass1");
        String reg = newReg();
        String reference = newVehicle(reg);
        api("action", "client_add_vehicle", "code", reference, "user_id", client);
        addStep(reference, "2", "Parts ordered from the dealer", Color.GREEN);

        vehicles screen = login(cell, "pass1");
        // A client's tap opens progress directly, unlike openProgress, which needs the action
        // sheet.
        tap(vehicleList(screen), indexOf(reg));
        view_vehleces view = next(screen, view_vehleces.class);
        // Clients cannot add steps: the add button is gone.
        assertEquals(View.GONE, view.findViewById(R.id.floatingActionButton).getVisibility());
        RecyclerView steps = view.findViewById(R.id.recycler_view);
        waitFor(() -> steps.getAdapter().getItemCount() == 1);
        assertEquals("Parts ordered", rowText(steps, 0, R.id.txt_store_name_));
        tap(steps, 0);
        assertEquals("Parts ordered from the dealer", text(view, R.id.txt_comments_));
    }

    @Test
    public void panel_beater_adds_a_step_and_the_list_shows_its_progress() throws Exception {
        String reg = newReg();
        String reference = newVehicle(reg);
        vehicles screen = login(PANEL_BEATER_CELL, PANEL_BEATER_PASSWORD);
        view_vehleces view = openProgress(screen, reg);
        click(view, R.id.floatingActionButton);
        repair_activity repair = next(view, repair_activity.class);

        // Saving before a status is chosen must be refused and send nothing: the server still has
        // no comments.
        click(repair, R.id.btn_save);
        waitForToast("Select Progress");
        assertEquals(0, progress(reference).getJSONArray("field_comments").length());

        click(repair, R.id.nice_progress);
        // Item 4 of the status dialog is Spray painting, the name the new row shows.
        shadowOf(latestDialog()).clickOnItem(4);
        type(repair, R.id.txt_repair_comments, "Second coat applied");
        addGalleryPhoto(repair, Color.YELLOW);
        assertEquals("Image Count :1", text(repair, R.id.textView25));
        click(repair, R.id.btn_save);

        view_vehleces updated = next(repair, view_vehleces.class);
        RecyclerView steps = updated.findViewById(R.id.recycler_view);
        waitFor(() -> steps.getAdapter().getItemCount() == 1);
        assertEquals("Spray painting", rowText(steps, 0, R.id.txt_store_name_));
        // Two images on the server: the vehicle's picture from newVehicle and this step's photo.
        assertEquals(2, progress(reference).getJSONArray("images").length());

        // Back starts the vehicles list again; Spray painting puts this vehicle at 65, shown as 65
        // %.
        updated.onBackPressed();
        vehicles list = next(updated, vehicles.class);
        int index = indexOf(reg);
        assertEquals("65", Data.vehicles_array_avail.get(index).getprogress_bar());
        assertEquals("65 %", rowText(vehicleList(list), index, R.id.txt_complete));
    }
}
