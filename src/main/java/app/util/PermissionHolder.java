package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Holds the soft keyboard helpers the pages and dialogs share: the launcher lets go of a page's
 * keyboard when it pauses, the manager brings the keyboard up for a view once it is shown, and
 * Keyboard hides it.
 */
public class PermissionHolder {

    public static final Launcher launcher = new Launcher();
    public static final Manager manager = new Manager();

    public static class Launcher {
        /**
         * Hides the keyboard the activity's focused view holds, so it does not stay up over the
         * next page.
         */
        public void release(Activity activity) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                Keyboard.hide(focus);
            }
        }
    }

    public static class Manager {
        /**
         * Focuses the view and shows the keyboard for it.
         */
        public void onViewShown(View view) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static class Keyboard {
        /**
         * Hides the keyboard from the view's window.
         */
        public static void hide(View view) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
