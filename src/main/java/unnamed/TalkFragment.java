/*
 * Chat screen that shows the shared chat history in a RecyclerView and lets the user send text, a
 * recorded audio clip or a camera photo. onCreate loads the preferences, onCreateView binds the
 * views, and onActivityCreated wires the buttons and either reuses App's cached history and
 * adapter or starts a ChatHistoryTask whose result arrives in onResult. The record and submit
 * buttons share the isRecording and isSending flags, with the MediaRecorder, a one-second Timer
 * and the static audio path as their resources. onPause releases the recorder and player, while
 * onMessageSent and a successful photo upload reload the history.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbetix.como.library.App;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;
import com.dralevan.utility.firebase.NotificationReceiver;

import info.hoang8f.widget.FButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class TalkFragment extends BaseFragment implements ChatScrollListener, ChatRefreshListener, ResultListener {
    /**
     * Shared by every instance; onActivityCreated sets it to the external cache dir plus
     * /audio.mp3, and each recording overwrites that file.
     */
    public static String audioFilePath;
    public int cameraRequestCode;
    public LinearLayoutManager layoutManager;
    public String logTag;
    public Uri mImageCaptureUri;
    /**
     * Index into App.navigationList for this talk page; it stays -1 until setPosition is called or
     * onActivityCreated restores a saved value.
     */
    public int mPos;
    public MediaRecorder recorder = null;
    public MediaPlayer player = null;
    public RecyclerView recyclerView;
    public EditText pmessageInput;
    public ImageButton precordButton;
    public byte[] imagebytes;
    public ChatHistoryTask historyLoader;
    public SharedPreferences prefs;
    public TextView precordProgressBar;
    public ImageButton pfeedButton;
    public FButton psubmitButton;
    public Timer recorderTimer;
    /**
     * 60000 ms is one minute; it goes to setMaxDuration and matches the "/ 1:00" the timer shows.
     */
    public int maxAudioRecordDurationInMillis = 60000;
    /**
     * True means the next record tap starts a recording; it is false while a recording runs.
     */
    public boolean isRecording;
    /**
     * True while a recording is in progress, which makes submit stop and upload the audio instead
     * of sending text.
     */
    public boolean isSending;
    /**
     * Elapsed time shown in precordProgressBar; startRecording resets both counters and startTimer
     * advances them once per second.
     */
    public int minutes;
    public int seconds;
    public String pmemberId;
    public View mview;
    public LinearLayout talkLayout;

    public TalkFragment() {
        this.logTag = "TalkView";
        // startActivityForResult uses this request code, and onActivityResult checks it to
        // recognise the camera result.
        this.cameraRequestCode = 100;
        this.mPos = -1;
        this.pmemberId = null;
        this.isSending = false;
    }

    /**
     * True starts a fresh recording; false stops and releases the current one.
     */
    public final void applyRecordingStateInstance(final boolean isRecording) {
        if (isRecording) {
            startRecording();
        } else {
            stopRecording();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.logWebAction(this.logTag, "onPause");
        // The recorder and player hold native resources and the microphone, so they are released
        // when the fragment pauses; the fields are nulled so later checks see no active session.
        // stopRecording also copes with a recorder that has nothing yet or that the timer stopped.
        if (this.recorder != null) {
            this.stopRecording();
        }

        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }

        // Timer.cancel can be repeated with no further effect, so cancelling after stopRecording
        // already did changes nothing.
        if (this.recorderTimer != null) {
            this.recorderTimer.cancel();
        }

        // "input_method" is the INPUT_METHOD_SERVICE name; the keyboard is closed using the root
        // view's window token.
        final InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(this.mview.getWindowToken(), 0);
        // Stops the shared adapter's playback and clears the talk page listener that onResume and
        // onResult register.
        if (App.chatAdapter != null) {
            App.chatAdapter.releasePlayer();
            App.setTalkPageListener(null);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 111, the code the record button uses to request RECORD_AUDIO, is handled; a
        // grant, meaning a first result of 0 (PERMISSION_GRANTED), opens the camera.
        switch (requestCode) {
        case 111: {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.openCamera();
            }
        }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logWebAction(this.logTag, "onResume");
        // If either counter is non-zero, both are reset and every notification is cancelled on
        // resume.
        if (MyFirebaseMessagingService.notificationId != 0 || NotificationReceiver.notificationCount != 0) {
            MyFirebaseMessagingService.resetNotificationCounters(this.getActivity().getApplicationContext());
            MyFirebaseMessagingService.cancelAllNotifications(this.getActivity());
        }

        // Registers this fragment again after onPause cleared it, but only when the shared adapter
        // exists.
        if (App.chatAdapter != null) {
            App.setTalkPageListener(this);
        }

        // layoutManager is set only after onResult attaches the adapter. The list jumps to the
        // last item unless it is already visible: with 10 items and item 7 last visible, it
        // scrolls to 9. An empty list gives -1 on both sides (RecyclerView.NO_POSITION), so it
        // does not scroll.
        if (this.layoutManager != null && this.layoutManager.findLastVisibleItemPosition() != this.recyclerView.getAdapter().getItemCount() - 1) {
            this.recyclerView.scrollToPosition(this.recyclerView.getAdapter().getItemCount() - 1);
        }

    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored so onActivityCreated can restore the talk page index after the fragment is
        // recreated.
        bundle.putInt("mPos", this.mPos);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.logWebAction(this.logTag, "onStart");
    }

    @Override
    public void onViewStateRestored(final Bundle bundle) {
        super.onViewStateRestored(bundle);
        AppUtils.logWebAction(this.logTag, "onViewStateRestored");
    }

    @Override
    public void scrollToBottom() {
        // The whole list is refreshed before the animation, so rows added to the shared adapter
        // are bound before the scroll targets the last index.
        if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().notifyDataSetChanged();
            this.recyclerView.smoothScrollToPosition(this.recyclerView.getAdapter().getItemCount() - 1);
        }

    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // A saved index overrides whatever the constructor or setPosition left in mPos.
        if (bundle != null) {
            this.mPos = bundle.getInt("mPos");
        }

        if (App.talkPageIndex == this.mPos) {
            this.mPos = App.talkPageIndex;
        }

        // Resolved each time the activity is created; startRecording writes to this path and the
        // submit button reads it back.
        TalkFragment.audioFilePath = this.getActivity().getExternalCacheDir().getAbsolutePath();
        TalkFragment.audioFilePath = String.valueOf(TalkFragment.audioFilePath) + "/" + "audio" + ".mp3";
        // Starting value, so the first record tap starts recording.
        this.isRecording = true;
        this.precordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (AppUtils.hasRecordAudioPermission(TalkFragment.this.getActivity())) {
                    // The flag is passed before being flipped, so the first tap starts recording
                    // and the second stops it; isSending is true while recording, so a submit
                    // stops the recording and sends it.
                    applyRecordingStateInstance(TalkFragment.this.isRecording);
                    TalkFragment.this.isRecording = !TalkFragment.this.isRecording;
                    isSending = !TalkFragment.this.isRecording;
                } else {
                    // Without RECORD_AUDIO the tap only requests it with code 111 and leaves both
                    // flags unchanged.
                    ActivityCompat.requestPermissions(TalkFragment.this.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 111);
                }
            }
        });
        // Submit starts in text mode until a recording begins.
        this.isSending = false;
        // The label is translated into the language stored in prefs, so onCreate must have set
        // prefs before this runs.
        this.psubmitButton.setText(App.labels.translate(AppUtils.getLanguage(this.prefs), "@cs_btn_send"));
        this.psubmitButton.setTypeface(App.typeface);
        psubmitButton.setTextColor(App.theme.getColor("Button_Pri_Font"));
        psubmitButton.setButtonColor(App.theme.getColor("Button_Pri"));
        psubmitButton.setShadowColor(App.theme.getColor("Button_Sdw"));
        psubmitButton.setShadowEnabled(true);
        psubmitButton.setShadowHeight(2);
        psubmitButton.setCornerRadius(12);
        this.pfeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                TalkFragment.this.openCamera();
            }
        });
        this.psubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // While recording, submit stops it and sends the audio file, taking priority
                // over any typed text.
                if (TalkFragment.this.isSending) {
                    // Forces the stop branch whatever the current flag, then flips the flags back
                    // so the next record tap starts again and submit returns to text mode.
                    TalkFragment.this.isRecording = false;
                    applyRecordingStateInstance(TalkFragment.this.isRecording);
                    TalkFragment.this.isRecording = !TalkFragment.this.isRecording;
                    isSending = !TalkFragment.this.isSending;
                    precordButton.setImageResource(DrawableIds.recording);
                    try {
                        // Reads the whole recorded file into memory; if the file is missing or
                        // unreadable, the exception is printed and nothing is uploaded, but the
                        // recording state has already been reset.
                        final InputStream openInputStream = TalkFragment.this.getActivity().getContentResolver().openInputStream(Uri.fromFile(new File(TalkFragment.audioFilePath)));
                        final byte[] bytes = new byte[openInputStream.available()];
                        final byte[] audio = AppUtils.readAllBytes(openInputStream);
                        openInputStream.close();
                        new AudioUploadTask(TalkFragment.this.getActivity(), TalkFragment.this, TalkFragment.this.prefs, audio, TalkFragment.this.mPos, TalkFragment.this.pmemberId).execute();
                        precordProgressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (!TalkFragment.this.pmessageInput.getText().toString().matches("")) {
                    // matches("") is true only for the empty string, so text made only of spaces
                    // is still sent; onMessageSent clears the field.
                    final String message = TalkFragment.this.pmessageInput.getText().toString();
                    new TextSendTask(TalkFragment.this.getActivity(), TalkFragment.this, TalkFragment.this.prefs, message, TalkFragment.this.mPos, TalkFragment.this.pmemberId).execute();
                } else {
                    // Empty input with no recording only shows the translated warning.
                    Toast.makeText(TalkFragment.this.getActivity(), App.labels.translate(AppUtils.getLanguage(TalkFragment.this.prefs), "@cs_toast_warn"), Toast.LENGTH_LONG).show();
                }

            }
        });

        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                ((InputMethodManager) TalkFragment.this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the list still scrolls after the
                // keyboard is hidden.
                return false;
            }
        });
        // Reuses the history and adapter that App keeps across fragment instances; otherwise it
        // starts a load and hands the task this fragment, whose onResult attaches the adapter.
        if (App.chatHistory != null && App.chatAdapter != null) {
            this.onResult(App.chatAdapter);
        } else {
            this.historyLoader = new ChatHistoryTask(this.getActivity(), this, AppUtils.getAndroidId(this.getActivity()), App.talkName);
            this.historyLoader.execute(new Void[0]);
            AppUtils.logWebAction("getStoreTalkHistoryAdapter", "IS NULL");
        }

    }

    public final void openCamera() {
        // Does nothing on a device without a camera; missing permissions lead to a request instead
        // of a capture, and being offline shows the no-network dialog.
        if (AppUtils.hasCamera(this.getActivity())) {
            if(AppUtils.hasStorageAndCameraPermissions(this.getActivity())) {
                if(AppUtils.isOnline(this.getActivity())) {
                    final Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera app writes the full-size photo to this URI through the "output"
                    // extra, and onActivityResult reads it back from there.
                    this.mImageCaptureUri = AppUtils.createImageUri(this.getActivity());
                    i.putExtra("output", this.mImageCaptureUri);
                    this.startActivityForResult(i, this.cameraRequestCode);
                } else {
                    AppUtils.showNoNetworkDialog(this.getActivity());
                }
            } else {
                AppUtils.requestStoragePermissionsFromFragment(this, this.getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled capture and other request codes are ignored.
        if (requestCode == this.cameraRequestCode && resultCode == -1) {
            // The photo is read from the file behind mImageCaptureUri, turned upright, and
            // re-encoded as JPEG at quality 100.
            final Bitmap loadRotatedBitmap = AppUtils.loadRotatedBitmap(this.getActivity(), AppUtils.getRealPathFromUri(this.getActivity(), this.mImageCaptureUri));
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            loadRotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            this.imagebytes = byteArrayOutputStream.toByteArray();
            // The photo bytes stay in imagebytes even when offline; only a successful upload or
            // onMessageSent clears them.
            if (!AppUtils.isOnline(this.getActivity())) {
                AppUtils.showNoNetworkDialog(this.getActivity());
            } else {
                AppUtils.logWebAction("Camera", "Camera");
                final RequestParams requestParams = new RequestParams();
                ByteArrayInputStream imageStream = null;
                // A stored Member_id selects the member form, which sends loginType, loginId and
                // the page name as videoId; guests send the page name as NavigationName instead.
                // Both forms name the page with App.navigationList.getName(mPos).
                if (this.prefs.getString("Member_id", null) != null) {
                    requestParams.put("loginType", "FB");
                    requestParams.put("OrderCurrency", "HKD");
                    requestParams.put("videoId", App.navigationList.getName(this.mPos));
                    requestParams.put("MessageEditText", "[Image]");
                    requestParams.put("OrderEditText", "");
                    requestParams.put("OrderAmountEditText", "");
                    requestParams.put("PhoneEditText", "");
                    requestParams.put("NameEditText", "");
                    requestParams.put("uuid", AppUtils.getAndroidId(this.getActivity()));
                    requestParams.put("loginId", prefs.getString("Member_id", "000000"));
                    imageStream = new ByteArrayInputStream(this.imagebytes);
                } else {
                    requestParams.put("OrderCurrency", "HKD");
                    requestParams.put("NavigationName", App.navigationList.getName(this.mPos));
                    requestParams.put("MessageEditText", "[Image]");
                    requestParams.put("OrderEditText", "");
                    requestParams.put("OrderAmountEditText", "");
                    requestParams.put("PhoneEditText", "");
                    requestParams.put("NameEditText", "");
                    requestParams.put("uuid", AppUtils.getAndroidId(this.getActivity()));
                    imageStream = new ByteArrayInputStream(this.imagebytes);
                }

                // The JPEG is sent as the multipart part named image, with the filename
                // inbound.jpg.
                requestParams.put("image", imageStream, "inbound.jpg");
                // The :app_id placeholder in the query is replaced by App.appId before posting.
                final String s = String.valueOf(App.apiUrl) + "?action=addChat&appId=:app_id";
                new HttpClient().post(s.replace(":app_id", App.appId), requestParams, new ResponseHandler() {
                    // Created in onStart, so the success and failure callbacks depend on onStart
                    // having run first.
                    LoadingDialog loadingDialog;

                    @Override
                    public void onRetry(final int n) {
                    }

                    @Override
                    public void onStart() {
                        this.loadingDialog = new LoadingDialog(TalkFragment.this.getActivity(), "talkdialog", App.theme);
                        if (!this.loadingDialog.isShowing()) {
                            this.loadingDialog.show();
                        }

                    }

                    @Override
                    public void onSuccess(final int n, final Header[] array, final byte[] array2) {
                        Toast.makeText(TalkFragment.this.getActivity(), App.labels.translate(AppUtils.getLanguage(TalkFragment.this.prefs), "@cs_toast_success"), Toast.LENGTH_LONG).show();
                        // Clears the sent photo, then reloads history only if an adapter is
                        // already attached.
                        TalkFragment.this.imagebytes = null;
                        if (this.loadingDialog.isShowing()) {
                            this.loadingDialog.cancel();
                        }

                        if (TalkFragment.this.recyclerView.getAdapter() != null && App.chatAdapter != null) {
                            TalkFragment.this.historyLoader = new ChatHistoryTask(TalkFragment.this.getActivity(), AppUtils.getAndroidId(TalkFragment.this.getActivity()), App.talkName, TalkFragment.this, null);
                            TalkFragment.this.historyLoader.execute(new Void[0]);
                        }

                    }

                    @Override
                    public void onFailure(final int n, final Header[] array, final byte[] array2, final Throwable t) {
                        // On failure the photo bytes stay in imagebytes and the history is not
                        // reloaded.
                        Toast.makeText(TalkFragment.this.getActivity(), App.labels.translate(AppUtils.getLanguage(TalkFragment.this.prefs), "@cs_toast_fail"), Toast.LENGTH_LONG).show();
                        if (this.loadingDialog.isShowing()) {
                            this.loadingDialog.cancel();
                        }

                    }
                });
            }
        }

    }

    public void setPosition(final int mPos) {
        this.mPos = mPos;
    }

    public void showInfoDialog(final Activity activity, final int mPos) {
        // Reads preferences from the given activity rather than from prefs, so it does not depend
        // on this fragment's onCreate.
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(StringRes.KEY), Context.MODE_PRIVATE);
        // The content key for the page at mPos is looked up and then translated into the stored
        // language.
        final String infoKey = App.contents.getText(App.navigationList.getContent(mPos));
        new AlertDialog.Builder(activity).setTitle("Info").setMessage(App.labels.translate(AppUtils.getLanguage(sharedPreferences), infoKey)).show();
    }

    public void startTimer() {
        // Runs every 1000 ms, starting after 1 ms, on the Timer's background thread; each tick
        // moves to the UI thread because it changes views.
        this.recorderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TalkFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Ticks show 0:00, 0:01 and so on up to 0:59, because seconds is
                            // displayed before it is incremented; when seconds reaches 60, the
                            // clock shows 1:00 / 1:00, the recorder is stopped and the timer
                            // cancelled.
                            if (TalkFragment.this.seconds == 60) {
                                TalkFragment.this.minutes = TalkFragment.this.minutes + 1;
                                TalkFragment.this.seconds = 0;
                                TalkFragment.this.recorder.stop();
                                TalkFragment.this.recorderTimer.cancel();
                            }

                            // pad single-digit seconds with a leading zero
                            if (TalkFragment.this.seconds < 10) {
                                TalkFragment.this.precordProgressBar.setText(TalkFragment.this.minutes + ":0" + TalkFragment.this.seconds + " / 1:00");
                            } else {
                                TalkFragment.this.precordProgressBar.setText(TalkFragment.this.minutes + ":" + TalkFragment.this.seconds + " / 1:00");
                            }

                            TalkFragment.this.seconds++;
                        } catch (Exception ex) {
                        }

                    }
                });
            }

        }, 1L, 1000L);
    }

    @Override
    public void onResult(final Object o) {
        // Ignores a null result, and does nothing unless App.initDataManager() returns true.
        if (App.initDataManager() && o != null) {
            // The info text belongs to App.talkPageIndex, not to mPos.
            final String infoText = App.labels.translate(AppUtils.getLanguage(this.prefs), App.contents.getText(App.navigationList.getContent(App.talkPageIndex)));
            if (App.chatAdapter == null) {
                // The shared adapter is created once and kept in App; its image width is 48% of
                // the stored screenWidth, so the default 720 gives (int) 345.6 = 345.
                App.chatAdapter = new HistoryAdapter2(this.getActivity(), App.apiUrl, App.appId, infoText, (int) (this.prefs.getInt("screenWidth", 720) * 0.48));
            }
            if (App.chatAdapter != null) {
                App.setTalkPageListener(this);
                // Each call attaches a new layout manager, and onResume's scroll check reads this
                // one.
                this.layoutManager = new LinearLayoutManager(this.getActivity());
                this.recyclerView.setLayoutManager(this.layoutManager);
                this.recyclerView.setAdapter(App.chatAdapter);
                if (this.layoutManager != null && this.layoutManager.findLastVisibleItemPosition() != this.recyclerView.getAdapter().getItemCount() - 1) {
                    this.recyclerView.scrollToPosition(this.recyclerView.getAdapter().getItemCount() - 1);
                }
            }
        }

    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Must run before onActivityCreated and the click handlers, all of which read prefs.
        this.prefs = this.getActivity().getSharedPreferences(this.getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);
    }

    public final void startRecording() {
        // A cancelled Timer cannot schedule again, so each recording needs a new one;
        // stopRecording and onPause cancel it.
        this.recorderTimer = new Timer();
        // Any playback through player is stopped before recording starts.
        if (this.player != null && this.player.isPlaying()) {
            this.player.stop();
            this.player.reset();
        }

        // A recorder left from an earlier session is stopped and reset before it is replaced.
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder.reset();
        }

        (this.recorder = new MediaRecorder()).setAudioSource(1);
        // setAudioSource(1) above is AudioSource.MIC; MediaRecorder needs this order: source,
        // format (2, MPEG_4), output file, encoder (3, AAC), then prepare and start.
        this.recorder.setOutputFormat(2);
        this.recorder.setOutputFile(TalkFragment.audioFilePath);
        this.recorder.setAudioEncoder(3);
        // 96 kbps at 44.1 kHz.
        this.recorder.setAudioEncodingBitRate(96000);
        this.recorder.setAudioSamplingRate(44100);
        // The recorder stops itself at 60 s; the timer stops it at the same point.
        this.recorder.setMaxDuration(this.maxAudioRecordDurationInMillis);
        // A failed prepare is ignored here; start below then throws, and the catch rolls back
        // through stopRecording.
        try {
            this.recorder.prepare();
        } catch (IOException ex) {
        }

        // Switches to the recording view: the clock is shown, the camera button and text input are
        // hidden, and typed text is cleared.
        this.precordProgressBar.setVisibility(View.VISIBLE);
        this.pfeedButton.setVisibility(View.GONE);
        this.pmessageInput.setVisibility(View.GONE);
        this.pmessageInput.setText("");
        // The counters are reset before the timer's first tick shows 0:00.
        this.minutes = 0;
        this.seconds = 0;
        this.startTimer();
        try {
            this.precordButton.setImageResource(android.R.drawable.ic_delete);
            this.recorder.start();
        } catch (Exception ex2) {
            ex2.printStackTrace();
            this.stopRecording();
        }

    }

    public final void stopRecording() {
        // stop throws if the recorder is null, never started, or was already stopped by the timer;
        // the exception is printed and cleanup continues.
        try {
            this.precordButton.setImageResource(DrawableIds.recording);
            this.recorder.stop();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }

        if (this.recorder != null) {
            this.recorder.release();
        }

        // Set to null so onPause and startRecording see no active recorder.
        this.recorder = null;
        // recorderTimer must exist here, so this must follow a startRecording call.
        this.recorderTimer.cancel();
        // Restores the text-entry view that startRecording hid.
        this.precordProgressBar.setVisibility(View.GONE);
        this.pfeedButton.setVisibility(View.VISIBLE);
        this.pmessageInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMessageSent() {
        // Clears the typed text and any pending photo after a send, then reloads history if an
        // adapter is attached.
        this.pmessageInput.setText("");
        this.imagebytes = null;
        if (this.recyclerView.getAdapter() != null && App.chatAdapter != null) {
            this.historyLoader = new ChatHistoryTask(this.getActivity(), AppUtils.getAndroidId(this.getActivity()), App.talkName, this, null);
            this.historyLoader.execute(new Void[0]);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // 32 is SOFT_INPUT_ADJUST_PAN, so the window pans to keep the focused input visible when
        // the keyboard opens.
        this.getActivity().getWindow().setSoftInputMode(32);
        final View inflate = layoutInflater.inflate(LayoutIds.talk_list, viewGroup, false);
        this.mview = inflate;
        this.talkLayout = (LinearLayout) inflate.findViewById(ViewIds.RelativeLayout1);
        this.recyclerView = (RecyclerView) inflate.findViewById(ViewIds.RecycleList);
        this.pmessageInput = (EditText) inflate.findViewById(ViewIds.EditText);
        this.precordButton = (ImageButton) inflate.findViewById(ViewIds.recordImage);
        this.precordProgressBar = (TextView) inflate.findViewById(ViewIds.talkProgressBar);
        this.pfeedButton = (ImageButton) inflate.findViewById(ViewIds.feedImage);
        this.psubmitButton = (FButton) inflate.findViewById(ViewIds.submitButton);

        String appId = AppUtils.getAppIdFromContext(this.getActivity());
        switch (appId) {
            case "com.example.vendor.outlet":
                break;
            default:
                break;
        }

        // The record button and clock start hidden; startRecording shows the clock.
        precordButton.setVisibility(View.GONE);
        precordProgressBar.setVisibility(View.GONE);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) lets a running history load be interrupted, and the field is cleared so it
        // is not cancelled twice.
        if (this.historyLoader != null) {
            this.historyLoader.cancel(true);
            this.historyLoader = null;
        }

        // Hands the fragment to App's reference watcher once its view is gone.
        App.getRefWatcher(this.getActivity()).watch(this);
    }

}
