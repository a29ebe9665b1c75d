/*
 * Holds one entry as an id plus a name string stored in penal_beters, with plain getters and
 * setters and no checks on either value.
 */
package com.torsavel.rmr;

public class model_penel_beaters {
    String id;
    String penal_beters;

    public model_penel_beaters(String id,String penal_beters) {
        this.id = id;
        this.penal_beters = penal_beters;
    }
    public String get_id() {
        return id;
    }
    public void set_id(String id) {
        this.id = id;
    }

    public String get_penal_beters() {
        return penal_beters;
    }
    public void set_penal_beters(String penal_beters) {
        this.penal_beters = penal_beters;
    }
}
