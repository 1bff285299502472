/*
 * Public-field holder for one list row: a checkbox and seven text views showing a strategy's
 * purchaser, risk type, number, period, status and amounts.
 */
package com.selbelia.crm.collection;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
	public CheckBox checkbox;// 一户一策勾选框
	public TextView txtActualPurchaser; // 实购人
	public TextView txtCustomerRiskType;// 客户风险类型
	public TextView txtStrategyId;// 一户一策策略编号
	public TextView txtYears;// 上期/本期
	public TextView txtStatus;// 状态
	public TextView txtTotalAmount; // 总金额
	public TextView txtTotalAverdueAmount;// 总逾期金额
}
