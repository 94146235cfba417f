package com.ncapdevi.fragnav;

/**
 * Stand-in (FragNav is served by no registry): transaction options handed to the tab switch
 * callback. The app reads none of them.
 */
public class FragNavTransactionOptions {
}
