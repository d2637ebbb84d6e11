package com.ds.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ds.ui.MediaItem;
import com.ds.ui.Section;
import com.ds.ui.Template;
import com.ds.util.AppPaths;

import app.multiscreen.LoopSchedule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatchParserTest {

    /** A page with two areas (image and video; web page), a marquee text, rich text and widgets. */
    static final String PAGE = "<Page StartTime=\"0\" EndTime=\"20\" ScreenType=\"1\" Resolution=\"1920*1080\""
            + " Thumbnail=\"thumb.jpg\" Duration=\"20\" name=\"Menu\">"
            + "<MarqueeText TextContent=\"Hello\" Font=\"sans\" Location=\"0,1000\" FontSize=\"40\" Alpha=\"1\""
            + " TextColor=\"#FFFFFF\" Speed=\"3\" BgColor=\"#000000\"/>"
            + "<RichText TextContent=\"&lt;b&gt;Today&lt;/b&gt;\" Location=\"100,100\" Height=\"50\" Width=\"300\"/>"
            + "<PlayArea Location=\"0,0\" Width=\"960\" Height=\"540\" Layer=\"1\">"
            + "<Advertisement><Id>img1</Id><ContentType>1</ContentType><Duration>5</Duration>"
            + "<File>media/a.jpg</File><Url>%1$s/bridge-resource/a.jpg</Url></Advertisement>"
            + "<Advertisement><Id>vid1</Id><ContentType>2</ContentType><Duration>8</Duration>"
            + "<File>media/v.mp4</File><Url>%1$s/bridge-resource/v.mp4</Url></Advertisement>"
            + "</PlayArea>"
            + "<PlayArea Location=\"960,0\" Width=\"960\" Height=\"540\" Layer=\"2\">"
            + "<Advertisement><Id>web1</Id><ContentType>9</ContentType><Duration>30</Duration>"
            + "<Content>%1$s/page.html</Content></Advertisement>"
            + "</PlayArea>"
            + "<Widget><Date Location=\"0,0\" Width=\"200\" Height=\"50\" Style=\"1\"/>"
            + "<Time Location=\"200,0\" Width=\"150\" Height=\"60\" Style=\"2\"/></Widget>"
            + "</Page>";

    static String batchXml(String type, String schedule, String page) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<Batch PublicDateTime=\"2000-01-01 00:00:00\" EndDateTime=\"2099-01-01 00:00:00\""
                + " type=\"" + type + "\" size=\"1000\" AllowTakeDown=\"true\">" + schedule + page + "</Batch>";
    }

    static void writeXml(String batchNo, String xml) throws Exception {
        File dir = new File(AppPaths.advertisementsPath + batchNo);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "advertisements.xml"))) {
            out.write(xml.getBytes("UTF-8"));
        }
    }

    @After
    public void tearDown() {
        PlayPlanManager.batches.clear();
        new File(AppPaths.advertisementsPath + "a.jpg").delete();
        new File(AppPaths.advertisementsPath + "v.mp4").delete();
    }

    @Test
    public void parsesPagesAreasItemsTextAndWidgets() throws Exception {
        writeXml("B1", batchXml("loop", "", String.format(PAGE, "http://127.0.0.1:1")));

        AdBatch batch = BatchParser.loadBatch("B1");

        assertTrue(batch.getProgress().isParsed());
        assertEquals("B1", batch.getAdId());
        assertTrue(batch.getCallback() instanceof LoopSchedule);
        assertTrue(PlayPlanManager.batches.get("B1") == batch);
        Template page = batch.getItems().get(0);
        assertEquals("Menu", page.getName());
        assertEquals(20, page.getDuration());
        assertEquals("Hello", page.getTextStyles().get(0).getText());
        assertEquals("<b>Today</b>", page.getDecorations().get(0).getContent());
        assertEquals(new Point(200, 0), page.getGeometry().getAnchor());
        assertEquals(60, page.getGeometry().getPaddingLeft());

        List<Section> areas = page.getSections();
        assertEquals(2, areas.size());
        assertEquals(new Point(960, 0), areas.get(1).getBounds());
        assertEquals(960, areas.get(1).getCount());
        assertEquals(540, areas.get(1).getId());
        MediaItem image = areas.get(0).getItems().get(0);
        assertEquals(1, image.getType());
        assertEquals(5, image.getRepeatCount());
        assertEquals(AppPaths.advertisementsPath + "a.jpg", image.getLocalPhoto());
        assertEquals("media/a.jpg", image.getPhotoUrl());
        assertEquals("http://127.0.0.1:1/bridge-resource/a.jpg", image.getThumbName());
        assertEquals(2, areas.get(0).getItems().get(1).getType());
        MediaItem web = areas.get(1).getItems().get(0);
        assertEquals(9, web.getType());
        assertEquals("http://127.0.0.1:1/page.html", web.getContentJson());

        // The files of the pages are what the batch waits for.
        assertFalse(AdBatch.checkFilesExist(batch));
        new File(AppPaths.advertisementsPath + "a.jpg").createNewFile();
        new File(AppPaths.advertisementsPath + "v.mp4").createNewFile();
        assertTrue(AdBatch.checkFilesExist(batch));
    }

    @Test
    public void aMissingFileOrABadTagLeavesTheBatchUnparsedAndUnscheduled() throws Exception {
        AdBatch missing = BatchParser.loadBatch("B404");
        assertFalse(missing.getProgress().isParsed());
        assertNull(missing.getCallback());

        writeXml("B2", batchXml("loop", "", String.format(PAGE, "http://127.0.0.1:1")
                .replace("</PlayArea><PlayArea", "</Page><PlayArea")));
        AdBatch broken = BatchParser.loadBatch("B2");
        assertFalse(broken.getProgress().isParsed());
        assertNull(broken.getCallback());
        assertFalse(AdBatch.checkFilesExist(broken));

        writeXml("B3", batchXml("loop", "", "<Page><PlayArea Location=\"0,0\" Width=\"1\" Height=\"1\" Layer=\"1\">"
                + "<Advertisement><ContentType>image</ContentType></Advertisement></PlayArea></Page>"));
        assertFalse(BatchParser.loadBatch("B3").getProgress().isParsed());
    }
}
