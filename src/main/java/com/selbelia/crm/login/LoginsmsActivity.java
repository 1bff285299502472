/*
 * Runs a second login step by SMS code. It fills in the phone number of the user held by the
 * application object, lets the user request a code and submit it, and returns RESULT_OK to its
 * caller once the server accepts the code. Button state is driven by RxBinding text streams: the
 * request button is enabled at 11 phone characters, and submit only when the phone has 11 and the
 * code has 6. Requesting a code starts a 60-second timer that relabels the button every second.
 * Failures from the code check reach the UI as Messages posted to the shared handler, which shows
 * them as toasts.
 */
package com.selbelia.crm.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginsmsActivity extends BastActivity {


    private EditText phoneNumberEditText;
    private EditText smsCodeEditText;
    private Button getSMSCodeButton;
    private Button changeTelButton;

    private Button submitButton;
    private ImageButton goBackButton;


    /**
     * Starts as the stored user's number and is overwritten with the field's text on each code
     * request, so the request always uses what is currently typed.
     */
    private String phoneNumber;

    /**
     * Read once in onCreate from the stored user and sent with both the code request and the code
     * check.
     */
    private String userName;

    private Context context;

    private SanyCrmApplication app;

    public static String logTag ="SmsLoginTag";

    /**
     * Message.what tag for error text carried in Message.obj; the handler ignores any other code.
     */
    private static final int GET_SMS_CODE_ERROR = -1;

    /**
     * Only one countdown runs at a time: getsmsCode cancels the previous timer before replacing
     * it, and onDestroy cancels the last one so its ticks stop updating the button.
     */
    private MyCountDownTimer countDownTimer;


    /**
     * Carries error text from the network listeners to a toast. The no-argument Handler binds to
     * the looper of the thread that builds the activity, the main thread, so messages are handled
     * there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // show the error message
            if (msg.what==GET_SMS_CODE_ERROR) {

                ToastTool.showShortBigToast(context, (String) msg.obj);


            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;


        setContentView(R.layout.activity_loginsms);

        app =SanyCrmApplication.getInstance();

        // get data from the current user
        phoneNumber = app.getUser_2().getPhoneNum();

        userName = app.getUser_2().getUserName();

        phoneNumberEditText = (EditText) findViewById(R.id.login_sms_phone_editText);
        smsCodeEditText = (EditText) findViewById(R.id.login_sms_code_editext);
        getSMSCodeButton = (Button) findViewById(R.id.login_sms_getcode_button);
        changeTelButton = (Button) findViewById(R.id.login_sms_changetel_button);
        submitButton = (Button) findViewById(R.id.login_sms_submit);
        goBackButton = (ImageButton) findView(R.id.sms_login_back_arrow);

        // With no stored number the field stays empty, and the initial text event below keeps the
        // request button disabled.
        if(phoneNumber!=null){
            phoneNumberEditText.setText(phoneNumber);
        }

        RxView.clicks(getSMSCodeButton).subscribe(a->{
            Log.d(logTag,"get sms code");

            getsmsCode();

        });

        RxView.clicks(changeTelButton).subscribe(a->{
            // go to 更换电话
            Log.d(logTag,"change tel phone click ");

            goToChangePhoneNumber();

        });


        RxView.clicks(submitButton).subscribe(a->{
            Log.d(logTag,"submit click");

            submitSMScode(CommonUtils.To_String(smsCodeEditText.getText()));

        });

        // RxTextView emits the current text on subscribe, so the button state is set once at once
        // and then on every edit. Only the length is checked, so any 11 characters enable the
        // button.
        RxTextView.textChanges(phoneNumberEditText).subscribe(text->{

            // if phone number is valid then button is available

            Log.d(logTag,"phoneNumber click"+text);
            if(text.length()==11){

                //phone number is valid
                getSMSCodeButton.setEnabled(true);
                getSMSCodeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.sms_edit_button_blue_color));


            }else{
                //phone number is invalid
                getSMSCodeButton.setEnabled(false);
                getSMSCodeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray7));


            }

        });

        RxView.clicks(goBackButton).subscribe(a->{

            LoginsmsActivity.this.finish();

        });

        // enable submit only when both the phone number and the sms code are valid
        List<Observable<Boolean>> all=new ArrayList<>();
        // Each stream maps text length to a flag: exactly 11 for the phone, exactly 6 for the
        // code.
        all.add(RxTextView.textChanges(phoneNumberEditText).map(CharSequence::length).map(a->{return a==11?true:false;}));
        all.add(RxTextView.textChanges(smsCodeEditText).map(CharSequence::length).map(a->{return a==6?true:false;}));

        // combineLatest waits for one value from each stream and then ANDs the latest flags on
        // every change. For example, a phone of length 11 with a code of length 5 gives true &&
        // false, so submit stays disabled.
        Observable.combineLatest(all,
                objects -> {
                    Boolean isEnable= true;
                    for(Object o:objects){
                        isEnable=isEnable&&(Boolean)o;
                    }
                    return isEnable;
                })
                .subscribe(aBoolean -> {
                    Log.d(logTag,"submit valid"+String.valueOf(aBoolean));
                    submitButton.setEnabled(aBoolean);
                });



    }

    /**
     * The countdown starts before the request is sent, so the button is locked while the request
     * is pending. The countdown keeps running whatever the request's outcome.
     */
    private void getsmsCode(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60 000 ms in total with a 1 000 ms tick, so the first label shows about 60000 / 1000 =
        // 60 seconds.
        MyCountDownTimer c= new MyCountDownTimer(1000*60,1000);
        countDownTimer = c;



        c.start();

        SanyService sanyServiceRFC = new SanyService();

        // Reads the field at request time, so an edited number is used instead of the stored one.
        phoneNumber=CommonUtils.To_String(phoneNumberEditText.getText());

        sanyServiceRFC.getSMSCode(this, userName, phoneNumber, new RfcDataListener() {
            @Override
            public void onSuccess(String data) {

                //handle success data
                Log.d(logTag,data);

                CommonUtils.jsToMap(data);

            }

            @Override
            public void onFail(String error) {
                //handle fail data
                Log.d(logTag,error);
            }
        });
    }

    /**
     * Submit is disabled before the check is sent. After a failed check it becomes enabled again
     * only when the combined text stream emits again, that is, after an edit to either field.
     */
    private void submitSMScode(String smscode){


        submitButton.setEnabled(false);

        SanyService sanyServiceRFC = new SanyService();


        sanyServiceRFC.checkSMSCode(this, userName, smscode, new RfcDataListener() {
            @Override
            public void onSuccess(String data) {

                //handle success data
                Log.d(logTag,data);

                Map map = CommonUtils.jsToMap(data);

                // The code value is turned into text and tested for containing "200", so both 200
                // and 200.0 count as success.
                String msg = map.get("code").toString();

                if(msg.contains("200")){
                    // go back to login
                    smsDoneBackToLogin();

                }else{
                    //获取验证码错误

                    String errormsg = map.get("msg").toString();

                    Log.d(logTag,errormsg);

                    // The server's msg text goes through the handler rather than straight to a
                    // toast, so it is shown on the handler's looper whatever thread calls this
                    // listener.
                    Message message = new Message();
                    message.obj = errormsg;
                    message.what = GET_SMS_CODE_ERROR;

                    handler.sendMessage(message);

                }

            }

            @Override
            public void onFail(String error) {
                //handle fail data
                Log.d(logTag,error);

                // Transport failures take the same path and use the same tag as server-side
                // rejections.
                Message message = new Message();
                message.obj = error;
                message.what = GET_SMS_CODE_ERROR;

                handler.sendMessage(message);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops further onTick calls from touching the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void goToChangePhoneNumber(){

        Intent intent = new Intent(this,ChangetelActivity.class);
        startActivity(intent);


    }


    /**
     *  finish and back to login activity
     */

    private void smsDoneBackToLogin(){


        // RESULT_OK tells the calling activity the SMS step passed; the Intent carries no extras.
        setResult(RESULT_OK,new Intent());

        finish();

    }

    /**
     * 内部类实现计时器
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture
         *            指定时间 例：总共5秒，填5*1000
         * @param countDownInterval  每隔1秒回调函数
         *
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /*
         * 剩余时长倒计时
         * */
        @Override
        public void onTick(long millisUntilFinished) {
            // Uses setClickable, not setEnabled, so the enabled state owned by the phone-length
            // watcher is left alone. For example, 45 500 ms left gives 45500 / 1000 = 45, shown as
            // "45秒".
            getSMSCodeButton.setClickable(false);
            getSMSCodeButton.setText(millisUntilFinished / 1000 + "秒");// 设置倒计时时间
        }
        /**
         * 倒计时结束时调用
         */
        @Override
        public void onFinish() {
            // Makes the button clickable again; whether it is enabled still depends on the phone
            // length.
            getSMSCodeButton.setText("获取验证码");
            getSMSCodeButton.setClickable(true);

        }
    }


}
