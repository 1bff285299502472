/*
 * Opens the customer-creation layout and looks up its list view; initView also builds one
 * EditTextItemView with fixed text and keeps it in a field.
 */
package com.selbelia.crm.customer;

import android.os.Bundle;
import android.widget.ListView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.view.EditTextItemView;

public class CustomerCreateActivity extends BastActivity {

    private ListView   listView;
    private EditTextItemView editItem;

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        editItem=new EditTextItemView(this,"tester","测试用户",false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before initView, since findViewById searches it.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_customer_create);
    initView();
    }

}
