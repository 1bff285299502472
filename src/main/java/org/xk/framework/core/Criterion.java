/*
 * Turns one key, value and relationship into an OData condition, either in $filter form for
 * queries or in key-predicate form for reads. A native string, when set, replaces the generated
 * filter text, but the read form ignores it.
 */
package org.xk.framework.core;

import org.xk.framework.type.ODataDate;
import org.xk.framework.util.Assert;

public class Criterion {
	private String key;
	private Object value;
	private String relationship = Constants.EQUAL;
	//当用户使用原生的规则时，程序将不使用以上参数生成条件
	private String nativeCriterion;
	
	
	
	public Criterion() {
		super();
	}
	public Criterion(String key, Object value) {
		super();
		this.key = key;
		this.value = value;
	}

	public String getQueryCriterion() {
		if(nativeCriterion != null) {
			return nativeCriterion;
		}
		Assert.notNull(key, "OData:@Parameter key :the key can not be null!");
		Assert.notNull(value, "OData:@Parameter value :the value can not be null with key:"+key);
		// The class is matched exactly: a String is quoted, an ODataDate gets a datetime prefix,
		// and anything else is appended through its toString. Example: key "Name" and value "Bob"
		// give "Name%20eq%20%27Bob%27", and value 5 gives "Name%20eq%205".
		if(value.getClass().equals(String.class)) {
			return key+Constants.SPACE+relationship+Constants.SPACE+Constants.SINGLE_QUOTE_MARK+value+Constants.SINGLE_QUOTE_MARK;
		} else if(value.getClass().equals(ODataDate.class)) {
				return key+Constants.SPACE+relationship+Constants.SPACE+Constants.ODATA_DATE+Constants.SINGLE_QUOTE_MARK+value.toString()+Constants.SINGLE_QUOTE_MARK;
		} else {
			return key+Constants.SPACE+relationship+Constants.SPACE+value;
		}
	}
	
	/**
	 * Restrictions.readEq sets the relationship to "=", so key "Id" and value "A1" give "Id='A1'".
	 * Unlike the query form, this form also rejects an empty key.
	 */
	public String getReadCriterion() {
		if(key==null||"".equals(key)) throw new RuntimeException("OData:@Parameter key :the key can not be null!");
		if(value==null) throw new RuntimeException("OData:@Parameter value :the value can not be null with key:"+key);
		if(value.getClass().equals(String.class)) {
			return key+relationship+Constants.SINGLE_QUOTE_MARK_READ+value+Constants.SINGLE_QUOTE_MARK_READ;
		} else {
			return key+relationship+value;
		}
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public String getRelationship() {
		return relationship;
	}
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	public String getNativeCriterion() {
		return nativeCriterion;
	}
	public void setNativeCriterion(String nativeCriterion) {
		this.nativeCriterion = nativeCriterion;
	}
	
}
