/*
 * Holds one progress status as id, name and weight strings; login_activty fills Data.array_progess
 * with these, taking the weight from the response's weght key. All three values stay strings, so
 * any caller that orders or compares by weight must parse it first.
 */
package com.torsavel.rmr;

public class model_progess_status {
    String progess_id;
    String progess_name;
    String progess_weight;

    public model_progess_status(String progess_id ,String progess_name,String progess_weight) {
        this.progess_id = progess_id;
        this.progess_name = progess_name;
        this.progess_weight = progess_weight;
    }

    public String get_progess_id() {
        return progess_id;
    }
    public void set_progess_id(String progess_id) {
        this.progess_id = progess_id;
    }

    public String get_progess_name() {
        return progess_name;
    }
    public void set_progess_name(String progess_name) {
        this.progess_name = progess_name;
    }

    public String get_progess_weight() {
        return progess_weight;
    }
    public void set_progess_weight(String progess_weight) {
        this.progess_weight = progess_weight;
    }

}
