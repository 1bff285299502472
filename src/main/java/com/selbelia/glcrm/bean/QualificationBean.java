/*
 * Holds a list of certificate records, each with start and end dates, an enterprise id, a number,
 * a detail and a type, all as strings.
 */
package com.selbelia.glcrm.bean;

import java.util.List;

public class QualificationBean extends BaseBean {

	public List<QualificationListBean> list;

	/**
	 * Declared as a non-static inner class, so code creating it with new needs an enclosing
	 * QualificationBean instance.
	 */
	public class QualificationListBean extends BaseBean {
		public String certificateStartDate; //证件开始日期
		public String certificateEndDate; //证件截止日期
		public String enterpriseId; //企业ID
		public String id; //信息ID
		public String certificateNo; //证件编号
		public String certificateDetail; //证件详细信息
		public String certificateType; //证件类型


		/**
		 * Prints every field in single quotes, so a null field shows as 'null'.
		 */
		@Override
		public String toString() {
			return "QualificationListBean{" +
					"certificateStartDate='" + certificateStartDate + '\'' +
					", certificateEndDate='" + certificateEndDate + '\'' +
					", enterpriseId='" + enterpriseId + '\'' +
					", id='" + id + '\'' +
					", certificateNo='" + certificateNo + '\'' +
					", certificateDetail='" + certificateDetail + '\'' +
					", certificateType='" + certificateType + '\'' +
					'}';
		}
	}
}
