/*
 * Shows the photos of the album passed in the "aibum" extra as a grid, newest first, and returns
 * the chosen file paths under "paths". onCreate counts the items already marked selected and sorts
 * the album with FileComparator. It then copies the first page into list, which backs the adapter.
 * Pulling from the grid's end runs GetDataTask, whose onPostExecute appends the next page. Taps
 * index into the sorted album, and those indexes match list because list is always a prefix of it
 * in the same order.
 */
package com.selbelia.crm.photo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshGridView;
import com.selbelia.crm.photo.adapter.PhotoAdappter;
import com.selbelia.crm.photo.beans.PhotoAibum;
import com.selbelia.crm.photo.beans.PhotoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotoActivity extends BastActivity implements View.OnTouchListener,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<GridView> {

	private Button backBtn;
	private Button btnConfirm;
	private PullToRefreshGridView gridView;
	private PhotoAdappter adapter;

	private PhotoAibum aibum;
	private PhotoAibum list;
	/**
	 * Count shown on the confirm button. It starts from the items already marked selected in the
	 * incoming album, while paths starts empty.
	 */
	private int chooseNum = 0;
	private Context context;
	/**
	 * True means multi-select with a confirm button, and false means a single tap returns at once.
	 * It is read from the "flag" extra before initView, which hides the button when false.
	 */
	private boolean flag = false;
	/**
	 * Number of items from the sorted album copied into list so far; each pull from the end raises
	 * it by up to size.
	 */
	private int mItemCount = 20;// 已加载的数据条数
	/**
	 * Page size: the first page copies this many items, and each pull from the end appends up to
	 * this many more.
	 */
	private int size = 20;
	/**
	 * Paths of the photos picked on this screen, in tap order, returned under the "paths" extra.
	 */
	private ArrayList<String> paths = new ArrayList<String>();

	private void initView() {
		backBtn = (Button) findViewById(R.id.backBtn);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		gridView = (PullToRefreshGridView) findViewById(R.id.gridviewPhoto);
		btnConfirm.setOnClickListener(this);
		backBtn.setOnTouchListener(this);
		gridView.setOnItemClickListener(gvItemClickListener);
		gridView.setOnRefreshListener(this);
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		if (flag == false) {
			this.btnConfirm.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		Intent intent = getIntent();
		flag = intent.getBooleanExtra("flag", false);
		context = this;
		initView();
		// 初始化数据
		Long le = System.currentTimeMillis();
		aibum = (PhotoAibum) this.getIntent().getExtras().get("aibum");
		for (int i = 0; i < aibum.getBitList().size(); i++) {
			if (aibum.getBitList().get(i).isSelect()) {
				chooseNum++;
			}
		}
		// Sorting before initDatas puts the newest photos on the first page. Both list and the tap
		// handler rely on this single order.
		Collections.sort(aibum.getBitList(), new FileComparator());
		initDatas();
		LogTool.d("time  " + (System.currentTimeMillis() - le));
		adapter = new PhotoAdappter(this, list, null);
		gridView.setAdapter(adapter);
	}

	/**
	 * Rebuilds list from the first mItemCount items of the sorted album, or from all of them when
	 * there are fewer. For example, with 12 photos all 12 are shown and later pulls add nothing.
	 */
	private void initDatas() {
		list = new PhotoAibum();
		if (aibum.getBitList().size() >= mItemCount) {
			for (int i = 0; i < mItemCount; i++) {
				list.getBitList().add(aibum.getBitList().get(i));
			}
		} else {
			list.getBitList().addAll(aibum.getBitList());
		}
	}

	private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (flag == false) {
				// Single mode: the tapped item is marked, its path is added to paths, and the
				// launching Intent carries the paths back as the result.
				aibum.getBitList().get(position).setSelect(true);
				paths.add(aibum.getBitList().get(position).getPath());
				chooseNum++;
				Intent mIntent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("paths", paths);
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
			} else {
				// Multi mode toggles the item, so a second tap unmarks it and removes its path.
				// The label and the grid are then refreshed so the adapter redraws the marks.
				if (aibum.getBitList().get(position).isSelect()) {
					aibum.getBitList().get(position).setSelect(false);
					paths.remove(aibum.getBitList().get(position).getPath());
					chooseNum--;
				} else {
					aibum.getBitList().get(position).setSelect(true);
					paths.add(aibum.getBitList().get(position).getPath());
					chooseNum++;
				}
				btnConfirm.setText(getString(R.string.queren) + "(" + chooseNum
						+ ")");
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.backBtn:
			CommonUtils.setBackOnTouch(backBtn, event, PhotoActivity.this);
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the button's normal handling still runs
		// after the press effect.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == btnConfirm) {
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

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// Ignores header pulls. Since initView sets PULL_FROM_END, only footer pulls arrive here.
		if (!refreshView.isHeaderShown()) {
			new GetDataTask().execute();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Call onRefreshComplete when the list has been refreshed.
			PhotoAibum dataList = new PhotoAibum();
			// A page of up to size items is appended while any remain. For example, with
			// 20 shown and 45 in the album, items 20 to 39 are added and mItemCount becomes 40.
			if (aibum.getBitList().size() > mItemCount) {
				int end = Math.min(aibum.getBitList().size(), mItemCount + size);
				for (int i = mItemCount; i < end; i++) {
					dataList.getBitList().add(aibum.getBitList().get(i));
				}
				list.getBitList().addAll(dataList.getBitList());
				mItemCount = end;
				adapter.notifyDataSetChanged();
			}
			// Called even when nothing was appended, so the footer indicator always resets.
			gridView.onRefreshComplete();
		}
	}

	/**
	 * Orders photos by lastModified, newest first: 300 against 100 returns -1, which puts the 300
	 * item before the 100 one. Equal times return 0.
	 */
	public class FileComparator implements Comparator<PhotoItem> {

		@Override
		public int compare(PhotoItem lhs, PhotoItem rhs) {
			if (lhs.getLastModified() < rhs.getLastModified()) {
				return 1;
			} else if (lhs.getLastModified() == rhs.getLastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}
}
