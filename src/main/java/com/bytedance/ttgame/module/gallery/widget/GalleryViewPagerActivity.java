/*
 * showImage clears the view and loads uris.get(index). onCreate calls it once, and each accepted
 * fling calls it again after moving index, so index is the only state the listeners share. The
 * long-press dialog receives the current uri as text, and its save action hands that text to
 * ImageUtils.saveImage.
 */
package com.bytedance.ttgame.module.gallery.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixigua.touchtileimageview.TouchTileImageView;

import java.util.ArrayList;

import app.main.ImageLongPressDialog;
import app.main.ImageUtils;

/** Full-screen viewer of the "data" uris from "index"; a fling pages, a long press offers saving. */
public class GalleryViewPagerActivity extends Activity {
    private ArrayList<Uri> uris;
    private int index;
    private TouchTileImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a non-empty data list with index inside it, because showImage
        // reads uris.get(index) at once.
        uris = getIntent().getParcelableArrayListExtra("data");
        index = getIntent().getIntExtra("index", 0);
        imageView = new TouchTileImageView(this);
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A negative velocityX moves forward and any other moves back: at index 2 of 5 a
                // fling goes to 3 or 1, and a fling past either end is ignored.
                int next = index + (velocityX < 0 ? 1 : -1);
                if (next >= 0 && next < uris.size()) {
                    index = next;
                    showImage();
                }
                return true;
            }
        });
        imageView.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the view's own touch handling and
            // its long click still run.
            return false;
        });
        imageView.setOnLongClickListener(v -> {
            ImageLongPressDialog.show(this, uris.get(index).toString(), new ImageLongPressDialog.ActionListener() {
                @Override
                public void onSave(String url) {
                    ImageUtils.saveImage(GalleryViewPagerActivity.this, url, true, null);
                }

                @Override
                public void onOtherAction(String url) {
                }
            });
            return true;
        });
        setContentView(imageView);
        showImage();
    }

    private void showImage() {
        imageView.setImageDrawable(null);
        ImageUtils.loadImageFile(this, uris.get(index), imageView);
    }
}
