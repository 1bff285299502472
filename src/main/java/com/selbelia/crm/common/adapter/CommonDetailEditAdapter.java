/*
 * Shows a list of title and content rows with an editable content field, and reports every edit to
 * an IListHadCheckboxParent. getView binds each row's Map, then attaches a new MyTextWatcher that
 * carries that row's position. The watcher's afterTextChanged calls listEdittextClick with the
 * position, the stored fragmentId and the new text. The holder keeps the current watcher so that a
 * reused view can drop it before it is bound again.
 */
package com.selbelia.crm.common.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;

import java.util.List;
import java.util.Map;

/**
 * 数据编辑adapter
 */
public class CommonDetailEditAdapter extends ArrayAdapter<Map>
{
    private ViewHolder holder;

    private IListHadCheckboxParent parent;

    private int fragmentId;

    /**
     * The same fragmentId goes to ArrayAdapter as its resource and is also sent back to the parent
     * with each edit. getView inflates its own layout, so ArrayAdapter never uses that resource to
     * build the rows.
     */
    public CommonDetailEditAdapter(Context context, int fragmentId, List objects, IListHadCheckboxParent parent)
    {
        super(context, fragmentId, objects);
        this.parent = parent;
        this.fragmentId = fragmentId;
    }

    class MyTextWatcher implements TextWatcher
    {
        private int pos;

        private ViewHolder mHolder;

        public MyTextWatcher(ViewHolder holder, int pos)
        {
            this.mHolder = holder;
            this.pos = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            //将编辑内容更新到集合
            parent.listEdittextClick(pos, fragmentId, s.toString());

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_common_edit_table, null, false);
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (EditText) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // 复用的视图先移除旧监听，避免写入旧位置
        if (holder.watcher != null)
        {
            holder.content.removeTextChangedListener(holder.watcher);
        }

        // Each item must have both "title" and "content" keys, because toString is called on their
        // values. setText runs while no watcher is attached, so filling the field is not reported
        // as an edit.
        Map map = getItem(position);
        holder.title.setText(map.get("title").toString());
        holder.content.setText(map.get("content").toString());

        holder.watcher = new CommonDetailEditAdapter.MyTextWatcher(holder, position);
        holder.content.addTextChangedListener(holder.watcher);

        return convertView;
    }

    class ViewHolder
    {
        private TextView title;

        private EditText content;

        private TextWatcher watcher;
    }
}
