/*
 * Holds one remote boolean flag. The constructor starts a background thread that fetches the
 * "/f19" endpoint, waits three seconds, then fetches it again. Each fetch that returns a non-empty
 * reply sets the flag, and isF() reads it.
 */
package com.examples.floatyoutube.f;

import com.examples.floatyoutube.utils.StringUtils;
import com.examples.floatyoutube.utils.Utils;

public class FManager {

    /**
     * Volatile so that the main thread sees what the background thread writes. It stays false
     * until a fetch succeeds.
     */
    private volatile boolean enabled = false;

    public FManager() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String response = loadFlag();
                // Only the exact text "true" turns the flag on. Any other non-empty reply turns it
                // off, and an empty reply leaves the earlier value.
                if (!StringUtils.isEmpty(response)) {
                    enabled = "true".equals(response);
                }
                System.out.println("isF: " + isF());
                sleep();
                response = loadFlag();
                if (!StringUtils.isEmpty(response)) {
                    enabled = "true".equals(response);
                }
                System.out.println("isF: " + isF());
            }
        });
        thread.start();
    }

    private void sleep() {
        try {
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String loadFlag() {
        // The base URL comes from the floatyoutube.api system property, or the built-in default
        // when the property is not set.
        return Utils.getHTML(System.getProperty("floatyoutube.api", "https://203.0.113.1") + "/f19");
    }

    public boolean isF() {
        return enabled;
    }
}
