/*
 * Keeps loaded data in memory: the last video response, the cached course list, album photos by
 * album id and video lists by key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/** The app's in-memory cache of what its pages loaded. */
public class DataManager {
    public VideoResponse videoResponse;
    public ArrayList<MenuSection> cachedCourses;
    public final HashMap<String, AlbumPhotos> albums = new HashMap<>();
    public final HashMap<String, VideoResponse> videoLists = new HashMap<>();

    public AlbumPhotos getCachedAlbum(String albumId) {
        return albums.get(albumId);
    }

    public void cacheAlbum(String albumId, AlbumPhotos photos) {
        albums.put(albumId, photos);
    }

    public VideoResponse getCached(String key) {
        return videoLists.get(key);
    }

    /**
     * Stored under the response's own key, so a later response with the same key replaces the
     * earlier one.
     */
    public void put(VideoResponse response) {
        videoLists.put(response.key, response);
    }
}
