/*
 * An ImageView tile that takes one of two forms, fixed when it is built. One form is an add tile
 * with a centred plus icon. The other is a cropped photo, shown once an Album is set and its image
 * is fetched through the shared image loader.
 */
package com.ixsatro.dashen.view;

import android.content.Context;
import android.widget.ImageView;

import com.ixsatro.common.model.Album;
import com.ixsatro.common.utils.ImageUtils;

/**
 * A tile of the anchor's photo album: either one photo, or (isUser) the owner's "add a photo" tile.
 */
public class PlayerPhotoView extends ImageView {
    private final boolean mIsUser;
    private Album mAlbum;

    public PlayerPhotoView(Context context, boolean isUser) {
        super(context);
        mIsUser = isUser;
        // The add icon stays at its own size in the middle, while photos fill the tile and are
        // cropped at the edges.
        if (isUser) {
            setScaleType(ScaleType.CENTER);
            setImageResource(android.R.drawable.ic_input_add);
        } else {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    public boolean ismIsUser() {
        return mIsUser;
    }

    public Album getmAlbum() {
        return mAlbum;
    }

    /**
     * album must not be null, because its image URL is read at once and loaded straight into this
     * view.
     */
    public void setmAlbum(Album album) {
        mAlbum = album;
        ImageUtils.getImageLoader().displayImage(album.getImage_url(), this);
    }
}
