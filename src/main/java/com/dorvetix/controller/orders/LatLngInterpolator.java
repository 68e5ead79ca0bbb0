/*
 * Computes a point part of the way between two coordinates along the great circle that joins them.
 * The spherical version finds the central angle with the haversine formula. It then weights the
 * two endpoints' unit vectors by sin((1−f)θ)/sinθ and sin(fθ)/sinθ, and converts the sum back to
 * degrees.
 */
package com.dorvetix.controller.orders;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class Spherical implements LatLngInterpolator{

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromLat = toRadians(from.latitude);
            double fromLng = toRadians(from.longitude);
            double toLat = toRadians(to.latitude);
            double toLng = toRadians(to.longitude);
            double cosFromLat = cos(fromLat);
            double cosToLat = cos(toLat);

            // Compute the angle between the two points
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = Math.sin(angle);
            // The angle lies in [0, π], so sinθ is near zero when the points almost coincide or
            // are opposite. Returning from here avoids dividing by that tiny value.
            if(sinAngle<1E-6){
                return from;
            }

            // For fraction 0.5, a and b both equal sin(θ/2)/sinθ, which gives the midpoint. For
            // fraction 0, a = 1 and b = 0, which gives from.
            double a = Math.sin((1-fraction)*angle)/sinAngle;
            double b = Math.sin(fraction*angle)/sinAngle;

            // Converting the coordinates to 3D Cartesian coordinates
            double x = a*cosFromLat*cos(fromLng)+b*cosToLat*cos(toLng);
            double y = a*cosFromLat*sin(fromLng)+b*cosToLat*sin(toLng);
            double z = a*sin(fromLat)+b*sin(toLat);

            // Converting those cartesian coordinates to latitude/longitude
            double lat = atan2(z, sqrt(x*x+y*y));
            double lng = atan2(y,x);

            return new LatLng(toDegrees(lat),toDegrees(lng));
        }


        /**
         * Haversine central angle in radians, from 0 for identical points to π for opposite ones.
         */
        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng){

            double dLat = fromLat-toLat;
            double dLng = fromLng-toLng;

            return 2*asin(sqrt(pow(sin(dLat/2),2) +
            cos(fromLat)*cos(toLat)*
            pow(sin(dLng/2),2)));
        }

    }
}
