package com.ncapdevi.fragnav;

/**
 * Stand-in (FragNav is served by no registry): told which tab to select when popping at a tab root
 * goes back to the previous tab.
 */
public interface FragNavSwitchController {
    void switchTab(int index, FragNavTransactionOptions options);
}
