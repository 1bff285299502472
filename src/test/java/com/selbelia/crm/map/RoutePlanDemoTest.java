package com.selbelia.crm.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.QueryActivity;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.index.HomeTestSupport;
import com.selbelia.crm.index.activity.IndexActivity;
import com.selbelia.crm.workorder.WorkOrderListActivity;
import com.selbelia.crm.workorder.WorkOrderReceiveActivity;
import com.selbelia.crm.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** From an order waiting for the engineer, the route from his position to the order's machine. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanDemoTest {

    @Test
    public void orderMapShowsTheDrivingDistanceToTheMachine() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.23);
        here.setLongitude(113.13);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        IndexActivity home = HomeTestSupport.signIn();
        QueryActivity query = HomeTestSupport.open(HomeTestSupport.secondLevel(home, "ZV00000002", "fuwudingdan"), QueryActivity.class);
        HomeTestSupport.driver.type((EditText) query.findViewById(R.id.editTxt1), "8000000106");
        AppDriver.press(query.findViewById(R.id.searchBtn));
        WorkOrderListActivity orders = HomeTestSupport.open(query, WorkOrderListActivity.class);
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.listView)).getRefreshableView();
        HomeTestSupport.await(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        AppDriver.tapRow(rows, rows.getHeaderViewsCount());
        WorkOrderReceiveActivity order = HomeTestSupport.open(orders, WorkOrderReceiveActivity.class);
        // The map button shows, and acts, once the machine's position has come in with the order: until the
        // order is on screen the button is only the layout's, and the order's reply hides it till the address comes.
        TextView number = order.findViewById(R.id.item_fwddbh);
        HomeTestSupport.await(() -> {
            if (order == HomeTestSupport.driver.current() && "8000000106".equals(number.getText().toString()) && order.findViewById(R.id.btn_map).isShown()) {
                AppDriver.press(order.findViewById(R.id.btn_map));
            }
            return HomeTestSupport.driver.on("RoutePlanDemo");
        });
        RoutePlanDemo route = (RoutePlanDemo) HomeTestSupport.driver.current();
        TextView distance = route.findViewById(R.id.distance);
        HomeTestSupport.await(() -> distance.getText().toString().endsWith("千米"));
        assertEquals("125.79千米", distance.getText().toString());
        // No map app is installed here: navigating says so.
        AppDriver.press(route.findViewById(R.id.dateBtn));
        assertEquals("未安装百度地图或高德地图", ((TextView) HomeTestSupport.dialog("提示").findViewById(R.id.txtContent)).getText().toString());
        AppDriver.press(HomeTestSupport.dialog("提示").findViewById(R.id.btnConfirm));
        // Once the Baidu map app is installed, navigating offers it and hands it the route.
        android.content.pm.PackageInfo baiduMap = new android.content.pm.PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baiduMap);
        AppDriver.press(route.findViewById(R.id.dateBtn));
        HomeTestSupport.await(() -> HomeTestSupport.driver.dialog() instanceof android.app.AlertDialog);
        ListView maps = ((android.app.AlertDialog) HomeTestSupport.driver.dialog()).getListView();
        HomeTestSupport.driver.clickRow(maps, "百度地图");
        String events = HomeTestSupport.driver.events.toString();
        assertTrue(events, events.contains("dat=baidumap:"));
    }
}
