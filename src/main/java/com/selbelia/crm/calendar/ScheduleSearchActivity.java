/*
 * Lets the user choose a year, month and responsible person, then returns them to the calling
 * screen. onCreate builds the fields, fills year and month from the current date, and takes the
 * person from stored user info and the application. Clicks open wheel dialogs or a person picker,
 * whose answers overwrite the fields. The apply button packs the field values into the launching
 * intent and finishes with RESULT_OK. A rightward fling or the back button finishes without
 * setting a result.
 */
package com.selbelia.crm.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.calendar.adapter.DateChooseWheelViewDialog;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.visit.VisitAgentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleSearchActivity extends BastActivity implements View.OnClickListener{
	
	private LinearLayout yearlayout,monthlayout, personlayout; //报表年月选择、个人选择
	private SanyCrmApplication app;
	/**
	 * currentBp starts as the application's current id and is replaced by the picker's "code"; it
	 * is returned unchanged under "currentBp".
	 */
	private String mYear, mMonth, mPerson,currentBp; //年  月  责任人 
    private Context context;
    private TextView year, month, person, txtTitleContent;		
	private TextView submit; //引用
	private SharedPreferences shared_user_info; 
	private GestureDetector gestureDetector; //手势检测
	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
	}
	//初始化控件
	private void initView() {
		txtTitleContent = (TextView) findViewById(R.id.titleContent);
		// The dateBtn button is reused as the apply button, so it is made visible and relabelled
		// here.
		submit = (Button) findViewById(R.id.dateBtn);
		submit.setVisibility(View.VISIBLE);
		submit.setText(getResources().getString(R.string.yinyong));
		submit.setOnClickListener(this);
		yearlayout = (LinearLayout) findViewById(R.id.yearlayout);
		yearlayout.setOnClickListener(this);
		monthlayout = (LinearLayout) findViewById(R.id.monthlayout);
		monthlayout.setOnClickListener(this);
		personlayout = (LinearLayout) findViewById(R.id.personlayout);
		personlayout.setOnClickListener(this);
		year = (TextView) findViewById(R.id.year);
		month = (TextView) findViewById(R.id.month);
		person = (TextView) findViewById(R.id.person);
		
		Button back= (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(this);
		// The formatted date is split on "-": index 0 is the year and index 1 the month, so a
		// month written "03" parses to 3 and is shown as "3 ".
		Date now = new Date(); 
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式
	    String date=dateFormat.format(now);
	    int aa=Integer.parseInt(date.split("-")[0]);
	    int bb=Integer.parseInt(date.split("-")[1]);
	    year.setText(aa+" ");
	    month.setText(bb+" ");
			
		
	}
	
	/**
	 * 创建视图
	 */		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_search);
		app = SanyCrmApplication.getInstance();
		context = ScheduleSearchActivity.this;
		initView();
		shared_user_info = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Both the person label and the title come from the stored "Name" entry, while the tag
		// holds the user id that submit returns.
		person.setText(CommonUtils.To_String(shared_user_info.getString("Name", "")));
        person.setTag(app.getCurrentUserId());
        currentBp=app.getCurrentBpId();
        txtTitleContent.setText(CommonUtils.To_String(shared_user_info.getString("Name", ""))+" "+ getResources().getString(R.string.myschedule));
        // The detector must exist before any touch reaches onTouchEvent, which forwards every
        // event to it.
        gestureDetector = new GestureDetector(this, onGestureListener);
	}
	
	/**
	 * 重写触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 判断手势方向
	 */
	public void doResult(int action){
		// Action 0 closes the screen with a slide animation and no result; action 1 only logs.
		switch(action){
			case 0:
				LogTool.d("go right");
				overridePendingTransition(0,R.anim.in_from_right);
				finish();
				break;
			case 1:
				LogTool.d("go left");
				LogTool.e("9999999999");
				break;
		}
	}
	
	/**
	 * 重写手势监听器
	 */
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener(){
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Only horizontal distance counts: ending 40 px right of the start gives action 0,
			// ending left of it gives 1, and no horizontal movement does nothing, yet the fling is
			// still reported as handled.
			float x = e2.getX() - e1.getX();
			if (x > 0.0f){
				doResult(0);
			}else if (x < 0.0f){
				doResult(1);
			}
			return true;
		}
	};

	public void BtnClick(View btn) {
		 
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backBtn:
			finish();
			break;
		case R.id.yearlayout:
			
			 // The wheel shows years only; the chosen string replaces the year text and must parse
			 // as an integer after trimming when the result is submitted.
			 DateChooseWheelViewDialog dateTimePickDialog = new DateChooseWheelViewDialog(ScheduleSearchActivity.this,
   	                 new DateChooseWheelViewDialog.DateChooseInterface() {
             @Override
             public void getDateTime(String dateTime) {
                 year.setText(dateTime);
             }
			 });
			 dateTimePickDialog.setMonthPickerGone(true);// 不显示月份
			 dateTimePickDialog.setDateDialogTitle(getResources().getString(R.string.selectyear));
			 dateTimePickDialog.showDateChooseDialog();
			
             break;
		case R.id.monthlayout:
			// Same wheel with the month column visible; its string replaces the month text under
			// the same parsing rule.
			DateChooseWheelViewDialog dateTimePickDialog1 = new DateChooseWheelViewDialog(ScheduleSearchActivity.this,
                    new DateChooseWheelViewDialog.DateChooseInterface() {
               @Override
               public void getDateTime(String dateTime) {
            	   month.setText(dateTime);
               }
			 });
			 dateTimePickDialog1.setMonthPickerGone(false);// 显示月份
			 dateTimePickDialog1.setDateDialogTitle(getResources().getString(R.string.selectmonth));
			 dateTimePickDialog1.showDateChooseDialog();

            break;
		case R.id.personlayout:
			Intent intent = new Intent();
			intent.setClass(ScheduleSearchActivity.this, VisitAgentActivity.class);
			// The request code is 103, but onActivityResult checks for result code 103, so the
			// picker has to return that value as its result code.
			startActivityForResult(intent, 103);
			break;
		case R.id.dateBtn:
			// 返回所选的年、月和责任人
			mYear = CommonUtils.To_String(year.getText());
			mMonth = CommonUtils.To_String(month.getText());
			// The launching intent is reused as the result, so any extras it arrived with go back
			// to the caller along with these.
			Intent intent1 = getIntent();
			// Integer.valueOf throws if the field text is not a number; the texts end with a space.
			intent1.putExtra("year", Integer.valueOf(mYear.trim()));
			intent1.putExtra("month", Integer.valueOf(mMonth.trim()));
			intent1.putExtra("person", person.getTag().toString());
			intent1.putExtra("personname", person.getText().toString());
			intent1.putExtra("currentBp", currentBp);
		    setResult(RESULT_OK, intent1);
		    finish();
			 break;		
		}
		
		
	}
		 
    	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A picker that returns no data leaves the current person untouched.
			if(data==null){
				return;
			}
			Bundle bundle = data.getExtras();
			if (resultCode == 103) {
				// Name, user id and code replace the label, tag and currentBp together, so what
				// submit returns stays consistent.
				person.setText(CommonUtils.To_String(bundle.getString("name")));
				person.setTag(CommonUtils.To_String(bundle.getString("user")));
				currentBp=CommonUtils.To_String( bundle.getString("code"));
		        txtTitleContent.setText(CommonUtils.To_String(bundle.getString("name"))+" "+ getResources().getString(R.string.myschedule));
		
			}
		}

    }
