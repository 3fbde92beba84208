// Stand-in for cocos2d-x's Cocos2dxGLSurfaceView (the engine's renderer, not rebuilt): a plain
// GLSurfaceView with nothing to render.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
