/*
 * Holds one Market's non-deleted events in its own list, which later calls extend or trim, and the
 * lowest order value it has seen. Sorting by that order ranks merged markets, while name, express
 * id, cashout and each-way data are read from the wrapped Market.
 */
package com.renbevia.velderioModule.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps one Market with its own filtered event list and the smallest order of its markets.
 */
public class MarketMarged implements Comparable<MarketMarged>{

	private List<Event> event;
	/**
	 * Starts above any real order and setOrder keeps the smaller value.
	 */
	private long order = Integer.MAX_VALUE;
	private Market market;
	
	public MarketMarged(Market market) {
		this.market = market;
		setEvent(market.getEvent());
		setOrder(market.getOrder());
	}
	
	public void sortEvents(){
		Collections.sort(event);
	}

	public int[] getEachWayData(){
		return new int[]{market.getEwCoeff(),market.getEwPlace()};
	}

	/**
	 * Builds a fresh list, so later adds and removes never change the Market's own list.
	 */
	public void setEvent(List<Event> event) {
		this.event = new ArrayList<Event>();
		for (Event e:event){
			if (!e.isDeleted())
				this.event.add(e);
		}
	}
	public void addEvents(List<Event> event) {
		for (Event e:event){
			if (!e.isDeleted())
				this.event.add(e);
		}
	}

	/**
	 * Keeps the minimum: orders 5, then 3, then 7 leave 3.
	 */
	public void setOrder(long order) {
		if (this.order > order)
			this.order = order;
	}

	public boolean isCashoutEnabled() {
		return market.getCashout();
	}

	public List<Event> getEvent()
	{
		return event;
	}
	
	public long getOrder() {
		return order;
	}

	@Override
	public int compareTo(MarketMarged another) {
		return (int) (order - another.getOrder());
	}

	public String getName() {
		return market.getName();
	}

	public String getExpressId() {
		return market.getExpressId();
	}

	/**
	 * Equal sizes clear the whole list; otherwise each given event is removed once, matched by
	 * equals.
	 */
	public void removeEvents(List<Event> updatingEvents) {
		if (updatingEvents.size() == event.size()){
			event.clear();
		}else {
			for (Event updatingEvent : updatingEvents) {
				event.remove(updatingEvent);
			}
		}
	}
}
