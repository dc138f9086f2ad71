/*
 * Stand-in for chatkit (a chat UI library that can't be had here): loads an avatar into its view.
 */
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
