package com.ncapdevi.fragnav;

/**
 * Stand-in (FragNav is served by no registry): receives the errors the navigation controller
 * catches instead of throwing them.
 */
public interface FragNavLogger {
    void error(String message, Throwable error);
}
