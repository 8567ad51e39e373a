/*
 * Activity whose onCreate only sets its content to the activity_main10 layout; all behaviour comes
 * from that layout.
 */
package com.MelroLia.XuanYeuThuongBatHu.NOWOWOWWO;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.MelroLia.XuanYeuThuongBatHu.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main10);
    }
}
