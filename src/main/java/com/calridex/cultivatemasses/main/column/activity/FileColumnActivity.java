/*
 * Lists file entries (FileType "2") one page at a time from the COLUMN_LIST request, limited to a
 * start/end date range the user sets in a filter panel. getFileList sends the request, and the
 * reply arrives in fileHandler. fileHandler appends the entries to dataList and switches between
 * the list and the no-data view; the adapter reads dataList directly. Pulling down reloads page 1,
 * and pulling up loads the next page until the server total is reached; headerHandler and
 * footerHandler end the pull animations. The filter panel is inflated from a ViewStub on first
 * use, and confirming it reloads page 1. Tapping a row opens FileWebActivity with that entry.
 */
package com.calridex.cultivatemasses.main.column.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.main.train.activity.FileWebActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件专区
 */
public class FileColumnActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView fileLV;
	private MyApplication application;
	/**
	 * Shared by three parties: getFileList clears it for page 1, fileHandler appends to it, and
	 * the adapter reads it. Row numbers are positions in this list.
	 */
	private ArrayList<ColumnResult> dataList = new ArrayList<>();
	private FileListAdapter myAdapter = new FileListAdapter();
	private UserInfo userInfo;
	/**
	 * 1-based page number; onFooterLoad raises it before a load-more request, and the failure
	 * branch lowers it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * The "total" from the last successful reply. It starts at 0, so a pull-up before any reply
	 * counts zero pages and only ends the animation.
	 */
	private int dataCount = 0;
	private HttpClient httpClient;
	private TextView startTV, endTV;
	private View view, otherView;
	private Dialog dialog;
	private ViewStub screenViewStub;
	private LinearLayout screenLayout;
	private RelativeLayout nodataLayout;
	/**
	 * Whether the filter panel is open; setScreenView flips it, and tapping the outside view sets
	 * it to false.
	 */
	private Boolean isShow = false;
	/**
	 * Date range sent with every request; the pickers replace these values with mFormatter output.
	 */
	private String startTime = Utils.getStartTime();
	private String endTime = Utils.getDate();
	/**
	 * Formats picked dates and also parses the current values back to use as each picker's
	 * starting date.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
	private SlideDateTimePicker startTimeDialog, endTimeDialog;

	/**
	 * Each of these two handlers only ends one pull animation. Success and failure message both,
	 * since either gesture may have started the load.
	 */
	private Handler headerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAbPullToRefreshView.onHeaderRefreshFinish();
		}
	};
	private Handler footerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	};

	/**
	 * Receives HttpClient replies: what 0 means success and -1 means failure. The loading dialog
	 * is dismissed first, whatever the message.
	 */
	private Handler fileHandler = new MyHandler(FileColumnActivity.this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// A message whose obj is the empty string is dropped after the dialog closes, with no
			// list update or animation end.
			if (msg == null || "".equals(msg.obj)) {
				return;
			}
			ResponseParser parser = null;
			try {
				parser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONObject data;
			switch (msg.what) {
			case 0:
				headerHandler.sendEmptyMessage(0);
				footerHandler.sendEmptyMessage(0);
				try {
					// Reads "total" and the "data" array, then copies each entry field by name. A
					// missing key makes getString throw, which ends the loop; entries already
					// added stay in the list.
					data = ResponseParser.getResultJson(parser);
					dataCount = data.getInt("total");
					JSONArray arr = data.getJSONArray("data");
					for (int i = 0; i < arr.length(); i++) {
						ColumnResult obj = new ColumnResult();
						obj.setCompanyID(arr.getJSONObject(i).getString("CompanyID"));
						obj.setCompanyName(arr.getJSONObject(i).getString("CompanyName"));
						obj.setID(arr.getJSONObject(i).getString("ID"));
						obj.setColumnTitle(arr.getJSONObject(i).getString("ColumnTitle"));
						obj.setDescribe(arr.getJSONObject(i).getString("Describe"));
						obj.setTeacher(arr.getJSONObject(i).getString("Teacher"));
						obj.setColumnType(arr.getJSONObject(i).getString("ColumnType"));
						obj.setFileType(arr.getJSONObject(i).getString("FileType"));
						obj.setVideoID(arr.getJSONObject(i).getString("VideoID"));
						obj.setVideoUrl(arr.getJSONObject(i).getString("VideoUrl"));
						obj.setVideoLength(arr.getJSONObject(i).getString("VideoLength"));
						obj.setFileSize(arr.getJSONObject(i).getString("FileSize"));
						obj.setImgUrl(arr.getJSONObject(i).getString("ImgUrl"));
						obj.setTarget(arr.getJSONObject(i).getString("Target"));
						obj.setContent(arr.getJSONObject(i).getString("Content"));
						obj.setPoints(arr.getJSONObject(i).getString("Points"));
						obj.setIsWarn(arr.getJSONObject(i).getString("IsWarn"));
						obj.setWarnTime(arr.getJSONObject(i).getString("WarnTime"));
						obj.setStartTime(arr.getJSONObject(i).getString("StartTime"));
						obj.setEndTime(arr.getJSONObject(i).getString("EndTime"));
						obj.setGrade(arr.getJSONObject(i).getString("Grade"));
						obj.setVisitors(arr.getJSONObject(i).getString("Visitors"));
						obj.setCollects(arr.getJSONObject(i).getString("Collects"));
						obj.setVotes(arr.getJSONObject(i).getString("Votes"));
						obj.setRemark(arr.getJSONObject(i).getString("Remark"));
						obj.setIsCollect(arr.getJSONObject(i).getString("IsCollect"));
						obj.setIsVote(arr.getJSONObject(i).getString("IsVote"));
						obj.setIsVisit(arr.getJSONObject(i).getString("IsVisit"));
						obj.setIsShow(arr.getJSONObject(i).getString("IsShow"));
						obj.setCreationTime(arr.getJSONObject(i).getString("CreationTime"));
						obj.setIsComment(arr.getJSONObject(i).getString("IsComment"));
						
						dataList.add(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Chosen from the whole accumulated list, so a later page with no entries keeps
				// earlier rows visible.
				if (dataList.size() > 0) {
					fileLV.setVisibility(View.VISIBLE);
					myAdapter.notifyDataSetChanged();
					nodataLayout.setVisibility(View.GONE);
				} else {
					fileLV.setVisibility(View.GONE);
					nodataLayout.setVisibility(View.VISIBLE);
				}
				break;
			case -1:
				// Undoes the increment from onFooterLoad, so the next pull-up retries the same
				// page; page 1 is never lowered.
				if (pageIndex > 1) {
					pageIndex--;
				}
				headerHandler.sendEmptyMessage(0);
				footerHandler.sendEmptyMessage(0);
				Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private SlideDateTimeListener startListener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			MyLog.d("开始结束时间", Utils.getTimeSize(mFormatter.format(date)) + "---"
					+ Utils.getTimeSize(endTime));
			// Dates are compared through Utils.getTimeSize. A start after the end is refused with
			// a toast and the old start is kept; equal dates are allowed.
			if (Utils.getTimeSize(mFormatter.format(date)) <= Utils.getTimeSize(endTime)) {
				startTime = mFormatter.format(date);
				startTV.setText(startTime);
			} else {
				Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onDateTimeCancel() {
		}
	};

	private SlideDateTimeListener endListener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			// An end before the start is refused and the old end kept; an end equal to the start
			// is accepted.
			if (Utils.getTimeSize(mFormatter.format(date)) >= Utils.getTimeSize(startTime)) {
				endTime = mFormatter.format(date);
				endTV.setText(endTime);
			} else {
				Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onDateTimeCancel() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column);
		application = MyApplication.getsInstance();
		application.addActivity(this);
		userInfo = new UserInfo(mContext);
		httpClient = new HttpClient(mContext);
		initPull();
		initView();

		// The first load asks for page 1 with isRefresh false, so the loading dialog is shown.
		getFileList(false, pageIndex);
	}

	private void initView() {

		initTitle(TitleStyle.BOTH, "文件专区", "筛选");
		fileLV = (ListView) findViewById(R.id.list_view);
		nodataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
		screenLayout = (LinearLayout) findViewById(R.id.ll_screen);

		titleLeftLayout.setOnClickListener(this);
		titleRightText.setOnClickListener(this);

		fileLV.setAdapter(myAdapter);
	}

	private void initPull() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Rounds up: for example, dataCount 25 and pageSize 10 give 2 pages with remainder 5, so 3
		// pages. Pull-ups fetch pages 2 and 3, and after that they only end the animation.
		int tatolPage = dataCount / pageSize;
		int mod = dataCount % pageSize;
		if (mod > 0) {
			tatolPage++;
		}

		if (pageIndex < tatolPage) {
			pageIndex++;
			getFileList(true, pageIndex);
		} else {
			headerHandler.sendEmptyMessage(0);
			footerHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Going back to page 1 makes getFileList clear the list, so the new results replace the
		// old ones.
		pageIndex = 1;
		getFileList(true, pageIndex);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The picker opens on the current endTime; if parsing fails, the error is only logged and
		// no picker appears.
		case R.id.tv_end_time:
			try {
				endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
						.setListener(endListener)
						.setInitialDate(mFormatter.parse(endTime)).build();
				endTimeDialog.show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_right:
			// The first tap opens the panel and the second tap, labelled "确定", closes it and
			// reloads page 1 with the chosen dates. setScreenView then flips isShow in both cases.
			if (isShow) {
				screenLayout.setVisibility(View.INVISIBLE);
				titleRightText.setText("筛选");
				pageIndex = 1;
				getFileList(false, pageIndex);
			} else {
				screenLayout.setVisibility(View.VISIBLE);
				titleRightText.setText("确定");
			}
			setScreenView();
			break;
		case R.id.tv_start_time:
			try {
				startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
						.setListener(startListener)
						.setInitialDate(mFormatter.parse(startTime)).build();
				startTimeDialog.show();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		// Tapping outside closes the panel without reloading; dates picked so far are kept and
		// used by the next request.
		case R.id.view_other:
			screenLayout.setVisibility(View.GONE);
			titleRightText.setText("筛选");
			isShow = false;
			break;
		default:
			break;
		}
	}

	// 专栏列表
	private void getFileList(Boolean isRefresh, int pageIndex) {
		// Page 1 starts a fresh list, and later pages are appended by fileHandler.
		if (pageIndex == 1) {
			dataList.clear();
			myAdapter.notifyDataSetChanged();
		}
		HashMap<String, Object> paramMap = new HashMap<>();
		// Column, column type and file type are fixed; only the user fields, date range and paging
		// change between requests.
		paramMap.put("ColumnId", "0");  // 栏目ID
		paramMap.put("ColumnType", "0");
		paramMap.put("FileType", "2");
		paramMap.put("CompanyID", userInfo.getCompanyID());
		paramMap.put("UserCode", userInfo.getUserCode());
		paramMap.put("Flag", "pagelist");
		paramMap.put("ColumnTitle", "");
		paramMap.put("StartTime", startTime);
		paramMap.put("EndTime", endTime);
		paramMap.put("PageIndex", pageIndex);
		paramMap.put("PageSize", pageSize);
		String paramJson = Utils.hashMapToJson(paramMap);
		MyLog.d("文件参数 ==== ", paramJson);
		// A timestamp is appended to the request type string, and the reply is delivered to
		// fileHandler.
		new HttpClient(mContext, fileHandler, NetConfig.RequestType.COLUMN_LIST + "&timestamp=" + Utils.getTimeTamp(),paramJson).getRequestToArray();
		// The dialog is created after the request is sent and is shown only for non-pull loads.
		// fileHandler dismisses whichever dialog this field holds when the reply arrives.
		dialog = Utils.createLoadingDialog(this, "加载中...");
		if (!isRefresh) {
			dialog.show();
		}
	}

	public void setScreenView() {
		// On the first call the stub is inflated once and the date fields and outside view are
		// wired to onClick, showing the current dates. Later calls only flip isShow.
		if (screenViewStub == null) {
			screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
			view = screenViewStub.inflate();
			startTV = (TextView) findViewById(R.id.tv_start_time);
			endTV = (TextView) findViewById(R.id.tv_end_time);
			otherView = findViewById(R.id.view_other);
			startTV.setOnClickListener(this);
			endTV.setOnClickListener(this);
			otherView.setOnClickListener(this);

			startTV.setText(startTime);
			endTV.setText(endTime);
		}
		isShow = !isShow;
	}

	/**
	 * 专栏列表适配器
	 *
	 */
	private class FileListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup viewGroup) {
			final View view = View.inflate(mContext, R.layout.item_file_list, null);
			TextView subjectTitleTV = (TextView) view.findViewById(R.id.tv_subject_title);
			TextView countTV = (TextView) view.findViewById(R.id.tv_count);
			TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
			TextView fileSizeTV = (TextView) view.findViewById(R.id.tv_file_size);

			// Shows the 1-based position of the row.
			countTV.setText((i + 1) + "");
			subjectTitleTV.setText(dataList.get(i).getColumnTitle());
			// Keeps the first ten characters of CreationTime as the date shown.
			timeTV.setText(dataList.get(i).getCreationTime().substring(0, 10));
			// FileSize is divided by 1024 twice: for example, 3145728 becomes 3.0 and shows as
			// "(3.00MB)". Zero or negative sizes show 0.00, and a non-numeric value makes
			// parseDouble throw.
			Double fileSize = Double.parseDouble(dataList.get(i).getFileSize());
			if (fileSize > 0) {
				fileSize = (fileSize / 1024) / 1024;
			} else {
				fileSize = 0.0;
			}
			DecimalFormat df = new DecimalFormat("##0.00");
			fileSizeTV.setText("(" + df.format(fileSize) + "MB)");
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(FileColumnActivity.this, FileWebActivity.class);
					intent.putExtra("tag", "column");
					// Passes the ColumnResult as the "data" extra, with tag "column"; putExtra
					// takes it as Serializable or Parcelable.
					intent.putExtra("data", dataList.get(i));
					startActivity(intent);
				}
			});

			return view;
		}
	}

}
