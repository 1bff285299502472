/*
 * Holds a response made of a code, a message and a list of category nodes, each with nested
 * children. A child node uses looser types: path, serialNum and meta are Object and childs is an
 * untyped list, so only two levels are typed.
 */
package com.selbelia.glcrm.bean;

import java.io.Serializable;
import java.util.List;

public class KnowLedgeCategoryBean extends BaseBean {

	public int code;
	public String msg;
	public List<DataBean> data;

	public static class DataBean implements Serializable{

		public int id;
		public String name;
		public String icon;
		public int parentId;
		public int level;
		public String path;
		public int weight;
		public int status;
		public String serialNum;
		public String meta;
		public String createdAt;
		public String updatedAt;
		public List<ChildsBean> childs;

		public static class ChildsBean implements Serializable{

			public int id;
			public String name;
			public String icon;
			public int parentId;
			public int level;
			public Object path;
			public int weight;
			public int status;
			public Object serialNum;
			public Object meta;
			public String createdAt;
			public String updatedAt;
			public List<?> childs;
		}
	}
}
