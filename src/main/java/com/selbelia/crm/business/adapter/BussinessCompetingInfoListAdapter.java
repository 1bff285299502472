/*
 * Binds a list of competitor rows, each a map, to editable row views. In editing modes it writes
 * user edits back into the row's map and marks the row as changed. The ViewHolder's tag is reset
 * to the current position on every bind, so listeners created once per inflated view always write
 * to the row now shown. A long press hands the row position to the host, and the dropdown rows
 * open ArrayDictActivity for a result on the host activity. The host context must implement
 * IBusinessItemParent, and it must be BussinessInfoActivity in "bussiness" mode or
 * CompetitiveActivity otherwise.
 */
package com.selbelia.crm.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.business.BussinessInfoActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.visit.CompetitiveActivity;

import java.util.List;
import java.util.Map;

/**
 * 机会点详情中竞品列表数据适配器
 */
public class BussinessCompetingInfoListAdapter extends SimpleAdapter {
  // 当前调用的页面
  private String strActivityFlag;
  /**
   * Used both to start the dropdown activity and, once cast, to call startActivityForResult on the
   * host.
   */
  private Context context;
  // 列表数据
  private List<Map<String, Object>> list;
  // 列表表头
  private String[] from;
  // 列表数据展示对应的控件ID
  private int[] to;
  // 产品删除接口回调
  private IBusinessItemParent listParent;

  /**
   * In any mode other than "visitview", from must have at least 11 entries, because indexes 2 to 8
   * and 10 are read as map keys when the listeners are built.
   */
  public BussinessCompetingInfoListAdapter(Context context, String strActivityFlag,
      List<Map<String, Object>> data, int resource, String[] from, int[] to) {
    // list is kept as the same reference passed to super, so the values the listeners write into a
    // row's map are the data the base adapter binds from.
    super(context, data, resource, from, to);
    this.context = context;
    list = data;
    this.from = from;
    this.strActivityFlag = strActivityFlag;
    this.to = to;
    // Fails with ClassCastException at construction if the context does not implement
    // IBusinessItemParent.
    listParent = (IBusinessItemParent) context;
  }

  /**
   * 适配器获取页面数据、样式
   * 
   * @param position
   *            当前数据位置
   * @param convertView
   *            展示view
   * @param parent
   *            展示view 的父类
   * @return 返回 view
   */
  public View getView(final int position, View convertView, ViewGroup parent) {
    View view;

    final ViewHolder holder;

    // Listeners are attached only when a row view is first inflated; a recycled view keeps its
    // listeners and only gets a new position tag.
    if (convertView == null) {
      view = super.getView(position, convertView, parent);
      holder = new ViewHolder();

      // Every listener reads this tag when it fires, rather than capturing position, so the row it
      // targets follows view reuse.
      holder.setTag(position);

      holder.layoutCompetingInfoList =
          (LinearLayout) view.findViewById(R.id.layoutCompetingInfoList);

      holder.layoutPayMethod = (LinearLayout) view.findViewById(R.id.layoutEditCompetingPayMethod);

      holder.layoutSuccessReason = (LinearLayout) view.findViewById(R.id.layoutSuccessReason);

      holder.layoutDeal = (LinearLayout) view.findViewById(R.id.layoutDeal);

      holder.layoutEditBrand = (LinearLayout) view.findViewById(R.id.layoutEditBrand);

      holder.txtEditBrand = (TextView) view.findViewById(R.id.txtEditBrand);

      holder.productNumber = (TextView) view.findViewById(R.id.productNumber);

      holder.editProductGroup = (EditText) view.findViewById(R.id.editProductGroup);

      holder.editCompetingProductModel =
          (EditText) view.findViewById(R.id.editCompetingProductModel);

      holder.editConfig = (EditText) view.findViewById(R.id.editConfig);

      holder.editCompetingCount = (EditText) view.findViewById(R.id.editCompetingCount);

      holder.editCompetingPrice = (EditText) view.findViewById(R.id.editCompetingPrice);

      holder.editProductSpecifications =
          (EditText) view.findViewById(R.id.editProductSpecifications);

      holder.editRemarks = (EditText) view.findViewById(R.id.editRemarks);

      holder.editCompetingPreferentialPolicy =
          (EditText) view.findViewById(R.id.editCompetingPreferentialPolicy);

      holder.txtEditCompetingPayMethod = (TextView) view.findViewById(R.id.txtEditCompetingPayMethod);

      // 若当前点击查看详情的按钮则文本框设置为不可编辑状态
      if ("visitview".equals(strActivityFlag)) {
        // In view mode no focus or text listeners are attached, so nothing is written back to the
        // list.
        holder.editProductGroup.setEnabled(false);
        holder.editCompetingProductModel.setEnabled(false);
        holder.editProductSpecifications.setEnabled(false);
        holder.editConfig.setEnabled(false);
        holder.editRemarks.setEnabled(false);
        holder.editCompetingCount.setEnabled(false);
        holder.editCompetingPrice.setEnabled(false);
        holder.editCompetingPreferentialPolicy.setEnabled(false);
      } else {
        /**
         * 设置输入框焦点改变事件，当为标记为数据做了修改
         */
        class MyOnFocusChange implements View.OnFocusChangeListener {
          private String targetTitle;

          public MyOnFocusChange(String targetTitle) {
            this.targetTitle = targetTitle;
          }

          /**
           * Fires both when a field gains focus and when it loses it. Text fields mark the row on
           * either event, while count and price act only on loss of focus.
           */
          public void onFocusChange(View v, boolean hasFocus) {
            // 获取当前tag数据
            int iPos = holder.getTag();

            // A field is identified by comparing its key with entries of from. If two entries were
            // equal, the first matching branch would win.
            if (targetTitle.equals(from[2])) {

              // 竞品品组
              modifyStatus(iPos);

            } else if (targetTitle.equals(from[3])) {

              // 竞品机型或型号
              modifyStatus(iPos);

            } else if (targetTitle.equals(from[6])) {

              // 备注
              modifyStatus(iPos);

            } else if (targetTitle.equals(from[4])) {

              // 规格
              modifyStatus(iPos);
            } else if (targetTitle.equals(from[5])) {
              // 配套
              modifyStatus(iPos);

            } else if (targetTitle.equals(from[7])) {

              // 数量
              if (!hasFocus) {
                // 竞品数量
            	  
                String strNumber = CommonUtils.To_String(holder.editCompetingCount.getText());
                // Separators already in the text are removed before reformatting, so a value that
                // was formatted once, such as "1,234", is passed as "1234".
                strNumber = strNumber.replace(",", "");
              	// setText runs this field's MyTextWatcher.afterTextChanged, so the reformatted
              	// string, not the raw input, is what ends up in the row's map.
              	holder.editCompetingCount.setText(CommonUtils.fmtMicrometerInt(strNumber));
                modifyStatus(iPos);
              }

            } else if (targetTitle.equals(from[8])) {

              // 竞品价格
              if (!hasFocus) {

                // Same rule as count, except that fmtMicrometer is used, so the price keeps the
                // decimal handling of that formatter.
                String strNumber = CommonUtils.To_String(holder.editCompetingPrice.getText());
                strNumber = strNumber.replace(",", "");
                // 千分位
                holder.editCompetingPrice.setText(CommonUtils.fmtMicrometer(strNumber));
                modifyStatus(iPos);
              }
            } else if (targetTitle.equals(from[10])) {
              // 优惠政策
              modifyStatus(iPos);
            }
          }
        }

        // 竞品品组焦点事件
        holder.editProductGroup.setOnFocusChangeListener(new MyOnFocusChange(from[2]));

        // 竞品机型或型号焦点事件
        holder.editCompetingProductModel
            .setOnFocusChangeListener(new MyOnFocusChange(from[3]));

        // 配套焦点事件
        holder.editConfig
            .setOnFocusChangeListener(new MyOnFocusChange(from[5]));

        // 竞品数量
        holder.editCompetingCount.setOnFocusChangeListener(new MyOnFocusChange(from[7]));

        // 竞品价格
        holder.editCompetingPrice.setOnFocusChangeListener(new MyOnFocusChange(from[8]));

        // 优惠政策
        holder.editCompetingPreferentialPolicy.setOnFocusChangeListener(
            new MyOnFocusChange(from[10]));

        // 规格焦点事件
        holder.editProductSpecifications.setOnFocusChangeListener(new MyOnFocusChange(
            from[4]));

        // 备注焦点事件
        holder.editRemarks.setOnFocusChangeListener(new MyOnFocusChange(from[6]));

        /**
         * 监听输入框中内容改变事件，内容改变前标记数据已修改，内容改变后写入list
         */
        class MyTextWatcher implements TextWatcher {
          // 当前文本框对应的表头名称
          private String title;

          /**
           * The key in the row map that this watcher writes to; it is also one of the entries of
           * from.
           */
          public MyTextWatcher(String title) {
            this.title = title;
          }

          /**
           * Marks the row only when the change does not start at offset 0, and only for group,
           * model and config. An edit at the start of the text, such as the first character typed
           * into an empty field, is covered by the focus listener instead.
           */
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            if (start > 0) {

              // 竞品品组
              if (title.equals(from[2])) {
                // 获取当前tag数据
                int iPos = holder.getTag();
                modifyStatus(iPos);
              }

              // 竞品机型或型号
              if (title.equals(from[3])) {

                // 获取当前tag数据
                int iPos = holder.getTag();
                modifyStatus(iPos);
              }

              // 配套
              if (title.equals(from[5])) {

                // 获取当前tag数据
                int iPos = holder.getTag();
                modifyStatus(iPos);
              }
            }
          }

          /**
           * Left empty on purpose: the row is marked in beforeTextChanged and the value is saved
           * in afterTextChanged.
           */
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          /**
           * 内容变化后，去除千分符在进行规整
           */
          public void afterTextChanged(Editable s) {

            String strCount = "";
            String strNumber = "";
            // Empty text is written too, so clearing a field also clears its value in the row's
            // map.
            {

              // 获取当前tag数据
              int iPos = holder.getTag();

              // The value is read back from the holder's EditText rather than from s; both hold
              // the same field's text. The watcher writes the value but does not call
              // modifyStatus.
              if (title.equals(from[2])) {
                // 竞品品组
                list.get(iPos).put(title, CommonUtils.To_String(holder.editProductGroup.getText()));

              } else if (title.equals(from[3])) {
                // 竞品机型型号
                list.get(iPos).put(title,
                    CommonUtils.To_String(holder.editCompetingProductModel.getText()));
              } else if (title.equals(from[5])) {
                // 配套
                list.get(iPos).put(title,
                    CommonUtils.To_String(holder.editConfig.getText()));

              } else if (title.equals(from[7])) {

                // 竞品数量
                list.get(iPos).put(title,
                    CommonUtils.To_String(holder.editCompetingCount.getText()));

              } else if (title.equals(from[8])) {

                // 竞品价格
                list.get(iPos).put(title,
                    CommonUtils.To_String(holder.editCompetingPrice.getText()));

              } else if (title.equals(from[10])) {

                // 优惠政策
                list.get(iPos).put(
                    title,
                    CommonUtils.To_String(holder.editCompetingPreferentialPolicy.getText()));

              } else if (title.equals(from[4])) {
                // 竞品规格
                list.get(iPos).put(title,
                    CommonUtils.To_String(holder.editProductSpecifications.getText()));

              } else if (title.equals(from[6])) {

                // 备注
                list.get(iPos).put(title, CommonUtils.To_String(holder.editRemarks.getText()));
              }

              // 价格
              strNumber = CommonUtils.To_String(holder.editCompetingPrice.getText());
              strNumber = strNumber.replace(",", "");

              // 数量
              strCount = CommonUtils.To_String(holder.editCompetingCount.getText());
              strCount = strCount.replace(",", "");

            }
          }
        }

        // The base adapter's binding sets the text of each mapped field, which also runs these
        // watchers. When a recycled view is rebound, the new row's values are written back into
        // that same row, because the tag was updated first.
        holder.editProductGroup.addTextChangedListener(new MyTextWatcher(from[2]));
        holder.editCompetingProductModel.addTextChangedListener(new MyTextWatcher(from[3]));

        holder.editProductSpecifications.addTextChangedListener(new MyTextWatcher(from[4]));

        holder.editConfig.addTextChangedListener(new MyTextWatcher(from[5]));

        holder.editRemarks.addTextChangedListener(new MyTextWatcher(from[6]));

        holder.editCompetingCount.addTextChangedListener(new MyTextWatcher(from[7]));

        holder.editCompetingPrice.addTextChangedListener(new MyTextWatcher(from[8]));

        holder.editCompetingPreferentialPolicy
            .addTextChangedListener(new MyTextWatcher(from[10]));

      }
      // The holder is stored on the view so that later calls with this convertView can find it.
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ViewHolder) view.getTag();
      // Must happen before the rebinding at the end of this method, or the watchers fired by
      // setText would write into the previous row.
      holder.setTag(position);
    }

    // 长按当前选择数据，进行删除处理
    holder.layoutCompetingInfoList.setOnLongClickListener(new View.OnLongClickListener() {

      // A new listener is set on every bind, so it captures the position of the row now shown.
      public boolean onLongClick(View v) {
        // In view mode the press is still consumed by returning true, but no delete callback is
        // made.
        if (!"visitview".equals(strActivityFlag)) {
          // 长按事件执行完成后要清空各个数据的焦点，防止数据误操作

          // 竞品品组
          holder.editProductGroup.clearFocus();

          // 竞品机型或型号
          holder.editCompetingProductModel.clearFocus();

          // 配套
          holder.editConfig.clearFocus();

          // 竞品数量
          holder.editCompetingCount.clearFocus();

          // 竞品价格
          holder.editCompetingPrice.clearFocus();

          // 竞品优惠政策
          holder.editCompetingPreferentialPolicy.clearFocus();

          // 竞品规格
          holder.editProductSpecifications.clearFocus();

          // 备注
          holder.editRemarks.clearFocus();

          // Clearing focus first runs the focus listeners with hasFocus false, so pending count or
          // price text is reformatted and saved before the host acts on this position.
          listParent.onProductItemLongClick(position);

        }

        return true;
      }
    });

    // New OnDropClick objects are created on each bind so that each carries the current position;
    // in view mode the dropdown rows are left without these listeners.
    if (!"visitview".equals(strActivityFlag)) {

      // 品牌
      holder.layoutEditBrand
          .setOnClickListener(new OnDropClick(position));

      // 付款方式
      holder.layoutPayMethod
          .setOnClickListener(new OnDropClick(position));

      // 成功原因
      holder.layoutSuccessReason
          .setOnClickListener(new OnDropClick(position));

      // 是否成交
      holder.layoutDeal.setOnClickListener(new OnDropClick(position));

    }

    // Passing the prepared view as convertView makes the base adapter fill it from the row map
    // instead of inflating a new view.
    return super.getView(position, view, parent);
  }

  /**
   * 标记内容是否修改状态
   * 
   * @param pos
   *            实际数据位置
   */

  public void modifyStatus(int pos) {
    // Any exception, such as a position outside the list, is printed and swallowed, so the edit
    // simply goes unmarked.
    try {
      if ("bussiness".equals(strActivityFlag)) {
        if (!"I".equals(CommonUtils.To_String(list.get(pos).get("Flag_jingpin")))) {

          list.get(pos).put("Flag_jingpin", "U");
        }

      } else {
        if (!"A".equals(CommonUtils.To_String(list.get(pos).get("flag")))) {

          list.get(pos).put("flag", "B");
        };

      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 下拉选择点击事件
   */
  class OnDropClick implements View.OnClickListener {

    /**
     * Row index sent as the "position" extra, so the result can be applied to the right map.
     */
    private int pos;

    public OnDropClick(int pos) {
      this.pos = pos;
    }

    /**
     * Picks the dictionary by the id of the clicked layout. The result returns to the host
     * activity under the request code set in the case that matched.
     */
    public void onClick(View v) {

      Intent intent;
      switch (v.getId()) {

        // 品牌
        case R.id.layoutEditBrand:
          intent = new Intent();
          // "type" names the dictionary to show and "title" carries a string resource id, not
          // text.
          intent.setClass(context, ArrayDictActivity.class);
          // 下拉框文件名称
          intent.putExtra("type", "competitor_brand");
          // 下拉框标题
          intent.putExtra("title", R.string.pinpai);
          // 当前所点击的索引值
          intent.putExtra("position", pos);

          // 打开下拉选择页面
          if ("bussiness".equals(strActivityFlag)) {
            ((BussinessInfoActivity) context).startActivityForResult(intent, CommonConstant.BUSSINESS_COMPETING_BRAND);
          } else {
            ((CompetitiveActivity) context).startActivityForResult(intent, CommonConstant.BUSSINESS_COMPETING_BRAND);
          }

          // Brand and pay method work in both modes: the cast is to BussinessInfoActivity for
          // "bussiness" and to CompetitiveActivity for any other mode.
          break;

        // 付款方式
        case R.id.layoutEditCompetingPayMethod:

          intent = new Intent();
          intent.setClass(context, ArrayDictActivity.class);
          // 下拉框文件名称
          intent.putExtra("type", "payment_mode");
          // 下拉框标题
          intent.putExtra("title", R.string.fukuanfangshi);
          // 当前所点击的索引值
          intent.putExtra("position", pos);

          // 打开下拉选择页面
          if ("bussiness".equals(strActivityFlag)) {
            ((BussinessInfoActivity) context).startActivityForResult(intent, CommonConstant.BUSSINESS_COMPETING_PAY_METHOD);
          } else {
            ((CompetitiveActivity) context).startActivityForResult(intent, CommonConstant.BUSSINESS_COMPETING_PAY_METHOD);
          }

          // Success reason and deal, below, are started only in "bussiness" mode; in other modes a
          // click on them does nothing.
          break;
        // 成功原因
        case R.id.layoutSuccessReason:
          intent = new Intent();
          intent.setClass(context, ArrayDictActivity.class);
          // 下拉框文件名称
          intent.putExtra("type", "success_reason");
          // 下拉框标题
          intent.putExtra("title", R.string.chenggongyuanyin);
          // 当前所点击的索引值
          intent.putExtra("position", pos);

          // 打开下拉选择页面
          if ("bussiness".equals(strActivityFlag)) {
            ((BussinessInfoActivity) context).startActivityForResult(intent, CommonConstant.BUSSINESS_COMPETING_SUCCESS_REASON);
          }
          // Request code BUSSINESS_COMPETING_SUCCESS_REASON lets the host tell this result apart
          // from brand, pay method and deal.
          break;
        // 是否成交
        case R.id.layoutDeal:
          intent = new Intent();
          intent.setClass(context, ArrayDictActivity.class);
          // 下拉框文件名称
          intent.putExtra("type", "wheath_deal");
          // 下拉框标题
          intent.putExtra("title", R.string.shifouchengjiao);
          // 当前所点击的索引值
          intent.putExtra("position", pos);

          // 打开下拉选择页面
          if ("bussiness".equals(strActivityFlag)) {
            ((BussinessInfoActivity) context).startActivityForResult(intent, CommonConstant.BUSSINESS_COMPETING_DEAL);
          }
          // Any other view id matches no case and the click is ignored.
          break;

      }
    }

  }

  /**
   * 当前列表数据缓存器
   */
  class ViewHolder {

    // 列表
    private LinearLayout layoutCompetingInfoList;

    // 付款方式
    private LinearLayout layoutPayMethod;

    // 付款方式
    private TextView txtEditCompetingPayMethod;

    // 品牌
    private LinearLayout layoutEditBrand;

    // 品牌
    private TextView txtEditBrand;

    // 产品序号
    private TextView productNumber;

    // 竞品品组
    private EditText editProductGroup;

    // 竞品机型或者型号
    private EditText editCompetingProductModel;

    // 配套
    private EditText editConfig;

    // 竞品数量
    private EditText editCompetingCount;

    // 竞品价格
    private EditText editCompetingPrice;

    // 竞品规格
    private EditText editProductSpecifications;

    // 备注
    private EditText editRemarks;

    // 优惠政策
    private EditText editCompetingPreferentialPolicy;

    // 成功原因
    private LinearLayout layoutSuccessReason;

    // 是否成交
    private LinearLayout layoutDeal;

    // 当前选择项位置
    private int tag;

    /**
     * Returns the adapter position the holder's view was last bound to. Listeners use it as the
     * index into list.
     */
    public int getTag() {
      return this.tag;
    }

    public void setTag(int tag) {
      this.tag = tag;
    }
  };

  /**
   * 长按删除事件
   */
  class OnLongClickDelListener implements View.OnLongClickListener {

    private int pos;

    public OnLongClickDelListener(int pos) {
      this.pos = pos;
    }

    /**
     * Always consumes the long press and passes the position fixed at construction to the host's
     * delete callback.
     */
    public boolean onLongClick(View v) {
      // 数据删除回调
      listParent.onProductItemLongClick(pos);
      return true;
    }
  }

}
