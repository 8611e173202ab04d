/*
 * Shows a chat dialog anchored at the bottom of the screen, where the user sends text, a camera
 * photo or a recorded voice clip for the current talk page and reads the conversation through the
 * shared App.chatAdapter. onCreateView binds the views, onActivityCreated wires the buttons and
 * attaches the adapter, and onResume sizes the window and registers this fragment as App's talk
 * listener, which onPause clears again. Text and audio go out through TextSendTask and
 * AudioUploadTask, while photos are posted here from onActivityResult; after a send the history is
 * reloaded with ChatHistoryTask. Recording state is spread over isRecording, isAudioReady,
 * recorder and recordTimer, which the record and send buttons update together.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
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

public class TalkViewDialog extends DialogFragment implements ChatScrollListener, ChatRefreshListener {

	public EditText messageInput;
	public TextView titleText, progressText;
	public LinearLayoutManager layoutManager;
	public RecyclerView chatList;
	public ChatHistoryTask historyTask;
	public SharedPreferences prefs;
	/**
	 * JPEG bytes of the last camera photo; set in onActivityResult and set back to null when the
	 * photo post succeeds or onMessageSent runs.
	 */
	public byte[] imageBytes;
	public FButton sendButton;

	public ImageButton photoButton, recordButton;
	public LinearLayout menuLayout;
	public String userId = null;
	/**
	 * Output location handed to the camera intent and read back in onActivityResult to load the
	 * saved photo.
	 */
	public Uri photoUri;
	/**
	 * talkId stays -1 until onActivityCreated copies App.talkPageIndex into it; it is passed to every
	 * send task and used for the item title.
	 */
	public int cameraRequestCode = 100, talkId = -1;
	/**
	 * Static, so one path is shared by every instance; it ends in audio.mp3 in the external cache
	 * dir and serves both as the recorder output and as the file uploaded on send.
	 */
	public static String audioPath;
	public MediaRecorder recorder = null;
	/**
	 * Inverted sense: true means the next record tap starts a recording, false means one is
	 * running; onActivityCreated sets it to true.
	 */
	public boolean isRecording;
	public Timer recordTimer;
	public MediaPlayer player = null;
	/**
	 * maxDuration is 60000 ms, one minute, given to MediaRecorder.setMaxDuration; seconds and
	 * minutes drive the progress text in startRecordTimer.
	 */
	public int maxDuration = 1000 * 60, seconds, minutes;
	/**
	 * True while a recording is running, so the send button stops it and uploads the file instead
	 * of sending text.
	 */
	public boolean isAudioReady;


	public TalkViewDialog() {
	}

	@Override
	public void onMessageSent() {
		messageInput.setText("");
		imageBytes = null;

		/* re get history */
		if(chatList.getAdapter() != null && App.chatAdapter != null) {
			historyTask = new ChatHistoryTask(getActivity(),AppUtils.getAndroidId(getActivity()), App.talkName, null, this);
			historyTask.execute();
		}
	}

	@Override
	public void scrollToBottom() {

        // Refreshes the whole list and scrolls to the last index, itemCount - 1; nothing happens
        // before onActivityCreated has attached the adapter.
        if(chatList != null && chatList.getAdapter() != null) {
            chatList.getAdapter().notifyDataSetChanged();
            chatList.smoothScrollToPosition(chatList.getAdapter().getItemCount() - 1);
        }
	}

	/**
	 * Pairs with onResume, which sets the listener back only when App.chatAdapter is non-null.
	 */
	@Override
	public void onPause() {
		super.onPause();

        // clear listener
        App.setTalkDialogListener(null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String language = AppUtils.getLanguage(prefs);

        titleText.setText(App.talkTitle);

        // From here on talkId names the talk page; the send tasks and
        // App.navigationList.getName(talkId) in the photo post read it.
        talkId = App.talkPageIndex;
        audioPath = getActivity().getExternalCacheDir().getAbsolutePath();
        audioPath += "/audio.mp3";
        isRecording = true;

        recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without the microphone permission, this tap asks for it instead.
				if(AppUtils.hasRecordAudioPermission(getActivity())) {
					// Trace from a fresh dialog: the first tap calls switchRecording(true), which
					// starts recording, and leaves isRecording false and isAudioReady true; a
					// second tap stops it and sets isRecording true and isAudioReady false, so the
					// clip stays on disk but is not sent.
					switchRecording(isRecording);
					isRecording = !isRecording;

					if (!isRecording) {
						isAudioReady = true;
					} else {
						isAudioReady = false;
					}
				} else {
					// The tap does nothing else, so the user has to tap again once the permission
					// is granted.
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 111);
				}
			}
		});

        isAudioReady = false;
		sendButton.setText(App.labels.translate(language, "@cs_btn_send"));
		sendButton.setTypeface(App.typeface);
		// Colors are looked up in App.theme by key, so the button and header follow the app theme.
		sendButton.setTextColor(App.theme.getColor("Button_Pri_Font"));
		sendButton.setButtonColor(App.theme.getColor("Button_Pri"));
		sendButton.setShadowColor(App.theme.getColor("Button_Sdw"));
		sendButton.setShadowEnabled(true);
		sendButton.setShadowHeight(2);
		sendButton.setCornerRadius(12);

		photoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                capturePhoto();
            }

             private void capturePhoto() {

                // Checks run in order: camera hardware, then storage and camera permissions, then
                // network; without a camera the tap does nothing.
                if(AppUtils.hasCamera(getActivity())) {
					if(AppUtils.hasStorageAndCameraPermissions(getActivity())){
						if (AppUtils.isOnline(getActivity())) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT the camera writes the full photo to this Uri, so
							// onActivityResult reloads it from photoUri.
							photoUri = AppUtils.createImageUri(getActivity());
							intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(intent, cameraRequestCode);
						} else {
							AppUtils.showNoNetworkDialog(getActivity());
						}
					} else {
						AppUtils.logWebAction("no permission", "true");
						// Asks unless all three permissions want a rationale. Then it shows a
						// dialog that leads to this app's system settings page.
						if(!(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
								&& ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
								&& ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA))) {

							AppUtils.logWebAction("no permission", "request again");
							AppUtils.requestCameraPermissions(getActivity());
						}
						else {
							AppUtils.logWebAction("no permission", "show explanation");
							LoadingDialog2 loadingDialog = new LoadingDialog2(getActivity(), 3);
							String message = "Please switch on Camera and Storage Permission to use Camera";
							loadingDialog.setTitleText("Warning")
									.setContentText(message)
									.setCancelText("No")
									.setConfirmText("Yes")
									.showCancelButton(true)
									.setConfirmClickListener(new LoadingDialog2.OnConfirmListener() {
										@Override
										public void onClick(LoadingDialog2 dialog) {
											dialog.cancel();

											Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
											intent.setData(uri);
											startActivity(intent);

										}
									})
									.show();
						}

					}
				}



            }        });
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // While recording, send first stops the recorder and restores the idle state
                // (isRecording true, isAudioReady false, record icon), then reads audioPath back
                // into memory and uploads it.
                if(isAudioReady) {
                    isRecording = false;
                    switchRecording(isRecording);
                    isRecording = true;
                    isAudioReady = !isAudioReady;
                    recordButton.setImageResource(DrawableIds.recording);
                    try {
                        // The file is opened through the content resolver with a file Uri; if
                        // reading or starting the task throws, the exception is only printed and
                        // the clip is not sent.
                        InputStream audioData = getActivity().getContentResolver().openInputStream(Uri.fromFile(new File(audioPath)));
                        int available = audioData.available();
                        byte[] data = new byte[available];
                        data = AppUtils.readAllBytes(audioData);
                        audioData.close();

                        new AudioUploadTask(getActivity(), TalkViewDialog.this, prefs, data, talkId, userId).execute();
                        progressText.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // matches("") is true only for an empty string, so text of just spaces is
                    // still sent; empty input shows the translated warning toast.
                    if(!messageInput.getText().toString().matches("")){
                        String text = messageInput.getText().toString();
                        new TextSendTask(getActivity(), TalkViewDialog.this, prefs, text, talkId, userId).execute();
                    } else {
                        Toast.makeText(getActivity(), App.labels.translate(AppUtils.getLanguage(prefs), "@cs_toast_warn"),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
		});
        titleText.setBackgroundColor(App.theme.getColor("Header"));
        titleText.setTextColor(App.theme.getColor("Header_Font"));

		// Touching the list hides the soft keyboard; returning false leaves the event to the list,
		// so scrolling still works.
		chatList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				return false;
			}
		});

		// Without App.chatAdapter there is no chat adapter, so the dialog closes itself instead of
		// showing an empty list.
		if(App.chatAdapter != null) {
			App.labels.translate(AppUtils.getLanguage(prefs), App.contents.getText(App.navigationList.getContent(App.talkPageIndex)));
			// Same condition as in onResume, so a dialog without App.chatAdapter is never
			// registered as App's listener.
			App.setTalkDialogListener(this);
			layoutManager = new LinearLayoutManager(getActivity());
			chatList.setLayoutManager(layoutManager);

			chatList.setAdapter(App.chatAdapter);

		} else {
			dismiss();
			AppUtils.logWebAction("getReformabitTalkHistoryAdapter", "IS NULL");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Only the camera request code with RESULT_OK is handled; a cancelled capture leaves
		// imageBytes as it was.
		if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
			Bitmap bm = AppUtils.loadRotatedBitmap(getActivity(), AppUtils.getRealPathFromUri(getActivity(), photoUri));
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Re-encodes the rotated bitmap as JPEG at quality 100 and keeps the bytes in
			// imageBytes until the post succeeds.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			imageBytes = bos.toByteArray();
			if (AppUtils.isOnline(getActivity())) {
				AppUtils.logWebAction("Camera", "Camera");
				RequestParams params = new RequestParams();
				ByteArrayInputStream bs;

				// A stored Member_id picks the member form, which adds loginType, loginId and
				// videoId; otherwise the page name goes in NavigationName. Both forms send the
				// fixed text [Image], empty order, phone and name fields, and the device id.
				if (prefs.getString("Member_id", null) != null) {

					String id = prefs.getString("Member_id", "000000");
					params.put("loginType", "FB");
					params.put("OrderCurrency", "HKD");
					params.put("videoId", App.navigationList.getName(talkId));
					params.put("MessageEditText", "[Image]");
					params.put("OrderEditText", "");
					params.put("OrderAmountEditText", "");
					params.put("PhoneEditText", "");
					params.put("NameEditText", "");
					params.put("uuid", AppUtils.getAndroidId(getActivity()));
					params.put("loginId", id);
					bs = new ByteArrayInputStream(imageBytes);

				} else {
					params.put("OrderCurrency", "HKD");
					params.put("NavigationName", App.navigationList.getName(talkId));
					params.put("MessageEditText", "[Image]");
					params.put("OrderEditText", "");
					params.put("OrderAmountEditText", "");
					params.put("PhoneEditText", "");
					params.put("NameEditText", "");
					params.put("uuid", AppUtils.getAndroidId(getActivity()));
					bs = new ByteArrayInputStream(imageBytes);
				}

				// The photo stream is added under the key image with the file name inbound.jpg.
				params.put("image", bs, "inbound.jpg");
				// The :app_id placeholder is replaced with App.appId before the post.
				String url = App.apiUrl + "?action=addChat&appId=:app_id";

				url = url.replace(":app_id", App.appId);
				HttpClient client = new HttpClient();
				// onStart shows a loading dialog, and onSuccess and onFailure cancel it and show
				// the translated result toast; only success clears imageBytes and reloads the
				// history.
				client.post(url, params, new ResponseHandler() {

					public LoadingDialog dialog;

					@Override
					public void onStart() {
						// The dialog is created here, so onSuccess and onFailure rely on onStart
						// having run first.
						dialog = new LoadingDialog(getActivity(), "talkdialog", App.theme);
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
                                  byte[] content) {
						Toast.makeText(getActivity(), App.labels.translate(AppUtils.getLanguage(prefs), "@cs_toast_success"),
								Toast.LENGTH_LONG).show();
						imageBytes = null;
						if (dialog.isShowing()) {
							dialog.cancel();
						}

						if(chatList.getAdapter() != null && App.chatAdapter != null) {
							historyTask = new ChatHistoryTask(getActivity(),AppUtils.getAndroidId(getActivity()), App.talkName, null, TalkViewDialog.this);
							historyTask.execute();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] content, Throwable error) {

						Toast.makeText(getActivity(), App.labels.translate(AppUtils.getLanguage(prefs), "@cs_toast_fail"),
                                Toast.LENGTH_LONG).show();
						if (dialog.isShowing()) {
							dialog.cancel();
						}
					}

					@Override
					public void onRetry(int retryNo) {
					}

				});

			} else {
				AppUtils.showNoNetworkDialog(getActivity());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

        prefs = getActivity().getSharedPreferences(getString(StringRes.KEY),
                Context.MODE_PRIVATE);

        getDialog().getWindow().requestFeature(1);

        View view = inflater.inflate(LayoutIds.talk_list_dialog, container, false);

        // Clearing these two flags lets the dialog window take focus and show the soft keyboard
        // for messageInput.
        getDialog().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Anchors the dialog at the bottom of the screen; its size is set later in onResume.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(StyleIds.DialogAnimation);
        getDialog().setCanceledOnTouchOutside(true);


        titleText = (TextView) view.findViewById(ViewIds.title);

        chatList = (RecyclerView) view.findViewById(ViewIds.RecycleList);
        messageInput = (EditText) view.findViewById(ViewIds.EditText);
        photoButton = (ImageButton) view.findViewById(ViewIds.feedImage);
        sendButton = (FButton) view.findViewById(ViewIds.submitButton);
        recordButton = (ImageButton) view.findViewById(ViewIds.recordImage);
        progressText = (TextView) view.findViewById(ViewIds.talkProgressBar);
        menuLayout = (LinearLayout) view.findViewById(ViewIds.menu_title);

        // Storage permission is requested as soon as the view is built, before any photo is taken.
        AppUtils.requestStoragePermissions(getActivity());

        String appId = AppUtils.getAppIdFromContext(getActivity());

		switch (appId){
			case "com.example.store.client":

				break;
		}

        // hide for all
        recordButton.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        return view;
	}

	public final void switchRecording(boolean rec) {
		// true starts a recording and false stops it; callers pass isRecording before flipping it.
		if(rec) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A recorder that is still set means a recording is running, so it is stopped, released
		// and its timer cancelled; a pending history fetch is cancelled too.
		if (recorder != null) {
			stopRecording();
		}
		if (historyTask != null) {
			historyTask.cancel(true);
			historyTask = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		// Cancelling, for example with a touch outside, only hides the window; the fragment is not
		// removed here.
		if (getDialog().isShowing()) {
			getDialog().hide();
		}

	}
	@Override
	public void onResume() {
		super.onResume();

		// Opening the chat resets the notification counters and cancels shown notifications when
		// either counter is non-zero.
		if(MyFirebaseMessagingService.notificationId != 0 || NotificationReceiver.notificationCount != 0) {
			Context context = getActivity().getApplicationContext();
			MyFirebaseMessagingService.resetNotificationCounters(context);
			MyFirebaseMessagingService.cancelAllNotifications(getActivity());
		}

		if(App.chatAdapter != null) {
			App.setTalkDialogListener(this);
		}
		// layoutManager is only set together with the adapter in onActivityCreated, so
		// getAdapter() is non-null here; the list jumps to its last item unless that item is
		// already the last visible one.
		if(layoutManager != null) {
			if (layoutManager.findLastVisibleItemPosition() != chatList.getAdapter().getItemCount() - 1) {
				chatList.scrollToPosition(chatList.getAdapter().getItemCount() - 1);
			}
		}



		AppUtils.logWebAction("TalkViewDialog", "onResume");
        android.view.WindowManager.LayoutParams params = getDialog().getWindow()
                .getAttributes();

        // The window size comes from stored screen sizes, 99 percent of the width and 70 percent
        // of the height; e.g. the defaults 720 and 1280 give 712 by 896 after the int cast drops
        // the fraction.
        params.width = (int) (prefs.getInt("screenWidth", 720) * 0.99);
        params.height = (int) (prefs.getInt("screenHeight", 1280) * 0.7);

        getDialog().getWindow().setAttributes(params);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void startRecordTimer() {
		// Runs first after 1 ms and then every 1000 ms on the Timer thread; the work is posted to
		// the UI thread because it touches progressText and the recorder.
		recordTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						try {
							// seconds reaches 60 on the 61st tick: minutes becomes 1, seconds 0,
							// the recorder is stopped and the timer cancelled, and the text reads
							// 1:00 / 1:00. Earlier ticks pad one-digit seconds, e.g. 0:05 / 1:00.
							if(seconds == 60) {
								minutes++;
								seconds = 0;
								recorder.stop();
								recordTimer.cancel();
							}

							if(seconds < 10) {
								progressText.setText(minutes + ":0" + seconds + " / 1:00");
							} else {
								progressText.setText(minutes + ":" + seconds + " / 1:00");
							}
							seconds++;
						} catch (Exception e) {

						}
					}
				});

			}
		}, 1, 1000);
	}

	public final void startRecording() {
		// A new Timer is needed each time, because a cancelled Timer cannot schedule again.
		recordTimer = new Timer();

		if (player != null && player.isPlaying()) {
			player.stop();
			player.reset();
		}

		// A recorder left from an earlier run is stopped and reset before it is replaced.
		if(recorder != null) {
			recorder.stop();
			recorder.reset();
		}

		recorder = new MediaRecorder();
		// MediaRecorder needs this order: audio source, then output format, then output file and
		// encoder settings, then prepare and start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setOutputFile(audioPath);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// AAC at 96 kbps and 44.1 kHz in an MPEG-4 container, capped at maxDuration.
		recorder.setAudioEncodingBitRate(96000);
		recorder.setAudioSamplingRate(44100);
		recorder.setMaxDuration(maxDuration);
		try {
			recorder.prepare();
		} catch (IOException e) {
		}

		// Recording mode hides the photo button and text input and shows the timer text;
		// stopRecording reverses this.
		progressText.setVisibility(View.VISIBLE);
		photoButton.setVisibility(View.GONE);
		messageInput.setVisibility(View.GONE);
		messageInput.setText("");
		minutes = 0;
		seconds = 0;
		startRecordTimer();
		try {
			recordButton.setImageResource(android.R.drawable.ic_delete);
			recorder.start();

		} catch (Exception e) {
			e.printStackTrace();
			// If start throws, stopRecording restores the idle UI and releases the recorder.
			stopRecording();
		}
	}

	public final void stopRecording() {
		try {
			recordButton.setImageResource(DrawableIds.recording);
			// stop can throw, for example when too little was recorded; the exception is printed
			// and release still runs.
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (recorder != null) {
			recorder.release();
		}

		recorder = null;
		// recordTimer must have been created by startRecording before this runs.
		recordTimer.cancel();

		progressText.setVisibility(View.GONE);
		photoButton.setVisibility(View.VISIBLE);
		messageInput.setVisibility(View.VISIBLE);

	}
}
