package image.beauty.com.imagebeauty.fragment;

import androidx.fragment.app.Fragment;

/** A panel of the beauty screen: loadDecor shows it over the picture, clearDecor takes it down. */
public abstract class BaseFragment extends Fragment {
    public abstract void clearDecor();

    public abstract void loadDecor();
}
