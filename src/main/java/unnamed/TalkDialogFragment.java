package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralevan.FirstStage.ManagerActivity;
import com.dralevan.utility.firebase.MyFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The manager's message settings: for each app of the list, whether this device receives its
 * customers' messages, which is its subscription to the app's admin topic. A tap switches it.
 */
public class TalkDialogFragment extends BaseDialogFragment {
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
        boolean zh = !Locale.getDefault().toString().contains("en") && Locale.getDefault().toString().contains("zh");
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(getActivity());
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
                String topic = MyFirebaseMessagingService.adminTopic(demoList.getAppId(position));
                if (FirebaseMessaging.getInstance().topics.contains(topic)) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                } else {
                    MyFirebaseMessagingService.subscribeToAdminTopic(demoList.getAppId(position));
                }
                showRows();
            }
        });
        content.addView(list);
        showRows();
        return new AlertDialog.Builder(getActivity())
                .setTitle(zh ? ManagerActivity.adminTitleZh : ManagerActivity.adminTitle)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void showRows() {
        boolean zh = !Locale.getDefault().toString().contains("en") && Locale.getDefault().toString().contains("zh");
        rows.clear();
        for (int i = 0; i < demoList.size(); i++) {
            boolean on = FirebaseMessaging.getInstance().topics.contains(MyFirebaseMessagingService.adminTopic(demoList.getAppId(i)));
            rows.add(demoList.getName(i) + " " + (on ? (zh ? ManagerActivity.statusOnLabelZh : ManagerActivity.statusOnLabel)
                    : (zh ? ManagerActivity.statusOffLabelZh : ManagerActivity.statusOffLabel)));
        }
    }

    /** Closes the dialog when its activity goes. */
    public void release() {
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }
}
