/*
 * Holds one page of query results together with the numbers used to fetch that page, plus a cursor
 * for stepping through the page's list. Page numbers start at 1, and the index getters give a
 * 1-based inclusive record range. Callers set the page size and current page, read that range to
 * fetch rows, then store the rows and the overall record count. The cursor is shared by first,
 * last, previous and next, and it is held within the list's bounds.
 */
package com.melvavio.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Page implements Serializable {

	private static final long serialVersionUID = 1342019708141753121L;

	private int totalRecords;

	private int pageSize;

	private int curPage;

	/**
	 * Index into pagedRecords used by the cursor methods. The constructor, first and reset put it
	 * back to 0, but setPagedRecords does not.
	 */
	private int curCursor;

	private List pagedRecords;

	public Page(int pageSize) {
		this.pageSize = pageSize;
		curPage = 1;
		curCursor = 0;
		pagedRecords = new ArrayList();
	}

	public List getPagedRecords() {
		return pagedRecords;
	}

	/**
	 * A null list is replaced by an empty one, so the cursor methods and callers always get a
	 * non-null list.
	 */
	public void setPagedRecords(List pagedRecords) {
		this.pagedRecords = pagedRecords;
		if (pagedRecords == null)
			this.pagedRecords = new ArrayList();
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 1-based inclusive start of the current page: page 3 with size 10 gives 21.
	 */
	public int getStartIndex() {
		return (this.curPage - 1) * this.pageSize + 1;
	}

	/**
	 * Inclusive end of the same range: page 3 with size 10 gives 30, even if fewer records exist.
	 */
	public int getEndIndex() {
		return this.curPage * this.pageSize;
	}

	public int getTotalRecords() {
		return this.totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	/**
	 * Ceiling of totalRecords over pageSize, and never below 1: 25 records at size 10 gives 3, and
	 * 0 records gives 1. A pageSize of 0 throws ArithmeticException.
	 */
	public int getTotalPage() {
		int totalPage;
		if (this.totalRecords % this.pageSize == 0) {
			totalPage = this.totalRecords / this.pageSize;
		} else {
			totalPage = this.totalRecords / this.pageSize + 1;
		}

		if (totalPage == 0)
			totalPage = 1;
		return totalPage;
	}

	public Object first() {
		if (this.pagedRecords == null || this.pagedRecords.isEmpty())
			return null;
		this.curCursor = 0;
		return this.pagedRecords.get(this.curCursor);
	}

	public Object last() {
		if (this.pagedRecords == null || this.pagedRecords.isEmpty())
			return null;
		this.curCursor = this.pagedRecords.size() - 1;
		return this.pagedRecords.get(this.curCursor);
	}

	public Object previous() {
		if (this.pagedRecords == null || this.pagedRecords.isEmpty())
			return null;
		// The cursor stops at index 0, so calling this on the first element returns that element
		// again rather than null.
		if (this.curCursor > 0)
			this.curCursor--;
		return this.pagedRecords.get(this.curCursor);
	}

	public Object next() {
		if (this.pagedRecords == null || this.pagedRecords.isEmpty())
			return null;
		// Likewise stops at the last index, so repeated calls keep returning the last element.
		if (this.curCursor < this.pagedRecords.size() - 1)
			this.curCursor++;
		return this.pagedRecords.get(this.curCursor);
	}

	public boolean hasNext() {
		if (this.pagedRecords != null && !this.pagedRecords.isEmpty()) {
			if (this.curCursor < this.pagedRecords.size() - 1)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	public boolean hasPrevious() {
		if (this.pagedRecords != null && !this.pagedRecords.isEmpty()) {
			if (this.curCursor > 0)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	public void check() {
	}

	/**
	 * Clears the state of one query so a new one can start, but keeps pageSize.
	 */
	public void reset() {
		curPage = 1;
		curCursor = 0;
		pagedRecords = new ArrayList();
		totalRecords = 0;
	}

}
