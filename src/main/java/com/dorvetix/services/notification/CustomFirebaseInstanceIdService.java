/*
 * Declares an empty public class that has no fields or methods.
 */
package com.dorvetix.services.notification;

public class CustomFirebaseInstanceIdService {
}
