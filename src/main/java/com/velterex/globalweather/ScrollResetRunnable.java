/*
 * Stops the bottom text scroller, puts back its saved text and clears the flag that marks the text
 * as replaced.
 */
package com.velterex.globalweather;

class ScrollResetRunnable implements Runnable {
    final TemperView view;

    ScrollResetRunnable(TemperView temperView) {
        view = temperView;
    }

    @Override
    public void run() {
        // Scrolling is paused before the text is swapped, so the restored text does not pick up
        // the old scroll.
        view.btmTxtView.pauseScroll();
        view.btmTxtView.setText(view.savedBtmText);
        view.btmTextReplaced = false;
    }
}
