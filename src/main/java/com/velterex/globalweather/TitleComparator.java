/*
 * Orders entry maps by their title values using the default locale's Collator, so titles sort by
 * locale rules rather than raw character codes. The compare method casts both arguments to maps
 * first.
 */
package com.velterex.globalweather;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

class TitleComparator implements Comparator {
	private final Collator collator = Collator.getInstance();
	
	@SuppressWarnings("unchecked")
	@Override
	public int compare(Object o1, Object o2) {
		return compareTitles((Map<String, Object>)o1, (Map<String, Object>)o2);
	}

	public int compareTitles(Map<String, Object> map1,
			Map<String, Object> map2) {
		return this.collator.compare(map1.get("title"), map2.get("title"));
	}
}
