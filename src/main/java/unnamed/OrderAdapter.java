/*
 * RecyclerView adapter that shows each entry of an OrderList as a card with an image, order
 * number, dates, plan name and class counts. onCreateViewHolder inflates the card layout, and the
 * holder looks up its subviews once. onBindViewHolder fills those subviews for a position and
 * starts an image load into a target stored as the image view's tag. It also makes a card click
 * open an OrderDetailFragment through the hosting activity. getItemCount and every bind read the
 * list the adapter was given.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbetix.como.library.App;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder>{

    /**
     * Holds the card's subviews, looked up once per inflated card so that each bind only sets
     * values.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public ImageView serviceImage;
        public TextView orderNumberText;
        public TextView buyDateText;
        public TextView detailText;

        public TextView servicePlanNameText;
        public TextView dueDateText;

        public TextView totalClassText;
        public TextView usedClassText;

        public OrderViewHolder(View orderView) {
            super(orderView);
            cardView = (CardView) orderView.findViewById(ViewIds.card_view);
            serviceImage = (ImageView) orderView.findViewById(ViewIds.service_image);
            orderNumberText = (TextView) orderView.findViewById(ViewIds.order_number);
            buyDateText = (TextView) orderView.findViewById(ViewIds.buy_date);
            detailText = (TextView) orderView.findViewById(ViewIds.detail);
            servicePlanNameText = (TextView) orderView.findViewById(ViewIds.serive_plan_name);
            dueDateText = (TextView) orderView.findViewById(ViewIds.due_date);
            totalClassText = (TextView) orderView.findViewById(ViewIds.total_class);
            usedClassText = (TextView) orderView.findViewById(ViewIds.used_class);
        }
    }

    public OrderList orderList;
    public ThemeConfig config;
    public Activity activity;

    public OrderAdapter(OrderList orderList, ThemeConfig config, Activity activity){
        this.orderList = orderList;
        this.config = config;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder orderViewHolder, final int position) {
        // A new target is built on every bind and captures this holder; that is why the target
        // left in the tag by the previous bind is cancelled before this one is used.
        ImageTarget target = new ImageTarget() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Shows the loading drawable while the request runs; the placeholder passed in is
                // not used.
                orderViewHolder.serviceImage.setImageResource(DrawableIds.loading);
            }

            // A failed load changes nothing on the view.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
                ObjectAnimator anim = null;
                // Both branches end with a 600 ms fade-in from transparent. Only loads from
                // outside memory first start the 400 ms fade-out, and the new bitmap and fade-in
                // follow right after it starts.
                if (ImageLoader.LoadedFrom.MEMORY == from) {
                    orderViewHolder.serviceImage.setImageBitmap(bitmap);
                    anim = ObjectAnimator.ofFloat(orderViewHolder.serviceImage, View.ALPHA, 0f, 1f);
                } else {
                    // Fade out the old image before fading in the newly loaded one
                    ObjectAnimator out = ObjectAnimator.ofFloat(orderViewHolder.serviceImage, View.ALPHA, 1f, 0f).setDuration(400);
                    out.start();
                    orderViewHolder.serviceImage.setImageBitmap(bitmap);
                    anim = ObjectAnimator.ofFloat(orderViewHolder.serviceImage, View.ALPHA, 0f, 1f);
                }
                anim.setDuration(600).start();
            }
        };
        // A rebound row first drops the load it started for its earlier order.
        if (orderViewHolder.serviceImage.getTag() != null) {
            App.imageLoader.picasso.cancelRequest((ImageTarget) orderViewHolder.serviceImage.getTag());
        }
        // The tag keeps this target so the next bind of the same holder can cancel it.
        orderViewHolder.serviceImage.setTag(target);
        App.imageLoader.load(orderList.get(position).getImageUrl()).prepare().into(target);

        // Each field reads orderList.get(position) again, using the position passed to this bind.
        orderViewHolder.orderNumberText.setText(orderList.get(position).getOrderNumber());
        orderViewHolder.buyDateText.setText(orderList.get(position).getBuyDate());
        orderViewHolder.servicePlanNameText.setText(orderList.get(position).getServicePlanName());
        orderViewHolder.dueDateText.setText(orderList.get(position).getDueDate());
        orderViewHolder.totalClassText.setText(orderList.get(position).getTotalClass());
        orderViewHolder.usedClassText.setText(orderList.get(position).getUsedClass());



        orderViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the activity to FragmentHost and, when it is present, shows a detail
                // fragment for the order at the position captured when the row was bound.
                FragmentHost host = (FragmentHost) activity;
                if (host != null){
                    OrderDetailFragment f = new OrderDetailFragment();
                    f.setTitle("訂單詳情");
                    f.setOrder(orderList.get(position));
                    host.showFragment(true, f, 0);
                }
            }
        });
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so that the RecyclerView, not the inflater, adds the card to the
        // parent.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.my_order_card, viewGroup, false);
        OrderViewHolder pvh = new OrderViewHolder(v);
        return pvh;
    }

}
