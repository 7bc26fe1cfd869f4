/*
 * Wraps the inherited texture rendering behind a public bypass flag, so an owner can keep this
 * filter set up while its render call draws nothing.
 */
package app.camera.filter.preview;

import android.content.Context;

import app.camera.filter.base.TextureFilter;

public class PreviewFilter extends TextureFilter {

    // When set, the inherited rendering is skipped.
    public boolean bypass = false;

    public PreviewFilter(Context context) {
        super(context);
    }

    @Override
    public void render() {
        if (bypass) {
            return;
        }
        super.render();
    }
}
