package com.velterex.globalweather;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;

/**
 * Applies results posted to TemperFragment on this handler's looper thread. Message 3 rebuilds the
 * temperature view and bottom text. Messages 4 and 5 reselect the day or hour item.
 */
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
        // Messages are dropped only once a refresh thread exists and is marked terminated. With no
        // refresh thread they are always handled.
        if (fragment.refreshThread == null || !fragment.refreshThread.isTerminate) {
            // Publishes this fragment's continent code to the shared MyFunc field before any view
            // work.
            MyFunc.FRAGMENT_CONTINENT_CODE = fragment.continentCode;
            if (message.what == 3) {
                fragment.temperView = (TemperView) fragment.contentView.findViewById(R.id.mywea_view_temper);
                if (fragment.temperView != null) {
                    fragment.temperView.SetInfo(fragment.context, TemperFragment.btmScrollText, fragment.weatherData, fragment.topBarView);
                    fragment.temperView.setOnTouchListener(fragment.temperView);
                    fragment.unregisterTimeService();
                    fragment.startTimerService();
                    // The calendar time is set only when both date and time strings are known.
                    if (fragment.dateString != null && fragment.timeString != null) {
                        fragment.temperView.setCalendarTime(fragment.dateString, fragment.timeString);
                    }
                    fragment.temperView.requestLayout();
                }
                // Bottom text reads "<label>: <value>mm/<period>", e.g. value 1.2 and period 3h
                // give "...: 1.2mm/3h". "no" and "rain" share the ht_weather_precip_sod label,
                // "snow" has its own, and any other type is shown verbatim.
                if (fragment.precipValue != null && fragment.precipPeriod != null && fragment.precipType != null) {
                    if (!fragment.precipType.equals("no") && !fragment.precipType.equals("rain")) {
                        if (fragment.precipType.equals("snow")) {
                            if (fragment.isAdded()) {
                                fragment.setBtmTxtViewText((new StringBuilder()).append(fragment.getString(R.string.ht_weather_precip_snow)).append(": ").append(fragment.precipValue).append("mm/").append(fragment.precipPeriod).toString());
                            }
                        } else if (fragment.isAdded()) {
                            fragment.setBtmTxtViewText((new StringBuilder()).append(fragment.precipType).append(": ").append(fragment.precipValue).append("mm/").append(fragment.precipPeriod).toString());
                        }
                    } else if (fragment.isAdded()) {
                        fragment.setBtmTxtViewText((new StringBuilder()).append(fragment.getString(R.string.ht_weather_precip_sod)).append(": ").append(fragment.precipValue).append("mm/").append(fragment.precipPeriod).toString());
                    }
                } else if (!fragment.precipType.equals("no") && !fragment.precipType.equals("rain")) {
                    if (fragment.precipType.equals("snow")) {
                        if (fragment.isAdded()) {
                            fragment.setBtmTxtViewText((new StringBuilder()).append(fragment.getString(R.string.ht_weather_precip_snow)).append(": 0mm/3h").toString());
                        }
                    } else {
                        fragment.setBtmTxtViewText((new StringBuilder()).append(fragment.precipType).append(": 0mm/3h").toString());
                    }
                } else if (fragment.isAdded()) {
                    fragment.setBtmTxtViewText((new StringBuilder()).append(fragment.getString(R.string.ht_weather_precip_sod)).append(": 0mm/3h").toString());
                }
                fragment.titleText.setText(fragment.dateText);
                // The title animation runs for 600 ms.
                animation.setDuration(600L);
                fragment.titleText.startAnimation(animation);
            } else if (message.what == 4) {
                fragment.ShowDayWhichItem(fragment.dayIndex, true);
            } else if (message.what == 5) {
                fragment.ShowHourWhichItem(fragment.hourIndex, true);
            }
        }
    }
}
