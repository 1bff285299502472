/*
 * Builds OData GET URI strings from a base entity-set URI and criteria, inserting the criterion
 * text unchanged. createReadUri wraps the criteria in parentheses for a single-entity read. Every
 * createQueryUri overload fills in defaults (no order, top and skip of -1) and delegates to the
 * five-argument form. That form hands everything to a Query object, which formats the final
 * string.
 */
package org.xk.framework.odataUtils;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Query;
import org.xk.framework.core.Restrictions;
import org.xk.framework.util.Assert;

/**
 * 这个类中基本不进行任何的参数校验, 这个类的逻辑为原样构造查询语句, sql注入的问题开发者自行解决
 * 
 *
 */
public abstract class GetMethodUtils {

	/**
	 * 不带过滤sql的get请求的构造
	 * 
	 * @param baseUri
	 * @return
	 */
	public static String createReadUri(String baseUri) {
		return createReadUri(baseUri, new Criterion[0]);
	}

	/**
	 * 带过滤sql的get请求的构造
	 * 
	 * @param baseUri
	 * @param criterions
	 * @return
	 */
	public static String createReadUri(String baseUri, Criterion... criterions) {
		Assert.notNull(baseUri, "Odata:@Read you must input the base uri for odata get method!");
		Assert.notNull(criterions, "Odata:@Read The Criterion can not be null!");
		// With no criteria, "UserSet" becomes "UserSet()".
		if (criterions.length == 0) {
			// 这里仍然加括号以便统一
			return new StringBuilder().append(baseUri).append("(").append(")").toString();
		}
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(new StringBuilder().append(baseUri).append("(").toString());
		// Each criterion's read text is followed by a comma, so the last comma is cut off below,
		// giving "UserSet(a,b)" for the criteria a and b. A null element fails here with a
		// NullPointerException.
		for (Criterion c : criterions) {
			stringBuffer.append(new StringBuilder().append(c.getReadCriterion()).append(",").toString());
		}
		return new StringBuilder().append(stringBuffer.substring(0, stringBuffer.length() - 1).toString())
				.append(")").toString();

	}

	/**
	 * 返回某个结集合所有的数据
	 * 
	 * @param baseUri
	 * @return
	 */
	public static String createQueryUri(String baseUri) {
		// -1 is the top and skip value every overload without a range passes on.
		return createQueryUri(baseUri, null, -1, -1, new Criterion[0]);
	}

	/**
	 * 返回某个结集合所有的数据,带过滤条件
	 * 
	 * @param baseUri
	 * @return
	 */
	public static String createQueryUri(String baseUri, Criterion... criterions) {
		return createQueryUri(baseUri, null, -1, -1, criterions);
	}

	/**
	 * 返回某个结集合所有的数据,带过滤条件
	 * 
	 * @param baseUri
	 * @param order可以为null(此时不排序)
	 * @return
	 */
	public static String createQueryUri(String baseUri, Order order, Criterion... criterions) {
		return createQueryUri(baseUri, order, -1, -1, criterions);
	}

	/**
	 * 带过滤sql的get请求的构造, 不可以同时使用查询某一范围的数据和排序
	 * 
	 * @param baseUri
	 * @param top
	 * @param skip
	 * @param criterions
	 * @return
	 */
	public static String createQueryUri(String baseUri, int top, int skip, Criterion... criterions) {
		return createQueryUri(baseUri, null, top, skip, criterions);
	}

	/**
	 * 本方法是个总的方法, 如果仅仅是为了传递关键字, 可以使用StringUtil.toHex(xxx)的形式来构造 排序功能需要ODATA后台服务支持
	 * sql过滤功能需要ODATA后台服务支持 有些服务支持依赖于关键字, 可能构造的字符串需要转换, 本方法在内部不做任何处理 指定(top=-1或skip=-1)的逻辑是对应与起初的所有sql条件,
	 * 所以请注意, top和skip配合使用的语句不要有其他限制
	 * 
	 * @param baseUri
	 * @param order
	 * @param top
	 * @param skip
	 * @param criterions
	 * @return
	 */
	public static String createQueryUri(String baseUri, Order order, int top, int skip, Criterion... criterions) {
		Assert.notNull(baseUri, "Odata:@Query you must input the base uri for odata get method! ");
		Assert.notNull(criterions, "Odata:@Query The Criterion can not be null!");
		// Query turns the URI, range, order and criteria into the string; a null order means no
		// sorting, as documented above.
		final Query query = new Query();
		query.setUri(baseUri);
		query.setTop(top);
		query.setSkip(skip);
		query.setOrder(order);
		query.setCriterions(criterions);
		return query.getQuery();
	}

	/**
	 * Prints a sample read URI for three key criteria.
	 */
	public static void main(String[] args) {
		Criterion c1 = Restrictions.readEq("id", 12345);
		Criterion c3 = Restrictions.readEq("user", "sample_user");
		Criterion c4 = Restrictions.readEq("age", "28");
		System.out.println(createReadUri("UserSet", c1, c3, c4));
	}
}
