/*
 * A global, public list of activities that callers add to and remove from. Adding the same
 * activity twice stores it twice, and each remove drops only the first match.
 */
package utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
