/*
 * Keeps one process-wide stack of the SDK dialogs now showing, and reports each push and pop to an
 * optional listener by the dialog's tag. Dialogs push themselves when shown and pop when
 * dismissed. clear only asks each dialog to dismiss and relies on that dismissal calling pop.
 */
package com.jaltano.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the SDK's dialogs that are showing.
 */
public class BnDialogFragmentManager {

    private static final BnDialogFragmentManager instance = new BnDialogFragmentManager();

    public static BnDialogFragmentManager getInstance() {
        return instance;
    }

    public interface BnDialogFragment {
        void onBnDialogDismiss();

        String getBnDialogTag();
    }

    public interface OnDialogActionListener {
        void onDialogShow(String tag);

        void onDialogDismiss(String tag);
    }

    /**
     * The last element is the top dialog, the one pop removes.
     */
    private final List<BnDialogFragment> stack = new ArrayList<>();
    private OnDialogActionListener listener;

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.listener = listener;
    }

    public void push(BnDialogFragment dialog) {
        stack.add(dialog);
        if (listener != null) {
            listener.onDialogShow(dialog.getBnDialogTag());
        }
    }

    public void pop() {
        if (stack.isEmpty()) {
            return;
        }
        BnDialogFragment dialog = stack.remove(stack.size() - 1);
        if (listener != null) {
            listener.onDialogDismiss(dialog.getBnDialogTag());
        }
    }

    /**
     * Dismisses every dialog, top first; their dismissal pops them.
     */
    public void clear() {
        // Iterates over a copy because each onBnDialogDismiss is expected to call pop, which
        // shrinks the live list during the loop.
        List<BnDialogFragment> copy = new ArrayList<>(stack);
        for (int i = copy.size() - 1; i >= 0; i--) {
            copy.get(i).onBnDialogDismiss();
        }
    }
}
