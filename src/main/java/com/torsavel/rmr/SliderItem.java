/*
 * Holds an image URL and a description; only the URL has a setter, and no constructor here sets
 * the description.
 */
package com.torsavel.rmr;

public class SliderItem {
    private String description;
    private String imageUrl;

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
