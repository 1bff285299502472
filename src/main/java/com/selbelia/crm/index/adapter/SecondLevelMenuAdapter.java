/*
 * Shows Menu entries as rows with a name and an icon chosen from the entry's second-level key. The
 * constructor fills the icon table once. getView then reuses row views through a ViewHolder, sets
 * a default icon, and replaces it with the mapped icon when the key is known.
 */
package com.selbelia.crm.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.index.bean.Menu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondLevelMenuAdapter extends BaseAdapter {

    private Context context;

    private ViewHolder holder;
    private List<Menu> list;

    /**
     * Maps second-level keys to drawables. Two keys share ic_device_query and two share
     * ic_craete_in_shop. A key missing from this table keeps the default icon set in getView.
     */
    private final Map<String, Integer> menuIcons = new HashMap<>();

    public SecondLevelMenuAdapter(Context context, List<Menu> pListMenu) {
        // The caller's list is kept, not copied, so changes to it appear after
        // notifyDataSetChanged.
        list = pListMenu;
        this.context = context;
        initMenuIcons();
    }

    private void initMenuIcons(){
        menuIcons.put("shebeichaxun", R.drawable.ic_device_query);
        menuIcons.put("peijianjiagechaxun", R.drawable.ic_dev_price);
        menuIcons.put("peijiantihuanchaxun", R.drawable.ic_dev_replace);
        menuIcons.put("dailishangpeijiankucunchaxun", R.drawable.ic_device_query);
        menuIcons.put("shiyebupeijiankucunchaxun", R.drawable.ic_query_shop);
        menuIcons.put("peijianrukudanchaxun", R.drawable.ic_find_in_shop);
        menuIcons.put("peijianrukudanchuangjian", R.drawable.ic_craete_in_shop);
        menuIcons.put("peijianchukudanchaxun", R.drawable.ic_out_shop);
        menuIcons.put("peijianchukudanchuangjian", R.drawable.ic_craete_in_shop);
        menuIcons.put("peijiancaigouzijihua", R.drawable.ic_buy_parts);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_second_level_menu, null, false);
            holder = new ViewHolder();

            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        // This reset is needed because a recycled view still holds the previous row's icon.
        // Without it, a row with an unmapped or null key would show that icon.
        holder.imgHead.setBackgroundResource(R.drawable.icon_index_clue);
        Menu menuItem = list.get(position);
        // A null entry gets only the default icon, and the text keeps whatever the recycled view
        // last showed.
        if (menuItem != null) {
            holder.txtContent.setText(CommonUtils.getString(context, menuItem.getSecondName()));
            String key = menuItem.getSecondLevelKey();
            if(key != null) {
                Integer integer = menuIcons.get(key);
                // An unknown key returns null from the map, and the row then keeps the default
                // icon.
                if (integer != null) {
                    holder.imgHead.setBackgroundResource(integer);
                }
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView imgHead;
        private TextView txtContent;
    }
}
