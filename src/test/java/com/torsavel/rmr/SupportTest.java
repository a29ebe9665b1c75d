/*
 * Drives the support-ticket screens as a panel beater. openSupport logs in, opens a vehicle's
 * progress screen and presses its chat button to reach custormer_services. tickets and messages
 * wait until a list holds an exact number of rows and then return it. The first test makes a
 * ticket through the form. The second seeds a client's ticket with the api helper, then replies
 * and reopens the ticket to read both messages.
 */
package com.torsavel.rmr;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class SupportTest extends JobTestBase {

    static custormer_services openSupport(String reg) {
        vehicles screen = login(PANEL_BEATER_CELL, PANEL_BEATER_PASSWORD);
        view_vehleces view = openProgress(screen, reg);
        click(view, R.id.chatfloating);
        return next(view, custormer_services.class);
    }

    /**
     * waitFor blocks until the count matches exactly, so passing 0 proves the list is empty, as
     * the first test does before making a ticket.
     */
    static RecyclerView tickets(custormer_services screen, int count) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_support);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    static RecyclerView messages(new_message screen, int count) {
        RecyclerView list = screen.findViewById(R.id.chat_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    @Test
    public void new_ticket_is_listed_and_an_empty_message_sends_nothing() throws Exception {
        String reg = newReg();
        newVehicle(reg);
        custormer_services support = openSupport(reg);
        tickets(support, 0);
        click(support, R.id.fab_new_message);
        new_message message = next(support, new_message.class);

        // The dialog count is taken before the blank send and compared after it, so any dialog
        // raised by the form with subject and message empty fails the test.
        int shown = dialogsShown();
        click(message, R.id.btn_send_support_message);
        waitFor(() -> true);
        assertEquals(shown, dialogsShown());

        type(message, R.id.txt_support_subject, "Paint colour");
        type(message, R.id.txt_support_message, "Will the paint match the rest of the car?");
        click(message, R.id.btn_send_support_message);
        RecyclerView list = tickets(next(message, custormer_services.class), 1);
        assertEquals("Subject -Paint colour", rowText(list, 0, R.id.txt_oder_ref));
    }

    @Test
    public void ticket_shows_its_message_and_takes_a_reply() throws Exception {
        String reg = newReg();
        String reference = newVehicle(reg);
        String client = newClient(newCell(), "pass1");
        api("action", "client_add_vehicle", "code", reference, "user_id", client);
        api("action", "log_support", "User_ID", client, "subject", "Collection", "projec_id", reference,
                "message", "When can the car be collected?");
        custormer_services support = openSupport(reg);
        tap(tickets(support, 1), 0);
        new_message ticket = next(support, new_message.class);
        assertEquals("When can the car be collected?", rowText(messages(ticket, 1), 0, R.id.chat_left_msg_text_view));
        // An existing ticket hides the subject field, so only the message box is filled before the
        // reply is sent.
        assertEquals(View.GONE, ticket.findViewById(R.id.txt_support_subject).getVisibility());

        type(ticket, R.id.txt_support_message, "Friday after two");
        click(ticket, R.id.btn_send_support_message);
        custormer_services again = next(ticket, custormer_services.class);
        tap(tickets(again, 1), 0);
        // After the reply the ticket holds two messages: the client's is row 0 in the left view,
        // and the panel beater's reply is row 1 in the right view.
        assertEquals("Friday after two", rowText(messages(next(again, new_message.class), 2), 1, R.id.chat_right_msg_text_view));
    }
}
