// Stand-in for Google Play services' GcmNetworkManager (play-services-gcm is not served): keeps the scheduled tasks
// by tag (a task with the same tag and updateCurrent replaces the earlier one); a run reads them and starts the
// task service itself.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class GcmNetworkManager {
    private static GcmNetworkManager instance;

    private final Map<String, Task> tasks = new LinkedHashMap<>();

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        if (task.isUpdateCurrent() || !tasks.containsKey(task.getTag())) {
            tasks.put(task.getTag(), task);
        }
    }

    /** The task scheduled under the tag, or null. */
    public synchronized Task getScheduledTask(String tag) {
        return tasks.get(tag);
    }
}
