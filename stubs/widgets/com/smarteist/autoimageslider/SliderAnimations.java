// Stand-in for the AutoImageSlider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider;

/** Page transition names; the stand-in pages with the plain ViewPager slide. */
public enum SliderAnimations {
    CUBEINROTATIONTRANSFORMATION
}
