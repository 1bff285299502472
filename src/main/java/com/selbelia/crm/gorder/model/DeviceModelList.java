package com.selbelia.crm.gorder.model;

import java.util.ArrayList;

/**
 * 设备数组
 */
public class DeviceModelList extends ArrayList<DeviceModel> {
}
