// Stand-in for AndroidPdfViewer: a plain PDF view that keeps the bytes, reads page count and metadata, pages by fling and draws page frames (no rendering).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class PDFView extends View {

    /** Height to width of an A4 page, used for the page frames. */
    private static final float PAGE_RATIO = 297f / 210f;

    private final Paint pagePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private byte[] bytes;
    private PdfDocument document;
    private int currentPage;
    private int spacing;
    private boolean swipeEnabled = true;
    private OnPageChangeListener pageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!swipeEnabled) {
                    return false;
                }
                showPage(currentPage + (velocityY < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /** Starts the setup of a document given as bytes; {@link Configurator#a()} loads it. */
    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    public PdfDocument.Meta getDocumentMeta() {
        return document == null ? null : document.getMeta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return document == null ? new java.util.ArrayList<PdfDocument.Bookmark>() : document.getBookmarks();
    }

    private void showPage(int page) {
        if (document == null || page < 0 || page >= document.getPageCount() || page == currentPage) {
            return;
        }
        currentPage = page;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(currentPage, document.getPageCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (document == null) {
            return;
        }
        // The page fills the width (FitPolicy.WIDTH); the next one starts below it after the spacing.
        float width = getWidth();
        float height = width * PAGE_RATIO;
        canvas.drawRect(0, 0, width, height, pagePaint);
        canvas.drawText((currentPage + 1) + " / " + document.getPageCount(), width / 2, height / 2, textPaint);
        if (currentPage + 1 < document.getPageCount()) {
            canvas.drawRect(0, height + spacing, width, 2 * height + spacing, pagePaint);
        }
    }

    public class Configurator {
        private final byte[] data;
        private int defaultPage;
        private boolean swipe = true;
        private int pageSpacing;
        private OnLoadCompleteListener loadListener;
        private OnPageChangeListener changeListener;
        private OnPageErrorListener errorListener;

        private Configurator(byte[] data) {
            this.data = data;
        }

        /** Page (from 0) shown first. */
        public Configurator a(int page) {
            defaultPage = page;
            return this;
        }

        /** Whether a fling turns the page. */
        public Configurator a(boolean enabled) {
            swipe = enabled;
            return this;
        }

        /** Space between pages in dp. */
        public Configurator b(int dp) {
            pageSpacing = dp;
            return this;
        }

        /** Accepted for the caller's chain; this plain view has nothing it switches. */
        public Configurator b(boolean enabled) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            changeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            return this;
        }

        /**
         * Loads the document and reports the page count, then the page shown. Bytes that are no PDF
         * are reported to the page error listener for the first page, as no other error listener is given.
         */
        public void a() {
            bytes = data;
            swipeEnabled = swipe;
            spacing = (int) (pageSpacing * getResources().getDisplayMetrics().density);
            pageChangeListener = changeListener;
            try {
                document = PdfDocument.read(bytes);
            } catch (java.io.IOException e) {
                document = null;
                invalidate();
                if (errorListener != null) {
                    errorListener.onPageError(defaultPage, e);
                }
                return;
            }
            int count = document.getPageCount();
            currentPage = Math.max(0, Math.min(defaultPage, count - 1));
            invalidate();
            if (loadListener != null) {
                loadListener.loadComplete(count);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(currentPage, count);
            }
        }
    }
}
