/*
 * Renders each product row of a contract into item_contract_product_info and lets the user start a
 * stock-up order for that row. getView inflates a row once, caches its child views in a ViewHolder
 * kept as the view's tag, then fills the fields from the row map. The application's version type
 * switches the layout and labels: an empty value gives the domestic layout and any other value the
 * foreign-trade one. The row's button opens StockupCreateActivity with the contract ID and that
 * row's item ID, model, order model, material code and already-created quantity, converted through
 * getInt.
 */
package com.selbelia.crm.contract;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 合同产品信息列表适配器
 * 
 */
@SuppressWarnings("all")
public class ProductInfoAdapter extends ArrayAdapter<Map> {

	private Context context;
	private SanyCrmApplication app;
	private String strContractId;
	// 此码为单独创建补件单的行Flag
	private static final String NUM_CREATE_STOCKUP_FLAG = "X";
	/** ViewHolder */
	class ViewHolder {
		private View viewDec;
		private TextView txtProductModel;
		private TextView txtFinishNum,txtCreateNum,txtOrderMode,txtEquipId,txtProductDesc,txtNumber,txtPrice,txtDeliveryDate,txtSpecialConfig,txtTradeTerm;
		private Button btnCreateStockup;
		private LinearLayout layoutOverseas,layoutOrderMode;
		private TextView txtTitle1,txtTitle2,txtTitle3,txtTitle4;
	}

	/**
	 * Rows read by getView and by each row's button handler, indexed by adapter position.
	 */
	private List<Map> list = new ArrayList<Map>();
	/**
	 * One field reassigned on every getView call; it only ever refers to the row currently being
	 * bound.
	 */
	private ViewHolder holder;

	public ProductInfoAdapter(Context context, int resource, String strContractId,List list) {
		super(context, resource, list);
		this.context = context;
		this.strContractId = strContractId;
		this.list = list;
		app = SanyCrmApplication.getInstance();
	}	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		// Recycled views already carry their ViewHolder in the tag, so findViewById runs only when
		// a row is first inflated.
		if (mView == null) {
			mView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_contract_product_info, null);
			holder = new ViewHolder();
			holder.viewDec = mView.findViewById(R.id.viewDec);
			holder.txtProductModel = (TextView) mView.findViewById(R.id.productModel);
			holder.txtProductDesc = (TextView) mView.findViewById(R.id.productDesc);
			holder.txtOrderMode = (TextView) mView.findViewById(R.id.txtOrderMode);
			holder.txtEquipId = (TextView) mView.findViewById(R.id.equipId);
			holder.txtNumber = (TextView) mView.findViewById(R.id.Number);
			holder.txtFinishNum = (TextView) mView.findViewById(R.id.finishNum);
			holder.txtCreateNum = (TextView) mView.findViewById(R.id.txtCreateNum);
			holder.txtPrice = (TextView) mView.findViewById(R.id.Price);
			holder.txtDeliveryDate = (TextView) mView.findViewById(R.id.deliveryDate);
			holder.txtSpecialConfig = (TextView) mView.findViewById(R.id.specialConfig);
			holder.txtTradeTerm = (TextView) mView.findViewById(R.id.tradeTerm);
			holder.txtTitle1 = (TextView) mView.findViewById(R.id.text1);
			holder.txtTitle2 = (TextView) mView.findViewById(R.id.text2);
			holder.txtTitle3 = (TextView) mView.findViewById(R.id.text8);
			holder.txtTitle4 = (TextView) mView.findViewById(R.id.text10);
			
			holder.layoutOverseas = (LinearLayout) mView.findViewById(R.id.OverseasLayout);
			holder.layoutOrderMode = (LinearLayout) mView.findViewById(R.id.layoutOrderMode);
			holder.btnCreateStockup = (Button) mView.findViewById(R.id.createStockup);
			mView.setTag(holder);
		} else {
			holder = (ViewHolder) mView.getTag();
		}
		Map map = list.get(position);
		holder.txtProductModel.setText(CommonUtils.To_String(map.get("Productxh")));
		holder.txtEquipId.setText(CommonUtils.To_String(map.get("OrderedProd")));
		holder.txtProductDesc.setText(CommonUtils.To_String(map.get("ProdDescription")));
		holder.txtNumber.setText(CommonUtils.getInt(map.get("Quantity"))); // 数量
		holder.txtOrderMode.setText(CommonUtils.To_String(map.get("Zzorderxh")));

		
		// In the domestic branch, finishNum shows the formatted Price and title4 is relabeled as
		// the amount; the foreign branch instead reveals the overseas and order-model sections and
		// renames three titles.
		if("".equals(app.getVersionType())){
			/***** 内贸合同 *****/
			holder.txtTitle4.setText(R.string.jine);
			holder.viewDec.setVisibility(View.GONE);
			holder.txtFinishNum.setText(CommonUtils.fmtMicrometer(map.get("Price")));
		}else {
			/***** 外贸合同 *****/
			holder.viewDec.setVisibility(View.VISIBLE);
			holder.layoutOverseas.setVisibility(View.VISIBLE);
			holder.layoutOrderMode.setVisibility(View.VISIBLE);
			holder.txtTitle1.setText(R.string.wuliaobianma);
			holder.txtTitle2.setText(R.string.wuliaomiaoshu);
			holder.txtTitle3.setText(R.string.contact_dingdanxinghao);
			// In the foreign layout, finishNum holds TrQuantity and createNum holds KcjbhdQty,
			// both passed through CommonUtils.getInt.
			holder.txtFinishNum.setText(CommonUtils.getInt(map.get("TrQuantity")));// 补件数量
			holder.txtCreateNum.setText(CommonUtils.getInt(map.get("KcjbhdQty")));// 已生成数量
			holder.txtPrice.setText(CommonUtils.fmtMicrometer(map.get("Price")));
			holder.txtDeliveryDate.setText(CommonUtils.To_String(map.get("Delidate")));
			holder.txtSpecialConfig.setText(CommonUtils.To_String(map.get("EspeConfig")));
			holder.txtTradeTerm.setText(CommonUtils.To_String(map.get("Tradexy")));
		}

		// 创建补件单点击事件
		holder.btnCreateStockup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailsIntent = new Intent();
				detailsIntent.putExtra("contractId",CommonUtils.To_String(strContractId));
				detailsIntent.putExtra("projectId",CommonUtils.To_String(list.get(position).get("NumberInt")));//行ID
				detailsIntent.putExtra("Productxh",CommonUtils.To_String(list.get(position).get("Productxh")));
				detailsIntent.putExtra("orderMode", CommonUtils.To_String(list.get(position).get("Zzorderxh"))); // 订单型号
				detailsIntent.putExtra("MaterialId",CommonUtils.To_String(list.get(position).get("OrderedProd"))); // 物料编码
				// 已生成数量
				int iCreateNum = 0;
				try {
					iCreateNum = getInt(Double.valueOf(CommonUtils
							.To_String(list.get(position).get("KcjbhdQty"))));
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogTool.d("iCreateNum" + "  " + iCreateNum + "   " + "dd "+ list.get(position).get("KcjbhdQty")); // 已生成数量
				detailsIntent.putExtra("createNum", iCreateNum);
				detailsIntent.setClass(context, StockupCreateActivity.class);
				context.startActivity(detailsIntent);
			}
		});
		
		return mView;
	}

	/**
	 * intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; any exception returns 0.
	 */
	private int getInt(Double dNum) {
		int iResult = 0;
		try {
			iResult = dNum.intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iResult;
	}
}
