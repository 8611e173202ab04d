package unnamed;

import uk.co.senab.photoview.PhotoViewAttacher;

/** PhotoView's tap callbacks. */
public final class PhotoViewHelper {

    /** A tap on the photo, or beside it. */
    public interface PhotoTapListener extends PhotoViewAttacher.OnPhotoTapListener {
        /**
         * Called for a tap beside the photo instead of on it.
         */
        void onOutsidePhotoTap();
    }
}
