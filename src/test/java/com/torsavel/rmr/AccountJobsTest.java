/*
 * Runs account flows end to end through the real screens against the API server: registration with
 * the terms page and a password check, login with a remembered password, password recovery by SMS
 * code, profile editing from the toolbar menu, and a client's one-time rating of a finished
 * vehicle. Each test drives one screen, waits with next for the activity it starts, and carries on
 * in that one, so steps must follow the app's own order. Fresh cells and reg numbers keep tests
 * apart on the shared server, and the base class empties Data's app-wide values before each test.
 */
package com.torsavel.rmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RatingBar;

import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends JobTestBase {

    @Test
    public void register_shows_terms_refuses_mismatch_then_registers() throws Exception {
        register_account form = Robolectric.buildActivity(register_account.class).setup().get();
        click(form, R.id.btn_terms);
        terms_conditions terms = next(form, terms_conditions.class);
        // The terms screen must show some text; only emptiness is checked, not the wording.
        assertFalse(text(terms, R.id.txt_terms).isEmpty());

        String cell = newCell();
        type(form, R.id.txt_name, "Ayanda");
        type(form, R.id.txt_surname, "Zulu");
        type(form, R.id.txt_Email, "ayanda@mail.example");
        type(form, R.id.txtUsercellNo, cell);
        type(form, R.id.txt_password, "secret1");
        // The confirmation differs from the password, so the first register click must be refused.
        type(form, R.id.txt_confrim_passowrd, "secret2");
        ((CheckBox) form.findViewById(R.id.checkBox3)).setChecked(true);
        // Every request first shows a progress dialog, so an unchanged dialog count after the
        // click proves the mismatch stopped the form before anything was sent.
        int shown = dialogsShown();
        click(form, R.id.btn_register_user);
        waitForToast("Password do not Match");
        assertEquals(shown, dialogsShown());

        // Only the confirmation is retyped; the other fields keep their text, so the second click
        // registers the same details.
        type(form, R.id.txt_confrim_passowrd, "secret1");
        click(form, R.id.btn_register_user);
        // The expected toast ends with a space; waitForToast compares with equals, so it must
        // match exactly.
        waitForToast("Successfully Registered ");
        next(form, login_activty.class);
        // Logging in with the new cell proves the account works; the test expects role 3 for such
        // an account.
        login(cell, "secret1");
        assertEquals(3, (int) Data.user_role);
    }

    @Test
    public void login_loads_lists_refuses_wrong_password_and_remembers() {
        login_activty login = Robolectric.buildActivity(login_activty.class).setup().get();
        type(login, R.id.txt_delivery_address, PANEL_BEATER_CELL);
        type(login, R.id.txtx_password, "wrong");
        // A wrong password is tried first and must end in the no-match toast.
        click(login, R.id.btn_login);
        waitForToast("No Match Found for Username / Password Combination.");

        type(login, R.id.txtx_password, PANEL_BEATER_PASSWORD);
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        click(login, R.id.btn_login);
        next(login, vehicles.class);
        assertEquals(PANEL_BEATER_ID, Data.user_id);
        assertEquals(2, (int) Data.user_role);
        // The insurance list starts with a Select placeholder, so its 5 entries include that
        // placeholder; 8 progress steps load with it.
        assertEquals("Select", Data.array_insurances.get(0).get_insurance_name());
        assertEquals(5, Data.array_insurances.size());
        assertEquals(8, Data.array_progess.size());

        // A new login screen comes up already filled; the saved cell is in international form,
        // 0820000001 shown as +27820000001.
        login_activty again = Robolectric.buildActivity(login_activty.class).setup().get();
        assertEquals("+27820000001", text(again, R.id.txt_delivery_address));
        assertEquals(PANEL_BEATER_PASSWORD, text(again, R.id.txtx_password));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
        // The remembered values alone are enough to log in.
        click(again, R.id.btn_login);
        next(again, vehicles.class);
        // A second login must not add to the lists the first one filled: the sizes stay 5 and 8.
        assertEquals(5, Data.array_insurances.size());
        assertEquals(8, Data.array_progess.size());
    }

    @Test
    public void forgot_password_checks_the_code_and_sets_a_new_password() throws Exception {
        String cell = newCell();
        newClient(cell, "old-pass");
        forgot_password forgot = Robolectric.buildActivity(forgot_password.class).setup().get();
        type(forgot, R.id.txt_forgt_input, cell);
        click(forgot, R.id.btn_recover_password);
        opt_page otp = next(forgot, opt_page.class);
        // Only the digits of the last SMS sent to this cell are kept as the code.
        String code = sms(cell).replaceAll("[^0-9]", "");

        // The OTP field is still empty here, which must be refused like a wrong code.
        click(otp, R.id.validate_button);
        waitForToast("OTP do not Match");
        // Clearing toasts makes the next wait need a fresh toast; otherwise the old OTP do not
        // Match would satisfy it at once.
        ShadowToast.reset();
        // Adding one gives a different code, e.g. 4821 becomes 4822; parseInt dropping leading
        // zeros still leaves a wrong code.
        type(otp, R.id.otp_view, String.valueOf(Integer.parseInt(code) + 1));
        click(otp, R.id.validate_button);
        waitForToast("OTP do not Match");

        type(otp, R.id.otp_view, code);
        click(otp, R.id.validate_button);
        // The right code opens the new-password screen; after saving, only the new password is
        // used to log in.
        new_password reset = next(otp, new_password.class);
        type(reset, R.id.txt_password1, "new-pass");
        type(reset, R.id.txt_password_2, "new-pass");
        click(reset, R.id.btn_recover_password);
        next(reset, login_activty.class);
        login(cell, "new-pass");
        assertEquals(3, (int) Data.user_role);
    }

    @Test
    public void profile_from_the_menu_updates_the_server_and_the_phone() throws Exception {
        String cell = newCell();
        newClient(cell, "pass1");
        vehicles screen = login(cell, "pass1");
        Toolbar toolbar = screen.findViewById(R.id.toolbar_vehicles);
        // performIdentifierAction returns true only if the profile menu item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_profile, 0));
        complete_profile profile = next(screen, complete_profile.class);
        // The form is filled from the logged-in user, whose first name newClient set to Thabo.
        assertEquals("Thabo", text(profile, R.id.txt_manage_name));

        type(profile, R.id.txt_manage_name, "Thabo Junior");
        type(profile, R.id.txt_manage_cell, cell);
        click(profile, R.id.btn_manage_profile);
        waitForToast("Profile updated");
        // Saving the profile leaves the phone's saved password as it was.
        assertEquals("pass1", new DatabaseHandler(profile).getSavedUserpassowrd());
        login(cell, "pass1");
        assertEquals("Thabo Junior", new DatabaseHandler(profile).getSavedUserName());
        // The server's own login answer must carry the new name too; the cell goes in as +27
        // followed by the local number without its 0.
        JSONObject user = api("action", "login", "email", "+27" + cell.substring(1), "password", "pass1")
                .getJSONObject("data").getJSONObject("user_details");
        assertEquals("Thabo Junior", user.getString("name"));
    }

    @Test
    public void client_rates_a_finished_vehicle_once() throws Exception {
        String cell = newCell();
        String client = newClient(cell, "pass1");
        String reg = newReg();
        String reference = newVehicle(reg);
        api("action", "client_add_vehicle", "code", reference, "user_id", client);
        // Status 7 marks the vehicle finished, so the client's login brings up the rating screen.
        api("action", "add_progress", "projec_id", reference, "user_id", PANEL_BEATER_ID, "status", "7",
                "comments", "Ready for collection", "images", "[]");

        vehicles screen = login(cell, "pass1");
        Rating_Activity rating = next(screen, Rating_Activity.class);
        assertTrue(text(rating, R.id.txt_which_car).endsWith(reg));
        // Sending with no stars set must be refused.
        click(rating, R.id.button);
        waitForToast("Rating required");

        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4.5f);
        type(rating, R.id.txt_comments, "Quick and clean");
        click(rating, R.id.button);
        // The screen closes once the rating is posted; the server then lists nothing waiting for
        // this client's rating, so it is asked only once.
        waitFor(rating::isFinishing);
        assertEquals(0, api("action", "get_ratings", "user_id", client).getJSONObject("data").getJSONArray("projects").length());
    }
}
