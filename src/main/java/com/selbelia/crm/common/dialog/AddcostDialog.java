/*
 * Shows a dialog with two text inputs whose values go to the parent on each add click, or, when
 * the flag is "apply", a read-only notice whose main button only closes. The view is built in
 * onCreate, and the flag given to the constructor fixes the mode for the dialog's lifetime.
 */
package com.selbelia.crm.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.utils.ToastTool;

/**费用行项目
 */
public class AddcostDialog extends Dialog implements View.OnClickListener{
	private Button closeBtn;//取消按钮
	private Button addBtn;//确定按钮
	private EditText content1;
	private EditText content2;
	private IListHadCheckboxParent parent;
	private String dlgFlag;
	private TextView txtApplycontent;
	private TextView txtTitle;
	private LinearLayout editLayout;
	
	public AddcostDialog(Context context, String dlgFlag,IListHadCheckboxParent parent) {
		super(context);
		this.dlgFlag=dlgFlag;
		this.parent=parent;
	}

	private void initView() {
		closeBtn=(Button)findViewById(R.id.closeBtn);
		addBtn = (Button)findViewById(R.id.addBtn);
		content1=(EditText)findViewById(R.id.content1);
		content2=(EditText)findViewById(R.id.content2);
		txtApplycontent=(TextView)findViewById(R.id.txtApplycontent);
		txtTitle=(TextView)findViewById(R.id.title);
		editLayout=(LinearLayout)findViewById(R.id.editLayout);
		addBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
        // Apply mode swaps the inputs for the notice text and relabels the add button and title;
        // any other flag keeps the layout's defaults.
        if("apply".equals(dlgFlag)){
        	txtApplycontent.setVisibility(View.VISIBLE);
        	editLayout.setVisibility(View.GONE);
        	addBtn.setText(R.string.guanbi);
        	txtTitle.setText(R.string.tixing);
        }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as a window feature cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_claim_addcost);
		initView();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.closeBtn){
			dismiss();
		}else if(v.getId()==R.id.addBtn){
			if("apply".equals(dlgFlag)){
				dismiss();
			}else{
			// Both texts go to the parent unchecked, empty strings included; the dialog is not
			// dismissed here, so it stays open after each add.
			parent.listaddCostClick(content1.getText().toString(), content2.getText().toString());
			ToastTool.showShortBigToast("add success!");
			}
		}
	}
}
