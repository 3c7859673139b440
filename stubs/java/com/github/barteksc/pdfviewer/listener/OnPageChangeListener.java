// Stand-in for AndroidPdfViewer: told the page (from 0) shown and the page count.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
