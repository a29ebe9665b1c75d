// Stand-in for the AutoImageSlider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider;

/** Indicator animation names; the stand-in's dots do not animate. */
public enum IndicatorAnimations {
    SLIDE
}
