package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.FirstStage.ManagerActivity;
import com.dralevan.FirstStage.SecondSplashActivity;

import java.util.Locale;

/** The manager's rows: each app with the mode it opens in; a tap opens it through its splash. */
public class DemoListAdapter extends RecyclerView.Adapter<DemoListAdapter.AppHolder> {
    public final DemoList demoList;
    public final ManagerActivity activity;
    public final String apiUrl;

    public DemoListAdapter(DemoList demoList, ManagerActivity activity, String apiUrl) {
        this.demoList = demoList;
        this.activity = activity;
        this.apiUrl = apiUrl;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, final int position) {
        holder.name.setText(demoList.getName(position));
        holder.mode.setText(modeLabel(demoList.getApp(position).getDemo()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SecondSplashActivity.class);
                intent.putExtra("DemoListObject", demoList);
                intent.putExtra("apiUrl", apiUrl);
                intent.putExtra("AppIndex", position);
                activity.startActivity(intent);
            }
        });
    }

    /** The label of the mode an app opens in, in Chinese only for a Chinese, non-English locale. */
    public static String modeLabel(String demo) {
        boolean zh = !Locale.getDefault().toString().contains("en") && Locale.getDefault().toString().contains("zh");
        switch (demo) {
            case "admin":
                return zh ? ManagerActivity.adminModeLabelZh : ManagerActivity.adminModeLabel;
            case "demo":
                return zh ? ManagerActivity.previewModeLabelZh : ManagerActivity.previewModeLabel;
            default:
                return zh ? ManagerActivity.cleanModeLabelZh : ManagerActivity.cleanModeLabel;
        }
    }

    @Override
    public int getItemCount() {
        return demoList.size();
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        public final TextView name, mode;

        public AppHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(android.R.id.text1);
            mode = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
