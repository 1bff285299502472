package com.selbelia.glcrm.bean;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.selbelia.glcrm.adapter.ExpertAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The experts of ExpertListActivity: ExpertAdapter's rows (online ones first), narrowed by the
 * search text to those whose name or skills hold it; a tap reports the expert.
 */
public class ExpertListAdapter extends ExpertAdapter implements Filterable {
    private final List<OnlineExpertListBean.DataBean> all;
    private List<OnlineExpertListBean.DataBean> shown;
    private CharSequence query = "";

    public ExpertListAdapter(Context context) {
        this(context, new ArrayList<OnlineExpertListBean.DataBean>());
    }

    private ExpertListAdapter(Context context, List<OnlineExpertListBean.DataBean> all) {
        super(context, all);
        this.all = all;
        this.shown = all;
    }

    public void setItemClickListener(final OnItemClickListener listener) {
        super.setItemClickListener(new ExpertAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                listener.OnItemClick(shown.get(position));
            }
        });
    }

    @Override
    public void addItem(OnlineExpertListBean.DataBean item) {
        show(all);
        super.addItem(item);
        show(matching(query));
    }

    @Override
    public void refreshItem(String llUserId) {
        show(all);
        super.refreshItem(llUserId);
        show(matching(query));
    }

    private void show(List<OnlineExpertListBean.DataBean> list) {
        shown = list;
        setList(list);
    }

    private List<OnlineExpertListBean.DataBean> matching(CharSequence text) {
        if (text == null || text.length() == 0) {
            return all;
        }
        List<OnlineExpertListBean.DataBean> found = new ArrayList<>();
        for (OnlineExpertListBean.DataBean expert : all) {
            if (String.valueOf(expert.realname).contains(text) || String.valueOf(expert.userSkillTag).contains(text)) {
                found.add(expert);
            }
        }
        return found;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                results.values = matching(text);
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                query = text;
                show((List<OnlineExpertListBean.DataBean>) results.values);
            }
        };
    }

    public interface OnItemClickListener {
        void OnItemClick(OnlineExpertListBean.DataBean dataBean);
    }
}
