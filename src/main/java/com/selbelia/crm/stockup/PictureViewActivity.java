/*
 * Shows a grid of photos for one customer, contract, stock-up batch and date, and opens a tapped
 * photo in an outside image viewer. onCreate reads those four values from the launching intent and
 * picks a server config by a saved environment index. It then starts QueryThread, whose getData
 * fills list in the background and posts mUpdateResults so that updateResultsInUi runs. A tap
 * stores the position in posIndex, sets threadFlag to "download" and starts DownPicThread, whose
 * downPicture records the downloaded file path in that row. updateResultsInUi branches on
 * threadFlag, so the flag must be set before each thread starts.
 */
package com.selbelia.crm.stockup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.NetRequestUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.UploadTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.login.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.Order;
import org.xk.framework.core.Restrictions;
import org.xk.framework.odataUtils.GetMethodUtils;

public class PictureViewActivity extends BastActivity implements
		IWaitParent, View.OnTouchListener ,AdapterView.OnItemClickListener{
	/**
	 * Rows returned by the photo query, keyed by service field names; downPicture adds a
	 * "localPath" entry to the tapped row.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Result code from the last query: 0 builds the grid; -1, -2 and 4 go to the matching
	 * CommonUtils handlers; any other value does nothing.
	 */
	private int returnFlag;
	private Context context;
	private ServerConfig config;
	private SanyCrmApplication app;
	private String strContractId;
	private String strCustomerName;
	private String strStockupNo;
	private String strDate;


	// 返回按钮
	private Button btnBack;
	private TextView titleContent;
	/**
	 * Either "query" or "download"; it tells updateResultsInUi which background job just finished.
	 */
	private String threadFlag;
	private GridView gridView1;
	private PictureViewAdapter adapter;
	private SharedPreferences shared_user_name;
	private int envId;
	/**
	 * Grid position of the last tap, read by both DownPicThread and the download branch of
	 * updateResultsInUi.
	 */
	private int posIndex;
	/**
	 * True only when the last download returned a non-null, non-empty path.
	 */
	private boolean wasSuccess = false;

	static {
		// Runs once when the class is first loaded; if the native library cannot be loaded, the
		// whole process exits, so no instance is ever created.
		try {
			LogTool.d("path  :  " + Environment.getExternalStorageState()
					+ "/");
			System.loadLibrary("chilkatftp");
		} catch (UnsatisfiedLinkError e) {
			LogTool.e("Native code library failed to load.\n" + e);
			System.exit(1);
		}
	}

	@Override
	public void updateResultsInUi() {
		super.updateResultsInUi();
		if ("query".equals(threadFlag)) {
			switch (returnFlag)

			{
			case 0:
				// An empty result still gets an adapter, so the grid is reset to empty rather than
				// keeping older photos.
				if (list.isEmpty()) {
					ToastTool.showLongBigToast(context,
							R.string.hint_not_record);
				}
				adapter = new PictureViewAdapter(context, list);
				gridView1.setAdapter(adapter);

				break;
			case -1:
				CommonUtils.AfterOnlineError(context);
				break;
			case -2:
				CommonUtils.AfterOnlineClose(context);
				break;
			case 4:
				CommonUtils.AfterOnlineFail(context);
				break;
			}
		} else if ("download".equals(threadFlag)) {
			if (wasSuccess) {
				Map<String, Object> map = list.get(posIndex);
				LogTool.d("path   " + map.get("localPath"));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://"
						+ CommonUtils.To_String(map.get("localPath"))),
						"image/*");
				startActivity(intent);
			} else {
				ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
			}

		}

	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.backBtn);
		titleContent = (TextView) findViewById(R.id.titleContent);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		titleContent.setText(R.string.wuliuxinxizhaopianchaxun);
		btnBack.setOnTouchListener(this);
		gridView1.setOnItemClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_view);
		context = this;
		app = SanyCrmApplication.getInstance();
		shared_user_name = getSharedPreferences("user_name", Context.MODE_PRIVATE);
		// env_id defaults to 3 and is used directly as a list index, so the raw server file needs
		// at least four entries when nothing is saved.
		envId = shared_user_name.getInt("env_id", 3);
		String serverJson = CommonUtils.readRawFile(context, R.raw.server);
		List servers = CommonUtils.ParseServerJson(serverJson);
		config = (ServerConfig) servers.get(envId);

		Intent intent = getIntent();
		strCustomerName = intent.getStringExtra("strCustomerName");
		strStockupNo = intent.getStringExtra("strStockupNo");
		strContractId = intent.getStringExtra("strContractId");
		strDate = intent.getStringExtra("strDate");
		File file = new File("/mnt/sdcard/sany/");
		if (!file.exists()) {
			file.mkdirs();
		}

		initView();
		// The flag is set before the thread starts, so the posted UI update takes the query
		// branch.
		threadFlag = "query";
		WaitTool.showDialog(context, null, this);
		new Thread(new QueryThread()).start();

	}

	class QueryThread implements Runnable {
		@Override
		public void run() {
			getData();
		}
	}

	private void getData() {
		// Seven equality filters: user, language and version from the application, plus the four
		// values taken from the intent.
		Criterion c0 = Restrictions.eq("User", app.getCurrentUserId());
		Criterion c1 = Restrictions.eq("Langu", app.getLanguageType());
		Criterion c2 = Restrictions.eq("FlagF", app.getVersionType());
		Criterion c3 = Restrictions.eq("IvBpName", strCustomerName);
		Criterion c4 = Restrictions.eq("IvObjectId", strContractId);
		Criterion c5 = Restrictions.eq("IvBatch", strStockupNo);
		Criterion c6 = Restrictions.eq("IvTime", strDate);

		new Order("desc").setKey("pkId");

		String uri = GetMethodUtils.createQueryUri("LogisticsPhotoElementSet",
				new Criterion[] { c0, c1, c2, c3, c4, c5, c6 });

		LogTool.d("LogisticsPhotoElementSet   " + uri);

		if (null != list) {
			list.clear();
		} else {
			list = new ArrayList<Map<String, Object>>();
		}
		// searchData fills list in place and returns the status code; this runs on the worker
		// thread, and mHandler.post hands the UI work to the handler's thread.
		returnFlag = NetRequestUtils.searchData(context, uri, list);
		mHandler.post(mUpdateResults);
	}

	class DownPicThread implements Runnable {
		@Override
		public void run() {
			downPicture(list.get(posIndex));
		}
	}

	public void downPicture(Map<String, Object> map) {
		// String concatenation joins the content location and attachment name with "/", for
		// example "pics" and "a.jpg" give "pics/a.jpg"; a missing ZzcontentUrl becomes the text
		// "null".
		String fileUrl = CommonUtils.To_String(map.get("ZzcontentUrl") + "/"
				+ CommonUtils.To_String(map.get("ZzattachName")));
		String path = UploadTool.downPicFile(fileUrl, config);
		map.put("localPath", path);
		// A null or empty path counts as a failed download.
		wasSuccess = path != null && path.length() > 0;
		LogTool.d("xxxx  "+path);
		// map is the same object taken from list, so this stores it back at the same index.
		list.set(posIndex, map);
		mHandler.post(mUpdateResults);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == btnBack) {
			CommonUtils.setBackOnTouch(btnBack, event, this);
		}
		// Returning false lets the touch event go on to the button's other handlers.
		return false;
	}

	@Override
	public void activityFinish() {
		finish();
	}

	@Override
	public void waitDialogCanced() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		posIndex = position;

		// The dialog is shown before the thread starts, and the flag is set so updateResultsInUi
		// opens the viewer instead of rebuilding the grid.
		WaitTool.showDialog(context, null, this);
		threadFlag = "download";
		new Thread(new DownPicThread()).start();

	}

}
