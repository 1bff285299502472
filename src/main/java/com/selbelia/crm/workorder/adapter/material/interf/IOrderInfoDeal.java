/*
 * Order-state queries that decide whether real or virtual materials may be added, deleted or
 * modified. MaterialOpt passes this object to each material handler it creates.
 */
package com.selbelia.crm.workorder.adapter.material.interf;

public interface IOrderInfoDeal {
    boolean canAddVirtualMaterial();

    boolean canDelVirtualMaterial();

    boolean canModifyVirtualMaterial();

    boolean canModifyIsSelfPick();

    boolean canDelRealMaterial();

    boolean canAddRealMaterial();

    boolean canModifyRealMaterial();

    boolean isRealMaterialNeedAddress();

    int getOrderStatus();

    boolean isPay();

    boolean isReplace();

    void initData(boolean isInit, String isZz,
                  String isok,
                  String dbid,
                  String state);

    int[] getEnableModifyVirtualMaterial();


    int[] getEnableModifyRealMaterial();

}
