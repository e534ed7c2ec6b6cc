package com.velterex.globalweather;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Each edit cancels the previous CityThread and starts a new one.
 */
public class GlobalFragment$onTextChangeListener implements TextWatcher {
	GlobalFragment$CityThread cityThread;
	final GlobalFragment fragment;

	public GlobalFragment$onTextChangeListener(GlobalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (fragment.results != null) {
			fragment.results.clear();
			fragment.AppendList(fragment.results);
		}

		// 強制停止上一個thread
		if (cityThread != null) {
			if (!cityThread.isInterrupted()) {
				cityThread.isTerminated = true;
				cityThread.interrupt();
				cityThread = null;

				if (fragment.loadingLayout != null) {
					fragment.loadingLayout.setVisibility(View.GONE);
				}
			}
		}

		String city = s.toString().toLowerCase().trim();
		// An empty query, an integer, or text where MyFunc.isContainCountInt(city, 10, 2) holds
		// starts no thread.
		if (city.length() == 0 || MyFunc.isInteger(city, 10) || MyFunc.isContainCountInt(city, 10, 2)) {
			return;
		}

		String lang = MyFunc.getPrefLang(fragment.context);

		Boolean chkDEFR = lang.equals("ge") && city.length() > 40;
		chkDEFR |= !lang.equals("ge") && city.length() > 25;

		if (chkDEFR) {// "ge"語系限制查詢字元為40個，其餘語系為25個
			return;
		}

		// The column names are built as "city_" + lang, so any other language, including "ge"
		// after its length check, falls back to "en".
		if (!lang.equals("en") && !lang.equals("tw") && !lang.equals("cn") && !lang.equals("jp") && !lang.equals("ko") && !lang.equals("de") && !lang.equals("fr")) {
			lang = "en";
		}

		cityThread = new GlobalFragment$CityThread(fragment);
		cityThread.city = MyFunc.replaceCite(city);// 做跳脱字元之动作
		cityThread.lang = lang;
		cityThread.isTerminated = false;
		cityThread.start();

		if (fragment.loadingLayout != null) {
			fragment.loadingLayout.setVisibility(View.VISIBLE);
		}
		// Set after start(); the thread's first step is a five-second sleep, which leaves time for
		// this assignment before it posts.
		fragment.resultHandler = new TextChangeHandler(this, s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
