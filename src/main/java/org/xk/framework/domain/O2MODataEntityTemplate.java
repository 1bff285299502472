package org.xk.framework.domain;

import java.util.List;

import org.xk.framework.util.Assert;

/**
 * Holds one header entity and the items saved after it by saveOrUpdateO2M. check requires only the
 * header, so items may still be null.
 */
public class O2MODataEntityTemplate {
	
	private ODataEntityTemplate header;
	
	private List<ODataEntityTemplate> items;
	
	public void check(){
		Assert.notNull(header,"The header element can not be null!");
	}

	/**
	 * @return the header
	 */
	public ODataEntityTemplate getHeader() {
		return header;
	}

	/**
	 * @param header the header to set
	 */
	public void setHeader(ODataEntityTemplate header) {
		this.header = header;
	}

	/**
	 * @return the items
	 */
	public List<ODataEntityTemplate> getItems() {
		return items;
	}

	/**
	 * @param items the items to set
	 */
	public void setItems(List<ODataEntityTemplate> items) {
		this.items = items;
	}
	
}
