/*
 * Lists the shop's products. onCreateView creates an empty RecyclerView and starts ProductTask,
 * which fetches the getProduct endpoint off the main thread. The task parses the data array into a
 * ProductModel and then sets a ProductAdapter on the list. Each row shows the first image, the
 * name and the price for the product's type. A tap starts PaymentActivity for a result. When that
 * payment returns ResultCodes.PAYMENT_RESULT, the parent fragment is asked to refresh, if it
 * listens for refreshes.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralevan.view.product.PaymentActivity;
import com.zenbetix.como.library.App;

import java.math.BigDecimal;

/**
 * The shop: the app's products (getProduct), each with its picture, name and price; a tap opens
 * its checkout. A payment that goes through refreshes the page this one is part of.
 */
public class ProductFragment extends BaseFragment {
    public static final int DEFAULT_MODE = 0;
    public static final int PAYMENT_REQUEST = 41;

    public int mode = DEFAULT_MODE, versionCode;
    public String userName, userToken, category;
    public RecyclerView list;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(inflater.getContext());
        list.setBackgroundColor(0xFFFFFFFF);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // A new fetch starts each time the view is created, so coming back to the fragment reloads
        // the list.
        new ProductTask().execute();
        return list;
    }

    public Uri.Builder productUrl() {
        // Appends action=getProduct, then appId, then category only when it is not null.
        Uri.Builder url = Uri.parse(App.apiUrl).buildUpon().appendQueryParameter("action", "getProduct")
                .appendQueryParameter("appId", App.appId);
        if (category != null) {
            url.appendQueryParameter("category", category);
        }
        return url;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three conditions must hold. A different result code, or a parent that is not a
        // refresh listener, leaves the list as it is.
        if (requestCode == PAYMENT_REQUEST && resultCode == ResultCodes.PAYMENT_RESULT
                && getParentFragment() instanceof SwipeRefreshLayout.OnRefreshListener) {
            ((SwipeRefreshLayout.OnRefreshListener) getParentFragment()).onRefresh();
        }
    }

    public class ProductTask extends AsyncTask<Void, Void, ProductModel> {
        @Override
        public ProductModel doInBackground(Void... voids) {
            try {
                // Any failure, whether network, a missing data key or parsing, is logged and
                // yields null instead of an exception.
                return new ProductModel(JsonFetcher.fetch(productUrl().build().toString()).getJSONArray("data"));
            } catch (Exception e) {
                AppUtils.logWebAction("getProduct", String.valueOf(e));
                return null;
            }
        }

        @Override
        public void onPostExecute(ProductModel products) {
            // isAdded skips the update when the fragment was detached during loading. A null
            // result leaves the list empty.
            if (products != null && isAdded()) {
                list.setAdapter(new ProductAdapter(products));
            }
        }
    }

    public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ProductModel products;

        public ProductAdapter(ProductModel products) {
            this.products = products;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // onBindViewHolder casts child 0 to ImageView and child 1 to TextView, so the row from
            // pictureRow must keep that layout.
            return new RecyclerView.ViewHolder(pictureRow(parent.getContext(), 64)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so that the click listener below can capture it.
            final ProductModel.Item product = products.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            if (!product.getImageUrls().isEmpty()) {
                // Only the first image is loaded, and DrawableIds.loading serves as both the
                // placeholder and the error image.
                App.imageLoader.load(product.getImageUrls().get(0)).placeholder(DrawableIds.loading)
                        .error(DrawableIds.loading).into((ImageView) row.getChildAt(0));
            }
            // TYPE_FIXED shows priceType1; any other type shows priceType2. For type 2 with
            // priceType2 12.5 and currency EUR, the text is "EUR " followed by formatDecimal of
            // 12.5.
            double price = product.getType() == ProductModel.Item.TYPE_FIXED ? product.getPriceType1() : product.getPriceType2();
            ((TextView) row.getChildAt(1)).setText(product.getName() + "\n" + product.getCurrency() + " "
                    + AppUtils.formatDecimal(BigDecimal.valueOf(price)));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    // The product goes in as a Parcelable extra, flattened by Item.writeToParcel.
                    intent.putExtra("product", product);
                    intent.putExtra("ThemeObject", App.theme);
                    intent.putExtra("LabelObject", App.labels);
                    intent.putExtra("appId", App.appId);
                    intent.putExtra("apiUrl", App.apiUrl);
                    // Starting from the fragment sends the result back to this fragment's
                    // onActivityResult with PAYMENT_REQUEST.
                    startActivityForResult(intent, PAYMENT_REQUEST);
                }
            });
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }
}
