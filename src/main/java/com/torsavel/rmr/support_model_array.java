package com.torsavel.rmr;

/**
 * One support ticket as RecyclerAdapter_support shows it: its date, subject ("order"), ticket id
 * ("total") and status code.
 */
public class support_model_array {
    String date, order, total, status;

    public support_model_array(String date, String order, String total, String status) {
        this.date = date;
        this.order = order;
        this.total = total;
        this.status = status;
    }

    public String getdate() {
        return date;
    }

    public String getorder() {
        return order;
    }

    public String gettotal() {
        return total;
    }

    public String getstatus() {
        return status;
    }
}
