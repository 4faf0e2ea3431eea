/*
 * An empty popup subclass whose protected constructor passes a null context and zeros.
 */
package com.zensaren.movies.view.dialog;

import razerdp.basepopup.BasePopupWindow;

public class MoviesCommentInputDialog extends BasePopupWindow {

    protected MoviesCommentInputDialog() {
        super((android.content.Context) null, 0, 0);
    }
}
