/*
 * Drives a RecyclerView of sticker category tabs, one tab per entry in iconResIds (36 in all), and
 * decides where StirckerFragment loads stickers from when a tab is tapped. For positions 2 through
 * 35, selectCategory checks whether that category's folder under stickerDir exists and holds
 * exactly the expected number of entries. If it does, the method sets the category's static ready
 * flag and passes the folder path to fragment.loadStickers. If not, it clears the flag, refills
 * the shared static thumbnailUrls list with numbered PNG thumbnail addresses and passes an empty
 * path. onBindViewHolder draws each tab's icon, a prime badge on certain tabs, and the selection
 * background for selectedIndex. stickerDir, the flags, the counts and thumbnailUrls are static, so
 * every adapter instance shares them and the latest constructor call or selection overwrites them.
 */
package com.brinelin.imageeditlibrary.editimage.adapter;

import app.editor.base.common.util.AppUtils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ids.DrawableIds;
import app.res.ids.IdIds;
import app.res.ids.LayoutIds;

import com.camera.function.main.loading.RotateLoading;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * One adapter class both renders the tabs and runs the category-selection logic; a tab's click
 * listener calls back into selectCategory on this same instance.
 */
public class StickerTypeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position of the highlighted tab; it starts on tab 0 and is written only by selectCategory,
     * for positions 0 to 35, and onBindViewHolder compares every bound position against it.
     */
    public int selectedIndex = 0;
    /**
     * Tab icons in display order; its length is the item count, so a new category needs an icon
     * here plus a matching case in selectCategory and an entry at the same index in packUrls.
     */
    public int[] iconResIds;
    /**
     * Receives every loadStickers(path, position) call and supplies the context in the
     * constructor.
     */
    public StirckerFragment fragment;
    /**
     * Static root folder for the category packs, rebuilt by each constructor call; every folder
     * check in selectCategory appends a category name to it, so an adapter must be constructed
     * before selectCategory runs.
     */
    public static String stickerDir;
    public String pendingName;

    /**
     * Resolved once in the constructor; used for the files directory, the package-name check and
     * the default shared preferences.
     */
    public Context context;

    /**
     * Each ready flag is rewritten every time its category is selected: true when the folder check
     * passes, false otherwise; until then it holds its initial false.
     */
    public static boolean emoji3dReady = false;
    public static boolean loveReady = false;
    public static boolean butterflyReady = false;
    public static boolean headgearReady = false;
    public static boolean lightReady = false;
    public static boolean universeReady = false;
    public static boolean frameReady = false;
    public static boolean mosaicReady = false;
    public static boolean bubbleReady = false;
    public static boolean fireworksReady = false;
    public static boolean christmasReady = false;
    public static boolean animalReady = false;
    public static boolean paintingReady = false;
    public static boolean halloweenReady = false;
    public static boolean travelReady = false;
    public static boolean arttextReady = false;
    public static boolean fruitReady = false;
    public static boolean textReady = false;
    public static boolean tagReady = false;
    public static boolean colorReady = false;
    public static boolean abstractReady = false;
    public static boolean arrowReady = false;
    public static boolean alienReady = false;
    public static boolean drinkReady = false;
    public static boolean weatherReady = false;
    public static boolean heartLoveReady = false;
    public static boolean diaryLoveReady = false;
    public static boolean waveReady = false;

    /**
     * These six flags have no initializer, so Java gives them false like the explicit ones above;
     * they are set only in the matching cases 30 to 35 of selectCategory.
     */
    public static boolean emojisReady, faceReady, glassReady,
            heartReady, shinesReady, starsReady;

    // 下载基础地址
    public static String baseUrl = "https://sticker-cdn.example/camera/emoji/";

    // 各分类的 ZIP 包地址
    public static String[] packUrls = {
            "null", "null",
            baseUrl + "emoji_3d.zip",
            baseUrl + "love_3d.zip",
            baseUrl + "butterfly.zip",
            baseUrl + "headgear.zip",
            baseUrl + "light.zip",
            baseUrl + "universe.zip",
            baseUrl + "frame.zip",
            baseUrl + "mosaic.zip",
            baseUrl + "bubble.zip",
            baseUrl + "fireworks.zip",
            baseUrl + "christmas.zip",
            baseUrl + "animal.zip",
            baseUrl + "painting.zip",
            baseUrl + "halloween.zip",
            baseUrl + "travel.zip",
            baseUrl + "arttext.zip",
            baseUrl + "fruit.zip",
            baseUrl + "text.zip",
            baseUrl + "tag.zip",
            baseUrl + "color.zip",
            baseUrl + "abstract.zip",
            baseUrl + "arrow.zip",
            baseUrl + "alien.zip",
            baseUrl + "drink.zip",
            baseUrl + "weather.zip",
            baseUrl + "heart_love.zip",
            baseUrl + "diary_love.zip",
            baseUrl + "wave.zip",
            baseUrl + "emojis.zip",
            baseUrl + "face.zip",
            baseUrl + "glass.zip",
            baseUrl + "heart.zip",
            baseUrl + "shines.zip",
            baseUrl + "stars.zip"
    };

    // 各分类数量
    public static int emoji3dCount = 15;
    /**
     * Each count plays two roles: the exact entry count a category folder must hold to be treated
     * as ready, and the number of thumbnail addresses generated when it is not (for example 20
     * here gives 1.png through 20.png).
     */
    public static int loveCount = 20;
    public static int butterflyCount = 25;
    public static int headgearCount = 20;
    public static int lightCount = 15;
    public static int universeCount = 12;
    public static int frameCount = 12;
    /**
     * The mosaic and butterfly counts (25) are both checked against the whole folder listing, so
     * one extra or missing file sends the category to the thumbnail path.
     */
    public static int mosaicCount = 25;
    public static int bubbleCount = 12;
    public static int fireworksCount = 12;
    public static int christmasCount = 10;
    public static int animalCount = 10;
    public static int paintingCount = 10;
    public static int halloweenCount = 10;
    public static int travelCount = 10;
    public static int arttextCount = 14;
    public static int fruitCount = 14;
    public static int textCount = 16;
    public static int tagCount = 16;
    public static int colorCount = 16;
    public static int abstractCount = 16;
    public static int arrowCount = 12;
    public static int alienCount = 16;
    public static int drinkCount = 22;
    public static int weatherCount = 16;
    public static int heartLoveCount = 14;
    public static int diaryLoveCount = 24;
    public static int waveCount = 20;
    /**
     * The largest count: selecting emojis without a complete folder fills thumbnailUrls with 83
     * addresses.
     */
    public static int emojisCount = 83;
    public static int faceCount = 32;
    /**
     * The smallest count: a glass folder must hold exactly 9 entries to be used directly.
     */
    public static int glassCount = 9;
    public static int heartCount = 39;
    public static int shinesCount = 22;
    /**
     * Because these fields are public, static and not final, any code that changes a count at
     * runtime also changes what selectCategory accepts as a complete folder.
     */
    public static int starsCount = 39;

    // 缩略图 URL 列表
    public static ArrayList<String> thumbnailUrls = new ArrayList<>();

    /**
     * Requires a fragment that returns a non-null activity or context; otherwise the getFilesDir
     * call below throws a NullPointerException.
     */
    public StickerTypeAdapter2(StirckerFragment fragment1) {
        // The index order here defines tab positions: 0 is custom, 1 is watermark and 2 to 35 are
        // the downloadable categories, matching the switch in selectCategory and the entries of
        // packUrls.
        this.iconResIds = new int[]{
                DrawableIds.ic_tab_custom,
                DrawableIds.ic_tab_watermark,
                DrawableIds.ic_tab_emoji_3d,
                DrawableIds.ic_tab_love_3d,
                DrawableIds.ic_tab_butterfly,
                DrawableIds.ic_tab_headgear,
                DrawableIds.ic_tab_light,
                DrawableIds.ic_tab_universe,
                DrawableIds.ic_tab_frame,
                DrawableIds.ic_tab_mosaic,
                DrawableIds.ic_tab_bubble,
                DrawableIds.ic_tab_fireworks,
                DrawableIds.ic_tab_christmas,
                DrawableIds.ic_tab_animal,
                DrawableIds.ic_tab_painting,
                DrawableIds.ic_tab_halloween,
                DrawableIds.ic_tab_travel,
                DrawableIds.ic_tab_arttext,
                DrawableIds.ic_tab_fruit,
                DrawableIds.ic_tab_text,
                DrawableIds.ic_tab_tag,
                DrawableIds.ic_tab_color,
                DrawableIds.ic_tab_abstract,
                DrawableIds.ic_tab_arrow,
                DrawableIds.ic_tab_alien,
                DrawableIds.ic_tab_drink,
                DrawableIds.ic_tab_weather,
                DrawableIds.ic_tab_heart_love,
                DrawableIds.ic_tab_diary_love,
                DrawableIds.ic_tab_wave,
                DrawableIds.ic_tab_emojis,
                DrawableIds.ic_tab_face,
                DrawableIds.ic_tab_glass,
                DrawableIds.ic_tab_heart,
                DrawableIds.ic_tab_shines,
                DrawableIds.ic_tab_stars
        };
        this.fragment = fragment1;
        // The hosting activity is tried first; getContext is used only when getActivity returns
        // null.
        this.context = fragment1.getActivity();
        if (this.context == null) {
            this.context = fragment1.getContext();
        }
        // Builds, for example, a path of the form filesDir/PhotoEditor/Sticker; selectCategory
        // then appends a separator and a folder name such as emoji_3d.
        stickerDir = this.context.getFilesDir()
                + File.separator + "PhotoEditor"
                + File.separator + "Sticker";
    }

    /**
     * Selects tab position and tells the fragment what to load; every branch sets selectedIndex
     * and calls notifyDataSetChanged before loadStickers, so the highlight moves before stickers
     * are requested.
     */
    public void selectCategory(int position) {
        // Set in each download case and reused to build both the local folder path and the
        // thumbnail address, so the two always name the same category.
        String folderName;
        switch (position) {
            // The custom tab passes an empty path and does not touch thumbnailUrls, so the list
            // keeps whatever the last downloadable category put there.
            case 0: // custom
                selectedIndex = position;
                notifyDataSetChanged();
                fragment.loadStickers("", position);
                break;
            // The watermark tab passes a fixed relative path that is not under stickerDir and is
            // never checked for existence here.
            case 1: // watermark
                selectedIndex = position;
                notifyDataSetChanged();
                fragment.loadStickers("stickers/watermark", position);
                break;
            case 2: // emoji_3d
                folderName = "emoji_3d";
                // packFolder is declared in this case, and later cases only assign it, because all
                // cases of a switch share one block scope; removing or reordering this case would
                // leave the later assignments without a declaration.
                File packFolder = new File(stickerDir + File.separator + folderName);
                // Readiness needs both the folder and an exact entry count; listFiles counts every
                // entry, files and subfolders alike, so 15 entries here passes and 14 or 16 fails.
                if (packFolder.exists() && packFolder.listFiles().length == emoji3dCount) {
                    emoji3dReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    // Passes the absolute folder path, as opposed to the empty string used on the
                    // fallback path.
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    // The flag is reset here too, so a folder that later loses files is reported
                    // as not ready on the next selection.
                    emoji3dReady = false;
                    // Cleared first so that the list holds only this category's addresses and not
                    // those of a previously selected category.
                    thumbnailUrls.clear();
                    for (int i = 0; i < emoji3dCount; i++) {
                        // With folderName emoji_3d and i = 0, this gives the thumbnail base
                        // followed by sticker_thumbnail/emoji_3d/ and then 1.png; the loop ends
                        // with 15.png.
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    // An empty path is also what the custom tab sends, so the fragment can only
                    // tell the two cases apart by the position argument.
                    fragment.loadStickers("", position);
                }
                break;
            // love_3d needs exactly 20 entries; the folder name differs from the flag and count
            // names (loveReady, loveCount).
            case 3: // love_3d
                folderName = "love_3d";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == loveCount) {
                    loveReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    loveReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < loveCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // butterfly needs 25 entries; the fallback lists 1.png through 25.png.
            case 4: // butterfly
                folderName = "butterfly";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == butterflyCount) {
                    butterflyReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    butterflyReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < butterflyCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // headgear needs 20 entries, the same count as love_3d, but each is checked against
            // its own folder.
            case 5: // headgear
                folderName = "headgear";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == headgearCount) {
                    headgearReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    headgearReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < headgearCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // light needs 15 entries; the fallback builds 15 addresses.
            case 6: // light
                folderName = "light";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == lightCount) {
                    lightReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    lightReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < lightCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // universe needs 12 entries; one missing file sends it to the 12-address thumbnail
            // list.
            case 7: // universe
                folderName = "universe";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == universeCount) {
                    universeReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    universeReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < universeCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // frame needs 12 entries.
            case 8: // frame
                folderName = "frame";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == frameCount) {
                    frameReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    frameReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < frameCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // mosaic needs 25 entries, one of the larger fixed sets.
            case 9: // mosaic
                folderName = "mosaic";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == mosaicCount) {
                    mosaicReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    mosaicReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < mosaicCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // bubble needs 12 entries; this position also gets the prime badge in onBindViewHolder
            // when no subscription or purchase flag is set.
            case 10: // bubble
                folderName = "bubble";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == bubbleCount) {
                    bubbleReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    bubbleReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < bubbleCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // fireworks needs 12 entries.
            case 11: // fireworks
                folderName = "fireworks";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == fireworksCount) {
                    fireworksReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    fireworksReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < fireworksCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // christmas needs exactly 10 entries; the fallback lists 1.png through 10.png.
            case 12: // christmas
                folderName = "christmas";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == christmasCount) {
                    christmasReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    christmasReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < christmasCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // animal needs 10 entries and is one of the badge positions in onBindViewHolder.
            case 13: // animal
                folderName = "animal";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == animalCount) {
                    animalReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    animalReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < animalCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // painting needs 10 entries.
            case 14: // painting
                folderName = "painting";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == paintingCount) {
                    paintingReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    paintingReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < paintingCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // halloween needs 10 entries and carries the prime badge when neither preference flag
            // is set.
            case 15: // halloween
                folderName = "halloween";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == halloweenCount) {
                    halloweenReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    halloweenReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < halloweenCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // travel needs 10 entries and is also a badge position.
            case 16: // travel
                folderName = "travel";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == travelCount) {
                    travelReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    travelReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < travelCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // arttext needs 14 entries.
            case 17: // arttext
                folderName = "arttext";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == arttextCount) {
                    arttextReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    arttextReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < arttextCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // fruit needs 14 entries.
            case 18: // fruit
                folderName = "fruit";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == fruitCount) {
                    fruitReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    fruitReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < fruitCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // text needs 16 entries; this category folder is named text, distinct from the tab at
            // position 0.
            case 19: // text
                folderName = "text";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == textCount) {
                    textReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    textReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < textCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // tag needs 16 entries and is a badge position.
            case 20: // tag
                folderName = "tag";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == tagCount) {
                    tagReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    tagReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < tagCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // color needs 16 entries and is a badge position.
            case 21: // color
                folderName = "color";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == colorCount) {
                    colorReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    colorReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < colorCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // abstract needs 16 entries.
            case 22: // abstract
                folderName = "abstract";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == abstractCount) {
                    abstractReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    abstractReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < abstractCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // arrow needs 12 entries and is a badge position.
            case 23: // arrow
                folderName = "arrow";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == arrowCount) {
                    arrowReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    arrowReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < arrowCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // alien needs 16 entries.
            case 24: // alien
                folderName = "alien";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == alienCount) {
                    alienReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    alienReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < alienCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // drink needs 22 entries; the fallback builds 22 addresses.
            case 25: // drink
                folderName = "drink";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == drinkCount) {
                    drinkReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    drinkReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < drinkCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // weather needs 16 entries and is the last of the badge positions.
            case 26: // weather
                folderName = "weather";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == weatherCount) {
                    weatherReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    weatherReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < weatherCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // The folder is named heart_love with an underscore, while the flag and count use
            // heartLove; this category is separate from heart at position 33.
            case 27: // heart_love
                folderName = "heart_love";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == heartLoveCount) {
                    heartLoveReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    heartLoveReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < heartLoveCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // diary_love needs 24 entries, one of the larger fixed sets.
            case 28: // diary_love
                folderName = "diary_love";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == diaryLoveCount) {
                    diaryLoveReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    diaryLoveReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < diaryLoveCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // wave needs 20 entries.
            case 29: // wave
                folderName = "wave";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == waveCount) {
                    waveReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    waveReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < waveCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // emojis needs exactly 83 entries, the largest set, so its fallback produces the
            // longest thumbnail list.
            case 30: // emojis
                folderName = "emojis";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == emojisCount) {
                    emojisReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    emojisReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < emojisCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // face needs 32 entries.
            case 31: // face
                folderName = "face";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == faceCount) {
                    faceReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    faceReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < faceCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // glass needs only 9 entries, the smallest set; the fallback lists 1.png through
            // 9.png.
            case 32: // glass
                folderName = "glass";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == glassCount) {
                    glassReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    glassReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < glassCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // heart needs 39 entries; it uses its own folder and flag, not those of heart_love.
            case 33: // heart
                folderName = "heart";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == heartCount) {
                    heartReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    heartReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < heartCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // shines needs 22 entries.
            case 34: // shines
                folderName = "shines";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == shinesCount) {
                    shinesReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    shinesReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < shinesCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // stars needs 39 entries; this is the last position that has an icon in iconResIds.
            case 35: // stars
                folderName = "stars";
                packFolder = new File(stickerDir + File.separator + folderName);
                if (packFolder.exists() && packFolder.listFiles().length == starsCount) {
                    starsReady = true;
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers(packFolder.getAbsolutePath(), position);
                } else {
                    starsReady = false;
                    thumbnailUrls.clear();
                    for (int i = 0; i < starsCount; i++) {
                        String url = "https://sticker-cdn.example/camera/emoji/" + "sticker_thumbnail/" + folderName + "/";
                        url += (i + 1) + ".png";
                        thumbnailUrls.add(url);
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    fragment.loadStickers("", position);
                }
                break;
            // Any position outside 0 to 35 leaves selectedIndex, the flags and thumbnailUrls
            // untouched and does not call the fragment.
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.view_sticker_type_item, parent, false);
        // Only ImageHolder is ever created, which is what lets onBindViewHolder cast every holder
        // it receives.
        return new ImageHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always 36 tabs, fixed by the icon array built in the constructor.
        return this.iconResIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Holders come only from onCreateViewHolder, so this cast matches what was built.
        ImageHolder holder = (ImageHolder) viewHolder;
        holder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Any exception thrown while setting the icon or the badge is caught and ignored, so the
        // background, progress-bar and click-listener steps below still run for this tab.
        try {
            holder.iconView.setImageResource(this.iconResIds[position]);
            // The badge logic runs only when AppUtils.isValidPackage accepts this app's package
            // name; otherwise the badge is simply hidden.
            if (AppUtils.isValidPackage(this.context.getPackageName())) {
                // Either preference set to true, whether the subscription flag or the purchase
                // flag, hides the badge on every tab; both default to false when missing.
                boolean subOrPay = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("is_sub_success", false)
                        || PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("is_pay_success", false);
                if (subOrPay) {
                    holder.primeIcon.setVisibility(View.GONE);
                } else {
                    // Positions 10, 13, 15, 16, 20, 21, 23 and 26 (bubble, animal, halloween,
                    // travel, tag, color, arrow, weather) show the badge; this list is kept
                    // separately from the category order in the constructor.
                    switch (position) {
                        case 10:
                        case 13:
                        case 15:
                        case 16:
                        case 20:
                        case 21:
                        case 23:
                        case 26:
                            holder.primeIcon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            // Hiding the badge explicitly matters for recycled holders that showed
                            // it at a badge position earlier.
                            holder.primeIcon.setVisibility(View.GONE);
                            break;
                    }
                }
            } else {
                holder.primeIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        // Only the tab equal to selectedIndex gets the highlight drawable; since selectCategory
        // calls notifyDataSetChanged, the old tab is rebound and cleared.
        if (this.selectedIndex == position) {
            holder.itemLayout.setBackgroundResource(DrawableIds.shape_filter_item_bg_sticker);
        } else {
            // Resource id 0 removes any background left on a recycled holder.
            holder.itemLayout.setBackgroundResource(0);
        }

        // The spinner and download icon are hidden and the animation stopped on every bind, so no
        // tab is left showing a running spinner after recycling.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.GONE);

        // The listener captures the bound position; the list never changes size, so the captured
        // position still matches its tab.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap runs the full selection, including the folder check, each time, even on
                // the tab that is already selected.
                selectCategory(position);
            }
        });
    }

    /**
     * Looks up the tab's child views once per inflated item so binding can reuse them.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemLayout;
        public ImageView iconView;
        public ImageView downloadIcon;
        public RotateLoading progressBar;

        public ImageView primeIcon;

        public ImageHolder(View itemView) {
            super(itemView);
            // Each cast requires the layout to declare the matching view type under that id; a
            // mismatch fails when the holder is created.
            this.itemLayout = (FrameLayout) itemView.findViewById(IdIds.sticker_item_layout);
            this.iconView = (ImageView) itemView.findViewById(IdIds.icon);
            this.downloadIcon = (ImageView) itemView.findViewById(IdIds.download_icon);
            // RotateLoading is the spinner that onBindViewHolder hides and stops.
            this.progressBar = (RotateLoading) itemView.findViewById(IdIds.progress_bar);
            // Holds the prime badge whose visibility depends on the package check, the two
            // preference flags and the tab position.
            this.primeIcon = (ImageView) itemView.findViewById(IdIds.prime_icon);
        }
    }
}
