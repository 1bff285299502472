/*
 * Drives the service order list screen and adds a drop list for filtering by order type. Tab
 * titles come from service_tab_title, and each tab is a NewOrderListFragment carrying position,
 * type and device id. The drop adapter shows ORDER_TYPE_DES labels and reports row taps through
 * IOnItemClick. itemClick maps a row position back to a type code on the current page's fragment.
 */
package com.selbelia.crm.order.searchorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.gorder.base.utils.FragmentUtils;
import com.selbelia.crm.gorder.base.utils.MapBuildUtils;
import com.selbelia.crm.gorder.interf.ISearchListener;
import com.selbelia.crm.order.IOnItemClick;
import com.selbelia.crm.order.fragment.NewOrderListFragment;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;

import java.util.List;

//服务工单列表
public class ServiceOrder extends BaseSearchOrder {
    /**
     * Each entry is a "code,label" pair; entry 0 is the added ",全部" with an empty code.
     */
    String[] ORDER_TYPE_DES;

    public ServiceOrder(int type, String deviceId) {
        super(type, deviceId);

        // One slot longer than the source so the extra entry sits first; a source of 3 types gives
        // 4 rows, row 2 holding source entry 1.
        ORDER_TYPE_DES = new String[OrderStatusUtils.ORDER_TYPE_DES.length + 1];
        ORDER_TYPE_DES[0] = ",全部";
        System.arraycopy(OrderStatusUtils.ORDER_TYPE_DES, 0, ORDER_TYPE_DES,
                1, OrderStatusUtils.ORDER_TYPE_DES.length);
    }

    @Override
    public String[] getTitleArr() {
        return ApplicationUtils.getCurApplication().getResources().getStringArray(R.array.service_tab_title);
    }

    @Override
    public Fragment addFragmentByTabTitleArr(int position, String title) {
        return FragmentUtils.newInstance(MapBuildUtils.getInstance()
                .put("INDEX", position)
                .put("TYPE", mType)
                .put("DEVICE_ID", mDeviceId), NewOrderListFragment.class);
    }

    @Override
    public void onPageSelected(List<Fragment> fragList,String searchText,int viewPagePosition) {//分页都发出刷新
        if (fragList != null && fragList.size() > viewPagePosition
                && fragList.get(viewPagePosition) != null
                && fragList.get(viewPagePosition) instanceof ISearchListener) {
            ((ISearchListener) fragList.get(viewPagePosition)).setSearchKey(searchText);
        }
    }

    /**
     * Passes the code before the comma, so position 0 passes the empty text of ",全部". Expects the
     * page fragment to be a NewOrderListFragment and dropPosition to index ORDER_TYPE_DES.
     */
    @Override
    public void itemClick(List<Fragment> fragList,int viewPagePosition,int dropPosition) {
        ((NewOrderListFragment) fragList.get(viewPagePosition)).searchByType(ORDER_TYPE_DES[dropPosition].split(",")[0]);
    }

    @Override
    public RecyclerView.Adapter getDropAdapter(final IOnItemClick onItemClick) {
        return new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_type_list, parent, false), onItemClick);
            }

            // Rows show the label, the text after the comma.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_title))
                        .setText(ORDER_TYPE_DES[position].split(",")[1]);
            }

            @Override
            public int getItemCount() {
                // One row per entry including 全部, so row positions equal ORDER_TYPE_DES indexes.
                return ORDER_TYPE_DES.length;
            }
        };
    }


    @Override
    public boolean needDropList() {
        return true;
    }

    /**
     * One drop row; taps on its ll_content view go to the shared IOnItemClick.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        IOnItemClick itemClick;

        public ViewHolder(View itemView, IOnItemClick itemClick) {
            super(itemView);
            this.itemClick = itemClick;
            UIUtils.setOnClickListener(this, itemView, R.id.ll_content);
        }

        @Override
        public void onClick(View v) {
            if (itemClick != null) {
                // The adapter position is the same index itemClick later reads.
                itemClick.onItemClick(getAdapterPosition());
            }
        }
    }
}
