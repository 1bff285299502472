package com.selbelia.crm.visit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.BaiduMapBastActivity;
import com.selbelia.crm.common.RegionChooiceActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.beans.Region;
import com.selbelia.crm.common.dialog.PromptDialog;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.customer.CustomerInfoActivity;
import com.selbelia.crm.map.RfcDataUtil;
import com.selbelia.crm.photo.PictureUploadActivity;
import com.selbelia.crm.rn.RNActivity;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拜访修改界面
 * 
 */
public class VisitEditActivity extends BaiduMapBastActivity implements View.OnClickListener, IWaitParent,
           AdapterView.OnItemSelectedListener {
  /**
   * imgContacts opens the contact chooser. imgPlaceStart and imgPlaceEnd copy the device's current
   * location into the start or destination address fields.
   */
  private ImageView imgContacts, imgPlaceStart, imgPlaceEnd;
  /**
   * Containers whose visibility depends on isInternal(), the loaded Source value and the selected
   * visit mode. Most of them are bound in initView only so their visibility can be switched later.
   */
  private LinearLayout layoutCost, layoutPriority, layoutStartAddress, layoutVisitPhoto, layoutvisitDevice,
             layoutEdit, layoutStartProvince, layoutStartCity, layoutEndProvince, layoutEndCity, layoutVisitRecord,
             layoutSyb, countrylayout, layoutCountry, regionlayout, layoutRegion, layoutVisitDetails, layouyCurrency,
             layoutParentCurrency, layoutReplyComments, layoutVisitAddress, layoutParentMileage,
             layoutParentStartProvince, layoutParentEndProvince, layoutCostDesc, type_linearLayout, syblayout,
             email_linearlayout;
  /**
   * For spVisitMode, spPurpose and spVisitRecord, onClick, commitData and onItemSelected cast the
   * selected item to a Map with strDomva and strDtext keys. spVisitStatus and spPriority are
   * resolved back to keys through getDropKey against listVisitStatus and listPriority.
   */
  private Spinner spVisitMode, spPurpose, spVisitStatus, spPriority, spVisitRecord;
  /**
   * Some of these fields also carry a code in their tag: editContacts holds the Visobj value and
   * editSalesperson holds the partner number, and commitData sends those tags rather than the
   * shown text.
   */
  private EditText editSalesperson, editContacts, mobNumber_editText, email_editText, editStartAddress, editMileage,
             editCost, editCostDesc, editVisitAddress, editPlanVisitDate,
             editPlanVisitTime, editActualVisitDate, editActualVisitTime, editDescription, editVisitDetails;
  /**
   * Save/edit toggle button. showEditPage hides it; showViewPagee shows it with the edit label so
   * a click can return to edit mode.
   */
  private Button dateBtn;
  private boolean returntopersoncenter = false;
  /**
   * Request codes for startActivityForResult. NUM_START_ADDRESS and NUM_END_ADDRESS go to
   * RegionChooiceActivity, the CITY codes go to ArrayDictActivity, and each code has a matching
   * case in onActivityResult.
   */
  private static final int NUM_START_PROVINCE = 3001, NUM_START_CITY = 3002, NUM_END_PROVINCE = 3003,
             NUM_END_CITY = 3004, NUM_START_ADDRESS = 3005, NUM_END_ADDRESS = 3006;
  /**
   * For txtCountry, txtRegion, txtCurrency, txtSyb and the province/city text views, the text
   * holds a shown label and the tag holds the matching code. commitData reads the tags, so a
   * chooser result must set both.
   */
  private TextView txtAddressStar, txtRegion, txtCountry, txtStartCity, txtEndCity, txtCostTitle, txtCurrency,
             txtContactsTitle, txtSalespersonTitle, txtStartProvince, txtEndProvince, txtSyb,
             visitrecord_get, txtAddDevice;
  /**
   * Output of getDataId: ids and codes for the location-based province, city and county. The
   * imgPlaceStart and imgPlaceEnd handlers copy them into the start or end fields.
   */
  private String strCountryCode, strProviceCode, strCityCode, strCountryId, strCityId, strProviceId;
  /**
   * Dictionary rows read from the local database. A spinner position is used as an index into
   * listVisitStatus, so that list must keep the same order as the spinner it fills.
   */
  private List<DropData> listVisitStatus, listPriority, waersList, regionList, countryList, purposeList, sybList,
             typeList;
  /**
   * The activity itself, kept so the network callbacks and helpers can use it as their Context.
   */
  private Context context;
  /**
   * Account detail for the visited customer, filled by getData. updateResultsInUi reads its
   * EsBpType entry to open the customer screen.
   */
  private Map<String, Object> dataList;
  /**
   * Region names for the start and end of a trip. They start as "" so that the joined label in
   * txtStartProvince or txtEndProvince shows nothing, not "null", before a value arrives.
   */
  private String strStartProvice = "", strStartCity = "", strStartCounty = "", strEndProvice = "",
             strEndCity = "", strEndCounty = "";
  /**
   * Start-address codes and ids. RegionChooiceActivity receives all of them, and commitData sends
   * the province code and county code for visit mode "2".
   */
  private String strStartProviceCode = "", strStartCityCode = "", strStartCountyCode = "", strStartCountyId = "",
             strStartProviceId = "", strStartCityId = "";
  /**
   * Destination counterparts of the start fields above, used the same way for
   * RegionChooiceActivity and for commitData.
   */
  private String strEndProviceCode = "", strEndCityCode = "", strEndCountyCode = "", strEndProviceId = "",
             strEndCityId = "", strEndCountyId = "";
  /**
   * Set to true or false when a start or end address is picked, and null until then. The value
   * decides which character of strZzadsGpsMob is set to 1.
   */
  private Boolean startLocationFlag, endLocationFlag;
  private String strZzadsGpsMob = "00";// 首位为1代表出发地已定位，末位为1代表目的地已定位；00两边都不是，11两边都是
  /**
   * Application singleton, read for the current user, language, version type and business partner
   * id.
   */
  private SanyCrmApplication app;
  /**
   * Preferences file "visit_info". It carries the "Competitive" value from updateView to
   * commitData and is cleared when the screen is destroyed.
   */
  private SharedPreferences shared_intent_info;
  /**
   * Comes from the launching intent. When it is empty, the customer link fetches it through
   * getData before opening the customer screen.
   */
  private String bpType;// 客户分类
  /**
   * Kunnr is the customer number taken from the loaded record. EvSubrc and Message hold the result
   * of the last maintain call and keep their values across submits until a response replaces them.
   */
  private String Kunnr, EvSubrc, Message, strVisitRecord, visitnote, currency_key, costdescribe, strSource;
  /**
   * Loaded visit record, as converted by RfcDataUtil.getNewMap. It stays null until a successful
   * detail response has arrived.
   */
  private Map<String, Object> visitdata;
  private ImageView telImage;
  /**
   * Starts at -1. commitResultsInUi appends it to the error toast when no EV_SUBRC has been
   * received.
   */
  private int submiterrorcode = -1;// 提交出错代号
  /**
   * Object id of the visit, from the "ObjectId" intent extra. It is sent both when loading and
   * when saving.
   */
  String objectId;
  /**
   * Screen mode: showEditPage writes "edit", showViewPagee writes "view" and onCreate writes
   * "luru". Only dateBtn reads it, and only the "view" value changes what happens.
   */
  String type;
  /**
   * 0 after a successful save and 4 after a failed save or account lookup. Being an int, it starts
   * at 0, so the first successful load goes to case 0 in updateResultsInUi; activityFinish returns
   * RESULT_OK only when it is 0.
   */
  private int returnFlag;
  /**
   * Inputs for getDataId: the province, city and county names copied from the current location
   * before the lookup.
   */
  private String strProvice = "", strCity = "", strCountryR = "";

  /**
   * Visit-record choices for the external layout: a blank entry followed by the YSACTIVITY-PH rows
   * for mode Z01 or the YSACTIVITY-EM rows for mode Z03.
   */
  private List<DropData> visitrecordList;

  /**
   * Created with no Looper argument while the activity is being built on the main thread, so it
   * binds to that thread's looper. Network callbacks send it messages so the toasts and dialog
   * changes run on the UI thread.
   */
  private Handler myHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          Bundle data = null;
          // 10002 carries an error text in the "msg" entry of the data bundle. 10003 means the
          // detail response had no visit record.
          switch (msg.what) {
              case 10002:
                  // Failure paths only send 10002, so closing the wait dialog here is what ends
                  // the spinner for them.
                  WaitTool.dismissDialog();
                  data = msg.getData();
                  // The text is either the raw "errStr" response or the failure message; a missing
                  // entry shows an empty toast.
                  ToastTool.showLongBigToast(context, data.getString("msg", ""));
                  break;
              case 10003:
                  ToastTool.showLongBigToast(context, R.string.page_no_data);
                  break;
              default:
                  break;
          }
      }
  };

  /**
   * Builds the screen and loads the visit in this order: location, dictionaries, intent extras,
   * wait dialog, async detail request, view binding, then edit mode. Only views that do not depend
   * on the response are touched here; updateView fills the rest once the data arrives.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_myvisit_visit_view);
      // imgPlaceStart, imgPlaceEnd and commitData later read location state held by the base class
      // (strCurProvice, strStreet, getLocation()), so location is requested before anything else.
      getMapLocation();
      context = this;
      // Cleared in onDestroy, so a value stored here lives only as long as this screen.
      shared_intent_info = getSharedPreferences("visit_info", MODE_PRIVATE);
      // Internal users get the communication-record entry; its click opens the RN page in onClick.
      if (SanyCrmApplication.isInternal()) {
          LinearLayout recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
          recordlayout.setVisibility(View.VISIBLE);
          LinearLayout layoutrecord = (LinearLayout) findViewById(R.id.layoutrecord);
          layoutrecord.setOnClickListener(this);
      }

      app = SanyCrmApplication.getInstance();
      // An empty version type selects the ZS02 visit modes. Any other version type selects the
      // OBJECTIVE modes and also loads the region and country lists that updateView uses to turn
      // codes into labels; in the first case those two lists stay null.
      if("".equals(app.getVersionType())){
          typeList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS02");// 拜访方式
      }else{
          typeList = CommonUtils.getDataBaseData(context, "strClass", "=", "OBJECTIVE");
          regionList = CommonUtils.getDataBaseData(context, "strClass", "=", "YSLEAD-BUAREA");
          countryList = CommonUtils.getDataBaseData(context, "strClass", "=", "COUNTRY");
      }
      purposeList = CommonUtils.getDataBaseData(context, "strClass", "=", "ZS16");// 拜访目的
      Intent testintent = getIntent();
      bpType = testintent.getStringExtra("bpType");
      objectId = testintent.getStringExtra("ObjectId");
      // The wait dialog is shown before the request. It is closed by the success callback or by
      // myHandler's 10002 case.
      WaitTool.showDialog(this, null, this);
      // The request starts before initView binds the widgets, and its result is applied to them
      // only later, through updateResultsInUi and updateView.
      getVisitData();
      initView();
      // showEditPage sets type to "edit" and attaches the submit listener. The next line then
      // changes type to "luru", so right after creation dateBtn's "view" check does not match.
      showEditPage();
      type = "luru";
      TextView title = (TextView) findViewById(R.id.titleContent);
      title.setText(getString(R.string.baifangjieguoluru));
  }

  @Override protected void onDestroy() {
      super.onDestroy();
      // commit() writes synchronously, so the cleared file is on disk before the activity is gone.
      shared_intent_info.edit().clear().commit();
  }

  private void putSharedData(String name, String data) {
      // apply() writes asynchronously. Reads through shared_intent_info still see the new value at
      // once, which is what commitData relies on.
      shared_intent_info.edit().putString(name, data).apply();
  }

  /**
   * Binds every widget, attaches the click and selection listeners, resets the status and priority
   * lists, and then calls initRequiredItem. That call comes last because it fills those lists and
   * relabels some of the bound text views.
   */
  private void initView() {
      imgPlaceStart = (ImageView) findViewById(R.id.imgPlaceStart);
      imgPlaceEnd = (ImageView) findViewById(R.id.imgPlaceEnd);
      imgContacts = (ImageView) findViewById(R.id.imgContacts);
      layoutPriority = (LinearLayout) findViewById(R.id.layoutPriority);
      layoutStartAddress = (LinearLayout) findViewById(R.id.layoutStartAddress);
      layoutVisitPhoto = (LinearLayout) findViewById(R.id.addvisitphoto);
      layoutvisitDevice = (LinearLayout) findViewById(R.id.layoutvisitDevice);
      layoutStartProvince = (LinearLayout) findViewById(R.id.layoutStartProvince);
      layoutStartCity = (LinearLayout) findViewById(R.id.layoutStartCity);
      layoutEndProvince = (LinearLayout) findViewById(R.id.layoutEndProvince);
      layoutEndCity = (LinearLayout) findViewById(R.id.layoutEndCity);

      layoutEdit = (LinearLayout) findViewById(R.id.layoutEdit);
      editDescription = (EditText) findViewById(R.id.editDescription);
      editMileage = (EditText) findViewById(R.id.editMileage);
      dateBtn = (Button) findViewById(R.id.dateBtn);
      spVisitMode = (Spinner) findViewById(R.id.spVisitMode);
      spPurpose = (Spinner) findViewById(R.id.spPurpose);
      editSalesperson = (EditText) findViewById(R.id.editSalesperson);
      editContacts = (EditText) findViewById(R.id.editContacts);
      mobNumber_editText  = (EditText) findViewById(R.id.mobNumber_editText);
      editPlanVisitDate = (EditText) findViewById(R.id.editPlanVisitDate);
      editPlanVisitTime = (EditText) findViewById(R.id.editPlanVisitTime);
      editActualVisitDate = (EditText) findViewById(R.id.editActualVisitDate);
      editActualVisitTime = (EditText) findViewById(R.id.editActualVisitTime);
      editVisitAddress = (EditText) findViewById(R.id.editVisitAddress);
      editStartAddress = (EditText) findViewById(R.id.editStartAddress);
      spPriority = (Spinner) findViewById(R.id.spPriority);
      spVisitRecord = (Spinner) findViewById(R.id.spVisitRecord);
      spVisitStatus = (Spinner) findViewById(R.id.spVisitStatus);
      editVisitDetails = (EditText) findViewById(R.id.editVisitDetails);
      visitrecord_get = (TextView) findViewById(R.id.record_get);
      txtAddressStar = (TextView) findViewById(R.id.txtAddressStar);
      txtCountry = (TextView) findViewById(R.id.txtCountry);
      txtRegion = (TextView) findViewById(R.id.txtRegion);
      txtSyb = (TextView) findViewById(R.id.txtSyb);
      editCost = (EditText) findViewById(R.id.editCost);
      txtCurrency = (TextView) findViewById(R.id.txtCurrency);
      txtContactsTitle = (TextView) findViewById(R.id.txtContactsTitle);
      txtCostTitle = (TextView) findViewById(R.id.txtCostTitle);
      editCostDesc = (EditText) findViewById(R.id.editCostDesc);
      email_editText = (EditText) findViewById(R.id.email_editText);
      txtSalespersonTitle = (TextView) findViewById(R.id.txtSalespersonTitle);
      txtStartProvince = (TextView) findViewById(R.id.txtStartProvince);
      txtStartCity = (TextView) findViewById(R.id.txtStartCity);
      txtEndProvince = (TextView) findViewById(R.id.txtEndProvince);
      txtEndCity = (TextView) findViewById(R.id.txtEndCity);
      txtAddDevice = (TextView) findViewById(R.id.txtAddDevice);
      layoutVisitRecord = (LinearLayout) findViewById(R.id.layoutVisitRecord);

      countrylayout = (LinearLayout) findViewById(R.id.countrylayout);
      layoutCountry = (LinearLayout) findViewById(R.id.layoutCountry);
      regionlayout = (LinearLayout) findViewById(R.id.regionlayout);
      layoutRegion = (LinearLayout) findViewById(R.id.layoutRegion);
      syblayout = (LinearLayout) findViewById(R.id.syblayout);
      layoutSyb = (LinearLayout) findViewById(R.id.layoutSyb);

      layoutCountry.setOnClickListener(this);
      layoutRegion.setOnClickListener(this);
      layoutSyb.setOnClickListener(this);
      imgPlaceStart.setOnClickListener(this);
      imgPlaceEnd.setOnClickListener(this);
      layoutVisitDetails = (LinearLayout) findViewById(R.id.layoutVisitDetails);
      layoutCost = (LinearLayout) findViewById(R.id.layoutCost);
      layouyCurrency = (LinearLayout) findViewById(R.id.layouyCurrency);
      layouyCurrency.setOnClickListener(this);
      layoutParentCurrency = (LinearLayout) findViewById(R.id.layoutParentCurrency);
      layoutReplyComments = (LinearLayout) findViewById(R.id.layoutReplyComments);
      layoutVisitAddress = (LinearLayout) findViewById(R.id.layoutVisitAddress);

      layoutParentStartProvince = (LinearLayout) findViewById(R.id.layoutParentStartProvince);
      layoutParentEndProvince = (LinearLayout) findViewById(R.id.layoutParentEndProvince);
      layoutParentMileage = (LinearLayout) findViewById(R.id.layoutParentMileage);
      layoutCostDesc = (LinearLayout) findViewById(R.id.layoutCostDesc);
      type_linearLayout = (LinearLayout) findViewById(R.id.Stagement_layout);
      email_linearlayout = (LinearLayout) findViewById(R.id.email_linearLayout);
      telImage = (ImageView) findViewById(R.id.telImage);
      telImage.setOnClickListener(this);
      txtAddDevice.setOnClickListener(this);
      TextView btnCome = (TextView) findViewById(R.id.btnCome);
      btnCome.setOnClickListener(this);

      // Existing lists are emptied instead of replaced, so calling initView again does not add the
      // dictionary rows a second time.
      if (listVisitStatus != null) {
          listVisitStatus.clear();
      } else {
          listVisitStatus = new ArrayList<>();
      }
      if (listPriority != null) {
          listPriority.clear();
      } else {
          listPriority = new ArrayList<>();
      }

      // Selecting a visit mode or status calls onItemSelected, which switches the cost, address
      // and actual-date sections.
      spVisitMode.setOnItemSelectedListener(this);
      layoutStartProvince.setOnClickListener(this);
      layoutStartCity.setOnClickListener(this);

      layoutEndProvince.setOnClickListener(this);
      layoutEndCity.setOnClickListener(this);

      spVisitStatus.setOnItemSelectedListener(this);
      initRequiredItem();
  }

  /**
   * Adjusts labels, required-field markers and dictionary lists for the internal and external
   * layouts. listVisitStatus must match the status spinner position for position, because
   * onItemSelected indexes into it.
   */
  public void initRequiredItem(){
      if (SanyCrmApplication.isInternal()) {
          txtSalespersonTitle.setText(R.string.yingxiaodaibiao);
          // In the internal layout no blank row is added, so position 0 of the status spinner is a
          // real status.
          listVisitStatus.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "ZS000021"));// 拜访状态
          txtContactsTitle.setText(R.string.baifangduixiang);
          txtCostTitle.setText(R.string.feiyong);
          ((TextView) findViewById(R.id.txtNeedCost)).setVisibility(View.INVISIBLE);
          ((TextView) findViewById(R.id.baifangshijiriqibixu)).setText(R.string.isneed);
          ((TextView) findViewById(R.id.baifangshijishijianbixu)).setText(R.string.isneed);
          // Only the internal layout shows the device section, whose txtAddDevice link opens
          // CompetitiveActivity.
          layoutvisitDevice.setVisibility(View.VISIBLE);
      } else {
          countrylayout.setVisibility(View.VISIBLE);
          regionlayout.setVisibility(View.VISIBLE);
          txtSalespersonTitle.setText(R.string.fuzeyuangong);
          // An empty DropData at index 0 lets the external priority and status spinners start with
          // no choice. The same object is added to both lists.
          DropData dropData = new DropData();
          dropData.setId(0);
          dropData.setStrClass("");
          dropData.setStrCtext("");
          dropData.setStrDomva("");
          dropData.setStrDtext("");
          dropData.setStrMandt("");
          dropData.setStrSpras("");
          listPriority.add(dropData);
          listVisitStatus.add(dropData);
          // The priority rows follow the blank entry, so spinner position n matches list index n.
          listPriority.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "ZPRIORITY"));// 重要程度
          listVisitStatus.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "ZS000021"));// 拜访状态
          txtCostTitle.setText(R.string.gerenfeiyong);
          txtContactsTitle.setText(R.string.lianxiren);

          txtCostTitle.setText(R.string.gerenfeiyong);
          ((TextView) findViewById(R.id.baifangshijiriqibixu)).setText("");
          ((TextView) findViewById(R.id.baifangshijishijianbixu)).setText("");
          ((TextView) findViewById(R.id.txtNeedCost)).setVisibility(View.VISIBLE);
      }
  }

  /**
   * Copies visitdata into the form. It also turns stored region codes back into labels and ids
   * through the local region table, and decides what is editable by comparing the visit's partner
   * with the current user. It reads the lists prepared in onCreate and initRequiredItem, so it
   * must run after both.
   */
  private void updateView() {
      strSource = CommonUtils.To_String(visitdata.get("Source"));
      Kunnr = CommonUtils.To_String(visitdata.get("Kunnr"));
      // For records whose Source is Z10, the visit details and visit record sections are shown,
      // and onClick then requires both before it will submit.
      if ("Z10".equals(strSource)) {
          layoutVisitDetails.setVisibility(View.VISIBLE);
          layoutVisitRecord.setVisibility(View.VISIBLE);
      }
      // Two-character flag from the record. The start and end address handlers each change one
      // character of it, and commitData sends it back for visit mode "2".
      strZzadsGpsMob = CommonUtils.To_String(visitdata.get("ZzadsGpsMob"));
      editStartAddress.setText(CommonUtils.To_String(visitdata.get("VislocFrom")));
      editCost.setText(CommonUtils.To_String(visitdata.get("Zzfld0000tt")));
      editMileage.setText(CommonUtils.To_String(visitdata.get("Zzfirstpayscale")));
      editDescription.setText(CommonUtils.To_String(visitdata.get("Description")));
      LogTool.d(visitdata.get("Description")+"");
      // Stored so that commitData can send it unchanged, or with whatever later value the
      // preferences hold under "Competitive".
      putSharedData("Competitive", CommonUtils.To_String(visitdata.get("Competitive")));

      // Looks up the top-level region (pid "0") whose pcode equals the stored province code,
      // giving the shown name and the id used for the city lookup.
      String strStart = CommonUtils.To_String(visitdata.get("ZzprovinceFrom"));
      Region cur = CommonUtils.getRegionData(context, new String[] { "pid", "pcode" },
              new String[] { "=", "=" }, new String[] { "0", strStart });
      if (cur != null) {
          strStartProvice = cur.getDesc();
          strStartProviceId = CommonUtils.To_String(cur.getId());
      } else {
          strStartProvice = "";
          strStartProviceId = "";
      }
      strStartProviceCode = CommonUtils.To_String(visitdata.get("ZzprovinceFrom"));
      strStartCountyCode = CommonUtils.To_String(visitdata.get("ZzcitypCodeF"));
      strStartCity = CommonUtils.To_String(visitdata.get("ZzcityFrom"));

      // The city is found by name under the province id. If the province was not found, the id is
      // "", no city matches, and strStartCityCode becomes "".
      Region cur1 = CommonUtils.getRegionData(context, new String[] { "pid", "desc" },
              new String[] { "=", "=" }, new String[] { strStartProviceId, strStartCity });
      if (cur1 != null) {
          // strStartCityCode receives the matched region's id, not its pcode.
          strStartCityCode = CommonUtils.To_String(cur1.getId());
      } else {
          strStartCityCode = "";
      }

      String strEnd = CommonUtils.To_String(visitdata.get("ZzprovinceTo"));
      Region cur2 = CommonUtils.getRegionData(context, new String[] { "pid", "pcode" },
              new String[] { "=", "=" }, new String[] { "0", strEnd });
      if (cur2 != null) {
          strEndProvice = cur2.getDesc();
          strEndProviceId = CommonUtils.To_String(cur2.getId());
      } else {
          strEndProvice = "";
          strEndProviceId = "";
      }
      strEndProviceCode = CommonUtils.To_String(visitdata.get("ZzprovinceTo"));
      strEndCountyCode = CommonUtils.To_String(visitdata.get("ZzcitypCodeTo1"));
      strEndCity = CommonUtils.To_String(visitdata.get("ZzcityTo"));
      Region cur3 = CommonUtils.getRegionData(context, new String[] { "pid", "desc" },
              new String[] { "=", "=" }, new String[] { strEndProviceId, strEndCity });
      if (cur3 != null) {
          strEndCityCode = CommonUtils.To_String(cur3.getId());
      } else {
          strEndCityCode = "";
      }
      // The county label is the description of the first region whose pcode equals ZzcitypCodeF. A
      // null or empty result leaves the label "".
      List<Region> startCountyList =
              CommonUtils.getRegionData(context, "pcode", "=", CommonUtils.To_String(visitdata.get("ZzcitypCodeF")));
      if (startCountyList != null && startCountyList.size() != 0) {
          strStartCounty = startCountyList.get(0).getDesc();

      } else {
          strStartCounty = "";
      }
      List<Region> endCountyList =
              CommonUtils.getRegionData(context, "pcode", "=", CommonUtils.To_String(visitdata.get("ZzcitypCodeTo1")));
      if (endCountyList != null && endCountyList.size() != 0) {
          strEndCounty = endCountyList.get(0).getDesc();
      } else {
          strEndCounty = "";
      }
      // The parts are joined with no separator; for example, province "P", city "C" and no county
      // show as "PC".
      txtStartProvince.setText(strStartProvice + strStartCity + strStartCounty);
      txtEndProvince.setText(strEndProvice + strEndCity + strEndCounty);

      final String strActDate = CommonUtils.To_String(visitdata.get("ActDate"));
      final String strContactName = CommonUtils.To_String(visitdata.get("ContactName"));
      final String strVistObj = CommonUtils.To_String(visitdata.get("Visdesc"));
      final String strVisitAddress = CommonUtils.To_String(visitdata.get("VisitAddress"));
      final String strVisitWay = CommonUtils.To_String(visitdata.get("VisitWay"));
      final String strHistoryRecord = CommonUtils.To_String(visitdata.get("HistoryRecord"));
      final String strKunnr = CommonUtils.To_String(visitdata.get("Kunnr"));
      // The partner number comes from the launching intent, not from visitdata. When it differs
      // from the current user's partner id, the fields below are locked.
      final String strIvPartnerNumber = getIntent().getStringExtra("IvPartnerNumber");
      final String strSalereps = CommonUtils.To_String(visitdata.get("Salereps"));
      final String verStrDataFrom = CommonUtils.To_String(visitdata.get("DataFrom"));
      final String verStrContactTel = CommonUtils.To_String(visitdata.get("ContactTel"));
      final String verStrVisitResult = CommonUtils.To_String(visitdata.get("VisitResult"));
      final String verStrVistObject = CommonUtils.To_String(visitdata.get("Visobj"));
      final String verStrVisitorNname = CommonUtils.To_String(visitdata.get("Name1"));

      // Equal means the current user is the visit's partner: the reply comments stay hidden and
      // the controls stay editable. Otherwise the purpose, mode, status and record spinners stop
      // taking clicks and the contact chooser is hidden.
      if (strIvPartnerNumber.equals(app.getCurrentBpId())) {
          layoutReplyComments.setVisibility(View.GONE);
      } else {
          if (!SanyCrmApplication.isInternal()) {
              layoutReplyComments.setVisibility(View.VISIBLE);
          }
          spPurpose.setClickable(false);
          spVisitMode.setClickable(false);
          imgContacts.setVisibility(View.GONE);
          // A null key listener keeps the description shown but stops keyboard input into it.
          editDescription.setKeyListener(null);
          spVisitStatus.setClickable(false);
          spVisitRecord.setClickable(false);
      }
      // External layout only: priority, email, currency, cost, visit record and the country/region
      // labels are filled here.
      if (!SanyCrmApplication.isInternal()) {
          layoutPriority.setVisibility(View.VISIBLE);
          initSpinnerData(context, spPriority, listPriority,
                  CommonUtils.To_String(visitdata.get("Priority")));
          email_linearlayout.setVisibility(View.VISIBLE);
          // The currency list is read here, on each updateView, rather than in onCreate.
          waersList = CommonUtils.getDataBaseData(context, "strClass", "=", "WAERS");// 币种
          strVisitRecord = CommonUtils.To_String(visitdata.get("visitrecord"));
          visitnote = CommonUtils.To_String(visitdata.get("visitnote"));
          currency_key = CommonUtils.To_String(visitdata.get("Zzfld0000tu"));
          costdescribe = CommonUtils.To_String(visitdata.get("Zzfld0000tx"));
          email_editText.setText(CommonUtils.To_String(visitdata.get("contactemail")));
          // Cost, currency and cost description are shown for every visit mode except Z01 and Z03.
          if (!strVisitWay.equals("Z01") && !strVisitWay.equals("Z03")) {
              layoutCost.setVisibility(View.VISIBLE);
              layouyCurrency.setVisibility(View.VISIBLE);
              layoutCostDesc.setVisibility(View.VISIBLE);
          }

          // A new list is built each time. For modes other than Z01 and Z03 it stays empty, so the
          // record spinner has no entries.
          visitrecordList = new ArrayList<DropData>();
          if (strVisitWay.equals("Z01")) {
              if (visitrecordList != null) {
                  visitrecordList.clear();
              }
              DropData dropData = new DropData();
              dropData.setId(0);
              dropData.setStrClass("");
              dropData.setStrCtext("");
              dropData.setStrDomva("");
              dropData.setStrDtext("");
              dropData.setStrMandt("");
              dropData.setStrSpras("");
              visitrecordList.add(dropData);
              visitrecordList
                      .addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "YSACTIVITY-PH"));// 拜访记录
          } else if (strVisitWay.equals("Z03")) {
              if (visitrecordList != null) {
                  visitrecordList.clear();
              }
              DropData dropData = new DropData();
              dropData.setId(0);
              dropData.setStrClass("");
              dropData.setStrCtext("");
              dropData.setStrDomva("");
              dropData.setStrDtext("");
              dropData.setStrMandt("");
              dropData.setStrSpras("");
              visitrecordList.add(dropData);
              visitrecordList
                      .addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "YSACTIVITY-EM"));// 拜访记录
          }
          // Fills the record spinner from visitrecordList and preselects the saved visitrecord
          // key.
          initSpinnerKeyControllittle(context, spVisitRecord, visitrecordList, strVisitRecord);
          editVisitDetails.setText(visitnote);
          editCost.setText(CommonUtils.To_String(visitdata.get("Zzfld0000tt")));
          // The label comes from the currency key through waersList. The key itself goes into the
          // tag, which commitData sends as Zzfld0000tu.
          txtCurrency.setText(CommonUtils.getDropValue(CommonUtils.To_String(currency_key), waersList));
          txtCurrency.setTag(currency_key);
          editCostDesc.setText(costdescribe);
          type_linearLayout.setBackgroundResource(R.drawable.background_read_text_corner);
          LogTool.e("111111111111111111" + CommonUtils.To_String(visitdata.get("Zzland1")));
          // Country and region work the same way: the label comes from the lists loaded in
          // onCreate, and the code goes into the tag that commitData sends.
          txtCountry.setText(CommonUtils.getDropValue(CommonUtils.To_String(visitdata.get("Zzland1")),
                  countryList));
          txtRegion.setText(CommonUtils.getDropValue(CommonUtils.To_String(visitdata.get("Zzregion")),
                  regionList));
          txtCountry.setTag(CommonUtils.To_String(visitdata.get("Zzland1")));
          txtRegion.setTag(CommonUtils.To_String(visitdata.get("Zzregion")));
      }

      String strVisitStatus = CommonUtils.To_String(CommonUtils.To_String(visitdata.get("VisitStatus")));

      // Preselects the saved status. The list's blank or real first row has to line up with the
      // spinner for the key lookup in onItemSelected to work.
      initSpinnerData(context, spVisitStatus, listVisitStatus, strVisitStatus);

      Button backButton = (Button) findViewById(R.id.backBtn);
      backButton.setOnClickListener(this);
      dateBtn.setOnClickListener(this);

      // The customer name field carries Kunnr in its tag. imgContacts and commitData read that
      // tag, and a click opens the customer screen.
      EditText editText = (EditText) findViewById(R.id.name_editText);
      editText.setText(verStrVisitorNname);
      editText.setTag(strKunnr);
      editText.setOnClickListener(this);
      // The mode and purpose spinners are filled from the onCreate lists and preselect the stored
      // VisitWay and Visdesc values.
      initSpinnerKeyControl(context, spVisitMode, typeList, strVisitWay);
      initSpinnerControllittle(context, spPurpose, purposeList, strVistObj);
      editVisitAddress.setText(strVisitAddress);
      editContacts.setText(strContactName);
      editContacts.setTag(verStrVistObject);
      mobNumber_editText.setText(verStrContactTel);
      editSalesperson.setText(strSalereps);
      editSalesperson.setTag(strIvPartnerNumber);
      // DataFrom and ActDate are stored as compact date-time strings. getDate and getTime split
      // them into "yyyy-MM-dd" and "HH:mm" parts.
      editPlanVisitDate.setText(getDate(verStrDataFrom));
      editPlanVisitTime.setText(getTime(verStrDataFrom));
      editActualVisitDate.setText(getDate(strActDate));
      editActualVisitTime.setText(getTime(strActDate));
      EditText result_editText = (EditText) findViewById(R.id.result_editText);
      result_editText.setText(verStrVisitResult);
      TextView txtHistoryRecord = (TextView) findViewById(R.id.txtHistoryRecord);
      txtHistoryRecord.setText(strHistoryRecord);
      EditText editReplyComments = (EditText) findViewById(R.id.editReplyComments);
      editReplyComments.setText("");
      // External users see the history record prefilled in the reply field; internal users start
      // with it empty.
      if (!SanyCrmApplication.isInternal()) {
          editReplyComments.setText(strHistoryRecord);
      }
  }

  /**
   * 获取拜访信息
   */
  private void getVisitData() {
      // The request body is {"IS_BASE":{"USER","FLAG_F","LANGU"},"IV_OBJECTID":objectId},
      // serialized with Gson.
      Map<String, Object> sendData = new HashMap<>();

      Map<String, String> isBase = new HashMap<>();
      isBase.put("USER", app.getCurrentUserId());
      isBase.put("FLAG_F", app.getVersionType());
      isBase.put("LANGU", app.getLanguageType());
      sendData.put("IS_BASE", isBase);

      sendData.put("IV_OBJECTID",objectId  );

      Gson gson = new Gson();
      String requestJson = gson.toJson(sendData);
      SanyService service = new SanyService();
      // Fetches the visit detail through the RFC function named here. The listener below handles
      // the three outcomes: error text, detail found, and no detail.
      service.getRfcData(context, "ZFM_R_MOB_VISIT_ACT_DETAIL", requestJson, 0, 0, new RfcDataListener() {
          @Override public void onSuccess(String result) {
              WaitTool.dismissDialog();
              if (result != null) {
                  // Any response that contains "errStr" is treated as an error, and the whole
                  // response text is shown as the toast.
                  if (result.contains("errStr")) {
                      Bundle bundle = new Bundle();
                      bundle.putString("msg", result);
                      Message msg = new Message();
                      msg.what = 10002;
                      msg.setData(bundle);
                      myHandler.sendMessage(msg);
                  }
                  else {
                      // The response is parsed once for the check and again for the read. The
                      // ES_VISIT_ACT_DETAIL object becomes visitdata.
                      if (CommonUtils.json2Map(result).get("ES_VISIT_ACT_DETAIL") != null) {
                          @SuppressWarnings("unchecked")
                          Map<String, Object> data = (Map<String, Object>) CommonUtils.json2Map(result).get("ES_VISIT_ACT_DETAIL");
                          if (visitdata == null) {
                              visitdata = new HashMap<>();
                          }
                          visitdata = RfcDataUtil.getNewMap(data);
                          // Setting this flag before posting makes updateResultsInUi take the
                          // visit branch instead of the customer branch.
                          ShowVisitData = true;
                          mHandler.post(mUpdateResults);
                      }
                      else {
                          // A response with no visit detail shows the no-data toast; the wait
                          // dialog was already closed above.
                          myHandler.sendEmptyMessage(10003);
                      }
                  }
              }
          }

          // The failure message goes through case 10002, which also closes the wait dialog.
          @Override public void onFail(String msg) {
              Bundle bundle = new Bundle();
              bundle.putString("msg", msg);
              Message myMessage = new Message();
              myMessage.what = 10002;
              myMessage.setData(bundle);
              myHandler.sendMessage(myMessage);
          }
      });
  }

  /**
   * True only from a successful detail load until the next updateResultsInUi, which resets it.
   * While it is false, updateResultsInUi treats a post as the result of the customer lookup.
   */
  private boolean ShowVisitData = false;

  /**
   * One handler for every clickable view, dispatched by view id. Submit runs its checks in order
   * and returns at the first failure with a toast; the chooser cases start other activities whose
   * results arrive in onActivityResult.
   */
  @Override public void onClick(View v) {
      Bundle bundle = new Bundle();
      switch (v.getId()) {

          case R.id.addvisitphoto:
              Intent visitphotoIntent=new Intent();
              visitphotoIntent.setClass(context, PictureUploadActivity.class);
              visitphotoIntent.putExtra("objectId", objectId);
              visitphotoIntent.putExtra("from", "visitedit");
              startActivity(visitphotoIntent);
              break;
          case R.id.backBtn:
              VisitEditActivity.this.finish();
              break;
          case R.id.dateBtn:
              if ("view".equals(type)) {
                  showEditPage();
              }
              break;
          case R.id.btnSubmit:
              // The status key is found by matching the selected item's text against
              // listVisitStatus.
              String status =
                      CommonUtils.getDropKey(CommonUtils.To_String(spVisitStatus.getSelectedItem()), listVisitStatus);
              // A completed visit needs an actual date and time, and their combination must lie
              // before the current moment.
              if ("COMP".equals(status)) {
                  // 已完成
                  if (""
                          .equals(CommonUtils.To_String(editActualVisitDate.getText()))) {
                      // 数据为空
                      ToastTool.showLongBigToast(context, getString(R.string.shijiriqi)
                              + " " + getString(R.string.shujubudeweikong));
                      return;
                  }
                  if (""
                          .equals(CommonUtils.To_String(editActualVisitTime.getText()))) {
                      // 数据为空
                      ToastTool.showLongBigToast(context, getString(R.string.shijishijian)
                              + " " + getString(R.string.shujubudeweikong));
                      return;
                  }
                  if (!"".equals(CommonUtils.To_String(editActualVisitDate.getText()))) {
                      // The date and time texts are joined with a single space before
                      // CommonUtils.isBeforeNow checks them.
                      String strActual = CommonUtils.To_String(editActualVisitDate.getText()) + " "
                              + CommonUtils.To_String(editActualVisitTime.getText());
                      Boolean act_flag = CommonUtils.isBeforeNow(strActual);
                      if (!act_flag) {
                          // 时间晚于当前时间
                          ToastTool.showLongBigToast(context, R.string.hint_visit_date_later);
                          return;
                      }
                  }
              }
              // External-layout checks, in order: contact, then the mode-Z02 cost, currency, cost
              // description and visit address, then country and region.
              if (!SanyCrmApplication.isInternal()) {
                  if ("".equals(CommonUtils.To_String(editContacts.getText()))) {
                      ToastTool.showShortBigToast(context, getString(R.string.lianxiren)
                              + " " + getString(R.string.shujubudeweikong));
                      return;
                  }
                  // The selected mode item is a Map, and its strDomva entry is the mode key that
                  // is compared with Z02.
                  Map<String, String> map2 = (Map<String, String>) spVisitMode.getSelectedItem();
                  if(map2.get("strDomva").equals("Z02")){
                  if ("".equals(CommonUtils.To_String(editCost.getText()))) {
                      ToastTool.showShortBigToast(context, getString(R.string.gerenfeiyong)
                              + " " + getString(R.string.shujubudeweikong));
                      return;
                  }
                  if ("".equals(CommonUtils.To_String(txtCurrency.getText()))) {
                      ToastTool.showShortBigToast(context, getString(R.string.bizhong)
                              + " " + getString(R.string.shujubudeweikong));
                      return;
                  }
                  if ("".equals(CommonUtils.To_String(editCostDesc.getText()))) {
                      ToastTool.showShortBigToast(context,
                              getString(R.string.feiyongshuoming) + " "
                                      + getString(R.string.shujubudeweikong));
                      return;
                  }
                  if ("".equals(CommonUtils.To_String(editVisitAddress.getText()))) {
                      ToastTool.showShortBigToast(context,
                              getString(R.string.baifangdizhi) + " "
                                      + getString(R.string.shujubudeweikong));
                      return;
                  }
                  }
                  // Country and region are checked by their shown labels; commitData sends their
                  // tags.
                  if ("".equals(CommonUtils.To_String(txtCountry.getText()))) {
                      ToastTool.showShortBigToast(context, getString(R.string.guojia)
                              + " " + getString(R.string.shujubudeweikong));
                      return;
                  }
                  if ("".equals(CommonUtils.To_String(txtRegion.getText()))) {
                      ToastTool.showShortBigToast(context, getString(R.string.daqu)
                              + " " + getString(R.string.shujubudeweikong));
                      return;
                  }
              }
              // For Source Z10 a visit record with a non-empty strDtext and some visit details are
              // required. No selected record also counts as missing.
              Map<String, String> map1 = (Map<String, String>) spVisitRecord.getSelectedItem();
              if ("Z10".equals(strSource)) {
                  if (map1 == null || "".equals(map1.get("strDtext"))) {
                      ToastTool.showShortBigToast(context, getString(R.string.baifangjilu)
                              + " " + getString(R.string.shujubudeweikong));
                      return;
                  }
                  if ("".equals(CommonUtils.To_String(editVisitDetails.getText()))) {
                      ToastTool.showShortBigToast(context,
                              getString(R.string.baifangxiangqing) + " "
                                      + getString(R.string.shujubudeweikong));
                      return;
                  }
              }
              // The 500-character limit on visit details applies in both layouts and for every
              // Source.
              if (editVisitDetails.getText().toString().length() > 500) {
                  ToastTool.showLongBigToast(context, R.string.visit_limited_warning);
                  return;
              }
              // The wait dialog stays up until commitData's callback closes it, directly or
              // through case 10002.
              WaitTool.showDialog(context, null, this);
              commitData();
              break;
          case R.id.imgContacts:
              EditText name_editText = (EditText) findViewById(R.id.name_editText);
              // The chooser receives the customer number stored in the name field's tag, and its
              // result arrives under request code 102.
              String bpNumber = name_editText.getTag().toString();
              Intent intent = new Intent();
              intent.setClass(this, VisitTargetActivity.class);
              intent.putExtra("bpNumber", bpNumber);
              startActivityForResult(intent, 102);
              break;
          case R.id.visiter_click_imageView:
              intent = new Intent();
              intent.setClass(this, VisitAgentActivity.class);
              // The salesperson chooser's result arrives under 103 and replaces the salesperson
              // name and tag.
              startActivityForResult(intent, 103);
              break;
          case R.id.txtAddDevice:
              intent = new Intent();
              bundle = new Bundle();
              // CompetitiveActivity is opened with handlerFlag "update" under request code 104.
              bundle.putString("handlerFlag", "update");
              intent.putExtras(bundle);
              intent.setClass(context, CompetitiveActivity.class);
              startActivityForResult(intent, 104);
              break;
          case R.id.date_click_imageView:
              // Fills editPlanVisitDate with a picked date.
              CommonUtils.setTextViewDate(context, editPlanVisitDate);
              break;
          case R.id.name_editText:
              // With a known bpType the customer screen opens at once. Without one, getData
              // fetches the account first, and updateResultsInUi opens the screen from the result.
              if (bpType != null && !"".equals(bpType)) {
                  intent = new Intent();
                  intent.setClass(context, CustomerInfoActivity.class);
                  intent.putExtra("bpType", bpType);
                  intent.putExtra("bpNumber", Kunnr);
                  startActivity(intent);
              } else {
                  WaitTool.showDialog(context, null, this);
                  getData();
              }
              break;
          case R.id.shijidate_click_imageView:
              // Fills editActualVisitDate with a picked date; onItemSelected also fills this field
              // when the status changes to COMP.
              CommonUtils.setEditTextDate(context, editActualVisitDate, true);
              break;
          case R.id.timedate_click_imageView:
              CommonUtils.setEditTextTime(context, editActualVisitTime);
              break;
          case R.id.telImage:
              String mobile=CommonUtils.To_String(mobNumber_editText.getText()).trim();
              // ACTION_CALL places the call directly, without stopping at the dialer, and needs
              // the CALL_PHONE permission. The number is the trimmed contact mobile.
              Intent myiIntentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
              startActivity(myiIntentDial);
              break;
          case R.id.layoutEndProvince:
              // RegionChooiceActivity receives all current destination names, codes and ids. Its
              // result returns under NUM_END_ADDRESS and replaces all of them.
              Intent maponeIntent = new Intent(context, RegionChooiceActivity.class);
              bundle = new Bundle();
              bundle.putString("provice", strEndProvice);
              bundle.putString("city", strEndCity);
              bundle.putString("county", strEndCounty);
              bundle.putString("proviceCode", strEndProviceCode);
              bundle.putString("cityCode", strEndCityCode);
              bundle.putString("countyCode", strEndCountyCode);
              bundle.putString("proviceId", strEndProviceId);
              bundle.putString("cityId", strEndCityId);
              bundle.putString("countyId", strEndCountyId);
              maponeIntent.putExtras(bundle);
              startActivityForResult(maponeIntent, NUM_END_ADDRESS);
              break;
          case R.id.layoutStartProvince:
              Intent mapIntent = new Intent(context, RegionChooiceActivity.class);
              bundle = new Bundle();
              bundle.putString("provice", strStartProvice);
              bundle.putString("city", strStartCity);
              bundle.putString("county", strStartCounty);
              bundle.putString("proviceCode", strStartProviceCode);
              bundle.putString("cityCode", strStartCityCode);
              bundle.putString("countyCode", strStartCountyCode);
              bundle.putString("proviceId", strStartProviceId);
              bundle.putString("cityId", strStartCityId);
              bundle.putString("countyId", strStartCountyId);
              mapIntent.putExtras(bundle);
              startActivityForResult(mapIntent, NUM_START_ADDRESS);
              break;
          case R.id.layoutEndCity:
              // A city can be picked only after a province label is present. The province tag is
              // passed as parentCode so the chooser can narrow the list.
              if (CommonUtils.To_String(txtEndProvince.getText()).length() == 0) {
                  ToastTool.showLongBigToast(context, getString(R.string.qingxianxuanzeshengfen));
                  return;
              }
              mapIntent = new Intent();
              mapIntent.setClass(context, ArrayDictActivity.class);
              mapIntent.putExtra("type", "city");
              mapIntent.putExtra("title", R.string.xuanzechengshi);
              mapIntent.putExtra("parentCode",CommonUtils.To_String(txtEndProvince.getTag()));
              startActivityForResult(mapIntent, NUM_END_CITY);
              break;
          case R.id.imgPlaceStart:
              // strCurProvice comes from the base class's location state. While it is null no
              // location is known, and the handler only shows a toast.
              if (strCurProvice != null) {
                  strProvice = strCurProvice;
                  strCity = strCurCity;
                  strCountryR = strCurCounty;
                  // getDataId converts the location's names into region ids and codes through
                  // strProvice, strCity and strCountryR, and the results are then copied into the
                  // start fields.
                  this.getDataId();
                  strStartProvice = strProvice;
                  strStartProviceCode = strProviceCode;
                  strStartProviceId = strProviceId;
                  strStartCity = strCity;
                  strStartCityCode = strCityCode;
                  strStartCityId = strCityId;
                  strStartCounty = strCountryR;
                  strStartCountyCode = strCountryCode;
                  strStartCountyId = strCountryId;
                  startLocationFlag = true;
                  txtStartProvince.setText(strStartProvice + strStartCity + strStartCounty);
                  LogTool.d("start  " + strProviceCode + " :: " + strCity + " :: "
                          + strCountryCode);
                  // Sets the first character of strZzadsGpsMob to 1 and keeps the second: "00"
                  // becomes "10" and "01" becomes "11". An empty or unknown value becomes "10".
                  if (startLocationFlag) {
                      if (strZzadsGpsMob.endsWith("1")) {
                          strZzadsGpsMob = "11";
                      } else {
                          strZzadsGpsMob = "10";
                      }
                      // strStreet, the street part of the current location, becomes the start
                      // address text.
                      editStartAddress.setText(CommonUtils.To_String(strStreet));
                  } else {
                      if (strZzadsGpsMob.endsWith("1")) {
                          strZzadsGpsMob = "01";
                      } else {
                          strZzadsGpsMob = "00";
                      }
                  }
              } else {
                  ToastTool.showLongBigToast(context, R.string.zidongdingweishibai);
                  return;
              }
              break;
          case R.id.imgPlaceEnd:
              if (strCurProvice != null) {
                  strProvice = strCurProvice;
                  strCity = strCurCity;
                  strCountryR = strCurCounty;
                  // The same lookup as for the start address, with the results copied into the
                  // destination fields.
                  this.getDataId();
                  strEndProvice = strProvice;
                  strEndProviceCode = strProviceCode;
                  strEndProviceId = strProviceId;
                  strEndCity = strCity;
                  strEndCityCode = strCityCode;
                  strEndCityId = strCityId;
                  strEndCounty = strCountryR;
                  strEndCountyCode = strCountryCode;
                  strEndCountyId = strCountryId;
                  endLocationFlag = true;
                  txtEndProvince.setText(strEndProvice + strEndCity + strEndCounty);
                  LogTool.d("end  " + strProviceCode + " :: " + strCity + " :: "
                          + strCountryCode);
                  // Sets the second character to 1 and keeps the first: "00" becomes "01" and "10"
                  // becomes "11".
                  if (endLocationFlag) {
                      if (strZzadsGpsMob.startsWith("1")) {
                          strZzadsGpsMob = "11";
                      } else {
                          strZzadsGpsMob = "01";
                      }
                      editVisitAddress.setText(strStreet);
                  } else {
                      if (strZzadsGpsMob.startsWith("1")) {
                          strZzadsGpsMob = "10";
                      } else {
                          strZzadsGpsMob = "00";
                      }
                  }
              } else {
                  ToastTool.showLongBigToast(context, R.string.zidongdingweishibai);
                  return;
              }
              break;
          case R.id.layoutStartCity:
              // The start city chooser requires a start province label and passes the province tag
              // as parentCode.
              if (CommonUtils.To_String(txtStartProvince.getText()).length() == 0) {
                  ToastTool.showLongBigToast(context, getString(R.string.qingxianxuanzeshengfen));
                  return;
              }
              mapIntent = new Intent();
              mapIntent.setClass(context, ArrayDictActivity.class);
              mapIntent.putExtra("type", "city");
              mapIntent.putExtra("title", R.string.xuanzechengshi);
              mapIntent.putExtra("parentCode",CommonUtils.To_String(txtStartProvince.getTag()));

              startActivityForResult(mapIntent, NUM_START_CITY);
              break;
          case R.id.layoutCountry:
              Intent countryIntent = new Intent();
              countryIntent.setClass(context, ArrayDictActivity.class);
              countryIntent.putExtra("type", "item_destcountry");
              countryIntent.putExtra("title", R.string.guojia);
              // Country, region, division and currency use ArrayDictActivity with different type
              // keys. Results return under request codes 4, 5, 6 and 3 with "name" and "code"
              // extras.
              startActivityForResult(countryIntent, 4);
              break;
          case R.id.layoutRegion:
              Intent regionIntent = new Intent();
              regionIntent.setClass(context, ArrayDictActivity.class);
              regionIntent.putExtra("type", "item_buarea");
              regionIntent.putExtra("title", R.string.suoshudaqu);
              startActivityForResult(regionIntent, 5);
              break;
          case R.id.layoutSyb:
              Intent sybIntent = new Intent();
              sybIntent.setClass(context, ArrayDictActivity.class);
              sybIntent.putExtra("type", "item_division");
              sybIntent.putExtra("title", R.string.shiyebu);
              startActivityForResult(sybIntent, 6);
              break;
          case R.id.layouyCurrency:
              Intent currencyIntent = new Intent();
              currencyIntent.setClass(context, ArrayDictActivity.class);
              currencyIntent.putExtra("type", "item_currency");
              currencyIntent.putExtra("title", R.string.bizhong);
              startActivityForResult(currencyIntent, 3);
              break;
          case R.id.layoutrecord:
              intent = new Intent();
              // Opens the communication-record page for this visit. Editing is allowed only when
              // the loaded status is OPEN or PROC, and is off while visitdata is still null.
              bundle.putString("url", "communication");
              bundle.putString("OBJECT_ID", objectId);
              bundle.putString("PROCESS_TYPE", "ZS03");
              if (visitdata != null && (CommonUtils.To_String(visitdata.get("VisitStatus")).equals("OPEN") || CommonUtils.To_String(visitdata.get("VisitStatus")).equals("PROC"))) {
                  bundle.putBoolean("shouldEdit", true);
              } else
                  bundle.putBoolean("shouldEdit", false);
              intent.putExtras(bundle);
              intent.setClass(context, RNActivity.class);
              startActivity(intent);
              break;
          default:
              break;
      }
  }

  /**
   * 网络请求并获取数据
   */
  private void getData() {
      // Looks up the customer's account detail by Kunnr. The result is stored in dataList and
      // shown through the customer branch of updateResultsInUi.
      final Map<String, Object> sendData = new HashMap<>();

      Map<String, String> isInput = new HashMap<>();
      isInput.put("USERNAME", SanyCrmApplication.getInstance().getCurrentUserId());
      isInput.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
      isInput.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
      // Kunnr is set in updateView, so this lookup uses the number of the loaded visit.
      isInput.put("BP_NUMBER", Kunnr);
      sendData.put("IS_INPUT", isInput);

      Gson gson = new Gson();
      String json = gson.toJson(sendData);
      SanyService service = new SanyService();
      service.getRfcData(context, "ZFM_R_MOB_ACCOUNT_DETAIL", json, 0, 0, new RfcDataListener() {
          @Override public void onSuccess(String result) {
              WaitTool.dismissDialog();
              // The response becomes a map whose ES_INDIVIDACC entry is a JSONObject, converted
              // again below.
              Map<String, Object> resultMap = CommonUtils.getMap(result);
              // If ES_INDIVIDACC is missing or null, nothing is posted, and the request ends once
              // the wait dialog is closed.
              if (resultMap.containsKey("ES_INDIVIDACC") && resultMap.get("ES_INDIVIDACC") != null) {
                  Map<String, Object> data_map= CommonUtils.getMap((JSONObject) resultMap.get("ES_INDIVIDACC"));
                  if (data_map != null) {
                      Map<String, Object> map = new HashMap<>();
                      // EsBpType comes from the top-level ES_BP_TYPE; every other entry is copied
                      // from the individual account object under a renamed key.
                      map.put("EsBpType", resultMap.get("ES_BP_TYPE"));
                      map.put("AccNoval", data_map.get("ACC_NOVAL"));
                      map.put("Accountgrade", data_map.get("ACCOUNTGRADE"));
                      map.put("Accountgrade1", data_map.get("ACCOUNTGRADE1"));
                      map.put("Accountgrade2", data_map.get("ACCOUNTGRADE2"));
                      map.put("Accountgradet", data_map.get("ACCOUNTGRADET"));
                      map.put("Accountgradet1", data_map.get("ACCOUNTGRADET1"));
                      map.put("Accountgradet2", data_map.get("ACCOUNTGRADET2"));
                      map.put("Accounttype", data_map.get("ACCOUNTTYPE"));
                      map.put("Accounttypet", data_map.get("ACCOUNTTYPET"));
                      map.put("Address", data_map.get("ADDRESS"));
                      map.put("Agent", data_map.get("AGENT"));
                      map.put("Birthdate", data_map.get("BIRTHDATE"));
                      map.put("Birthpl", data_map.get("BIRTHPL"));
                      map.put("Busstate", data_map.get("BUSSTATE"));
                      map.put("Busstatet", data_map.get("BUSSTATET"));
                      map.put("City", data_map.get("CITY"));
                      map.put("CompAtt", data_map.get("COMP_ATT"));
                      map.put("CompAttt", data_map.get("COMP_ATTT"));
                      map.put("Country", data_map.get("COUNTRY"));
                      map.put("Createby", data_map.get("CREATEBY"));
                      map.put("Creditrate", data_map.get("CREDITRATE"));
                      map.put("Creditratet", data_map.get("CREDITRATET"));
                      map.put("CummuType", data_map.get("CUMMU_TYPE"));
                      map.put("CummuTypet", data_map.get("CUMMU_TYPET"));
                      map.put("Division", data_map.get("DIVISION"));
                      map.put("Education", data_map.get("EDUCATION"));
                      map.put("EvSubrc", data_map.get("EV_SUBRC"));
                      map.put("Facebookid", data_map.get("FACEBOOKID"));
                      map.put("Focuspoint", data_map.get("FOCUSPOINT"));
                      map.put("Importantdate", data_map.get("IMPORTANTDATE"));
                      map.put("InnerAcc", data_map.get("INNER_ACC"));
                      map.put("Langu", data_map.get("LANGU"));
                      map.put("MajorBus", data_map.get("MAJOR_BUS"));
                      map.put("MajorBusd", data_map.get("MAJOR_BUSD"));
                      map.put("MajorBust", data_map.get("MAJOR_BUST"));
                      map.put("Marriage", data_map.get("MARRIAGE"));
                      map.put("NameFirst", data_map.get("NAME_FIRST"));
                      map.put("OfficeAddr", data_map.get("OFFICE_ADDR"));
                      map.put("Personalid", data_map.get("PERSONALID"));
                      map.put("Postcode", data_map.get("POSTCODE"));
                      map.put("Region", data_map.get("REGION"));
                      map.put("Religious", data_map.get("RELIGIOUS"));
                      map.put("Response", data_map.get("RESPONSE"));
                      map.put("Servicerate", data_map.get("SERVICERATE"));
                      map.put("Serviceratet", data_map.get("SERVICERATET"));
                      map.put("Sex", data_map.get("SEX"));
                      map.put("Source", data_map.get("SOURCE"));
                      map.put("Sourcet", data_map.get("SOURCET"));
                      map.put("Stagement", data_map.get("STAGEMENT"));
                      map.put("Stagementt", data_map.get("STAGEMENTT"));
                      map.put("Status", data_map.get("STATUS"));
                      map.put("Statust", data_map.get("STATUST"));
                      map.put("Twitterid", data_map.get("TWITTERID"));
                      map.put("Wechatid", data_map.get("WECHATID"));
                      map.put("ZzaccoCate", data_map.get("ZZACCO_CATE"));
                      map.put("ZzaccoCatet", data_map.get("ZZACCO_CATET"));
                      map.put("Zzminzu", data_map.get("ZZMINZU"));
                      map.put("Zzregion", data_map.get("ZZREGION"));
                      map.put("Attribute1_acc", data_map.get("ATTRIBUTE1"));
                      map.put("Attribute2_acc", data_map.get("ATTRIBUTE2"));
                      map.put("Attribute3_acc", data_map.get("ATTRIBUTE3"));
                      map.put("Attribute4_acc", data_map.get("ATTRIBUTE4"));
                      map.put("BpNumber_acc", data_map.get("BP_NUMBER"));
                      map.put("Nationality_acc", data_map.get("NATIONALITY"));
                      map.put("PartnerName_acc", data_map.get("PARTNER_NAME"));
                      map.put("MobNumber_acc", data_map.get("MOB_NUMBER"));
                      map.put("TelNumber_acc", data_map.get("TEL_NUMBER"));
                      map.put("Children", data_map.get("CHILDREN"));
                      map.put("SmtpAddr_acc", data_map.get("SMTP_ADDR"));
                      map.put("BpNumber_input", data_map.get("BP_NUMBER"));
                      // The previous map is emptied and then replaced. updateResultsInUi reads
                      // only EsBpType from it.
                      if (dataList != null) {
                          dataList.clear();
                      }
                      dataList = map;
                      mHandler.post(mUpdateResults);
                  } else {
                      // When the object cannot be converted, returnFlag becomes 4 and the post
                      // still happens. Because ShowVisitData is false, updateResultsInUi opens the
                      // customer screen with any earlier dataList, or shows an error toast when
                      // there is none.
                      returnFlag = 4;
                      mHandler.post(mUpdateResults);
                  }
              }
          }

          @Override public void onFail(String msg) {
              WaitTool.dismissDialog();
              // On failure the same post follows. The customer branch does not check returnFlag,
              // so the outcome depends only on whether dataList is null.
              returnFlag = 4;
              mHandler.post(mUpdateResults);
          }
      });
  }

  /**
   * 提交修改数据
   */
  private void commitData() {
      // Collects the form into a map keyed by visit field names, wraps it with the IS_BASE user
      // block and sends it to the maintain function. Which cost and travel fields are sent depends
      // on the layout and the selected visit mode.
      Map<String, Object> maps = new HashMap<String, Object>();

      maps.put("ObjectId", objectId);
      // The customer, contact and salesperson values are codes taken from tags, not the shown
      // names.
      maps.put("Kunnr", CommonUtils.To_String(
              ((EditText) findViewById(R.id.name_editText)).getTag()));
      // Purpose and mode are sent as the strDomva keys of the selected spinner maps.
      maps.put("Vist", CommonUtils.To_String(
              ((Map<String, String>) spPurpose.getSelectedItem()).get("strDomva")));
      maps.put("Vismod", CommonUtils.To_String(
              ((Map<String, String>) spVisitMode.getSelectedItem()).get("strDomva")));
      maps.put("Visobj", CommonUtils.To_String(editContacts.getTag()));
      maps.put("MobNumber", mobNumber_editText.getText().toString());
      maps.put("Salereps", CommonUtils.To_String(editSalesperson.getTag()));
      String Planvisdate = CommonUtils.To_String(editPlanVisitDate.getText()); // 计划拜访日期
      // Dashes are removed, so "yyyy-MM-dd" becomes "yyyyMMdd". A value with no dash, including an
      // empty one, leaves DataFrom out of the map.
      if (Planvisdate.contains("-")) {
          Planvisdate = Planvisdate.replaceAll("-", "");
          maps.put("DataFrom", Planvisdate);
      }

      String actualVisitDate = CommonUtils.To_String(editActualVisitDate.getText());
      if (actualVisitDate.length() > 0) {
          // The actual date is compacted the same way and is sent only when it is not empty.
          maps.put("Visdat", actualVisitDate.replaceAll("-", ""));
      }

      String strTime = CommonUtils.To_String(editActualVisitTime.getText());

      if (strTime.length() > 0) {
          // "HH:mm" becomes "HHmm" and then "HHmm00"; for example "14:30" is sent as "143000". Any
          // other length after removing the colon, such as "9:05" becoming "905", leaves Vistim
          // out.
          strTime = strTime.replaceAll(":", "");
          if (strTime.length() == 4) {
              maps.put("Vistim", strTime + "00");
          }
      }
      String status =
              CommonUtils.getDropKey(CommonUtils.To_String(spVisitStatus.getSelectedItem()), listVisitStatus);
      // The status key is resolved the same way as in onClick's COMP check.
      maps.put("Vissts", status);

      maps.put("Visloc", CommonUtils.To_String(editVisitAddress.getText()));
      maps.put("Vistxt",
              ((EditText) findViewById(R.id.result_editText)).getText().toString());
      // 首先拿到GPS位置 获取成功后直接提交，不成功就不传输值
      final Location roomLocation = getLocation();
      if (roomLocation != null) {
          // Sent as "latitude,longitude" using plain double formatting, and left out when no
          // location is available.
          maps.put("Gps", roomLocation.getLatitude() + "," + roomLocation.getLongitude());
      }
      maps.put("ApprovTxt",
              ((EditText) findViewById(R.id.editReplyComments)).getText().toString());
      // External layout: priority key, then either the visit record and remark (modes other than
      // Z02) or the cost fields (mode Z02), then region and country codes from the tags.
      if (!SanyCrmApplication.isInternal()) {
          maps.put("Priority",
                  CommonUtils.getDropKey(CommonUtils.To_String(spPriority.getSelectedItem()),
                          listPriority));
            Map<String, String> map2 = (Map<String, String>) spVisitMode.getSelectedItem();
            Map<String, String> map1 = (Map<String, String>) spVisitRecord.getSelectedItem();
            if (!map2.get("strDomva").equals("Z02")){
              maps.put("Zzfld0001qz",
                      map1.get("strDomva"));
              maps.put("Zzvisitremark",
                      CommonUtils.To_String(editVisitDetails.getText()));
          }else {
              maps.put("Zzfld0000tt", CommonUtils.toBigDecimal(CommonUtils.To_String(editCost.getText())));
              maps.put("Zzfld0000tu", txtCurrency.getTag());
              maps.put("Zzfld0000tx", CommonUtils.To_String(editCostDesc.getText()));
          }
            maps.put("Zzregion", CommonUtils.To_String(txtRegion.getTag()));
            maps.put("Zzland1", CommonUtils.To_String(txtCountry.getTag()));
      }
      // This part applies to both layouts. Z02 sends cost, currency code and description; mode "2"
      // sends cost, mileage, both addresses and the GPS flag; any other mode sends empty currency
      // and cost description.
      Map<String, String> map = (Map<String, String>) spVisitMode.getSelectedItem();
      if(map.get("strDomva").equals("Z02")){
          // For an external Z02 visit these three values were already put above and are written
          // again with the same values.
          maps.put("Zzfld0000tt", CommonUtils.toBigDecimal(CommonUtils.To_String(editCost.getText())));
          maps.put("Zzfld0000tu", txtCurrency.getTag());
          maps.put("Zzfld0000tx", CommonUtils.To_String(editCostDesc.getText()));
        }else if (map.get("strDomva").equals("2")) {
            // Thousands separators are removed before the BigDecimal conversion, for example
            // "1,200.50" becomes "1200.50".
            maps.put("Zzfld0000tt", CommonUtils.toBigDecimal(CommonUtils.To_String(editCost.getText()).replace(",", "")));
            maps.put("Zzfirstpayscale", CommonUtils.toBigDecimal(CommonUtils.To_String(editMileage.getText())));
            maps.put("VislocFrom",CommonUtils.To_String(editStartAddress.getText()));
            // Province and county are sent as codes, while the city is sent by name, matching how
            // updateView reads ZzcityFrom and ZzcityTo.
            maps.put("ZzprovinceFrom",strStartProviceCode);
            maps.put("ZzcityFrom",strStartCity);
            maps.put("ZzcitypCodeF",strStartCountyCode);
            maps.put("ZzprovinceTo",strEndProviceCode);
            maps.put("ZzcityTo",strEndCity);
            maps.put("ZzcitypCodeTo1",strEndCountyCode);
            // The flag shows which of the two addresses came from location: "10" start only, "01"
            // destination only, "11" both.
            maps.put("ZzadsGpsMob",strZzadsGpsMob);
        }
        else {
          maps.put("Zzfld0000tu", "");
          maps.put("Zzfld0000tx", "");
      }

      maps.put("Description", CommonUtils.To_String(editDescription.getText()));
      // Reads the value updateView stored, or "" once the file has been cleared.
      maps.put("Competitive", shared_intent_info.getString("Competitive", ""));
      LogTool.d("VisitActivityCreateUpdateEntitySet" + CommonUtils.To_String(maps));

      Map<String, Object> sendData = new HashMap<>();
      Map<String, String> base = new HashMap<>();
      base.put("USER", SanyCrmApplication.getInstance().getCurrentUserId());
      base.put("FLAG_F", SanyCrmApplication.getInstance().getVersionType());
      base.put("LANGU", SanyCrmApplication.getInstance().getLanguageType());
      sendData.put("IS_BASE", base);
     
      // The visit map goes through RfcDataUtil.getUpNewMap before it is serialized under IS_VISIT.
      sendData.put("IS_VISIT", RfcDataUtil.getUpNewMap(maps));
      Gson gson = new Gson();
      String requestJson = gson.toJson(sendData);
      SanyService service = new SanyService();
      service.getRfcData(context, "ZFM_R_MOB_VISIT_MAINTAIN", requestJson, 0, 0,new RfcDataListener() {
          @Override public void onSuccess(String result) {
              WaitTool.dismissDialog();
              if (result != null) {
                  if (result.contains("errStr")) {
                      // The raw error response is kept in tipShowStr, and message 1010 goes to the
                      // base class's preHandler.
                      tipShowStr = result;
                      preHandler.sendEmptyMessage(1010);
                  } else {
                      Map<String, Object> jsdata = CommonUtils.jsToMap(result);
                      if (jsdata.containsKey("EV_SUBRC")) {
                          // EV_SUBRC is turned into an int and then into text, so a numeric 0
                          // becomes "0". Without that key, EvSubrc keeps its value from an earlier
                          // submit.
                          EvSubrc = "" + CommonUtils.To_Int(jsdata.get("EV_SUBRC"));
                      }
                      if (jsdata.containsKey("MESSAGE"))
                          Message = CommonUtils.To_String(jsdata.get("MESSAGE"));

                      // On success the message names the saved object id from EV_OBJECT_ID, in
                      // English when the language is "EN" and from a string resource otherwise.
                      if ("0".equals(EvSubrc)) {
                          if (app.getLanguageType().equals("EN")) {
                              Message = "Visit "+CommonUtils.To_String(jsdata.get("EV_OBJECT_ID"))+" saved successfully" ;
                          } else {
                              Message = getString(R.string.hint_record_update_success) + " " + CommonUtils.To_String(jsdata.get("EV_OBJECT_ID"));
                          }

                          returnFlag = 0;
                          // The returnFlag set here decides whether activityFinish later returns
                          // RESULT_OK.
                          mHandler.post(mCommitResults);
                      } else {
                          returnFlag = 4;
                          mHandler.post(mCommitResults);
                      }

                  }
              }
          }

          @Override public void onFail(String msg) {
              Bundle bundle = new Bundle();
              bundle.putString("msg", msg);
              Message myMessage = new Message();
              myMessage.what = 10002;
              myMessage.setData(bundle);
              // A failed call only toasts through case 10002. returnFlag and EvSubrc keep their
              // earlier values.
              myHandler.sendMessage(myMessage);
          }
      });
  }

  /**
   * Shows the save outcome on the UI thread. A null EvSubrc gives an error toast. Otherwise a
   * PromptDialog shows Message with this activity attached and a flag that is true only for
   * EV_SUBRC "0".
   */
  @Override
  public void commitResultsInUi() {
      super.commitResultsInUi();
      
          try {
              if (EvSubrc == null) {
                  // submiterrorcode starts at -1, so in that case the toast reads the error text,
                  // the error-code label and -1.
                  if (4 == submiterrorcode) {
                      ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                  } else {
                      ToastTool.showShortBigToast(context, getString(R.string.jiekouqingqiucuowu) + getString(R.string.cuowodaima) + submiterrorcode);
                  }
              } else if ("0".equals(EvSubrc)) {
                  new PromptDialog(context, getString(R.string.tishi), Message, this, true).show();
              } else {
                  new PromptDialog(context, getString(R.string.tishi), Message, this, false).show();
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (data != null) {
          Bundle bundle = data.getExtras();
          switch (requestCode) {
              case 102:
                  // The contact chooser returns a name, a code stored as the tag (sent as Visobj)
                  // and a mobile number for the call button.
                  editContacts.setText(CommonUtils.To_String(bundle.getString("name")));
                  editContacts.setTag(CommonUtils.To_String(bundle.getString("tag")));
                  mobNumber_editText.setText( CommonUtils.To_String(bundle.getString("mobilenum")));
                  break;
              case 103:
                  // The salesperson name and code are read from the bundle and converted with
                  // toString().
                  editSalesperson.setText(bundle.getString("name").toString());
                  editSalesperson.setTag(bundle.getString("code").toString());
                  break;
              case 4:
                  txtCountry.setText(CommonUtils.To_String(data.getStringExtra("name")));
                  txtCountry.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                  break;
              case 5:
                  txtRegion.setText(CommonUtils.To_String(data.getStringExtra("name")));
                  txtRegion.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                  break;
              case 6:
                  txtSyb.setText(CommonUtils.To_String(data.getStringExtra("name")));
                  txtSyb.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                  break;
              case 3:
                  txtCurrency.setText(CommonUtils.To_String(data.getStringExtra("name")));
                  txtCurrency.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                  break;
              case NUM_START_PROVINCE:
                  txtStartProvince.setText(CommonUtils.To_String(data.getStringExtra("name")));
                  txtStartProvince.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                  break;
              case NUM_START_CITY:
                  txtStartCity.setText(CommonUtils.To_String(data.getStringExtra("name")));
                  txtStartCity.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                  break;
              case NUM_END_PROVINCE:
                  txtEndProvince.setText(CommonUtils.To_String(data.getStringExtra("name")));
                  txtEndProvince.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                  break;
              case NUM_END_CITY:
                  txtEndCity.setText(CommonUtils.To_String(data.getStringExtra("name")));
                  txtEndCity.setTag(CommonUtils.To_String(data.getStringExtra("code")));
                  break;
              case NUM_START_ADDRESS:
                  // Every start field is replaced with the chooser's values. A missing
                  // LocationFlag reads as false, following Bundle.getBoolean's default.
                  strStartProvice = bundle.getString("provice");
                  strStartProviceCode = bundle.getString("proviceCode");
                  strStartProviceId = bundle.getString("proviceId");
                  strStartCity = bundle.getString("city");
                  strStartCityCode = bundle.getString("cityCode");
                  strStartCityId = bundle.getString("cityId");
                  strStartCounty = bundle.getString("county");
                  strStartCountyCode = bundle.getString("countyCode");
                  strStartCountyId = bundle.getString("countyId");
                  startLocationFlag = bundle.getBoolean("LocationFlag");
                  txtStartProvince.setText(strStartProvice + strStartCity + strStartCounty);
                  // Same character update as imgPlaceStart, except that an unlocated pick sets the
                  // first character back to 0: "11" becomes "01" and "10" becomes "00".
                  if (startLocationFlag) {
                      if (strZzadsGpsMob.endsWith("1")) {
                          strZzadsGpsMob = "11";
                      } else {
                          strZzadsGpsMob = "10";
                      }
                      // The chooser's address text is used only when the pick came from location.
                      editStartAddress.setText(CommonUtils.To_String(bundle.getString("address")));
                  } else {
                      if (strZzadsGpsMob.endsWith("1")) {
                          strZzadsGpsMob = "01";
                      } else {
                          strZzadsGpsMob = "00";
                      }
                  }
                  break;
              case NUM_END_ADDRESS:
                  strEndProvice = bundle.getString("provice");
                  strEndProviceCode = bundle.getString("proviceCode");
                  strEndProviceId = bundle.getString("proviceId");
                  strEndCity = bundle.getString("city");
                  strEndCityCode = bundle.getString("cityCode");
                  strEndCityId = bundle.getString("cityId");
                  strEndCounty = bundle.getString("county");
                  strEndCountyCode = bundle.getString("countyCode");
                  strEndCountyId = bundle.getString("countyId");
                  endLocationFlag = bundle.getBoolean("LocationFlag");
                  txtEndProvince.setText(strEndProvice + strEndCity + strEndCounty);
                  // Destination version: a located pick sets the second character to 1, and an
                  // unlocated pick sets it back to 0.
                  if (endLocationFlag) {
                      if (strZzadsGpsMob.startsWith("1")) {
                          strZzadsGpsMob = "11";
                      } else {
                          strZzadsGpsMob = "01";
                      }
                      editVisitAddress.setText(CommonUtils.To_String(bundle.getString("address")));
                  } else {
                      if (strZzadsGpsMob.startsWith("1")) {
                          strZzadsGpsMob = "10";
                      } else {
                          strZzadsGpsMob = "00";
                      }
                  }
                  break;
          }
      }
  }

  /**
   * Turns the form read-only: the choosers are hidden, the required markers are cleared, the
   * bottom bar is hidden and the text fields cannot take focus. dateBtn is shown with the edit
   * label, and a click on it while type is "view" calls showEditPage.
   */
  private void showViewPagee() {
      type = "view";
      ((TextView) findViewById(R.id.titleContent)).setText(R.string.baifangchakan);
      ((TextView) findViewById(R.id.type_get)).setVisibility(View.GONE);
      ((TextView) findViewById(R.id.purpose_get)).setVisibility(View.GONE);
      ((ImageView) findViewById(R.id.date_click_imageView)).setVisibility(View.GONE);
      ((ImageView) findViewById(R.id.shijidate_click_imageView)).setVisibility(View.GONE);
      ((ImageView) findViewById(R.id.timedate_click_imageView)).setVisibility(View.GONE);
      ((ImageView) findViewById(R.id.imgContacts)).setVisibility(View.GONE);
      ((ImageView) findViewById(R.id.visiter_click_imageView)).setVisibility(View.GONE);
      ((LinearLayout) findViewById(R.id.bottomLinearLayout)).setVisibility(View.GONE);

      ((TextView) findViewById(R.id.baifangkehumingchengbixu)).setText("");
      ((TextView) findViewById(R.id.baifangfangshibixu)).setText("");
      ((TextView) findViewById(R.id.baifangmudibixu)).setText("");
      ((TextView) findViewById(R.id.baifangshijiriqibixu)).setText("");
      ((TextView) findViewById(R.id.baifangshijishijianbixu)).setText("");
      dateBtn.setText(R.string.bianji);
      dateBtn.setVisibility(View.VISIBLE);
      // Spinners need focusable, focusable-in-touch and clickable all turned off, so that neither
      // touch nor key focus opens them.
      spVisitMode.setFocusableInTouchMode(false);
      spVisitMode.setFocusable(false);
      spVisitMode.setClickable(false);
      spPurpose.setFocusableInTouchMode(false);
      spPurpose.setFocusable(false);
      spPurpose.setClickable(false);
      editVisitAddress.setFocusableInTouchMode(false);
      editVisitAddress.setFocusable(false);
      ((TextView) findViewById(R.id.result_editText)).setFocusableInTouchMode(false);
      ((TextView) findViewById(R.id.result_editText)).setFocusable(false);

      ((TextView) findViewById(R.id.editReplyComments)).setFocusableInTouchMode(false);
      ((TextView) findViewById(R.id.editReplyComments)).setFocusable(false);
      // In the external layout the record, details, cost, cost description and currency controls
      // are also locked, and the currency required marker is cleared.
      if (!SanyCrmApplication.isInternal()) {
          spVisitRecord.setClickable(false);
          visitrecord_get.setVisibility(View.GONE);
          editVisitDetails.setEnabled(false);
          editCost.setEnabled(false);
          editCostDesc.setEnabled(false);
          layouyCurrency.setClickable(false);
          ((TextView) findViewById(R.id.bizhongbixu)).setText("");
          spVisitMode.setClickable(false);
      }
  }

  /**
   * Makes the form editable again: it shows the choosers and required markers, attaches their
   * click listeners and turns focus back on for the text fields and spinners.
   */
  private void showEditPage() {
      type = "edit";
      ((TextView) findViewById(R.id.titleContent)).setText(R.string.baifangbianji);
      dateBtn.setText(R.string.baocun);
      // dateBtn is hidden in edit mode; saving goes through btnSubmit.
      dateBtn.setVisibility(View.GONE);
      ((TextView) findViewById(R.id.type_get)).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.purpose_get)).setVisibility(View.VISIBLE);
      ((ImageView) findViewById(R.id.date_click_imageView)).setVisibility(View.GONE);
      ((ImageView) findViewById(R.id.shijidate_click_imageView)).setVisibility(View.VISIBLE);
      ((ImageView) findViewById(R.id.timedate_click_imageView)).setVisibility(View.VISIBLE);
      ((ImageView) findViewById(R.id.imgContacts)).setVisibility(View.VISIBLE);
      ((ImageView) findViewById(R.id.visiter_click_imageView)).setVisibility(View.GONE);
      ((LinearLayout) findViewById(R.id.bottomLinearLayout)).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.baifangkehumingchengbixu)).setText(R.string.isneed);
      ((TextView) findViewById(R.id.baifangfangshibixu)).setText(R.string.isneed);
      ((TextView) findViewById(R.id.baifangmudibixu)).setText(R.string.isneed);
      ((ImageView) findViewById(R.id.date_click_imageView)).setOnClickListener(this);
      ((ImageView) findViewById(R.id.shijidate_click_imageView)).setOnClickListener(this);
      ((ImageView) findViewById(R.id.timedate_click_imageView)).setOnClickListener(this);
      ((ImageView) findViewById(R.id.imgContacts)).setOnClickListener(this);
      ((ImageView) findViewById(R.id.visiter_click_imageView)).setOnClickListener(this);

      spVisitMode.setFocusableInTouchMode(true);
      spVisitMode.setFocusable(true);
      spVisitMode.setClickable(true);
      spPurpose.setFocusableInTouchMode(true);
      spPurpose.setFocusable(true);
      spPurpose.setClickable(true);
      editVisitAddress.setFocusableInTouchMode(true);
      editVisitAddress.setFocusable(true);
      ((EditText) findViewById(R.id.result_editText)).setFocusableInTouchMode(true);
      ((EditText) findViewById(R.id.result_editText)).setFocusable(true);

      ((EditText) findViewById(R.id.editReplyComments)).setFocusableInTouchMode(true);
      ((EditText) findViewById(R.id.editReplyComments)).setFocusable(true);

      // The submit button gets its listener only here, so saving is possible only after
      // showEditPage has run.
      Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
      btnSubmit.setOnClickListener(this);
      if (!SanyCrmApplication.isInternal()) {
          spVisitRecord.setClickable(true);
          visitrecord_get.setVisibility(View.VISIBLE);
          editVisitDetails.setEnabled(true);
          editCost.setEnabled(true);
          editCostDesc.setEnabled(true);
          layouyCurrency.setClickable(true);
          ((TextView) findViewById(R.id.bizhongbixu)).setText(R.string.isneed);
          // For external users the mode spinner stays locked even in edit mode, overriding the
          // setClickable(true) above, so the loaded visit mode cannot be changed there.
          spVisitMode.setClickable(false);
      }
  }

  // 将 yyyyMMdd... 格式转为 yyyy-MM-dd
  private String getDate(String date) {
      // Needs at least 8 characters; "yyyyMMdd..." becomes "yyyy-MM-dd". A shorter non-empty value
      // throws inside the try and returns "".
      String retDate = "";
      if (date.length() > 0) {
          try {
              retDate = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      return retDate;
  }

  // 取 yyyyMMddHHmm... 中的 HH:mm
  private String getTime(String time) {
      // Reads characters 8 to 11, so a value like "yyyyMMdd1430" gives "14:30". Inputs shorter
      // than 12 characters return "".
      String retTime = "";
      if (time.length() > 0) {
          try {
              retTime = time.substring(8, 10) + ":" + time.substring(10, 12);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      return retTime;
  }

  //把拜访状态改为“已完成”后，自动填入实际拜访日期和时间
  @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // The catch also absorbs selections that arrive before updateView has built visitrecordList
      // or loaded visitdata.
      try {

          if (parent.getId() == R.id.spVisitStatus) {
              // The position is used as an index into listVisitStatus, so the spinner must be
              // filled from this list in the same order. The blank entry at index 0 outside
              // internal mode keeps that alignment. "COMP" fills in the current date and time, and
              // any other status clears both and hides layoutEdit. The loaded status shows the
              // loaded date and time again.
              String loadedDate = visitdata != null && CommonUtils.To_String(visitdata.get("VisitStatus"))
                      .equals(listVisitStatus.get(position).getStrDomva()) ? CommonUtils.To_String(visitdata.get("ActDate")) : "";
              if ("COMP".equals(listVisitStatus.get(position).getStrDomva())) {
                  layoutEdit.setVisibility(View.VISIBLE);
                  editActualVisitDate.setText("".equals(loadedDate) ? CommonUtils.getCurrentDate() : getDate(loadedDate));
                  editActualVisitTime.setText("".equals(loadedDate) ? CommonUtils.getCurrTime() : getTime(loadedDate));
              } else {
                  editActualVisitDate.setText(getDate(loadedDate));
                  editActualVisitTime.setText(getTime(loadedDate));
                  layoutEdit.setVisibility(View.GONE);
              }
          } else if (parent.getId() == R.id.spVisitMode) {
              // The mode item is a Map keyed by strDomva. External modes Z01 to Z03 switch the
              // cost sections, and internal modes "1" and "2" switch the travel sections.
              Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
              if (!SanyCrmApplication.isInternal()) {
                  if ("Z01".equals(map.get("strDomva"))
                          ||"Z03".equals(map.get("strDomva"))) {
                      layoutParentCurrency.setVisibility(View.GONE);
                      layoutCost.setVisibility(View.GONE);
                      layoutCostDesc.setVisibility(View.GONE);
                      layoutVisitAddress.setVisibility(View.VISIBLE);
                      // The address row stays visible but loses its required marker; the Z02
                      // branch puts the marker back.
                      txtAddressStar.setVisibility(View.INVISIBLE);
                  } else if ("Z02".equals(map.get("strDomva"))) {
                      layoutParentCurrency.setVisibility(View.VISIBLE);
                      layoutCost.setVisibility(View.VISIBLE);
                      layoutCostDesc.setVisibility(View.VISIBLE);
                      layoutVisitAddress.setVisibility(View.VISIBLE);
                      txtAddressStar.setVisibility(View.VISIBLE);
                  }
                  if ("Z01".equals(map.get("strDomva"))) {
                      // The record list is refilled in place, so the list object that updateView
                      // created stays in use, and the saved record key is preselected again.
                      visitrecordList.clear();
                      DropData dropData = new DropData();
                      dropData.setId(0);
                      dropData.setStrClass("");
                      dropData.setStrCtext("");
                      dropData.setStrDomva("");
                      dropData.setStrDtext("");
                      dropData.setStrMandt("");
                      dropData.setStrSpras("");
                      visitrecordList.add(dropData);
                      visitrecordList.addAll(CommonUtils.getDataBaseData(context, "strClass", "=", "YSACTIVITY-PH"));
                      initSpinnerKeyControllittle(context, spVisitRecord, visitrecordList,strVisitRecord);
                  } else if ("Z03".equals(map.get("strDomva"))) {
                      visitrecordList.clear();
                      DropData dropData = new DropData();
                      dropData.setId(0);
                      dropData.setStrClass("");
                      dropData.setStrCtext("");
                      dropData.setStrDomva("");
                      dropData.setStrDtext("");
                      dropData.setStrMandt("");
                      dropData.setStrSpras("");
                      visitrecordList.add(dropData);
                      visitrecordList.addAll(CommonUtils.getDataBaseData(context, "strClass", "=",
                              "YSACTIVITY-EM"));
                      initSpinnerKeyControllittle(context, spVisitRecord, visitrecordList, strVisitRecord);
                  }
              } else {
                  // Mode "1" hides mileage, both addresses, cost, visit address and photo. Mode
                  // "2" shows them all.
                  if ("1".equals(map.get("strDomva"))) {
                      layoutParentMileage.setVisibility(View.GONE);
                      layoutParentStartProvince.setVisibility(View.GONE);
                      layoutParentEndProvince.setVisibility(View.GONE);
                      layoutCost.setVisibility(View.GONE);
                      layoutVisitAddress.setVisibility(View.GONE);
                      layoutVisitPhoto.setVisibility(View.GONE);
                      layoutStartAddress.setVisibility(View.GONE);
                  } else if ("2".equals(map.get("strDomva"))) {
                      layoutParentMileage.setVisibility(View.VISIBLE);
                      layoutParentStartProvince.setVisibility(View.VISIBLE);
                      layoutParentEndProvince.setVisibility(View.VISIBLE);
                      layoutCost.setVisibility(View.VISIBLE);
                      layoutVisitAddress.setVisibility(View.VISIBLE);
                      layoutStartAddress.setVisibility(View.VISIBLE);
                      layoutVisitPhoto.setVisibility(View.VISIBLE);
                      // The photo section gets its click listener only here, so the picture upload
                      // page can be opened only after mode "2" has been selected.
                      layoutVisitPhoto.setOnClickListener(this);
                  }
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  @Override public void onNothingSelected(AdapterView<?> parent) {
  }

  private void getDataId() {
      // The lookups run as a chain: province by name under pid "0", then city under the province
      // id, then county under the city id. If any step throws, the fields already assigned keep
      // their new values, fields not yet reached stay empty, and the county fields are reset.
      try {
          // The county id and code are not cleared at the start, so until the county lookups
          // succeed they keep earlier values; the catch clears them if any lookup throws.
          strProviceId = strCityId = strProviceCode = strCityCode = "";
          strProviceId = CommonUtils.To_String(CommonUtils.getRegionData(context, new String[] { "pid",
                          "desc" }, new String[] { "=", "=" },
                  new String[] { "0", strProvice }).getId());
          strCityId = CommonUtils.To_String(CommonUtils.getRegionData(context, new String[] { "pid",
                          "desc" }, new String[] { "=", "=" },
                  new String[] { strProviceId, strCity }).getId());

          // The province and city queries are repeated to read pcode. The same filters match the
          // same rows, so each id and its code belong together.
          strProviceCode = CommonUtils.getRegionData(context, new String[] { "pid",
                  "desc" }, new String[] { "=", "=" }, new String[] {
                  "0", strProvice }).getPcode();
          strCityCode = CommonUtils.getRegionData(context, new String[] { "pid",
                  "desc" }, new String[] { "=", "=" }, new String[] {
                  strProviceId, strCity }).getPcode();
          strCountryId = CommonUtils.To_String(CommonUtils.getRegionData(context, new String[] { "pid",
                          "desc" }, new String[] { "=", "=" },
                  new String[] { strCityId, strCountryR }).getId());
          strCountryCode = CommonUtils.getRegionData(context, new String[] { "pid",
                  "desc" }, new String[] { "=", "=" }, new String[] {
                  strCityId, strCountryR }).getPcode();

      } catch (Exception e) {
          strCountryId = "";
          strCountryCode = "";
          strCountryR = "";
          e.printStackTrace();
      }
  }

  /**
   * Handles both async results that are posted through mHandler. While ShowVisitData is true the
   * post is the visit load, handled by returnFlag; otherwise it is the account lookup for the
   * customer link.
   */
  @Override
  public void updateResultsInUi() {
      super.updateResultsInUi();
      if (ShowVisitData) {//判断是否显示拜访记录
          switch (returnFlag) {
              case -1:
                  CommonUtils.AfterOnlineError(context);
                  break;
              // Case 0 fills the form with updateView. An empty record still fills it, after a
              // toast, and a null record shows the error handling instead.
              case 0:

                  if (visitdata != null) {
                      if (visitdata.isEmpty()) {
                          ToastTool.showShortBigToast(context, R.string.hint_not_record);
                      }
                      // 拿到数据后
                      updateView();
                  } else {
                      CommonUtils.AfterOnlineError(context);
                  }
                  break;
              case 4:
                  CommonUtils.AfterOnlineFail(context);
                  break;
              case -2:
                  CommonUtils.AfterOnlineClose(context);
                  break;
              default:
                  break;
          }
      }else{

          if (dataList == null) {
              ToastTool.showLongBigToast(context, R.string.jiekouqingqiucuowu);
          } else {
              // The account type from the lookup is kept in bpType, so later clicks on the
              // customer name open the customer screen without a new request.
              bpType = CommonUtils.To_String(dataList.get("EsBpType"));
              Intent intent = new Intent();
              intent.setClass(context, CustomerInfoActivity.class);
              intent.putExtra("bpType", bpType);
              if (Kunnr == null) {
                  intent.putExtra("bpNumber", Kunnr);
              } else {
                  intent.putExtra("bpNumber", Kunnr);
              }
              startActivity(intent);
          }

      }
      // Reset after every call, so a later post from getData takes the customer branch.
      ShowVisitData= false;
  }

  @Override public void waitDialogCanced() {
  }

  /**
   * Returns RESULT_OK with an empty "create" extra on the original intent only when the last save
   * set returnFlag to 0. The activity finishes in both cases.
   */
  @Override public void activityFinish() {
      if (returnFlag == 0) {
          Intent intent = getIntent();
          intent.putExtra("create", "");
          setResult(RESULT_OK, intent);
      }
      VisitEditActivity.this.finish();
  }

  /**
   * Runnable that runs getData on whatever thread executes it. The network callbacks still reach
   * the UI through mHandler and myHandler.
   */
  class QueryThread1 implements Runnable {
      @Override public void run() {
          getData();
      }
  }
}
