/*
 * Clicks one section button on the Khairat list screen and checks that the started intent targets
 * the PDF reader, with the file name in its "pdf" extra. It then launches the reader from that
 * same intent and checks what the reader's toolbar shows.
 */
package uk.co.norsanor.masjideghosia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KhairatTest {

    @Test
    public void sectionButtonOpensItsPdfInTheReader() {
        KhairatActivity list = Robolectric.buildActivity(KhairatActivity.class).setup().get();
        list.findViewById(R.id.tuestday).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(KhairatPdfReaderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("03_Tuesday.pdf", intent.getStringExtra("pdf"));

        // The captured intent is passed back in, so the reader gets exactly the extras the list
        // put there. "1 / 2" is the first page out of two.
        KhairatPdfReaderActivity reader = Robolectric.buildActivity(KhairatPdfReaderActivity.class, intent).setup().get();
        Toolbar toolbar = reader.findViewById(R.id.toolbar);
        // After the PDF loads, the toolbar shows its name and page in place of the extra's title.
        assertEquals("03_Tuesday.pdf 1 / 2", toolbar.getTitle().toString());
    }
}
