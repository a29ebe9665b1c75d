/*
 * Tests the vehicles list for both roles. One test covers a panel beater's row texts, search, row
 * actions and delete. Others cover a client's own list, the floating button for each role, and
 * adding a vehicle by code. Vehicles come from newVehicle and are linked to clients with the api
 * helper, and rows are located by indexOf.
 */
package com.torsavel.rmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class VehicleListTest extends JobTestBase {

    /**
     * Scans the array for an exact, case-sensitive match on vehicle_reg_number. An empty array
     * gives false.
     */
    static boolean listed(JSONArray projects, String reg) throws Exception {
        for (int i = 0; i < projects.length(); i++) {
            if (projects.getJSONObject(i).getString("vehicle_reg_number").equals(reg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void panel_beater_lists_searches_and_acts_on_a_vehicle() throws Exception {
        // A second vehicle makes the list hold more than one row, so the searches below really
        // filter it.
        newVehicle(newReg());
        String reg = newReg();
        newVehicle(reg);
        vehicles screen = login(PANEL_BEATER_CELL, PANEL_BEATER_PASSWORD);
        RecyclerView list = vehicleList(screen);
        int index = indexOf(reg);
        assertEquals("Make :Toyota", rowText(list, index, R.id.txt_store_name_));
        assertEquals("Model :Corolla", rowText(list, index, R.id.txt_model_car));
        assertEquals("Due :2027-01-31", rowText(list, index, R.id.txt_date));
        assertEquals("0 %", rowText(list, index, R.id.txt_complete));

        SearchView search = screen.findViewById(R.id.searchView_vehicle);
        // Searching by registration and then by claim number must each cut the list to one row.
        // Clearing the query must restore every entry of Data.vehicles_array_avail.
        search.setQuery(reg, false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        search.setQuery("CLM-" + reg, false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tap(list, 0);
        clickText("Edit Details");
        assertEquals(reg, text(next(screen, edit_car.class), R.id.txt_vehicle_reg));
        search.setQuery("", false);
        waitFor(() -> list.getAdapter().getItemCount() == Data.vehicles_array_avail.size());

        // index is reused after the search, so the full list must keep the order it had before the
        // query.
        tap(list, index);
        clickText("Add/View Progress");
        next(screen, view_vehleces.class);
        tap(list, index);
        clickText("Edit Details");
        next(screen, edit_car.class);
        tap(list, index);
        clickText("Delete");
        // The vehicle must leave both the app's list and the panel beater's project list from the
        // server.
        waitFor(() -> Data.vehicles_array_avail.stream().noneMatch(v -> v.get_vehicle_reg_number().equals(reg)));
        assertFalse(listed(api("action", "get_panel_beater_projects", "user_id", PANEL_BEATER_ID)
                .getJSONObject("data").getJSONArray("projects"), reg));
    }

    @Test
    public void client_lists_own_vehicles_without_search_and_opens_progress() throws Exception {
        String cell = newCell();
        String client = newClient(cell, "pass1");
        String reg = newReg();
        api("action", "client_add_vehicle", "code", newVehicle(reg), "user_id", client);
        vehicles screen = login(cell, "pass1");
        // A client linked to a single vehicle sees it at index 0, and the search box is hidden for
        // this role.
        assertEquals(0, indexOf(reg));
        assertEquals(View.GONE, screen.findViewById(R.id.searchView_vehicle).getVisibility());
        tap(vehicleList(screen), 0);
        next(screen, view_vehleces.class);

        // the list is left before its answer comes: the answer finds no screen to fill
        Data.requestQueue.stop();
        // This step has no assertion, so it passes as long as the late answer after the restart
        // and the one-second sleep raises nothing.
        Robolectric.buildActivity(vehicles.class).setup().pause().stop().destroy();
        Data.requestQueue.start();
        Thread.sleep(1000);
        waitFor(() -> true);
    }

    @Test
    public void floating_button_opens_the_add_screen_of_the_role() throws Exception {
        vehicles panel_beater = login(PANEL_BEATER_CELL, PANEL_BEATER_PASSWORD);
        click(panel_beater, R.id.fab_add_vehicle);
        next(panel_beater, add_vehicle.class);

        String cell = newCell();
        newClient(cell, "pass1");
        vehicles client = login(cell, "pass1");
        click(client, R.id.fab_add_vehicle);
        next(client, add_car_client.class);
    }

    @Test
    public void client_adds_a_vehicle_by_its_code() throws Exception {
        String cell = newCell();
        newClient(cell, "pass1");
        String reg = newReg();
        String reference = newVehicle(reg);
        vehicles screen = login(cell, "pass1");
        click(screen, R.id.fab_add_vehicle);
        add_car_client form = next(screen, add_car_client.class);

        // The code is tried three ways: empty, unknown, and finally the reference that newVehicle
        // returned, which leads back to vehicles with the vehicle first.
        click(form, R.id.btn_save_car);
        waitForToast("code required");
        type(form, R.id.txt_code, "NO-SUCH-CODE");
        click(form, R.id.btn_save_car);
        waitForToast("Please try again later");
        type(form, R.id.txt_code, reference);
        click(form, R.id.btn_save_car);
        next(form, vehicles.class);
        assertEquals(0, indexOf(reg));
    }
}
