/*
 * Holds app-wide state as public static fields that any screen can read or replace: the chosen
 * category, the user's role and id, lists of fetched models, the active selection and a single
 * Volley `RequestQueue`. Nothing here synchronises access, so writes from one thread are not
 * guarded against reads from another. Each instance separately keeps one `Listener` set through
 * `setListener`.
 */
package com.torsavel.rmr;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.torsavel.rmr.ui.home.vehicle_model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Data implements Runnable {

    public static String current_cat = "All Products";

    public static String firebasetoken = "testing for now";

    /**
     * Null until some caller assigns it, so readers must check before use.
     */
    public static JSONArray Active_Support_json;

    public static Integer user_role = 0;

    /**
     * Kept as text, defaulting to "0", while `user_role` is an Integer defaulting to 0.
     */
    public static String user_id = "0";

    /**
     * Built as a raw `ArrayList`, so the element type is not checked at this line.
     */
    public static  List<vehicle_model> vehicles_array_avail = new ArrayList();

    public static List<car_view_model> vehicles_array    = new ArrayList<car_view_model>();

    public static List<model_cities> cities_array_avail = new ArrayList<model_cities>();

    public static List<model_penel_beaters> penel_beaters_array = new ArrayList<model_penel_beaters>();


    public static List<insurances_model> array_insurances = new ArrayList<insurances_model>();
    public static List<model_progess_status> array_progess = new ArrayList<model_progess_status>();
    public static List<rating_model> array_rating = new ArrayList<rating_model>();
    public static List<image_model> array_imagies = new ArrayList<image_model>();
    public static List<comments_model> array_comments = new ArrayList<comments_model>();

    public static  Integer Active_select_id = 0;
    public static  String active_ImageUrl  = "";

    public static String active_forgot_password_number = "";
    public static Integer more_sender = 0;
    public static Boolean visit = true;
    public static String tell_number = "";

    /**
     * Public, so it can be read directly, but it stays null until `queue` has run once.
     */
    public static RequestQueue requestQueue;

    /** The app's one request queue, made on first use with the application context. */
    public static RequestQueue queue(Context context) {
        if (requestQueue == null) {
            // Using the application context keeps the queue from holding on to whichever Activity
            // or other context first asked for it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }


    @Override
    public void run()
    {
    }

    Listener mListener;

    /**
     * Replaces any earlier listener on this instance; null is accepted and simply stored.
     */
    public void setListener(Listener listener)
    {
        this.mListener = listener;
    }


    /**
     * A single callback with no arguments, so the receiver learns only that the event happened.
     */
    public interface Listener
    {
        public void onInterestingEvent();
    }

}
