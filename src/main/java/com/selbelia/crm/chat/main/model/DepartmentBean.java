/*
 * Holds a department's name and organization id, and equality compares both of these fields.
 */
package com.selbelia.crm.chat.main.model;

import android.text.TextUtils;

public class DepartmentBean {
    public String departmentName;
    public String orgId;

    public DepartmentBean(String name, String id) {
        departmentName = name;
        orgId = id;
    }

    public DepartmentBean() {

    }

    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (o instanceof  DepartmentBean) {
                if (!TextUtils.isEmpty(departmentName) && departmentName.equals(((DepartmentBean) o).departmentName)) {
                    if (!TextUtils.isEmpty(orgId) && orgId.equals(((DepartmentBean) o).orgId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "DepartName: " + departmentName;
    }

}
