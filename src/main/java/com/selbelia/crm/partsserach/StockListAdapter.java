/*
 * Binds each stock row map to the item_parts_replace_list layout, filling its six caption/value
 * pairs according to the list flag given at construction. The rows are maps whose camel-case keys
 * (DlsSybDesc, LgortDes, Menge, Unit, ZorgTxt, Zprice, Lgpla) StocklistActivity fills from the
 * service response. Each value passes through CommonUtils.To_String before display. Two flag
 * values share the first branch, which splits again on which of the two it is. Any other flag
 * takes the last branch, whose output also depends on SanyCrmApplication.isInternal().
 */
package com.selbelia.crm.partsserach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

public class StockListAdapter extends ArrayAdapter<Map>
{

    /**
     * Compared with fixed strings on every getView call, so it must not be null. StocklistActivity
     * passes its own activityFlag extra here.
     */
    private String mlistviewflag;
    private Context mContext;

    public StockListAdapter(Context context, int resource, List objects, String listviewflag)
    {
        super(context, resource, objects);
        mlistviewflag = listviewflag;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View rowview;

        // The map at this position in the list handed to the constructor; for StocklistActivity
        // that is its own list, refilled in place.
        Map tempmap = getItem(position);

        // Both of these flags put the DlsSybDesc and LgortDes values in the first two pairs; only
        // the later pairs differ between them.
        if (mlistviewflag.equals("dailishangpeijiankucunchaxun") || mlistviewflag.equals("kuadailishangkucunchaxun"))
        {

            // A recycled row is reused as is, so every text or visibility it shows comes from
            // whatever this call sets on it.
            if (convertView == null)
            {

                // Inflated with a null parent, so layout parameters from the row's root are not
                // applied against the ListView.
                rowview = LayoutInflater.from(getContext()).inflate(R.layout.item_parts_replace_list, null);
            } else
            {
                rowview = convertView;
            }

            ((TextView) rowview.findViewById(R.id.textview1)).setText(mContext.getResources().getString(R.string.dailishang_list));
            ((TextView) rowview.findViewById(R.id.replaceCode)).setText(CommonUtils.To_String(tempmap.get("DlsSybDesc")));
            ((TextView) rowview.findViewById(R.id.textview2)).setText(mContext.getResources().getString(R.string.kucundidian));
            ((TextView) rowview.findViewById(R.id.name)).setText(CommonUtils.To_String(tempmap.get("LgortDes")));

            // This flag fills all six pairs, with Lgpla in the third. The quantity joins Menge and
            // Unit with two spaces, so "5.000" and "PC" display as "5.000  PC".
            if (mlistviewflag.equals("dailishangpeijiankucunchaxun"))
            {
                ((TextView) rowview.findViewById(R.id.textview3)).setText(mContext.getResources().getString(R.string.cangwei));
                ((TextView) rowview.findViewById(R.id.replacebili)).setText(CommonUtils.To_String(tempmap.get("Lgpla")));
                ((TextView) rowview.findViewById(R.id.textview4)).setText(mContext.getResources().getString(R.string.shuliang_list));
                ((TextView) rowview.findViewById(R.id.replacezu)).setText(CommonUtils.To_String(tempmap.get("Menge"))+"  "+CommonUtils.To_String(tempmap.get("Unit")));
                ((TextView) rowview.findViewById(R.id.textview5)).setText(mContext.getResources().getString(R.string.xiaoshouzuzhi_title));
                ((TextView) rowview.findViewById(R.id.replacereason)).setText(CommonUtils.To_String(tempmap.get("ZorgTxt")));
                ((TextView) rowview.findViewById(R.id.textview6)).setText(mContext.getResources().getString(R.string.jiage));
                ((TextView) rowview.findViewById(R.id.salegroup)).setText(CommonUtils.To_String(tempmap.get("Zprice")));
            } else
            {

                ((TextView) rowview.findViewById(R.id.textview3)).setText(mContext.getResources().getString(R.string.shuliang_list));
                ((TextView) rowview.findViewById(R.id.replacebili)).setText(CommonUtils.To_String(tempmap.get("Menge"))+"  "+CommonUtils.To_String(tempmap.get("Unit")));
                ((TextView) rowview.findViewById(R.id.textview4)).setText(mContext.getResources().getString(R.string.xiaoshouzuzhi_title));
                ((TextView) rowview.findViewById(R.id.replacezu)).setText(CommonUtils.To_String(tempmap.get("ZorgTxt")));
                ((TextView) rowview.findViewById(R.id.textview5)).setText(mContext.getResources().getString(R.string.jiage));
                ((TextView) rowview.findViewById(R.id.replacereason)).setText(CommonUtils.To_String(tempmap.get("Zprice")));
                ((TextView) rowview.findViewById(R.id.textview6)).setVisibility(View.GONE);
                ((TextView) rowview.findViewById(R.id.salegroup)).setVisibility(View.GONE);
            }
        } else
        {

            // Any flag other than the two above lands here, including shiyebupeijiankucunchaxun
            // and a flag with an unexpected value.
            if (convertView == null)
            {

                rowview = LayoutInflater.from(getContext()).inflate(R.layout.item_parts_replace_list, null);
            } else
            {
                rowview = convertView;
            }

            ((TextView) rowview.findViewById(R.id.textview1)).setText(mContext.getResources().getString(R.string.shiyebu_list));
            ((TextView) rowview.findViewById(R.id.replaceCode)).setText(CommonUtils.To_String(tempmap.get("DlsSybDesc")));
            // Only in this case are the LgortDes and ZorgTxt pairs shown; otherwise those four
            // views are hidden.
            if (SanyCrmApplication.isInternal())
            {
                ((TextView) rowview.findViewById(R.id.textview2)).setText(mContext.getResources().getString(R.string.kucundidian));
                ((TextView) rowview.findViewById(R.id.name)).setText(CommonUtils.To_String(tempmap.get("LgortDes")));
                ((TextView) rowview.findViewById(R.id.textview4)).setText(mContext.getResources().getString(R.string.xiaoshouzuzhi_title));
                ((TextView) rowview.findViewById(R.id.replacezu)).setText(CommonUtils.To_String(tempmap.get("ZorgTxt")));
            }else
            {
                ((TextView) rowview.findViewById(R.id.textview2)).setVisibility(View.GONE);
                ((TextView) rowview.findViewById(R.id.name)).setVisibility(View.GONE);
                ((TextView) rowview.findViewById(R.id.textview4)).setVisibility(View.GONE);
                ((TextView) rowview.findViewById(R.id.replacezu)).setVisibility(View.GONE);
            }

            ((TextView) rowview.findViewById(R.id.textview3)).setText(mContext.getResources().getString(R.string.shuliang_list));
            ((TextView) rowview.findViewById(R.id.replacebili)).setText(CommonUtils.To_String(tempmap.get("Menge"))+"  "+CommonUtils.To_String(tempmap.get("Unit")));
            ((TextView) rowview.findViewById(R.id.textview5)).setText(mContext.getResources().getString(R.string.jiage));
            ((TextView) rowview.findViewById(R.id.replacereason)).setText(CommonUtils.To_String(tempmap.get("Zprice")));
            ((TextView) rowview.findViewById(R.id.textview6)).setVisibility(View.GONE);
            ((TextView) rowview.findViewById(R.id.salegroup)).setVisibility(View.GONE);

        }

        // Every branch sets rowview, either from convertView or from a fresh inflate, before it is
        // returned.
        return rowview;
    }
}
