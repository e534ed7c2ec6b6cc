/*
 * Waits 1.5 seconds on a background thread, then sets the fragment's isPaused flag and sends
 * message 0 to the fragment's UI handler.
 */
package com.velterex.globalweather;

class DelayedStartThread extends Thread {
    final TemperFragment fragment;

    DelayedStartThread(TemperFragment temperFragment) {
        fragment = temperFragment;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1500L);
            // The flag is set before the message is sent, so the handler already sees it when it
            // runs.
            fragment.isPaused = true;
            // If the sleep is interrupted, the catch ends the thread without setting the flag or
            // sending the message.
            fragment.uiHandler.sendEmptyMessage(0);
        } catch (Exception exception) {
        }
    }
}
