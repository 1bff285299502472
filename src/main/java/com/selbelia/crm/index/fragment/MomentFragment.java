package com.selbelia.crm.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.calendar.ScheduleActivity;
import com.selbelia.crm.index.adapter.PersonCenterAdapter;
import com.selbelia.crm.personal.PersonalTobeListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The personal centre tab: the user's to-do and to-read lists and schedule.
 */
public class MomentFragment extends BaseFragment {
    private static final int[] HEADS = {R.drawable.icon_index_person_center_to_do, R.drawable.icon_index_person_center_to_do,
            R.drawable.icon_index_person_center_terminkalender};
    private static final int[] CONTENTS = {R.string.daibandaiyue, R.string.daiyue, R.string.richengrili};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_moment, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.gerenzhongxin);
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < HEADS.length; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("head", HEADS[i]);
            item.put("content", getString(CONTENTS[i]));
            items.add(item);
        }
        GridView gridView = view.findViewById(R.id.gridView);
        gridView.setAdapter(new PersonCenterAdapter(getContext(), items));
        gridView.setOnItemClickListener((parent, v, position, id) -> {
            if (position == 2) {
                startActivity(new Intent(getContext(), ScheduleActivity.class));
            } else {
                startActivity(new Intent(getContext(), PersonalTobeListActivity.class)
                        .putExtra("tobeortoread", position == 0 ? "tobe" : "toread"));
            }
        });
        return view;
    }
}
