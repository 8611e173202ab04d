package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;

/** Sends a recorded voice message (voice.mp3) to the talk page at navPos, as TextSendTask sends text. */
public class AudioUploadTask extends TextSendTask {
    public final byte[] audio;

    public AudioUploadTask(Activity activity, ChatRefreshListener listener, SharedPreferences prefs, byte[] audio, int navPos, String memberId) {
        // "[Audio]" is sent as the message text together with the file.
        super(activity, listener, prefs, "[Audio]", navPos, memberId);
        this.audio = audio;
    }

    @Override
    public RequestParams params() {
        RequestParams params = super.params();
        // Makes a new stream on every call, and each stream reads the bytes from the start.
        params.put("audio", new ByteArrayInputStream(audio), "voice.mp3");
        return params;
    }
}
