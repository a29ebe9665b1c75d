/*
 * Holds one image entry: a string payload, a display name and a Bitmap, with plain getters and
 * setters; manage_images lists and deletes these from Data.array_imagies.
 */
package com.torsavel.rmr;

import android.graphics.Bitmap;

public class image_model {
    String Image_name;
    String data;
    Bitmap Image_data_delete;
    /**
     * Arguments come data first, then name, the reverse of the field order, so callers must pass
     * the payload before the name.
     */
    public image_model (String data,String name,Bitmap Image_data_delete) {
        this.Image_name= name ;
        this.data= data ;
        this.Image_data_delete= Image_data_delete ;

    }

    public String get_Image_name() {
        return Image_name;
    }

    public void set_pImage_name(String Image_name) {
        this.Image_name = Image_name;
    }
    public String get_data() {
        return data;
    }

    public void set_data(String data) {
        this.data = data;
    }
    public Bitmap get_data_delete() {
        return Image_data_delete;
    }

    public void set_data_delete(Bitmap Image_data_delete) {
        this.Image_data_delete= Image_data_delete;
    }

}
