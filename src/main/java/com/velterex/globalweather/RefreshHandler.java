/*
 * Receives the results of the fragment's refresh thread on the handler's thread and acts on them
 * by message code. Code 0 is a connection timeout. It shows a toast, marks the parser and refresh
 * thread terminated, and gives the refresh button its click listener back with no animation. Code
 * 1 carries three lists under "tStatus". When all three are non-empty, it rewrites the local
 * database rows for the location's API_idx, stamps the server time and redraws the fragment. A
 * null or empty list instead shows an error toast and re-arms the refresh button.
 */
package com.velterex.globalweather;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

class RefreshHandler extends Handler {
    final TemperFragment$RefThread thread;

    RefreshHandler(TemperFragment$RefThread refThread) {
        thread = refThread;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Messages that arrive after the thread or its parser is marked terminated are dropped.
        if (thread.isTerminate) {
            return;
        }
        if (thread.owner.dataParser != null && thread.owner.dataParser.isTerminate) {
            return;
        }
        if (message.what == 0) {
            if (thread.owner.isAdded()) {
                Toast.makeText(thread.owner.context, thread.owner.context.getString(R.string.mywea_err_connTimeout), Toast.LENGTH_LONG).show();
            }
            if (thread.owner.dataParser != null) {
                thread.owner.dataParser.isTerminate = true;
            }
            if (thread.owner.refThread != null) {
                thread.owner.refThread.isTerminate = true;
            }
            // The refresh button gets a new click listener and its animation is cleared, so the
            // user can try again.
            MyFragmentActivity.btnRefresh.setOnClickListener(new TemperFragment$refreshOnClickListener(thread.owner));
            MyFragmentActivity.btnRefresh.setAnimation(null);
        } else if (message.what == 1) {
            ArrayList arraylist = message.getData().getParcelableArrayList("tStatus");
            // The positions are fixed: list 0 goes to the weather cache, list 1 to the day
            // forecast and list 2 to the hour forecast.
            ArrayList arraylist1 = (ArrayList) arraylist.get(0);
            ArrayList arraylist2 = (ArrayList) arraylist.get(1);
            ArrayList arraylist3 = (ArrayList) arraylist.get(2);
            if (arraylist1 == null || arraylist2 == null || arraylist3 == null) {
                if (thread.owner.isAdded()) {
                    // A null list shows the error text with suffix "_1", and an empty list shows
                    // it with suffix "_2", which tells the two cases apart.
                    Toast.makeText(thread.owner.context, thread.owner.getString(R.string.mywea_err_wea) + "_1", Toast.LENGTH_LONG).show();
                }
                MyFragmentActivity.btnRefresh.setOnClickListener(new TemperFragment$refreshOnClickListener(thread.owner));
                MyFragmentActivity.btnRefresh.setAnimation(null);
            } else {
                if (arraylist1.size() != 0 && arraylist2.size() != 0 && arraylist3.size() != 0) {
                    // The API_idx key for every write below is taken from the first map in the
                    // first list.
                    Map map = (Map) arraylist1.get(0);
                    SQL_REC sql_rec = SQL_REC.getSignleton(thread.owner.context);
                    sql_rec.updateMyWeaCache(arraylist1, (String) map.get("API_idx"));
                    // The old day and hour forecast rows for this API_idx are deleted before the
                    // new rows are inserted, so each refresh replaces them rather than adding to
                    // them.
                    sql_rec.cleanForecastDay((String) map.get("API_idx"));
                    sql_rec.cleanForecastHour((String) map.get("API_idx"));
                    sql_rec.insertMyWeaForecastDay(arraylist2, (String) map.get("API_idx"));
                    sql_rec.insertMyWeaForecastHour(arraylist3, (String) map.get("API_idx"));
                    SQL_REC.getSignleton(thread.owner.context).closeDB();
                    String s = PrefSystem.getServerTime(thread.owner.context);
                    // Termination is checked again before the time stamp is written, so a refresh
                    // cancelled during the writes above does not record a new time.
                    if (!thread.isTerminate) {
                        SQL_REC.getSignleton(thread.owner.context).updateMyWeaServerTime(s, String.valueOf(System.currentTimeMillis()), (String) map.get("API_idx"));
                        SQL_REC.getSignleton(thread.owner.context).closeDB();
                    }
                    // Marking the parser terminated makes the check near the top of this method
                    // drop any later message from the same run.
                    thread.owner.dataParser.isTerminate = true;
                    // Looks again once a second until line-chart mode ends, without holding the
                    // UI thread that ends it. refreshView runs only after that.
                    if (thread.owner.isLineChartMode) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (thread.owner.isLineChartMode) {
                                    postDelayed(this, 1000L);
                                } else {
                                    thread.owner.refreshView();
                                }
                            }
                        }, 1000L);
                        return;
                    }

                } else {
                    if (thread.owner.isAdded()) {
                        Toast.makeText(thread.owner.context, thread.owner.getString(R.string.mywea_err_wea) + "_2", Toast.LENGTH_LONG).show();
                    }
                    MyFragmentActivity.btnRefresh.setOnClickListener(new TemperFragment$refreshOnClickListener(thread.owner));
                    MyFragmentActivity.btnRefresh.setAnimation(null);
                    return;
                }
                // This runs only when line-chart mode is off. Otherwise the delayed runnable above
                // calls refreshView later.
                thread.owner.refreshView();
            }
        }
    }
}
