/*
 * A fragment whose whole view is one plain View filled with a single color. instance() stores the
 * color in the arguments Bundle, onCreate reads it back into the field, and onCreateView paints
 * it. Without arguments, a random opaque color is used.
 */
package zenratro.debug.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public class ColorFragment extends Fragment {
    private int color;

    public static final ColorFragment instance(int color) {
        ColorFragment fragment = new ColorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("color", color);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is absent, which is a fully transparent color.
            color = arguments.getInt("color");
        }else {
            // OR-ing 0xff000000 forces full alpha. The bound of nextInt is exclusive, so the RGB
            // part ranges from 0x000000 to 0xfffffe.
            color = 0xff000000 | new Random().nextInt(0x00ffffff);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(color);
        return view;
    }
}
