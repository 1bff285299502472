/*
 * Default product row that keeps all BaseMaterial behaviour and also shows the parent repair-code
 * row and its divider; its other overrides only delegate to the base class.
 */
package com.selbelia.crm.workorder.adapter.material.material;

import com.selbelia.crm.R;

/**
 * 处理默认的产品Item
 */
public class EmptyMaterial extends BaseMaterial {

    @Override
    public void initVisibility() {
        super.initVisibility();
        holder.visible(R.id.layoutParentRepairCode);
        holder.visible(R.id.viewParentRepairCode);
    }

    @Override
    public void initEnable() {
        super.initEnable();
    }

    @Override
    public void addTextWatch() {
        super.addTextWatch();
    }

    @Override
    public void addFocus() {
        super.addFocus();
    }

    @Override
    public void addClick() {
        super.addClick();
    }
}
