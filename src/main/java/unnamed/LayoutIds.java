/*
 * Holds the layout resource ids the code uses, each copied from the generated R.layout field of
 * the same name. The values are assigned by the resource build and can change from one build to
 * the next, so they suit only runtime lookups such as inflating and should not be saved or sent
 * anywhere. Renaming or removing one of the layout files stops this class from compiling until its
 * line is changed too.
 */
package unnamed;

/** The app's layout resources that the code uses. */
public final class LayoutIds {
    /**
     * Every field's name matches its resource name exactly, so a layout can be found by searching
     * for the same word in both places.
     */
    public static final int activity_sample = R.layout.activity_sample;
    public static final int album_row = R.layout.album_row;
    public static final int content_frame2 = R.layout.content_frame2;
    public static final int content_frame3 = R.layout.content_frame3;
    public static final int dialog_redeem = R.layout.dialog_redeem;
    public static final int fb_login = R.layout.fb_login;
    public static final int fragment_simple_sample = R.layout.fragment_simple_sample;
    public static final int full = R.layout.full;
    public static final int fullscreen_demo = R.layout.fullscreen_demo;
    public static final int fullscreen_demo_reformabit = R.layout.fullscreen_demo_reformabit;
    /**
     * The history rows come in six layouts: inbound and outbound, each for image, text and voice
     * messages. Code that picks a row layout by direction and kind has to choose among these six.
     */
    public static final int history_inbound_image_row = R.layout.history_inbound_image_row;
    public static final int history_inbound_text_row = R.layout.history_inbound_text_row;
    public static final int history_inbound_voice_row = R.layout.history_inbound_voice_row;
    public static final int history_outbound_image_row = R.layout.history_outbound_image_row;
    public static final int history_outbound_text_row = R.layout.history_outbound_text_row;
    public static final int history_outbound_voice_row = R.layout.history_outbound_voice_row;
    public static final int hkshop_confirm_transaction = R.layout.hkshop_confirm_transaction;
    public static final int imagedialog = R.layout.imagedialog;
    public static final int list_view = R.layout.list_view;
    public static final int location_map = R.layout.location_map;
    /**
     * These names keep their resource file names unchanged, prefixes included; a new layout is
     * added as one more line following the same pattern.
     */
    public static final int m_general_my_accountinfo_view = R.layout.m_general_my_accountinfo_view;
    public static final int m_general_myinfo_view = R.layout.m_general_myinfo_view;
    public static final int m_general_recycle_with_refresh_view = R.layout.m_general_recycle_with_refresh_view;
    public static final int m_general_webview_with_login = R.layout.m_general_webview_with_login;
    public static final int m_general_webview_with_refresh_no_toolbar = R.layout.m_general_webview_with_refresh_no_toolbar;
    public static final int menu_title = R.layout.menu_title;
    public static final int my_order_card = R.layout.my_order_card;
    public static final int news_feed_item_q = R.layout.news_feed_item_q;
    public static final int news_feed_item_v = R.layout.news_feed_item_v;
    public static final int news_feed_item_vlive = R.layout.news_feed_item_vlive;
    public static final int payment = R.layout.payment;
    public static final int personal_paymentinfo = R.layout.personal_paymentinfo;
    public static final int reformabit_fragment_talk = R.layout.reformabit_fragment_talk;
    public static final int reformabit_fullscreen_demo = R.layout.reformabit_fullscreen_demo;
    public static final int reformabit_news_feed_item = R.layout.reformabit_news_feed_item;
    public static final int reformabit_news_feed_item_v = R.layout.reformabit_news_feed_item_v;
    public static final int register = R.layout.register;
    public static final int service_block_page = R.layout.service_block_page;
    public static final int splashscreen = R.layout.splashscreen;
    public static final int tab_indicator = R.layout.tab_indicator;
    public static final int talk_list = R.layout.talk_list;
    public static final int talk_list_dialog = R.layout.talk_list_dialog;
    public static final int webviewpayment = R.layout.webviewpayment;
}
