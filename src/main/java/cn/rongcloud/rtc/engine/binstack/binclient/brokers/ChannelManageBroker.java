/*
 * Sends four kinds of channel-management requests over the shared BinClient singleton: role
 * change, apply, manage action and channel answer. Each request is tagged with its EVENT_
 * constant. When the reply arrives, onResponseOk or onRespNotOk uses getEvent to pick the branch,
 * reads values back from the original request's headers and calls the matching SignalEvents
 * callback. handleRequest does the same for requests pushed by the server, turning them into
 * onNotify* callbacks. A request is sent only while BinClient reports it is connected; otherwise
 * it is logged and dropped, and no callback follows.
 */
package cn.rongcloud.rtc.engine.binstack.binclient.brokers;

import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.RongRTCResponseCode;
import cn.rongcloud.rtc.engine.binstack.binclient.BinClient;
import cn.rongcloud.rtc.engine.binstack.bintransaction.BinTransaction;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinBody;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinMessage;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinRequest;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponse;
import cn.rongcloud.rtc.engine.binstack.bintransaction.binmessage.BinResponseCode;
import cn.rongcloud.rtc.engine.binstack.util.FinLog;
import cn.rongcloud.rtc.engine.context.RongRTCContext;
import cn.rongcloud.rtc.engine.signal.SignalEvents;

public class ChannelManageBroker extends BaseBroker {

	private String TAG = "ChannelManageBroker";

	/**
	 * Receives every result and notification from this broker; every response and push path
	 * dereferences it, so it must be non-null.
	 */
	private SignalEvents events;

	/**
	 * Each id is passed to getRequest on send and compared with getEvent's result on reply and
	 * with handleRequest's event argument on push; the four values must stay distinct for that
	 * routing to work.
	 */
	public static final int EVENT_RoleChange = 1;
	public static final int EVENT_Apply = 2;
	public static final int EVENT_ManageAction = 3;
	public static final int EVENT_ChannelAnswer = 4;

	public ChannelManageBroker(SignalEvents events) {
		this.events = events;
	}

	// Header keys: 18 = channel id, 2 = target user id, 22 = role index, 10 = action type, 19 = status
	public void roleChange(String channelId, String uid, int role_index) {
		// No per-call state is kept, because the reply handlers read the role index back from this
		// request's header 22 to report it.
		BinRequest request = this.getRequest((byte) 17, EVENT_RoleChange);
		this.addHeader(request, (byte) 18, channelId);
		this.addHeader(request, (byte) 2, uid);
		this.addHeader(request, (byte) 22, role_index);

		FinLog.d(TAG, "request ==" + request.toString());
		// When not connected, nothing is sent and onRoleChanged is never called, so a caller
		// waiting for a result gets none.
		if (BinClient.getInstance().isConnected()) {
			BinClient.getInstance().createTransaction(request, this).sendRequest();
		} else {
			FinLog.e(TAG, "broker init error client == null. sendRequest: EVENT_RoleChange");
		}
	}

	public void apply(String channelId, int role_index) {
		// No target uid header is added. A role_index equal to the GetInviteUrl action value makes
		// a failure go to onGetInviteUrl instead of onApplied.
		BinRequest request = this.getRequest((byte) 17, EVENT_Apply);
		this.addHeader(request, (byte) 18, channelId);
		this.addHeader(request, (byte) 22, role_index);

		FinLog.d(TAG, "request ==" + request.toString());

		if (BinClient.getInstance().isConnected()) {
			BinClient.getInstance().createTransaction(request, this).sendRequest();
		} else {
			FinLog.e(TAG, "broker init error client == null. sendRequest: EVENT_Apply");
		}

	}

	public void manageAction(String channelId, String uid, int role_index, int action_type) {
		BinRequest request = this.getRequest((byte) 17, EVENT_ManageAction);
		this.addHeader(request, (byte) 18, channelId);
		this.addHeader(request, (byte) 2, uid);
		this.addHeader(request, (byte) 22, role_index);
		// Both reply handlers read the target uid and this action type back from the request, so
		// onActionManaged gets them without stored state.
		this.addHeader(request, (byte) 10, action_type);

		FinLog.d(TAG, "request ==" + request.toString());
		if (BinClient.getInstance().isConnected()) {
			BinClient.getInstance().createTransaction(request, this).sendRequest();
		} else {
			FinLog.e(TAG, "broker init error client == null. sendRequest: EVENT_ManageAction");
		}
	}

	public void channelAnswer(String channelId, String uid, int role_index, int action_type, int status) {
		BinRequest request = this.getRequest((byte) 17, EVENT_ChannelAnswer);
		this.addHeader(request, (byte) 18, channelId);
		this.addHeader(request, (byte) 2, uid);
		this.addHeader(request, (byte) 22, role_index);
		// Header 10 is added only for role index 3 or 5; for any other index it is absent, and
		// handleRequest on the receiving side reports action_type as -1.
		if (role_index == 3 || role_index == 5) {
			this.addHeader(request, (byte) 10, action_type);
		}
		this.addHeader(request, (byte) 19, status);

		FinLog.d(TAG, "request ==" + request.toString());
		if (BinClient.getInstance().isConnected()) {
			BinClient.getInstance().createTransaction(request, this).sendRequest();
		} else {
			FinLog.e(TAG, "broker init error client == null. sendRequest: EVENT_ManageAction");
		}
	}

	@Override
	public void onRespNotOk(byte failedType, BinTransaction transaction) {
		int event = this.getEvent(transaction);
		// statusCode and index keep their -1 sentinels when the transaction, its response or
		// header 22 is missing, and those values go straight into the callbacks.
		byte statusCode = -1;
		long index = -1;
		if (transaction != null && transaction.response() != null) {
			statusCode = transaction.response().getStatusCode();
		}
		if (transaction != null && transaction.request().getHeader((byte) 22) != null) {
			index = transaction.request().getHeader((byte) 22).getInt64();
		}

		int code;
		// failed type 3 is reported with code 2
		if (failedType == 3) {
			code = 2;
		} else {
			// Any failure type other than 3 reports the server status byte mapped through
			// RongRTCResponseCode, so a missing response maps status -1.
			code = RongRTCResponseCode.getResponseCode(statusCode);
		}

		switch (event) {
			case EVENT_RoleChange:
				FinLog.e(TAG, "ChannelManageBroker onRespNotOk: EVENT_RoleChange     \n"
						+ "failedType:  " + failedType + " responseCode: " +BinResponseCode.get(statusCode)+"  index:"+index);
				events.onRoleChanged(index,code);
				break;
			case EVENT_Apply:
				FinLog.e(TAG, "ChannelManageBroker onRespNotOk:  EVENT_Apply     \n" + "failedType:   " + failedType + " responseCode: " +
						BinResponseCode.get(statusCode)+"  index:"+ index);
				// Example: an apply sent with role_index equal to GetInviteUrl's value fails, so
				// onGetInviteUrl(code, "") fires; any other index fires onApplied(index, code).
				if (index == RongRTCEngine.RongRTCActionType.GetInviteUrl.getValue()){
					events.onGetInviteUrl(code,"");
				}else {
					events.onApplied(index,code);
				}
				break;
			case EVENT_ManageAction:
				FinLog.e(TAG, "ChannelManageBrokerr onRespNotOk:  EVENT_ManageAction  \n" + "failedType: " + failedType + " responseCode: "+ BinResponseCode.get
						(statusCode) +"  index:"+ index);
				// Defaults of "" and -1 are reported when the request lacked header 2 or 10.
				String targetId = "";
				long actionType = -1;
				if (transaction != null && transaction.request().getHeader((byte) 2) != null){
					targetId = transaction.request().getHeader((byte) 2).getString();
				}
				if (transaction != null && transaction.request().getHeader((byte) 10) != null){
					actionType = transaction.request().getHeader((byte) 10).getInt64();
				}
				events.onActionManaged(index,targetId,actionType,code);
				break;
			case EVENT_ChannelAnswer:
				FinLog.e(TAG, "ChannelManageBrokerr onRespNotOk:  EVENT_ChannelAnswer  \n" + "failedType: " + failedType + " responseCode: "+ BinResponseCode
						.get(statusCode) + "  index:"+ index);
				// A failed channel answer is only logged; no SignalEvents callback fires.
				break;
		}
	}

	@Override
	public void onResponseOk(BinTransaction transaction, BinResponse response) {
		int event = this.getEvent(transaction);
		// Stays -1 if the request had no header 22; success callbacks report code 0.
		long index = -1;
		if (transaction != null && transaction.request().getHeader((byte) 22) != null){
			index = transaction.request().getHeader((byte) 22).getInt64();
		}

		switch (event) {
			case EVENT_RoleChange:
				FinLog.d(TAG, "EVENT_RoleChange successfully index=" + index);
				events.onRoleChanged(index,0);
				break;
			case EVENT_Apply:
				FinLog.d(TAG, "EVENT_Apply successfully index=" + index);
				// The presence of a body, not the index, decides the branch: any body is treated
				// as an invite URL, and no body means onApplied. response must be non-null here
				// because getBody is called directly.
				BinBody body = response.getBody();
				if (body != null){
					String inviteUrl = body.getString();
					FinLog.d(TAG,"inviteUrl = "+inviteUrl);
					events.onGetInviteUrl(0,inviteUrl);
				}else {
					events.onApplied(index,0);
				}

				break;
			case EVENT_ManageAction:
				FinLog.d(TAG, "EVENT_ManageAction successfully index=" + index);
				String targetId = "";
				long actionType = -1;
				if (transaction != null && transaction.request().getHeader((byte) 2) != null){
					targetId = transaction.request().getHeader((byte) 2).getString();
				}
				if (transaction != null && transaction.request().getHeader((byte) 10) != null){
					actionType = transaction.request().getHeader((byte) 10).getInt64();
				}
				events.onActionManaged(index,targetId,actionType,0);
				break;
			case EVENT_ChannelAnswer:
				FinLog.d(TAG, "EVENT_ChannelAnswer successfully index=" + index);
				// The status sent in header 19 is read back, because the reply itself is not
				// inspected.
				long status = -1;
				if (transaction != null && transaction.request().getHeader((byte) 19) != null){
					status = transaction.request().getHeader((byte) 19).getInt64();
				}
				// Only an answer whose index equals DegradeToObserver and whose sent status equals
				// Accept triggers the switch. For example, accepting a degrade request calls
				// changeToObserverOrNormal(true), and it is skipped if no audio-video client
				// exists.
				if (index == RongRTCEngine.RongRTCAnswerType.DegradeToObserver.getValue() && status ==
						RongRTCEngine.RongRTCActionType.Accept.getValue()) {
					if (RongRTCContext.getInstance().getAudioVideoClient() != null) {
						RongRTCContext.getInstance().getAudioVideoClient().changeToObserverOrNormal(true);
						FinLog.d(TAG, "同意降级，开始重新协商SDP");
					}
				}
				break;
		}
	}

	// Header keys: 1 = sender user id, -5 = server data
	public void handleRequest(BinMessage request, long event) {
		// Unlike the reply handlers, a push with no header 22 reports index 0 rather than -1; a
		// push with no header 10 reports action_type as -1.
		long index = 0;
		long action_type = -1;
		if (request.getHeader((byte) 22) != null){
			index = request.getHeader((byte) 22).getInt64();
		}
		if (request.getHeader((byte) 10) != null){
			action_type = request.getHeader((byte) 10).getInt64();
		}
		if (event == EVENT_RoleChange) {
			// Headers 1 and 2 are read without null checks, so a push missing either one throws
			// here.
			String fromUid = request.getHeader((byte) 1).getString();
			String manageUid = request.getHeader((byte) 2).getString();
			FinLog.d(TAG, "EVENT_RoleChange from user: " + fromUid +
					"  index= " + index + " managedUid=" + manageUid);
			events.onNotifyRoleChanged(fromUid, manageUid, index);
		} else if (event == EVENT_Apply) {
			String fromUid = request.getHeader((byte) 1).getString();
			FinLog.d(TAG, "EVENT_Apply from user: " + fromUid +
					"  index=" + index);
			events.onNotifyApplied(fromUid, index);
		} else if (event == EVENT_ManageAction) {
			String fromUid = request.getHeader((byte) 1).getString();
			String manageUid = request.getHeader((byte) 2).getString();
			FinLog.d(TAG, "EVENT_ManageAction from user: " + fromUid +
					"  index=" + index + " type=" + action_type + " to=" + manageUid);
			events.onNotifyActionManaged(fromUid, manageUid, index, action_type);
		} else if (event == EVENT_ChannelAnswer) {
			String fromUid = request.getHeader((byte) 1).getString();
			String joinId = "";
			// The server data header is optional and becomes "" when absent, but header 19 is read
			// unchecked and must be present.
			if (request.getHeader((byte) -5) != null) {
				joinId = request.getHeader((byte) -5).getString();
			}
			long status = request.getHeader((byte) 19).getInt64();
			FinLog.d(TAG, "EVENT_ChannelAnswer from user: " + fromUid +
					"  index=" + index + " type=" + action_type + " status=" + status+" serverData="+joinId);
			events.onNotifyChannelAnswer(fromUid, joinId, index, action_type, status);
		}
	}
}
