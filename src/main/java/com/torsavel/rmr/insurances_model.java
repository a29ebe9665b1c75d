/*
 * Holds one insurer's id, name and a third string value as plain fields with getters and setters;
 * login_activty fills Data.array_insurances with these from the login response.
 */
package com.torsavel.rmr;

public class insurances_model {
    String insurance_id;
    String insurance_name;
    String insurance_adr;
    public insurances_model(String insurance_id ,String insurance_id_name,String insurance_adr) {
        this.insurance_id = insurance_id;
        this.insurance_name = insurance_id_name;
        this.insurance_adr = insurance_adr;
    }

    public String get_insurance_id() {
        return insurance_id;
    }
    public void set_insurance_id(String insurance_id) {
        this.insurance_id = insurance_id;
    }

    public String get_insurance_name() {
        return insurance_name;
    }
    public void set_insurance_name(String insurance_name) {
        this.insurance_name = insurance_name;
    }

    /**
     * Returns insurance_adr; login_activty stores the server's address field in it, and its
     * placeholder entry uses 0.
     */
    public String get_insurance_weight() {
        return insurance_adr;
    }
    public void set_insurance_weight(String insurance_adr) {
        this.insurance_adr = insurance_adr;
    }


}
