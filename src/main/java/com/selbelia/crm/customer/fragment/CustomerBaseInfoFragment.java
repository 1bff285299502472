/*
 * Shows one customer's details from a key-value map. The flag picks the personal or company
 * layout, and SanyCrmApplication.isInternal() decides which regional sections are shown or hidden.
 * The constructor loads dropdown lookup lists through CommonUtils.getDataBaseData, with a
 * different set for each isInternal mode, and the fill methods later turn stored codes into
 * display values through those lists. onCreateView inflates the layout and wires the phone icon.
 * onActivityCreated then stores the root view in v and calls initView or initCompanyView, which
 * read from v and customerTel, so they rely on that call order. Tapping the phone icon dials the
 * number currently shown in customerTel.
 */
package com.selbelia.crm.customer.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 *
 * 客户基本信息
 *
 */
public class CustomerBaseInfoFragment extends Fragment implements View.OnClickListener{

    /**
     * Identifies the CALL_PHONE permission request made in onClick. The request is issued on the
     * host activity, so its result arrives at that activity under this code.
     */
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 2;

    /**
     * Root view of the fragment, assigned in onActivityCreated from getView(). Both fill methods
     * find every widget through it, so it must be set before either runs.
     */
    private View v;
    /**
     * "1" selects the personal layout and initView. Any other value, including null (replaced by
     * "" in onCreateView), selects the company layout and initCompanyView.
     */
    private String flag;
    /**
     * Customer record keyed by field names such as "PartnerName_acc". When it is null, only the
     * header colour, icon and type label are set, and every field keeps its layout default.
     */
    private Map<String, Object> map;
    private Context context;
    /**
     * Set by the fill methods and read back by onClick, so the number dialled is whatever text
     * this view shows at tap time.
     */
    private TextView customerTel;
    /**
     * Filled only in the internal branch of the constructor; the other branch leaves these null.
     */
    private List<DropData> majorbcList,accTypezhList,majorList;

    /**
     * The constructor fills sourceList in the internal branch, and salesareaList, divisionList and
     * stagementList in the other branch.
     */
    private List<DropData> sourceList,salesareaList,divisionList,stagementList;
    private ImageView telImage;

    /**
     * Loads every lookup list up front, each by querying with strClass = a class key, so the lists
     * already exist when onActivityCreated fills the views. In internal mode, majorbcList,
     * accTypezhList and majorList also get a second pass through getDataBaseData(list, "").
     * sourceList gets that pass later, at the point where it is used.
     */
    public CustomerBaseInfoFragment(Context context, String flag, Map<String, Object> map) {
        this.context = context;
        this.flag = flag;
        this.map = map;
        if (SanyCrmApplication.isInternal()) {
            sourceList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_SOURCE");
            majorbcList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_MAJOR_BUSD");
            majorbcList = CommonUtils.getDataBaseData(majorbcList, "");

            accTypezhList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_ACCOUNTTYPE");
            accTypezhList = CommonUtils.getDataBaseData(accTypezhList, "");

            majorList = CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_MAJOR_BUS");
            majorList = CommonUtils.getDataBaseData(majorList, "");
        }else {
            salesareaList= CommonUtils.getDataBaseData(context, "strClass",
                    "=", "YREGION");
            divisionList=CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZZDIVISION");
            stagementList=CommonUtils.getDataBaseData(context, "strClass",
                    "=", "ZD_STAGEMENT");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null flag is turned into "" so the equals calls here and in onActivityCreated cannot
        // throw; "" then falls through to the company layout.
        if(flag==null){
            flag="";
        }
        View view = null;
        // Both layouts must contain telImage and customer_tel, because the lookups after this
        // if/else run for either one.
        if (flag.equals("1")) {// 个人
            // 初始化个人客户的布局
            view = inflater.inflate(R.layout.fragment_customer_baseinfo, container, false);
        } else {// 企业
            // 初始化企业客户的布局
            view = inflater.inflate(R.layout.fragment_customer_baseinfo_company, container,
                    false);
        }
        telImage=(ImageView) view.findViewById(R.id.telImage);
        // The fragment itself is the listener, so onClick dispatches on the clicked view's id.
        telImage.setOnClickListener(this);
        customerTel = (TextView) view.findViewById(R.id.customer_tel);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view that onCreateView returned, so the widgets looked up there
        // and here belong to the same tree.
        v = getView();
        // Repeats the flag test from onCreateView, so the fill method always matches the layout
        // that was inflated.
        if (flag.equals("1")) {
            // 初始化个人客户的布局
            initView();
        } else {
            // 初始化企业客户的布局
            initCompanyView();
        }
    }

    /**
     * 初始化企业客户详情布局
     */
    private void initCompanyView() {

        // The header (company colour, icon and label) is set before the null check on map, so it
        // shows even with no record.
        LinearLayout icon_layout = (LinearLayout) v.findViewById(R.id.icon_layout);
        icon_layout.setBackgroundColor(getResources().getColor(R.color.icon_com));
        RelativeLayout icon_customer = (RelativeLayout) v.findViewById(R.id.icon_customer);
        icon_customer.setBackgroundResource(R.drawable.customer_com);
        TextView customer_type = (TextView) v.findViewById(R.id.customer_type);
        customer_type.setText(R.string.qiyekehujiancheng);
        // Fields common to both modes are filled first. The isInternal branch then switches which
        // sections of the three included blocks are visible and fills the fields that belong to
        // those sections.
        if (map != null) {
            // Ids such as isInternal and isInternation occur in more than one include, so lookups
            // for them go through the include view to reach the intended copy.
            View baseinfo_include = v.findViewById(R.id.baseinfo_include);
            View detail_include = v.findViewById(R.id.detail_include);
            View category_include = v.findViewById(R.id.category_include);
            TextView customer_name = (TextView) v.findViewById(R.id.customer_name);
            String name = CommonUtils.To_String(map.get("PartnerName_acc"));
            customer_name.setText(name);
            customerTel.setText(CommonUtils.To_String(map.get("MobNumber_acc")));
            TextView item_address = (TextView) baseinfo_include.findViewById(R.id.item_address);
            item_address.setText(CommonUtils.To_String(map.get("Address")));
            TextView item_customer_number = (TextView) baseinfo_include.findViewById(R.id.item_customer_number);
            item_customer_number.setText(CommonUtils.To_String(map.get("BpNumber")));
            TextView item_Stagementt = (TextView) baseinfo_include.findViewById(R.id.item_Stagementt);
            item_Stagementt.setText(CommonUtils.To_String(map.get("Stagementt")));
            // The raw country code is kept here because the CN test below compares the code, while
            // the view shows the name from the country array.
            String country = CommonUtils.To_String(map.get("Country"));
            TextView item_country = (TextView) baseinfo_include.findViewById(R.id.item_country);
            item_country.setText(CommonUtils.getStringFromKey(context, R.array.country, country));
            TextView item_city = (TextView) baseinfo_include.findViewById(R.id.item_city);
            item_city.setText(CommonUtils.To_String(map.get("City")));

            TextView item_language = (TextView) detail_include.findViewById(R.id.item_language);
            item_language.setText(CommonUtils.getStringFromKey(context, R.array.language, CommonUtils.To_String(map.get("Langu"))));
            TextView item_customer_type = (TextView) v.findViewById(R.id.item_customer_type);
            // Accounttype and MajorBusd are codes resolved to display values through accTypezhList
            // and majorbcList by getDropValue.
            item_customer_type.setText(CommonUtils.To_String(CommonUtils.getDropValue(map.get("Accounttype").toString(),accTypezhList)));
            TextView item_customer_majorbc = (TextView) v.findViewById(R.id.item_customer_majorbc);
            item_customer_majorbc.setText(CommonUtils.To_String(CommonUtils.getDropValue(map.get("MajorBusd").toString(), majorbcList)));


            // Internal mode shows the isInternal sections of all three includes, plus isInternal3
            // in the category block, and hides the isInternation ones.
            if (SanyCrmApplication.isInternal()) {
                LinearLayout baseinfo_internal = (LinearLayout) baseinfo_include.findViewById(R.id.isInternal);
                baseinfo_internal.setVisibility(View.VISIBLE);
                LinearLayout baseinfo_internal1 = (LinearLayout) detail_include.findViewById(R.id.isInternal);
                baseinfo_internal1.setVisibility(View.VISIBLE);
                LinearLayout baseinfo_internation1 = (LinearLayout) detail_include.findViewById(R.id.isInternation);
                baseinfo_internation1.setVisibility(View.GONE);
                LinearLayout category_internal = (LinearLayout) category_include.findViewById(R.id.isInternal);
                category_internal.setVisibility(View.VISIBLE);
                LinearLayout category_internation = (LinearLayout) category_include.findViewById(R.id.isInternation);
                category_internation.setVisibility(View.GONE);
                LinearLayout category_internal3 = (LinearLayout) category_include.findViewById(R.id.isInternal3);
                category_internal3.setVisibility(View.VISIBLE);
                // The province divider is shown here and hidden again in the else below when the
                // country is not CN.
                View line = baseinfo_include.findViewById(R.id.provinceLineCompany);
                line.setVisibility(View.VISIBLE);

                TextView item_customer_source = (TextView) v.findViewById(R.id.item_customer_source);
                // sourceList gets its getDataBaseData(list, "") pass here rather than in the
                // constructor. getDataFromValue also receives the TextView itself along with the
                // list and the Source code.
                item_customer_source.setText(CommonUtils.getDataFromValue(context,item_customer_source,
                        CommonUtils.getDataBaseData(sourceList, ""),
                        CommonUtils.To_String(map.get("Source"))));
                // The test uses the raw code. For example, Country "CN" fills the province from
                // the Region code through the province array, while any other value, including an
                // empty one, hides the province divider and the baseinfo isInternal block.
                if ("CN".equals(country)) {
                    TextView item_province = (TextView) baseinfo_include.findViewById(R.id.item_province);
                    item_province.setText(CommonUtils.getStringFromKey(context, R.array.province, CommonUtils.To_String(map.get("Region"))));
                }else{
                    View line2 = baseinfo_include.findViewById(R.id.provinceLineCompany);
                    line2.setVisibility(View.GONE);
                    // Hides again the baseinfo isInternal block that was made visible at the start
                    // of this branch.
                    LinearLayout provinceLayout = (LinearLayout) baseinfo_include.findViewById(R.id.isInternal);
                    provinceLayout.setVisibility(View.GONE);
                }
                // From here on the ids are looked up on v, the whole layout, rather than inside
                // one include.
                TextView item_organization_code = (TextView) v.findViewById(R.id.item_organization_code);
                item_organization_code.setText(CommonUtils.To_String(map.get("Orgid")));
                TextView item_business_licence = (TextView) v.findViewById(R.id.item_business_licence);
                item_business_licence.setText(CommonUtils.To_String(map.get("Busnesspermit")));
                TextView item_tax_registration = (TextView) v.findViewById(R.id.item_tax_registration);
                item_tax_registration.setText(CommonUtils.To_String(map.get("Taxnumber")));
                TextView item_general_taxpayer = (TextView) v.findViewById(R.id.item_general_taxpayer);
                item_general_taxpayer.setText(CommonUtils.To_String(map.get("Taxpermit")));
                TextView item_customerlawyer = (TextView) v.findViewById(R.id.item_customerlawyer);
                item_customerlawyer.setText(CommonUtils.To_String(map.get("Corprepres")));
                TextView item_is_inter_customer = (TextView) v.findViewById(R.id.item_is_inter_customer);
                item_is_inter_customer.setText(CommonUtils.To_String(map.get("InnerAcc")));
                TextView item_is_value_customer = (TextView) v.findViewById(R.id.item_is_value_customer);
                item_is_value_customer.setText(CommonUtils.To_String(map.get("AccNoval")));
                TextView item_main_industry = (TextView) v.findViewById(R.id.item_main_industry);
                item_main_industry.setText(CommonUtils.To_String(map.get("MajorBust")));
                TextView item_credit_rating = (TextView) v.findViewById(R.id.item_credit_rating);
                item_credit_rating.setText(CommonUtils.To_String(map.get("Creditratet")));
                TextView item_competitive_attribute = (TextView) v.findViewById(R.id.item_competitive_attribute);
                item_competitive_attribute.setText(CommonUtils.To_String(map.get("CompAttt")));
                TextView item_customer_level_group = (TextView) v.findViewById(R.id.item_customer_level_group);
                item_customer_level_group.setText(CommonUtils.To_String(map.get("Accountgradet")));
                TextView item_customer_level_agent = (TextView) v.findViewById(R.id.item_customer_level_agent);
                item_customer_level_agent.setText(CommonUtils.To_String(map.get("Accountgradet2")));
                TextView item_customer_level_service = (TextView) v.findViewById(R.id.item_customer_level_service);
                item_customer_level_service.setText(CommonUtils.To_String(map.get("Servicerate")));

            } else {
                // Non-internal mode switches the detail and category blocks to their isInternation
                // variants and hides the customer source row. The baseinfo isInternal block is not
                // touched here, so it keeps whatever visibility the layout gives it.
                LinearLayout baseinfo_internal = (LinearLayout) detail_include.findViewById(R.id.isInternal);
                baseinfo_internal.setVisibility(View.GONE);
                LinearLayout baseinfo_internation = (LinearLayout) detail_include.findViewById(R.id.isInternation);
                baseinfo_internation.setVisibility(View.VISIBLE);

                LinearLayout category_internal = (LinearLayout) category_include.findViewById(R.id.isInternal);
                category_internal.setVisibility(View.GONE);
                LinearLayout category_internation = (LinearLayout) category_include.findViewById(R.id.isInternation);
                category_internation.setVisibility(View.VISIBLE);

                LinearLayout category_sourcel = (LinearLayout) v.findViewById(R.id.customer_customer_source_layout);
                category_sourcel.setVisibility(View.GONE);

                // The ids ending in 1 are separate widgets in the non-internal sections, filled
                // from the same Busnesspermit, Corprepres and MajorBust keys that the internal
                // branch uses.
                TextView item_business_licence1 = (TextView) v.findViewById(R.id.item_business_licence1);
                item_business_licence1.setText(CommonUtils.To_String(map.get("Busnesspermit")));
                TextView item_customerlawyer1 = (TextView) v.findViewById(R.id.item_customerlawyer1);
                item_customerlawyer1.setText(CommonUtils.To_String(map.get("Corprepres")));

                TextView item_company_zip_code = (TextView) v.findViewById(R.id.item_company_zip_code);
                item_company_zip_code.setText(CommonUtils.To_String(map.get("Postcode")));

                TextView item_fax_number = (TextView) v.findViewById(R.id.item_fax_number);
                item_fax_number.setText(CommonUtils.To_String(map.get("FaxNumber")));

                TextView item_company_website = (TextView) v.findViewById(R.id.item_company_website);
                item_company_website.setText(CommonUtils.To_String(map.get("Website")));

                TextView item_legal_passport = (TextView) v.findViewById(R.id.item_legal_passport);
                item_legal_passport.setText(CommonUtils.To_String(map.get("Personalid")));

                TextView item_asset_size = (TextView) v.findViewById(R.id.item_asset_size);
                item_asset_size.setText(CommonUtils.To_String(map.get("Asset")));

                TextView item_founding_time = (TextView) v.findViewById(R.id.item_founding_time);
                item_founding_time.setText(CommonUtils.To_String(map.get("Foundedat")));

                TextView item_upper_unit = (TextView) v.findViewById(R.id.item_upper_unit);
                item_upper_unit.setText(CommonUtils.To_String(map.get("Parentcorp")));

                TextView item_subordinate_unit = (TextView) v.findViewById(R.id.item_subordinate_unit);
                item_subordinate_unit.setText(CommonUtils.To_String(map.get("Subsidiary")));

                TextView item_decision_path = (TextView) v.findViewById(R.id.item_decision_path);
                item_decision_path.setText(CommonUtils.To_String(map.get("Decisionpath")));
                TextView item_core_concern = (TextView) v.findViewById(R.id.item_core_concern);
                item_core_concern.setText(CommonUtils.To_String(map.get("Focuspoint")));
                TextView item_agency = (TextView) v.findViewById(R.id.item_agency);
                item_agency.setText(CommonUtils.To_String(map.get("Agent")));
                TextView item_email = (TextView) v.findViewById(R.id.item_email);
                item_email.setText(CommonUtils.To_String(map.get("SmtpAddr")));
                TextView item_main_industry1 = (TextView) v.findViewById(R.id.item_main_industry1);
                item_main_industry1.setText(CommonUtils.To_String(map.get("MajorBust")));

            }
        }
    }

    /**
     * Fills the personal layout in the same order as initCompanyView: header, shared fields, then
     * the isInternal branch. The two methods use partly different keys and ids.
     */
    private void initView() {
        LinearLayout icon_layout = (LinearLayout) v
                .findViewById(R.id.icon_layout);
        icon_layout.setBackgroundColor(getResources().getColor(R.color.icon_per));
        RelativeLayout icon_customer = (RelativeLayout) v
                .findViewById(R.id.icon_customer);
        icon_customer.setBackgroundResource(R.drawable.customer_per);
        TextView customer_type = (TextView) v.findViewById(R.id.customer_type);
        customer_type.setText(R.string.gerenkehujiancheng);
        if (map != null) {
            String customer_name_s = CommonUtils.To_String(map
                    .get("PartnerName_acc"));
            String customer_sex_s = CommonUtils.To_String(map.get("NameFirst"));
            TextView customer_name = (TextView) v
                    .findViewById(R.id.customer_name);
            // Joins NameFirst and PartnerName_acc with one space. For example, "A" and "B" give "A
            // B".
            customer_name.setText(customer_sex_s + " " + customer_name_s);

            // 客户电话
            customerTel.setText(CommonUtils.To_String(map
                    .get("MobNumber_acc")));

            // 客户地址
            TextView item_address = (TextView) v
                    .findViewById(R.id.item_address);
            item_address.setText(CommonUtils.To_String(map.get("Address")));
            // 客户编号
            TextView item_customer_number = (TextView) v
                    .findViewById(R.id.item_customer_number);
            // Personal records read BpNumber_acc, whereas the company view reads BpNumber.
            item_customer_number.setText(CommonUtils.To_String(map
                    .get("BpNumber_acc")));
            // 客户证件号码
            TextView item_customer_customercardnum = (TextView) v
                    .findViewById(R.id.item_customer_customercardnum);
            item_customer_customercardnum.setText(CommonUtils.To_String(map
                    .get("Personalid")));
            // 国籍
            TextView item_nationality = (TextView) v
                    .findViewById(R.id.item_nationality);
            // Nationality is shown as the raw stored value, with no array lookup.
            item_nationality
                    .setText(CommonUtils.To_String(map.get("Country")));
            // 生日
            TextView item_birthday = (TextView) v
                    .findViewById(R.id.item_birthday);
            TextView item_customer_type = (TextView) v.findViewById(R.id.item_customer_type);
            item_customer_type.setText(CommonUtils.To_String(CommonUtils.getDropValue(map.get("Accounttype").toString(),accTypezhList)));
            TextView item_customer_majorbc = (TextView) v.findViewById(R.id.item_customer_majorbc);
            item_customer_majorbc.setText(CommonUtils.To_String(CommonUtils.getDropValue(map.get("MajorBusd").toString(), majorbcList)));
            // Stays "" when Birthdate is absent or cannot be read, so the birthday field is always
            // set, possibly to empty text.
            String dateStr = "";
            try {
                if (map.get("Birthdate") != null) {
                    // Birthdate must be a GregorianCalendar. Any other type throws
                    // ClassCastException, which the catch below swallows, leaving dateStr empty.
                    GregorianCalendar date = (GregorianCalendar) map
                            .get("Birthdate");
                    int year = date.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, hence the +1. No zero padding is added, so 5
                    // March 1990 becomes "1990-3-5".
                    int month = date.get(Calendar.MONTH) + 1;
                    int day = date.get(Calendar.DAY_OF_MONTH);
                    dateStr = year + "-" + month + "-" + day;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            item_birthday.setText(CommonUtils.To_String(dateStr));
            // 偏好语言
            TextView item_preferred_lang = (TextView) v
                    .findViewById(R.id.item_preferred_lang);
            String langu = CommonUtils.getStringFromKey(context, R.array.language,
                    CommonUtils.To_String(map.get("Langu")));
            item_preferred_lang.setText(langu);
            // 客户主营业务
            TextView item_main_industry = (TextView) v
                    .findViewById(R.id.item_main_industry);
            item_main_industry.setText(CommonUtils.To_String(map
                    .get("MajorBust")));
            // 客户信用等级
            TextView item_credit_rating = (TextView) v
                    .findViewById(R.id.item_credit_rating);
            item_credit_rating.setText(CommonUtils.To_String(map
                    .get("Creditratet")));

            View baseinfo_include = v.findViewById(R.id.baseinfo_include);
            View detail_include = v.findViewById(R.id.detail_include);
            View category_include = v.findViewById(R.id.category_include);

            // Internal mode shows isInternal, isInternal2 and isInternal3 in the category block
            // and the isInternal blocks of baseinfo and detail, and it hides the detail
            // isInternation block.
            if (SanyCrmApplication.isInternal()) {

                LinearLayout baseinfo_internal = (LinearLayout) baseinfo_include.findViewById(R.id.isInternal);
                baseinfo_internal.setVisibility(View.VISIBLE);
                LinearLayout baseinfo_internal1 = (LinearLayout) detail_include.findViewById(R.id.isInternal);
                baseinfo_internal1.setVisibility(View.VISIBLE);
                LinearLayout baseinfo_internation1 = (LinearLayout) detail_include.findViewById(R.id.isInternation);
                baseinfo_internation1.setVisibility(View.GONE);

                LinearLayout category_internal = (LinearLayout) category_include.findViewById(R.id.isInternal);
                category_internal.setVisibility(View.VISIBLE);
                LinearLayout category_internal2 = (LinearLayout) category_include.findViewById(R.id.isInternal2);
                category_internal2.setVisibility(View.VISIBLE);
                LinearLayout category_internal3 = (LinearLayout) category_include.findViewById(R.id.isInternal3);
                category_internal3.setVisibility(View.VISIBLE);

                TextView item_Stagementt = (TextView) baseinfo_include.findViewById(R.id.item_Stagementt);
                item_Stagementt.setText(CommonUtils.To_String(map.get("Stagementt")));
                TextView item_customer_source = (TextView) v.findViewById(R.id.item_customer_source);
                item_customer_source.setText(CommonUtils.getDataFromValue(context,item_customer_source,
                        CommonUtils.getDataBaseData(sourceList, ""),
                        CommonUtils.To_String(map.get("Source"))));
                // Here Country is treated as a display name. It is shown as is, and
                // getKeyFromValue maps it back through the country array for the CN test, the
                // reverse of initCompanyView, which maps a code to a name.
                String country = CommonUtils.To_String(map.get("Country"));
                TextView item_country = (TextView) baseinfo_include.findViewById(R.id.item_country);
                item_country.setText(country);
                // A name that maps to "CN" shows the province divider, the foreign block and the
                // province from Region. Any other name hides the divider and the foreign block.
                if ("CN".equals(CommonUtils.getKeyFromValue(context, R.array.country, country))) {
                    View line = baseinfo_include.findViewById(R.id.provinceLinePersonal);
                    line.setVisibility(View.VISIBLE);
                    LinearLayout foreignL = (LinearLayout) baseinfo_include.findViewById(R.id.foreign);
                    foreignL.setVisibility(View.VISIBLE);
                    TextView item_province = (TextView) baseinfo_include.findViewById(R.id.item_province);
                    item_province.setText(CommonUtils.getStringFromKey(context, R.array.province, CommonUtils.To_String(map.get("Region"))));

                }else{
                    View line2 = baseinfo_include.findViewById(R.id.provinceLinePersonal);
                    line2.setVisibility(View.GONE);
                    LinearLayout foreignL = (LinearLayout) baseinfo_include.findViewById(R.id.foreign);
                    foreignL.setVisibility(View.GONE);
                }

                TextView item_city = (TextView) baseinfo_include.findViewById(R.id.item_city);
                item_city.setText(CommonUtils.To_String(map.get("City")));
                TextView item_native_place = (TextView) v.findViewById(R.id.item_native_place);
                item_native_place.setText(CommonUtils.To_String(map.get("Birthpl")));

                TextView item_is_inter_customer = (TextView) v.findViewById(R.id.item_is_inter_customer);
                item_is_inter_customer.setText(CommonUtils.To_String(map.get("InnerAcc")));
                TextView item_is_value_customer = (TextView) v.findViewById(R.id.item_is_value_customer);
                item_is_value_customer.setText(CommonUtils.To_String(map.get("AccNoval")));

                TextView item_competitive_attribute = (TextView) v.findViewById(R.id.item_competitive_attribute);
                item_competitive_attribute.setText(CommonUtils.To_String(map.get("CompAttt")));
                TextView item_operation_state = (TextView) v.findViewById(R.id.item_operation_state);
                item_operation_state.setText(CommonUtils.To_String(map.get("Busstatet")));
                TextView item_customer_level_group = (TextView) v.findViewById(R.id.item_customer_level_group);
                item_customer_level_group.setText(CommonUtils.To_String(map.get("Accountgradet")));
                TextView item_customer_level_agent = (TextView) v.findViewById(R.id.item_customer_level_agent);
                item_customer_level_agent.setText(CommonUtils.To_String(map.get("Accountgradet2")));
                TextView item_customer_level_service = (TextView) v.findViewById(R.id.item_customer_level_service);
                item_customer_level_service.setText(CommonUtils.To_String(map.get("Servicerate")));

            } else {
                // Non-internal mode hides both baseinfo and detail isInternal blocks, shows the
                // detail isInternation block, hides category isInternal and isInternal2, and
                // reveals Sex_layout.
                LinearLayout baseinfo_internal = (LinearLayout) baseinfo_include.findViewById(R.id.isInternal);
                baseinfo_internal.setVisibility(View.GONE);
                LinearLayout baseinfo_internal1 = (LinearLayout) detail_include.findViewById(R.id.isInternal);
                baseinfo_internal1.setVisibility(View.GONE);
                LinearLayout baseinfo_internation1 = (LinearLayout) detail_include.findViewById(R.id.isInternation);
                baseinfo_internation1.setVisibility(View.VISIBLE);

                LinearLayout category_internal = (LinearLayout) category_include.findViewById(R.id.isInternal);
                category_internal.setVisibility(View.GONE);
                LinearLayout category_internal2 = (LinearLayout) category_include.findViewById(R.id.isInternal2);
                category_internal2.setVisibility(View.GONE);

                LinearLayout Sex_layout = (LinearLayout) detail_include.findViewById(R.id.Sex_layout);
                Sex_layout.setVisibility(View.VISIBLE);

                TextView item_Stagementt = (TextView) baseinfo_include.findViewById(R.id.item_Stagementt);
                item_Stagementt.setText(CommonUtils.To_String(map.get("Stagementt")));

                TextView item_sex = (TextView) v.findViewById(R.id.item_sex);
                // Sex is a code shown through the gender array, the same way language and country
                // are shown elsewhere.
                String sex = CommonUtils.getStringFromKey(context, R.array.gender, CommonUtils.To_String(map.get("Sex")));
                item_sex.setText(sex);
                TextView Salesarea = (TextView) v.findViewById(R.id.Salesarea);
                // Region and division codes are resolved through salesareaList and divisionList,
                // which the constructor loads only in this non-internal mode.
                Salesarea.setText(CommonUtils.getDropValue(CommonUtils.To_String(map.get("Zzregion")), salesareaList));

                TextView Division = (TextView) v.findViewById(R.id.Division);
                Division.setText(CommonUtils.getDropValue(CommonUtils.To_String(map.get("Division")), divisionList));

                TextView item_marital_status = (TextView) v.findViewById(R.id.item_marital_status);
                item_marital_status.setText(CommonUtils.To_String(map.get("Marriage")));

                TextView item_child_status = (TextView) v.findViewById(R.id.item_child_status);
                item_child_status.setText(CommonUtils.To_String(map.get("Children")));

                TextView item_import_festival = (TextView) v.findViewById(R.id.item_import_festival);
                item_import_festival.setText(CommonUtils.To_String(map.get("Importantdate")));

                TextView item_faith = (TextView) v.findViewById(R.id.item_faith);
                item_faith.setText(CommonUtils.To_String(map.get("Religious")));

                TextView item_company_zip_code = (TextView) v.findViewById(R.id.item_company_zip_code);
                item_company_zip_code.setText(CommonUtils.To_String(map.get("Postcode")));

                TextView item_core_concern = (TextView) v.findViewById(R.id.item_core_concern);
                item_core_concern.setText(CommonUtils.To_String(map.get("Focuspoint")));
                TextView item_fixed_number = (TextView) v.findViewById(R.id.item_fixed_number);
                // Personal records use the _acc keys for phone and e-mail, whereas the company
                // view reads SmtpAddr.
                item_fixed_number.setText(CommonUtils.To_String(map.get("TelNumber_acc")));
                TextView item_email = (TextView) v.findViewById(R.id.item_email);
                item_email.setText(CommonUtils.To_String(map.get("SmtpAddr_acc")));
                TextView item_Facebook = (TextView) v.findViewById(R.id.item_Facebook);
                item_Facebook.setText(CommonUtils.To_String(map.get("Facebookid")));
                TextView item_Twitter = (TextView) v.findViewById(R.id.item_Twitter);
                item_Twitter.setText(CommonUtils.To_String(map.get("Twitterid")));

                TextView item_wechat = (TextView) v.findViewById(R.id.item_wechat);
                item_wechat.setText(CommonUtils.To_String(map.get("Wechatid")));

                TextView item_agency = (TextView) v.findViewById(R.id.item_agency);
                item_agency.setText(CommonUtils.To_String(map.get("Agent")));

            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only telImage registers this listener in the shown code, so any other id falls through
        // the switch with no effect.
        switch (v.getId()) {
            case R.id.telImage:
                // The number is taken from the displayed text with surrounding whitespace trimmed,
                // then placed after "tel:" in the call URI.
                String phone = CommonUtils.To_String(customerTel.getText()).trim();
                // ACTION_CALL dials immediately and needs the CALL_PHONE permission. Without it,
                // the permission is asked for instead, and the user taps again once it is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
                } else {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                }
                break;
        }
    }
}
