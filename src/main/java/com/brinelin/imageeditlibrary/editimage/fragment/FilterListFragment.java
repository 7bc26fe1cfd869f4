/*
 * Runs the filter panel of the image editor: fifteen tabs switch one horizontal list between
 * locally computed filter sets and downloaded LUT packs, and a tapped row previews its filter on
 * the activity's main image. onShow resets the preview state, starts a download for each group
 * whose folders are empty, and opens a tab by clicking it. Each tab opener clears the tab flags,
 * releases the previous adapters, builds a small thumbnail source and installs a new adapter that
 * gets back the saved row. Row picks go through applyLocalFilter or the store adapters into
 * ApplyFilterTask, which computes the preview off the main thread. The tab flags, the saved row
 * and the preview bitmaps are shared fields, read by the retry buttons, the download listeners,
 * the seek bar and leave.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import androidx.collection.ArrayMap;

import lib.common.base.view.FrameHelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.ArtFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.FruitFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.HaloFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.LocalFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.VintageFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.ArchitectureMFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BaseLutFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BlackWhiteFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FoodieAFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.LifeFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.OutsideRFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.OutsideVFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PortraitBFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PortraitMFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.SeasideAFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.SeasonFilterAdapter;
import com.camera.function.main.loading.RotateLoading;
import com.camera.one.hw.camera.R;

import java.util.HashMap;
import java.util.Map;

import app.camera.click.BitmapSaver;
import app.editor.base.common.util.AppUtils;
import app.editor.filter.tabs.AltFilterListLoadingListener;
import app.editor.filter.tabs.BlackWhiteFilterClickListener;
import app.editor.filter.tabs.FilterListLoadingListener;
import app.editor.filter.tabs.FilterListTouchForwarder;
import app.editor.filter.tabs.FoodieAFilterTabClickListener;
import app.editor.filter.tabs.LifeFilterTabClickListener;
import app.editor.filter.tabs.OutsideRFilterClickListener;
import app.editor.filter.tabs.OutsideVFilterClickListener;
import app.editor.filter.tabs.PortraitBFilterTabClickListener;
import app.editor.filter.tabs.PortraitMFilterTabClickListener;
import app.editor.filter.tabs.SeasideAFilterTabClickListener;
import app.editor.filter.tabs.SeasonFilterClickListener;
import app.editor.filter.ui.download.callback.LoadingStateListener;
import app.toast.ToastUtil;
import lib.data.file.lut.path.LutPathUtils;
import lib.edit.image.editor.callback.FilterCallback;
import lib.image.lut.filter.ImageFilter;

/**
 * The filter store (editor mode 2): a strip of 15 tabs over the LUT list of the picked tab. A row previews its LUT on
 * the picture (filterBitmap); tabs 1-4 are the local sets, computed on the device; tapping the same row again shows the strength seek bar; commit (ApplyFilterTask with
 * the preview) makes the preview the picture, applyFilter leaves without change. The LUT packs download in two
 * groups (tabs 5-11 and 12-15), each with its spinner and retry button. presetFilter opens its tab.
 */
public class FilterListFragment extends BaseEditFragment implements FilterCallback {
    /**
     * Folder names under filesDir that the first zip fills; groupDownloaded needs each of them to
     * list at least one LUT, so a single empty folder makes onShow download the whole group again.
     */
    public static final String[] FIRST_GROUP = {"outside_r", "blackwhite", "life", "portrait_b", "portrait_m", "seaside_a", "foodie_a"};
    /**
     * Folder names of the second zip, one for each of tabs 12, 14 and 15.
     */
    public static final String[] SECOND_GROUP = {"architecture_m", "outside_v", "season"};
    /**
     * Static and mutable, and read only when a download starts, so a change takes effect on the
     * next onShow or retry tap; download names the saved zip after the text that follows the last
     * '/'.
     */
    public static String firstGroupUrl = "https://assets.example/edit/filter/lut_group_one.zip";
    public static String secondGroupUrl = "https://assets.example/edit/filter/lut_group_two.zip";
    /** the tab to open on the next onShow: outside_r, blackwhite, life, portrait_m, portrait_b, outside_v, seaside_a, foodie_a, stilllife_c, architecture_m or season */
    public static String presetFilter;

    /**
     * Keys of adapterMap, and the values compared in currentFilterMode and selectedMode to tell
     * which tab a row index belongs to.
     */
    public enum FilterMode {BlackWhite, Architecture_m, Foodie_a, Life, Outside_r, Outside_v, Portrait_b, Portrait_m, Seaside_a, Season, Stilllife_c, Art, Halo, Vintage, Fruit}

    public View rootView;
    public View tabSwitchImage;
    /**
     * Filled from tabs[0..14] in onCreateView, so each field is the view of the tab id with the
     * same position in tabIds.
     */
    public TextView firstTabText, secondTabText, thirdTabText, fourthTabText, fifthTabText, sixthTabText, lifeTabText,
            portraitBTabText, portraitMTabText, seasideATabText, foodieATabText, twelfthTabText, thirteenthTabText,
            fourteenthTabText, fifteenthTabText;
    /**
     * The open-tab flags; the shown openers clear all of them and then set one, and showRetry and
     * reopenSelectedTab rely on that.
     */
    public boolean firstTabSelected, secondTabSelected, thirdTabSelected, fourthTabSelected, fifthTabSelected,
            sixthTabSelected, lifeTabSelected, portraitBTabSelected, portraitMTabSelected, seasideATabSelected,
            foodieATabSelected, twelfthTabSelected, thirteenthTabSelected, fourteenthTabSelected, fifteenthTabSelected;
    public RecyclerView filterListView;
    public View filterListContainer;
    public RotateLoading loadingView, secondLoadingView;
    public View retryView, secondRetryView;
    /** the group's last download failed */
    public boolean firstGroupFailed, secondGroupFailed;
    public SeekBar seekBar;

    public BlackWhiteFilterAdapter blackWhiteAdapter;
    public OutsideRFilterAdapter outsideRAdapter;
    public OutsideVFilterAdapter outsideVAdapter;
    public SeasonFilterAdapter seasonAdapter;
    public LifeFilterAdapter lifeAdapter;
    public PortraitBFilterAdapter portraitBAdapter;
    public PortraitMFilterAdapter portraitMAdapter;
    public SeasideAFilterAdapter seasideAAdapter;
    public FoodieAFilterAdapter foodieAAdapter;
    public ArchitectureMFilterAdapter architectureMAdapter;
    /**
     * Every store adapter built since the last release, so that releaseAdapters can free all of
     * them; a rebuilt tab replaces its mode's entry.
     */
    public Map<FilterMode, BaseLutFilterAdapter> adapterMap = new HashMap<>();
    public ArtFilterAdapter artAdapter;
    public HaloFilterAdapter haloAdapter;
    public VintageFilterAdapter vintageAdapter;
    /** the adapter of the local tab shown (tabs 1-4), released like the store's */
    public LocalFilterAdapter localAdapter;

    /** thumbnail source of the list rows (a fresh copy per tab, the adapters recycle it) */
    public Bitmap filterSource;
    /** Collage screen: the frame over the cell being filtered, its hint and the thumbnails made for this visit. */
    public FrameHelper frameHelper = new FrameHelper();
    public TextView hintText;
    public ArrayMap<String, Bitmap> filterCache;
    /** the preview: currentBitmap with the picked LUT at the seek bar's strength (currentBitmap when none) */
    public Bitmap filterBitmap;
    /** the picked LUT at full strength */
    public Bitmap fullFilterBitmap;
    /**
     * The row last picked, with -1 meaning none; applyLocalFilter compares a new pick against it
     * to tell a repeat tap from a change.
     */
    public FilterMode currentFilterMode;
    public int currentFilterIndex = -1;
    /**
     * Copy of the current row made by prepareFilterChange; a tab that is built again highlights
     * selectedPosition only when selectedMode is its own mode.
     */
    public FilterMode selectedMode;
    public int selectedPosition = -1;
    /**
     * Set as soon as a non-zero local row starts its preview, before the result arrives, and
     * cleared by clearFilter, leave and onShow.
     */
    public boolean filterApplied;
    public boolean isPrimeFilter;
    /**
     * The last task started, kept so that prepareFilter can cancel it.
     */
    public ApplyFilterTask filterTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_image_filter, container, false);
        // The order of these ids fixes every index used below: 0-3 are the local tabs, and 4
        // onward are the store tabs in the order of the fields.
        int[] tabIds = {R.id.filter_tab_1, R.id.filter_tab_2, R.id.filter_tab_3, R.id.filter_tab_4, R.id.filter_tab_5,
                R.id.filter_tab_6, R.id.filter_tab_7, R.id.filter_tab_8, R.id.filter_tab_9, R.id.filter_tab_10,
                R.id.filter_tab_11, R.id.filter_tab_12, R.id.filter_tab_13, R.id.filter_tab_14, R.id.filter_tab_15};
        TextView[] tabs = new TextView[15];
        for (int i = 0; i < 15; i++) {
            tabs[i] = rootView.findViewById(tabIds[i]);
        }
        firstTabText = tabs[0];
        secondTabText = tabs[1];
        thirdTabText = tabs[2];
        fourthTabText = tabs[3];
        fifthTabText = tabs[4];
        sixthTabText = tabs[5];
        lifeTabText = tabs[6];
        portraitBTabText = tabs[7];
        portraitMTabText = tabs[8];
        seasideATabText = tabs[9];
        foodieATabText = tabs[10];
        twelfthTabText = tabs[11];
        thirteenthTabText = tabs[12];
        fourteenthTabText = tabs[13];
        fifteenthTabText = tabs[14];
        // still life (13) has no filters in this app
        thirteenthTabText.setVisibility(View.GONE);
        for (int i = 0; i < 4; i++) {
            // A final copy of i, so that each listener passes its own index, 0 to 3, to
            // showLocalTab.
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLocalTab(tab);
                }
            });
        }
        // The store tabs open through listener classes that take this fragment, except tab 12,
        // which calls showArchitectureTab directly.
        fifthTabText.setOnClickListener(new OutsideRFilterClickListener(this));
        sixthTabText.setOnClickListener(new BlackWhiteFilterClickListener(this));
        lifeTabText.setOnClickListener(new LifeFilterTabClickListener(this));
        portraitBTabText.setOnClickListener(new PortraitBFilterTabClickListener(this));
        portraitMTabText.setOnClickListener(new PortraitMFilterTabClickListener(this));
        seasideATabText.setOnClickListener(new SeasideAFilterTabClickListener(this));
        foodieATabText.setOnClickListener(new FoodieAFilterTabClickListener(this));
        twelfthTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArchitectureTab();
            }
        });
        fourteenthTabText.setOnClickListener(new OutsideVFilterClickListener(this));
        fifteenthTabText.setOnClickListener(new SeasonFilterClickListener(this));

        filterListView = rootView.findViewById(R.id.filter_list);
        filterListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        filterListContainer = rootView.findViewById(R.id.filter_list_layout);
        loadingView = rootView.findViewById(R.id.filter_loading);
        secondLoadingView = rootView.findViewById(R.id.filter_second_loading);
        retryView = rootView.findViewById(R.id.filter_retry);
        secondRetryView = rootView.findViewById(R.id.filter_second_retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same group with the same listener type that onShow uses, so a
                // failure or success is reported the same way.
                download(firstGroupUrl, new FilterListLoadingListener(FilterListFragment.this));
            }
        });
        secondRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(secondGroupUrl, new AltFilterListLoadingListener(FilterListFragment.this));
            }
        });
        return rootView;
    }

    /** Enters the filter store on the preset tab (Outside R when none). */
    @Override
    public void onShow() {
        // onShow can come before the view exists or the activity is attached; every step below
        // needs both.
        if (editActivity == null || rootView == null) {
            return;
        }
        editActivity.editMode = 2;
        // The bottom pager grows to 150 dp for the tab strip and list; leave sets it back to 70
        // dp.
        setPagerHeight(150.0F);
        // Resets everything from an earlier visit, so that no old LUT or selection survives; the
        // preview starts as the unfiltered picture.
        filterBitmap = editActivity.currentBitmap;
        fullFilterBitmap = null;
        currentFilterMode = null;
        currentFilterIndex = -1;
        selectedMode = null;
        selectedPosition = -1;
        filterApplied = false;
        isPrimeFilter = false;
        editActivity.mainImage.setImageBitmap(editActivity.currentBitmap);
        editActivity.compareImage.setImageBitmap(editActivity.currentBitmap);
        // The seek bar belongs to the activity and is shared, so its listener is replaced on each
        // visit; a max of 100 makes the progress a percentage for setFilterAlpha.
        seekBar = editActivity.filterAlphaSeekbar;
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is ignored, so progress set from code blends the preview again just
                // like a drag does.
                setFilterAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        editActivity.filterAlphaTouchLayout.setOnTouchListener(new FilterListTouchForwarder(this));
        // Hidden until the current row is tapped a second time (onSameFilterClicked).
        editActivity.filterSeekbarLayout.setVisibility(View.GONE);
        // Needed before the preset click, because the openers return early when their flag is
        // still set from a previous visit; tab 12, for example, would otherwise never be rebuilt.
        clearTabFlags();
        // Both groups can download at the same time; each reports to its own listener.
        if (!groupDownloaded(FIRST_GROUP)) {
            download(firstGroupUrl, new FilterListLoadingListener(this));
        }
        if (!groupDownloaded(SECOND_GROUP)) {
            download(secondGroupUrl, new AltFilterListLoadingListener(this));
        }
        // performClick runs the tab's listener as a tap would; clearing the preset afterwards
        // makes the next plain onShow open Outside R.
        presetTab(presetFilter).performClick();
        presetFilter = null;
    }

    /**
     * Maps a preset folder name to its tab view. Null and any name not listed, "outside_r"
     * included, give the fifth tab; for example "season" gives fifteenthTabText.
     */
    public TextView presetTab(String preset) {
        if (preset == null) {
            return fifthTabText;
        }
        switch (preset) {
            case "blackwhite": return sixthTabText;
            case "life": return lifeTabText;
            case "portrait_b": return portraitBTabText;
            case "portrait_m": return portraitMTabText;
            case "seaside_a": return seasideATabText;
            case "foodie_a": return foodieATabText;
            case "architecture_m": return twelfthTabText;
            case "outside_v": return fourteenthTabText;
            case "season": return fifteenthTabText;
            default: return fifthTabText;
        }
    }

    /**
     * Returns false at the first folder whose LUT listing under filesDir is empty, and true when
     * all of them list at least one (or when the array is empty).
     */
    public boolean groupDownloaded(String[] group) {
        for (String folder : group) {
            if (LutPathUtils.listLutPaths(requireContext().getFilesDir().getAbsolutePath(), folder).length == 0) {
                return false;
            }
        }
        return true;
    }

    /** Fetches a LUT pack group (a zip of its folders) into filesDir, telling listener how it goes. */
    public void download(String url, final LoadingStateListener listener) {
        // The zip goes into filesDir under the last part of its URL, for example "a/b/pack.zip"
        // saves as "pack.zip"; each callback is passed one to one to the listener.
        BitmapSaver.downloadZip(requireContext().getApplicationContext(), url, requireContext().getFilesDir().getAbsolutePath(),
                url.substring(url.lastIndexOf('/') + 1), "", new BitmapSaver.ZipCallback() {
                    @Override
                    public void onStart() {
                        listener.onLoadStart();
                    }

                    @Override
                    public void onSuccess() {
                        listener.onLoadSuccess();
                    }

                    @Override
                    public void onFailure() {
                        listener.onLoadFailed();
                    }
                }, getActivity());
    }

    /** The first group arrived: the open tab of that group is built again with its LUTs. */
    public void refreshFilterList() {
        // The seven tabs of the first group; a tab of the second group or a local tab left open is
        // not rebuilt when this group arrives.
        TextView[] group = {fifthTabText, sixthTabText, lifeTabText, portraitBTabText, portraitMTabText, seasideATabText, foodieATabText};
        reopenSelectedTab(group);
    }

    public void showFilterList() {
        // Makes the list visible without rebuilding it; showSecondFilterList does the same for the
        // second group.
        filterListView.setVisibility(View.VISIBLE);
    }

    public void refreshSecondFilterList() {
        reopenSelectedTab(new TextView[]{twelfthTabText, fourteenthTabText, fifteenthTabText});
    }

    public void showSecondFilterList() {
        filterListView.setVisibility(View.VISIBLE);
    }

    public void reopenSelectedTab(TextView[] group) {
        // A snapshot of the ten store flags, in the same order as all, taken before clearTabFlags
        // changes the fields.
        boolean[] selected = {fifthTabSelected, sixthTabSelected, lifeTabSelected, portraitBTabSelected, portraitMTabSelected,
                seasideATabSelected, foodieATabSelected, twelfthTabSelected, fourteenthTabSelected, fifteenthTabSelected};
        TextView[] all = {fifthTabText, sixthTabText, lifeTabText, portraitBTabText, portraitMTabText, seasideATabText,
                foodieATabText, twelfthTabText, fourteenthTabText, fifteenthTabText};
        for (int i = 0; i < all.length; i++) {
            // For example, with tab 14 open when the second group arrives, its flag and membership
            // match, so the tab is clicked again and its adapter is rebuilt with the new LUTs.
            if (selected[i] && java.util.Arrays.asList(group).contains(all[i])) {
                // Without this the opener would see its own flag still set and return without
                // rebuilding.
                clearTabFlags();
                all[i].performClick();
            }
        }
    }

    /** Each group's retry button shows only while one of its own tabs is open, not over the other group's list. */
    public void showRetry() {
        // For example, a failed first group while Life is open shows retryView, and the second
        // button stays hidden unless tab 12, 14 or 15 is open and its group failed.
        retryView.setVisibility(firstGroupFailed && (fifthTabSelected || sixthTabSelected || lifeTabSelected || portraitBTabSelected
                || portraitMTabSelected || seasideATabSelected || foodieATabSelected) ? View.VISIBLE : View.GONE);
        secondRetryView.setVisibility(secondGroupFailed && (twelfthTabSelected || fourteenthTabSelected || fifteenthTabSelected)
                ? View.VISIBLE : View.GONE);
    }

    public void clearTabFlags() {
        // Clears all fifteen flags, the hidden tab 13 included.
        firstTabSelected = secondTabSelected = thirdTabSelected = fourthTabSelected = fifthTabSelected = false;
        sixthTabSelected = lifeTabSelected = portraitBTabSelected = portraitMTabSelected = seasideATabSelected = false;
        foodieATabSelected = twelfthTabSelected = thirteenthTabSelected = fourteenthTabSelected = fifteenthTabSelected = false;
    }

    /** Tab 12 (architecture), as the tab listeners open theirs. */
    public void showArchitectureTab() {
        // A tap on the tab that is already open keeps its list and adapter as they are.
        if (twelfthTabSelected) {
            return;
        }
        // Every visible tab except this one goes back to the plain background.
        for (TextView tab : new TextView[]{firstTabText, secondTabText, thirdTabText, fourthTabText, fifthTabText, sixthTabText,
                lifeTabText, portraitBTabText, portraitMTabText, seasideATabText, foodieATabText, fourteenthTabText, fifteenthTabText}) {
            tab.setBackgroundResource(R.drawable.item_tab_bg);
        }
        twelfthTabText.setBackgroundResource(R.drawable.item_tab_select_bg);
        clearTabFlags();
        twelfthTabSelected = true;
        // The flag has to be set first: prepareFilterTab calls showRetry, which needs it to show
        // the second group's retry button after a failed download.
        prepareFilterTab();
        // Built on the fresh thumbnail source made just before; the adapter gets the compare icon
        // and button next.
        architectureMAdapter = new ArchitectureMFilterAdapter(getContext(), filterSource, this);
        architectureMAdapter.imageView = editActivity.compareIcon;
        architectureMAdapter.frameLayout = editActivity.compareBtn;
        // Registered so that the next releaseAdapters, from another tab, from leave or from
        // onDestroy, frees its thumbnails.
        adapterMap.put(FilterMode.Architecture_m, architectureMAdapter);
        // The row highlighted on a rebuild is restored only when the saved pick came from this
        // same mode.
        if (selectedMode == FilterMode.Architecture_m) {
            architectureMAdapter.selectedPosition = selectedPosition;
        }
        filterListView.setAdapter(architectureMAdapter);
        filterListContainer.setVisibility(View.VISIBLE);
    }

    /** Tabs 1-4 (Art, Halo, Vintage, Fruit), as the tab listeners open theirs; their filters need no download. */
    public void showLocalTab(int tab) {
        // tab is 0 to 3, as the first four tab listeners pass it.
        boolean[] selected = {firstTabSelected, secondTabSelected, thirdTabSelected, fourthTabSelected};
        if (selected[tab]) {
            return;
        }
        TextView[] all = {firstTabText, secondTabText, thirdTabText, fourthTabText, fifthTabText, sixthTabText, lifeTabText,
                portraitBTabText, portraitMTabText, seasideATabText, foodieATabText, twelfthTabText, fourteenthTabText, fifteenthTabText};
        for (int i = 0; i < all.length; i++) {
            // Indices 0-3 of all match tab, so only the picked local tab gets the selected
            // background.
            all[i].setBackgroundResource(i == tab ? R.drawable.item_tab_select_bg : R.drawable.item_tab_bg);
        }
        clearTabFlags();
        // Unlike the store tabs, the flag is set after prepareFilterTab, so showRetry sees no
        // store tab open and hides both retry buttons.
        prepareFilterTab();
        FilterMode mode;
        switch (tab) {
            case 0:
                firstTabSelected = true;
                mode = FilterMode.Art;
                // The typed field and localAdapter point to the same adapter; applyArtFilter reads
                // the filter list through the typed field.
                localAdapter = artAdapter = new ArtFilterAdapter(getContext(), filterSource, this);
                break;
            case 1:
                secondTabSelected = true;
                mode = FilterMode.Halo;
                localAdapter = haloAdapter = new HaloFilterAdapter(getContext(), filterSource, this);
                break;
            case 2:
                thirdTabSelected = true;
                mode = FilterMode.Vintage;
                localAdapter = vintageAdapter = new VintageFilterAdapter(getContext(), filterSource, this);
                break;
            default:
                fourthTabSelected = true;
                mode = FilterMode.Fruit;
                // Fruit keeps no typed field, so applyFruitFilter is given its filter directly.
                localAdapter = new FruitFilterAdapter(getContext(), filterSource, this);
                break;
        }
        localAdapter.imageView = editActivity.compareIcon;
        localAdapter.frameLayout = editActivity.compareBtn;
        if (selectedMode == mode) {
            localAdapter.selectedPosition = selectedPosition;
        }
        filterListView.setAdapter(localAdapter);
        filterListContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Before a tab's adapter is built: the retry buttons follow the tab, the old ones let go of their thumbnails, the
     * new one gets a fresh source.
     */
    public void prepareFilterTab() {
        // The old adapters are released before filterSource is replaced, because they recycle the
        // source they were built with.
        showRetry();
        releaseAdapters();
        Bitmap current = editActivity.currentBitmap;
        // Fits the longer side to 64 dp; for example at 3 px per dp, a 4000 x 3000 picture gives a
        // scale of 192 / 4000 = 0.048 and a 192 x 144 source.
        float scale = ConvertUtils.dp2px(64.0F) / (float) Math.max(current.getWidth(), current.getHeight());
        // Math.max keeps each side at least 1 px; for example 10000 x 20 scales its height to
        // 0.384, which rounds to 0.
        filterSource = Bitmap.createScaledBitmap(current, Math.max(1, Math.round(current.getWidth() * scale)),
                Math.max(1, Math.round(current.getHeight() * scale)), true);
    }

    public void releaseAdapters() {
        // Emptying the map and nulling localAdapter mean a second call releases nothing twice.
        for (BaseLutFilterAdapter adapter : adapterMap.values()) {
            adapter.release();
        }
        adapterMap.clear();
        if (localAdapter != null) {
            localAdapter.release();
            localAdapter = null;
        }
    }

    /** A row is being picked: a preview still running is dropped. */
    public void prepareFilter() {
        if (filterTask != null) {
            // An AsyncTask cancelled before it finishes gets no onPostExecute call, so its result
            // never reaches fullFilterBitmap.
            filterTask.cancel(true);
        }
    }

    /** A new row is current: it becomes the selection the tabs restore, and the seek bar hides. */
    public void prepareFilterChange() {
        // Copies the current row so that a tab rebuilt later highlights it.
        selectedMode = currentFilterMode;
        selectedPosition = currentFilterIndex;
        editActivity.filterSeekbarLayout.setVisibility(View.GONE);
    }

    /** Art row index picked (drawable: the row's thumbnail); the picture gets the row's filter. */
    public void applyArtFilter(BitmapDrawable drawable, int index, String name) {
        // The drawable is not used here; the filter is the entry at the same index in the art
        // adapter's list.
        applyLocalFilter(FilterMode.Art, artAdapter.filters.get(index), index, name);
    }

    public void applyHaloFilter(BitmapDrawable drawable, int index, String name) {
        applyLocalFilter(FilterMode.Halo, haloAdapter.filters.get(index), index, name);
    }

    public void applyVintageFilter(int index, String name) {
        applyLocalFilter(FilterMode.Vintage, vintageAdapter.filters.get(index), index, name);
    }

    public void applyFruitFilter(ImageFilter filter, int index, String name) {
        applyLocalFilter(FilterMode.Fruit, filter, index, name);
    }

    /** A local row picked, as the store adapters' applyFilter: again shows the seek bar, row 0 the original. */
    public void applyLocalFilter(FilterMode mode, ImageFilter filter, int index, String name) {
        // Row 0 never counts as a repeat, and the same index in another mode is a new pick; for
        // example, Art row 3 tapped twice opens the seek bar, while Halo row 3 after it starts a
        // new preview.
        if (currentFilterMode == mode && currentFilterIndex == index && index != 0) {
            onSameFilterClicked();
            return;
        }
        // These have to be set before prepareFilterChange, which copies them into the saved
        // selection.
        currentFilterMode = mode;
        currentFilterIndex = index;
        prepareFilterChange();
        showFilterName(name);
        if (index == 0) {
            clearFilter();
        } else {
            // The preview is computed on a background thread from currentBitmap; the fields stay
            // as they are until onPostExecute.
            filterTask = new ApplyFilterTask(null);
            filterTask.execute(filter);
            filterApplied = true;
        }
    }

    public void showFilterName(String name) {
        // Skipped while the fragment is detached or when the row has no name.
        if (getActivity() != null && name != null) {
            ToastUtil.makeText(getActivity(), name, Toast.LENGTH_SHORT).show();
        }
    }

    /** Row 0: the picture without a filter. */
    public void clearFilter() {
        // With fullFilterBitmap null, the seek bar and a repeat tap do nothing until a new preview
        // arrives.
        filterBitmap = editActivity.currentBitmap;
        fullFilterBitmap = null;
        filterApplied = false;
        isPrimeFilter = false;
        editActivity.mainImage.setImageBitmap(filterBitmap);
    }

    /** The current row tapped again: the strength seek bar shows (at 100). */
    public void onSameFilterClicked() {
        // Returns while the preview task is still running or after row 0, so the bar never blends
        // a missing bitmap.
        if (fullFilterBitmap == null) {
            return;
        }
        editActivity.filterSeekbarLayout.setVisibility(View.VISIBLE);
        seekBar.setProgress(100);
    }

    /** Mixes the full-strength preview over the picture at alpha percent. */
    public void setFilterAlpha(int alpha) {
        // The label follows the bar even when there is nothing to blend.
        if (editActivity.filterAlphaText != null) {
            editActivity.filterAlphaText.setText(String.valueOf(alpha));
        }
        if (fullFilterBitmap == null) {
            return;
        }
        // Each progress change allocates a full-size ARGB copy of the picture to draw on.
        Bitmap mixed = editActivity.currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Maps percent to 0-255: 50 gives round(127.5) = 128, 100 gives 255, and 0 leaves the copy
        // equal to the picture.
        paint.setAlpha(Math.round(alpha * 2.55f));
        // Drawn at the origin without scaling, so it lines up only when the filter's output has
        // the picture's size.
        new Canvas(mixed).drawBitmap(fullFilterBitmap, 0, 0, paint);
        filterBitmap = mixed;
        editActivity.mainImage.setImageBitmap(filterBitmap);
    }

    /** Leaves the filter store without changing the picture. */
    public void applyFilter() {
        // Cancels a pending preview before leaving, so that no result comes in after the store has
        // closed.
        prepareFilter();
        leave();
    }

    public void leave() {
        if (editActivity == null) {
            return;
        }
        // Shows the unfiltered picture again and drops the preview; only the commit path of
        // ApplyFilterTask calls setCurrentBitmap before this.
        editActivity.filterSeekbarLayout.setVisibility(View.GONE);
        editActivity.mainImage.setImageBitmap(editActivity.currentBitmap);
        releaseAdapters();
        if (filterListView != null) {
            // Detaches the list from adapters that were just released.
            filterListView.setAdapter(null);
        }
        filterBitmap = editActivity.currentBitmap;
        fullFilterBitmap = null;
        filterApplied = false;
        setPagerHeight(70.0F);
        exitMode();
    }

    public void setPagerHeight(float dp) {
        ViewGroup.LayoutParams params = editActivity.bottomGallery.getLayoutParams();
        // Only LinearLayout parameters are changed; any other kind leaves the height as it is.
        if (params instanceof LinearLayout.LayoutParams) {
            params.height = ConvertUtils.dp2px(dp);
            editActivity.bottomGallery.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the thumbnails when the fragment is destroyed without leave having run.
        releaseAdapters();
    }

    /**
     * new ApplyFilterTask(null).execute(ImageFilter[]): previews the LUT on the picture (into filterBitmap);
     * new ApplyFilterTask().execute(Bitmap): commits that preview as the picture and leaves the store.
     */
    public class ApplyFilterTask extends AsyncTask<Object, Void, Bitmap> {
        /**
         * Chosen by the constructor: the one with no argument commits, and the one with an
         * argument previews; that argument is not stored.
         */
        public final boolean commit;

        public ApplyFilterTask() {
            commit = true;
        }

        public ApplyFilterTask(Object preview) {
            commit = false;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            if (commit) {
                // A commit does no work in the background; it returns the bitmap passed to execute
                // unchanged.
                return (Bitmap) params[0];
            }
            // The picture is read when the task runs, so a preview always filters the
            // currentBitmap of that moment.
            Bitmap source = editActivity.currentBitmap;
            ImageFilter filter = (ImageFilter) params[0];
            // A null filter or picture yields null, which onPostExecute ignores.
            return filter == null || source == null ? null : filter.apply(source);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null || editActivity == null) {
                return;
            }
            if (commit) {
                // The committed bitmap becomes the picture; leave then drops the preview and
                // closes the store.
                editActivity.setCurrentBitmap(result);
                leave();
            } else {
                // The full-strength result is also the displayed preview, which matches the seek
                // bar at 100.
                fullFilterBitmap = result;
                filterBitmap = result;
                isPrimeFilter = AppUtils.isPhotoEditor(editActivity.getPackageName()) && currentFilterIndex > 0;
                editActivity.mainImage.setImageBitmap(result);
            }
        }
    }
}
