/*
 * Lists the device's image folders, newest first, and opens PhotoActivity for the one tapped,
 * passing the album and the "flag" extra along. getPhotoAlbum reads every image row from
 * MediaStore and groups the rows by bucket into PhotoAibum objects. onCreate sorts these with
 * FileComparator before handing them to PhotoAibumAdapter. When PhotoActivity returns an Intent,
 * its "paths" list is copied into this activity's result and the screen closes, so the caller gets
 * the paths directly.
 */
package com.selbelia.crm.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.photo.adapter.PhotoAibumAdapter;
import com.selbelia.crm.photo.beans.PhotoAibum;
import com.selbelia.crm.photo.beans.PhotoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 选择相册 照片页面
 */
public class PhotoAlbumActivity extends BastActivity implements View.OnTouchListener {
	private ListView aibumlv;
	private ArrayList<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();
	private Button backBtn;
	private TextView titleContent;

	/**
	 * The projection order fixes the column indices used in getPhotoAlbum: 1 is the file path, 3
	 * the image id, 4 the bucket id, 5 the bucket name and 7 the modification time.
	 */
	private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DISPLAY_NAME, // 显示的名字
			MediaStore.Images.Media.DATA, // 图片的数据
			MediaStore.Images.Media.LONGITUDE,// 图片的经度
			MediaStore.Images.Media._ID, // 图片id
			MediaStore.Images.Media.BUCKET_ID, // 直接包含该图像文件的文件夹ID
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, // 直接包含该图像文件的文件夹名
			MediaStore.Images.Media.LATITUDE, // 图片的纬度
			MediaStore.Images.Media.DATE_MODIFIED, // 最近修改时间
	};

	private void initView() {
		backBtn = (Button) findViewById(R.id.backBtn);
		aibumlv = (ListView) findViewById(R.id.album_listView);
		titleContent = (TextView) findViewById(R.id.titleContent);
		titleContent.setText(R.string.zhaopianxuanze);
		backBtn.setOnTouchListener(this);
	}

	/**
	 * Passed through unchanged to PhotoActivity, where it selects single or multi-select mode.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		flag = this.getIntent().getBooleanExtra("flag", flag);
		initView();
		Long le = System.currentTimeMillis();
		aibumList = getPhotoAlbum();
		// The albums come from a HashMap, whose iteration order is undefined, so this sort gives
		// the list its only fixed order.
		Collections.sort(aibumList, new FileComparator());
		aibumlv.setAdapter(new PhotoAibumAdapter(aibumList, this));
		aibumlv.setOnItemClickListener(aibumClickListener);
		LogTool.d("111 time  " + (System.currentTimeMillis() - le));
	}

	AdapterView.OnItemClickListener aibumClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(PhotoAlbumActivity.this,
					PhotoActivity.class);
			intent.putExtra("aibum", (Serializable) aibumList.get(position));
			intent.putExtra("flag", flag);
			// Request code 0. onActivityResult checks neither it nor the result code.
			startActivityForResult(intent, 0);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned Intent is forwarded. When the child finishes without one, this screen
		// stays open.
		if (null != data) {
			ArrayList<String> paths = data.getExtras().getStringArrayList(
					"paths");
			Intent mIntent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("paths", paths);
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}

	/**
	 * Builds one album per bucket id in a single pass over the cursor. The first row of a bucket
	 * creates the album with that row's bucket name, its id as the cover and the count "1". Each
	 * later row adds one to the count and appends its item. For example, three rows in bucket A
	 * and one in bucket B give two albums with counts "3" and "1".
	 */
	private ArrayList<PhotoAibum> getPhotoAlbum() {
		ArrayList<PhotoAibum> list = new ArrayList<PhotoAibum>();

		Cursor cur = MediaStore.Images.Media.query(this.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES);

		Map<String, PhotoAibum> photoMap = new HashMap<String, PhotoAibum>();
		while (cur.moveToNext()) {
			String path = cur.getString(1);
			String id = cur.getString(3);
			String bucketId = cur.getString(4);
			String bucketName = cur.getString(5);

			if (!photoMap.containsKey(bucketId)) {
				PhotoAibum photoAlbum = new PhotoAibum();
				photoAlbum.setName(bucketName);
				photoAlbum.setBitmap(Integer.parseInt(id));
				photoAlbum.setCount("1");
				photoAlbum.setLastModified(cur.getInt(7));
				photoAlbum.getBitList().add(
						new PhotoItem(Integer.valueOf(id), path, cur.getInt(7)));
				photoMap.put(bucketId, photoAlbum);
				continue;
			} else {
				PhotoAibum photoAlbum = photoMap.get(bucketId);
				// The count is stored as a string, so it is parsed, incremented by one and turned
				// back into a string.
				photoAlbum.setCount(String.valueOf(Integer.parseInt(photoAlbum
						.getCount()) + 1));
				// Each row overwrites the album's time, so it ends as the time of the bucket's
				// last row in cursor order. That stored value is what FileComparator sorts by.
				photoAlbum.setLastModified(cur.getInt(7));
				photoAlbum.getBitList().add(
						new PhotoItem(Integer.valueOf(id), path, cur.getInt(7)));
			}
		}
		cur.close();

		Iterator<String> iterator = photoMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			list.add(photoMap.get(key));
		}
		return list;
	}

	/**
	 * Sorts albums by their stored lastModified in descending order, so the album with the larger
	 * time comes first.
	 */
	public class FileComparator implements Comparator<PhotoAibum> {

		@Override
		public int compare(PhotoAibum lhs, PhotoAibum rhs) {
			if (lhs.getLastModified() < rhs.getLastModified()) {
				return 1;
			} else if (lhs.getLastModified() == rhs.getLastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(backBtn, event, PhotoAlbumActivity.this);
			break;
		default:
			break;
		}
		return false;
	}
}
