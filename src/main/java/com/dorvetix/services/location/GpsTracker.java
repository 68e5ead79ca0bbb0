package com.dorvetix.services.location;

/**
 * Type of HomeActivity's gpsTracker field, which nothing assigns or reads.
 */
public class GpsTracker {
}
