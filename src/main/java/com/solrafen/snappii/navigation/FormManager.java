package com.solrafen.snappii.navigation;

import android.os.Bundle;

import com.solrafen.snappii.navigation.transaction.Back;
import com.solrafen.snappii.navigation.transaction.Forward;
import com.solrafen.snappii.navigation.transaction.Save;
import com.solrafen.snappii.ui.listeners.sbuttonlisteners.Executor;
import com.solrafen.snappii.values.SFormValue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a stack of forms per tab (a tab is named by its first form's control id) and turns
 * navigation into transitions for the Dispatcher the current activity installed.
 */
public class FormManager {

    private final Map<String, Deque<NavigationStackItem>> stacks = new HashMap<>();
    private String currentTab;
    private Dispatcher dispatcher;

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    /**
     * The form on top of the current tab: the one shown, or being shown.
     */
    public NavigationStackItem getCurrentForm() {
        return stacks.get(currentTab).peek();
    }

    public boolean isFirstFormForTab(String tab) {
        Deque<NavigationStackItem> stack = stacks.get(tab);
        return stack == null || stack.size() <= 1;
    }

    /**
     * Shows the tab's top form; a tab opened for the first time starts with its own form. The
     * form being left keeps its state for when its tab is shown again.
     */
    public void openTab(String tab) {
        NavigationStackItem from = currentTab != null ? stacks.get(currentTab).peek() : null;
        Deque<NavigationStackItem> stack = stacks.get(tab);
        if (stack == null) {
            stack = new ArrayDeque<>();
            stack.push(new NavigationStackItem(new SFormValue(tab), null, null));
            stacks.put(tab, stack);
        }
        currentTab = tab;
        dispatcher.dispatch(new Forward(from, stack.peek()));
    }

    public void pushForm(SFormValue value) {
        pushForm(value, null, null);
    }

    public void pushForm(SFormValue value, NavigationAction action, Bundle args) {
        Deque<NavigationStackItem> stack = stacks.get(currentTab);
        NavigationStackItem from = stack.peek();
        NavigationStackItem to = new NavigationStackItem(value, action, args);
        stack.push(to);
        dispatcher.dispatch(new Forward(from, to));
    }

    /**
     * Returns to the previous form of the current tab. Returns false on the tab's first form.
     */
    public boolean popForm(boolean saveFormResult) {
        Deque<NavigationStackItem> stack = stacks.get(currentTab);
        if (stack.size() <= 1) {
            return false;
        }
        NavigationStackItem from = stack.pop();
        dispatcher.dispatch(new Back(from, stack.peek(), saveFormResult));
        return true;
    }

    /**
     * Saves the current form, then runs afterSave.
     */
    public void saveForm(Executor afterSave) {
        dispatcher.dispatch(new Save(afterSave));
    }

    /**
     * Forgets every tab, e.g. when another app is shown.
     */
    public void clear() {
        stacks.clear();
        currentTab = null;
    }
}
