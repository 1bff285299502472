/*
 * Stand-in for razerdp's KeyboardUtils: opens and closes the soft keyboard for an activity's focused
 * view and remembers whether it was opened.
 */
package razerdp.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    private static boolean sOpen;

    public static void open(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        sOpen = imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) || sOpen;
    }

    public static void close(Activity activity) {
        View view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        sOpen = false;
    }

    public static boolean isOpen() {
        return sOpen;
    }
}
