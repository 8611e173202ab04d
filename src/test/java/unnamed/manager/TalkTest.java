package unnamed.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dralevan.SecondStage.MainActivity;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppRun;
import unnamed.StringRes;
import unnamed.TalkFragment;

/** The talk page of a drawer app, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {
    public AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    public TalkFragment openTalk() throws Exception {
        app.start();
        MainActivity main = app.openDemo(0);
        main.drawer.setSelection(4, true);
        app.idle(2500);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TalkFragment) {
                return (TalkFragment) fragment;
            }
        }
        throw new AssertionError("no talk page");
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
        assertEquals("uuid:" + AppRun.DEVICE_ID, message.getString("chatter"));
        assertEquals("@nav_talk", message.getString("videoKey"));
        assertEquals("", talk.pmessageInput.getText().toString());
        assertTrue(AppRun.text(talk.getView()), AppRun.text(talk.getView()).contains("Is the terrace open?"));
    }

    @Test
    public void voiceRecordedUntilSendIsUploadedAsAudio() throws Exception {
        TalkFragment talk = openTalk();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        talk.precordButton.performClick();
        byte[] voice = {0x49, 0x44, 0x33, 4, 0, 0, 1, 2, 3};
        Files.write(Paths.get(TalkFragment.audioFilePath), voice);
        talk.psubmitButton.performClick();
        app.idle(2500);
        assertEquals(1, app.server.chats.size());
        String audio = app.server.chats.get(0).getString("audioUrl");
        assertArrayEquals(voice, app.server.uploads.get(audio.substring(audio.lastIndexOf('/') + 1)));
    }

    @Test
    public void messageIsNotSentWhenEmptyOrTheServerIsDown() throws Exception {
        TalkFragment talk = openTalk();
        talk.psubmitButton.performClick();
        app.idle(1000);
        assertEquals(0, app.server.chats.size());
        assertEquals("Please type a message", ShadowToast.getTextOfLatestToast());

        app.server.stop();
        talk.pmessageInput.setText("Anyone there?");
        talk.psubmitButton.performClick();
        app.idle(2500);
        assertEquals("Not sent, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Anyone there?", talk.pmessageInput.getText().toString());
    }

    @Test
    public void pushMessageIsNotifiedAndCountedUnlessNotificationsAreOff() throws Exception {
        MyFirebaseMessagingService.notificationId = 0;
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("m1", new RemoteMessage.Notification("Harbour Cafe", "We replied"), new HashMap<String, String>()));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("We replied", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
        assertEquals(1, MyFirebaseMessagingService.notificationId);

        service.getSharedPreferences(service.getString(StringRes.KEY), Context.MODE_PRIVATE).edit().putBoolean("notification", false).commit();
        service.onMessageReceived(new RemoteMessage("m2", new RemoteMessage.Notification("Harbour Cafe", "Again"), new HashMap<String, String>()));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
