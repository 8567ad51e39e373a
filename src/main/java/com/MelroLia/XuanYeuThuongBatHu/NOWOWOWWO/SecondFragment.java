/*
 * Fragment showing the fragment_second layout with one button. In onViewCreated, once the view
 * exists, the button's click listener is set to run the navigation action
 * action_SecondFragment_to_FirstFragment. The NavController is looked up from the hosting
 * NavHostFragment at click time.
 */
package com.MelroLia.XuanYeuThuongBatHu.NOWOWOWWO;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MelroLia.XuanYeuThuongBatHu.R;

import androidx.navigation.fragment.NavHostFragment;

public class SecondFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // button_second must exist in fragment_second, or this call throws NullPointerException.
        view.findViewById(R.id.button_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // findNavController throws IllegalStateException if this fragment is not hosted
                // inside a NavHostFragment.
                NavHostFragment.findNavController(SecondFragment.this)
                        .navigate(R.id.action_SecondFragment_to_FirstFragment);
            }
        });
    }
}
