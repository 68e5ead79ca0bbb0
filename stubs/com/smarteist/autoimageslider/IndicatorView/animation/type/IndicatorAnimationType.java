// Stand-in for the com.smarteist AutoImageSlider library's indicator animation kinds (not available
// here); SliderView accepts the kind and draws plain dots.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
