/*
 * Holds the launcher's entries twice, in a list for order and position lookup and in a map keyed
 * by id. The static block fills both once, when the class loads.
 */
package com.dormebex.unitrans.dummy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens listed by the launcher. ItemDetailFragment compares the ids with ==, so they are
 * written as literals.
 */
public class DummyContent {

	/**
	 * Order here is the launcher's order: position 0 holds id "1".
	 */
	public static List<DummyItem> ITEMS = new ArrayList<DummyItem>();

	public static Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

	static {
		addItem(new DummyItem("1", "Route planning"));
		addItem(new DummyItem("2", "Departures in the next 90 minutes"));
		addItem(new DummyItem("3", "Departures today"));
		addItem(new DummyItem("4", "About"));
	}

	private static void addItem(DummyItem item) {
		ITEMS.add(item);
		// A repeated id would leave two list entries but only the later item in the map.
		ITEM_MAP.put(item.id, item);
	}

	public static class DummyItem {
		public String id;
		public String content;

		public DummyItem(String id, String content) {
			this.id = id;
			this.content = content;
		}

		@Override
		public String toString() {
			return content;
		}
	}
}
