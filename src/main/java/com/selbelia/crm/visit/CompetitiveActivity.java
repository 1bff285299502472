/*
 * Edits the list of competing-product rows for a visit, kept as a JSON array under the key
 * "Competitive" in one of three SharedPreferences files. onCreate picks the file from the
 * "handlerFlag" extra, and initView parses the array, adds display descriptions and splits the
 * rows into visible and deleted lists. Each row carries a change flag. A row added here gets "A",
 * an edited earlier row gets "B", and a deleted earlier row gets "D". Picker results arrive in
 * onActivityResult by request code, long-press deletes a row, and leaving the screen merges both
 * lists back and writes them to the same file.
 */
package com.selbelia.crm.visit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.crm.R;
import com.selbelia.crm.business.adapter.BussinessCompetingInfoforvisitListAdapter;
import com.selbelia.crm.common.ArrayDictSearchActivity;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.ActionSheetDialog;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.view.NoScrollListview;
import com.selbelia.crm.visit.bean.Competitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompetitiveActivity extends BastActivity implements View.OnClickListener, IBusinessItemParent {
    private TextView titleContent;

    private Button btnBack;
    private Button btnOutline;
    private Button btnAddProduct;

    private NoScrollListview listViewProductInfo;
    private SimpleAdapter competingAdapter;

    private Context context;
    /**
     * Rows shown on screen and the adapter's backing list, so every change here must be followed
     * by notifyDataSetChanged.
     */
    private List<Map<String, Object>> productAllList = new ArrayList<Map<String, Object>>();
    /**
     * Rows that existed before this screen and were deleted, held with flag "D" so saveData still
     * writes them out.
     */
    private List<Map<String, Object>> productDelList = new ArrayList<Map<String, Object>>();
    private List<Competitive> list = new ArrayList<Competitive>();
    /**
     * Static, so the mode set in onCreate is shared by every instance and readable from other
     * classes; "view" means read-only.
     */
    public static String strhandlerFlag = "";
    private Bundle intentExtras;

    /**
     * Chosen once in onCreate and used both to read the rows and to write them back.
     */
    private SharedPreferences shared_intent_info;

    private void initView() {
        titleContent = (TextView) findViewById(R.id.titleContent);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnOutline = (Button) findViewById(R.id.btnOutline);
        btnAddProduct = (Button) findViewById(R.id.btnAddProduct);
        listViewProductInfo = (NoScrollListview) findViewById(R.id.listViewProductInfo);

        btnOutline.setText(R.string.jingpin);
        titleContent.setText(R.string.jingpinxinxi);
        btnBack.setOnClickListener(this);
        btnAddProduct.setOnClickListener(this);

        List<Map<String, Object>> listdata = null;
        Gson Gson = new Gson();
        String strjson = CommonUtils.To_String(shared_intent_info.getString("Competitive", ""));
        listdata = Gson.fromJson(strjson, new TypeToken<List<Map<String, Object>>>() {
        }.getType());

        // Absent or unparseable-to-list data leaves both lists empty.
        if (null != listdata) {
            for (int i = 0; i < listdata.size(); i++) {
                Map<String, Object> mapZbfrom = listdata.get(i);
                LogTool.d("flag " + mapZbfrom.get("flag"));
                // Rows stored without a flag get "0", so the "A" and "D" checks below always
                // compare against a real value.
                if ("".equals(CommonUtils.To_String(mapZbfrom.get("flag")))) {
                    mapZbfrom.put("flag", "0");
                }
                // The _desc keys are display-only texts looked up from the local dictionary rows
                // of class ZS04 (brand) and ZS03 (payment type); saveData strips them and this
                // loop rebuilds them on every load.
                mapZbfrom.put("zzjpbrand_desc", CommonUtils.getDropValue(
                        CommonUtils.To_String(mapZbfrom.get("zzjpbrand")),
                        CommonUtils.getDataBaseData(this, "strClass", "=", "ZS04")));
                mapZbfrom.put("zzpaymentype_desc", CommonUtils.getDropValue(
                        CommonUtils.To_String(mapZbfrom.get("zzpaymentype")),
                        CommonUtils.getDataBaseData(this, "strClass", "=", "ZS03")));
                listdata.set(i, mapZbfrom);

                // Rows deleted in an earlier session stay hidden but are carried in productDelList
                // so the deletion is not lost on the next save.
                if (!"D".equals(CommonUtils.To_String(mapZbfrom.get("flag")))) {
                    productAllList.add(mapZbfrom);
                } else {
                    productDelList.add(mapZbfrom);
                }
            }
        }
        LogTool.d("productAllList " + productAllList.size());

        // fromwhere and viewids are parallel: the i-th key fills the i-th view, so a column is
        // added or removed at the same index in both.
        String[] fromwhere = new String[]{"zzjpbrand_desc", "zzygprodname", "zzcpxh",
                "zzprodstandard", "zzprodconfig", "zzremarks", "zzquan", "zzmachineprice",
                "zzpaymentype_desc", "zzfavopolicy"}; // //产品
        int[] viewids = new int[]{R.id.txtEditBrand, R.id.editProductGroup,
                R.id.editCompetingProductModel, R.id.editProductSpecifications, R.id.editConfig, R.id.editRemarks, R.id.editCompetingCount,
                R.id.editCompetingPrice, R.id.txtEditCompetingPayMethod, R.id.editCompetingPreferentialPolicy}; // 产品

        if ("view".equals(strhandlerFlag)) {
            competingAdapter = new BussinessCompetingInfoforvisitListAdapter(this, "visitview",
                    productAllList, R.layout.item_business_edit_competing_info_visit, fromwhere, viewids);
        } else {
            competingAdapter = new BussinessCompetingInfoforvisitListAdapter(this, "visit",
                    productAllList, R.layout.item_business_edit_competing_info_visit, fromwhere, viewids);
        }
        listViewProductInfo.setAdapter(competingAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intentorder_create_tradein);

        intentExtras = getIntent().getExtras();

        context = this;

        // The launching intent must carry extras. "create" selects visit_create, "view" selects
        // visit_view, and any other value, null included, selects visit_info.
        strhandlerFlag = intentExtras.getString("handlerFlag");
        if ("create".equals(strhandlerFlag)) {
            shared_intent_info = getSharedPreferences("visit_create", Context.MODE_PRIVATE);
        } else if ("view".equals(strhandlerFlag)) {
            shared_intent_info = getSharedPreferences("visit_view", Context.MODE_PRIVATE);
        } else {
            shared_intent_info = getSharedPreferences("visit_info", Context.MODE_PRIVATE);
        }

        // Must run after shared_intent_info is assigned, because initView reads the stored rows
        // from it.
        initView();
        if ("view".equals(strhandlerFlag)) {
            btnAddProduct.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                saveData();
                this.finish();
                break;
            case R.id.btnAddProduct:
                Intent intentAddPartner = new Intent();
                intentAddPartner.setClass(CompetitiveActivity.this, ArrayDictSearchActivity.class);
                // Request 1012 comes back to onActivityResult, which appends the chosen brand as a
                // new row.
                intentAddPartner.putExtra("type", "competitor_brand");
                intentAddPartner.putExtra("title", R.string.pinpai);
                startActivityForResult(intentAddPartner, 1012);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        saveData();
        this.finish();
    }

    /**
     * Appends the deleted rows to productAllList so one JSON array holds live and deleted rows,
     * then strips the derived descriptions. This changes the on-screen list, which is why both
     * callers finish right after.
     */
    private void saveData() {
        if (null != productAllList && null != productDelList) {

            for (int i = 0; i < productDelList.size(); i++) {
                productAllList.add(productDelList.get(i));
            }

            Gson gson = new Gson();
            for (int i = 0; i < productAllList.size(); i++) {
                productAllList.get(i).remove("zzjpbrand_desc");
                productAllList.get(i).remove("zzpaymentype_desc");
            }
            putSharedData("Competitive", gson.toJson(productAllList));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only results that carry an Intent are handled; position defaults to -1 when the extra is
        // absent, so 1008 and 1007 rely on the picker returning the row index.
        if (null != data) {
            int position = data.getIntExtra("position", -1);

            Map<String, Object> map = new HashMap<String, Object>();

            switch (requestCode) {
                case 1012:
                    map.put("zzjpbrand",CommonUtils.To_String(data.getStringExtra("code")));
                    map.put("zzjpbrand_desc",CommonUtils.To_String(data.getStringExtra("name")));
                    // A new row starts as "A", so a later edit keeps it "A" and a delete drops it
                    // without a trace.
                    map.put("flag","A");
                    productAllList.add(map);
                    competingAdapter.notifyDataSetChanged();
                    break;
                case 1008:
                    Map<String, Object> mapData = productAllList.get(position);

                    mapData.put("zzpaymentype",CommonUtils.To_String(data.getStringExtra("code")));
                    mapData.put("zzpaymentype_desc",CommonUtils.To_String(data.getStringExtra("name")));

                    // For example, a stored row with flag "0" becomes "B" here, while a row added
                    // this session stays "A".
                    if (!"A".equals(CommonUtils.To_String(mapData.get("flag")))) {
                        mapData.put("flag", "B");
                    }
                    productAllList.set(position,mapData);
                    competingAdapter.notifyDataSetChanged();
                    break;
                case 1007:
                    int noPosition = data.getIntExtra("position", -1);
                    String code = CommonUtils.To_String(data.getStringExtra("code"));
                    String name = CommonUtils.To_String(data.getStringExtra("name"));

                    Map<String, Object> mapDataTwo = productAllList.get(noPosition);

                    mapDataTwo.put("zzjpbrand",code);
                    mapDataTwo.put("zzjpbrand_desc",name);

                    if (!"A".equals(CommonUtils.To_String(mapDataTwo.get("flag")))) {
                        mapDataTwo.put("flag", "B");
                    }
                    productAllList.set(position,mapDataTwo);
                    competingAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将key--value键值存储到产品记录的SharedPreferences对象中
     */
    private void putSharedData(String key, String value) {
        // commit() writes synchronously on the calling thread; its boolean result is ignored.
        shared_intent_info.edit().putString(key, value).commit();
    }

    @Override
    public void onCompetitorItemLongClick(int position) {

    }

    @Override
    public void onProductItemLongClick(int position) {
        // A one-item action sheet whose single entry removes the pressed row.
        new ActionSheetDialog(this).builder().setCancelable(false)
                .addSheetItem(this.getString(R.string.shanchu), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Map<String, Object> mapZbfrom = productAllList.get(position);
                        // A row with flag "0" or "B" becomes "D" and moves to productDelList to be
                        // saved as a deletion; an "A" row was never stored, so it is simply
                        // dropped.
                        if (!"A".equals(CommonUtils.To_String(mapZbfrom.get("flag")))) {
                            mapZbfrom.put("flag", "D");
                            productDelList.add(mapZbfrom);
                        }

                        // position indexes productAllList directly, which matches the list rows
                        // because the adapter was built on this same list.
                        productAllList.remove(position);
                        competingAdapter.notifyDataSetChanged();
                    }
                }).show();
    }
}
