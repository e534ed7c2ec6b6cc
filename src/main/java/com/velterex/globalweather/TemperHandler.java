/*
 * Carries out UI updates for the fragment on the handler's thread, chosen by message code. The
 * whole message is skipped while the fragment's refresh thread is marked quiet. Code 3 binds the
 * temperature view to the fragment's data, restarts the time service, writes the precipitation
 * line and animates the title. Codes 4 and 5 show again the day or hour item last chosen.
 */
package com.velterex.globalweather;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

class TemperHandler extends Handler {
    final TemperFragment fragment;
    private final Animation animation;

    TemperHandler(TemperFragment temperFragment, Animation animation1) {
        fragment = temperFragment;
        animation = animation1;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (fragment.refreshThread == null || !fragment.refreshThread.quiet) {
            // The global continent code is set on every message that gets past the quiet check,
            // whichever code it carries.
            MyFunc.FRAGMENT_CONTINENT_CODE = fragment.contiCode;
            if (message.what == 3) {
                fragment.temperView = (TemperView) fragment.pageView.findViewById(R.id.mywea_view_temper);
                if (fragment.temperView != null) {
                    fragment.temperView.SetInfo(fragment.context, TemperFragment.btmScrollText, fragment.dataList, fragment.topBarView);
                    fragment.temperView.setOnTouchListener(fragment.temperView);
                    // The time service is unregistered before it is started, so a registration
                    // left from an earlier message is dropped first.
                    fragment.unregisterTimeService();
                    fragment.startTimerService();
                    // Server and user time are applied only when both are known.
                    if (fragment.serverTime != null && fragment.userTime != null) {
                        fragment.temperView.setCalendarTime(fragment.serverTime, fragment.userTime);
                    }
                    fragment.temperView.requestLayout();
                }
                if (fragment.precValue != null && fragment.precUnit != null && fragment.precMode != null) {
                    // When mode, value and unit are all set, the label depends on the mode. "no"
                    // and "rain" use the general precipitation string, "snow" uses the snow
                    // string, and any other mode is printed as it is. For example, mode "sleet",
                    // value "1.2" and unit "3h" give "sleet: 1.2mm/3h".
                    if (!fragment.precMode.equals("no") && !fragment.precMode.equals("rain")) {
                        if (fragment.precMode.equals("snow")) {
                            if (fragment.isAdded()) {
                                fragment.setBtmTxtViewText(fragment.getString(R.string.ht_weather_precip_snow) + ": " + fragment.precValue + "mm/" + fragment.precUnit);
                            }
                        } else if (fragment.isAdded()) {
                            fragment.setBtmTxtViewText(fragment.precMode + ": " + fragment.precValue + "mm/" + fragment.precUnit);
                        }
                    } else if (fragment.isAdded()) {
                        fragment.setBtmTxtViewText(fragment.getString(R.string.ht_weather_precip_sod) + ": " + fragment.precValue + "mm/" + fragment.precUnit);
                    }
                } else if (fragment.precMode != null && !fragment.precMode.equals("no") && !fragment.precMode.equals("rain")) {
                    if (fragment.precMode.equals("snow")) {
                        if (fragment.isAdded()) {
                            fragment.setBtmTxtViewText(fragment.getString(R.string.ht_weather_precip_snow) + ": 0mm/3h");
                        }
                    } else {
                        // This line builds the text from the mode string alone and uses no
                        // resources.
                        fragment.setBtmTxtViewText(fragment.precMode + ": 0mm/3h");
                    }
                } else if (fragment.isAdded()) {
                    fragment.setBtmTxtViewText(fragment.getString(R.string.ht_weather_precip_sod) + ": 0mm/3h");
                }
                fragment.titleText.setText(fragment.dateText);
                animation.setDuration(600L);
                // The title shows the date text through a 600 ms run of the animation passed in.
                fragment.titleText.startAnimation(animation);
            } else if (message.what == 4) {
                // true is passed here, whereas the popup listeners pass false.
                fragment.ShowDayWhichItem(fragment.lastLineIndex, true);
            } else if (message.what == 5) {
                fragment.ShowHourWhichItem(fragment.lastHourIndex, true);
            }
        }
    }
}
