/*
 * Lets the user replace their profile photo: it shows the current photo, takes a new one through
 * TakePhotoActivity, uploads the file, then registers the returned URL with the user service. On
 * start it also launches ChangePhotoExampleActivity, and a CLOSE_ACTIVITY result from any child
 * closes this screen. Saving is two chained requests: uploadPhoto posts the file as multipart form
 * data, and only when that reply reports Status true does changePhoto send the URL, whose outcome
 * reaches photoHandler. The fields path and photoUrl carry state between these steps, and mHandler
 * turns upload failures into toasts on the main thread.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.OkHttpClientManager;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.common.utils.camera.FileUtil;
import com.calridex.cultivatemasses.main.mine.activity.ChangePhotoExampleActivity;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.application.PUserInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhotoActivity extends BaseActivity {

    private Button takeBtn,updateBtn;
    private ImageView photoRIV;

    /**
     * Loading dialog, created anew on each update click that has a photo to upload; both upload
     * callbacks cancel it before reporting the outcome.
     */
    private Dialog dialog;

    private MyApplication application;
    private OverallUserInfo userInfo;
    private PUserInfo puserInfo;

    private OkHttpClientManager okManager = new OkHttpClientManager();

    /**
     * Empty until TakePhotoActivity returns a path; while it is empty the update button skips
     * uploading and only checks whether a photo is already on record.
     */
    private String path = "";//图片本地路径
    /**
     * Read from the optional "type" extra; when it is "face", a successful save sets RESULT_OK for
     * the caller, otherwise the result stays RESULT_CANCELED.
     */
    private String type = "";//类型 face（人脸更换）

    /**
     * URL returned by a successful upload; changePhoto sends it to the server and photoHandler
     * then copies it into both stores of user info.
     */
    private String photoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_photo);

        application = MyApplication.getsInstance();
        application.addActivity(ChangePhotoActivity.this);

        if (getIntent().hasExtra("type")){
            type = getIntent().getStringExtra("type");
        }

        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        puserInfo = new PUserInfo(this);

        initView();

        // Default result, so the caller sees RESULT_CANCELED whenever this screen closes without a
        // successful face-type save.
        setResult(RESULT_CANCELED);

        // Shown at once over this screen with request code 101; its result goes through the
        // resultCode switch in onActivityResult, where CLOSE_ACTIVITY finishes this activity as
        // well.
        Intent intent = new Intent(this, ChangePhotoExampleActivity.class);
        intent.putExtra("username",userInfo.getUserName());
        startActivityForResult(intent, 101);
    }

    private void initView(){
        initTitle(TitleStyle.LEFT, "修改头像");
        photoRIV = findViewById(R.id.riv_photo);
        takeBtn = findViewById(R.id.btn_take);
        updateBtn = findViewById(R.id.btn_update);

        // A stored photo counts as absent when it is null, empty or the literal text "null"; then
        // the bundled default image is shown, cropped to a circle.
        if ("null".equals(userInfo.getUserPhoto()) || userInfo.getUserPhoto() == null ||
                TextUtils.isEmpty(userInfo.getUserPhoto())){
            Glide.with(this).load(R.mipmap.ic_default_photo).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this)).into(photoRIV);
        }else {
            // String.replace swaps every occurrence of "pic" in the stored URL, so a segment such
            // as /pic/a.jpg becomes /200x200/a.jpg before loading.
            Glide.with(this).load(userInfo.getUserPhoto().replace("pic","200x200")).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this)).into(photoRIV);
        }

        titleLeftLayout.setOnClickListener(this);
        takeBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_take:
                Intent intent = new Intent(this,TakePhotoActivity.class);
                // Request code 202 is the only request whose RESULT_OK is acted on in
                // onActivityResult.
                startActivityForResult(intent,202);
                break;
            case R.id.btn_update:
                // path is non-empty only after a capture returned a usable file, so only then is
                // anything uploaded.
                if (!TextUtils.isEmpty(path)) {
                    dialog = Utils.createLoadingDialog(ChangePhotoActivity.this, "正在上传...");
                    dialog.show();
                    uploadPhoto();
                } else {
                    // With no new capture but a photo already on record, nothing is sent; the
                    // screen just confirms and closes, leaving the result RESULT_CANCELED.
                    if ("null".equals(userInfo.getUserPhoto()) || userInfo.getUserPhoto() == null ||
                            TextUtils.isEmpty(userInfo.getUserPhoto())){
                        Toast.makeText(mContext, "请先拍摄头像", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                        Log.v("dev","userInfo.getUserPhoto() ="+userInfo.getUserPhoto());
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode first, so CLOSE_ACTIVITY finishes this screen whatever request
        // it answers, and RESULT_OK is ignored for any request other than 202.
        switch (resultCode){
            case RESULT_OK:
                // Caches are cleared before the new capture is shown so a previously cached image
                // is not displayed in its place.
                if(requestCode == 202){//拍摄照片
                    //清除内存缓存
                    Glide.get(mContext).clearMemory();

                    //清除磁盘缓存需要放到子线程中执行
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            Glide.get(mContext).clearDiskCache();
                        }
                    }).start();

                    // A missing or empty "path" extra leaves path empty, so the old image stays on
                    // screen and the update button will not upload.
                    path = data.getStringExtra("path");
                    MyLog.d("图片路径", path);
                    if (!TextUtils.isEmpty(path)) {
                        // skipMemoryCache forces a fresh decode of the file, in case a retake
                        // wrote to the same path.
                        Glide.with(ChangePhotoActivity.this).load(path).skipMemoryCache(true)
                                .transform(new GlideCircleTransform(ChangePhotoActivity.this))
                                .into(photoRIV);
                        takeBtn.setText("重新拍照");
                    }else {
                        Toast.makeText(mContext, "照片获取失败，请重新拍照", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case ChangePhotoExampleActivity.CLOSE_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //上传头像
    private void uploadPhoto(){
        //上传路径部分
        String url = "http://files.example/api/Doc/Upload/UserPost/"+userInfo.getUserCode()+"/0/"
                +userInfo.getJTID()+"/"+(userInfo.getCompanyCode().equals("")?"0":userInfo.getCompanyCode());
        // The upload path carries the user code, a fixed 0, the JTID and the company code, with
        // "0" substituted when the company code is empty.
        MyLog.d("上传路径 == ", url);

        //根据路径获取文件
        File file  =  new  File(path);
        MyLog.d("照片路径 == ",FileUtil.jpegName);
        MyLog.d("照片名称 == ", file.getName());

        //Create OkHttpClient
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        //创建RequestBody
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // A dedicated client with 10 s connect and 20 s read timeouts is built per upload; the
        // file goes in one form part named mFile as application/octet-stream, with its own name,
        // e.g. filename="a.jpg" for /x/a.jpg.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"mFile\"; filename =\""+file.getName()+"\""),fileBody)
                .build();

        //创建Request
        Request request = new Request.Builder()
                .url(NetConfig.getUrl(url))
                .post(requestBody)
                .build();

        //上传图片
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            // Both callbacks run on OkHttp's background thread, so results reach the UI only
            // through mHandler: what 1 for a network or read failure, what 0 with text for a
            // rejected or unparsable reply.
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialog.cancel();
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialog.cancel();
                String htmlStr;
                try {
                    htmlStr = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                    return;
                }
                MyLog.d("upload photo response ==== ", htmlStr);
                try {
                    // Status, Message and URL are all read before Status is checked, so a reply
                    // missing any of them, even a failure reply without URL, ends in the
                    // JSONException branch with the generic retry text instead of the server
                    // message.
                    JSONObject resultJson = new JSONObject(htmlStr);
                    Boolean status = resultJson.getBoolean("Status");
                    String message = resultJson.getString("Message");
                    String url = resultJson.getString("URL");
                    if (status) {
                        // Only a true Status continues to the second request, which starts here on
                        // the callback thread.
                        photoUrl = url;
                        changePhoto();
                    }else {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = message;
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(0, "头像上传失败，请重试").sendToTarget();
                }
            }
        });
    }

    /**
     * Created as a field while the activity is constructed, so it is bound to the main looper and
     * can show toasts for messages posted from the upload callback; what 0 shows msg.obj, what 1 a
     * fixed network message, other codes are ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Toast.makeText(ChangePhotoActivity.this, ""+msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(ChangePhotoActivity.this, "当前网络状态不佳，请切换到更好的网络环境下重试！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //修改用户头像
    private void changePhoto(){
        // The user and company identifiers go alongside the new photo URL; Utils.hashMapToJson
        // turns the map into the JSON body.
        HashMap<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("UserCode",userInfo.getUserCode());
        paramMap.put("UserPhoto", photoUrl);
        paramMap.put("CompanyCode",userInfo.getCompanyCode());
        paramMap.put("JTID",userInfo.getJTID());
        paramMap.put("CompanyId",userInfo.getCompanyID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);

        // A timestamp from Utils.getTimeTamp is appended to the query; HttpClient sends the JSON
        // and delivers its outcome to photoHandler.
        HttpClient httpClient = new HttpClient(mContext,photoHandler, "http://api.example/api/User/UserLogin/editUserPhoto?appkey=YOUR_APP_KEY&timestamp="+ Utils.getTimeTamp(),
                jsonParam);
        httpClient.getRequestToArray();
    }

    private Handler photoHandler = new MyHandler(ChangePhotoActivity.this){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A missing message or an empty-string payload is ignored.
            if (msg == null || "".equals(msg.obj)){
                return;
            }
            ResponseParser parser = null;
            try{
                // The payload is read as a ResponseParser, whose getMsg text is shown for both
                // outcomes below.
                parser = (ResponseParser)msg.obj;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // what 0 means the server accepted the URL: the photo is written to the in-memory
            // OverallUserInfo and to PUserInfo before finishing, and face-type callers get
            // RESULT_OK; what -1 only shows the message and keeps the screen open for another try.
            switch (msg.what) {
                case 0:
                    MyLog.d("type====",type);
                    MyApplication.getsInstance().getOverallUserInfo().setUserPhoto(photoUrl);
                    puserInfo.setUserPhoto(photoUrl);
                    if (type.equals("face")){
                        setResult(RESULT_OK,new Intent());
                    }
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case  -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
