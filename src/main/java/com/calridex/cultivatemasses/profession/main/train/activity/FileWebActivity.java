/*
 * Shows one learning document in a WebView, either a training course (intent extra "tag" equal to
 * "train", with a CrousEntity as "data") or a column item (any other tag, with a ColumnResult as
 * "data"), together with a catalogue of related files, a comment list and a set of comment tags.
 * onCreate reads the extras, fills the views, loads the page and sends three requests; each reply
 * arrives on its own MyHandler, which parses the ResponseParser into the shared lists and
 * refreshes the matching adapter. A one-second Runnable counts seconds of stay into duration, and
 * for training courses this count is restored from and saved to a Realm FileStudyTime record keyed
 * by user code and course ID. Finishing needs duration to reach studyTime, then a face check; a
 * passing result sends doStudyEnd, whose reply opens StudyFinishNewActivity and deletes the stored
 * time.
 */
package com.calridex.cultivatemasses.profession.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.dialog.FinishFileDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.CommentListResult;
import com.calridex.cultivatemasses.main.train.model.CommentTagResult;
import com.calridex.cultivatemasses.main.train.model.FileStudyTime;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to FinishFileDialog, and onInfoDialogClick treats a Boolean true from
 * that callback the same as a finish tap with enough time spent.
 */
public class FileWebActivity extends BaseActivity implements IInfoDialogClickListener {

	private WebView webView;
	private MyApplication application;
	private OverallUserInfo userInfo;
	private TextView fileTitleTV, lookTV, collectTV, goodTV, introduceTV, catalogueTV, appraiseTV, teacherTV, timeTV,
			contentTV, noFileTV, noCommentTV;
	private ListView fileLV, commentLV;
	private LinearLayout collectLayout, goodLayout, introduceLayout, commentLayout;
	private RelativeLayout bottomLayout, otherLayout, appraiseLayout,catalogueLayout;
	private Button finishBtn, sendBtn;
	private ImageView collectIV, goodIV;
	private GridView tagGV;

	/**
	 * Both start as empty objects, and onCreate replaces only the one that matches tag; every
	 * method then branches on tag to decide which of the two it reads.
	 */
	private CrousEntity trainData = new CrousEntity();
	private ColumnResult columnData = new ColumnResult();
	/**
	 * Filled by myHandler from the lesson's course list and shown by MyAdapter in the catalogue
	 * panel.
	 */
	private List<CrousEntity> fileList = new ArrayList<>();
	private List<CommentListResult> commentList = new ArrayList<>();
	private MyAdapter myAdapter = new MyAdapter();
	private CommentAdapter commentAdapter = new CommentAdapter();
	private TagAdapter tagAdapter = new TagAdapter();
	/**
	 * Set true when one of the three info panels is opened and false when the overlay is tapped
	 * closed.
	 */
	private Boolean isShow = false;
	/**
	 * Mirror the collect and like icons so each tap knows whether to add or remove.
	 */
	private Boolean isCollect = false, isGood = false;
	/**
	 * Seconds spent on the page, raised by runnable; for training courses it starts from the value
	 * saved in Realm on an earlier visit.
	 */
	private int duration = 0;
	/**
	 * Set once the finish request succeeds, so onDestroy does not write back the time record that
	 * deleteAnswerAndTime has just removed.
	 */
	private boolean isStudyEnd = false;
	/**
	 * Loading dialog shown while the comment list loads and while each page loads in the WebView.
	 */
	private Dialog dialog;
	/**
	 * funType is "5200" for training and "5204" otherwise, set in initView before getCommentList
	 * and getTag send it; faceCount and picturesSeconds are passed on to FaceCheckActivity.
	 */
	private String funType = "5200", tag = "", faceCount = "", picturesSeconds = "";
	/**
	 * Required seconds parsed from VideoLength; it stays 0 when that is empty, so the finish
	 * button then skips the waiting dialog.
	 */
	private int studyTime = 0;
	private RatingBar scoreRB;
	private ArrayList<CommentTagResult> tagList = new ArrayList<>();
	/**
	 * commentTag holds the chosen tag name, which doComment sends as the comment text; isComment
	 * "1" hides the comment input.
	 */
	private String commentTag = "", isComment = "";
	private String isGoExam = "0";// 是否去考试
	/**
	 * Set by collectAndGood to its type argument, "1" for collect and "0" for like, so
	 * collectHandler knows which request it is answering.
	 */
	private String collectOrGood = "0";// 收藏 or 点赞？
	private HttpClient httpClient;

	/**
	 * Handles the lesson's course list; what -1 shows the server message and what 0 fills the
	 * catalogue.
	 */
	private Handler myHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Nothing to parse when there is no message or its object is an empty string.
			if (msg == null || "".equals(msg.obj)) {
				return;
			}
			ResponseParser responseParser = null;
			try {
				responseParser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {
				case -1:
					Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				case 0:
					try {

						String result = responseParser.getJsonString("ResultJson");

						MyLog.d("目录数据 ==== ", result);
						// The string is checked as a JSON array first, so malformed text throws
						// JSONException and is caught below, leaving fileList unchanged.
						JSONArray jsonArray = new JSONArray(result);
						List<CrousEntity> listResult = JSON.parseObject(jsonArray.toString(),
								new TypeReference<List<CrousEntity>>() {
								});
						if (listResult != null) {
							fileList.addAll(listResult);
						}

						// Drops the entry for the course being viewed, so the catalogue only lists
						// the other files of the lesson; for a column item its ID is compared with
						// each entry's CourseID.
						if (tag.equals("train")) {
							for (int i = 0; i < fileList.size(); i++) {
								if (fileList.get(i).getCourseID().equals(trainData.getCourseID())) {
									fileList.remove(i);
									MyLog.d("i ===========", i + "");
								}
							}
						} else {
							for (int i = 0; i < fileList.size(); i++) {
								if (fileList.get(i).getCourseID().equals(columnData.getID())) {
									fileList.remove(i);
									MyLog.d("i ===========", i + "");
								}
							}
						}
						// The empty label is only ever made visible here; a non-empty list just
						// refreshes the adapter.
						if (fileList.size() == 0) {
							noFileTV.setVisibility(View.VISIBLE);
						} else {
							myAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	/**
	 * Handles the comment list; the dialog is cancelled first because getCommentList shows it
	 * right after sending the request.
	 */
	private Handler commentListHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.cancel();
			if (msg == null || "".equals(msg.obj)) {
				return;
			}
			ResponseParser responseParser = null;
			try {
				responseParser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {
				case -1:
					Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				case 0:
					try {
						// Each element of "data" becomes one CommentListResult; getString throws
						// on a missing key, which ends the loop, and entries already added stay in
						// commentList.
						JSONArray jsonArray = ResponseParser.getResultJson(responseParser).getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							CommentListResult data = new CommentListResult();
							data.setCourseID(jsonArray.getJSONObject(i).getString("CourseID"));
							data.setCompanyID(jsonArray.getJSONObject(i).getString("CompanyID"));
							data.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
							data.setGrade(jsonArray.getJSONObject(i).getString("Grade"));
							data.setNickName(jsonArray.getJSONObject(i).getString("NickName"));
							data.setHeadImg(jsonArray.getJSONObject(i).getString("HeadImg"));
							data.setIsSecret(jsonArray.getJSONObject(i).getString("IsSecret"));
							data.setFunType(jsonArray.getJSONObject(i).getString("FunType"));
							data.setCreatorId(jsonArray.getJSONObject(i).getString("CreatorId"));
							data.setCreationTime(jsonArray.getJSONObject(i).getString("CreationTime"));
							data.setIsValid(jsonArray.getJSONObject(i).getString("IsValid"));
							data.setTargetTable(jsonArray.getJSONObject(i).getString("TargetTable"));
							data.setTargetId(jsonArray.getJSONObject(i).getString("TargetId"));
							data.setTargetCode(jsonArray.getJSONObject(i).getString("TargetCode"));
							data.setContent(jsonArray.getJSONObject(i).getString("Content"));
							commentList.add(data);
						}
						MyLog.d("评论条数 ===", commentList.size() + "");
						// An empty result shows the "no comment" label; otherwise the label is
						// hidden and the list redrawn.
						if (commentList.size() == 0) {
							noCommentTV.setVisibility(View.VISIBLE);
						} else {
							noCommentTV.setVisibility(View.GONE);
							commentAdapter.notifyDataSetChanged();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};

	/**
	 * Handles the reply to doComment.
	 */
	private Handler commentHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg == null || "".equals(msg.obj)) {
				return;
			}
			ResponseParser responseParser = null;
			try {
				responseParser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {
				case -1:
					Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
					// commentListHandler appends to commentList, so the list is cleared before
					// reloading to avoid showing every comment twice; the input area is then
					// hidden so one visit posts at most one comment.
					commentList.clear();
					commentAdapter.notifyDataSetChanged();
					getCommentList();
					commentLayout.setVisibility(View.GONE);
					break;
			}
		}
	};

	/**
	 * Handles the collect/like reply; a failure only shows the message, and the count and icon
	 * changed in onClick stay as they are.
	 */
	private Handler collectHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg == null || "".equals(msg.obj)) {
				return;
			}
			ResponseParser responseParser = null;
			try {
				responseParser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {
				case -1:
					Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				case 0:
					// Only a like (collectOrGood "0") on a training course shows the course's
					// VotePoints as a points toast.
					if ("0".equals(collectOrGood) && tag.equals("train")) {
						Toast.makeText(FileWebActivity.this.mContext, "+" + trainData.getVotePoints()+"积分", Toast.LENGTH_SHORT)
								.show();
					}
					break;
			}
		}
	};

	/**
	 * Handles the reply to doStudyEnd and, on success, moves to the finish screen.
	 */
	private Handler mHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg == null || "".equals(msg.obj)) {
				return;
			}

			ResponseParser responseParser = null;
			try {
				responseParser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {
				case -1:
					Toast.makeText(FileWebActivity.this.mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				case 0:

					try {
						// getString throws when a key is absent, which is caught below, so no
						// finish screen opens; an empty value keeps the default shown above it.
						JSONObject jsonObject = ResponseParser.getResultJson(responseParser);
						String points = "0";// 积分
						String studyState = "0";// 是否是全部学习完成
						String examMessage;


					if (!jsonObject.getString("IsGoExam").isEmpty()) {
						isGoExam = jsonObject.getString("IsGoExam");// 是否去考试
					}
					if (!jsonObject.getString("studyState").isEmpty()) {
						studyState = jsonObject.getString("studyState");// 是否是全部学习完成
					}
					if (!jsonObject.getString("Points").isEmpty()) {
						points = jsonObject.getString("Points");// 返回积分
					}
					examMessage = jsonObject.getString("ExamMessage");

					// Passes the points, exam message, completion state and exam flag to
					// StudyFinishNewActivity.
					Intent intent = new Intent(mContext, StudyFinishNewActivity.class);
					intent.putExtra("integral", points);
					intent.putExtra("examMessage", examMessage);
					intent.putExtra("studyState", studyState);
					intent.putExtra("isGoExam", isGoExam);
					startActivity(intent);

					// The flag is set before finish() so onDestroy skips saveRealmTimeData, and
					// the stored time is deleted so the next visit to this course starts from 0.
					isStudyEnd = true;
					deleteAnswerAndTime();
					finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry "tag", as tag.equals is called on it directly; the data extras are
		// read before initView and initWeb because both read trainData or columnData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_detail);
		application = MyApplication.getsInstance();
		userInfo = application.getOverallUserInfo();
		tag = getIntent().getStringExtra("tag");
		if (tag.equals("train")) {
			trainData = (CrousEntity) getIntent().getSerializableExtra("data");
			// Example: if an earlier visit saved 45 seconds for this user and course, duration
			// starts at 45 and the timer keeps counting from there.
			RealmResults<FileStudyTime> fileStudyTimes = queryRealmTime();
			if (fileStudyTimes.size() > 0) {
				duration = (int) fileStudyTimes.get(0).getTime();
			} else {
				duration = 0;
			}
			faceCount = trainData.getFaceCount();
			picturesSeconds = trainData.getPicturesSeconds();
			// VideoLength must be a whole number of seconds, since parseInt throws on anything
			// else; the training branch calls isEmpty on it directly, while the column branch uses
			// TextUtils.isEmpty.
			if (!trainData.getVideoLength().isEmpty()) {
				studyTime = Integer.parseInt(trainData.getVideoLength());
			}
			isComment = trainData.getIsComment();
		} else {
			columnData = (ColumnResult) getIntent().getSerializableExtra("data");
			if (!TextUtils.isEmpty(columnData.getVideoLength())) {
				studyTime = Integer.parseInt(columnData.getVideoLength());
			}
			faceCount = columnData.getFaceCount();
			picturesSeconds = columnData.getPicturesSeconds();
			isComment = columnData.getIsComment();
		}
		// The loading dialog is created before initWeb and getCommentList, both of which show it.
		httpClient = new HttpClient(mContext);
		dialog = Utils.createLoadingDialog(this, "加载中......");
		initView();
		initWeb();
		// The three requests run independently, each answered on its own handler.
		getFileByLesson();
		getCommentList();
		getTag();
	}

	@Override
	protected void onDestroy() {
		// Removing the callback stops runnable from reposting itself after the activity is gone.
		super.onDestroy();
		handler.removeCallbacks(runnable);
		// Only training courses keep time locally; it is saved unless the finish request has
		// already succeeded.
		if (tag.equals("train")) {
			if (!isStudyEnd) {
				saveRealmTimeData();
			}
		}
	}

	private void initView() {
		// Binds the views, sends every tap to onClick and fills the header from whichever data
		// object tag selects.
		initTitle(TitleStyle.LEFT, "文件详情");

		fileTitleTV = (TextView) findViewById(R.id.tv_file_title);
		lookTV = (TextView) findViewById(R.id.tv_look_count);
		collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
		collectIV = (ImageView) findViewById(R.id.iv_collect);
		collectTV = (TextView) findViewById(R.id.tv_collect_count);
		goodLayout = (LinearLayout) findViewById(R.id.ll_good);
		goodIV = (ImageView) findViewById(R.id.iv_good);
		goodTV = (TextView) findViewById(R.id.tv_good_count);
		introduceTV = (TextView) findViewById(R.id.tv_introduce);
		catalogueTV = (TextView) findViewById(R.id.tv_catalogue);
		appraiseTV = (TextView) findViewById(R.id.tv_appraise);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		finishBtn = (Button) findViewById(R.id.btn_finish);
		otherLayout = (RelativeLayout) findViewById(R.id.rl_other);
		introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce);
		teacherTV = (TextView) findViewById(R.id.tv_teacher);
		timeTV = (TextView) findViewById(R.id.tv_time);
		contentTV = (TextView) findViewById(R.id.tv_content);
		catalogueLayout = (RelativeLayout) findViewById(R.id.ll_catalogue);
		fileLV = (ListView) findViewById(R.id.lv_file);
		noFileTV = (TextView) findViewById(R.id.tv_no_file);
		appraiseLayout = (RelativeLayout) findViewById(R.id.ll_appraise);
		noCommentTV = (TextView) findViewById(R.id.tv_no_comment);
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
		scoreRB = (RatingBar) findViewById(R.id.rb_score);
		sendBtn = (Button) findViewById(R.id.btn_send);
		tagGV = (GridView) findViewById(R.id.gv_tag);
		commentLV = (ListView) findViewById(R.id.lv_comment);

		titleLeftLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		goodLayout.setOnClickListener(this);
		introduceTV.setOnClickListener(this);
		catalogueTV.setOnClickListener(this);
		appraiseTV.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		otherLayout.setOnClickListener(this);

		fileLV.setAdapter(myAdapter);
		commentLV.setAdapter(commentAdapter);
		tagGV.setAdapter(tagAdapter);

		// For a training course the timer starts one second after the view is set up, and the
		// finish button is hidden when IsStudy is "1".
		if (tag.equals("train")) {
			funType = "5200";
			handler.postDelayed(runnable, 1000);
			fileTitleTV.setText(trainData.getCourseTitle());
			lookTV.setText(trainData.getVisitors());
			collectTV.setText(trainData.getCollects());
			goodTV.setText(trainData.getVotes());
			MyLog.d("学习状态 ===== ", trainData.getIsStudy());
			if (TextUtils.equals(trainData.getIsStudy(), "1")) {
				finishBtn.setVisibility(View.GONE);
			}
			if ("1".equals(trainData.getIsCollect())) {
				collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
				isCollect = true;
			} else {
				collectIV.setBackgroundResource(R.mipmap.ic_collect);
				isCollect = false;
			}
			if ("1".equals(trainData.getIsVote())) {
				goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
				isGood = true;
			} else {
				goodIV.setBackgroundResource(R.mipmap.ic_good);
				isGood = false;
			}
			// A teacher value of the text "null" is treated the same as an empty one.
			if (!TextUtils.isEmpty(trainData.getTeacher()) && !"null".equals(trainData.getTeacher())) {
				teacherTV.setText(trainData.getTeacher());
			} else {
				teacherTV.setText("");
			}
			// substring(0, 10) keeps the date part of a timestamp such as yyyy-MM-ddTHH:mm:ss, so
			// both times need at least ten characters.
			timeTV.setText(trainData.getStartTime().substring(0, 10) + "至"
					+ trainData.getEndTime().substring(0, 10));
			contentTV.setText(trainData.getDescribe());
		} else {
			funType = "5204";
			// A column item whose TargetId is "0" has no catalogue tab and no bottom bar, and its
			// timer never starts, so duration stays 0.
			if ("0".equals(columnData.getTargetId())) {
				catalogueTV.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			} else {
				handler.postDelayed(runnable, 1000);
			}
			fileTitleTV.setText(columnData.getColumnTitle());
			lookTV.setText(columnData.getVisitors());
			collectTV.setText(columnData.getCollects());
			goodTV.setText(columnData.getVotes());
			if ("1".equals(columnData.getIsCollect())) {
				collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
				isCollect = true;
			} else {
				collectIV.setBackgroundResource(R.mipmap.ic_collect);
				isCollect = false;
			}
			if ("1".equals(columnData.getIsVote())) {
				goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
				isGood = true;
			} else {
				goodIV.setBackgroundResource(R.mipmap.ic_good);
				isGood = false;
			}
			if (!TextUtils.isEmpty(columnData.getTeacher())) {
				teacherTV.setText(columnData.getTeacher());
			}
			timeTV.setText(columnData.getStartTime().substring(0, 10) + "至"
					+ columnData.getEndTime().substring(0, 10));
			contentTV.setText(columnData.getDescribe());
		}
		// When isComment is "1" the comment input is hidden from the start.
		if ("1".equals(isComment)) {
			commentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up the WebView: JavaScript, file access, zoom, and wide-viewport fitting so the page
	 * first shows at full width.
	 */
	private void initWeb() {
		webView = (WebView) findViewById(R.id.webview);
		webView.removeAllViews();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);// 网页放大、缩小功能
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// Clearing the cache makes the page be fetched again on each visit; Remark is loaded as
		// the page URL.
		webView.clearCache(true);
		if (tag.equals("train")) {
			webView.loadUrl(trainData.getRemark());
		} else {
			webView.loadUrl(columnData.getRemark());
		}
		webView.setWebViewClient(new webViewClient());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_introduce:
				doLayoutChange(introduceTV);
				break;
			case R.id.tv_catalogue:
				doLayoutChange(catalogueTV);
				break;
			case R.id.tv_appraise:
				doLayoutChange(appraiseTV);
				break;
			case R.id.rl_other:
				otherLayout.setVisibility(View.GONE);
				isShow = false;
				break;
			case R.id.ll_collect:
				// The count is taken from the label text, with empty read as "0". Example: text
				// "12" while collected sends ("0", "1"), shows 11 and the plain icon, and clears
				// isCollect; the next tap does the reverse, showing 12 again.
				String totalCollect = collectTV.getText().toString();
				if (TextUtils.isEmpty(totalCollect)) {
					totalCollect = "0";
				}
				if (isCollect) {
					collectAndGood("0", "1");
					int total = Integer.parseInt(totalCollect) - 1;
					collectTV.setText("" + total);
					collectIV.setBackgroundResource(R.mipmap.ic_collect);

				} else {
					collectAndGood("1", "1");
					int total = Integer.parseInt(totalCollect) + 1;
					collectTV.setText("" + total);
					collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
				}
				isCollect = isCollect ? false : true;
				break;
			// Liking only works one way: once isGood is true, further taps do nothing. Example:
			// text "7" sends ("1", "0"), shows 8 and the filled icon.
			case R.id.ll_good:
				if (!isGood) {
					collectAndGood("1", "0");
					String totalGood = goodTV.getText().toString();
					if (TextUtils.isEmpty(totalGood)) {
						totalGood = "0";
					}
					int total = Integer.parseInt(totalGood);
					total = total + 1;
					goodTV.setText(total + "");
					goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
					isGood = true;
				}
				break;
			case R.id.btn_finish:
				// Example: studyTime 300 and duration 120 open FinishFileDialog with the 180
				// seconds that remain; once duration reaches 300 the tap goes straight to the face
				// check with request code 200.
				if (studyTime > duration) {
					FinishFileDialog dialog = new FinishFileDialog(this, studyTime - duration);
					dialog.show();
				} else {
					Intent intent = new Intent(this, FaceCheckActivity.class);
					intent.putExtra("faceCount", faceCount);
					intent.putExtra("cameraCount", picturesSeconds);
					startActivityForResult(intent, 200);
				}
				break;
			case R.id.btn_send:
				doComment();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the overlay and makes exactly one of the three panels visible; tapping the overlay
	 * hides it again.
	 */
	private void doLayoutChange(View view) {
		isShow = true;
		otherLayout.setVisibility(View.VISIBLE);
		switch (view.getId()) {
			case R.id.tv_introduce:
				introduceLayout.setVisibility(View.VISIBLE);
				catalogueLayout.setVisibility(View.GONE);
				appraiseLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_catalogue:
				introduceLayout.setVisibility(View.GONE);
				catalogueLayout.setVisibility(View.VISIBLE);
				appraiseLayout.setVisibility(View.GONE);
				break;
			case R.id.tv_appraise:
				introduceLayout.setVisibility(View.GONE);
				catalogueLayout.setVisibility(View.GONE);
				appraiseLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onInfoDialogClick(Object object) {
		// A true answer starts the same face check as the finish button, with the same extras and
		// request code 200.
		Boolean isFinish = (Boolean) object;
		if (isFinish) {
			Intent intent = new Intent(this, FaceCheckActivity.class);
			intent.putExtra("faceCount", faceCount);
			intent.putExtra("cameraCount", picturesSeconds);
			startActivityForResult(intent, 200);
		}
	}

	/**
	 * Catalogue adapter over fileList; each row inflates a new view and getItem returns null, so
	 * rows are reached only by position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			View convertView = View.inflate(mContext, R.layout.item_video_list_layout, null);

			ImageView iv = (ImageView) convertView.findViewById(R.id.niv_img);
			TextView teacherTV = (TextView) convertView.findViewById(R.id.tv_teacher);
			TextView scoreTV = (TextView) convertView.findViewById(R.id.tv_score);
			TextView titleTV = (TextView) convertView.findViewById(R.id.tv_subject_title);
			TextView lookTV = (TextView) convertView.findViewById(R.id.tv_look);
			TextView collectTV = (TextView) convertView.findViewById(R.id.tv_collect);
			TextView goodTV = (TextView) convertView.findViewById(R.id.tv_good);
			TextView timeTV = (TextView) convertView.findViewById(R.id.tv_time);
			Button studyBtn = (Button) convertView.findViewById(R.id.btn_study);
			Button commentBtn = (Button) convertView.findViewById(R.id.btn_comment);
			commentBtn.setVisibility(View.GONE);
			ImageView studiedIV = (ImageView) convertView.findViewById(R.id.iv_studied);

			// An image URL that is null, empty or the text "null" shows the default photo instead.
			if (fileList.get(i).getImgUrl() == null || "null".equals(fileList.get(i).getImgUrl())
					|| TextUtils.isEmpty(fileList.get(i).getImgUrl())) {
				Glide.with(mContext).load(R.mipmap.ic_default_photo).placeholder(R.mipmap.bg_default).into(iv);
			} else {
				Glide.with(mContext).load(fileList.get(i).getImgUrl()).placeholder(R.mipmap.bg_default).into(iv);
			}

			teacherTV.setText("讲师：" + fileList.get(i).getTeacher());
			scoreTV.setText(fileList.get(i).getGrade() + "分");
			titleTV.setText(fileList.get(i).getCourseTitle());
			lookTV.setText(fileList.get(i).getVisitors());
			collectTV.setText(fileList.get(i).getCollects());
			goodTV.setText(fileList.get(i).getVotes());
			timeTV.setText(
					fileList.get(i).getStartTime().substring(0, 10) + "至" + fileList.get(i).getEndTime().substring(0, 10));

			if (TextUtils.equals(fileList.get(i).getIsStudy(), "1")) {
				studiedIV.setVisibility(View.VISIBLE);
			} else {
				studiedIV.setVisibility(View.GONE);
			}

			// Tapping the row or its study button opens VideoActivity when FileType is "1",
			// otherwise a new FileWebActivity with tag "train", so a file from a column page opens
			// as a training course.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(fileList.get(i).getFileType())) {
						Intent intent = new Intent(mContext, VideoActivity.class);
						intent.putExtra("data", fileList.get(i));
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, FileWebActivity.class);
						intent.putExtra("tag", "train");
						intent.putExtra("data", fileList.get(i));
						startActivity(intent);
					}
				}
			});

			studyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(fileList.get(i).getFileType())) {
						Intent intent = new Intent(mContext, VideoActivity.class);
						intent.putExtra("data", fileList.get(i));
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, FileWebActivity.class);
						intent.putExtra("tag", "train");
						intent.putExtra("data", fileList.get(i));
						startActivity(intent);
					}
				}
			});

			commentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}
	}

	/**
	 * Comment list adapter; each row shows text, nick name, time with its "T" replaced by a space,
	 * and a star rating parsed from Grade, which must be numeric or parseFloat throws.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			View convertView = View.inflate(mContext, R.layout.item_comment, null);
			TextView commentTV = (TextView) convertView.findViewById(R.id.tv_comment);
			TextView userName = (TextView) convertView.findViewById(R.id.tv_user_name);
			TextView timeTV = (TextView) convertView.findViewById(R.id.tv_time);
			RatingBar scoreRB = (RatingBar) convertView.findViewById(R.id.rb_score);
			commentTV.setText(commentList.get(i).getContent());
			userName.setText(commentList.get(i).getNickName());
			timeTV.setText(commentList.get(i).getCreationTime().replace("T", " "));
			scoreRB.setRating(Float.parseFloat(commentList.get(i).getGrade()));
			return convertView;
		}
	}

	/**
	 * Asks for the courses of the current lesson: a training course sends its LessonID, a column
	 * item its own ID; the reply goes to myHandler.
	 */
	private void getFileByLesson() {
		HashMap<String, String> param = new HashMap<>();
		if (tag.equals("train")) {
			param.put("LessonId", trainData.getLessonID());
		} else {
			param.put("LessonId", columnData.getID());
		}
		param.put("CompanyID", userInfo.getCompanyID());
		param.put("UserCode", userInfo.getUserCode());
		param.put("CompanyCode", userInfo.getCompanyCode());
		param.put("JTID", userInfo.getJTID());

		String json = Utils.hashMapToJson(param);
		MyLog.d("参数 ==", json);

		HttpClient myClient = new HttpClient(mContext, myHandler,
				"http://api.example/api/Training/EducationTranin/get_lesson_courseList?appkey=YOUR_APP_KEY&timestamp="
						+ Utils.getTimeTamp(),
				json);
		myClient.getRequestToArray();
	}

	/**
	 * Asks for the first page of up to 100 comments for the current course; the reply goes to
	 * commentListHandler, which closes the dialog shown below.
	 */
	private void getCommentList() {
		HashMap<String, String> param = new HashMap<>();
		if (tag.equals("train")) {
			param.put("CourseId", trainData.getCourseID());
		} else {
			param.put("CourseId", columnData.getID());
		}
		param.put("OpenCode", userInfo.getUserCode());
		param.put("PageIndex", "1");
		param.put("PageSize", "100");
		param.put("FunType", funType);
		param.put("CompanyCode", userInfo.getCompanyCode());
		param.put("JTID", userInfo.getJTID());
		param.put("CompanyId", userInfo.getCompanyID());

		String json = Utils.hashMapToJson(param);
		MyLog.d("参数 ==", json);

		HttpClient myClient = new HttpClient(mContext, commentListHandler,
				"http://api.example/api/Training/Comment/get_comment_list?appkey=YOUR_APP_KEY&timestamp="
						+ Utils.getTimeTamp(),
				json);
		myClient.getRequestToArray();

		dialog.show();
	}

	/**
	 * The text sent is the chosen tag name, not free input, so nothing is sent until a tag is
	 * selected or a default one was found; the grade is the star rating as a float string, e.g.
	 * "4.0".
	 */
	private void doComment() {
		float grade = scoreRB.getRating();
		if (commentTag.isEmpty()) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> param = new HashMap<>();
			param.put("Content", commentTag);
			if (tag.equals("train")) {
				param.put("CourseId", trainData.getCourseID());
			} else {
				param.put("CourseId", columnData.getID());
			}
			param.put("UserCode", userInfo.getUserCode());
			param.put("Grade", grade + "");
			param.put("FunType", funType);
			param.put("CompanyCode", userInfo.getCompanyCode());
			param.put("JTID", userInfo.getJTID());

			String json = Utils.hashMapToJson(param);
			MyLog.d("参数 ==", json);

			HttpClient myClient = new HttpClient(mContext, commentHandler,
					"http://api.example/api/Training/Comment/add_comment_list?appkey=YOUR_APP_KEY&timestamp="
							+ Utils.getTimeTamp(),
					json);
			myClient.getRequestToArray();
		}
	}

	/**
	 * isAdd "1" adds and "0" removes, sent under "IsStudy"; type "1" means collect and "0" like,
	 * sent as "CourseType" and saved in collectOrGood before the request so collectHandler can
	 * tell them apart.
	 */
	private void collectAndGood(String isAdd, String type) {
		collectOrGood = type;
		HashMap<String, String> param = new HashMap<>();
		param.put("CompanyID",userInfo.getCompanyID());
		if (tag.equals("train")) {
			param.put("CourseId", trainData.getCourseID());
		} else {
			param.put("CourseId", columnData.getID());
		}
		param.put("IsStudy", isAdd);
		param.put("CourseType", type);
		param.put("UserCode", userInfo.getUserCode());
		param.put("FunType", funType);
		param.put("CompanyCode", userInfo.getCompanyCode());
		param.put("JTID", userInfo.getJTID());
		param.put("CompanyId", userInfo.getCompanyID());

		String json = Utils.hashMapToJson(param);
		MyLog.d("参数 ==", json);

		HttpClient myClient = new HttpClient(mContext, collectHandler,
				"http://api.example/api/Training/CollectManage/edit_user_collect?appkey=YOUR_APP_KEY&timestamp="
						+ Utils.getTimeTamp(),
				json);
		myClient.getRequestToArray();
	}

	/**
	 * Loads every link inside this WebView instead of handing it to another app, and shows the
	 * loading dialog from the start to the end of each page load.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			dialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dialog.cancel();
		}
	}

	/**
	 * Reports completion: TimeCount is the required length and BrowTimeCount the seconds counted
	 * so far; the reply goes to mHandler.
	 */
	private void doStudyEnd() {
		HashMap<String, String> param = new HashMap<>();
		if (tag.equals("train")) {
			param.put("CourseId", trainData.getCourseID());
			param.put("TimeCount", trainData.getVideoLength());
		} else {
			param.put("CourseId", columnData.getID());
			param.put("TimeCount", columnData.getVideoLength());
		}
		param.put("BrowTimeCount", duration + "");
		param.put("FunType", funType);
		param.put("UserCode", userInfo.getUserCode());
		param.put("CompanyCode", userInfo.getCompanyCode());
		param.put("JTID", userInfo.getJTID());
		param.put("CompanyId", userInfo.getCompanyID());

		String json = Utils.hashMapToJson(param);
		MyLog.d("参数 ==", json);

		HttpClient myClient = new HttpClient(mContext, mHandler,
				"http://api.example/api/Training/EducationTranin/edit_integral_activerate?appkey=YOUR_APP_KEY&timestamp="
						+ Utils.getTimeTamp(),
				json);
		myClient.getRequestToArray();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 200 counts; any other result leaves the user on the
		// page.
		if (resultCode == RESULT_OK) {
			if (requestCode == 200) {
				Boolean result = data.getBooleanExtra("result", false);
				// A passed face check sends the finish request; a failed one shows a message and
				// closes the page without it.
				if (result) {
					doStudyEnd();
				} else {
					Toast.makeText(mContext, "人脸识别未通过", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
	}

	/**
	 * Asks for the first page of up to 100 comment tags for the current function type; the reply
	 * goes to tagHandler.
	 */
	private void getTag() {
		HashMap<String, String> param = new HashMap<>();
		param.put("CompanyID", userInfo.getCompanyID());
		param.put("PageIndex", "1");
		param.put("PageSize", "100");
		param.put("OpenCode", userInfo.getUserCode());
		param.put("FunType", funType);
		param.put("CompanyCode", userInfo.getCompanyCode());
		param.put("JTID", userInfo.getJTID());

		String json = Utils.hashMapToJson(param);
		MyLog.d("参数 ==", json);

		HttpClient myClient = new HttpClient(mContext, tagHandler,
				"http://api.example/api/Training/Comment/get_comment_tag_list?appkey=YOUR_APP_KEY&timestamp="
						+ Utils.getTimeTamp(),
				json);
		myClient.getRequestToArray();
	}

	/**
	 * Builds tagList from the reply, each tag starting unselected, then picks the default tag as
	 * the comment text.
	 */
	private Handler tagHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg == null || "".equals(msg.obj)) {
				return;
			}

			ResponseParser responseParser = null;
			try {
				responseParser = (ResponseParser) msg.obj;
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (msg.what) {
				case -1:
					Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				case 0:
					try {
						JSONArray jsonArray = ResponseParser.getResultJson(responseParser).getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							CommentTagResult data = new CommentTagResult();
							data.setName(jsonArray.getJSONObject(i).getString("Name"));
							data.setIsDefault(jsonArray.getJSONObject(i).getString("IsDefault"));
							data.setIsSelect(false);
							tagList.add(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The adapter is refreshed even when parsing stopped early, so the tags
					// already added are still shown.
					tagAdapter.notifyDataSetChanged();

					// Later tags overwrite earlier ones, so with several marked default the last
					// one wins. Example: tags A ("0"), B ("1"), C ("1") leave commentTag as C.
					for (int i = 0; i < tagList.size(); i++) {
						if ("1".equals(tagList.get(i).getIsDefault())) {
							commentTag = tagList.get(i).getName();
						}
					}
					break;
			}
		}
	};

	/**
	 * Tag grid adapter; a tag is highlighted when it is selected or marked default, otherwise
	 * drawn grey.
	 */
	private class TagAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tagList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			View convertView = View.inflate(mContext, R.layout.item_comment_tag, null);

			TextView tagTV = (TextView) convertView.findViewById(R.id.tv_tag);

			if (tagList.get(i).getIsSelect()) {
				tagTV.setBackgroundResource(R.drawable.next_button_bg);
				tagTV.setTextColor(getResources().getColor(R.color.theme_color));
			} else if ("1".equals(tagList.get(i).getIsDefault())) {
				tagTV.setBackgroundResource(R.drawable.next_button_bg);
				tagTV.setTextColor(getResources().getColor(R.color.theme_color));
			} else {
				tagTV.setBackgroundResource(R.drawable.comment_tag_unselect);
				tagTV.setTextColor(getResources().getColor(R.color.gray_text_color));
			}
			tagTV.setText(tagList.get(i).getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap makes only the tapped tag selected and clears every IsDefault to "0",
					// so after the first tap exactly one tag stays highlighted and its name
					// becomes the comment text.
					commentTag = tagList.get(i).getName();
					for (int j = 0; j < tagList.size(); j++) {
						if (j == i) {
							tagList.get(j).setIsSelect(true);
						} else {
							tagList.get(j).setIsSelect(false);
						}
						if ("1".equals(tagList.get(j).getIsDefault())) {
							tagList.get(j).setIsDefault("0");
						}
					}
					tagAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * *****************
	 * 计数
	 */
	Handler handler = new Handler();

	/**
	 * Adds one to duration and reposts itself every second on the main-thread handler; it is
	 * started in initView and removed in onDestroy. Example: 60 runs after a restored 45 leave
	 * duration at 105.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			duration++;
			MyLog.d("停留计时：", duration + " ");
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Finds the FileStudyTime records for the current user code and training course ID, using the
	 * default Realm instance.
	 */
	private RealmResults<FileStudyTime> queryRealmTime() {
		Realm mRealm = Realm.getDefaultInstance();
		RealmQuery<FileStudyTime> fileTimeQuery = mRealm.where(FileStudyTime.class);
		fileTimeQuery.equalTo("userCode", userInfo.getUserCode());
		fileTimeQuery.equalTo("id", trainData.getCourseID());
		return fileTimeQuery.findAll();
	}

	// 查询的数据若存在就修改
	private void saveRealmTimeData() {
		// When records for this user and course exist, each is updated with duration in its own
		// transaction; otherwise a record for the course ID alone is looked up and created if
		// absent.
		Realm mRealm = Realm.getDefaultInstance();
		RealmQuery<FileStudyTime> fileTimeQuery = mRealm.where(FileStudyTime.class);
		fileTimeQuery.equalTo("userCode", userInfo.getUserCode());
		fileTimeQuery.equalTo("id", trainData.getCourseID());
		RealmResults<FileStudyTime> fileTimes = fileTimeQuery.findAll();
		if (fileTimes.size() > 0) {
			Log.i("StartExamActivity", "有数据，进行修改：");
			for (FileStudyTime fileStudyTime : fileTimes) {
				mRealm.beginTransaction();
				fileStudyTime.setUserCode(userInfo.getUserCode());
				fileStudyTime.setTime(duration);
				mRealm.commitTransaction();
			}
			RealmResults<FileStudyTime> examTimeResults = queryRealmTime();
			Log.i("StartExamActivity", "修改的缓存数据：：" + examTimeResults.get(0).toString());
		} else {
			mRealm.beginTransaction();
			// This lookup matches on course ID only, so a record for the same course saved under
			// another user code is reused and given the current user code; createObject passes the
			// course ID as the primary key value.
			FileStudyTime fileStudyTime = mRealm.where(FileStudyTime.class).equalTo("id", trainData.getCourseID()).findFirst();
			if (fileStudyTime == null) {
				fileStudyTime = mRealm.createObject(FileStudyTime.class, trainData.getCourseID());
			}
			fileStudyTime.setUserCode(userInfo.getUserCode());
			fileStudyTime.setTime(duration);
			mRealm.commitTransaction();
			RealmResults<FileStudyTime> examTimeResults = queryRealmTime();
			Log.i("StartExamActivity", "新增的缓存数据：：" + examTimeResults.get(0).toString());
		}
		// Closed only after the log lines above have read the results.
		mRealm.close();
	}

	private void deleteAnswerAndTime() {
		// Deletes every matching time record in one transaction; only called after a successful
		// finish request.
		Realm mRealm = Realm.getDefaultInstance();
		final RealmResults<FileStudyTime> examTimeResults = queryRealmTime();
		mRealm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				examTimeResults.deleteAllFromRealm();
			}
		});
	}
}
