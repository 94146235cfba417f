package com.ncapdevi.fragnav;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FragNav fragment navigation controller, which no registry serves: one stack of
 * fragments per bottom-navigation tab inside one container, with push, pop, tab switch, clear to
 * root, the current fragment, saved state and a tab history.
 */
public class FragNavController {

    /** Source of the tab count and of each tab's root fragment. */
    public interface RootFragmentListener {
        int getNumberOfRootFragments();

        Fragment getRootFragment(int index);
    }

    public static final int DETACH = 0;
    public static final int HIDE = 1;
    public static final int DETACH_ON_NAVIGATE_HIDE_ON_SWITCH = 2;

    private static final String KEY_TAG_COUNT = "fragnav.tagCount";
    private static final String KEY_CURRENT_TAB = "fragnav.currentTab";
    private static final String KEY_STACK = "fragnav.stack.";
    private static final String KEY_HISTORY = "fragnav.history";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private RootFragmentListener rootListener;
    private boolean createEager;
    private FragNavLogger logger;
    private int hideStrategy;
    private UniqueTabHistoryStrategy history;
    private final List<ArrayList<String>> stacks = new ArrayList<>();
    private int currentTab = -1;
    private int tagCount;

    public FragNavController(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setRootFragmentListener(RootFragmentListener listener) {
        rootListener = listener;
    }

    public void setCreateEager(boolean eager) {
        createEager = eager;
    }

    public void setFragNavLogger(FragNavLogger fragNavLogger) {
        logger = fragNavLogger;
    }

    /** DETACH, HIDE or DETACH_ON_NAVIGATE_HIDE_ON_SWITCH. */
    public void setFragmentHideStrategy(int strategy) {
        hideStrategy = strategy;
    }

    public void setNavigationStrategy(UniqueTabHistoryStrategy tabHistory) {
        history = tabHistory;
    }

    public void initialize(int index, Bundle savedInstanceState) {
        if (savedInstanceState != null && restore(savedInstanceState)) {
            return;
        }
        stacks.clear();
        for (int i = 0; i < rootListener.getNumberOfRootFragments(); i++) {
            stacks.add(new ArrayList<>());
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        currentTab = index;
        if (createEager) {
            for (int i = 0; i < stacks.size(); i++) {
                if (i != index) {
                    Fragment root = rootListener.getRootFragment(i);
                    transaction.add(containerId, root, push(i));
                    transaction.hide(root);
                }
            }
        }
        transaction.add(containerId, rootListener.getRootFragment(index), push(index));
        commit(transaction);
        if (history != null) {
            history.record(index);
        }
    }

    public void switchTab(int index) {
        if (index >= stacks.size()) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized, Index : " + index + ", current stack size : " + stacks.size());
        }
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        conceal(transaction, getCurrentFrag(), hideStrategy == DETACH);
        currentTab = index;
        ArrayList<String> stack = stacks.get(index);
        if (stack.isEmpty()) {
            transaction.add(containerId, rootListener.getRootFragment(index), push(index));
        } else {
            reveal(transaction, fragmentManager.findFragmentByTag(top(stack)));
        }
        commit(transaction);
        if (history != null) {
            history.record(index);
        }
    }

    public void pushFragment(Fragment fragment) {
        if (fragment == null || currentTab < 0) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        conceal(transaction, getCurrentFrag(), hideStrategy != HIDE);
        transaction.add(containerId, fragment, push(currentTab));
        commit(transaction);
    }

    public boolean popFragment() {
        if (currentTab < 0) {
            return false;
        }
        ArrayList<String> stack = stacks.get(currentTab);
        if (stack.size() <= 1) {
            return history != null && history.back();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment top = fragmentManager.findFragmentByTag(stack.remove(stack.size() - 1));
        if (top != null) {
            transaction.remove(top);
        }
        reveal(transaction, fragmentManager.findFragmentByTag(top(stack)));
        commit(transaction);
        return true;
    }

    public void clearStack() {
        if (currentTab < 0) {
            return;
        }
        ArrayList<String> stack = stacks.get(currentTab);
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (stack.size() > 1) {
            Fragment fragment = fragmentManager.findFragmentByTag(stack.remove(stack.size() - 1));
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        reveal(transaction, fragmentManager.findFragmentByTag(top(stack)));
        commit(transaction);
    }

    public Fragment getCurrentFrag() {
        if (currentTab < 0 || stacks.get(currentTab).isEmpty()) {
            return null;
        }
        return fragmentManager.findFragmentByTag(top(stacks.get(currentTab)));
    }

    public boolean isRootFragment() {
        return currentTab >= 0 && stacks.get(currentTab).size() == 1;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putInt(KEY_TAG_COUNT, tagCount);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
        for (int i = 0; i < stacks.size(); i++) {
            outState.putStringArrayList(KEY_STACK + i, stacks.get(i));
        }
        if (history != null) {
            outState.putIntegerArrayList(KEY_HISTORY, history.list());
        }
    }

    private boolean restore(Bundle savedInstanceState) {
        if (!savedInstanceState.containsKey(KEY_CURRENT_TAB)) {
            return false;
        }
        try {
            stacks.clear();
            for (int i = 0; i < rootListener.getNumberOfRootFragments(); i++) {
                ArrayList<String> saved = savedInstanceState.getStringArrayList(KEY_STACK + i);
                ArrayList<String> stack = new ArrayList<>();
                if (saved != null) {
                    for (String tag : saved) {
                        if (fragmentManager.findFragmentByTag(tag) != null) {
                            stack.add(tag);
                        }
                    }
                }
                stacks.add(stack);
            }
            tagCount = savedInstanceState.getInt(KEY_TAG_COUNT);
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB);
            ArrayList<Integer> savedHistory = savedInstanceState.getIntegerArrayList(KEY_HISTORY);
            if (history != null && savedHistory != null) {
                history.restore(savedHistory);
            }
            return true;
        } catch (RuntimeException error) {
            log("Could not restore the fragment stacks", error);
            return false;
        }
    }

    private String push(int tab) {
        String tag = tab + "_" + (++tagCount);
        stacks.get(tab).add(tag);
        return tag;
    }

    private static String top(ArrayList<String> stack) {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void conceal(FragmentTransaction transaction, Fragment fragment, boolean detach) {
        if (fragment != null) {
            if (detach) {
                transaction.detach(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
    }

    private void reveal(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            if (fragment.isDetached()) {
                transaction.attach(fragment);
            } else {
                transaction.show(fragment);
            }
        }
    }

    private void commit(FragmentTransaction transaction) {
        try {
            transaction.commitNow();
        } catch (IllegalStateException error) {
            log("Fragment transaction after the state was saved", error);
            transaction.commitNowAllowingStateLoss();
        }
    }

    private void log(String message, Throwable error) {
        if (logger != null) {
            logger.error(message, error);
        }
    }
}
