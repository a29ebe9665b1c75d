/*
 * Holds one vehicle record as 18 strings, all set positionally by the constructor and read through
 * getters, with no setters. Some fields, such as pannel_beater and status, have no getter here,
 * and get_date returns the due date.
 */
package com.torsavel.rmr.ui.home;

public class vehicle_model {
    String reference,client;
    String claim_number,insurance_company,vehicle_reg_number,make,model;
    String pannel_beater,due_date,status,Car_url;
    String vin,color,cell,email,year,alt_number,progress_bar;

    /**
     * Every parameter is a String, so swapping two arguments still compiles and silently puts
     * values in the wrong fields; the call order must match this list exactly.
     */
    public vehicle_model(String reference, String client, String claim_number, String insurance_company, String vehicle_reg_number, String make, String model, String pannel_beater, String due_date, String status, String car_url, String vin, String color, String cell, String email, String year, String alt_number, String progress_bar) {
        this.reference = reference;
        this.client = client;
        this.claim_number = claim_number;
        this.insurance_company = insurance_company;
        this.vehicle_reg_number = vehicle_reg_number;
        this.make = make;
        this.model = model;
        this.pannel_beater = pannel_beater;
        this.due_date = due_date;
        this.status = status;
        this.Car_url = car_url;
        this.vin = vin;
        this.color = color;
        this.cell = cell;
        this.email = email;
        this.year = year;
        this.alt_number = alt_number;
        this.progress_bar = progress_bar;
    }

    public String get_reference() {
        return reference;
    }

    public String get_client() {
        return client;
    }

    public String get_claim_number() {
        return claim_number;
    }

    public String get_insurance_company() {
        return insurance_company;
    }

    public String get_vehicle_reg_number() {
        return vehicle_reg_number;
    }

    public String get_make() {
        return make;
    }

    public String get_model() {
        return model;
    }

    /**
     * Returns due_date; this class has no other date field.
     */
    public String get_date() {
        return due_date;
    }

    public String get_Car_url() {
        return Car_url;
    }

    /**
     * The progress is kept as text; any number parsing is left to the caller.
     */
    public String getprogress_bar() {
        return progress_bar;
    }

    public String get_vin() {
        return vin;
    }

    public String get_color() {
        return color;
    }

    public String get_cell() {
        return cell;
    }

    public String get_email() {
        return email;
    }

    public String getyear() {
        return year;
    }

    public String get_alt_number() {
        return alt_number;
    }
}
