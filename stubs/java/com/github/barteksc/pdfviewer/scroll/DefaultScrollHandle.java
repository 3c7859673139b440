// Stand-in for AndroidPdfViewer: the page scroll handle; the plain PDF view shows the page number itself.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
