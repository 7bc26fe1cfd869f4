/*
 * Keeps the activity's four beauty flags in step with the beauty pager: page 0 is beauty, 1 tone,
 * 2 facelift and 3 big eyes. Each selection sets exactly one flag, clears the other three and
 * refreshes the beauty UI.
 */
package app.camera.click;

import androidx.viewpager.widget.ViewPager;

import com.camera.function.main.ui.CameraMainActivity;

public class MainPageChangeListener implements ViewPager.OnPageChangeListener
{
  public final CameraMainActivity activity;

  public MainPageChangeListener(CameraMainActivity activity) {
    this.activity = activity;
  }

  /**
   * Scroll state and offsets are not used; only the final selection matters.
   */
  public void onPageScrollStateChanged(int state)
  {
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  public void onPageSelected(int position)
  {
    switch (position)
    {
    // Positions outside 0 to 3 leave the flags and UI untouched.
    default:
      break;
    case 0:
      this.activity.beautySelected = true;
      this.activity.toneSelected = false;
      this.activity.faceliftSelected = false;
      this.activity.bigEyesSelected = false;
      this.activity.updateBeautyUi();
      break;
    case 1:
      this.activity.beautySelected = false;
      this.activity.toneSelected = true;
      this.activity.faceliftSelected = false;
      this.activity.bigEyesSelected = false;
      this.activity.updateBeautyUi();
      break;
    case 2:
      this.activity.beautySelected = false;
      this.activity.toneSelected = false;
      this.activity.faceliftSelected = true;
      this.activity.bigEyesSelected = false;
      this.activity.updateBeautyUi();
      break;
    case 3:
      this.activity.beautySelected = false;
      this.activity.toneSelected = false;
      this.activity.faceliftSelected = false;
      this.activity.bigEyesSelected = true;
      this.activity.updateBeautyUi();
    }
  }
}
