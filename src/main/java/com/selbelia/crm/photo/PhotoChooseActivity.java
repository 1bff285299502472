/*
 * Shows every device image in one grid, newest first, and returns the chosen file paths to the
 * caller under "paths". getGridMediaImage queries MediaStore sorted by modification time and turns
 * each row into a Photo. The result becomes listModel, which backs PhotoChooseAdapter. With the
 * "flag" extra false, one tap returns that photo at once. With it true, taps toggle each Photo's
 * check state and the confirm button returns the collected paths.
 */
package com.selbelia.crm.photo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.beans.Photo;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.photo.adapter.PhotoChooseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择照片页面
 */
public class PhotoChooseActivity extends BastActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private Button backBtn;
	private Button btnConfirm;
	private GridView gridView;
	private PhotoChooseAdapter adapter;
	/**
	 * Backs the adapter. Each Photo's check flag is what the grid shows as selected.
	 */
	private List<Photo> listModel = new ArrayList<Photo>();
	/**
	 * chooseList, paths and iChooseNum are updated together on every tap, so they stay in step.
	 */
	private List<Photo> chooseList = new ArrayList<Photo>();
	ArrayList<String> paths = new ArrayList<String>();
	private int iChooseNum = 0;
	private Context context;

	private void initView() {
		backBtn = (Button) findViewById(R.id.backBtn);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		gridView = (GridView) findViewById(R.id.gridviewPhoto);
		btnConfirm.setOnClickListener(this);
		backBtn.setOnTouchListener(this);
		gridView.setOnItemClickListener(this);
		if (flag == false) {
			this.btnConfirm.setVisibility(View.GONE);
		}
	}

	/**
	 * Read before initView so that single-tap mode hides the confirm button, and also passed to
	 * the adapter.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		flag = this.getIntent().getBooleanExtra("flag", false);
		context = this;
		initView();
		listModel = getGridMediaImage(context);
		adapter = new PhotoChooseAdapter(this, listModel, flag);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Single mode: the tapped photo's path goes into paths and is sent back through the
			// launching Intent before the screen closes.
			if (flag == false) {
				Photo photo = listModel.get(position);
				photo.setCheck(false);
				chooseList.add(photo);
				paths.add(photo.getStrPath());
				iChooseNum++;
				Intent mIntent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("paths", paths);
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
			} else {
				CheckBox cBox = (CheckBox) view.findViewById(R.id.cBox);
				Photo photo = listModel.get(position);
				// Multi mode toggles on the Photo's own check flag. notifyDataSetChanged then
				// redraws the grid from those flags.
				if (listModel.get(position).isCheck()) {
					chooseList.remove(photo);
					paths.remove(photo.getStrPath());
					iChooseNum--;
					listModel.get(position).setCheck(false);
				} else {
					paths.add(photo.getStrPath());
					chooseList.add(photo);
					iChooseNum++;
					listModel.get(position).setCheck(true);
				}
				btnConfirm.setText(getString(R.string.queren) + "(" + iChooseNum
						+ ")");
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(backBtn, event, PhotoChooseActivity.this);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == btnConfirm) {
			// With nothing picked, a toast is shown and the screen stays open.
			if (paths == null || paths.isEmpty()) {
				ToastTool.showShortBigToast(context,
						R.string.ninweixuanzerenhexiang);
			} else {
				Intent mIntent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("paths", paths);
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		}
	}

	private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DISPLAY_NAME, // 显示的名字
		MediaStore.Images.Media.DATA, // 图片的数据
		MediaStore.Images.Media.LONGITUDE,// 图片的经度
		MediaStore.Images.Media._ID, // 图片id
		MediaStore.Images.Media.BUCKET_ID, // 直接包含该图像文件的文件夹ID
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME, // 直接包含该图像文件的文件夹名
		MediaStore.Images.Media.LATITUDE, // 图片的纬度
		MediaStore.Images.Media.DATE_MODIFIED, // 最近修改时间
	};

	/**
	 * Reads every external image row in date_modified DESC order, so index 0 is the newest. Column
	 * indices follow STORE_IMAGES: 1 gives the path, which is also used with a "file:/" prefix as
	 * the URL, 5 gives the folder name and 7 the modification time. Any exception, including one
	 * from a null cursor, shows a toast and returns the photos read so far, possibly none.
	 */
	public List<Photo> getGridMediaImage(Context con) {

		List<Photo> imageList = new ArrayList<Photo>();
		try {
			Cursor cursor = con.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					STORE_IMAGES,
					null, null,
					"date_modified DESC");

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				Photo model = new Photo();
				model.setCheck(false);
				model.setStrUrl("file:/"
						+ cursor.getString(1));
				model.setStrName(cursor.getString(5));
				model.setStrPath(cursor.getString(1));
				model.setlLastModified(cursor.getInt(7));
				imageList.add(model);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			ToastTool.showShortBigToast(con, R.string.duquzhaopianshibai);
		}
		return imageList;
	}
}
