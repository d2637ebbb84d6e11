/*
 * Reads a batch's advertisements.xml with a pull parser and fills the AdBatch kept in
 * PlayPlanManager.batches with pages, play areas, widgets, text elements and media items.
 * loadBatch walks the events, holds the open Page, PlayArea, Widget and Advertisement in local
 * variables, and attaches each one to its parent when its end tag arrives. At the Batch tag,
 * parseSchedule reads the nested schedule element from the same parser and returns a schedule.
 * That schedule is attached only if the whole document parsed. Sizes and positions are scaled by
 * the current Template and, at a ±90 degree orientation, swapped and rotated; errors are logged
 * rather than thrown.
 */
package com.ds.batch;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.ds.ui.Element;
import com.ds.ui.Geometry;
import com.ds.ui.MediaItem;
import com.ds.ui.Section;
import com.ds.ui.Template;
import com.ds.ui.TextStyle;
import com.ds.util.AppConfig;
import com.ds.util.AppPaths;
import com.ds.util.Logger;
import com.ds.util.Utils2;

import app.multiscreen.LoopSchedule;
import app.multiscreen.PairList;
import app.multiscreen.ScheduleItem;
import app.multiscreen.TimeWindowSchedule;
import app.multiscreen.WeeklySchedule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 批次文件解析类
 *
 */
public class BatchParser {

    /**
     * 实例化 XmlPullParser 对象
     *
     * @param instream FileInputStream
     * @return XmlPullParser
     */
    public static XmlPullParser createPullParser(FileInputStream instream) {
        // Stays null if any step fails, so the caller gets null instead of an exception. loadBatch
        // then fails on getEventType, and its outer catch marks the parse as failed.
        XmlPullParser xmlParser = null;
        try {
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            // Namespace processing is switched on before newPullParser, because the factory
            // setting only affects parsers created after it.
            pullFactory.setNamespaceAware(true);
            xmlParser = pullFactory.newPullParser();
            // The input is read as UTF-8. The stream remains the caller's to close, and loadBatch
            // closes it in its finally block.
            xmlParser.setInput(instream, "UTF-8");
        } catch (Exception e) {
            Log.e("BatchParser","occure exception when instance XmlPullParser - " + e.getMessage());
        }
        return xmlParser;
    }

    /**
     * 将星期几字符串转换为整数（1-7），无法识别时返回 -1
     */
    private static int weekdayToInt(String day) {
        // Maps lower-case English day names to 1 for Sunday through 7 for Saturday, the same
        // numbering as java.util.Calendar's day constants. Matching is case-sensitive, so "Monday"
        // yields -1, and a null day would make the string switch throw NullPointerException.
        switch (day) {
            case "sunday": return 1;
            case "monday": return 2;
            case "tuesday": return 3;
            case "wednesday": return 4;
            case "thursday": return 5;
            case "friday": return 6;
            case "saturday": return 7;
            default: return -1;
        }
    }

    /**
     * advertisements.xml 文件路径
     *
     * @param batchNo 批次编号
     * @return 文件路径
     */
    public static String advertisementsPath(String batchNo) {
        // The base directory and batchNo are joined with no separator added, so batch "42" gives
        // AppPaths.advertisementsPath + "42/advertisements.xml".
        return AppPaths.advertisementsPath + batchNo + "/advertisements.xml";
    }

    // 屏幕旋转 ±90 度时换算坐标
    private static void rotatePoint(Point p, int height, int width) {
        // The point is changed in place, and callers pass a height and width already scaled by the
        // template. Any orientation whose absolute value is not 90, such as 0 or 180, leaves the
        // point as parsed.
        boolean mIsHorizontal = Math.abs(AppConfig.screenOrientation) == 90;
        if (!mIsHorizontal) {
            return;
        }

        // On a negative quarter turn, the new x is the old y, and the new y is measured back from
        // the bottom using the area's width. Example: screenHeight 1080, point (100, 200) and
        // width 300 give y = 1080 - 100 - 300 = 680, so the point becomes (200, 680).
        if (AppConfig.screenOrientation < 0) {
            int tempY = AppConfig.screenHeight - p.x - width;
            p.x = p.y;
            p.y = tempY;
        } else if (AppConfig.screenOrientation > 0) {
            // On a positive quarter turn, the new y is the old x, and the new x is measured back
            // from the right edge using the area's height. Example: screenWidth 1920, point (100,
            // 200) and height 400 give x = 1920 - 200 - 400 = 1320, so the point becomes (1320,
            // 100).
            int tempX = AppConfig.screenWidth - p.y - height;
            p.y = p.x;
            p.x = tempX;
        }
    }

    /**
     * 解析批次内容
     *
     * @param batchNo 批次编号
     * @return 批次内容
     */
    public static synchronized AdBatch loadBatch(String batchNo) {
        // When this is true, every PlayArea and widget stores its scaled width where it would
        // otherwise store its height, and the reverse, matching the axis swap in rotatePoint.
        boolean mIsHorizontal = Math.abs(AppConfig.screenOrientation) == 90;

        // Set by a missing file or any caught error. It stops the schedule from being attached and
        // makes the final check log the batch as invalid.
        boolean parseExp = false;

        String path = BatchParser.advertisementsPath(batchNo);
        Utils2.logDebug("BatchParser", "path = " + path);
        AdBatch currentAdBatch = new AdBatch();
        // One AdBatch object per batch number is reused across reloads, so anyone already holding
        // it from the map sees the newly parsed content. A new object is stored only the first
        // time a batch number is seen.
        if (PlayPlanManager.batches.containsKey(batchNo)) {
            currentAdBatch = PlayPlanManager.batches.get(batchNo);
        } else {
            PlayPlanManager.batches.put(batchNo, currentAdBatch);
        }
        // reset runs before parsing so that content from an earlier load of the same batch does
        // not mix with this one.
        currentAdBatch.reset();

        if (!TextUtils.isEmpty(path)) {
            File xmlFile = new File(path);
            // A missing file skips parsing entirely and leads straight to the invalid-batch log at
            // the end.
            if (xmlFile.exists()) {
                //1.实例化一个文件输入流
                FileInputStream inStream = null;
                try {
                    inStream = new FileInputStream(xmlFile);
                    //2.实例化一个XmlPullParse
                    XmlPullParser pullParser = BatchParser.createPullParser(inStream);
                    //3.开始解析XML
                    int event = pullParser.getEventType();//触发第一个事件

                    // Each local holds the element that is currently open: it is set at a start
                    // tag and cleared at the matching end tag. The code therefore relies on Page
                    // containing PlayArea and Widget, and on PlayArea containing Advertisement.
                    ScheduleItem currentSchedule = null;
                    Template currentTemplate = null;
                    Section currentSection = null;
                    Geometry currentWidget = null;
                    MediaItem currentAd = null;
                    while (event != XmlPullParser.END_DOCUMENT) {
                        // The try covers one event at a time. Its catches use break, which leaves
                        // the while loop rather than the switch, so any exception ends the parse
                        // with parseExp set.
                        try {
                            switch (event) {
                                case XmlPullParser.START_TAG:
                                    String tagName = pullParser.getName();
                                    if (TextUtils.equals(tagName, "Batch")) {
                                        // A Batch tag with no attributes is skipped, which leaves
                                        // the batch id empty, so the batch is later logged as
                                        // invalid.
                                        if (pullParser.getAttributeCount() > 0) {
                                            currentAdBatch.setAdId(batchNo);//批次编号
                                            currentAdBatch.setName(pullParser.getAttributeValue("", "PublicDateTime"));//生效时间
                                            currentAdBatch.setName(pullParser.getAttributeValue("", "PublicDateTime"));//生效时间
                                            currentAdBatch.setAutoDownload(pullParser.getAttributeValue("", "AllowTakeDown"));// 是否允许撤销
                                            currentAdBatch.setThumbUrl(pullParser.getAttributeValue("", "EndDateTime"));//失效时间
                                            currentAdBatch.setTag(pullParser.getAttributeValue("", "type"));//批次类型
                                            currentAdBatch.setTotalSize(pullParser.getAttributeValue("", "size"));//批次大小
                                            String musicPath = pullParser.getAttributeValue("", "musicPath");
                                            if (!TextUtils.isEmpty(musicPath)) {
                                                // The batch-level musicPath goes into the batch's
                                                // file list, just like the text of a Bgm tag below.
                                                currentAdBatch.addFile(musicPath);
                                            }
                                            try {
                                                // parseSchedule moves this same parser through the
                                                // nested schedule element, so the main loop resumes
                                                // wherever it stopped. A schedule failure is only
                                                // logged and leaves currentSchedule null, while the
                                                // rest of the document is still parsed.
                                                currentSchedule = parseSchedule(pullParser, batchNo);
                                            } catch (Exception e) {
                                                Logger.logScheduleFailure("parse schedule failed:" + e);
                                            }
                                        }
                                    } else if (tagName.equals("Bgm")) {
                                        //添加背景音乐播放
                                        currentAdBatch.addFile(pullParser.nextText());
                                    } else if (tagName.equals("Page")) {
                                        // A new Page replaces any unfinished one; the template is
                                        // added to the batch only when the Page end tag arrives.
                                        currentTemplate = new Template();
                                        currentTemplate.setStartTime(pullParser.getAttributeValue("", "StartTime"));//页面开始播放时间
                                        currentTemplate.setEndTime(pullParser.getAttributeValue("", "EndTime"));//页面结束播放时间
                                        currentTemplate.setScreenType(pullParser.getAttributeValue("", "ScreenType"));//屏幕类型
                                        currentTemplate.setDesignSize(pullParser.getAttributeValue("", "Resolution"));//屏幕分辨率
                                        currentTemplate.setThumbnail(pullParser.getAttributeValue("", "Thumbnail"));
                                        currentTemplate.setDuration(pullParser.getAttributeValue("", "Duration"));//播放时长
                                        currentTemplate.setName(pullParser.getAttributeValue("", "name"));
                                    } else if (tagName.equals("MarqueeText") && currentTemplate != null) {
                                        TextStyle textStyle = new TextStyle();
                                        textStyle.setText(pullParser.getAttributeValue("", "TextContent"));// 文字内容
                                        textStyle.setFontFamily(pullParser.getAttributeValue("", "Font"));// 文字字体
                                        // Location is converted by the current template, which is
                                        // why MarqueeText is ignored when no Page is open.
                                        textStyle.setOffset(currentTemplate.parseScaledPoint(pullParser.getAttributeValue("", "Location")));// 位置坐标x,y
                                        textStyle.setFontSize(pullParser.getAttributeValue("", "FontSize"));// 文字大小
                                        textStyle.setAlpha(pullParser.getAttributeValue("", "Alpha"));// 文字透明度
                                        textStyle.setTextColor(pullParser.getAttributeValue("", "TextColor"));// 文字颜色
                                        textStyle.setSpeed(pullParser.getAttributeValue("", "Speed"));// 文字移动的速度
                                        textStyle.setBackgroundColor(pullParser.getAttributeValue("", "BgColor"));// 背景颜色
                                        // The list is created on first use, so a page with no
                                        // marquee text keeps a null list.
                                        List<TextStyle> textStyles = currentTemplate.getTextStyles();
                                        if (textStyles == null) {
                                            textStyles = new ArrayList<TextStyle>();
                                            currentTemplate.setTextStyles(textStyles);
                                        }
                                        textStyles.add(textStyle);
                                    } else if (tagName.equals("RichText") && currentTemplate != null) {
                                        // A RichText tag becomes an Element. Its text, scaled
                                        // location, scaled height and scaled width go into
                                        // setContent, setSize, setType and setZIndex, in that
                                        // order.
                                        Element element = new Element();
                                        element.setContent(pullParser.getAttributeValue("", "TextContent"));
                                        element.setSize(currentTemplate.parseScaledPoint(pullParser.getAttributeValue("", "Location")));// 位置坐标x,y
                                        element.setType(currentTemplate.scaleY(pullParser.getAttributeValue("", "Height")));// 元素高度
                                        element.setZIndex(currentTemplate.scaleX(pullParser.getAttributeValue("", "Width")));// 元素宽度
                                        List<Element> elements = currentTemplate.getDecorations();
                                        if (elements == null) {
                                            elements = new ArrayList<Element>();
                                            currentTemplate.setDecorations(elements);
                                        }
                                        elements.add(element);
                                    } else if (tagName.equals("PlayArea") && currentTemplate != null) {
                                        // A PlayArea with no attributes creates no section and
                                        // leaves currentSection as it was, normally null after the
                                        // previous PlayArea or Page closed. Its Advertisement
                                        // children are then dropped at their end tags.
                                        if (pullParser.getAttributeCount() > 0) {
                                            currentSection = new Section();
                                            String sectionHeightStr = pullParser.getAttributeValue("", "Height");
                                            String sectionWidthStr = pullParser.getAttributeValue("", "Width");

                                            String sectionLocationStr = pullParser.getAttributeValue("", "Location");

                                            // Height is scaled on the y axis and width on the x
                                            // axis, before any swap for orientation.
                                            int sectionHeight = currentTemplate.scaleY(sectionHeightStr);
                                            int sectionWidth = currentTemplate.scaleX(sectionWidthStr);

                                            // In a quarter-turned layout the scaled width goes
                                            // through setId and the height through setCount;
                                            // otherwise the reverse. For example, an area scaled
                                            // to 400 high and 300 wide gives setId(300) and
                                            // setCount(400) when horizontal.
                                            currentSection.setId(mIsHorizontal ? sectionWidth : sectionHeight);// 区域高度
                                            currentSection.setCount(mIsHorizontal ? sectionHeight : sectionWidth);// 区域宽度

                                            Point sectionLocation = currentTemplate.parseScaledPoint(sectionLocationStr);
                                            // rotatePoint receives the unswapped height and width,
                                            // because it places the area using the original axes.
                                            rotatePoint(sectionLocation, sectionHeight, sectionWidth);

                                            currentSection.setBounds(sectionLocation);// 位置坐标x,y

                                            String layer = pullParser.getAttributeValue("", "Layer");
                                            currentSection.setOrder(layer);// 区域渲染层级

                                            // The key is built from the raw attribute strings, not
                                            // the scaled values. Location "10,20", Width "300",
                                            // Height "400" and Layer "2" give "[10,20-300,400-2]",
                                            // so two areas with the same raw attributes share a
                                            // key.
                                            String sectionID = "[" + sectionLocationStr + "-" + sectionWidthStr + "," + sectionHeightStr + "-" + layer + "]";
                                            currentSection.setKey(sectionID);// 区域ID(String形式)
                                        }
                                    } else if (tagName.equals("Widget")) {
                                        // A Widget opens a holder that its Date, Time and Weather
                                        // children fill. Each child is handled only while both a
                                        // widget and a page are open.
                                        currentWidget = new Geometry();
                                    } else if (tagName.equals("Date") && currentWidget != null && currentTemplate != null) {
                                        String sectionHeightStr = pullParser.getAttributeValue("", "Height");
                                        String sectionWidthStr = pullParser.getAttributeValue("", "Width");
                                        String sectionLocationStr = pullParser.getAttributeValue("", "Location");
                                        int sectionHeight = currentTemplate.scaleY(sectionHeightStr);
                                        int sectionWidth = currentTemplate.scaleX(sectionWidthStr);

                                        // This is the same swap as for PlayArea: when horizontal,
                                        // the scaled width takes the height slot.
                                        int currentSectionHeight = mIsHorizontal ? sectionWidth : sectionHeight;
                                        int currentSectionWidth = mIsHorizontal ? sectionHeight : sectionWidth;

                                        Point sectionLocation = currentTemplate.parseScaledPoint(sectionLocationStr);
                                        rotatePoint(sectionLocation, sectionHeight, sectionWidth);

                                        // Date writes its location, its two sizes and its style
                                        // through setOrigin, setLeft, setTop and setRight.
                                        currentWidget.setOrigin(sectionLocation);
                                        currentWidget.setLeft(currentSectionHeight);
                                        currentWidget.setTop(currentSectionWidth);
                                        String dateStyle = pullParser.getAttributeValue("", "Style");
                                        currentWidget.setRight(dateStyle);
                                    } else if (tagName.equals("Time") && currentWidget != null && currentTemplate != null) {
                                        String sectionHeightStr = pullParser.getAttributeValue("", "Height");
                                        String sectionWidthStr = pullParser.getAttributeValue("", "Width");
                                        String sectionLocationStr = pullParser.getAttributeValue("", "Location");
                                        int sectionHeight = currentTemplate.scaleY(sectionHeightStr);
                                        int sectionWidth = currentTemplate.scaleX(sectionWidthStr);

                                        int currentSectionHeight = mIsHorizontal ? sectionWidth : sectionHeight;
                                        int currentSectionWidth = mIsHorizontal ? sectionHeight : sectionWidth;

                                        Point sectionLocation = currentTemplate.parseScaledPoint(sectionLocationStr);
                                        rotatePoint(sectionLocation, sectionHeight, sectionWidth);

                                        // Time writes through setAnchor, setPaddingLeft, setBottom
                                        // and setPaddingRight, so it does not overwrite the Date
                                        // values on the same widget.
                                        currentWidget.setAnchor(sectionLocation);
                                        currentWidget.setPaddingLeft(currentSectionHeight);
                                        currentWidget.setBottom(currentSectionWidth);
                                        String timeStyle = pullParser.getAttributeValue("", "Style");
                                        currentWidget.setPaddingRight(timeStyle);
                                    } else if (tagName.equals("Weather") && currentWidget != null && currentTemplate != null) {
                                        String sectionHeightStr = pullParser.getAttributeValue("", "Height");
                                        String sectionWidthStr = pullParser.getAttributeValue("", "Width");
                                        String sectionLocationStr = pullParser.getAttributeValue("", "Location");
                                        int sectionHeight = currentTemplate.scaleY(sectionHeightStr);
                                        int sectionWidth = currentTemplate.scaleX(sectionWidthStr);

                                        int currentSectionHeight = mIsHorizontal ? sectionWidth : sectionHeight;
                                        int currentSectionWidth = mIsHorizontal ? sectionHeight : sectionWidth;
                                        Point sectionLocation = currentTemplate.parseScaledPoint(sectionLocationStr);
                                        rotatePoint(sectionLocation, sectionHeight, sectionWidth);
                                        // Weather writes through setPivot, setRadius, setRotation
                                        // and setAlpha, separate from the Date and Time slots.
                                        currentWidget.setPivot(sectionLocation);
                                        currentWidget.setRadius(currentSectionHeight);
                                        currentWidget.setRotation(currentSectionWidth);
                                        String weatherStyle = pullParser.getAttributeValue("", "Style");
                                        currentWidget.setAlpha(weatherStyle);
                                    } else if (tagName.equals("Advertisement")) {
                                        // An Advertisement opens a media item, and the block below
                                        // fills it from child tags until its end tag.
                                        currentAd = new MediaItem();
                                    }
                                    // This block runs after the chain above for every start tag
                                    // except Advertisement itself, so child tags are matched here
                                    // only while an item is open.
                                    if (currentAd != null && !TextUtils.equals("Advertisement", tagName)) {
                                        if (tagName.equals("Id")) {
                                            String itemId = pullParser.nextText();
                                            currentAd.setTitle(itemId);
                                        }
                                        if (tagName.equals("Product")) {
                                            String product = pullParser.nextText();
                                            currentAd.setDescription(product);
                                        }
                                        if (tagName.equals("ContentType")) {
                                            String resourceTypeStr = pullParser.nextText();
                                            // ContentType must be an integer; text that is not a
                                            // number throws NumberFormatException, which the
                                            // per-event catch turns into a failed parse. The
                                            // enclosing section is passed along with the type.
                                            currentAd.setType(Integer.valueOf(resourceTypeStr), currentSection);
                                        }
                                        if (tagName.equals("Duration")) {
                                            String duration = pullParser.nextText();
                                            currentAd.setRepeatCount(duration);
                                        }
                                        if (tagName.equals("Show")) {
                                            String showValue = pullParser.nextText();
                                            // Only the exact text "1" counts as shown; anything
                                            // else, including empty text, gives false.
                                            currentAd.setDefault("1".equals(showValue));
                                        }
                                        if (tagName.equals("SlideAnim")) {
                                            String slideAnim = pullParser.nextText();
                                            currentAd.setIndex(slideAnim);
                                        }
                                        if (tagName.equals("Script")) {
                                            String scriptPath = pullParser.nextText();
                                            currentAd.setTag(scriptPath);
                                        }
                                        if (tagName.equals("musicPath")) {
                                            String musicPath = pullParser.nextText();
                                            if (!TextUtils.isEmpty(musicPath)) {
                                                currentAd.setSubtitle(musicPath);
                                                // The name is the part after the last slash.
                                                // "media/a/song.mp3" gives "song.mp3" and a local
                                                // path of AppPaths.advertisementsPath + "song.mp3";
                                                // with no slash, lastIndexOf returns -1 and the
                                                // whole string is used.
                                                String musicName = musicPath.substring(musicPath.lastIndexOf("/") + 1);
                                                String musicLocalPath = AppPaths.advertisementsPath + musicName;
                                                currentAd.setRemark(musicName);
                                                currentAd.setLabel(musicLocalPath);
                                            }
                                        }

                                        if (tagName.equals("File")) {
                                            String photoUrl = pullParser.nextText();
                                            // The first non-empty File wins. Later File tags in
                                            // the same advertisement are ignored once a photo URL
                                            // has been set.
                                            if (!TextUtils.isEmpty(photoUrl) && TextUtils.isEmpty(currentAd.getPhotoUrl())) {
                                                currentAd.setPhotoUrl(photoUrl);
                                            }
                                        }

                                        if (tagName.equals("Url")) {
                                            String fileUrl = pullParser.nextText();
                                            if (!TextUtils.isEmpty(fileUrl)) {
                                                // The same non-empty URL is stored twice, through
                                                // setThumbName and setExtra. An empty Url leaves
                                                // both unchanged.
                                                currentAd.setThumbName(fileUrl);// 网络地址
                                                currentAd.setExtra(fileUrl);
                                            }
                                        }

                                        if (tagName.equals("Content")) {//文本内容
                                            String content = pullParser.nextText();
                                            currentAd.setContentJson(content);
                                        }
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    // A closing Page appends the template to the batch items and
                                    // clears the open template, section and ad. Any stray children
                                    // after it are ignored until the next Page opens.
                                    if (pullParser.getName().equals("Page")) {
                                        if (currentTemplate != null && currentAdBatch != null) {
                                            List<Template> templates = currentAdBatch.getItems();
                                            if (templates == null) {
                                                templates = new ArrayList<Template>();
                                                currentAdBatch.setItems(templates);
                                            }
                                            templates.add(currentTemplate);
                                        }
                                        currentTemplate = null;
                                        currentSection = null;
                                        currentAd = null;
                                    }

                                    // The section joins the page only when both exist; the ad and
                                    // the section are cleared either way.
                                    if (pullParser.getName().equals("PlayArea")) {
                                        if (currentAdBatch != null && currentSection != null && currentTemplate != null) {
                                            List<Section> sections = currentTemplate.getSections();
                                            if (sections == null) {
                                                sections = new ArrayList<Section>();
                                                currentTemplate.setSections(sections);
                                            }
                                            sections.add(currentSection);
                                        }
                                        currentAd = null;
                                        currentSection = null;
                                    }
                                    // The widget becomes the page's geometry. It is cleared only
                                    // inside this branch, so a Widget closed while no Page is open
                                    // stays in currentWidget.
                                    if (pullParser.getName().equals("Widget")) {
                                        if (currentTemplate != null && currentAdBatch != null) {
                                            currentTemplate.setGeometry(currentWidget);
                                            currentWidget = null;
                                        }
                                    }
                                    // An ad is kept only if a section is open, so ads outside any
                                    // PlayArea are discarded here.
                                    if (pullParser.getName().equals("Advertisement")) {
                                        if (currentSection != null && currentAd != null) {
                                            List<MediaItem> currentVideos = currentSection.getItems();
                                            if (currentVideos == null) {
                                                currentVideos = new ArrayList<MediaItem>();
                                                currentSection.setItems(currentVideos);
                                            }
                                            currentVideos.add(currentAd);
                                        }
                                        currentAd = null;
                                    }
                                    break;
                            }
                            //4.进入下一个事件触发
                            event = pullParser.next();
                        } catch (FileNotFoundException e) {
                            Utils2.logWarn("BatchParser", "this newBatch " + path + " does not exist!!!");
                            parseExp = true;
                            break;
                        } catch (XmlPullParserException e) {
                            Utils2.logError("BatchParser", "this newBatch " + path + " parse exception!!!", e);
                            parseExp = true;
                            break;
                        } catch (IOException e) {
                            Utils2.logWarn("BatchParser", "this newBatch " + path + " parse IO exception!!!");
                            parseExp = true;
                            break;
                        } catch (Exception e) {
                            Utils2.logError("BatchParser", "this newBatch " + path + " parse exception!!!", e);
                            parseExp = true;
                            break;
                        }
                    }
                    // 文档解析完成后才设置排期
                    if (!parseExp) {
                        // If no Batch tag with attributes was seen, or parseSchedule failed,
                        // currentSchedule is still null, and null is what gets passed.
                        currentAdBatch.setCallback(currentSchedule);
                    }
                } catch (FileNotFoundException e) {
                    // The outer catches cover opening the stream and a null parser returned by
                    // createPullParser.
                    Utils2.logWarn("BatchParser", "this newBatch " + path + " does not exist!!!");
                    parseExp = true;
                } catch (Exception e) {
                    Utils2.logError("BatchParser", "this newBatch " + path + " parse exception!!!", e);
                    parseExp = true;
                } finally {
                    // The stream is closed whether or not parsing succeeded; a failure to close is
                    // only printed.
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                parseExp = true;
                Utils2.logWarn("BatchParser", "this newBatch " + path + " does not exist!!!");
            }
        }
        // 解析失败或批次内容无效时记录日志，否则标记为已解析、待下载
        if (currentAdBatch == null || parseExp || TextUtils.isEmpty(currentAdBatch.getAdId()) || currentAdBatch.isBatchEmpty()) {
            // The id is set only at a Batch tag with attributes, so an empty id means no such tag
            // was found. An invalid batch stays in PlayPlanManager.batches and is still returned.
            Logger.logInvalidBatch("The advertisements.xml in the " + batchNo + " Batch is invail");
        } else {
            currentAdBatch.getProgress().markWaitDownload();
        }
        // Always returns the map's object, even for an invalid batch, so callers must check its
        // state rather than test for null.
        return currentAdBatch;
    }

    /**
     * 解析 schedule
     *
     * @param parser  当前位于 Batch 标签的解析器
     * @param batchNo 批次编号
     * @return 排期
     * @throws Exception 解析失败
     */
    private static ScheduleItem parseSchedule(XmlPullParser parser, String batchNo) throws Exception {
        // All attributes are read first, because the walk through the nested tags below moves the
        // parser off the Batch tag.
        String type = parser.getAttributeValue(null, "type");
        Date publicTime = Utils2.parseDate(parser.getAttributeValue(null, "PublicDateTime"), "yyyy-MM-dd HH:mm:ss");
        Date endTime = Utils2.parseDate(parser.getAttributeValue(null, "EndDateTime"), "yyyy-MM-dd HH:mm:ss");
        String hotThreshold = parser.getAttributeValue(null, "HotThreshold");
        String coldThreshold = parser.getAttributeValue(null, "ColdThreshold");
        String weatherCondition = parser.getAttributeValue(null, "WeatherCondition");
        String monopoly = parser.getAttributeValue(null, "monopoly");
        String alone = parser.getAttributeValue(null, "alone");
        String publishTime = parser.getAttributeValue(null, "publishTimestamp");
        ScheduleItem schedule = null;

        // If the type attribute is missing, the string switch throws NullPointerException, which
        // loadBatch catches and logs as a schedule failure.
        switch (type) {
            case "weekly":
            // multiScreen is parsed exactly like weekly, and its schedule is also labelled
            // "weekly".
            case "multiScreen":
                schedule = new WeeklySchedule("weekly", batchNo, monopoly, alone, publishTime);
                // The first child of Batch must be a schedule element, or require throws. nextTag
                // also throws if non-whitespace text sits between tags.
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, "schedule");

                // Each child of schedule is treated as a day element, and the loop ends when
                // nextTag reaches the schedule end tag. An unknown day name still adds a slot,
                // with weekday -1.
                while (parser.nextTag() != XmlPullParser.END_TAG && !parser.getName().equals("schedule")) {
                    String day = parser.getName(); // 如 monday
                    int weekday = weekdayToInt(day);
                    WeeklySchedule.WeeklySlot slot = new WeeklySchedule.WeeklySlot(weekday);

                    // The inner walk stops at the day's own end tag, because parseTimeSlot
                    // consumes each time element up to its own end tag.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("time")) {
                            parseTimeSlot(parser, slot);
                        }
                    }
                    ((WeeklySchedule)schedule).addSlot(slot);
                }
                break;

            case "customization":
                schedule = new TimeWindowSchedule("customization", batchNo, monopoly, alone, publishTime);
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, "schedule");

                while (parser.nextTag() != XmlPullParser.END_TAG && !parser.getName().equals("schedule")) {
                    TimeWindowSchedule.TimeWindow window = new TimeWindowSchedule.TimeWindow();

                    // Window dates use yyyy-MM-dd with no time of day. The stored end is the day
                    // after the given end date, via Utils2.addDay.
                    Date startDate = Utils2.parseDate(parser.getAttributeValue(null, "start"), "yyyy-MM-dd");
                    Date endDate = Utils2.parseDate(parser.getAttributeValue(null, "end"), "yyyy-MM-dd");
                    window.setRange(startDate, Utils2.addDay(endDate));

                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("time")) {
                            parseTimeSlot(parser, window);
                        }
                    }
                    ((TimeWindowSchedule)schedule).addTimeWindow(window);
                }
                break;

            default:
                // Any other type builds a LoopSchedule without reading children. The parser is
                // left on the Batch tag, so loadBatch carries on straight into the page content.
                schedule = new LoopSchedule("loop", batchNo, monopoly, alone, publishTime);
                break;
        }
        // The publication and end times and the weather-related thresholds are applied to every
        // schedule type.
        schedule.setTimeRange(publicTime, endTime);
        schedule.setMeta(hotThreshold, coldThreshold, weatherCondition);
        return schedule;
    }

    /**
     * Both WeeklySlot and TimeWindow are passed to this method, so each one can be used as a
     * PairList of start and end strings.
     */
    private static void parseTimeSlot(XmlPullParser parser, PairList slot)
            throws IOException, XmlPullParserException {

        // Must be called with the parser on a time start tag. It leaves the parser on the matching
        // end tag so the caller's next call moves on.
        parser.require(XmlPullParser.START_TAG, null, "time");

        String start = parser.getAttributeValue(null, "start");
        String end = parser.getAttributeValue(null, "end");

        // Start and end are kept as raw strings, and are null when the attribute is absent.
        slot.addPair(Pair.create(start, end));

        // A time element must be empty or hold only whitespace. Any child element or text makes
        // nextTag or require throw, which aborts the whole schedule parse.
        parser.nextTag(); // 到 </time>
        parser.require(XmlPullParser.END_TAG, null, "time");
    }
}
