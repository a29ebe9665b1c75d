/*
 * Plain mutable holder that pairs a project id with a car registration, with a getter and a setter
 * for each field and no validation.
 */
package com.torsavel.rmr;

public class rating_model {

    String project_id, car_reg;


    public rating_model(String project_id, String car_reg) {
        this.project_id = project_id;
        this.car_reg = car_reg;
    }

    public String get_project_id() {
        return project_id;
    }

    public void set_project_id(String project_id) {
        this.project_id = project_id;
    }

    public String get_car_reg() {
        return car_reg;
    }

    public void set_car_reg(String car_reg) {
        this.car_reg = car_reg;
    }

}
