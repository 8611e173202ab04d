package unnamed;

/** The app's layout resources that the code uses. */
public final class LayoutIds {
    public static final int history_inbound_image_row = R.layout.history_inbound_image_row;
    public static final int history_inbound_text_row = R.layout.history_inbound_text_row;
    public static final int history_inbound_voice_row = R.layout.history_inbound_voice_row;
    public static final int history_outbound_image_row = R.layout.history_outbound_image_row;
    public static final int history_outbound_text_row = R.layout.history_outbound_text_row;
    public static final int history_outbound_voice_row = R.layout.history_outbound_voice_row;
    public static final int imagedialog = R.layout.imagedialog;
    public static final int list_view = R.layout.list_view;
    public static final int menu_title = R.layout.menu_title;
    public static final int reformabit_fragment_talk = R.layout.reformabit_fragment_talk;
    public static final int splashscreen = R.layout.splashscreen;
    public static final int talk_list = R.layout.talk_list;
    public static final int talk_list_dialog = R.layout.talk_list_dialog;
}
