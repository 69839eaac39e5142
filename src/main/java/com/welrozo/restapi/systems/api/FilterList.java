/*
 * Returns a new list holding, in their original order, the elements for which the caller's Filter
 * matches the given value; the input list is left as it was.
 */
package com.welrozo.restapi.systems.api;

import java.util.ArrayList;
import java.util.List;

public class FilterList<E, T> {
	public interface Filter<E, T> {
		boolean isMatched(E object, T text);
	}

	public List<E> filterList(List<E> originalList, Filter<E, T> filter, T text) {
		List<E> filterList = new ArrayList<E>();
		for (E object : originalList) {
			if (filter.isMatched(object, text)) {
				filterList.add(object);
			}
		}
		return filterList;
	}
}
