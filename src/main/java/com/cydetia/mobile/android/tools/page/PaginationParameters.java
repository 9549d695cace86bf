/*
 * Carries paging and ordering options for a query and turns them into SQL fragments. getOrderBy
 * and getLimit derive their strings from the stored fields, with defaults of DESC order and 30
 * rows per page.
 */
package com.cydetia.mobile.android.tools.page;

import com.cydetia.android.base.util.StringUtil;

import java.io.Serializable;

public class PaginationParameters implements Serializable {
	
	private static final long serialVersionUID = 6389084728061045097L;

	private String orderKey = null;
	private String orderType = "DESC";
	private String orderBy = null;
	private String groupBy = null;
	private String having = null;
	
	private int currentPageNumber = 1;
	private int pageMaxSize = 30;	

	public String getOrderKey() {
		return orderKey;
	}

	public void setOrderKey(String orderKey) {
		this.orderKey = orderKey;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public int getCurrentPageNumber() {
		return currentPageNumber;
	}

	public void setCurrentPageNumber(int currentPageNumber) {
		this.currentPageNumber = currentPageNumber;
	}    
   
    public PaginationParameters() {
		this(1);
	}

	public PaginationParameters(int currentPageNumber) {
		this.currentPageNumber = currentPageNumber;
	}    
    
	public PaginationParameters(int currentPageNumber, int pageMaxSize) {
		this.currentPageNumber = currentPageNumber;
		this.pageMaxSize = pageMaxSize;
	}    

	/**
	 * A non-positive size is replaced by 30 and stored, so reading the value also resets the
	 * field.
	 */
	public int getPageMaxSize() {
		if(pageMaxSize <= 0){
			pageMaxSize = 30;
		}
		return pageMaxSize;
	}

	public void setPageMaxSize(int pageMaxSize) {
		this.pageMaxSize = pageMaxSize;
	}

	public String getOrderBy() {
		// Builds and caches the clause on first read: orderKey "time" with the default type gives
		// "time DESC". Once it is cached, later changes to orderKey or orderType have no effect
		// until setOrderBy blanks it again.
		if (StringUtil.isBlank(orderBy) && !StringUtil.isBlank(orderKey)) {
			this.orderBy = orderKey + " " + orderType;
		}
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public String getHaving() {
		return having;
	}

	public void setHaving(String having) {
		this.having = having;
	}

	// SQL limit clause: "offset,count" after the first page, "count" on it
	public String getLimit() {
		String limit = "";
		// Page 3 with 20 rows gives offset 40 and returns "40,20"; page 1, page 0 or a negative
		// page gives just "20".
		if (currentPageNumber > 1) {
			limit += (currentPageNumber - 1) * getPageMaxSize();
			limit += ",";
		}
		limit += getPageMaxSize();
		return limit;
	}
}
