/*
 * Concrete web screen that supplies BaseActivity's layout and plays the entry and exit animations
 * when it closes.
 */
package com.fenralix.fenralix.activity;

import com.fenralix.fenralix.R;

public class PortraitActivity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.gf_activity_main;
    }
    @Override
    public void finishTransition() {
        overridePendingTransition(R.anim.gf_entry, R.anim.gf_exit);
    }
}
