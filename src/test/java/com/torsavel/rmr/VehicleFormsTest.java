/*
 * Exercises the vehicle forms: the panel beater's add_vehicle and edit_car, the Requet_q quote
 * request opened from the login screen, and manage_images. Each test fills fields through the base
 * helpers. A validation stop is checked by its toast plus an unchanged dialog count. Results are
 * checked through the Data lists or the api helper. pickYear and pick each act on the latest
 * dialog, so they must run right after the click that opens one.
 */
package com.torsavel.rmr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.torsavel.rmr.ui.home.vehicle_model;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

public class VehicleFormsTest extends JobTestBase {

    /**
     * Sets the first NumberPicker found in the dialog's view tree and confirms with the positive
     * button. NumberPicker clamps or wraps a value outside its range, so a year outside the range
     * is not kept as given.
     */
    static void pickYear(Activity form, int year) {
        click(form, R.id.txt_vehicle_year);
        AlertDialog dialog = latestDialog();
        ((NumberPicker) find(dialog.getWindow().getDecorView(), v -> v instanceof NumberPicker)).setValue(year);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void pick(Activity form, int spinner, int position) {
        click(form, spinner);
        shadowOf(latestDialog()).clickOnItem(position);
    }

    @Test
    public void panel_beater_adds_a_vehicle_with_a_photo() throws Exception {
        vehicles screen = login(PANEL_BEATER_CELL, PANEL_BEATER_PASSWORD);
        click(screen, R.id.fab_add_vehicle);
        add_vehicle form = next(screen, add_vehicle.class);
        addGalleryPhoto(form, Color.BLUE);
        assertEquals("Image Count :1", text(form, R.id.textView25));
        // With invalid image data disallowed, Robolectric's BitmapFactory gives null for bytes
        // that are not an image. The text file is therefore refused with a toast and does not
        // count as a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        addGalleryFile(form, "not a picture".getBytes());
        waitForToast("Image could not be read");
        // The form is recreated, so the returned activity replaces the old reference. A count of 2
        // shows that the earlier gallery photo survived the recreation.
        form = addCameraPhotoAcrossRecreate(form, Color.CYAN);
        assertEquals("Image Count :2", text(form, R.id.textView25));

        String reg = newReg();
        type(form, R.id.txt_client, "Pieter Botha");
        type(form, R.id.txt_client_claim_no, "CLM-" + reg);
        type(form, R.id.txt_client_email, "pieter@mail.example");
        type(form, R.id.txt_client_cell_no, "0821234567");
        type(form, R.id.txt_client_cell_no_alt, "0831234567");
        type(form, R.id.txt_vehicle_reg, reg);
        type(form, R.id.txt_vehicle_make, "Mazda");
        type(form, R.id.txt_vehicle_vin, "JM3KFBCM1K0123456");
        type(form, R.id.txt_vehicle_Color, "Grey");
        pick(form, R.id.nice_insurance, 2);
        pickYear(form, 2019);
        click(form, R.id.txt_vehicle_due_date);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Every field except the model is set, so saving must stop at the model check with a toast
        // and open no dialog.
        int shown = dialogsShown();
        click(form, R.id.btn_save);
        waitForToast("Model required");
        assertEquals(shown, dialogsShown());

        type(form, R.id.txt_vehicle_Model, "CX-5");
        click(form, R.id.btn_save);
        next(form, vehicles.class);
        // The new row shows three things: the third insurer's id is stored, the year is kept as
        // text, and the cell typed as 0821234567 comes back as +27821234567.
        vehicle_model vehicle = Data.vehicles_array_avail.get(indexOf(reg));
        assertEquals(Data.array_insurances.get(2).get_insurance_id(), vehicle.get_insurance_company());
        assertEquals("2019", vehicle.getyear());
        assertEquals("+27821234567", vehicle.get_cell());
        HttpURLConnection picture = (HttpURLConnection) new URL(vehicle.get_Car_url()).openConnection();
        assertEquals(200, picture.getResponseCode());
    }

    @Test
    public void panel_beater_edits_the_colour_and_adds_a_photo() throws Exception {
        String reg = newReg();
        String reference = newVehicle(reg);
        vehicles screen = login(PANEL_BEATER_CELL, PANEL_BEATER_PASSWORD);
        tap(vehicleList(screen), indexOf(reg));
        clickText("Edit Details");
        edit_car form = next(screen, edit_car.class);
        assertEquals(reg, text(form, R.id.txt_vehicle_reg));
        assertEquals("White", text(form, R.id.txt_vehicle_Color));

        type(form, R.id.txt_vehicle_Color, "Blue");
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        addGalleryFile(form, "not a picture".getBytes());
        waitForToast("Image could not be read");
        addGalleryPhoto(form, Color.GREEN);
        click(form, R.id.btn_save);
        next(form, vehicles.class);
        assertEquals("Blue", Data.vehicles_array_avail.get(indexOf(reg)).get_color());
        // The images are counted from the view_progress reply rather than from the app, so the
        // check covers what the edit actually sent.
        assertEquals(2, api("action", "view_progress", "projec_id", reference, "user_id", PANEL_BEATER_ID)
                .getJSONObject("data").getJSONArray("projects").getJSONObject(0).getJSONArray("images").length());
    }

    @Test
    public void quote_needs_three_photos_then_is_sent() throws Exception {
        login_activty login = Robolectric.buildActivity(login_activty.class).setup().get();
        click(login, R.id.btn_req);
        Requet_q form = next(login, Requet_q.class);
        // The spinners are used only after Data.cities_array_avail holds more than one entry, and
        // the same wait runs again after the recreation.
        waitFor(() -> Data.cities_array_avail.size() > 1);
        form = addCameraPhotoAcrossRecreate(form, Color.BLUE);
        assertEquals("Image Count :1", text(form, R.id.textView25));
        waitFor(() -> Data.cities_array_avail.size() > 1);
        pick(form, R.id.nice_insurance, 1);
        pick(form, R.id.nice_insurance, 0);
        // With insurer 0 picked, the panel-beater spinner lists a single row. That dialog is
        // dismissed before insurer 1 is picked and its second panel beater chosen.
        click(form, R.id.niceSpinner_beaters);
        assertEquals(1, latestDialog().getListView().getCount());
        latestDialog().dismiss();
        pick(form, R.id.nice_insurance, 1);
        pick(form, R.id.niceSpinner_beaters, 1);
        type(form, R.id.txt_client, "Naledi Khumalo");
        type(form, R.id.txt_client_email, "naledi@mail.example");
        type(form, R.id.txt_client_cell_no, "0729876543");
        type(form, R.id.txt_vehicle_reg, newReg());
        type(form, R.id.txt_vehicle_make, "VW");
        type(form, R.id.txt_vehicle_Model, "Polo");
        type(form, R.id.txt_vehicle_vin, "WVWZZZ6RZEY123456");
        type(form, R.id.txt_vehicle_Color, "Red");
        pickYear(form, 2014);
        addGalleryPhoto(form, Color.RED);

        // The camera and red photos make two, one short of the three the toast asks for. Saving
        // must show the toast and no dialog, and the green photo then lets the request go.
        int shown = dialogsShown();
        click(form, R.id.btn_save);
        waitForToast("Six(3) or more images of the vehicle are required");
        assertEquals(shown, dialogsShown());

        addGalleryPhoto(form, Color.GREEN);
        click(form, R.id.btn_save);
        waitForToast("Sent Successfully");
    }

    @Test
    public void manage_pictures_deletes_a_photo() throws Exception {
        Requet_q form = open(Requet_q.class, new Intent(RuntimeEnvironment.getApplication(), Requet_q.class));
        addGalleryPhoto(form, Color.RED);
        addGalleryPhoto(form, Color.GREEN);
        click(form, R.id.floatingActionButton);
        shadowOf(latestDialog()).clickOnItem(2);
        manage_images manage = next(form, manage_images.class);
        RecyclerView pictures = manage.findViewById(R.id.recycler_view_delete);
        waitFor(() -> pictures.getAdapter().getItemCount() == 2);

        // Tapping a picture opens an androidx AlertDialog, not the android.app type that
        // latestDialog returns, hence the separate cast. Confirming deletes one of the two
        // pictures.
        tap(pictures, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> pictures.getAdapter().getItemCount() == 1);
        // The label is read only after the form is resumed, because the deletion happened while
        // manage_images was in front.
        resume(form);
        assertEquals("Image Count :1", text(form, R.id.textView25));
    }
}
