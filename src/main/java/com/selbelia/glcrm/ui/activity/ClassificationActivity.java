/*
 * Two-pane category picker: the left list shows parent categories and the right list shows the
 * children of the selected parent. Tapping a child returns its id and name to the caller with
 * RESULT_OK and closes the screen. initData uses the views looked up in initUI, so it must run
 * after it. Both lists start empty, and the presenter's success callback is the only place that
 * fills them. The childs field is kept equal to the list shown on the right, so a child's click
 * position indexes straight into it.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selbelia.arise.activity.BaseGlassActivity;
import com.selbelia.crm.R;
import com.selbelia.glcrm.adapter.ClassificationChildAdapter;
import com.selbelia.glcrm.adapter.ClassificationParentAdapter;
import com.selbelia.glcrm.bean.ClassificationParentBean;
import com.selbelia.glcrm.net.callback.IDataCallBack;
import com.selbelia.glcrm.presenter.ClassificationPresenter;
import com.selbelia.glcrm.util.SerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassificationActivity extends BaseGlassActivity {

    private RecyclerView recyclerViewParent;
    private RecyclerView recyclerViewChild;
    private ClassificationParentAdapter classificationAdapter;
    private ClassificationChildAdapter childAdapter;
    /**
     * Both lists start empty so the adapters have a list before the server replies. Later they are
     * reassigned rather than mutated, and each adapter is updated through setList.
     */
    private List<ClassificationParentBean.DataBean> parents = new ArrayList<>();
    private List<ClassificationParentBean.DataBean.ChildsBean> childs = new ArrayList<>();
    private TextView tvTitle;
    private ClassificationPresenter classificationPresenter;
    /**
     * Extra keys the caller reads from the returned Intent.
     */
    public static final String CHILD_ID = "childId";
    public static final String CHILD_NAME = "CHILD_NAME";

    @Override
    protected void initUI() {
        setContentView(R.layout.selvovel_activity_classification);
        ButterKnife.bind(this);
        recyclerViewParent = findViewById(R.id.recyclerView_left);
        recyclerViewChild = findViewById(R.id.recyclerView_right);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("分类");
    }

    @Override
    protected void initData() {
        recyclerViewParent.setLayoutManager(new LinearLayoutManager(this));
        classificationAdapter = new ClassificationParentAdapter(parents);
        recyclerViewParent.setAdapter(classificationAdapter);

        recyclerViewChild.setLayoutManager(new LinearLayoutManager(this));
        childAdapter = new ClassificationChildAdapter(childs);
        recyclerViewChild.setAdapter(childAdapter);

        // The request is asynchronous. onError and onComplete do nothing, so a failed request
        // leaves both panes empty.
        classificationPresenter = new ClassificationPresenter(context);
        classificationPresenter.getClassificationParent("1", "", new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {

                // String.valueOf turns a null reply into the text "null", so a null response still
                // reaches the parser rather than throwing here.
                ClassificationParentBean classificationParentBean = SerializeUtil.fromJson(String.valueOf(o), ClassificationParentBean.class);
                // Only code 0 with categories is treated as success. Any other code, an unparsable
                // body or no categories leaves the lists unchanged.
                if (classificationParentBean != null && classificationParentBean.code == 0 && classificationParentBean.data != null && !classificationParentBean.data.isEmpty()) {
                    parents = classificationParentBean.data;
                    classificationAdapter.setList(parents);

                    // Shows the first parent's children by default.
                    childs = parents.get(0).childs;
                    childAdapter.setList(parents.get(0).childs);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String message) {

            }
        });

        // Swaps the right pane to the tapped parent's children. For example, tapping position 2
        // shows parents.get(2).childs. childs is reassigned so that later child clicks index this
        // same list.
        classificationAdapter.setOnItemClickListener(new ClassificationParentAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                childs = parents.get(position).childs;
                childAdapter.setList(parents.get(position).childs);
            }
        });

        // position indexes the childs list now shown on the right. Setting the result before
        // finish is what delivers the id and name to the activity that started this one.
        childAdapter.setOnItemClickListener(new ClassificationChildAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra(CHILD_ID, childs.get(position).id);
                intent.putExtra(CHILD_NAME, childs.get(position).name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Closes without calling setResult, so the caller gets the default RESULT_CANCELED and no
     * extras.
     */
    public void backClick(View view) {
        finish();
    }
}
