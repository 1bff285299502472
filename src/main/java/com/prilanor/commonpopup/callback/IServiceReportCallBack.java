/*
 * Joins the info-input and start/end time callbacks into one interface without adding methods.
 */
package com.prilanor.commonpopup.callback;

public interface IServiceReportCallBack extends IServiceReportInfoInputCallBack, ISelectStartEndTimeCallBack {

}
