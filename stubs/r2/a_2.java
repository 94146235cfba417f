package r2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FragNav fragment navigation controller, which no registry serves: one stack of
 * fragments per bottom-navigation tab inside one container, with push, pop, tab switch, clear to
 * root, the current fragment, saved state and a tab history.
 */
public class a_2 {

    /** Source of the tab count and of each tab's root fragment. */
    public interface c_2 {
        int g();

        Fragment j(int index);
    }

    private static final String KEY_TAG_COUNT = "fragnav.tagCount";
    private static final String KEY_CURRENT_TAB = "fragnav.currentTab";
    private static final String KEY_STACK = "fragnav.stack.";
    private static final String KEY_HISTORY = "fragnav.history";

    private final FragmentManager fragmentManager;
    private final int containerId;
    private c_2 rootListener;
    private boolean createEager;
    private b logger;
    private int hideStrategy;
    private s2.h_2 history;
    private final List<ArrayList<String>> stacks = new ArrayList<>();
    private int currentTab = -1;
    private int tagCount;

    public a_2(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void J(c_2 listener) {
        rootListener = listener;
    }

    public void F(boolean eager) {
        createEager = eager;
    }

    public void G(b fragNavLogger) {
        logger = fragNavLogger;
    }

    /** 0: detach on switch and push, 1: hide on both, 2: detach on push and hide on switch. */
    public void H(int strategy) {
        hideStrategy = strategy;
    }

    public void I(s2.h_2 tabHistory) {
        history = tabHistory;
    }

    public void r(int index, Bundle savedInstanceState) {
        if (savedInstanceState != null && restore(savedInstanceState)) {
            return;
        }
        stacks.clear();
        for (int i = 0; i < rootListener.g(); i++) {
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
                    Fragment root = rootListener.j(i);
                    transaction.add(containerId, root, push(i));
                    transaction.hide(root);
                }
            }
        }
        transaction.add(containerId, rootListener.j(index), push(index));
        commit(transaction);
        if (history != null) {
            history.record(index);
        }
    }

    public void N(int index) {
        if (index >= stacks.size()) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized, Index : " + index + ", current stack size : " + stacks.size());
        }
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        conceal(transaction, n(), hideStrategy == 0);
        currentTab = index;
        ArrayList<String> stack = stacks.get(index);
        if (stack.isEmpty()) {
            transaction.add(containerId, rootListener.j(index), push(index));
        } else {
            reveal(transaction, fragmentManager.findFragmentByTag(top(stack)));
        }
        commit(transaction);
        if (history != null) {
            history.record(index);
        }
    }

    public void z(Fragment fragment) {
        if (fragment == null || currentTab < 0) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        conceal(transaction, n(), hideStrategy != 1);
        transaction.add(containerId, fragment, push(currentTab));
        commit(transaction);
    }

    public boolean v() {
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

    public void f() {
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

    public Fragment n() {
        if (currentTab < 0 || stacks.get(currentTab).isEmpty()) {
            return null;
        }
        return fragmentManager.findFragmentByTag(top(stacks.get(currentTab)));
    }

    public boolean s() {
        return currentTab >= 0 && stacks.get(currentTab).size() == 1;
    }

    public void u(Bundle outState) {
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
            for (int i = 0; i < rootListener.g(); i++) {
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
            logger.a(message, error);
        }
    }
}
