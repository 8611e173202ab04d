package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.como.library.App;

/** A web page shown over the current page, under a header in the app's colours with its title. */
public class FragmentPage extends BaseFragment {
    public WebView webView;
    public TextView header;

    public static FragmentPage newInstance(String url, int headerFontColor, int headerColor) {
        FragmentPage page = new FragmentPage();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("headerFontColor", headerFontColor);
        args.putInt("headerColor", headerColor);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);
        header = new TextView(inflater.getContext());
        header.setBackgroundColor(args.getInt("headerColor"));
        header.setTextColor(args.getInt("headerFontColor"));
        header.setTypeface(App.typeface);
        header.setPadding(padding, padding, padding, padding);
        header.setText(args.getString("url"));
        root.addView(header);
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (view.getTitle() != null && !view.getTitle().isEmpty()) {
                    header.setText(view.getTitle());
                }
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        webView.loadUrl(args.getString("url"));
        return root;
    }
}
