package com.dorvetix.controller.application;

/**
 * This class has no members. Any application-wide state has to be added here explicitly.
 */
public class BasketApplication {
}
