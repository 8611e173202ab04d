/*
 * Shows the album cached in App.dataManager under id as a three-column grid of square,
 * centre-cropped photos, and opens a dialog with the photo on tap. setId has to run before the
 * view is created, since onCreateView reads id. The cache is read once per onCreateView, so the
 * grid shows the album as it was at that moment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbetix.como.library.App;

/** One album's photos, loaded into App.dataManager before it opens; a tap shows a photo large. */
public class AlbumDetailPage extends BaseFragment {
    public String id;

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AlbumPhotos photos = App.dataManager.getCachedAlbum(id);
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setBackgroundColor(0xFFFFFFFF);
        grid.setClickable(true);
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        // Each cell's side is a third of the screen width in pixels, so on a 1080-pixel-wide
        // screen the cells are 360 pixels square and fill the three columns.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView photo = new ImageView(parent.getContext());
                photo.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // An anonymous subclass, since RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(photo) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                // The loading drawable is shown both while the photo loads and when loading fails.
                App.imageLoader.load(photos.get(position)).placeholder(DrawableIds.loading).error(DrawableIds.loading)
                        .into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.showImageDialog(getActivity(), photos.get(position));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
        return grid;
    }
}
