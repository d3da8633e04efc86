/*
 * A SurfaceView with no added behaviour, exposing its holder through getSurfaceHolder for the code
 * that draws the camera preview onto it.
 */
package com.calridex.cultivatemasses.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the camera preview is drawn on (see CameraInterface.doStartPreview).
 */
public class CameraSurfaceView extends SurfaceView {

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }
}
