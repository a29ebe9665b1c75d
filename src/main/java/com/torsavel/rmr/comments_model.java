/*
 * Holds one comment entry's text, status and date as strings set by the constructor, with plain
 * accessors and no validation.
 */
package com.torsavel.rmr;

public class comments_model {
    String comments;
    String status;
    String date;

    public comments_model(String comments, String status, String date) {
        this.comments = comments;
        this.status = status;
        this.date = date;
    }

    public String get_comments() {
        return comments;
    }

    public void set_comments(String comments) {
        this.comments = comments;
    }

    public String get_status() {
        return status;
    }

    /**
     * Setter for status; it is spelled set_istatus, not set_status, so calls must use that name.
     */
    public void set_istatus(String status) {
        this.status = status;
    }

    public String get_date() {
        return date;
    }

    public void set_date(String date) {
        this.date = date;
    }
}
