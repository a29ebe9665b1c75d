/*
 * Holds one vehicle record as plain fields with get_ and set_ accessors and no checks of its own.
 * Text values are kept as String. pannel_beater and Car_url hold JSONArray values that are stored
 * and returned as the same object, so changes made through a getter's result show up in this
 * model.
 */
package com.torsavel.rmr;

import org.json.JSONArray;

public class car_view_model {
    String reference,client;
    String claim_number,insurance_company,vehicle_reg_number,make,model;
    String date,status;
    JSONArray pannel_beater;
    JSONArray Car_url;

    /**
     * Arguments run in a different order from the fields: pannel_beater comes before date and
     * status, and car_url is last, so callers must follow this signature and not the field list.
     */
    public car_view_model(String reference, String client, String claim_number, String insurance_company, String vehicle_reg_number, String make, String model, JSONArray pannel_beater, String date, String status, JSONArray car_url) {
        this.reference = reference;
        this.client = client;
        this.claim_number = claim_number;
        this.insurance_company = insurance_company;
        this.vehicle_reg_number = vehicle_reg_number;
        this.make = make;
        this.Car_url = car_url;
        this.model = model;
        this.pannel_beater = pannel_beater;
        this.date = date;
        this.status = status;
    }

    public String get_reference() {
        return reference;
    }

    public void set_reference(String reference) {
        this.reference = reference;
    }

    public String get_insurance_company() {
        return insurance_company;
    }

    public void set_insurance_company(String insurance_company) {
        this.insurance_company = insurance_company;
    }

    public String get_claim_number() {
        return claim_number;
    }

    public void set_claim_number(String claim_number) {
        this.claim_number = claim_number;
    }

    public String get_date() {
        return date;
    }

    public void set_date(String date) {
        this.date = date;
    }

    public String get_vehicle_reg_number() {
        return vehicle_reg_number;
    }

    public void set_vehicle_reg_number(String vehicle_reg_number) {
        this.vehicle_reg_number = vehicle_reg_number;
    }

    public String get_make() {
        return make;
    }

    public void set_make(String make) {
        this.make = make;
    }

    public String get_client() {
        return client;
    }

    public void set_client(String client) {
        this.client = client;
    }

    /**
     * Returns the array given at construction or by set_pannel_beater, without copying it.
     */
    public JSONArray get_pannel_beater() {
        return pannel_beater;
    }

    public void set_pannel_beater(JSONArray pannel_beater) {
        this.pannel_beater = pannel_beater;
    }

    public String get_status() {
        return status;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public String get_model() {
        return model;
    }

    public void set_model(String model) {
        this.model = model;
    }

    /**
     * Returns the stored array itself; null and empty arrays pass through unchanged.
     */
    public JSONArray get_Car_url() {
        return Car_url;
    }

    public void set_Car_url(JSONArray car_url) {
        this.Car_url = car_url;
    }
}
