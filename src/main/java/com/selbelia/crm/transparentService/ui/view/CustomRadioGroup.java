/*
 * Gives single-choice behaviour to RadioButtons that may sit at any depth inside nested layouts.
 * After inflation it walks the child tree once, records each button id in order, and registers
 * itself as the check listener of every button. When a button turns on, it turns the others off by
 * id, stores the selected id and forwards it to an optional RadioGroup listener. getCheckIndex and
 * changeIndex use the recorded order as the index.
 */
package com.selbelia.crm.transparentService.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持嵌套布局的RadioButton单选组
 */

public class CustomRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * Button ids in depth-first layout order. Only onFinishInflate fills this list, so buttons
     * added at runtime are not tracked.
     */
    List<Integer> ids = new ArrayList<>();
    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * The value 0 stands for no selection.
     */
    int selectId;

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RadioGroup.OnCheckedChangeListener getOnCheckedChangeListener() {
        return mOnCheckedChangeListener;
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener) {
        this.mOnCheckedChangeListener = mOnCheckedChangeListener;
    }

    //1、解决自定义控件中为findViewById，拿去RadioButton的ID
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The walk unchecks every button, so the default found there is checked again here. That
        // runs onCheckedChanged, which unchecks the rest and notifies a listener if one is already
        // set.
        addRadioButton(this);
        //进入界面设置默认选项。
        if (selectId != 0)
            ((RadioButton) findViewById(selectId)).setChecked(true);
        // Fewer than two buttons only prints a stack trace, and inflation carries on.
        if (ids.size() < 2) {
            try {
                throw new Exception("请至少添加2个RadioButton");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //2、使用递归为RadioButton添加对应的监听事件，若一个组中嵌套两个，把RadioButton找出来。
    private void addRadioButton(ViewGroup root) {
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = root.getChildAt(i);
            // Nested groups are searched recursively, so the recorded order is depth-first.
            if (child instanceof ViewGroup)
                addRadioButton((ViewGroup) child);
            if (child instanceof RadioButton) {
                ids.add(child.getId());
                ((RadioButton) child).setOnCheckedChangeListener(this);
                // When several buttons start checked, the last one found becomes the default. Each
                // button is then cleared so that only the default is set again.
                if (((RadioButton) child).isChecked())
                    selectId = child.getId();
                ((RadioButton) child).setChecked(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also calls this method with isChecked false, which is ignored, so
        // clearing the others does not recurse.
        if (isChecked) {
            //3、设置所有按钮为未选择除已选择按钮外其他按钮
            for (int id : ids) {
                if (id != buttonView.getId()) {
                    ((RadioButton) findViewById(id)).setChecked(false);
                }
            }
            selectId = buttonView.getId();
            if (mOnCheckedChangeListener != null) {
                // The group argument is passed as null, so a listener can rely only on the checked
                // id.
                mOnCheckedChangeListener.onCheckedChanged(null, selectId);
            }
        }
    }

    /**
     * Returns the layout-order position of the selected id. For example, it returns 1 when the
     * second button is checked, and -1 when nothing is selected.
     */
    public int getCheckIndex() {
        for (int i = 0; i < ids.size(); i++) {
            if (ids.get(i) == selectId)
                return i;
        }
        return -1;
    }

    /**
     * Checks the button at that position, which unchecks the others and notifies the listener
     * through onCheckedChanged. An index at or past the list size does nothing.
     */
    public void changeIndex(int index) {
        if (ids.size() > index)
            ((RadioButton) findViewById(ids.get(index))).setChecked(true);
    }

}
