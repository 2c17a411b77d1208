package cn.com.elrotor.mobile.wxhn.statistical;

import android.util.Log;
import android.util.Pair;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the statistics service, which can't be had here; see README. It logs each event. */
public class Monitor {
    private static final Monitor INSTANCE = new Monitor();

    public static Monitor getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public static Map<String, String> buildParams(Pair<String, String>... params) {
        Map<String, String> map = new HashMap<>();
        for (Pair<String, String> param : params) {
            map.put(param.first, param.second);
        }
        return map;
    }

    public void onEvent(String event) {
        Log.i("Monitor", event);
    }

    public void onEventWithParams(String event, Map<String, String> params) {
        Log.i("Monitor", event + " " + params);
    }
}
