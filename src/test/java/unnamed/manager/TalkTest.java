/*
 * Exercises the chat page reached from drawer item 4 of the first demo, and the push message
 * service. Each test opens the page through openTalk, works its input, record, camera or send
 * controls, waits on the looper, and then checks the chats and uploads the rule's server recorded.
 * The history list shows rows added to server.chats before openTalk runs, so that seeding must
 * come first. MediaStoreProvider is registered under the MediaStore authority so the camera path
 * has a file to write into. The push test calls the messaging service directly and reads the
 * notification manager's shadow.
 */
package unnamed.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;


import com.dralevan.FirstStage.FirstSplashActivity;
import com.dralevan.SecondStage.MainActivity;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppRun;
import unnamed.HistoryAdapter2;
import unnamed.StringRes;
import unnamed.TalkFragment;

/** The talk page of a drawer app, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {
    /**
     * A new rule is built for each test, so the server's chats and uploads start empty unless a
     * test seeds them.
     */
    @Rule
    public final AppRun app = new AppRun();

    /**
     * start must run before openDemo. The 2500 ms idle lets the page fetch its history, and the
     * fragment is then found on the main activity.
     */
    public TalkFragment openTalk() throws Exception {
        app.start();
        MainActivity main = app.openDemo(0);
        main.drawer.setSelection(4, true);
        app.idle(2500);
        return AppRun.page(main, TalkFragment.class);
    }

    @Test
    public void typedMessageIsSentToTheTalkPageAndShownInItsHistory() throws Exception {
        TalkFragment talk = openTalk();
        talk.pmessageInput.setText("Is the terrace open?");
        talk.psubmitButton.performClick();
        app.idle(2500);
        assertEquals(1, app.server.chats.size());
        JSONObject message = app.server.chats.get(0);
        assertEquals("Is the terrace open?", message.getString("message"));
        // The chatter is the device id with a uuid: prefix, and the page key is @nav_talk, so the
        // server stores the message under this device and page.
        assertEquals("uuid:" + AppRun.DEVICE_ID, message.getString("chatter"));
        assertEquals("@nav_talk", message.getString("videoKey"));
        // A successful send clears the input and adds the text to the shown history. The assertion
        // message prints all of the view's text if the check fails.
        assertEquals("", talk.pmessageInput.getText().toString());
        assertTrue(AppRun.text(talk.getView()), AppRun.text(talk.getView()).contains("Is the terrace open?"));
    }

    @Test
    public void recordAsksForTheMicrophoneAndVoiceRecordedUntilSendIsUploadedAsAudio() throws Exception {
        TalkFragment talk = openTalk();
        // The first click only requests RECORD_AUDIO. Recording starts on the second click, after
        // the permission is granted.
        talk.precordButton.performClick();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, shadowOf(talk.getActivity()).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        talk.precordButton.performClick();
        byte[] voice = {0x49, 0x44, 0x33, 4, 0, 0, 1, 2, 3};
        // Known bytes are written to the path the fragment records to, so the upload can be
        // compared byte for byte.
        Files.write(Paths.get(TalkFragment.audioFilePath), voice);
        talk.psubmitButton.performClick();
        app.idle(2500);
        assertEquals(1, app.server.chats.size());
        String audio = app.server.chats.get(0).getString("audioUrl");
        // Uploads are keyed by the last path segment of the returned audioUrl.
        assertArrayEquals(voice, app.server.uploads.get(audio.substring(audio.lastIndexOf('/') + 1)));
    }

    /** The device's media store, as much of it as the camera path uses: a new image row and its file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The index in this list is the row id that insert hands out and query reads back.
         */
        public final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert names a cache file after the current count, so the first insert gives
            // IMG_0.jpg with id 0. The file itself is not created here.
            files.add(new File(getContext().getCacheDir(), "IMG_" + files.size() + ".jpg"));
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // Only the DATA column is returned, holding the path of the file with the URI's id. An
            // id that was never inserted throws IndexOutOfBoundsException.
            cursor.addRow(new Object[] {files.get((int) ContentUris.parseId(uri)).getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // delete and update change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void eachPictureInTheHistoryOpensOnATapOfItsOwn() throws Exception {
        // Seeds two inbound picture messages for this device and page before the page loads its
        // history.
        for (String photo : new String[] {"photo1.png", "photo2.png"}) {
            app.server.chats.add(new JSONObject().put("appId", "demoDrawer").put("chatter", "uuid:" + AppRun.DEVICE_ID).put("videoKey", "@nav_talk")
                    .put("message", "[Image]").put("direction", "inbound").put("imageUrl", app.server.fileUrl(photo)).put("time", "2026-12-01 09:00"));
        }
        TalkFragment talk = openTalk();
        app.idle(2500);
        // Positions 1 and 2 hold the two seeded pictures, and each image must carry a click
        // listener of its own.
        for (int row = 1; row <= 2; row++) {
            assertTrue(((HistoryAdapter2.InboundImageHolder) talk.recyclerView.findViewHolderForAdapterPosition(row)).image.hasOnClickListeners());
        }
    }

    @Test
    public void voiceMessagesWithoutTextAreVoiceRows() throws Exception {
        for (String direction : new String[] {"inbound", "outbound"}) {
            app.server.chats.add(new JSONObject().put("appId", "demoDrawer").put("chatter", "uuid:" + AppRun.DEVICE_ID).put("videoKey", "@nav_talk")
                    .put("direction", direction).put("audioUrl", app.server.fileUrl("voice.mp3")).put("time", "2026-12-01 09:00"));
        }
        TalkFragment talk = openTalk();
        app.idle(2500);
        // Voice messages without text get view type 2 when inbound and 5 when outbound, at
        // positions 1 and 2 in seeding order.
        assertEquals(2, talk.recyclerView.getAdapter().getItemViewType(1));
        assertEquals(5, talk.recyclerView.getAdapter().getItemViewType(2));
    }

    @Test
    public void photoTakenWithTheCameraIsUploaded() throws Exception {
        // Registers the provider under the MediaStore authority, so the fragment's insert and
        // query reach it.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The camera feature and the three permissions are set before the click, so the click
        // starts the capture intent rather than a permission request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TalkFragment talk = openTalk();
        talk.pfeedButton.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(talk.getActivity()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes a 40x30 JPEG at quality 90 into the file the provider handed out for row 0, as a
        // camera would before it returns.
        try (FileOutputStream out = new FileOutputStream(media.files.get(0))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering RESULT_OK for the capture intent, with null data, starts the upload of that
        // file.
        shadowOf(talk.getActivity()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        app.idle(2500);
        assertEquals(1, app.server.chats.size());
        assertEquals("[Image]", app.server.chats.get(0).getString("message"));
        String image = app.server.chats.get(0).getString("imageUrl");
        // The uploaded image is found by the last segment of imageUrl and must not be empty.
        assertTrue(app.server.uploads.get(image.substring(image.lastIndexOf('/') + 1)).length > 0);
    }

    @Test
    public void messageIsNotSentWhenEmptyOrTheServerIsDown() throws Exception {
        TalkFragment talk = openTalk();
        // An empty input sends nothing and shows a toast instead.
        talk.psubmitButton.performClick();
        app.idle(1000);
        assertEquals(0, app.server.chats.size());
        assertEquals("Please type a message", ShadowToast.getTextOfLatestToast());

        // With the server stopped, a send shows the failure toast and keeps the typed text in the
        // input.
        app.server.stop();
        talk.pmessageInput.setText("Anyone there?");
        talk.psubmitButton.performClick();
        app.idle(2500);
        assertEquals("Not sent, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Anyone there?", talk.pmessageInput.getText().toString());
    }

    @Test
    public void pushMessageIsNotifiedAndCountedUnlessNotificationsAreOff() throws Exception {
        // The counter is static, so it is reset to 0 before the test counts notifications.
        MyFirebaseMessagingService.notificationId = 0;
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("m1", new RemoteMessage.Notification("Harbour Cafe", "We replied"), new HashMap<String, String>()));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("We replied", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
        assertEquals(1, MyFirebaseMessagingService.notificationId);
        // A message with no notification part posts nothing, so two of the three messages produce
        // notifications.
        service.onMessageReceived(new RemoteMessage("m0", null, new HashMap<String, String>()));
        service.onMessageReceived(new RemoteMessage("m1b", new RemoteMessage.Notification("Harbour Cafe", "And more"), new HashMap<String, String>()));
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            // Each notification's content intent opens FirstSplashActivity.
            posted.contentIntent.send();
            assertEquals(FirstSplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }

        // A false notification flag in the app's preference file stops further posting. commit
        // writes it before the next message arrives.
        service.getSharedPreferences(service.getString(StringRes.KEY), Context.MODE_PRIVATE).edit().putBoolean("notification", false).commit();
        service.onMessageReceived(new RemoteMessage("m2", new RemoteMessage.Notification("Harbour Cafe", "Again"), new HashMap<String, String>()));
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }
}
