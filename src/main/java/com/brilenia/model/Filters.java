package com.brilenia.model;

/**
 * Saved filter settings. sortBy: 0 default, 1 popularity, 2 expiring soon; a fresh Filters sorts by
 * default.
 */
public class Filters {

	public Integer sortBy = 0;

	public Filters() {
		super();
	}

	public Integer getSortBy() {
		return sortBy;
	}

	public void setSortBy(Integer sortBy) {
		this.sortBy = sortBy;
	}
}
