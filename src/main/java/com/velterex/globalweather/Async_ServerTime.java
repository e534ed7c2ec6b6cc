/*
 * Obtains the current server time as a string and hands it to the caller on the UI thread, either
 * from a cached copy moved on by the elapsed time or from a chain of time servers. doInBackground
 * chooses between the cache and getServerTime. getServerTime stores each successful answer and its
 * fetch moment in PrefSystem, and that pair is what the next call's cache check reads. The
 * constructor used decides which callback interface receives the result, and the three lists given
 * to the second constructor are only carried through and returned with it.
 */
package com.velterex.globalweather;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * Takes URL arguments in execute, but doInBackground ignores them; the sources come from
 * getServerTime.
 */
public class Async_ServerTime extends AsyncTask<String, Void, String> {

    private Context context;
    /**
     * Set only by the first constructor, while callbacks is set only by the second, so
     * onPostExecute calls at most one of them.
     */
    private AsyncServerTime activityListener;
    private AsyncServerTimeCallbacks callbacks;
    /**
     * Held unchanged and returned with the time, so the caller gets back the data it was working
     * on when it started the task.
     */
    private ArrayList<Map<String, Object>> firstList;
    private ArrayList<Map<String, Object>> secondList;
    private ArrayList<Map<String, Object>> thirdList;

    // Container Activity must implement this interface
    public interface AsyncServerTime {
        void onAsyncTimeReceived(String result);
    }
    /**
     * Variant for callers that also need their three lists back alongside the time.
     */
    public interface AsyncServerTimeCallbacks {
        void onAsyncTimeReceived(ArrayList<Map<String, Object>> list1, ArrayList<Map<String, Object>> list2, ArrayList<Map<String, Object>> list3, String result);
    }

    /**
     * The cast makes a wrong activity fail at construction with a message naming the required
     * interface; a null activity passes the cast and simply receives no callback.
     */
    public Async_ServerTime(Context context, Object activity) {
        this.context = context;
        try {
            activityListener = (AsyncServerTime) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Async_ServerTime.");
        }
    }

    /**
     * Same check as the other constructor, but against AsyncServerTimeCallbacks.
     */
    public Async_ServerTime(Context context, Object activity, ArrayList<Map<String, Object>> list1, ArrayList<Map<String, Object>> list2, ArrayList<Map<String, Object>> list3) {
        this.context = context;
        this.firstList = list1;
        this.secondList = list2;
        this.thirdList = list3;
        try {
            callbacks = (AsyncServerTimeCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AsyncServerTimeCallbacks.");
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        System.gc();

        // The moment of the last successful network fetch, written by getServerTime together with
        // the time it fetched.
        long startTime = PrefSystem.getUserTimeInMillis(context);
        long endTime = System.currentTimeMillis();

        String time;
        // The cached time is reused while the last successful fetch is under MyFunc.oneHour old,
        // so for example a fetch stored twenty minutes ago needs no network call; it is moved on
        // by the time passed since that fetch.
        if (endTime - startTime < MyFunc.oneHour) {
            Log.e("getServerTime", "past 30 min servertime");
            // The int cast keeps the elapsed milliseconds exact as long as MyFunc.oneHour fits in
            // an int; a clock set back before the stored moment gives a negative difference, which
            // also takes this branch.
            time = WorldTime.timeZoneConvert(PrefSystem.getServerTime(context), MyFunc.DEF_TIME_ZONE_ID, (int) (endTime - startTime));
        } else {
            time = getServerTime(context);
        }

        return time;
    }

	/**
	 * Asks up to seven sources in turn, moving on whenever MyFunc.parseTag yields null for the
	 * reply, and stops at the first that yields a time. It is static and takes its own context, so
	 * it can be called outside the task, but it makes HTTP requests one after another and can
	 * block for as long as all of them take.
	 */
	public static String getServerTime(Context context) {
		String result = null;
        // Read once, so the remainder below fixes a single order for the whole call; for example a
        // clock value ending in 7 gives 7 % 5 = 2, which starts at time-c and then tries time-a,
        // time-b, API_5, API_1, API_2 and API_3.
        long time = System.currentTimeMillis();

        // the current time picks which server is asked first
		if ((time % 5) == 0) {
			// Each branch tries three fixed hosts before four MyFunc API entries, in an order that
			// differs by branch so the first host asked varies with the clock.
			result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-a.example/home/time.php"), "time");
            if (result == null) {
                result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-b.example/weather/time.php"), "time");
                if (result == null) {
                    result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-c.example/home/time.php"), "time");
                    if (result == null) {
                        result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_3.SERVER_TIME), "time");
                        if (result == null) {
                            result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_4.SERVER_TIME), "time");
                            if (result == null) {
                                result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_5.SERVER_TIME), "time");
                                if (result == null) {
                                    result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_1.SERVER_TIME), "time");
                                }
                            }
                        }
                    }
                }
            }

		} else if ((time % 5) == 1) {
			// Only this branch uses time-d, and it leaves out time-a.
			result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-d.example/weather/time.php"), "time");
            if (result == null) {
                result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-c.example/home/time.php"), "time");
                if (result == null) {
                    result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-b.example/weather/time.php"), "time");
                    if (result == null) {
                        result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_4.SERVER_TIME), "time");
                        if (result == null) {
                            result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_5.SERVER_TIME), "time");
                            if (result == null) {
                                result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_1.SERVER_TIME), "time");
                                if (result == null) {
                                    result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_2.SERVER_TIME), "time");
                                }
                            }
                        }
                    }
                }
            }

		} else if ((time % 5) == 2) {
			result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-c.example/home/time.php"), "time");
            if (result == null) {
                result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-a.example/home/time.php"), "time");
                if (result == null) {
                    result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-b.example/weather/time.php"), "time");
                    if (result == null) {
                        result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_5.SERVER_TIME), "time");
                        if (result == null) {
                            result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_1.SERVER_TIME), "time");
                            if (result == null) {
                                result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_2.SERVER_TIME), "time");
                                if (result == null) {
                                    result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_3.SERVER_TIME), "time");
                                }
                            }
                        }
                    }
                }
            }

		} else if ((time % 5) == 3) {
			result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-c.example/home/time.php"), "time");
            if (result == null) {
                result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-b.example/weather/time.php"), "time");
                if (result == null) {
                    result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-a.example/home/time.php"), "time");
                    if (result == null) {
                        result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_1.SERVER_TIME), "time");
                        if (result == null) {
                            result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_2.SERVER_TIME), "time");
                            if (result == null) {
                                result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_3.SERVER_TIME), "time");
                                if (result == null) {
                                    result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_4.SERVER_TIME), "time");
                                }
                            }
                        }
                    }
                }
            }

		} else if ((time % 5) == 4) {
			result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-b.example/weather/time.php"), "time");
            if (result == null) {
                result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-c.example/home/time.php"), "time");
                if (result == null) {
                    result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-a.example/home/time.php"), "time");
                    if (result == null) {
                        result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_2.SERVER_TIME), "time");
                        if (result == null) {
                            result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_3.SERVER_TIME), "time");
                            if (result == null) {
                                result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_4.SERVER_TIME), "time");
                                if (result == null) {
                                    result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_1.SERVER_TIME), "time");
                                }
                            }
                        }
                    }
                }
            }

		} else {
			result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-b.example/weather/time.php"), "time");
            if (result == null) {
                result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-a.example/home/time.php"), "time");
                if (result == null) {
                    result = MyFunc.parseTag(HttpSystem.HttpGet("http://time-c.example/home/time.php"), "time");
                    if (result == null) {
                        result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_1.SERVER_TIME), "time");
                        if (result == null) {
                            result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_2.SERVER_TIME), "time");
                            if (result == null) {
                                result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_3.SERVER_TIME), "time");
                                if (result == null) {
                                    result = MyFunc.parseTag(HttpSystem.HttpGet(MyFunc.API_4.SERVER_TIME), "time");
                                }
                            }
                        }
                    }
                }
            }
		}

        // When every source fails, WorldTime.getMobiUTC supplies the value instead and the stored
        // values are left as they were, so the next call tries the network again.
        if (result == null) {
            result = WorldTime.getMobiUTC();
        } else {
            // Both are written together because doInBackground adds the gap since the stored
            // moment to the stored time; a time without its matching moment would be moved on by
            // the wrong amount.
            PrefSystem.setServerTime(context, result);
            PrefSystem.setUserTimeInMillis(context, System.currentTimeMillis());
        }

		return result;
	}

	@Override
    protected void onPostExecute(String result) {
       // Runs on the UI thread with whatever doInBackground returned, whether a cached, fetched or
       // fallback time.
       if (activityListener != null) {
            activityListener.onAsyncTimeReceived(result);
        }
        if (callbacks != null) {
            callbacks.onAsyncTimeReceived(firstList, secondList, thirdList, result);
        }
    }

}
