/*
 * Wraps one Mixpanel client in a lazily created process-wide singleton and sends page-visit events
 * through it. Only the Context given on the first getInstance call is used to build the client;
 * later contexts are ignored.
 */
package com.tallevo.rho.MixPanelAnalytics;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelAnaylyticsLogger {
    private static final String TAG = "MixPanelAnaylyticsLogger";
    /**
     * Volatile, so a thread taking the unsynchronized fast path in getInstance sees a fully
     * constructed instance.
     */
    private static volatile MixPanelAnaylyticsLogger m_Instance = null;
    public static final String KEY_MIX_PANEL_PATH ="Path";
    public static final String EVENT_PAGE_VISIT = "page-visit";
    private MixpanelAPI m_MixPanelInstance = null;

    private MixPanelAnaylyticsLogger(Context context) {
        m_MixPanelInstance = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
    }

    public static MixPanelAnaylyticsLogger getInstance(Context context) {
        // Double-checked locking: the outer check avoids locking once the instance exists, and the
        // inner check stops two racing threads from each building one.
        if (m_Instance == null) {
            synchronized (MixPanelAnaylyticsLogger.class) {
                if (m_Instance == null) {
                    m_Instance = new MixPanelAnaylyticsLogger(context);
                }
            }
        }
        return m_Instance;
    }

    /**
     * The event carries one property, "Path", set to the given name.
     */
    public void logPageVisitEvent(String activity) {
        JSONObject properties = new JSONObject();
        // If put throws JSONException, track is skipped, so that visit is not sent and only a
        // stack trace is printed.
        try {
            properties.put(KEY_MIX_PANEL_PATH, activity);
            m_MixPanelInstance.track(EVENT_PAGE_VISIT, properties);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

    }
}
