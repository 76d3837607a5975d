// Stand-in for the outside zoomable image view: shows the decoded image, without zoom or tiles.
package com.ixigua.touchtileimageview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.main.ImageSource;

import java.io.IOException;
import java.io.InputStream;

public class TouchTileImageView extends ImageView {

    public TouchTileImageView(Context context) {
        super(context);
    }

    public void setImageFile(ImageSource source) {
        try (InputStream in = source.getInputStream()) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException ignored) {
        } finally {
            source.release();
        }
    }
}
