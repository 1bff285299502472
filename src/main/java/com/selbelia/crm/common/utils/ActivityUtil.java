/*
 * Builds label/value rows from a JSON array string into a LinearLayout and supplies the divider
 * views used between them. createViewPage inflates one item_customer_info row per entry. It
 * separates the rows with 1-pixel lines from drawHorizontalLine and ends with a 20-pixel
 * transparent spacer from drawTransparent.
 */
package com.selbelia.crm.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ActivityUtil {
    /**
     * resId must name a LinearLayout inside view, and every entry needs name and val, because
     * toString is called on them directly. Views are appended, so calling twice on one layout
     * doubles the rows. Three entries add 1 + 3×2 + 1 = 8 children. Returns the same view it was
     * given.
     */
    public static View createViewPage(Context context, View view, int resId, String jsonArrayStr) throws JSONException {
        LinearLayout mainLayout = (LinearLayout) view.findViewById(resId);
        List<Map<String, Object>> list = CommonUtils.getList(jsonArrayStr);
        mainLayout.addView(drawHorizontalLine(context));
        for (int i = 0; i < list.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View child = inflater.inflate(R.layout.item_customer_info, null);
            Map<String, Object> item = list.get(i);
            TextView title = (TextView) child.findViewById(R.id.title);
            title.setText(item.get("name").toString());
            TextView content = (TextView) child.findViewById(R.id.content);
            content.setText(item.get("val").toString());
            if (item.get("valid") != null) {
                // 名称id赋值进入content
                content.setId(Integer.parseInt(item.get("valid").toString()));
            }

            // When valImageId is given, valImage must also be present as an integer drawable
            // resource. Otherwise the image is set to GONE so it takes no space.
            if (item.get("valImageId") != null) {
                int valImageId = Integer.parseInt(item.get("valImageId").toString());
                int valImage = Integer.parseInt(item.get("valImage").toString());
                ImageView imageView = (ImageView) child.findViewById(R.id.imageView);
                imageView.setBackgroundResource(valImage);
                imageView.setId(valImageId);
            } else {
                ImageView imageView = (ImageView) child.findViewById(R.id.imageView);
                imageView.setVisibility(View.GONE);
            }

            mainLayout.addView(child);
            mainLayout.addView(drawHorizontalLine(context));
        }
        // 添加透明的分割条
        mainLayout.addView(drawTransparent(context, 20));
        return view;
    }

    /**
     * 绘图分割透明样式
     *
     * @return
     */
    public static View drawTransparent(Context context, int height) {
        View viewDivider = new View(context);
        viewDivider.setBackgroundResource(R.color.transparent);
        // height is in raw pixels, since LayoutParams takes pixel sizes.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        viewDivider.setLayoutParams(linearParams);
        return viewDivider;
    }

    /**
     * 绘图分割线--水平方向
     *
     * @return
     */
    public static View drawHorizontalLine(Context context) {
        View viewDivider = new View(context);
        viewDivider.setBackgroundResource(R.color.draw_line_color);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        viewDivider.setLayoutParams(linearParams);
        return viewDivider;
    }

    /**
     * 绘图分割竖线--垂直方向
     *
     * @return
     */
    public static View drawVerticalLine(Context context) {
        View viewDivider = new View(context);
        viewDivider.setBackgroundResource(R.color.draw_line_color);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        viewDivider.setLayoutParams(linearParams);
        return viewDivider;
    }


    public static String addPrefixBlack(String labelName) {
        return "  " + labelName;
    }
}
