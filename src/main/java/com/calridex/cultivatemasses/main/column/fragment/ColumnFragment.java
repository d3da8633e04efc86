/*
 * Shows a file list and a video grid of column items, each filled from the same COLUMN_LIST
 * request and differing only in FileType ("2" for files, "1" for videos) and in which handler
 * receives the reply. On every resume, getFileList and getVideoList each clear their list, send
 * their request through a new HttpClient and show a loading dialog. The reply arrives as a Message
 * on fileHandler or videoHandler, which dismisses the dialog, turns the "data" array into
 * ColumnResult objects and switches between the list and its empty-state layout. The two adapters
 * read the shared arrays directly, and tapping a row or a "more" link starts another activity.
 */
package com.calridex.cultivatemasses.main.column.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.main.column.activity.FileColumnActivity;
import com.calridex.cultivatemasses.main.column.activity.VideoColumnActivity;
import com.calridex.cultivatemasses.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.main.train.activity.FileWebActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ColumnFragment extends Fragment implements View.OnClickListener {

    /**
     * Supplies the CompanyID and UserCode sent with both list requests.
     */
    private UserInfo userInfo;
    private HttpClient httpClient;
    /**
     * Each list has its own loading dialog, so each handler can dismiss only the dialog for the
     * request it answers.
     */
    private Dialog fileDialog, videoDialog;

    /**
     * Backing data for the two adapters. Both lists are created once in onCreateView and are then
     * only cleared and refilled in place, so the adapters, which hold no copy, always see the
     * current contents.
     */
    private ArrayList<ColumnResult> fileArray, videoArray;

    private ListView fileLV;
    private GridView videoGV;
    private TextView moreFileTV, moreVideoTV;
    /**
     * Shown instead of the list or grid when a successful reply has no rows.
     */
    private RelativeLayout noFileLayout, noVideoLayout;

    /**
     * Adapters are inner classes that read fileArray and videoArray directly rather than holding
     * their own data.
     */
    private FileListAdapter fileAdapter;
    private VideoGridAdapter videoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before any view or request exists and needs only a
        // context.
        userInfo = new UserInfo(getContext());
        httpClient = new HttpClient(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from the layout file alone
        // and the view is not attached here.
        View v = inflater.inflate(R.layout.fragment_column, null);

        // The lists and adapters must exist before initView, which attaches the adapters, and
        // before onResume, which clears the lists. The fragment lifecycle runs onCreateView before
        // onResume.
        fileArray = new ArrayList<>();
        videoArray = new ArrayList<>();

        fileAdapter = new FileListAdapter();
        videoAdapter = new VideoGridAdapter();

        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        // Both lists reload on every resume, including on a return from the activities opened
        // here, so counts and items reflect the server each time.
        super.onResume();
        //加载数据
        getFileList();
        getVideoList();
    }

    // 初始化
    private void initView(View v) {
        fileLV = v.findViewById(R.id.lv_file);
        videoGV = v.findViewById(R.id.gv_video);
        noFileLayout = v.findViewById(R.id.layout_no_file);
        noVideoLayout = v.findViewById(R.id.layout_no_video);
        moreFileTV = v.findViewById(R.id.tv_more_file);
        moreVideoTV = v.findViewById(R.id.tv_more_video);
        moreFileTV.setOnClickListener(this);
        moreVideoTV.setOnClickListener(this);
        fileLV.setAdapter(fileAdapter);
        videoGV.setAdapter(videoAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_more_file:
                intent = new Intent(getActivity(), FileColumnActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_video:
                intent = new Intent(getActivity(), VideoColumnActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * 获取文件列表
     */
    private void getFileList() {
        // fileArray is cleared here and again when a reply arrives, so repeated resumes do not
        // stack duplicate rows.
        fileArray.clear();
        fileAdapter.notifyDataSetChanged();
        // Computes tomorrow's date as the EndTime. Calendar.add rolls the month and year over when
        // needed, so the last day of a month becomes day 1 of the next month. MONTH is zero-based,
        // hence the +1. No field is zero-padded, so a single-digit month or day is written as one
        // digit.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        String endTime = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);

        // The parameter set is identical to getVideoList's except FileType "2". PageIndex 1 with
        // PageSize 100 asks for only the first page of at most 100 rows, so any later rows are
        // never shown here.
        HashMap params = new HashMap<>();
        params.put("ColumnId", "0");
        params.put("ColumnType", "0");
        params.put("FileType", "2");
        params.put("CompanyID", userInfo.getCompanyID());
        params.put("UserCode", userInfo.getUserCode());
        params.put("Flag", "top");
        params.put("ColumnTitle", "");
        params.put("StartTime", Utils.getStartTime());
        params.put("EndTime", endTime);
        params.put("PageIndex", "1");
        params.put("PageSize", "100");
        String jsonParams = Utils.hashMapToJson(params);
        MyLog.out(jsonParams);

        // A timestamp is appended to the request type string, making each request's address
        // different. The reply is delivered later to fileHandler, not returned here.
        HttpClient client = new HttpClient(getContext(), fileHandler, NetConfig.RequestType.COLUMN_LIST + "&timestamp=" + Utils.getTimeTamp(), jsonParams);
        client.getRequestToArray();

        // Any dialog still open from an earlier, unanswered request is dismissed before a new one
        // is shown. Without this, repeated resumes would stack dialogs that no reply closes, since
        // each handler dismisses only the dialog the field holds at that moment.
        if (fileDialog != null) {
            fileDialog.dismiss();
        }
        fileDialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        fileDialog.show();
    }

    /**
     * 获取视频列表
     */
    private void getVideoList() {
        // Same flow as getFileList, but with FileType "1" and replies delivered to videoHandler.
        videoArray.clear();
        videoAdapter.notifyDataSetChanged();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow's date in the same unpadded year-month-day form as the file request.
        String endTime = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);

        HashMap params = new HashMap<>();
        params.put("ColumnId", "0");
        params.put("ColumnType", "0");
        params.put("FileType", "1");
        params.put("CompanyID", userInfo.getCompanyID());
        params.put("UserCode", userInfo.getUserCode());
        params.put("Flag", "top");
        params.put("ColumnTitle", "");
        params.put("StartTime", Utils.getStartTime());
        params.put("EndTime", endTime);
        params.put("PageIndex", "1");
        params.put("PageSize", "100");
        String jsonParams = Utils.hashMapToJson(params);
        MyLog.out(jsonParams);

        // Uses the same COLUMN_LIST request and timestamp suffix as the file list. Only the
        // handler and FileType differ.
        HttpClient client = new HttpClient(getContext(), videoHandler, NetConfig.RequestType.COLUMN_LIST + "&timestamp=" + Utils.getTimeTamp(), jsonParams);
        client.getRequestToArray();

        // Replaces any dialog left from an earlier video request so that the later reply closes
        // the one on screen.
        if (videoDialog != null) {
            videoDialog.dismiss();
        }
        videoDialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        videoDialog.show();
    }

    /**
     * 获取文件数据Handler
     */
    private Handler fileHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            fileDialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {

            } else {
                // If msg.obj is not a ResponseParser, the cast failure is printed and
                // responseParser stays null.
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // what 0 means the rows are parsed and shown, and -1 means the server message is
                // shown in a toast. Any other value changes nothing.
                switch (msg.what) {
                    case 0:
                        try {
                            // Reads the "data" array from the parsed result. Each row must carry
                            // every key read below, because getString throws JSONException on a
                            // missing key.
                            JSONArray array = ResponseParser.getResultJson(responseParser).getJSONArray("data");
                            // Cleared again in case a second reply arrives after this list was
                            // refilled, so the list holds one reply's rows and no duplicates.
                            fileArray.clear();
                            // On a JSONException the loop stops at the failing row. Rows parsed
                            // before it stay in fileArray, and the visibility update below is
                            // skipped.
                            for (int i = 0; i < array.length(); i++) {
                                ColumnResult result = new ColumnResult();
                                result.setCompanyID(array.getJSONObject(i).getString("CompanyID"));
                                result.setCompanyName(array.getJSONObject(i).getString("CompanyName"));
                                result.setID(array.getJSONObject(i).getString("ID"));
                                result.setColumnTitle(array.getJSONObject(i).getString("ColumnTitle"));
                                result.setDescribe(array.getJSONObject(i).getString("Describe"));
                                result.setTeacher(array.getJSONObject(i).getString("Teacher"));
                                result.setColumnType(array.getJSONObject(i).getString("ColumnType"));
                                result.setFileType(array.getJSONObject(i).getString("FileType"));
                                result.setVideoID(array.getJSONObject(i).getString("VideoID"));
                                result.setVideoUrl(array.getJSONObject(i).getString("VideoUrl"));
                                result.setVideoLength(array.getJSONObject(i).getString("VideoLength"));
                                result.setFileSize(array.getJSONObject(i).getString("FileSize"));
                                result.setImgUrl(array.getJSONObject(i).getString("ImgUrl"));
                                result.setTarget(array.getJSONObject(i).getString("Target"));
                                result.setContent(array.getJSONObject(i).getString("Content"));
                                result.setPoints(array.getJSONObject(i).getString("Points"));
                                result.setIsWarn(array.getJSONObject(i).getString("IsWarn"));
                                result.setWarnTime(array.getJSONObject(i).getString("WarnTime"));
                                result.setStartTime(array.getJSONObject(i).getString("StartTime"));
                                result.setEndTime(array.getJSONObject(i).getString("EndTime"));
                                result.setGrade(array.getJSONObject(i).getString("Grade"));
                                result.setVisitors(array.getJSONObject(i).getString("Visitors"));
                                result.setCollects(array.getJSONObject(i).getString("Collects"));
                                result.setVotes(array.getJSONObject(i).getString("Votes"));
                                result.setRemark(array.getJSONObject(i).getString("Remark"));
                                result.setIsCollect(array.getJSONObject(i).getString("IsCollect"));
                                result.setIsVote(array.getJSONObject(i).getString("IsVote"));
                                result.setIsVisit(array.getJSONObject(i).getString("IsVisit"));
                                result.setIsShow(array.getJSONObject(i).getString("IsShow"));
                                result.setCreationTime(array.getJSONObject(i).getString("CreationTime"));
                                result.setIsComment(array.getJSONObject(i).getString("IsComment"));

                                fileArray.add(result);
                            }

                            MyLog.d("文件 ========", fileArray.size() + "");

                            // A reply with an empty data array hides the list and shows
                            // noFileLayout. Otherwise the adapter is notified so the list redraws
                            // with the new rows.
                            if (fileArray.size() > 0) {
                                fileLV.setVisibility(View.VISIBLE);
                                fileAdapter.notifyDataSetChanged();
                                noFileLayout.setVisibility(View.GONE);
                            } else {
                                fileLV.setVisibility(View.GONE);
                                noFileLayout.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        // On failure the server's message from the ResponseParser is shown.
                        Toast.makeText(getContext(), responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * 获取视频数据Handler
     */
    private Handler videoHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            videoDialog.dismiss();
            // A null or empty-string payload leaves the grid empty, as getVideoList cleared it.
            if (msg == null || "".equals(msg.obj)) {

            } else {
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only what 0 (rows returned) and -1 (error message) are handled.
                switch (msg.what) {
                    case 0:
                        try {
                            // Every key read below must be present in each row, or the
                            // JSONException ends parsing at that row.
                            JSONArray array = ResponseParser.getResultJson(responseParser).getJSONArray("data");
                            // Clears again so that a late or repeated reply replaces the grid's
                            // contents rather than adding to them.
                            videoArray.clear();
                            for (int i = 0; i < array.length(); i++) {
                                ColumnResult result = new ColumnResult();
                                result.setCompanyID(array.getJSONObject(i).getString("CompanyID"));
                                result.setCompanyName(array.getJSONObject(i).getString("CompanyName"));
                                result.setID(array.getJSONObject(i).getString("ID"));
                                result.setColumnTitle(array.getJSONObject(i).getString("ColumnTitle"));
                                result.setDescribe(array.getJSONObject(i).getString("Describe"));
                                result.setTeacher(array.getJSONObject(i).getString("Teacher"));
                                result.setColumnType(array.getJSONObject(i).getString("ColumnType"));
                                result.setFileType(array.getJSONObject(i).getString("FileType"));
                                result.setVideoID(array.getJSONObject(i).getString("VideoID"));
                                result.setVideoUrl(array.getJSONObject(i).getString("VideoUrl"));
                                result.setVideoLength(array.getJSONObject(i).getString("VideoLength"));
                                result.setFileSize(array.getJSONObject(i).getString("FileSize"));
                                result.setImgUrl(array.getJSONObject(i).getString("ImgUrl"));
                                result.setTarget(array.getJSONObject(i).getString("Target"));
                                result.setContent(array.getJSONObject(i).getString("Content"));
                                result.setPoints(array.getJSONObject(i).getString("Points"));
                                result.setIsWarn(array.getJSONObject(i).getString("IsWarn"));
                                result.setWarnTime(array.getJSONObject(i).getString("WarnTime"));
                                result.setStartTime(array.getJSONObject(i).getString("StartTime"));
                                result.setEndTime(array.getJSONObject(i).getString("EndTime"));
                                result.setGrade(array.getJSONObject(i).getString("Grade"));
                                result.setVisitors(array.getJSONObject(i).getString("Visitors"));
                                result.setCollects(array.getJSONObject(i).getString("Collects"));
                                result.setVotes(array.getJSONObject(i).getString("Votes"));
                                result.setRemark(array.getJSONObject(i).getString("Remark"));
                                result.setIsCollect(array.getJSONObject(i).getString("IsCollect"));
                                result.setIsVote(array.getJSONObject(i).getString("IsVote"));
                                result.setIsVisit(array.getJSONObject(i).getString("IsVisit"));
                                result.setIsShow(array.getJSONObject(i).getString("IsShow"));
                                result.setCreationTime(array.getJSONObject(i).getString("CreationTime"));
                                result.setIsComment(array.getJSONObject(i).getString("IsComment"));

                                videoArray.add(result);
                            }

                            MyLog.d("视频 ========", videoArray.size() + "");

                            // Shows the grid only when at least one video was parsed, and the
                            // empty-state layout otherwise.
                            if (videoArray.size() > 0) {
                                videoGV.setVisibility(View.VISIBLE);
                                videoAdapter.notifyDataSetChanged();
                                noVideoLayout.setVisibility(View.GONE);
                            } else {
                                videoGV.setVisibility(View.GONE);
                                noVideoLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        Toast.makeText(getContext(), responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * 文件列表适配器
     */
    private class FileListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows fileArray at the moment the ListView asks, so notifyDataSetChanged
            // is needed after each change to it.
            return fileArray.size();
        }

        @Override
        public Object getItem(int i) {
            return fileArray.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id because rows carry no numeric id here.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call and ignores the recycled view passed in, so each
            // bind builds its views from scratch.
            View v = View.inflate(getActivity(), R.layout.item_file_list, null);
            TextView titleTV = v.findViewById(R.id.tv_subject_title);
            TextView countTV = v.findViewById(R.id.tv_count);
            TextView timeTV = v.findViewById(R.id.tv_time);
            TextView fileSizeTV = v.findViewById(R.id.tv_file_size);

            // Numbering starts at 1 for display, so position 0 shows "1.".
            countTV.setText((i + 1) + ".");
            titleTV.setText(fileArray.get(i).getColumnTitle());
            // Shows only the first ten characters of CreationTime. A shorter string throws
            // StringIndexOutOfBoundsException.
            timeTV.setText(fileArray.get(i).getCreationTime().substring(0,10));

            // FileSize is divided by 1024 twice and shown with "##0.00", which always prints two
            // decimals. For example, "2621440" gives 2.5 and shows "(2.50MB)". Zero or negative
            // sizes show "(0.00MB)". A value that Double.parseDouble cannot read throws
            // NumberFormatException.
            Double fileSize = Double.parseDouble(fileArray.get(i).getFileSize());
            if (fileSize > 0) {
                fileSize = fileSize / 1024 / 1024;
            } else {
                fileSize = 0.0;
            }
            DecimalFormat df = new DecimalFormat("##0.00");
            String text = "<font color='#ee5953'>" + df.format(fileSize) + "</font>MB";
            fileSizeTV.setText("(" + df.format(fileSize) + "MB)");

            // The click uses the position captured when the row was bound. It passes the whole
            // item with tag "column" for the viewer.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FileWebActivity.class);
                    intent.putExtra("tag", "column");
                    intent.putExtra("data", fileArray.get(i));
                    startActivity(intent);
                }
            });
            return v;
        }
    }

    /**
     * 视频列表适配器
     */
    private class VideoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Grid cell count follows videoArray as it stands when the GridView asks.
            return videoArray.size();
        }

        @Override
        public Object getItem(int i) {
            return videoArray.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh cell is inflated on every bind, and the recycled view is ignored.
            View v = View.inflate(getActivity(), R.layout.item_video_list, null);
            ImageView imageNIV = v.findViewById(R.id.niv_image);
            TextView titleTV = v.findViewById(R.id.tv_subject_title);
            TextView timeTV = v.findViewById(R.id.tv_time);
            TextView videoSizeTV = v.findViewById(R.id.tv_video_size);

            // A real image URL is loaded only when it is not null, not the literal text "null" and
            // not empty. Otherwise the default photo resource is loaded. bg_default shows in
            // either case until loading finishes.
            if (videoArray.get(i).getImgUrl() != null
                    && !"null".equals(videoArray.get(i).getImgUrl())
                    && !TextUtils.isEmpty(videoArray.get(i).getImgUrl())) {
                Glide.with(getContext())
                        .load(videoArray.get(i).getImgUrl())
                        .placeholder(R.mipmap.bg_default)
                        .into(imageNIV);
            } else {
                Glide.with(getContext())
                        .load(R.mipmap.ic_default_photo)
                        .placeholder(R.mipmap.bg_default)
                        .into(imageNIV);
            }
            titleTV.setText(videoArray.get(i).getColumnTitle());
            // Prefixes "更新时间：" to the first ten characters of CreationTime, which must be at least
            // ten long.
            timeTV.setText("更新时间：" + videoArray.get(i).getCreationTime().substring(0,10));

            // Sizes above zero are shown in MB with two decimals, for example 5242880 giving
            // "5.00MB". A zero or negative size hides the label entirely, unlike the file list,
            // which shows 0.00.
            Double videoSize = Double.parseDouble(videoArray.get(i).getFileSize());
            DecimalFormat df = new DecimalFormat("##0.00");

            if (videoSize > 0) {
                videoSizeTV.setText(df.format(videoSize / 1024 / 1024) + "MB");
                videoSizeTV.setVisibility(View.VISIBLE);
            } else {
                videoSizeTV.setText("");
                videoSizeTV.setVisibility(View.GONE);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the video player with the item at the bound position.
                    Intent intent = new Intent(getActivity(), ColumnVideoActivity.class);
                    intent.putExtra("data", videoArray.get(i));
                    startActivity(intent);
                }
            });
            return v;
        }
    }
}
