// Stand-in for the AutoImageSlider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

/** Holds the indicator click listener type. */
public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
