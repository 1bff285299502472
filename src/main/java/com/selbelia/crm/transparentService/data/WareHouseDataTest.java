/*
 * Builds 200 demo warehouses scattered over a square up to 0.999 degrees north and east of a fixed
 * point. createTestData makes empty models and genDemoData passes each one with its index.
 * changeWareHouseData then fills in the missing coordinates, name and address.
 */
package com.selbelia.crm.transparentService.data;

import android.text.TextUtils;

import com.selbelia.crm.transparentService.ui.model.WareHouseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WareHouseDataTest {
    // 这里以长沙地区为例
    static double lat = 28.225824;
    static double lon = 112.936134;

    public static List<WareHouseModel> createTestData() {
        List<WareHouseModel> wareHouseModelList = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            wareHouseModelList.add(new WareHouseModel());
        }
        return genDemoData(wareHouseModelList);
    }

    private static List<WareHouseModel> genDemoData(List<WareHouseModel> wareHouseModelList) {
        List<WareHouseModel> wareHouseModelNew = new ArrayList<>();
        for (int i = 0; i < wareHouseModelList.size(); i++) {
            wareHouseModelNew.add(changeWareHouseData(wareHouseModelList.get(i), i));
        }
        return wareHouseModelNew;
    }

    private static WareHouseModel changeWareHouseData(WareHouseModel wareHouseModel, int index) {
        if (TextUtils.isEmpty(wareHouseModel.getGps_lat_r()) || TextUtils.isEmpty(wareHouseModel.getGps_long_r())) {
            Random random = new Random();
            // nextInt(1000) gives 0 to 999, so each offset is 0 to 0.999 degrees; for 250 the
            // latitude becomes 28.225824 + 0.25 = 28.475824.
            int intLat = random.nextInt(1000);
            int intLon = random.nextInt(1000);
            double finalLat = intLat / 1000f + lat;
            double finalLon = intLon / 1000f + lon;
            // Stored as decimal strings, the form getDis parses with Double.parseDouble.
            wareHouseModel.setGps_lat_r(finalLat + "");
            wareHouseModel.setGps_long_r(finalLon + "");
            // Name and address are set only for models whose coordinates were missing, and only
            // when they are empty; the index keeps the demo names distinct.
            if (TextUtils.isEmpty(wareHouseModel.getLgort_des())) {
                wareHouseModel.setLgort_des("测试仓库" + index);
            }
            if (TextUtils.isEmpty(wareHouseModel.getLgort_addr())) {
                wareHouseModel.setLgort_addr("长沙");
            }
        }
        return wareHouseModel;
    }
}
