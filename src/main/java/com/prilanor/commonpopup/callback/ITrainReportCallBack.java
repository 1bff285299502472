/*
 * Extends the time callbacks with info submission, an upload click and a picked local file path.
 */
package com.prilanor.commonpopup.callback;

public interface ITrainReportCallBack extends ISelectStartEndTimeCallBack {

    void onInfo(String number, String replenishment,String messageTeam);

    void onUpFileClick();

    void onFileUriSelectCallBack(String localPath);

}
