/*
 * Opens a PDF bundled in the app's assets in a vertically scrolling viewer, taking the asset name
 * and toolbar title from the intent extras pdf and title. Page-change callbacks update the stored
 * page and the toolbar text. When loading completes, the document's bookmark tree is written to
 * the log. A progress spinner is hidden by a fixed timer.
 */
package uk.co.norsanor.masjideghosia;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class KhairatPdfReaderActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {
    PDFView pdfView;
    /**
     * Zero-based page index, used as the starting page and updated on each page change.
     */
    Integer pageNumber = 0;
    String pdfFileName;
    final String TAG = "KhairatPdfReaderActivity";
	/**
	 * Replaced in onCreate by the pdf extra, which is null when that extra is absent.
	 */
	String pdfFile = "01_Starting.pdf";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khairat_pdf_reader);
        String title = getIntent().getStringExtra("title");
		pdfFile = getIntent().getStringExtra("pdf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        pdfView = (PDFView)findViewById(R.id.pdfView);
        displayFromAsset(pdfFile);

        final ProgressBar progressBar = findViewById(R.id.progress);

        final Runnable r = new Runnable() {
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        };
        Handler h = new Handler();
        // The spinner is hidden two seconds after onCreate, whether or not the PDF has finished
        // loading.
        int delay = 2000; //milliseconds
        h.postDelayed(r, delay);
    }

    private void displayFromAsset(String assetFileName) {
        pdfFileName = assetFileName;

        // Loads from the pdfFile field; the argument is only kept in pdfFileName for the toolbar
        // text.
        pdfView.fromAsset(pdfFile)
                .defaultPage(pageNumber)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // Replaces the title from the intent with the file name and a one-based page count. For
        // example, page 0 of 12 in 02_Monday.pdf shows "02_Monday.pdf 1 / 12".
        getSupportActionBar().setTitle(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();

        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Walks the bookmarks depth first and adds one dash per level, so a top-level entry is logged
     * with "-" and its children with "--".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
