/*
 * Pairs a city name with the JSONArray of panel beater entries for it, exposed through plain
 * getters and setters; the array is kept by reference as given.
 */
package com.torsavel.rmr;

import org.json.JSONArray;

public class model_cities {
    String city_name;
    JSONArray penal_beters ;

    public model_cities(String city_name,JSONArray penal_beters) {
        this.city_name = city_name;
        this.penal_beters = penal_beters;
    }
    public String get_city_name() {
        return city_name;
    }
    public void set_city_name(String city_name) {
        this.city_name = city_name;
    }

    public JSONArray get_penal_beters() {
        return penal_beters;
    }
    public void set_penal_beters(JSONArray penal_beters) {
        this.penal_beters = penal_beters;
    }
}
