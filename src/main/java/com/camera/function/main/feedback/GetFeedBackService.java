/*
 * Asks the feedback server's reply endpoint for replies to this user's feedback, in two modes.
 * Binding, as the activity does, starts a loop that posts every pollIntervalMs and broadcasts any
 * non-empty reply under updateAction for the open screen. Starting the service posts once, then
 * merges the reply into CHATDATA.txt and stops the service. Each request is a JSON object holding
 * the uid, the product name and the last reply time from the "cache" preferences. postRequest
 * stores the response in replyText and passes a flag to messageHandler: 1 means merge into the
 * file and 2 means broadcast.
 */
package com.camera.function.main.feedback;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedBackService extends Service
{
  public static final String serviceClassName = "com.camera.function.main.feedback.GetFeedBackService";
  /**
   * Built once, when this class first loads, from productName as it is at that moment. Later
   * changes to productName do not change this value.
   */
  public static final String updateAction = "feedback.intent.action.UPDATE."+CameraFeedBackMoreActivity.productName;
  /**
   * 600000 ms is 10 minutes between polls.
   */
  public int pollIntervalMs= 600000;

  public JSONArray chatArray;
  public ChatMessage pendingMessage;
  public JSONObject requestJson;
  public List<ChatMessage> chatMessages;
  public String replyText;
  public String cachedChat;
  public Handler messageHandler;
  public static boolean syncComplete;
  private Thread pollThread;
  private boolean polling=false;
  private SharedPreferences cachePrefs;

  @Override
  public void onCreate() {
    super.onCreate();
    this.chatArray = new JSONArray();
    this.requestJson = new JSONObject();
    this.chatMessages = new ArrayList<ChatMessage>();
    this.pendingMessage = new ChatMessage();
    this.cachePrefs=getSharedPreferences("cache",MODE_PRIVATE);
    try {
      this.requestJson.put("uid",UserInfoHelper.getUid());
      this.requestJson.put("product_name", CameraFeedBackMoreActivity.productName);
      this.requestJson.put("time", this.cachePrefs.getLong("time",0));
    } catch (JSONException localJSONException) {
    }
    if (this.messageHandler == null){
      this.messageHandler = new Handler() {
        @Override
        public void handleMessage(Message paramAnonymousMessage) {
          switch (paramAnonymousMessage.what) {
            default:
              break;
            case 1:
              // Flag 1 runs the file merge off the main thread. With no reply text, the service
              // stops at once.
              if (replyText != null && !replyText.equals("")) {
                new Thread(new Runnable() {
                    public void run() {
                      synchronized (GetFeedBackService.this) {
                      // Locked on the service, like onDestroy, and skipped once onDestroy has set
                      // the list to null.
                      if (chatMessages == null) {
                        return;
                      }
                      ChatFileStore.createFile(ChatFileStore.getDirectory(CameraFeedBackMoreActivity.productName), "CHATDATA.txt");
                      cachedChat = ChatFileStore.readFile(ChatFileStore.getDirectory(CameraFeedBackMoreActivity.productName),"CHATDATA.txt");
                      if ((cachedChat != null) && (!cachedChat.equals(""))){
                        chatMessages.addAll(UserInfoHelper.parseHistory(cachedChat));
                      }
                      // Saved history goes in first and the new replies are then put on top, so
                      // the file keeps newest-first order. The list is cleared after writing so a
                      // later merge starts empty.
                      chatMessages.addAll(0, UserInfoHelper.parseReplies(replyText));
                      chatArray = UserInfoHelper.toJsonArray(chatMessages);
                      ChatFileStore.writeFile(chatArray.toString(),ChatFileStore.getDirectory(CameraFeedBackMoreActivity.productName), "CHATDATA.txt");
                      chatMessages.clear();
                      syncComplete = true;
                      stopSelf();
                      }
                    }}).start();
                }else {
                stopSelf();
              }
              break;
            case 2:
              Intent localIntent = new Intent(updateAction);
              // Flag 2 broadcasts only when the reply is not empty. The activity's receiver makes
              // the same check.
              if (replyText != null && !replyText.equals("")) {
                localIntent.putExtra("data", replyText);
                LocalBroadcastManager.getInstance(GetFeedBackService.this).sendBroadcast(localIntent);
              }
              break;
          }
        }
      };

    }
  }

  @Override
  public IBinder onBind(Intent paramIntent) {
    // Only one loop thread is started, and later binds reuse it until onUnbind clears the field.
    if (pollThread == null) {
      polling=true;
      pollThread = new Thread() {
          public final void run() {
            while (polling) {
              try {
                cachePrefs= getSharedPreferences("cache",MODE_PRIVATE);
                try {
                  requestJson.put("uid",UserInfoHelper.getUid());
                  requestJson.put("product_name",CameraFeedBackMoreActivity.productName);
                  // "time" is read again on every round, so the newest reply time the activity has
                  // stored goes into the next request.
                  requestJson.put("time", cachePrefs.getLong("time",0));
                } catch (JSONException localJSONException3) {
                }
                postRequest(requestJson.toString(),2);
                // An interrupt only cuts the wait short. The loop keeps going while polling is
                // true.
                sleep(pollIntervalMs);
              } catch (InterruptedException localInterruptedException) {
            	  
              }
            }
          }
        };
      pollThread.start();
    }
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    new Thread() {
      public final void run() {
         // A single request with flag 1, so its reply is merged into the chat file instead of
         // broadcast.
         postRequest(requestJson.toString(),1);
      }  }.start();
    return super.onStartCommand(intent, flags, startId);
  }


  /**
   * The result is false on every path, and callers do not use it. An I/O error is swallowed, and
   * no handler message is sent.
   */
  public final boolean postRequest(String paramString,int flag){

      HttpURLConnection localHttpURLConnection = null;
      OutputStream localOutputStream = null;
      try
    {
    	String url=CameraFeedBackMoreActivity.serverAddress() + "/web_feedback_wallpaper/feedback/reply.php";
        localHttpURLConnection = (HttpURLConnection)new URL(url).openConnection();
        localHttpURLConnection.setConnectTimeout(5000);
        localHttpURLConnection.setReadTimeout(5000);
        localHttpURLConnection.setDoInput(true);
        localHttpURLConnection.setDoOutput(true);
        localHttpURLConnection.setUseCaches(false);
        localHttpURLConnection.setRequestMethod("POST");
        localHttpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        localHttpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        localHttpURLConnection.setRequestProperty("Charset", "utf-8");
        localHttpURLConnection.connect();
        localOutputStream = localHttpURLConnection.getOutputStream();
        localOutputStream.write(paramString.getBytes());
        int i = localHttpURLConnection.getResponseCode();
        if (i == 200){
          InputStream localInputStream = localHttpURLConnection.getInputStream();
          BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
          replyText = "";
          do {
            String str = localBufferedReader.readLine();
            if (str == null) {
              break;
            }
            // Only the last line of the body is kept: a body with lines "a" and "b" leaves
            // replyText as "b".
            replyText = str;
          } while (true);
          localInputStream.close();
          localOutputStream.close();
          localHttpURLConnection.disconnect();
          Message localMessage = new Message();
          localMessage.what=flag;
          // The message is sent only for HTTP 200, so the handler never sees a flag for a failed
          // request.
          this.messageHandler.sendMessage(localMessage);
        }
    }      catch (IOException localIOException) {
    } finally {
      if (localOutputStream != null) {
        try {
          localOutputStream.close();
        } catch (IOException localCloseException) {
        }
      }
      if (localHttpURLConnection != null) {
        localHttpURLConnection.disconnect();
      }
    }
    return false;
  }

  @Override
  public boolean onUnbind(Intent paramIntent) {
    // The loop stops after its current wait ends. Clearing pollThread lets the next bind start a
    // new loop.
    this.polling = false;
    this.pollThread=null;
    return super.onUnbind(paramIntent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Locked on the same object as the merge thread, so the fields are not set to null halfway
    // through a merge.
    synchronized (this) {
      this.chatArray = null;
      this.pendingMessage = null;
      this.chatMessages = null;
      this.replyText = null;
    }
  }
}
