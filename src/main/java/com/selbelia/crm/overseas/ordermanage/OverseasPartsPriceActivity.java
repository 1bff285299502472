/*
 * Shows an order's price lines and lets the user edit two of them before writing them back. The
 * lines are read as JSON from the "PriceList" entry of the OverseasPartsShipping preferences.
 * onCreate reads the Status and ProcessType extras and the COND_TYPE drop data. initView then
 * parses the stored lines into maps, putting rows with mode "D" into listDel and the rest into
 * list, and fills each screen field by its kschl code. The loaded YP07 and YP03 rows are kept in
 * strewzdzk and strwlf; when the screen is left, saveData compares the ewzdzk and wlf fields
 * against them, marks each row with a mode, joins list and listDel and stores the result as JSON
 * under the same key.
 */
package com.selbelia.crm.overseas.ordermanage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the parsed rows in list and listDel between initView and saveData, both working on the
 * preferences object opened in onCreate.
 */
public class OverseasPartsPriceActivity extends BastActivity implements IWaitParent, View.OnClickListener {
    public static final int NUM_MODIFY_PRODUCT_ID = 2003;
    public static final int NUM_MODIFY_PAYER = 2003;
    public static final int NUM_MODIFY_BILL = 2004;
    public static final int NUM_MODIFY_PAYMENTTERMS = 2005;
    public static final int NUM_MODIFY_DESTCOUNTRY = 2006;
    public static final int NUM_MODIFY_REGION = 2007;


    private LinearLayout layoutContent;
    private TextView txtTitle;
    private Button btnBack;
    private TextView Gjpz;
    private TextView zdzk;
    private TextView jsj;
    private EditText ewzdzk;
    private TextView zkj;
    private EditText wlf;
    private TextView total;
    private LinearLayout Layoutgjpz;
    private LinearLayout Layoutzdzk;
    private LinearLayout Layoutewzdzk;
    private LinearLayout Layoutzkj;
    private LinearLayout Layoutwlf;
    private LinearLayout Layoutzj;
    private LinearLayout Layoutjsj;
    private LinearLayout Layoutcurrency;
    private LinearLayout Layoutzkjtop;
    private LinearLayout Layoutjsjtop;
    private TextView currency;
    private TextView gjpztitle;
    private TextView zdzktitle;
    private TextView zdzkunit;
    private TextView ewzdzkunit;
    private String ProcessType;
    /**
     * initView compares this against a fixed set of status codes to decide whether the two
     * editable fields stay enabled.
     */
    private String Status = "";
    /**
     * Rows whose mode is not "D", each a map with keys kschl, kschldsc, kbetr, kmein, kwert, waers
     * and mode; saveData edits this list and serialises it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Rows already marked "D" when loaded, plus rows saveData marks "D"; they are appended to list
     * before writing, so the deletions stay in the stored JSON.
     */
    private List<Map<String, Object>> listDel = new ArrayList<Map<String, Object>>();
    private Context context;
    /**
     * Opened in onCreate before initView, which reads Currency and PriceList from it; saveData
     * writes PriceList back to it.
     */
    private SharedPreferences shared_overseas_shipping_info;
    /**
     * COND_TYPE drop data from onCreate; initView looks up each kschl in it to fill kschldsc, so
     * it must be loaded before initView runs.
     */
    private List<DropData> PriceElementList = new ArrayList<>();

    /**
     * The YP07 row as loaded. It stays an empty map when the stored list has no YP07 row other
     * than a deleted one, and saveData uses its kbetr to tell an add from a change.
     */
    private Map<String, Object> strewzdzk = new HashMap<String, Object>();
    /**
     * The YP03 row as loaded, kept the same way as strewzdzk but for the wlf field.
     */
    private Map<String, Object> strwlf = new HashMap<String, Object>();

    @Override
    public void updateResultsInUi() {
        super.updateResultsInUi();
    }

    /**
     * Inflates the price item layout, binds its views, fills them from the stored list, applies
     * the status lock and only then adds the layout to layoutContent.
     */
    private void initView() {
        layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
        View childlayout = new View(this);
        childlayout = LayoutInflater.from(this).inflate(
                R.layout.item_overseas_parts_price, null);
        Layoutgjpz = (LinearLayout) childlayout.findViewById(R.id.gjpzlayout);
        Layoutzdzk = (LinearLayout) childlayout.findViewById(R.id.zdzklayout);
        Layoutewzdzk = (LinearLayout) childlayout
                .findViewById(R.id.ewzdzklayout);
        Layoutzkj = (LinearLayout) childlayout.findViewById(R.id.zkjlayout);
        Layoutwlf = (LinearLayout) childlayout.findViewById(R.id.wlflayout);
        Layoutzj = (LinearLayout) childlayout.findViewById(R.id.totallayout);
        Layoutjsj = (LinearLayout) childlayout.findViewById(R.id.jsjlayout);
        Layoutcurrency = (LinearLayout) childlayout
                .findViewById(R.id.currencylayout);
        Layoutzkjtop = (LinearLayout) childlayout
                .findViewById(R.id.zkjtoplayout);
        Layoutjsjtop = (LinearLayout) childlayout
                .findViewById(R.id.jsjtoplayout);
        btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(this);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtTitle.setText(R.string.jiagemingxi);
        Gjpz = (TextView) childlayout.findViewById(R.id.gjpz);
        zdzk = (TextView) childlayout.findViewById(R.id.zdzk);
        jsj = (TextView) childlayout.findViewById(R.id.jsj);
        ewzdzk = (EditText) childlayout.findViewById(R.id.ewzdzk);
        zkj = (TextView) childlayout.findViewById(R.id.zkj);
        wlf = (EditText) childlayout.findViewById(R.id.wlf);
        total = (TextView) childlayout.findViewById(R.id.total);
        currency = (TextView) childlayout.findViewById(R.id.currency);

        gjpztitle = (TextView) childlayout.findViewById(R.id.gjpztitle);
        zdzktitle = (TextView) childlayout.findViewById(R.id.zdzktitle);
        zdzkunit = (TextView) childlayout.findViewById(R.id.zdzkunit);
        ewzdzkunit = (TextView) childlayout.findViewById(R.id.ewzdzkunit);
        // An absent Currency key shows an empty label.
        currency.setText(shared_overseas_shipping_info.getString("Currency", ""));
        List<OverseasPartsPrice> priceList = new ArrayList<>();
        // An absent PriceList key passes an empty string to the parser; the null check below
        // covers a null result.
        priceList = CommonUtils.ParseOverseasPartsPriceListJson(
                shared_overseas_shipping_info.getString("PriceList", ""));
        // The watcher is attached before the loop fills ewzdzk, so loading a YP07 value also runs
        // afterTextChanged and sets zdzktitle.
        ewzdzk.addTextChangedListener(new MyTextWatcher());
        if (priceList != null) {

            for (int i = 0; i < priceList.size(); i++) {
                Map<String, Object> strpe = new HashMap<String, Object>();
                // A row without a mode gets "0", so it lands in list and is written back with that
                // mode.
                if (priceList.get(i).getMode() == null) {
                    priceList.get(i).setMode("0");
                }

                // Rows without kschl are skipped: they are neither shown nor kept in list or
                // listDel, so saveData leaves them out of the stored list.
                if (priceList.get(i).getKschl() != null) {
                    strpe.put("kschl", priceList.get(i).getKschl());
                    strpe.put("kschldsc",
                            CommonUtils.getDropValue(priceList.get(i).getKschl(), PriceElementList));
                    strpe.put("kbetr", priceList.get(i).getKbetr());
                    strpe.put("kmein", priceList.get(i).getKmein());
                    strpe.put("kwert", priceList.get(i).getKwert());
                    strpe.put("waers", priceList.get(i).getWaers());
                    strpe.put("mode", priceList.get(i).getMode());
                    // Splitting on mode keeps rows deleted earlier out of the shown set while
                    // still carrying them into the saved JSON.
                    if (!"D".equals(CommonUtils.To_String(strpe.get("mode"))))
                        list.add(strpe);
                    else
                        listDel.add(strpe);
                    // Only the first matching branch applies. YP01 and YP02 both write kwert to
                    // Gjpz, so whichever comes later in the list is shown.
                    if (priceList.get(i).getKschl().equals("YP01")) {
                        Gjpz.setText(CommonUtils.To_String(priceList.get(i).getKwert()));
                    } else if (priceList.get(i).getKschl().equals("YP02")) {
                        gjpztitle.setText(getString(R.string.shiyebuchengbenjia));
                        Gjpz.setText(CommonUtils.To_String(priceList.get(i).getKwert()));
                    } else if (priceList.get(i).getKschl().equals("YP03")
                            && !"D".equals(priceList.get(i).getMode())) {
                        // wlf shows kbetr, and the same map that went into list is remembered, so
                        // saveData can change its mode and value in place.
                        wlf.setText(CommonUtils.To_String(priceList.get(i).getKbetr()));
                        strwlf = strpe;
                    } else if (priceList.get(i).getKschl().equals("YP07")
                            && !"D".equals(priceList.get(i).getMode())) {
                        ewzdzk.setText(CommonUtils.To_String(priceList.get(i).getKbetr()));
                        // The unit label keeps its layout default unless the row carries a
                        // non-empty waers.
                        if (!CommonUtils.To_String(priceList.get(i).getWaers()).equals("")) {
                            ewzdzkunit.setText(CommonUtils.To_String(priceList.get(i).getWaers()));
                        }
                        if (!CommonUtils.To_String(priceList.get(i).getKbetr()).equals("")) {
                            zdzktitle.setText(R.string.zhendanzhekouweijihuo);
                        }
                        strewzdzk = strpe;
                    } else if (priceList.get(i).getKschl().equals("YPD2")) {
                        // A YPD2 row puts kbetr and waers in zdzk and its unit, and kwert in zkj.
                        zdzk.setText(CommonUtils.To_String(priceList.get(i).getKbetr()));
                        zdzkunit.setText(CommonUtils.To_String(priceList.get(i).getWaers()));
                        zkj.setText(CommonUtils.To_String(priceList.get(i).getKwert()));
                    } else if (priceList.get(i).getKschl().equals("YPD3")) {
                        // A YPD3 row retitles zdzk, shows kwert in both zdzk and jsj, and hides
                        // the zkj top section in favour of the jsj one.
                        zdzktitle.setText(getString(R.string.jiesuanxishu));
                        zdzk.setText(CommonUtils.To_String(priceList.get(i).getKwert()));
                        jsj.setText(CommonUtils.To_String(priceList.get(i).getKwert()));
                        Layoutzkjtop.setVisibility(View.GONE);
                        Layoutjsjtop.setVisibility(View.VISIBLE);
                    } else if (priceList.get(i).getKschl().equals("TOTA")) {
                        // Total is shown as stored in the TOTA row; nothing here recomputes it
                        // from the edited fields.
                        total.setText(CommonUtils.To_String(priceList.get(i).getKwert()));
                    }

                }
            }
        }

        // In any of these statuses both editable fields are disabled and greyed. Their text then
        // still equals the loaded kbetr, so saveData leaves those rows and their modes as loaded.
        if (Status.equals("CANC")
                || Status.equals("SUBM")
                || Status.equals("YP02")
                || Status.equals("YP03")
                || Status.equals("YP04")
                || Status.equals("FINI")) {
            wlf.setClickable(false);
            wlf.setEnabled(false);
            Layoutwlf.setBackgroundColor(getResources().getColor(R.color.disable_color));
            ewzdzk.setClickable(false);
            ewzdzk.setEnabled(false);
            Layoutewzdzk.setBackgroundColor(getResources().getColor(R.color.disable_color));
        }

        // Added last, after all values and enabled states are set.
        layoutContent.addView(childlayout);
    }


    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.activity_service_completion_info);
        context = this;
        // Status, the preferences and the drop data must all be set before initView, which reads
        // each of them.
        Status = getIntent().getStringExtra("Status");
        ProcessType = getIntent().getStringExtra("ProcessType");
        shared_overseas_shipping_info = getSharedPreferences("OverseasPartsShipping", Context.MODE_PRIVATE);
        PriceElementList = CommonUtils.getDataBaseData(context, "strClass", "=", "COND_TYPE");
        initView();

    }

    private void putSharedData(SharedPreferences sharedRef, String key, String content) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        sharedRef.edit().putString(key, content).apply();
    }

    /**
     * 保存价格明细数据到共享配置.
     */
    private void saveData() {

        if (list != null) {
            // These locals shadow the fields: this.strewzdzk and this.strwlf are the loaded rows,
            // the locals hold rows built fresh here.
            Map<String, Object> strewzdzk = new HashMap<String, Object>();
            // Empty field: a loaded YP07 value is marked "D", taken out of list and added to
            // listDel; with nothing loaded, no YP07 row is written.
            if (CommonUtils.To_String(ewzdzk.getText()).equals("")) {

                if (!CommonUtils.To_String(this.strewzdzk.get("kbetr")).equals("")) {
                    this.strewzdzk.put("mode", "D");
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).get("kschl").equals("YP07")) {
                            list.remove(i);
                        }
                    }
                    listDel.add(this.strewzdzk);

                }
            } else {
                // Filled field with nothing loaded: a new YP07 row is appended. Example: loaded
                // kbetr empty, user types 5, giving kschl YP07, kbetr "5", waers "%", mode "A".
                if (CommonUtils.To_String(this.strewzdzk.get("kbetr")).equals("")) {
                    strewzdzk.put("kschl", "YP07");
                    strewzdzk.put("kbetr", CommonUtils.To_String(ewzdzk.getText()));
                    strewzdzk.put("kmein", "");
                    strewzdzk.put("kwert", "");
                    strewzdzk.put("waers", "%");
                    strewzdzk.put("mode", "A");
                    list.add(strewzdzk);
                } else {
                    // A value differing from the loaded kbetr takes the loaded map out of list and
                    // appends it again with mode "B" and the new value; an equal value leaves the
                    // row and its mode untouched. Example: loaded "3", typed "5", giving mode "B"
                    // and kbetr "5".
                    if (!CommonUtils.To_String(ewzdzk.getText()).equals(
                            CommonUtils.To_String(this.strewzdzk.get("kbetr")))) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).get("kschl").equals("YP07")) {
                                list.remove(i);
                            }
                        }
                        this.strewzdzk.put("mode", "B");
                        this.strewzdzk.put("kbetr", CommonUtils.To_String(ewzdzk.getText()));
                        list.add(this.strewzdzk);
                    }
                }
            }

            // Same steps for the wlf field and its YP03 row, except a newly built row gets an
            // empty waers.
            Map<String, Object> strwlf = new HashMap<String, Object>();
            if (CommonUtils.To_String(wlf.getText()).equals("")) {

                if (!CommonUtils.To_String(this.strwlf.get("kbetr")).equals("")) {
                    this.strwlf.put("mode", "D");
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).get("kschl").equals("YP03")) {
                            list.remove(i);
                        }
                    }
                    listDel.add(this.strwlf);
                }
            } else {
                if (CommonUtils.To_String(this.strwlf.get("kbetr")).equals("")) {
                    strwlf.put("kschl", "YP03");
                    strwlf.put("kbetr", CommonUtils.To_String(wlf.getText()));
                    strwlf.put("kmein", "");
                    strwlf.put("kwert", "");
                    strwlf.put("waers", "");
                    strwlf.put("mode", "A");
                    list.add(strwlf);
                } else {
                    if (!CommonUtils.To_String(wlf.getText()).equals(
                            CommonUtils.To_String(this.strwlf.get("kbetr")))) {
                        this.strwlf.put("mode", "B");
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).get("kschl").equals("YP03")) {
                                LogTool.e("ssssssssssss");
                                list.remove(i);

                            }
                        }
                        this.strwlf.put("kbetr", CommonUtils.To_String(wlf.getText()));
                        list.add(this.strwlf);
                    }
                }
            }
            // Deleted rows go to the end of list, so the stored JSON holds shown and deleted rows
            // together, and the next initView splits them again by mode.
            if (listDel != null) {
                for (int i = 0; i < listDel.size(); i++) {
                    list.add(listDel.get(i));
                }
            }
            Gson gson = new Gson();
            // Each map becomes a JSON object with the keys kschl, kschldsc, kbetr, kmein, kwert,
            // waers and mode, in list order.
            String OverseasPartsPrice = gson.toJson(list);
            // Replaces the whole previous PriceList entry.
            putSharedData(shared_overseas_shipping_info, "PriceList", OverseasPartsPrice);
            LogTool.e("xxxxxxxxxxxxxx" + OverseasPartsPrice);
        }

    }

    /**
     * Switches zdzktitle between two strings depending on whether ewzdzk holds any text, so the
     * title follows both user edits and the setText in initView.
     */
    class MyTextWatcher implements TextWatcher {
        private String title;

        @Override
        public void afterTextChanged(Editable arg0) {
            if (!"".equals(CommonUtils.To_String(arg0))) {
                zdzktitle.setText(R.string.zhendanzhekouweijihuo);
            } else {
                zdzktitle.setText(R.string.zhendanzhekou);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


    @Override
    public void activityFinish() {

    }

    @Override
    public void waitDialogCanced() {

    }

    @Override
    public void onBackPressed() {
        // saveData runs after super.onBackPressed, reading the text still held in the ewzdzk and
        // wlf views.
        super.onBackPressed();
        saveData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // Saving before finish means leaving by the on-screen back button stores the edits
                // as well as the back key does.
                saveData();
                finish();
                break;
        }

    }
}
