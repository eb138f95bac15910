package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the dialogs shown on each activity, so a page can dismiss or refresh them together.
 */
public class DialogManager {

    public static volatile DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * The shown dialogs of each activity (or other context), in the order they were shown.
     */
    public HashMap<Context, List<Dialog>> dialogs = new HashMap<>();

    /**
     * Records the dialog under the context and shows it.
     */
    public void show(Context context, Dialog dialog) {
        List<Dialog> list = dialogs.get(context);
        if (list == null) {
            list = new ArrayList<>();
            dialogs.put(context, list);
        }
        if (!list.contains(dialog)) {
            list.add(dialog);
        }
        dialog.show();
    }

    /**
     * Forgets the dialog; called as it is dismissed.
     */
    public void removeDialog(Dialog dialog) {
        Iterator<List<Dialog>> iterator = dialogs.values().iterator();
        while (iterator.hasNext()) {
            List<Dialog> list = iterator.next();
            list.remove(dialog);
            if (list.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * Dismisses and forgets every dialog shown on the context.
     */
    public void dismiss(Context context) {
        List<Dialog> list = dialogs.remove(context);
        if (list == null) {
            return;
        }
        for (Dialog dialog : new ArrayList<>(list)) {
            dialog.dismiss();
        }
    }

    /**
     * Brings the activity's dialogs of the given class in line with the page: those no longer
     * showing are forgotten, and those still showing are dismissed when the activity is finishing,
     * so their windows do not outlive it.
     */
    public void refreshDialog(Context context, Class<? extends Dialog> dialogClass) {
        List<Dialog> list = dialogs.get(context);
        if (list == null) {
            return;
        }
        boolean finishing = context instanceof Activity && ((Activity) context).isFinishing();
        for (Dialog dialog : new ArrayList<>(list)) {
            if (!dialogClass.isInstance(dialog)) {
                continue;
            }
            if (!dialog.isShowing()) {
                list.remove(dialog);
            } else if (finishing) {
                list.remove(dialog);
                dialog.dismiss();
            }
        }
        if (list.isEmpty()) {
            dialogs.remove(context);
        }
    }
}
