// Stand-in for the navigation engine's INativeView: the view the engine renders its map into.
package com.elrorio.copilot;

import android.view.View;

public interface INativeView {
    void resizeBitmap(int w, int h);

    int getVisibleLeft();

    int getVisibleRight();

    int getVisibleTop();

    int getVisibleBottom();

    int getVisibleWidth();

    int getVisibleHeight();

    View getAsView();
}
