/*
 * Stand-in for Apache Cordova: CordovaInterface, what the host (activity or fragment) gives plugins.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    /**
     * Starts an activity; its result goes to command.onActivityResult.
     */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    /**
     * Sets the plugin that receives the next activity result.
     */
    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    /**
     * Called with the messages the web view posts (after the plugins saw them).
     */
    Object onMessage(String id, Object data);

    /**
     * A shared thread pool for plugins' background work.
     */
    ExecutorService getThreadPool();
}
