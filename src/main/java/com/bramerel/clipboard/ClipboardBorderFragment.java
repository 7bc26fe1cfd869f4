/*
 * Drives the border panel of the clipboard editor, where each change is pushed to the host
 * activity's updateBorder together with the border and corner seek bar values. Five tabs swap
 * adapters on one horizontal list: solid colors, three image packs (downloaded as zips on first
 * tap when the network is up), and a shape editor started as a separate activity. Adapter
 * callbacks come back through onBackgroundItemSelected and onBackgroundOptionSelected and change
 * the shared state selectedColor, isDefaultBackground and backgroundBitmap. onCreateView must run
 * before onActivityCreated, which looks views up in rootView. A photo picked elsewhere arrives as
 * a path in default shared preferences, which onResume decodes, downsampled by size, and then
 * clears.
 */
package com.bramerel.clipboard;

import app.editor.base.common.util.AppUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtil;
import app.toast.ToastUtil;
import app.update.ImageUtils;
import com.bramerel.common.BorderBitmapDrawable;
import com.bramerel.common.DreamDownloadListener;
import com.bramerel.common.GraphicDownloadListener;
import com.bramerel.common.LightDownloadListener;
import com.bramerel.common.OnBorderBackgroundListener;
import com.bramerel.common.R;
import com.brinelin.imageeditlibrary.editimage.resource.background.BackgroundResources;
import image.beauty.com.imagebeauty.view.sticker.DrawableSticker;
import app.camera.click.BitmapSaver;

import com.base.common.helper.SpeedLinearLayoutManager;

public class ClipboardBorderFragment extends Fragment
    implements View.OnClickListener, OnBorderBackgroundListener, SeekBar.OnSeekBarChangeListener {

  /**
   * Request code for the ACTION_PICK gallery intent; startActivityForResult is called on the host
   * activity, so the result is delivered there and not to this fragment.
   */
  private static final int PICK_IMAGE_REQUEST = 20;
  public View rootView;

  /**
   * Host editor, assigned from outside. Back, done and onDestroyView set it to null, after which
   * seek bar moves and selections no longer reach it.
   */
  public ClipboardActivity activity;
  public FrameLayout colorBgLayout, dreamBgLayout, graphicBgLayout, lightBgLayout, shapeBgLayout;
  public TextView colorTabText, dreamTabText, graphicTabText, lightTabText, shapeTabText;

  public ImageView downloadDreamIcon, downloadGraphicIcon, downloadLightIcon;
  public ImageView backButton, doneButton;
  public LinearLayout seekBarLayout;
  public SeekBar borderSeekBar, cornerSeekBar;
  /**
   * Solid border color sent with every updateBorder call; it starts white and becomes transparent
   * for "no background" or the parsed hex for a color item.
   */
  public int selectedColor = Color.WHITE;
  /**
   * True while the border uses selectedColor; set false once an image background (pack item or
   * picked photo) has been decoded into backgroundBitmap.
   */
  public boolean isDefaultBackground = true;
  /**
   * Last decoded image background; it is still passed to updateBorder after switching to a color,
   * and is copied into ClipboardActivity.borderBgBitmap before color picking.
   */
  public Bitmap backgroundBitmap;
  /**
   * Options for decoding pack images at full size (inSampleSize 1) in RGB_565, which uses two
   * bytes per pixel instead of four but keeps no alpha.
   */
  public BitmapFactory.Options decodeOptions;

  public RecyclerView backgroundList;
  public LinearLayoutManager layoutManager;
  /**
   * Adapters are created the first time their tab opens, reused on later tab switches, and dropped
   * by releaseAdapters.
   */
  public ClipboardBorderBgTypeOneAdapter typeOneAdapter;
  public ClipboardBorderBgTypeTwoAdapter typeTwoAdapter;
  public ClipboardBorderBgTypeThreeAdapter typeThreeAdapter;
  public ClipboardBorderBgTypeFourAdapter typeFourAdapter;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // rootView was inflated in onCreateView, which the fragment lifecycle runs before this method.
    colorBgLayout = rootView.findViewById(R.id.bg_color);
    dreamBgLayout = rootView.findViewById(R.id.bg_dream);
    graphicBgLayout = rootView.findViewById(R.id.bg_graphic);
    lightBgLayout = rootView.findViewById(R.id.bg_light);
    shapeBgLayout = rootView.findViewById(R.id.bg_shape);

    colorTabText = rootView.findViewById(R.id.bg_color_text);
    dreamTabText = rootView.findViewById(R.id.bg_dream_text);
    graphicTabText = rootView.findViewById(R.id.bg_graphic_text);
    lightTabText = rootView.findViewById(R.id.bg_light_text);
    shapeTabText = rootView.findViewById(R.id.bg_shape_text);

    downloadDreamIcon = rootView.findViewById(R.id.download_dream);
    downloadGraphicIcon = rootView.findViewById(R.id.download_graphic);
    downloadLightIcon = rootView.findViewById(R.id.download_light);

    backButton = rootView.findViewById(R.id.btn_exit);
    doneButton = rootView.findViewById(R.id.btn_commit);

    seekBarLayout = rootView.findViewById(R.id.seekbar_layout);
    borderSeekBar = rootView.findViewById(R.id.seekbar_border);
    // Defaults are border 50 and corner 0; they are set before the listeners are attached below,
    // so setting them triggers no updateBorder call.
    borderSeekBar.setProgress(50);
    cornerSeekBar = rootView.findViewById(R.id.seekbar_corner);
    cornerSeekBar.setProgress(0);

    borderSeekBar.setOnSeekBarChangeListener(this);
    cornerSeekBar.setOnSeekBarChangeListener(this);

    colorBgLayout.setOnClickListener(this);
    dreamBgLayout.setOnClickListener(this);
    graphicBgLayout.setOnClickListener(this);
    lightBgLayout.setOnClickListener(this);
    shapeBgLayout.setOnClickListener(this);
    backButton.setOnClickListener(this);
    doneButton.setOnClickListener(this);
    backgroundList = rootView.findViewById(R.id.background_list);
    // One list serves every tab; tabs only swap its adapter.
    layoutManager = new SpeedLinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    backgroundList.setLayoutManager(layoutManager);

    // Hides the download badge of packs already on disk: the dream tab goes with the type one
    // pack, light with type three and graphic with type four.
    if (BackgroundResources.isTypeOneDownloaded(getContext().getApplicationContext())) {
      downloadDreamIcon.setVisibility(View.GONE);
    }
    if (BackgroundResources.isTypeThreeDownloaded(getContext().getApplicationContext())) {
      downloadLightIcon.setVisibility(View.GONE);
    }
    if (BackgroundResources.isTypeFourDownloaded(getContext().getApplicationContext())) {
      downloadGraphicIcon.setVisibility(View.GONE);
    }

    decodeOptions = new BitmapFactory.Options();
    decodeOptions.inSampleSize = 1;
    decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    // performClick calls onClick right away, so the color tab's list and highlight are in place
    // when the panel first shows; it has to come after the click listeners are set above.
    colorBgLayout.performClick();
  }

  @Override
  public void onClick(View v) {
    if (v == colorBgLayout) {
      if (typeOneAdapter == null) {
        typeOneAdapter = new ClipboardBorderBgTypeOneAdapter(getContext(), this);
      }
      backgroundList.setAdapter(typeOneAdapter);
      // Position -1 clears any highlighted color each time the tab is reopened.
      typeOneAdapter.selectedPosition = -1;
      typeOneAdapter.notifyDataSetChanged();

      // The selected-tab drawable depends on the app's package name (three variants), and every
      // other tab is reset to the plain background.
      if (AppUtils.isArtistCamEditor(getActivity().getPackageName())) {
        colorTabText.setBackgroundResource(R.drawable.art_item_tab_select_bg);
      } else if (AppUtils.isPosterMaker(getActivity().getPackageName())) {
        colorTabText.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
      } else {
        colorTabText.setBackgroundResource(R.drawable.item_tab_select_bg);
      }
      dreamTabText.setBackgroundResource(R.drawable.item_tab_bg);
      lightTabText.setBackgroundResource(R.drawable.item_tab_bg);
      graphicTabText.setBackgroundResource(R.drawable.item_tab_bg);
      shapeTabText.setBackgroundResource(R.drawable.item_tab_bg);
    } else if (v == dreamBgLayout) {
      // Packs already on disk show at once; otherwise, without network only a toast is shown, and
      // with network the zip is downloaded into the type one folder with a listener that holds
      // this fragment.
      if (BackgroundResources.isTypeOneDownloaded(getContext().getApplicationContext())) {
        showTwoBackgrounds();
      } else {
        if (!ImageUtils.isNetworkAvailable(getContext().getApplicationContext())) {
          // show toast;
          if (getActivity() != null) {
            try {
              // Wrapped in try/catch so a failure while showing the toast cannot crash the click
              // handler.
              ToastUtil.makeText(getActivity(), R.string.no_network_tip, Toast.LENGTH_SHORT).show();
            } catch (Exception ignore) {
            }
          }
        } else {
          BitmapSaver.downloadZip(
              getContext().getApplicationContext(),
              BackgroundResources.urls[0],
              BackgroundResources.getTypeOneDir(getContext().getApplicationContext()),
              "ByTypeOne.zip",
              BackgroundResources.fileNames[0],
              new DreamDownloadListener(this),
              getActivity());
        }
      }
    } else if (v == lightBgLayout) {
      // Same flow as the dream tab, using the type three folder, urls[1] and fileNames[1].
      if (BackgroundResources.isTypeThreeDownloaded(getContext().getApplicationContext())) {
        showThreeBackgrounds();
      } else {
        if (!ImageUtils.isNetworkAvailable(getContext().getApplicationContext())) {
          // show toast;
          if (getActivity() != null) {
            try {
              ToastUtil.makeText(getActivity(), R.string.no_network_tip, Toast.LENGTH_SHORT).show();
            } catch (Exception ignore) {
            }
          }
        } else {
          BitmapSaver.downloadZip(
              getContext().getApplicationContext(),
              BackgroundResources.urls[1],
              BackgroundResources.getTypeThreeDir(getContext().getApplicationContext()),
              "ByTypeThree.zip",
              BackgroundResources.fileNames[1],
              new LightDownloadListener(this),
              getActivity());
        }
      }
    } else if (v == graphicBgLayout) {
      // Same flow as the dream tab, using the type four folder, urls[2] and fileNames[2].
      if (BackgroundResources.isTypeFourDownloaded(getContext().getApplicationContext())) {
        showFourBackgrounds();
      } else {
        if (!ImageUtils.isNetworkAvailable(getContext().getApplicationContext())) {
          // show toast;
          if (getActivity() != null) {
            try {
              ToastUtil.makeText(getActivity(), R.string.no_network_tip, Toast.LENGTH_SHORT).show();
            } catch (Exception ignore) {
            }
          }
        } else {
          BitmapSaver.downloadZip(
              getContext().getApplicationContext(),
              BackgroundResources.urls[2],
              BackgroundResources.getTypeFourDir(getContext().getApplicationContext()),
              "ByTypeFour.zip",
              BackgroundResources.fileNames[2],
              new GraphicDownloadListener(this),
              getActivity());
        }
      }
    } else if (v == shapeBgLayout) { // shape
      // The shape editor gets its input through static fields of ClipboardShapeActivity, which are
      // set before the activity is started.
      if (activity != null) {
        try {
          // A mutable copy, so changes made in the shape editor do not touch
          // activity.sourceBitmap.
          ClipboardShapeActivity.sourceBitmap =
              activity.sourceBitmap.copy(activity.sourceBitmap.getConfig(), true);
          // bitmap of the currently selected border sticker, if any
          Bitmap borderBitmap = null;
          try {
            // If there is no current sticker, or its drawable is not a BorderBitmapDrawable, the
            // cast chain throws and borderBitmap stays null.
            borderBitmap = ((BorderBitmapDrawable) ((DrawableSticker) activity.stickerView.getCurrentSticker()).drawable).bitmap;
          } catch (Exception ignore) {
          }
          ClipboardShapeActivity.borderBitmap = borderBitmap;
          Intent intent = new Intent(getActivity(), ClipboardShapeActivity.class);
          getActivity().startActivity(intent);
          getActivity().overridePendingTransition(R.anim.clipboard_scale_in, 0);
        } catch (Exception e) {
          // Any failure in the steps above, such as a null sourceBitmap, ends in an error toast
          // and the shape editor is not opened.
          ToastUtil.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
        }
      }
    } else if (v == backButton) {
      // Back and done run the same steps: hide the container, then remove the fragment with
      // commitAllowingStateLoss, which does not throw if the activity state was already saved.
      if (activity != null) {
        activity.borderContainer.setVisibility(View.GONE);
        activity.getSupportFragmentManager()
            .beginTransaction()
            .remove(activity.borderFragment)
            .commitAllowingStateLoss();
      }
      // Adapters are released first, then the activity link is cleared, so later callbacks cannot
      // reach the editor.
      releaseAdapters();
      activity = null;
    } else if (v == doneButton) {
      if (activity != null) {
        activity.borderContainer.setVisibility(View.GONE);
        activity.getSupportFragmentManager()
            .beginTransaction()
            .remove(activity.borderFragment)
            .commitAllowingStateLoss();
      }
      releaseAdapters();
      activity = null;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // The view is inflated only once while rootView is set; onDestroyView clears it, so the next
    // onCreateView inflates a fresh view. It is inflated with a null parent, so the XML root's
    // layout params are not resolved against the container.
    if (rootView == null) {
      if (AppUtils.isPosterMaker(getActivity().getPackageName())) {
        rootView = inflater.inflate(R.layout.fragment_clipboard_border_for_poster, null);
      } else {
        rootView = inflater.inflate(R.layout.fragment_clipboard_border, null);
      }
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view and activity references when the view is destroyed lets them be collected
    // while the fragment object lives on.
    if (rootView != null) {
      rootView = null;
    }
    if (activity != null) {
      activity = null;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Both bars run the same update and read both progress values, so moving either bar also
    // resends the other bar's value. fromUser is not checked, so changes made in code also update
    // the border.
    if (seekBar == borderSeekBar) {
      if (activity != null) {
        activity.updateBorder(borderSeekBar.getProgress(), cornerSeekBar.getProgress(),
            isDefaultBackground, selectedColor, backgroundBitmap);
      }
    } else if (seekBar == cornerSeekBar) {
      if (activity != null) {
        activity.updateBorder(borderSeekBar.getProgress(), cornerSeekBar.getProgress(),
            isDefaultBackground, selectedColor, backgroundBitmap);
      }
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
      
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
      
  }

  @Override
  public void onResume() {
    super.onResume();
    // A non-null path means a photo was picked for the background and has not been applied yet.
    String alreadySetPath = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("clipboard_replace_bg_photo_path", null);
    if (alreadySetPath != null) {
      // A custom photo replaces any pack or color choice, so the highlight is cleared in each
      // adapter that has been created.
      if (typeOneAdapter != null) {
        typeOneAdapter.unselectAll();
      }
      if (typeTwoAdapter != null) {
        typeTwoAdapter.clearSelection();
      }
      if (typeThreeAdapter != null) {
        typeThreeAdapter.clearSelection();
      }
      if (typeFourAdapter != null) {
        typeFourAdapter.clearSelection();
      }

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        // On API 29 and above decoding goes through ImageUtils.decodeBitmap, below 29 the file is decoded directly;
        // either way the picture is then rotated by its stored picture degree.
        if (Build.VERSION.SDK_INT >= 29) {
          ImageUtils.decodeBitmap(getActivity(),  alreadySetPath, options);
        } else {
          BitmapFactory.decodeFile(alreadySetPath, options);
        }

        // Choice of sample size: 4000x3000 has a side in [3500, 5000), so it decodes at 2000x1500.
        // 3000x2000 is decoded at full size. 6000x4000 matches neither test, so it falls to the
        // last branch at 1500x1000. 5200x4000 matches the first test through its height and uses
        // 2.
        if (options.outWidth >= 3500 && options.outWidth < 5000
            || options.outHeight >= 3500 && options.outHeight < 5000) {
          options.inJustDecodeBounds = false;
          options.inSampleSize = 2;
          if (Build.VERSION.SDK_INT >= 29) {
            bitmap = ImageUtils.rotateBitmap(ImageUtils.getImageRotation(getActivity(), alreadySetPath),
                    ImageUtils.decodeBitmap(getActivity(), alreadySetPath, options));
          } else {
            bitmap = BitmapFactory.decodeFile(alreadySetPath, options);
            bitmap = ImageUtils.rotateBitmap(ImageUtils.getImageRotation(getActivity(), alreadySetPath),
                    bitmap);
          }
        } else if (options.outWidth < 5000 && options.outHeight < 5000) {
          if (Build.VERSION.SDK_INT >= 29) {
            bitmap = ImageUtils.rotateBitmap(ImageUtils.getImageRotation(getActivity(), alreadySetPath),
                    ImageUtils.decodeBitmap(getActivity(),  alreadySetPath));
          } else {
            bitmap = BitmapFactory.decodeFile(alreadySetPath);
            bitmap = ImageUtils.rotateBitmap(ImageUtils.getImageRotation(getActivity(), alreadySetPath), bitmap);
          }
        } else {
          options.inJustDecodeBounds = false;
          options.inSampleSize = 4;
          if (Build.VERSION.SDK_INT >= 29) {
            bitmap = ImageUtils.rotateBitmap(ImageUtils.getImageRotation(getActivity(), alreadySetPath),
                    ImageUtils.decodeBitmap(getActivity(), alreadySetPath, options));
          } else {
            bitmap = BitmapFactory.decodeFile(alreadySetPath, options);
            bitmap = ImageUtils.rotateBitmap(ImageUtils.getImageRotation(getActivity(), alreadySetPath), bitmap);
          }
        }
        isDefaultBackground = false;
        backgroundBitmap = bitmap;
      if (activity != null) {
        activity.updateBorder(borderSeekBar.getProgress(), cornerSeekBar.getProgress(),
            isDefaultBackground, selectedColor, backgroundBitmap);
      }
      // Clearing the key makes the next onResume skip the decode.
      PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("clipboard_replace_bg_photo_path", null).apply();
    }
  }

  /**
   * _type 0 to 3 are the fixed items (photo, pick color, none, white); any other value is the
   * tapped list position of a pack image whose file path is in backgroundUrl.
   */
  @Override
  public void onBackgroundItemSelected(int _type, String backgroundUrl) {
    if (_type == 0) { // replace background photo
      try{
        // The try/catch keeps a null activity from throwing here.
        activity.isNewTypeFourBg = false;
      } catch (Exception ignore) {

      }
      String broadcastText = "clipboard_replace_bg_photo";

        // Three app variants open the system gallery directly; the others send a local broadcast
        // for a receiver to handle.
        if (AppUtils.isArtistCamEditor(getActivity().getPackageName()) || AppUtils.isPhotoEditor(getActivity().getPackageName()) || AppUtils.isPosterMaker(getActivity().getPackageName())) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_PICK);
          intent.setType("image/*");
          getActivity().startActivityForResult(intent, PICK_IMAGE_REQUEST);
        } else {
          AppUtil.sendLocalBroadcast(broadcastText, LocalBroadcastManager.getInstance(getActivity()));
        }
    } else if (_type == 1) { // pick color
      try{
        // These two flags mark the coming color pick as a border pick rather than a background
        // pick.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("clipboard_bg_pick_color", false).apply();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("clipboard_border_pick_color", true).apply();
        activity.isNewTypeFourBg = false;
        activity.colorPickLayout.setVisibility(View.VISIBLE);
        // The color view samples pixels from a snapshot of the preview layout.
        Bitmap original = com.blankj.utilcode.util.ImageUtils.view2Bitmap(activity.previewLayout);
        activity.colorView.setAbsorbBitmap(original);
        activity.colorView.setVisibility(View.VISIBLE);
        // The done click closes the panel, releases the adapters and sets activity to null, so the
        // steps after it use only static fields and this fragment's own seek bars and bitmap.
        doneButton.performClick();
        ClipboardActivity.borderProgress = borderSeekBar.getProgress();
        ClipboardActivity.cornerProgress = cornerSeekBar.getProgress();
        ClipboardActivity.isBorderPicking = true;
        // The current progress values and background are stored in static fields of
        // ClipboardActivity, and pickedBorderColor is reset to 0, because this fragment is
        // detached by now.
        ClipboardActivity.pickedBorderColor = 0;
        if (backgroundBitmap != null) {
          // copy followed by createBitmap gives a bitmap separate from this fragment's
          // backgroundBitmap.
          ClipboardActivity.borderBgBitmap = Bitmap.createBitmap(backgroundBitmap.copy(backgroundBitmap.getConfig(), true));
        }
      } catch (Exception e) {
        ToastUtil.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
      }
    } else if (_type == 2) { // no background
      try{
        activity.isNewTypeFourBg = false;
        isDefaultBackground = true;
        // Transparent color with isDefaultBackground true draws the border with no visible fill.
        selectedColor = Color.TRANSPARENT;
        if (activity != null) {
          activity.updateBorder(borderSeekBar.getProgress(), cornerSeekBar.getProgress(),
              isDefaultBackground, selectedColor, backgroundBitmap);
        }
      } catch (Exception e) {
        ToastUtil.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
      }
    } else if (_type == 3) { // white background
        try{
              activity.isNewTypeFourBg = false;
              // Parses "#ffffff" to opaque white, 0xFFFFFFFF.
              selectedColor =  Color.parseColor("#"+"ffffff");
              isDefaultBackground = true;
              if(activity != null){
                activity.updateBorder(borderSeekBar.getProgress(), cornerSeekBar.getProgress(),
                        isDefaultBackground, selectedColor,backgroundBitmap);
              }
        }catch (Exception e) {
              ToastUtil.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
      else { // select border from predefine list
      try{
          // Sets the activity's isNewTypeFourBg flag from whether the pack path contains
          // "bg_type_four_new".
          if (backgroundUrl.contains("bg_type_four_new")) {
            activity.isNewTypeFourBg = true;
          } else {
            activity.isNewTypeFourBg = false;
          }
          // Here _type doubles as the list position, so the tapped item is scrolled into view.
          backgroundList.smoothScrollToPosition(_type);
          // decodeFile returns null for an unreadable file, and that null is stored and sent to
          // updateBorder as it is.
          Bitmap decodedBackgroundBitmap = BitmapFactory.decodeFile(backgroundUrl, decodeOptions);
          isDefaultBackground = false;
          backgroundBitmap = decodedBackgroundBitmap;
        if (activity != null) {
          activity.updateBorder(borderSeekBar.getProgress(), cornerSeekBar.getProgress(),
              isDefaultBackground, selectedColor, backgroundBitmap);
        }
      } catch (Exception e) {
        ToastUtil.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Callback for the color tab: which 0 to 2 match the fixed items above, and any other value
   * applies hex, a color with no leading '#'.
   */
  @Override
  public void onBackgroundOptionSelected(int which, String hex) {
    try {
      // Reset for every option, since no color item is a new type four pack image.
      activity.isNewTypeFourBg = false;
    } catch (Exception ignore) {
    }

    if (which == 0) { // replace background photo
      String broadcastText = "clipboard_replace_bg_photo";
      if (AppUtils.isArtistCamEditor(getActivity().getPackageName()) || AppUtils.isPhotoEditor(getActivity().getPackageName()) || AppUtils.isPosterMaker(getActivity().getPackageName())) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, PICK_IMAGE_REQUEST);
      } else {
        AppUtil.sendLocalBroadcast(broadcastText, LocalBroadcastManager.getInstance(getActivity()));
      }
    } else if (which == 1) { // pick color
      try{
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("clipboard_bg_pick_color", false).apply();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("clipboard_border_pick_color", true).apply();
        activity.colorPickLayout.setVisibility(View.VISIBLE);
        Bitmap original = com.blankj.utilcode.util.ImageUtils.view2Bitmap(activity.previewLayout);
        activity.colorView.setAbsorbBitmap(original);
        activity.colorView.setVisibility(View.VISIBLE);
        doneButton.performClick();
        ClipboardActivity.borderProgress = borderSeekBar.getProgress();
        ClipboardActivity.cornerProgress = cornerSeekBar.getProgress();
        ClipboardActivity.isBorderPicking = true;
        ClipboardActivity.pickedBorderColor = 0;
        if (backgroundBitmap != null) {
          ClipboardActivity.borderBgBitmap = Bitmap.createBitmap(backgroundBitmap.copy(backgroundBitmap.getConfig(), true));
        }
      } catch (Exception e) {
        ToastUtil.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
      }
    } else if (which == 2) { // no background
      try{
        isDefaultBackground = true;
        selectedColor = Color.TRANSPARENT;
        if (activity != null) {
          activity.updateBorder(borderSeekBar.getProgress(), cornerSeekBar.getProgress(),
              isDefaultBackground, selectedColor, backgroundBitmap);
        }
      } catch (Exception e) {
        ToastUtil.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
      }
    } else {
        try{
            // For example, "ff0000" becomes "#ff0000", opaque red; a malformed hex makes
            // parseColor throw, and the catch shows an error toast.
            selectedColor =  Color.parseColor("#"+hex);
            isDefaultBackground = true;
            if(activity != null){
                activity.updateBorder(borderSeekBar.getProgress(), cornerSeekBar.getProgress(),
                        isDefaultBackground, selectedColor,backgroundBitmap);
            }
        }catch (Exception e) {
            ToastUtil.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }
  }

  /**
   * Shows the dream tab's list; refreshSelection is called on each switch, and only this tab is
   * highlighted in the app variant's selected style.
   */
  public final void showTwoBackgrounds() {
    if (typeTwoAdapter == null) {
      typeTwoAdapter = new ClipboardBorderBgTypeTwoAdapter(getContext(), this);
    }
    backgroundList.setAdapter(typeTwoAdapter);
    typeTwoAdapter.refreshSelection();
    colorTabText.setBackgroundResource(R.drawable.item_tab_bg);
      if (AppUtils.isArtistCamEditor(getActivity().getPackageName())) {
        dreamTabText.setBackgroundResource(R.drawable.art_item_tab_select_bg);
      } else if (AppUtils.isPosterMaker(getActivity().getPackageName())) {
        dreamTabText.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
      } else {
        dreamTabText.setBackgroundResource(R.drawable.item_tab_select_bg);
      }
    lightTabText.setBackgroundResource(R.drawable.item_tab_bg);
    graphicTabText.setBackgroundResource(R.drawable.item_tab_bg);
    shapeTabText.setBackgroundResource(R.drawable.item_tab_bg);
  }

  public final void showThreeBackgrounds() {
    if (typeThreeAdapter == null) {
      typeThreeAdapter = new ClipboardBorderBgTypeThreeAdapter(getContext(), this);
    }
    backgroundList.setAdapter(typeThreeAdapter);
    typeThreeAdapter.refreshSelection();
    colorTabText.setBackgroundResource(R.drawable.item_tab_bg);
    dreamTabText.setBackgroundResource(R.drawable.item_tab_bg);
      if (AppUtils.isArtistCamEditor(getActivity().getPackageName())) {
        lightTabText.setBackgroundResource(R.drawable.art_item_tab_select_bg);
      } else if (AppUtils.isPosterMaker(getActivity().getPackageName())) {
        lightTabText.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
      } else {
        lightTabText.setBackgroundResource(R.drawable.item_tab_select_bg);
      }
    graphicTabText.setBackgroundResource(R.drawable.item_tab_bg);
    shapeTabText.setBackgroundResource(R.drawable.item_tab_bg);
  }

  public final void showFourBackgrounds() {
    if (typeFourAdapter == null) {
      typeFourAdapter = new ClipboardBorderBgTypeFourAdapter(getContext(), this);
    }
    backgroundList.setAdapter(typeFourAdapter);
    typeFourAdapter.refreshSelection();
    colorTabText.setBackgroundResource(R.drawable.item_tab_bg);
    dreamTabText.setBackgroundResource(R.drawable.item_tab_bg);
    lightTabText.setBackgroundResource(R.drawable.item_tab_bg);
    if (AppUtils.isArtistCamEditor(getActivity().getPackageName())) {
      graphicTabText.setBackgroundResource(R.drawable.art_item_tab_select_bg);
    } else if (AppUtils.isPosterMaker(getActivity().getPackageName())) {
      graphicTabText.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
    } else {
      graphicTabText.setBackgroundResource(R.drawable.item_tab_select_bg);
    }
    shapeTabText.setBackgroundResource(R.drawable.item_tab_bg);
  }

  /**
   * Unlinks the adapters from the context and this fragment so they cannot call back after the
   * panel closes: type one is cleared field by field, the others through release().
   */
  public void releaseAdapters() {
    if (typeOneAdapter != null) {
      typeOneAdapter.unselectAll();
      typeOneAdapter.context = null;
      typeOneAdapter.listener = null;
      typeOneAdapter = null;
    }
    if (typeTwoAdapter != null) {
      typeTwoAdapter.release();
      typeTwoAdapter = null;
    }
    if (typeThreeAdapter != null) {
      typeThreeAdapter.release();
      typeThreeAdapter = null;
    }
    if (typeFourAdapter != null) {
      typeFourAdapter.release();
      typeFourAdapter = null;
    }
  }
}
