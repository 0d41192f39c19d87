/*
 * Page of Person items with a last time value and a page number; items starts as an empty list, so
 * getItems is non-null until setItems is given null.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BannerListener;

import java.io.Serializable;
import java.util.ArrayList;

public class BuddiesEntity implements BannerListener,Serializable {
	ArrayList<Person> items = new ArrayList<Person>();
	private long lastDt;
	private int page;

	public ArrayList<Person> getItems() {
		return items;
	}

	public void setItems(ArrayList<Person> items) {
		this.items = items;
	}

	public long getLastDt() {
		return lastDt;
	}

	public void setLastDt(long lastDt) {
		this.lastDt = lastDt;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

}
