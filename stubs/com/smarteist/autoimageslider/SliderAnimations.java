// Stand-in for the com.smarteist AutoImageSlider library's page transform kinds (not available here);
// SIMPLETRANSFORMATION is the ViewPager's own sideways slide.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
