/*
 * Shows a dialog that lists the apps of a DemoList, each row labelled with whether this device
 * takes that app's admin messages. newInstance packs the list and an API URL into the arguments,
 * and onCreateDialog unpacks the list and builds a hint above a list view. A row tap subscribes to
 * or unsubscribes from the app's admin topic through Firebase Messaging. It then stores the new
 * state under "Admin_Messages_" plus the app id in the preferences named by StringRes.KEY and
 * redraws the rows from those preferences.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dralevan.FirstStage.ManagerActivity;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The manager's message settings: for each app of the list, whether this device receives its
 * customers' messages: a tap subscribes it to the app's admin topic or unsubscribes it, and the
 * manager's preferences keep the switch.
 */
public class TalkDialogFragment extends DialogFragment {
    public DemoList demoList;
    public ArrayAdapter<String> rows;

    public static TalkDialogFragment newInstance(DemoList demoList, String apiUrl) {
        TalkDialogFragment fragment = new TalkDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("DemoListObject", demoList);
        args.putString("apiUrl", apiUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        demoList = getArguments().getParcelable("DemoListObject");
        // Chinese labels are chosen only when the locale string contains "zh" and not "en". For
        // example, zh_CN picks them, while en_US and fr_FR do not.
        boolean zh = !Locale.getDefault().toString().contains("en") && Locale.getDefault().toString().contains("zh");
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(getActivity());
        // This converts 16 dp to pixels; at density 2.0 it gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        hint.setPadding(padding, padding, padding, 0);
        hint.setText(zh ? ManagerActivity.messageHintZh : ManagerActivity.messageHint);
        content.addView(hint);
        ListView list = new ListView(getActivity());
        rows = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(rows);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String appId = demoList.getAppId(position);
                // The stored preference, not the actual subscription, decides the new state: the
                // tap flips whatever was last saved.
                boolean on = !isOn(appId);
                if (on) {
                    MyFirebaseMessagingService.subscribeToAdminTopic(appId);
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(MyFirebaseMessagingService.adminTopic(appId));
                }
                // commit saves the new state before showRows reads it back to build the labels.
                prefs().edit().putBoolean("Admin_Messages_" + appId, on).commit();
                showRows();
            }
        });
        content.addView(list);
        // Fills the adapter once before the dialog first shows.
        showRows();
        return new AlertDialog.Builder(getActivity())
                .setTitle(zh ? ManagerActivity.adminTitleZh : ManagerActivity.adminTitle)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void showRows() {
        boolean zh = !Locale.getDefault().toString().contains("en") && Locale.getDefault().toString().contains("zh");
        // Rebuilds every row from scratch, so row positions equal DemoList indices, which the
        // click handler uses to map a position to an app id.
        rows.clear();
        for (int i = 0; i < demoList.size(); i++) {
            boolean on = isOn(demoList.getAppId(i));
            rows.add(demoList.getName(i) + " " + (on ? (zh ? ManagerActivity.statusOnLabelZh : ManagerActivity.statusOnLabel)
                    : (zh ? ManagerActivity.statusOffLabelZh : ManagerActivity.statusOffLabel)));
        }
    }

    public SharedPreferences prefs() {
        // The file name comes from the KEY string resource, so the switches are shared with any
        // reader of that preferences file.
        return getActivity().getSharedPreferences(getString(StringRes.KEY), Context.MODE_PRIVATE);
    }

    /** Whether this device is switched to receive the app's messages, as kept in the manager's preferences. */
    public boolean isOn(String appId) {
        return prefs().getBoolean("Admin_Messages_" + appId, false);
    }

    /** Closes the dialog when its activity goes. */
    public void release() {
        // Does nothing when there is no dialog or it is already hidden.
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }
}
