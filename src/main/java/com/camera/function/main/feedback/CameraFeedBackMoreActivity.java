/*
 * Runs a feedback screen where the user types a message, can attach one gallery image, and posts
 * it as JSON to the feedback server, above a chat-style list of earlier messages and replies.
 * onCreate fills a reused FeedbackRecord draft with device and product details and reads saved
 * history from CHATDATA.txt on a background thread. Worker threads report back to the main thread
 * through resultHandler codes: 300 means history was read, 100 means the post succeeded and 200
 * means it failed. While the screen is started it binds GetFeedBackService and takes its local
 * update broadcasts, which put replies at the top of the list and store the newest reply time
 * under "time" in the "cache" preferences. onStop writes the list back to CHATDATA.txt, and text
 * that could not be sent is kept under "content_cache" so it reappears on the next launch.
 */
package com.camera.function.main.feedback;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.update.ProgressDialogHelper;
import app.toast.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.camera.one.hw.camera.R;
import app.update.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraFeedBackMoreActivity extends AppCompatActivity implements View.OnClickListener
{
  /**
   * Static and replaced by the launch intent's extra. GetFeedBackService reads it for its request
   * body, its broadcast action and the chat file directory, so a screen opened without the extra
   * keeps the last value set.
   */
  public static String productName="one hw camera";
  public String productVersion;
  public String productVersionCode;
  public int statusBarColor;
  public static boolean isInitialized=true;
  private final String serverUrl = serverAddress() + "/web_feedback_wallpaper/feedback/insertdb_back.php";

	EditText messageEdit;
  private EditText contactEdit;
  TextView imageNameText;
  private Button submitButton;
  private RelativeLayout addImageLayout;
  private ImageView screenshotView;
  private TelephonyManager telephonyManager;
  private ListView messageList;
  MessageAdapter messageAdapter;
  
  /**
   * Text of the latest submit. The handler reads it after the send thread finishes, either to add
   * it to the chat list or to cache it again.
   */
  String content;       //反馈信息内容
  private String email;       //反馈联系方式
  private String imageName;   //截图文件名
  
  private Bitmap screenshot; //影像

  /**
   * A single record used for every submit. The device fields are set once in onCreate, while
   * content, email and image are overwritten on each submit.
   */
  private FeedbackRecord feedbackDraft;           //反馈信息草稿
  private JSONArray chatJson;
  
  String historyJson;       //历史会话信息的json格式
  Handler resultHandler;
  /**
   * buildJson only reads element 0, and the send thread clears the list after every attempt, so it
   * never holds more than one send.
   */
  private List<FeedbackRecord> pendingFeedbacks;  //待发送的反馈信息
	List<ChatMessage> messages;   //会话信息
	ChatMessage newMessage;       //用户提交的反馈信息
	private ImageButton backButton;   
	private ImageView backIcon;
	private SharedPreferences cachePrefs;
	SharedPreferences.Editor prefsEditor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.feedback_activity_main);
    //获取反馈文件的广播参数（产品名、应用版本号）
    Intent intent = getIntent();
		// The extras are read only for this action. Otherwise productName keeps its static value
		// and the two version fields stay null, which triggers the fallbacks further down.
		if ("feedback.intent.openactivity".equals(intent.getAction()))
		{
		  productName=intent.getStringExtra("product_name");
		  productVersion=intent.getStringExtra("product_version");
		  productVersionCode=intent.getStringExtra("product_version_code");
		  statusBarColor=intent.getIntExtra("status_bar_color",getResources().getColor(R.color.feedback_title_color));
		}
   
    backButton = (ImageButton) findViewById(R.id.back); 
    backIcon=(ImageView)findViewById(R.id.back);
    messageEdit = (EditText) findViewById(R.id.feedback_et_message);
    contactEdit = (EditText) findViewById(R.id.feedback_et_address);
    imageNameText = (TextView) findViewById(R.id.feedback_tv_image_name);
    submitButton = (Button) findViewById(R.id.feedback_btn_submit);
    addImageLayout = (RelativeLayout) findViewById(R.id.feedback_rl_addimage);
    messageList=(ListView)findViewById(R.id.feedback_lv_message);
    screenshotView=(ImageView) findViewById(R.id.image);

    backButton.setOnClickListener(this);
    backIcon.setOnClickListener(this);
    messageEdit.addTextChangedListener(textWatcher);
    addImageLayout.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    
    pendingFeedbacks = new ArrayList<FeedbackRecord>();
    feedbackDraft = new FeedbackRecord();
    messages = new ArrayList<ChatMessage>();
    
    cachePrefs= getSharedPreferences("cache",MODE_PRIVATE);
    prefsEditor=cachePrefs.edit();
    
    // Restores text that was left unsent after an earlier failure or a missing network. The text
    // watcher then sets the submit button state to match.
    messageEdit.setText(cachePrefs.getString("content_cache", ""));
    
    CameraFeedBackMoreActivity.isInitialized = true;
    if (chatJson == null) {
      chatJson = new JSONArray();
    }
    
    telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    feedbackDraft.uid=UserInfoHelper.getUid();
    feedbackDraft.phoneModel=Build.MODEL;
    feedbackDraft.androidVersion=Build.VERSION.RELEASE;
    feedbackDraft.country=telephonyManager.getNetworkCountryIso();
    feedbackDraft.operator=telephonyManager.getNetworkOperatorName();
    feedbackDraft.productName=CameraFeedBackMoreActivity.productName;
    feedbackDraft.productVersion=productVersion;
    feedbackDraft.productVersionCode=productVersionCode;
    
    try {
      synchronized (CameraFeedBackMoreActivity.class) {
        // Fallback versions used when the launch intent supplied none. Only the draft receives
        // them; the productVersion fields stay null.
        if (productVersion == null) {
        feedbackDraft
			      .productVersion="3.5";
        }
        if (productVersionCode == null) {
        feedbackDraft
			      .productVersionCode="26";
        }
      }
    }catch (Exception e){
      }
    //处理服务器的相应结果
    if (resultHandler == null) {
      // A no-argument Handler is bound to the thread that creates it, here the main thread, so the
      // background threads hand their results here before any views are touched.
      resultHandler = new Handler() {
        @Override
        public void handleMessage(Message paramAnonymousMessage) {
          switch (paramAnonymousMessage.what) {
            default: 
              break;
            case 100: //发送成功
              ProgressDialogHelper.dismissProgressDialog();
              try{
                ToastUtil.makeText(CameraFeedBackMoreActivity.this, CameraFeedBackMoreActivity.this.getResources().getString(R.string.feedback_succeed), 0).show();
              }catch (Exception e){
                }
              // Code 100 builds a user entry (type 0, fromUser true) stamped with the local time.
              // It goes in at index 0 so the newest entry is on top, then the cached draft and
              // both text fields are cleared.
              SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              CameraFeedBackMoreActivity.this.newMessage = new ChatMessage();
              CameraFeedBackMoreActivity.this.newMessage.time = format.format(new Date()); //发送的时间
              CameraFeedBackMoreActivity.this.newMessage.content = CameraFeedBackMoreActivity.this.content; //发送的内容
              CameraFeedBackMoreActivity.this.newMessage.type = 0; //发送的标记（用户标识 为0）
              CameraFeedBackMoreActivity.this.newMessage.fromUser = true;
              messages.add(0, CameraFeedBackMoreActivity.this.newMessage);
              prefsEditor.putString("content_cache", "");
              prefsEditor.apply();
              messageEdit.setText("");
              imageNameText.setText("");
              messageAdapter.notifyDataSetChanged();
              break;
            case 200: //发送失败
              ProgressDialogHelper.dismissProgressDialog();
              try{
                ToastUtil.makeText(CameraFeedBackMoreActivity.this, CameraFeedBackMoreActivity.this.getResources().getString(R.string.feedback_fail), 0).show();
              }catch (Exception e){
                
              }
              // Code 200 stores the text again, so a failed message is restored on the next
              // launch.
              prefsEditor.putString("content_cache",CameraFeedBackMoreActivity.this.content);
              prefsEditor.apply();
              break;
            case 300://成功读取会话数据
              // Code 300 leaves the list unchanged when the file gave null or an empty string, but
              // still refreshes the adapter.
              if (historyJson != null && !historyJson.equals("")) {
                messages.addAll(UserInfoHelper.parseHistory(historyJson));
              }
              messageAdapter.notifyDataSetChanged();
              break;
          }
          super.handleMessage(paramAnonymousMessage);
        }
      };
    }
    
    // The reader thread starts before the adapter exists. Code 300 is handled on the main thread
    // only after onCreate returns, and by then messageAdapter has been assigned.
    new Thread(){
      public void run() 
      {
          historyJson=ChatFileStore.readFile(ChatFileStore.getDirectory(CameraFeedBackMoreActivity.productName),"CHATDATA.txt");
          resultHandler.sendEmptyMessage(300);
      }
    }.start();
    
    messageAdapter=new MessageAdapter(this, messages);
    CameraFeedBackMoreActivity.this.messageList.setAdapter(CameraFeedBackMoreActivity.this.messageAdapter);
    messageList.setOnTouchListener(new MessageListTouchListener());
    //移除窗口背景
    this.getWindow().setBackgroundDrawable(null);
  }
  
	@Override
	public void onStart()
	{
		super.onStart();
    Intent intent = new Intent(CameraFeedBackMoreActivity.this, GetFeedBackService.class);
    // Binding starts the service's polling loop in onBind. The connection callbacks do nothing, so
    // the binding only keeps the service running while this screen is started.
    bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    IntentFilter filter = new IntentFilter();
    filter.addAction(GetFeedBackService.updateAction);
    // The action string comes from GetFeedBackService, so the receiver and the sender always use
    // the same value.
    LocalBroadcastManager.getInstance(this).registerReceiver(feedbackReceiver, filter);
	}
  
  private ServiceConnection serviceConnection = new ServiceConnection() {
      @Override
      public final void onServiceConnected(ComponentName name, IBinder service) {
      }
      @Override
      public final void onServiceDisconnected(ComponentName name) {  
      }
    };
    
    public BroadcastReceiver feedbackReceiver = new BroadcastReceiver() {
      @Override
      public final void onReceive(Context context, Intent intent) {
        if (GetFeedBackService.updateAction.equals(intent.getAction())) {
          String replyJson = intent.getStringExtra("data");
          if ((replyJson != null) && (!replyJson.equals(""))) {
            // Replies go in at the top of the list. The scan then stores the largest timestamp in
            // the whole list: for entries stamped 100, 250 and 180, "time" becomes 250, and the
            // service's poll loop sends that value in its next request.
            messages.addAll(0, UserInfoHelper.parseReplies(replyJson));
            if (!messages.isEmpty()) {
              long newReplyTime = 0L;
              for(ChatMessage ele:messages ) {
                if (newReplyTime < ele.timestamp) {
                  newReplyTime = ele.timestamp;
                }
              }
              prefsEditor.putLong("time",newReplyTime).apply();
            }
            messageAdapter.notifyDataSetChanged();
          }
        }
      }
    };
    //用户点击事件的处理方法
    @Override
    public void onClick(View paramView)
    {
      if (paramView.getId() == R.id.back)
      {
          finish();
    	  this.overridePendingTransition(0,R.anim.activity_out);		//关闭本窗口时的动画
      }
      else if (paramView.getId() == R.id.feedback_rl_addimage)
      {
        try
        {
          Intent mIntent = new Intent(
              Intent.ACTION_PICK,
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
          // Request code 1 is the code onActivityResult checks when the picked image comes back.
          startActivityForResult(mIntent, 1);
        }
        catch (Exception e)
        {
          try{
            ToastUtil.makeText(CameraFeedBackMoreActivity.this, CameraFeedBackMoreActivity.this.getResources().getString(R.string.feedback_no_find_image), 0).show();
          }catch (Exception e1){
            }
        }
      }else if (paramView.getId() == R.id.feedback_btn_submit){
    	try{
          // The progress dialog opens before the text is checked. Each path below closes it,
          // except the online path, where the handler closes it on code 100 or 200.
          ProgressDialogHelper.showProgressDialog(CameraFeedBackMoreActivity.this, CameraFeedBackMoreActivity.this.getResources().getString(R.string.feedback_sending));
        }catch (Exception e){
          }
        content = messageEdit.getText().toString();
        email = contactEdit.getText().toString();
        // An empty message only closes the dialog, and nothing is sent.
        if (!content.equals("") && content != null)
        {
          feedbackDraft.content = content;
          if ((email != null) && (!email.equals("")))
          {
            feedbackDraft.email = email;
          }
          else
          {
            feedbackDraft.email = "";
          }
          // The image is sent as a Base64 string of JPEG bytes at quality 100. If no screenshot is
          // set, the draft keeps whatever image value it already had.
          if ((screenshot != null) && (!screenshot.isRecycled()))
          {
            try
            {
              ByteArrayOutputStream stream = new ByteArrayOutputStream();
              screenshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
              byte[] bytes = stream.toByteArray();
              stream.close();
              feedbackDraft.image = Base64.encodeToString(bytes, Base64.DEFAULT);
            }
            catch (IOException e)
            {
              
            }
          }
          // When the network is up, the post runs on its own thread, and the return skips the
          // offline toast and caching below.
          if (ImageUtils.isNetworkAvailable(CameraFeedBackMoreActivity.this))
          {
            pendingFeedbacks.add(feedbackDraft);
            new Thread()
            {
              public void run()
              {
                Message msg = new Message();
                try
                {
                	// Success means postFeedback saw HTTP 200. A false result or any exception,
                	// including a JSON or I/O error, becomes code 200.
                	if (CameraFeedBackMoreActivity.postFeedback(CameraFeedBackMoreActivity.buildJson(pendingFeedbacks)))
                	{
                	  msg.what = 100;
                	}
                	else
                	{
                	  msg.what = 200;
                	}
                }catch (Exception e){
                	  msg.what = 200;
                }finally{
                 
                  // The list is cleared whether the post worked or not, so each attempt sends
                  // exactly one record and nothing carries over.
                  pendingFeedbacks.clear();
                }
                resultHandler.sendMessage(msg);
              }
            }.start();
            return;
          }
          try
          {
            ToastUtil.makeText(CameraFeedBackMoreActivity.this, CameraFeedBackMoreActivity.this.getResources().getString(R.string.feedback_fail_by_without_network), 0).show();
          } catch (Exception e){
            
          }
          // With no network, the text is cached so it comes back on the next launch.
          prefsEditor.putString("content_cache", content);
          prefsEditor.apply();
          ProgressDialogHelper.dismissProgressDialog();
        }
        else
        {
          ProgressDialogHelper.dismissProgressDialog();
        }
      }
    }
    
    /** The feedback server: system property feedback.server, this machine unless set. */
    static String serverAddress() {
        return System.getProperty("feedback.server", "http://127.0.0.1:8000");
    }

    /**
     * Serializes only the first record. A null or empty list gives "" instead of a JSON object.
     * "image" holds the Base64 picture and "screenshot" holds its file name.
     */
    public static String buildJson(List<FeedbackRecord> paramList) throws JSONException {
        JSONObject localJSONObject = new JSONObject();
        if ((paramList != null) && (paramList.size() > 0))
        {
          localJSONObject.put("uid", paramList.get(0).uid);
          localJSONObject.put("content", paramList.get(0).content);
          localJSONObject.put("email", paramList.get(0).email);
          localJSONObject.put("phone_model", paramList.get(0).phoneModel);
          localJSONObject.put("android_version", paramList.get(0).androidVersion);
          localJSONObject.put("country", paramList.get(0).country);
          localJSONObject.put("operator", paramList.get(0).operator);
          localJSONObject.put("image", paramList.get(0).image);
          localJSONObject.put("screenshot", paramList.get(0).screenshot);
          localJSONObject.put("product_name", paramList.get(0).productName);
          localJSONObject.put("product_version", paramList.get(0).productVersion);
          localJSONObject.put("product_version_code", paramList.get(0).productVersionCode);
          return localJSONObject.toString();
        }
        return "";
      }
    
	public static boolean postFeedback(String paramString) throws IOException{
    	  // The JSON string is written as the raw request body using the platform default charset.
    	  // Connect and write errors go to the caller. The stream and connection are closed in the
    	  // finally blocks whatever happens.
    	  HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(serverAddress() + "/web_feedback_wallpaper/feedback/insertdb_back.php").openConnection();
    	  httpURLConnection.setConnectTimeout(5000);
    	  httpURLConnection.setDoInput(true);
    	  httpURLConnection.setDoOutput(true);
    	  httpURLConnection.setUseCaches(false);
    	  httpURLConnection.setRequestMethod("POST");
    	  httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
    	  httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    	  httpURLConnection.setRequestProperty("Charset", "utf-8");
    	  try {
    	  httpURLConnection.connect();
    	  OutputStream outputStream = httpURLConnection.getOutputStream();
    	  try {
    	  outputStream.write(paramString.getBytes());
    	  outputStream.flush();
    	  } finally {
    	  outputStream.close();
    	  }
    	  int responseCode = httpURLConnection.getResponseCode();
    	  // Only HTTP 200 counts as delivered. Any other status returns false.
    	  return (responseCode == 200);
    	  } finally {
    	  httpURLConnection.disconnect();
    	  }
    }
    
    @Override
	public void onStop()
	{
		
		super.onStop();
		
        // The list is turned into a JSONArray on the main thread before the writer thread starts,
        // so the writer uses this copy rather than the live list the receiver may still change.
        final JSONArray jsonToSave = UserInfoHelper.toJsonArray(messages);
        chatJson = jsonToSave;
        new Thread(new Runnable() {
          public synchronized void run() {
            ChatFileStore.writeFile(jsonToSave.toString(),
                ChatFileStore.getDirectory(productName), "CHATDATA.txt");
            if (CameraFeedBackMoreActivity.this.chatJson != null) {
              CameraFeedBackMoreActivity.this.chatJson = null;
            }
          }
        }).start();
		// Unbinding and unregistering are wrapped in a try because Android throws if the service
		// was not bound or the receiver was not registered.
		try{
	        unbindService(serviceConnection);
	        LocalBroadcastManager.getInstance(this).unregisterReceiver(feedbackReceiver);
	      }catch (Exception e){
	          
	       }
		
	}
    
    @Override
    public void onDestroy() {
        try {
          // Frees the picked bitmap's pixels. The null check and isRecycled check avoid recycling
          // it twice.
          if ( (screenshot != null) && (!screenshot.isRecycled()) ) {
            screenshot.recycle();
            screenshot = null;
          }
        }catch (Exception localException){
            
         }
        if (messages != null) {
          messages.clear();
        }
        if (pendingFeedbacks != null) {
          pendingFeedbacks.clear();
        }
        historyJson = null;
        if ((messageEdit != null) && (textWatcher != null)) {
          messageEdit.removeTextChangedListener(textWatcher);
        }
        super.onDestroy();
      }
    //处理选取图片的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Cancelled picks and other request codes are ignored.
        if ((requestCode == 1) && (resultCode == -1) && (data != null)) {
          try {
            Uri localUri = data.getData();
            ContentResolver localContentResolver = getApplicationContext().getContentResolver();
            try {
              // If the bitmap cannot be loaded, the method returns early, and the previous
              // screenshot and name stay as they were.
              screenshot = MediaStore.Images.Media.getBitmap(localContentResolver, localUri);
            }catch (Exception localException1){
                return;
             }
            String[] arrayOfString = new String[1];
            arrayOfString[0] = "_data";
            Cursor localCursor = getApplicationContext().getContentResolver().query(localUri, arrayOfString, null, null, null );
            try {
              localCursor.moveToFirst();
              // The "_data" column holds the file path, and only the part after the last "/" is
              // kept: "/sdcard/DCIM/a.jpg" becomes "a.jpg". A path with no "/" gives null.
              imageName = localCursor.getString(localCursor.getColumnIndex(arrayOfString[0]));
              String str = imageName;
              int i = str.lastIndexOf("/");
              if (i != -1)
              {
                imageName = str.substring(i + 1);
              }
              else
              {
                imageName = null;
              }
              feedbackDraft.screenshot=imageName;
              if ( (!imageName.equals("")) && (imageName != null)  ) {
                imageNameText.setText(imageName);
                try {
                  RequestOptions glideOptions = new RequestOptions();
                  // A low-resolution (0.1) preview with caching off, so a newly picked image shows
                  // instead of a cached one.
                  glideOptions.centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate();
                  RequestManager requestManager = Glide.with(this);
                  requestManager.applyDefaultRequestOptions(glideOptions);
                  requestManager.load(localUri).thumbnail(0.1f).into(screenshotView);
                }catch (Exception localException2) {
                    
                  }
                findViewById(R.id.image_layout).setVisibility(View.VISIBLE);
              }
            } finally {
              if (localCursor != null) {
                localCursor.close();
              }
            }
    }catch (Exception e){
        
       }
  }
  }
    
    private TextWatcher textWatcher = new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable paramAnonymousEditable)
      {
        // The submit button is clickable only when the message text is not empty.
        if (paramAnonymousEditable.length() > 0)
        {
          submitButton.setClickable(true);
          submitButton.setBackgroundResource(R.drawable.feedback_btn_blue_bg);
        }
        else
        {
          submitButton.setClickable(false);
          submitButton.setBackgroundResource(R.drawable.feedback_btn_gray_bg);
        }
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

  private class MessageListTouchListener implements View.OnTouchListener
  {
      @Override
      public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
      {
        // Returning false leaves every touch to the list's own scrolling and clicks.
        return false;
      }
  }
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // 4 is KeyEvent.KEYCODE_BACK, which closes the screen with the same exit animation as the
	 // back button.
	 if (keyCode == 4){
		    finish();
					this.overridePendingTransition(0,R.anim.activity_out);	
	 		return true;
	 	   }
	 return super.onKeyDown(keyCode, event);
  }
}
