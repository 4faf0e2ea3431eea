/*
 * Keeps a process-wide stack of activities so they can be closed one at a time or all together,
 * hiding the soft keyboard before each finish. The single instance comes from a holder class, and
 * finishAll reaches only activities that were passed to push.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Stack;

public class CacheManager {

    private Stack<Activity> activities = new Stack<>();

    public static CacheManager getInstance() {
        return SingletonHolder.get();
    }

    public void push(Activity activity) {
        this.activities.add(activity);
    }

    /**
     * Does nothing when no view has focus or the service is missing; HIDE_NOT_ALWAYS leaves a
     * keyboard that was shown with SHOW_FORCED in place.
     */
    public void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (currentFocus != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void finishActivity(Activity activity) {
        // Hides the keyboard first, while the activity can still report its focused view.
        hideKeyboard(activity);
        activity.finish();
        // Removal is by equals, so an activity that was never pushed is ignored here.
        this.activities.remove(activity);
    }

    public void finishAll() {
        for (Activity activity : this.activities) {
            hideKeyboard(activity);
            activity.finish();
        }
        // Cleared only after the loop, so every pushed activity is finished first.
        this.activities.clear();
    }

    /**
     * Loaded on the first getInstance call; JVM class initialisation creates the instance once,
     * even across threads.
     */
    private static class SingletonHolder {
        private static final CacheManager instance = new CacheManager();

        static CacheManager get() {
            return instance;
        }
    }
}
