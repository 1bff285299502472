/*
 * Builds an OData GET URI from a resource path plus an optional filter, top, skip and order.
 * getQuery drops null criteria and joins the rest with "and" inside $filter. It then appends $top,
 * $skip and $orderby in that order, joining each one after the first with "&".
 */
package org.xk.framework.core;

import java.util.ArrayList;
import java.util.List;

import org.xk.framework.util.Assert;

public class Query {

	private String uri;
	private Order order;//for $orderby
	private Criterion criterions[];//for $filter
	private int skip = -1;//for $skip
	private int top = -1;//for $top
	public static final String FILTER_AND_TOKEN = Constants.SPACE+Constants.AND+Constants.SPACE;
	/**
	 * Removes null entries, such as those Restrictions.eq returns for null values, and stores the
	 * compacted array back in the field, so getCriterions sees it afterwards. The array must be
	 * set first, because a null array fails in the loop.
	 */
	private void formatCriterions() {
		List<Criterion> tmp = new ArrayList<Criterion>();
		for(Criterion crit:criterions) {
			if(crit != null) tmp.add(crit);
		}
		criterions = tmp.toArray(new Criterion[0]);
	}
	
	public String getQuery() {
		
		StringBuffer sb = new StringBuffer();
		Assert.notNull(uri, "Odata:@query you must input uri for odata get method!");
		formatCriterions();
		sb.append(uri);
		// -1 means a parameter is left out. The fields default to -1, so an unset top or skip
		// is left out.
		if(order == null && criterions.length ==0 && skip == -1 && top == -1) return sb.toString();
		sb.append(Constants.PARAMETER);
		// first records whether an option is already written, which decides whether the next one
		// needs a leading "&".
		Boolean first = true;
		//add filter block
		if(criterions.length != 0) {
			first = false;//indicates that we have some query conditions
			sb.append(Constants.FILTER);
			if(criterions.length == 1) {
				sb.append(criterions[0].getQueryCriterion());
			} else {
				sb.append("("+criterions[0].getQueryCriterion()+")");
				for(int i=1; i<criterions.length; i++) {
					sb.append(FILTER_AND_TOKEN+"("+criterions[i].getQueryCriterion()+")");
				}
			}
		}
		
		
		//add Top block
		if(top != -1) {
			if(!first) {
				sb.append(Constants.URI_AND+Top.getTop(top));
			} else {
				sb.append(Top.getTop(top));
				first = false;
			}
		}
		
		//add Skip block
		if(skip != -1) {
			if(!first) {
				sb.append(Constants.URI_AND+Skip.getSkip(skip));
			} else {
				sb.append(Skip.getSkip(skip));
				first = false;
			}
		}
		
		//add Order block
		if(order != null) {
			if(!first) {
				sb.append(Constants.URI_AND + order.getOrder());
			} else {
				sb.append(order.getOrder());
				first = false;
			}
		}

		return sb.toString();
	}
	
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}

	public Criterion[] getCriterions() {
		return criterions;
	}
	public void setCriterions(Criterion[] criterions) {
		this.criterions = criterions;
	}
	public int getSkip() {
		return skip;
	}
	public void setSkip(int skip) {
		this.skip = skip;
	}
	public int getTop() {
		return top;
	}
	public void setTop(int top) {
		this.top = top;
	}
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
	
}
