package com.ncapdevi.fragnav.tabhistory;

import com.ncapdevi.fragnav.FragNavSwitchController;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (FragNav is served by no registry): unique tab history. Every selected tab moves to the
 * end of the history; popping at a tab root goes back to the tab selected before it.
 */
public class UniqueTabHistoryStrategy {
    private final FragNavSwitchController switchController;
    private final List<Integer> history = new ArrayList<>();

    public UniqueTabHistoryStrategy(FragNavSwitchController switchController) {
        this.switchController = switchController;
    }

    public void record(int index) {
        history.remove(Integer.valueOf(index));
        history.add(index);
    }

    /** Leaves the current tab and asks for the previous one; false when there is none. */
    public boolean back() {
        if (history.size() < 2) {
            return false;
        }
        history.remove(history.size() - 1);
        switchController.switchTab(history.get(history.size() - 1), new FragNavTransactionOptions());
        return true;
    }

    public ArrayList<Integer> list() {
        return new ArrayList<>(history);
    }

    public void restore(List<Integer> saved) {
        history.clear();
        history.addAll(saved);
    }
}
