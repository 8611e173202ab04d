/*
 * Lets the user post a chat message for one video, either typed text or a voice clip of up to one
 * minute, and then reloads the chat list. Once the activity exists, the fragment binds its
 * RecyclerView to the shared App.videoChatAdapter, asking MainActivity to start a talk session
 * when that adapter is still null. The record button toggles startRecording and stopRecording,
 * which share the MediaRecorder, the Timer and the cached audio file. The send button uploads
 * either that file or the typed text to the addChat action. A successful upload runs
 * RefreshTalkTask, which reloads history off the UI thread and then scrolls to the newest message.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.zenbetix.como.library.App;
import com.dralevan.SecondStage.MainActivity;

import info.hoang8f.widget.FButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Chat screen for one video that sends either typed text or a recorded voice clip, then refreshes
 * the shared chat adapter held in App.videoChatAdapter.
 */
public class VoiceTalkFragment extends Fragment  implements ChatScrollListener {
    public String videoId;
    public String appId;
    public RecyclerView chatList;
    public EditText messageInput;
    public FButton sendButton;
    /**
     * Counts extra waitForAdapter attempts; reset to 0 in onCreateView, so each new view gets up
     * to three retries.
     */
    public int retryCount;
    public RefreshTalkTask refreshTask;
    public MediaRecorder recorder = null;
    public MediaPlayer player = null;
    /**
     * Static, so every instance writes to the same cache file; set in onViewCreated and used as
     * the recorder output and the upload source.
     */
    public static String audioPath = null;
    public ImageButton recordButton;
    public TextView timerText;
    /**
     * Inverted flag: true means the next record tap starts a recording, false means one is running
     * and the next tap stops it.
     */
    public boolean recording;
    /**
     * Passed to MediaRecorder.setMaxDuration; the Timer separately stops the recorder when its
     * seconds count reaches 60.
     */
    public int maxDurationMs = 60000;
    public Timer timer;
    public int seconds;
    public int minutes;
    /**
     * True only while a recording is running, so the send button uploads the clip only if it is
     * sent before the user taps record again.
     */
    public boolean recordReady;
    public LoadingDialog2 loadingDialog;

    /**
     * Retries synchronously: each call asks MainActivity to init the talk session and recurses
     * until the adapter appears or retryCount reaches 3. Nothing happens if the host is not a
     * MainActivity.
     */
    public final void waitForAdapter(){
        try{
            if(getActivity() instanceof MainActivity){
                ((MainActivity)getActivity()).initTalkSession(true);
                if(App.videoChatAdapter!=null){
                    setupAdapter();
                }else{
                    if(retryCount < 3){
                        retryCount++;
                        waitForAdapter();
                    }
                }
            }
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    /**
     * Requires videoId to be set through setTalkInfo first, since the adapter is told which video
     * to show before it is attached.
     */
    public final void setupAdapter() {
        App.videoChatAdapter.selectVideo(videoId);

        App.setTalkPageListener(this);
        LinearLayoutManager rlm = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps the newest messages at the bottom of the list.
        rlm.setStackFromEnd(true);
        chatList.setLayoutManager(rlm);
        // The adapter is attached only once its filtered history list exists; otherwise the list
        // stays empty until another setup.
        if(App.videoChatAdapter.mHistoryObjectFiltered!=null) {
            AppUtils.logWebAction("gv set", "gv set");
            chatList.setAdapter(App.videoChatAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopRecording also copes with a recorder that has nothing yet or that the timer stopped.
        if(recorder != null) {
            stopRecording();
        }

        if(player !=null) {
            player.stop();
            player.release();
            player = null;
        }

        if(timer != null) {
            timer.cancel();
        }

        // Unregisters this fragment as the scroll listener, so App holds no reference to a
        // destroyed fragment.
        App.setTalkPageListener(null);
        App.releaseVideoChatPlayer();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * convert inputstream to byte[]
     *
     * @param input inputstream
     * @return byte[]
     * @throws IOException IOException
     */
    public byte[] readAllBytes(InputStream input) throws IOException
    {
        // Copies the stream in 1024-byte chunks until read returns -1; for example, a 2500-byte
        // file takes reads of 1024, 1024 and 452 bytes. The caller still owns and closes the input
        // stream.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count = 0;
        while(count != -1){
            count = input.read(buffer);
            if(count != -1)
            output.write(buffer, 0, count);
        }
        output.close();
        return output.toByteArray();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.getRefWatcher(getActivity()).watch(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.reformabit_fragment_talk, container, false);
        retryCount=0;
        chatList = (RecyclerView) view.findViewById(ViewIds.RecycleList);
        // Hides the soft keyboard on any touch of the chat list; returning false lets the
        // RecyclerView still handle scrolling.
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        messageInput = (EditText) view.findViewById(ViewIds.EditText);
        sendButton = (FButton) view.findViewById(ViewIds.submitButton);
        recordButton = (ImageButton) view.findViewById(ViewIds.recordImage);
        timerText = (TextView) view.findViewById(ViewIds.talkProgressBar);
        AppUtils.requestStoragePermissions(getActivity());
        return view;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sendButton.setText("傳送");
        sendButton.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.white));
        sendButton.setButtonColor(ContextCompat.getColor(getActivity(), ColorIds.text_reformabit));
        sendButton.setShadowEnabled(true);
        sendButton.setShadowHeight(2);
        sendButton.setCornerRadius(12);

        // The clip lives in the app's external cache directory under a fixed name, so each new
        // recording overwrites the last one.
        audioPath = getActivity().getExternalCacheDir().getAbsolutePath();
        audioPath += "/audio.mp3";
        // Starts as true so the first tap on the record button begins a recording.
        recording = true;
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the microphone permission, a tap only requests it (request code 111) and
                // changes no recording state.
                if(AppUtils.hasRecordAudioPermission(getActivity())){
                    // Example: the first tap starts recording and sets recording false and
                    // recordReady true; the second tap stops it and sets recording true and
                    // recordReady false. The record icon shows a delete symbol while recording, so
                    // that second tap discards the clip.
                    updateRecordingState(recording);
                    recording = !recording;

                    if(!recording){
                        recordReady = true;
                    }else{
                        recordReady = false;
                    }
                }else{
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 111);
                }
            }
        });

        recordReady = false;

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog is built on every tap but shown only in the voice or text branch; with
                // no clip and empty text, nothing is sent.
                loadingDialog = new LoadingDialog2(getActivity(), 5).setContentText("Loading");
                if(AppUtils.getAppIdFromContext(getActivity()).equals("com.zenbetix.sports.reformabit")){
                    loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(getActivity(), ColorIds.text_reformabit));
                }
                loadingDialog.setCancelable(false);
                // Voice branch: stopping the recording here finalizes the file before it is read,
                // then resets both flags so the next record tap starts fresh.
                if(recordReady) {
                    recording = false;
                    updateRecordingState(recording);
                    recording = true;
                    recordReady = !recordReady;
                    recordButton.setImageResource(DrawableIds.recording);
                    loadingDialog.show();

                    byte[] byteArray = new byte[0];
                    try {
                        // If the file cannot be opened, the exception is only printed and an empty
                        // array is uploaded.
                        InputStream fis_audio = getActivity().getContentResolver().openInputStream(Uri.fromFile(new File(audioPath)));
                        byteArray = new byte[fis_audio.available()];
                        byteArray = readAllBytes(fis_audio);
                        fis_audio.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String loginId = null;
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    // Both branches post only when a Facebook access token exists; without one,
                    // the dialog is closed and nothing is sent.
                    if (accessToken != null) {
                        loginId = accessToken.getUserId();
                        accessToken.getToken();
                        RequestParams params = new RequestParams();
                        params.put("audio", new ByteArrayInputStream(byteArray), "voice.mp3");
                        params.put("loginType", "FB");
                        params.put("loginId", loginId);
                        // The video id sent to the server is transformed with a key made from "FB"
                        // plus the user id, and it is not the raw videoId.
                        params.put("videoId", AppUtils.decodeString(videoId, "FB" + loginId));
                        params.put("MessageEditText", "[Audio]");
                        String baseUrl = App.apiUrl;
                        baseUrl += "?action=addChat&appId=:app_id";
                        // Fills the placeholder with appId; for appId "abc" the URL ends in
                        // "?action=addChat&appId=abc".
                        String url = baseUrl.replace(":app_id", appId);

                        AppUtils.logWebAction("encrypted", AppUtils.decodeString(videoId, "FB" + loginId));
                        new HttpClient().post(url, params, new ResponseHandler() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onRetry(int retryNo) {

                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Toast.makeText(v.getContext(), "SENT_VOICE", Toast.LENGTH_SHORT).show();
                                AppUtils.logWebAction("onSuccess", statusCode + "  " + Arrays.toString(headers) + "  " + new String(responseBody));

                                // The loading dialog stays open on success; RefreshTalkTask closes
                                // it once the history reload finishes.
                                refreshTask = new RefreshTalkTask();
                                refreshTask.execute();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Toast.makeText(v.getContext(), "FAIL", Toast.LENGTH_SHORT).show();
                                loadingDialog.cancel();
                            }
                        });
                    } else {
                        loadingDialog.cancel();
                    }

                    // Hides the timer even when the upload was skipped, since the recording has
                    // already been stopped above.
                    timerText.setVisibility(View.GONE);

                }else if(!messageInput.getText().toString().matches("")){

                    loadingDialog.show();
                    String loginId = null;
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        loginId = accessToken.getUserId();
                        accessToken.getToken();
                        RequestParams params = new RequestParams();
                        params.put("loginType", "FB");
                        params.put("loginId", loginId);
                        params.put("videoId", AppUtils.decodeString(videoId, "FB" + loginId));
                        params.put("MessageEditText", messageInput.getText().toString());
                        String baseUrl = App.apiUrl;
                        baseUrl += "?action=addChat&appId=:app_id";
                        String url = baseUrl.replace(":app_id", appId);

                        AppUtils.logWebAction("encrypted", AppUtils.decodeString(videoId, "FB" + loginId));
                        new HttpClient().post(url, params, new ResponseHandler() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onRetry(int retryNo) {

                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Toast.makeText(v.getContext(), "SENT", Toast.LENGTH_SHORT).show();
                                AppUtils.logWebAction("onSuccess", statusCode + "  " + Arrays.toString(headers) + "  " + Arrays.toString(responseBody));

                                refreshTask = new RefreshTalkTask();
                                refreshTask.execute();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Toast.makeText(v.getContext(), "FAIL", Toast.LENGTH_SHORT).show();
                                loadingDialog.cancel();
                            }
                        });
                    } else {
                        loadingDialog.cancel();
                    }
                }
            }
        });
    }

    /**
     * go to bottom
     */
    @Override
    public void scrollToBottom(){
        // Does nothing until setupAdapter has attached an adapter; it is also called by
        // RefreshTalkTask through the ChatScrollListener it gets back.
        if(chatList!=null && chatList.getAdapter()!=null) {
            chatList.smoothScrollToPosition(chatList.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * init
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits for onActivityCreated because waitForAdapter needs the host activity to be
        // a MainActivity.
        if (App.videoChatAdapter != null) {
            setupAdapter();
        } else {
            AppUtils.logWebAction("getReformabitTalkHistoryAdapter","IS NULL");
            waitForAdapter();
        }
    }

    /**
     * update progress bar, timer, timer task when record status changed
     * @param recording true -> recording
     */
    public final void updateRecordingState(boolean recording){
        // The caller passes the current value of the recording flag, so true starts and false
        // stops; the flag itself is flipped by the caller.
        if(recording){
            startRecording();
        }else{
            stopRecording();
        }
    }

    /**
     * set videoId appId
     * @param videoId video id
     * @param appId app id
     */
    public void setTalkInfo(String videoId, String appId){
        this.videoId = videoId;
        this.appId = appId;
    }

    public void startTimer() {
        // Ticks first after 1 ms and then every second, posting each update to the UI thread.
        // Example: at seconds 5 the label reads "0:05 / 1:00". At 60 it stops the recorder,
        // cancels itself and shows "1:00 / 1:00". Any exception in a tick is ignored.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                getActivity().runOnUiThread(new Runnable() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        try {
                            if(seconds == 60) {
                                ++minutes;
                                seconds = 0;
                                recorder.stop();
                                timer.cancel();
                            }

                            if (seconds < 10) {
                                timerText.setText(minutes + ":0" + seconds + " / 1:00");
                            }
                            else {
                                timerText.setText(minutes + ":" + seconds + " / 1:00");
                            }

                            seconds++;
                        } catch (Exception e) {}
                    }
                });
            }
        }, 1, 1000);
    }

    /**
     * start record
     */
    public final void startRecording() {
        // A fresh Timer is needed for every recording because stopRecording cancels the old one,
        // and a cancelled Timer cannot schedule again.
        timer = new Timer();
        // Stops playback first so the microphone recording does not overlap an audio message that
        // is playing.
        if(player != null && player.isPlaying()) {
            player.stop();
            player.reset();
        }

        if(recorder!=null){
            recorder.stop();
            recorder.reset();
        }

        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The recorder writes AAC in an MPEG-4 container at 96 kbit/s and 44.1 kHz to audioPath;
        // setMaxDuration must come before prepare, which must come before start.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//set the output format of the recording
        recorder.setOutputFile(audioPath);// set the location of temporarily saved file
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); //set the encoder to encode the recording
        recorder.setAudioEncodingBitRate(96000);
        recorder.setAudioSamplingRate(44100);
        recorder.setMaxDuration(maxDurationMs);

        try{
            recorder.prepare();// some preparations before the recording starts
        }catch (IOException e){

        }

        timerText.setVisibility(View.VISIBLE);
        messageInput.setVisibility(View.GONE);
        messageInput.setText("");

        // Resets the clock so each recording's label starts at 0:00.
        minutes = 0;
        seconds = 0;
        startTimer();

        try {
            recordButton.setImageResource(android.R.drawable.ic_delete);
            recorder.start();// start the recording
        } catch (Exception e) {
            e.printStackTrace();
            // If the recorder fails to start, stopRecording restores the record icon, timer and
            // text input.
            stopRecording();
        }
    }

    /**
     * stop record
     */
    public final void stopRecording() {
        // The recorder is released and nulled even if stop throws, so startRecording always builds
        // a new one.
        try {
            recordButton.setImageResource(DrawableIds.recording);
            recorder.stop();// stop the recording
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(recorder!=null){
            recorder.release();
        }

        recorder = null;

        // The timer is created only in startRecording, so this method must run after at least one
        // start.
        timer.cancel();
        timerText.setVisibility(View.GONE);
        messageInput.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads chat history off the UI thread after a successful send; the listener it returns
     * decides whether the UI is refreshed.
     */
    public class RefreshTalkTask extends AsyncTask<Object,Object,ChatScrollListener> {
        public RefreshTalkTask(){
        }
        @Override
        public void onPreExecute(){
            super.onPreExecute();
        }

        /**
         * Passes this fragment to refreshHistory; a null result, or a null shared adapter, skips
         * the list refresh in onPostExecute.
         */
        @Override
        public ChatScrollListener doInBackground(Object... params) {
            if(App.videoChatAdapter!=null) {
                AppUtils.logWebAction("refresh","refresh");
                return App.videoChatAdapter.refreshHistory(VoiceTalkFragment.this);
            }
            return null;
        }
        @Override
        public void onPostExecute(ChatScrollListener chatScrollListener) {
            super.onPostExecute(chatScrollListener);
            // With no host activity, the views and dialog are left untouched; otherwise the dialog
            // is closed even when the refresh returned null.
            if(getActivity() != null ){
                if(chatScrollListener!=null) {
                    messageInput.setText("");
                    chatList.getAdapter().notifyDataSetChanged();
                    chatScrollListener.scrollToBottom();
                }
                loadingDialog.cancel();
            }
        }
    }
}
