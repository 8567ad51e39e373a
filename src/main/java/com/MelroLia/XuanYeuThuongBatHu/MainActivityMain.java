/*
 * Each tab click builds a new fragment and swaps it into main_container, so leaving a page and
 * coming back gives a fresh page.
 */
package com.MelroLia.XuanYeuThuongBatHu;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.MainFragment;
import com.MelroLia.XuanYeuThuongBatHu.MainActivity_Data.PolicyFragment;

/**
 * The main screen: MainFragment, or PolicyFragment, in a container, chosen with the two tabs below it.
 */
public class MainActivityMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_main);
        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(new MainFragment());
            }
        });
        findViewById(R.id.tab_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(new PolicyFragment());
            }
        });
        // Only on first creation. After a restore, the fragment manager puts the previous page
        // back itself, and adding one here would cover it with the home page.
        if (savedInstanceState == null) {
            showPage(new MainFragment());
        }
    }

    private void showPage(Fragment page) {
        // replace removes whatever fragment the container holds. commit schedules the change
        // rather than running it at once.
        getFragmentManager().beginTransaction().replace(R.id.main_container, page).commit();
    }
}
