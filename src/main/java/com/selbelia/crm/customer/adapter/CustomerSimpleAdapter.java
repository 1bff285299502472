/*
 * Binds editable contact rows from a list of maps through SimpleAdapter and writes the user's
 * edits back into those same maps. getView attaches a ViewHolder and one MyTextWatcher per text
 * field only when a view is first inflated. On every bind it retags the holder with the current
 * position, rewires the picker and long-press listeners for that position, and then lets
 * SimpleAdapter copy the map values into the views. Picker clicks start ArrayDictActivity from the
 * hosting BastActivity with request codes 999, 998 and 997. Long presses report the row index to
 * the IListHadCheckboxParent.
 */
package com.selbelia.crm.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerSimpleAdapter extends SimpleAdapter {

    /**
     * This is the same list object given to SimpleAdapter. The watchers write edits into its maps
     * by row index, and setListData replaces its contents in place, so the reference itself never
     * changes.
     */
    List<Map<String, Object>> mdata = null;

    public class ViewHolder {

        EditText lxrxm;

        EditText lxrsj;

        EditText lxrgxlx;

        TextView lxrxb;

        TextView lxrgj;

        EditText lxryx;

        EditText lxrgddh;

        LinearLayout valLinearLayout;

        LinearLayout lxrxbLinearLayout;

        LinearLayout lxrzwLinearLayout;

        LinearLayout Internalpersoncontactitem;

        LinearLayout personcontactitem;

        LinearLayout companyInternalcontactitem;

        LinearLayout companycontactitem;

        /**
         * Holds the row index the holder's views currently show. It is reset on every bind because
         * recycled views move between positions, and MyTextWatcher reads it to choose which map to
         * update.
         */
        int tag;

        public void setTag(int position) {
            tag = position;
        }

        public int getTag() {
            return tag;
        }
    }

    private Context context;

    /**
     * Receives the row index, as a string, when any contact container in a row is long-pressed.
     */
    private IListHadCheckboxParent mparent;

    public CustomerSimpleAdapter(Context context, List<Map<String, Object>> data, int resource,
            String[] from, int[] to, IListHadCheckboxParent mparent) {
        super(context, data, resource, from, to);
        this.context = context;
        mdata = data;
        this.mparent = mparent;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // With a null convertView, SimpleAdapter inflates the row layout, so the views can be
            // looked up before any listener is attached.
            convertView = super.getView(position, convertView, parent);
            holder = new ViewHolder();

            holder.setTag(position);

            holder.lxrxm = (EditText) convertView.findViewById(R.id.lxrxm);

            holder.lxrsj = (EditText) convertView.findViewById(R.id.lxrsj);

            holder.lxrgxlx = (EditText) convertView.findViewById(R.id.lxrgxlx);

            holder.lxrxb = (TextView) convertView.findViewById(R.id.lxrxb);

            holder.lxrgj = (TextView) convertView.findViewById(R.id.lxrgj);

            holder.lxryx = (EditText) convertView.findViewById(R.id.lxryx);

            holder.lxrgddh = (EditText) convertView.findViewById(R.id.lxrgddh);

            holder.valLinearLayout = (LinearLayout) convertView.findViewById(R.id.valLinearLayout);

            holder.lxrxbLinearLayout = (LinearLayout) convertView
                    .findViewById(R.id.lxrxbLinearLayout);

            holder.lxrzwLinearLayout = (LinearLayout) convertView
                    .findViewById(R.id.lxrzwLinearLayout);

            holder.Internalpersoncontactitem = (LinearLayout) convertView
                    .findViewById(R.id.internalpersoncontact);
            holder.personcontactitem = (LinearLayout) convertView.findViewById(R.id.personcontact);
            holder.companyInternalcontactitem = (LinearLayout) convertView
                    .findViewById(R.id.internalcompanycontact);
            holder.companycontactitem = (LinearLayout) convertView
                    .findViewById(R.id.companycontact);

            // 添加监听更改
            if (holder.lxrxm != null) {
                // Watchers are added only at inflation, because adding them again on every reuse
                // would stack duplicates. Each watcher keeps this holder, so it writes to whatever
                // position the holder carries when an edit happens, not to the position it was
                // created for.
                holder.lxrxm.addTextChangedListener(new MyTextWatcher(this, "lxrxm", holder));
            }

            if (holder.lxrsj != null) {
                holder.lxrsj.addTextChangedListener(new MyTextWatcher(this, "lxrsj", holder));
            }

            if (holder.lxrgxlx != null) {
                holder.lxrgxlx.addTextChangedListener(new MyTextWatcher(this, "lxrgxlx", holder));
            }

            if (holder.lxrxb != null) {
                // lxrxb and lxrgj are plain TextViews. Their watchers fire when their text is set,
                // as happens during binding.
                holder.lxrxb.addTextChangedListener(new MyTextWatcher(this, "lxrxb", holder));
            }

            if (holder.lxrgj != null) {
                holder.lxrgj.addTextChangedListener(new MyTextWatcher(this, "lxrgj", holder));
            }

            if (holder.lxryx != null) {
                holder.lxryx.addTextChangedListener(new MyTextWatcher(this, "lxryx", holder));
            }

            if (holder.lxrgddh != null) {
                holder.lxrgddh.addTextChangedListener(new MyTextWatcher(this, "lxrgddh", holder));
            }

            // Stores the holder on the view so a recycled view can find its holder and watchers
            // again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

            // The retag must happen before the final super.getView call. That call sets the new
            // row's text, which fires the watchers. If the old index were still tagged, the row's
            // values would be written into the previous position's map.
            holder.setTag(position);
        }

        if (holder.valLinearLayout != null) {
            // All three picker listeners are replaced on every bind so the captured position
            // matches the current row. The context must be a BastActivity, because the click casts
            // it to start the picker.
            holder.valLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ArrayDictActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("type", "country");
                    // The title is passed as a string resource id (an int), not as resolved text.
                    intent.putExtra("title", R.string.xuanzeguojia);
                    ((BastActivity) context).startActivityForResult(intent, 999);
                }
            });
        }

        if (holder.lxrxbLinearLayout != null) {
            holder.lxrxbLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ArrayDictActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("type", "gender");
                    intent.putExtra("title", R.string.xingbie);
                    ((BastActivity) context).startActivityForResult(intent, 998);
                }
            });
        }

        if (holder.lxrzwLinearLayout != null) {
            holder.lxrzwLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ArrayDictActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("type", "item_jober");
                    intent.putExtra("title", R.string.zhiwu);
                    ((BastActivity) context).startActivityForResult(intent, 997);
                }
            });
        }

        if (holder.Internalpersoncontactitem != null) {
            // Returning true from a long press consumes the event. All four contact containers
            // report the same row index.
            holder.Internalpersoncontactitem.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mparent.listBtnClick(String.valueOf(position));
                    return true;
                }
            });
        }
        if (holder.personcontactitem != null) {
            holder.personcontactitem.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mparent.listBtnClick(String.valueOf(position));
                    return true;
                }
            });
        }
        if (holder.companyInternalcontactitem != null) {
            holder.companyInternalcontactitem.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mparent.listBtnClick(String.valueOf(position));
                    return true;
                }
            });
        }
        if (holder.companycontactitem != null) {
            holder.companycontactitem.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mparent.listBtnClick(String.valueOf(position));
                    return true;
                }
            });
        }
        // SimpleAdapter now copies each map value into its from/to view. For a newly inflated row,
        // super.getView therefore runs twice: once to inflate and once here to bind with the
        // listeners in place.
        return super.getView(position, convertView, parent);
    }

    /**
     * Puts the rows into the list given to the constructor, which SimpleAdapter counts and binds
     * from and the watchers write into, and rebinds the rows.
     */
    public void setListData(List<Map<String, Object>> list) {
        // The copy is taken before clear. If the caller passes mdata itself, clear would otherwise
        // empty the source before addAll, leaving zero rows.
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(list);
        this.mdata.clear();
        this.mdata.addAll(rows);
        // Tells the list to rebind every visible row from the replaced contents.
        notifyDataSetChanged();
    }
}
